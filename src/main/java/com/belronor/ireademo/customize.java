/*
 * Shows every row of tbl_main as a list of letter, word and picture, and sends a tapped row's _id
 * on to read_note_customize. onCreate opens ireademo.db, creates tbl_main and tbl_settings when
 * they are absent, and reads the first settings row's audio and read columns into defaults_setting
 * and level. ShowViewBinder then fills each list row from the tbl_main cursor, using those two
 * strings plus the text sizes and thumbnail width that onCreate sets, so all of them must be in
 * place before rows are drawn. The options menu moves to options or listing.
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class customize extends ListActivity{
	private ListView lv;
	private ImageView p;
	public  int screen_dim_thumb;
	private Uri uri;
	private File out, noteDir;
	private TextView l, firstl, w, rn;
	/**
	 * Text sizes in sp: fl for the large letter view, fl_base for the first-letter and word views;
	 * tablets get 55 and 35, other devices 40 and 25.
	 */
	private float fl, fl_base;
	private String PicFileName="pic.jpg";
	private SQLiteDatabase db;
	/**
	 * defaults_setting holds tbl_settings column 3 (audio) and level holds column 4 (read); the
	 * binder calls equals on them, so a NULL in either column throws as soon as rows bind.
	 */
	private String defaults_setting, level;
	private DisplayMetrics metrics;
	private int screen_height,screen_width, screen_dim;
	private float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		lv = (ListView) findViewById(android.R.id.list);

		if (isTabletDevice(this)){

			fl = 55;
			fl_base = 35;

		} else {

			fl = 40;
			fl_base = 25;

		}
		//-- open the database 
		db=openOrCreateDatabase("ireademo.db", SQLiteDatabase.CREATE_IF_NECESSARY, null); 
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);

		//--create the main tables--
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "tbl_main" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"letter TEXT," +
				"word TEXT," +
				"picture TEXT," +
				"sound TEXT," +
				"audio TEXT," +
				"extra1 TEXT," +
				"extra2 TEXT," +
				"extra3 TEXT," +				
				"extra4 TEXT);"
				);

		//--create table to store the options--
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "tbl_settings" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"font_size FLOAT DEFAULT 15," +
				"lower TEXT," +
				"audio TEXT," +
				"read TEXT," +
				"speech TEXT," +
				"color1 TEXT," +
				"color2 TEXT," +
				"color3 TEXT," +
				"extra1 TEXT," +
				"extra2 TEXT," +
				"extra3 TEXT," +				
				"extra4 TEXT," +
				"extra5 TEXT);"
				);

		//Find the screen details
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screen_height=metrics.heightPixels;
		screen_width=metrics.widthPixels;
		density=metrics.density;

		if (screen_width>screen_height)
			screen_dim=screen_width;
		else
			screen_dim=screen_height;

		// The longer screen side is scaled by density and divided by 2.25, e.g. 1920 px at density
		// 3 gives 5760 / 2.25 = 2560.
		screen_dim=(int) ((int)(screen_dim*density)/2.25);

		screen_dim_thumb=(int)(screen_dim*density)/4;

		Cursor cur1 = db.query("tbl_settings", null, null, null, null, null, null);
		startManagingCursor(cur1); 

		//-- extract the audio and read values from the database--
		cur1.moveToPosition(0);

		// The settings table needs at least one row: on an empty table moveToPosition(0) fails and
		// getString throws.
		defaults_setting=cur1.getString(3);
		level= cur1.getString(4);



		// The column indexes the binder reads follow the CREATE TABLE order above: 0 _id, 1
		// letter, 2 word, 3 picture, 6 extra1.
		Cursor cur2 = db.query("tbl_main", null, null, null, null, null, "_id ASC");
		startManagingCursor(cur2); 

		// letter appears twice because two views show it in different forms; _id goes to the
		// record_number view that the click handler reads back.
		String[] from = new String[] {"letter", "letter", "word", "picture","_id"};
		// and an array of the fields we want to bind those fields to 
		int[] to = new int[] {R.id.letter, R.id.first_letter, R.id.word, R.id.img_picture, R.id.record_number};

		//--create the adapter--
		SimpleCursorAdapter adapter1 = 
			new SimpleCursorAdapter(this, R.layout.list_items, cur2, from, to);

		setListAdapter(adapter1);
		//--set the binder that fills in each row--
		adapter1.setViewBinder(new ShowViewBinder());

		lv = getListView();
		//--listen for any clicking of the items in the ListView
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent myIntent1 = new Intent(view.getContext(), read_note_customize.class);
				// The row's _id is taken from the text the binder put into record_number and
				// passed on as a String extra; finish() then drops this list from the back stack.
				TextView rn_one = (TextView)view.findViewById(R.id.record_number);
				String record_number = rn_one.getText().toString();
				myIntent1.putExtra("record_number", record_number);
				startActivity(myIntent1);
				finish();
			}

		});
		// This replaces the value computed above, so thumbnails are capped at 120 dp, e.g. 240 px
		// at density 2.
		screen_dim_thumb=(int) (120*density);


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	// --Menu stuff --------------
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.menu_customize, menu); 
		return true; 
	};

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Settings replaces this screen with options, while close starts listing and keeps this
		// activity on the back stack; any other item is also reported as handled.
		switch (item.getItemId()) { 
		case R.id.settings: 
			Intent ii = new Intent(this, options.class);
			startActivity(ii);
			finish();
			break; 
		case R.id.close: 
			Intent jj = new Intent(this, listing.class);
			startActivity(jj);
			break; 
		}

		return true;
	}
	/**
	 * The context is cast to Activity only when the layout is xlarge, so a non-Activity context
	 * throws there; any density other than 160, 240 or 320 dpi, e.g. 213, returns false.
	 */
	public static boolean isTabletDevice(Context activityContext) {
	    // Verifies if the Generalized Size of the device is XLARGE to be
	    // considered a Tablet
	    boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

	    // If XLarge, checks if the Generalized Density is MDPI, HDPI or XHDPI
	    if (xlarge) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        Activity activity = (Activity) activityContext;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        // MDPI=160, DEFAULT=160, DENSITY_HIGH=240, DENSITY_MEDIUM=160,
	        // DENSITY_TV=213, DENSITY_XHIGH=320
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

	/**
	 * Returning true for every view stops SimpleCursorAdapter's own binding, so each id in the to
	 * array needs a case here; the view fields it assigns hold only the last bound row.
	 */
	class ShowViewBinder implements SimpleCursorAdapter.ViewBinder {
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

			switch(view.getId()) {
			case R.id.letter:
				l =  (TextView) view;
				// Level "2" shows the letter followed by its lower case, e.g. "B" becomes "Bb",
				// and the first-letter view shows "b".
				if (level.equals("2")){
					l.setText(cursor.getString(1)+cursor.getString(1).toLowerCase());
					l.setTextSize(fl);
				} else {
					l.setText(cursor.getString(1));							
					l.setTextSize(fl);
				}
				break;

			case R.id.first_letter:
				firstl =  (TextView) view;

				firstl.setTextSize(fl_base);

				if (level.equals("2")){
					firstl.setText(cursor.getString(1).toLowerCase());											
				} else {
					firstl.setText(cursor.getString(1));							
				}
				break;

			case R.id.word:
				w =  (TextView) view;
				w.setTextSize(fl_base);
				// With defaults "yes" the word comes from column 6 (extra1) instead of column 2
				// (word).
				if (defaults_setting.equals("yes")){
					w.setText(cursor.getString(6));
				} else {
					w.setText(cursor.getString(2));
				}
				break;

			case R.id.img_picture:
				p =  (ImageView) view; 

				// Each record's picture sits in its own folder, named by _id, under IRead on
				// external storage.
				noteDir = new File(Environment.getExternalStorageDirectory() +"/IRead/" + cursor.getString(0) +"/");
				out = new File(noteDir,PicFileName);

				uri = Uri.fromFile(out);
				String uri_string=uri.toString();
				uri_string= uri_string.substring(6)+".jpg";

				// setMaxWidth takes effect only while adjustViewBounds is on; the height then
				// scales to keep the aspect ratio.
				p.setAdjustViewBounds(true);
				p.setMaxWidth(screen_dim_thumb);

				// The stored picture is used only when pic.jpg is non-empty and defaults_setting is "no".
				// A missing file also has length 0. Otherwise column 3 must hold a drawable
				// resource id as a decimal string.
				if (out.length()!=0&&defaults_setting.equals("no")){
					p.setImageURI(Uri.parse(uri_string));
				} else {
					p.setImageResource(Integer.parseInt(cursor.getString(3)));
				}
				break;

			case R.id.record_number:
				rn =  (TextView) view;
				// Column 0 is _id, which the click handler reads back.
				rn.setText(cursor.getString(0));
				break;

			}

			return true;
		}
	}
}
