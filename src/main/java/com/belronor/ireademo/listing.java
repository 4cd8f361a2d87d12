/*
 * Shows the alphabet lesson as a list. On start it opens the app's SQLite database and creates the
 * letter and settings tables if they are absent. When the settings table is empty it seeds eight
 * letter rows and one settings row, and it rewrites the stored audio resource ids if loading one
 * of them fails. It then copies the use_defaults and level settings into fields, binds every
 * tbl_main row through the inner ShowViewBinder, which reads those fields and the text sizes
 * chosen with isTabletDevice, and on a tap passes the row's _id to read_note. The options menu
 * opens options or customize, and all methods share one database handle that onDestroy closes.
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class listing extends ListActivity {
	
	private SQLiteDatabase db;
	/**
	 * Scratch values rebuilt for each row in ShowViewBinder's picture case; they hold nothing from
	 * one row to the next.
	 */
	private Uri uri;
	private File	 out;
	private File 	 noteDir;
	private String	 PicFileName = "pic.jpg";
	private ListView lv;
	private ImageView p;
	private TextView  firstl,l,w,rn;
	/**
	 * Reused for every insert and update in onCreate; each block assigns a fresh instance before
	 * filling it, so no column leaks from one row into the next.
	 */
	private ContentValues values;
	/**
	 * Largest thumbnail width in pixels: 120 dp scaled by the display density at the end of
	 * onCreate.
	 */
	private int screen_dim_thumb;
	/**
	 * defaults_setting and level mirror the use_defaults and level columns of tbl_settings, and
	 * their initial values equal what onCreate seeds on a first run; record_number holds the _id
	 * of the last tapped row.
	 */
	private String record_number,defaults_setting="no",level="1";
	/**
	 * Text sizes in scaled pixels, set in onCreate to 55 and 35 on tablets or 40 and 25 otherwise;
	 * fl sizes the letter view, and fl_base sizes the first-letter and word views.
	 */
	private float fl_base,fl;
	
@Override
public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);
      lv = (ListView) findViewById(android.R.id.list);
      
      
      if (isTabletDevice(this))
      {
    	  fl = 55;
    	  fl_base = 35;
      }
      else
      {
    	  fl = 40;
    	  fl_base = 25;
      }
      
      // options opens this same file and reads settings columns by index, so the tbl_settings
      // layout created below must stay as it is.
      db = openOrCreateDatabase("ireademo.db", 
				Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
      db.setLockingEnabled(true);
      
      // Column order matters: ShowViewBinder and the audio probe read by index (0 _id, 1 letter, 2
      // word, 3 picture, 4 audio_letter, 6 old_word).
      db.execSQL("CREATE TABLE IF NOT EXISTS tbl_main (_id INTEGER PRIMARY KEY AUTOINCREMENT,letter TEXT,word TEXT,picture TEXT,audio_letter TEXT,audio_word TEXT,old_word TEXT,extra1 TEXT,extra2 TEXT,extra3 TEXT,extra4 TEXT);");
      // Index 3 is use_defaults, 4 is level and 8 is extra1, which options uses as the sound flag.
      db.execSQL("CREATE TABLE IF NOT EXISTS tbl_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,font_size FLOAT DEFAULT 15,lower TEXT,use_defaults TEXT,level TEXT,color1 TEXT,color2 TEXT,color3 TEXT,extra1 TEXT,extra2 TEXT,extra3 TEXT,extra4 TEXT,extra5 TEXT);");
      
      
      Cursor cur1 = db.query("tbl_settings", null, null, null, null, null, null);
    	 cur1.moveToPosition(0);
    	 
    	 
    	   // An empty settings table marks a first run; otherwise use_defaults and level are read
    	   // from the first settings row.
    	   if(cur1.getCount()>0)
    	   {
    		defaults_setting = cur1.getString(3);  
    		level = cur1.getString(4);
    	   }	 
    	  else
    	  {
    		  		  
    		// Each seeded word leaves out its first letter, for example letter A with word pple.
    		// Resource ids are stored as decimal strings and parsed back when used, and old_word
    		// keeps a copy of the seeded word.
    		values = new ContentValues();
		    values.put("letter", "A");
		    values.put("word", "pple");
		    values.put("old_word","pple");
		    values.put("picture", Integer.toString(R.drawable.a));
		    values.put("audio_letter", Integer.toString(R.raw.a_letter));
		    values.put("audio_word", Integer.toString(R.raw.a_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "B");
		    values.put("word", "ee");
		    values.put("old_word","ee");
		    values.put("picture", Integer.toString(R.drawable.b));
		    values.put("audio_letter", Integer.toString(R.raw.b_letter));
		    values.put("audio_word", Integer.toString(R.raw.b_word));
		    	    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "C");
		    values.put("word", "at");
		    values.put("old_word","at");
		    values.put("picture", Integer.toString(R.drawable.c));
		    values.put("audio_letter", Integer.toString(R.raw.c_letter));
		    values.put("audio_word", Integer.toString(R.raw.c_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "D");
		    values.put("word", "og");
		    values.put("old_word","og");
		    values.put("picture", Integer.toString(R.drawable.d));
		    values.put("audio_letter", Integer.toString(R.raw.d_letter));
		    values.put("audio_word", Integer.toString(R.raw.d_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "E");
		    values.put("word", "gg");
		    values.put("old_word","gg");
		    values.put("picture", Integer.toString(R.drawable.e));
		    values.put("audio_letter", Integer.toString(R.raw.e_letter));
		    values.put("audio_word", Integer.toString(R.raw.e_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "F");
		    values.put("word", "ish");
		    values.put("old_word","ish");
		    values.put("picture", Integer.toString(R.drawable.f));
		    values.put("audio_letter", Integer.toString(R.raw.f_letter));
		    values.put("audio_word", Integer.toString(R.raw.f_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "G");
		    values.put("word", "rass");
		    values.put("old_word","rass");
		    values.put("picture", Integer.toString(R.drawable.g));
		    values.put("audio_letter", Integer.toString(R.raw.g_letter));
		    values.put("audio_word", Integer.toString(R.raw.g_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    values = new ContentValues();
		    values.put("letter", "H");
		    values.put("word", "at");
		    values.put("old_word","at");
		    values.put("picture", Integer.toString(R.drawable.h));
		    values.put("audio_letter", Integer.toString(R.raw.h_letter));
		    values.put("audio_word", Integer.toString(R.raw.h_word));
		    
		    db.insert("tbl_main", null,values);
		    
		    // When this table has never held rows, this row gets _id 1, the id that options
		    // updates; font_size takes the size chosen above, and extra1 starts as yes.
		    values = new ContentValues();
		    values.put("font_size", fl);
		    values.put("use_defaults", "no");
		    values.put("level", "1");
		    values.put("extra1", "yes");
		    
		    db.insert("tbl_settings", null,values);
		    		    	    		    
    		// Copying the seeded values into the fields means the binder needs no second query on
    		// a first run.
    		defaults_setting = "no";
    		level = "1";
    	     }
    	 cur1.close();
    	 
    	 // Stored audio resource ids go stale when the app is rebuilt; reset them if playback fails
    	 Cursor cur_test = db.query("tbl_main", null, null, null, null, null, null);
    	 // Probes the second row's audio_letter id. A failing create returns null, so release then
    	 // throws, and a missing row or an unparsable value also throws; any of these leads to the
    	 // reset below.
    	 cur_test.moveToPosition(1);
    	 
    	 try
    	 {
    	   MediaPlayer mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur_test.getString(4)));
          mp.release(); 
         }
    	   catch(Exception e)
    	   {
          		    // Rewrites both audio ids for _id 1 to 8 with the current R.raw ids. Rows are
          		    // matched by _id, so this relies on the seeded rows still having ids 1 to 8;
          		    // picture ids are not touched.
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.a_letter));
          		    values.put("audio_word", Integer.toString(R.raw.a_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"1"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.b_letter));
          		    values.put("audio_word", Integer.toString(R.raw.b_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"2"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.c_letter));
          		    values.put("audio_word", Integer.toString(R.raw.c_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"3"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.d_letter));
          		    values.put("audio_word", Integer.toString(R.raw.d_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"4"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.e_letter));
          		    values.put("audio_word", Integer.toString(R.raw.e_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"5"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.f_letter));
          		    values.put("audio_word", Integer.toString(R.raw.f_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"6"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.g_letter));
          		    values.put("audio_word", Integer.toString(R.raw.g_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"7"});
          		    
          		    values = new ContentValues();
          		    values.put("audio_letter", Integer.toString(R.raw.h_letter));
          		    values.put("audio_word", Integer.toString(R.raw.h_word));
          		    db.update("tbl_main", values,"_id=?", new String[] {"8"});
    	      }
    	 cur_test.close();
    	 
          
      // Get all of the letters from the database and create the item list
      Cursor cur2 = db.query("tbl_main", null, null, null, null, null, "_id ASC");
      // The activity deactivates and requeries this cursor along with its own lifecycle, so it is
      // not closed here.
      startManagingCursor(cur2);

      
      // letter feeds two views, and every pair goes through ShowViewBinder. _id is bound to a
      // record_number view, which the click handler reads back.
      String[] from = { "letter", "letter","word", "picture", "_id" };
      int[] to = { R.id.letter, R.id.first_letter, R.id.word, R.id.img_picture,R.id.record_number };

      
      
      SimpleCursorAdapter adapter1 = new SimpleCursorAdapter(this, R.layout.list_items, cur2, from,to);
      setListAdapter(adapter1);
            
      // The binder returns true for every view, so it alone decides the text, sizes and images
      // shown.
      adapter1.setViewBinder(new ShowViewBinder());
      
      lv = getListView();
  	 
  	  
  	  // Listening to single list item on click
  	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  		  public void onItemClick(AdapterView<?> parent, View view,
  		                     int position, long id) {
  			  
  			  // The row's _id is taken from its record_number view, not from id, and passed as a
  			  // string extra. Finishing this activity means the list is rebuilt from the database
  			  // when it is started again.
  			  Intent myIntent1 = new Intent( view.getContext(), read_note.class);
  			    record_number = ((TextView) view.findViewById(R.id.record_number))
                      .getText().toString();
              myIntent1.putExtra( "record_number", record_number);
              startActivity(myIntent1);
              finish();
  		  }
  	  });
  	  
  	    DisplayMetrics metrics = new DisplayMetrics();
  	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	    float logicalDensity = metrics.density;
  	    // For example, at density 2.0 the cap is 240 pixels; the binder reads it as rows are
  	    // bound.
  	    screen_dim_thumb = (int) (120 * logicalDensity);    
          
		}

@Override
protected void onDestroy() {
	super.onDestroy();
	db.close();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_listing, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
        case R.id.settings:
            // Because this activity finishes here, options has to start a new listing on return,
            // and that is how changed settings get reloaded.
            Intent ii = new Intent(this, options.class);
       	    startActivity(ii);
       	    finish();
            break;
            
        case R.id.customize:
        	// This activity is not finished, so the settings read in onCreate are kept as they are
        	// when it resumes.
        	Intent jj = new Intent(this, customize.class);
       	    startActivity(jj);
            break;
    }
    // Returns true for any item, including ids not handled above.
    return true;
}

/**
 * As an inner class it reads the activity's level, defaults_setting, fl, fl_base and
 * screen_dim_thumb fields at the moment each row is bound. Columns are read by fixed index from
 * the full tbl_main row, whatever columnIndex is passed in.
 */
class ShowViewBinder implements SimpleCursorAdapter.ViewBinder {
@Override
public boolean setViewValue(View view, Cursor cur, int columnIndex) {

	
	switch (view.getId()) {
    case R.id.letter:
    	
    	 l = (TextView) view;
    	
    	// Level 2 shows both cases, for example A becomes Aa; any other level shows the stored
    	// letter alone.
    	if(level.equals("2"))
    	 {
    	   l.setText(cur.getString(1)+cur.getString(1).toLowerCase());
    	   l.setTextSize(fl);
       	}
    	 else
    	 {
    	   l.setText(cur.getString(1)); 	
    	   l.setTextSize(fl);
    	 }
    		
    	break;
    case R.id.word:
    	w = (TextView) view;
    	w.setTextSize(fl_base);
    	// use_defaults yes shows old_word from column 6, the copy kept from seeding; any other
    	// value shows column 2, word.
    	if(defaults_setting.equals("yes"))
    		w.setText(cur.getString(6));
    	else	
    	w.setText(cur.getString(2));
    	break;
    	
    case R.id.first_letter:
    	 	firstl = (TextView) view;
    	 	firstl.setTextSize(fl_base);
    	 	// Follows the same level rule as the letter view: level 2 gives lowercase a for A, so
    	 	// its text followed by word pple reads apple.
    	 	if(level.equals("2"))
       	    {
    		 firstl.setText(cur.getString(1).toLowerCase());
    		}
       	 	else
       	 	{
       	 	 firstl.setText(cur.getString(1));
       	 	} 
  	break;
    	
    case R.id.img_picture:
        
    	p = (ImageView) view;
    	
    	// The custom picture path is built from the row's _id under IRead on external storage, for
    	// example IRead/3/pic.jpg for _id 3.
    	noteDir = new File(Environment.getExternalStorageDirectory() + "/IRead/" + cur.getString(0) + "/");
        out = new File(noteDir, PicFileName);
        uri = Uri.fromFile(out);
        String uri_string = uri.toString();
        uri_string = uri_string.substring(6);
        uri_string = uri_string+".jpg";
        p.setAdjustViewBounds(true);
        // The view must be allowed to adjust its bounds for the maximum width to take effect.
        p.setMaxWidth(screen_dim_thumb);
    	
    	// File.length is 0 for a missing file. Rows without a saved picture, and every row
    	// whenever use_defaults is not no, show the bundled drawable whose id is stored in column
    	// 3.
    	if( out.length() == 0 || !defaults_setting.equals("no"))
    	{
    		p.setImageResource(Integer.parseInt(cur.getString(3)));
    	}
    	else
    	{
    		p.setImageURI(Uri.parse(uri_string));
    	}  	
    	break;
    	
    case R.id.record_number:
    	
    	rn = (TextView) view;
    	// Carries the _id as text for the item click handler.
    	rn.setText(cur.getString(0));
    	break;
    }
    return true;
}
}

/**
 * Returns true only for an XLARGE screen layout whose densityDpi is exactly 160, 240 or 320; other
 * densities and smaller layouts return false. On an XLARGE screen the context must be an Activity,
 * because it is cast to reach the window manager.
 */
public static boolean isTabletDevice(Context activityContext) {
	// Verifies if the Generalized Size of the device is XLARGE to be
	// considered a Tablet
	boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

	// If XLarge, checks if the Generalized Density is at least MDPI
	// (160dpi)
	if (xlarge) {
		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = (Activity) activityContext;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// MDPI=160, HDPI=240, XHDPI=320
		if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
				|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
				|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
				|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

			// Yes, this is a tablet!
			return true;
		}
	}
	// No, this is not a tablet!
	return false;
}


}
