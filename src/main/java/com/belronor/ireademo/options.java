/*
 * Lets the user change three settings kept in the first tbl_settings row: whether the seeded
 * defaults are used, the lesson level and the sound flag. onCreate reads the row once to set the
 * radio buttons and checkboxes. Each listener writes its change to the row with _id 1 at once, so
 * the save button has nothing left to store. The save button and the back key both start a new
 * listing and finish this activity, and listing reloads the settings in its onCreate.
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class options extends Activity {
	
	private RadioGroup defaults;
	private RadioButton use_defaults,no_defaults;
	/**
	 * Read from columns 3, 4 and 8 of the settings row; they only set the initial control states,
	 * because later changes go straight to the database.
	 */
	private String defaults_setting,level, sound;
	private Button save_button;
	private CheckBox levelCheck,soundCheck;
	private SQLiteDatabase db;
	 
	public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.options);
	    	
	    	
	    	 
	         // This must be the same file that listing creates. listing seeds the settings row
	         // before its menu can open this screen, and the reads below rely on that row
	         // existing.
	         db = openOrCreateDatabase("ireademo.db", 
	 				Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
	         
	         
	         Cursor cur5 = db.query("tbl_settings", null, null, null, null, null, null);
	          cur5.moveToPosition(0);
	          defaults_setting = cur5.getString(3);
	          level = cur5.getString(4);
	          sound = cur5.getString(8);
	          
	          // A null extra1 counts as sound on, matching the yes that listing seeds.
	          if(sound==null)
	        	  sound="yes";
	                   
	         cur5.close();
	                 
	         defaults = (RadioGroup)findViewById(R.id.defaults);
	         
	         no_defaults = (RadioButton)findViewById(R.id.no_defaults);	         
	         // A value other than yes or no leaves both radio buttons unchecked.
	         if(defaults_setting.equals("no"))	        	 
	        	 no_defaults.setChecked(true);     
	         
	         use_defaults = (RadioButton)findViewById(R.id.use_defaults);	         
	         if(defaults_setting.equals("yes"))	        	 
	        	 use_defaults.setChecked(true);     
	         
      	    
	         defaults.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	             public void onCheckedChanged(RadioGroup arg0, int checkedId) {

	               // Each button's state is checked instead of checkedId; the group allows only
	               // one checked button, so at most one update runs per change.
	               if(no_defaults.isChecked())
	                {
	            	   ContentValues values = new ContentValues();
	                   values.put("use_defaults", "no");
	                   db.update("tbl_settings", values,"_id=?", new String[] {"1"});
	                }
	               if(use_defaults.isChecked())
	                {
	            	   ContentValues values = new ContentValues();
	                   values.put("use_defaults", "yes");
	                   db.update("tbl_settings", values,"_id=?", new String[] {"1"});
	                }
	             }
	          });	
	         
	          //Checkbox for deciding on which lesson to read
	         
      	    levelCheck = (CheckBox)findViewById(R.id.check1);
	         
	         // Checked means level 2, which listing shows as upper plus lower case; unchecking
	         // stores 1.
	         if(level.equals("2"))	        	 
	        	 levelCheck.setChecked(true); 
	         else
	        	 levelCheck.setChecked(false); 
	         
	         levelCheck.setOnClickListener(new View.OnClickListener() 
	            {
	               @Override
	               public void onClick(View arg0) 
	               {
	            	   if(levelCheck.isChecked())
	                   {
	            		   ContentValues values = new ContentValues();
	                       values.put("level", "2");
	                       db.update("tbl_settings", values,"_id=?", new String[] {"1"});
	                     }
	                    else
	                    {
	                    	 ContentValues values = new ContentValues();
		                     values.put("level", "1");
		                     db.update("tbl_settings", values,"_id=?", new String[] {"1"});
	                    }
	               }
	             });	
	         
	         //Checkbox for the sound setting, stored in extra1
	         
       	    soundCheck = (CheckBox)findViewById(R.id.check2);
	         
	         // The sound box is inverted: checked stores no in extra1, and unchecked stores yes.
	         if(sound.equals("no"))	        	 
	        	 soundCheck.setChecked(true); 
	         else
	        	 soundCheck.setChecked(false); 
	         
	         soundCheck.setOnClickListener(new View.OnClickListener() 
	            {
	               @Override
	               public void onClick(View arg0) 
	               {
	            	   if(soundCheck.isChecked())
	                   {
	            		   ContentValues values = new ContentValues();
	                       values.put("extra1", "no");
	                       db.update("tbl_settings", values,"_id=?", new String[] {"1"});
	                     }
	                    else
	                    {
	                    	 ContentValues values = new ContentValues();
		                     values.put("extra1", "yes");
		                     db.update("tbl_settings", values,"_id=?", new String[] {"1"});
	                    }
	               }
	             });	
	         
	         
	       
	         save_button = (Button)findViewById(R.id.button_save);
	   	         
		         save_button.setOnClickListener(new View.OnClickListener() 
		         {
		             public void onClick(View v) 
		             {
		            	 // Starts a new listing, because listing finished itself before opening
		            	 // this screen; the listeners have already saved every setting.
		            	 Intent ii = new Intent(options.this, listing.class);
		            	 startActivity(ii);
		            	 finish();
		             }
		         });
	        
	        TextView t2 = (TextView)findViewById(R.id.text2);  
	        t2.setText(R.string.text2); 
	        // Makes links in the text2 string respond to taps.
	        t2.setMovementMethod(LinkMovementMethod.getInstance()); 
	         
	         
	    }
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	db.close();
	    }

	    @Override
	 	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	 		boolean handled = false;
	 		// Only the first back event is handled here; held-key repeats and all other keys get
	 		// the default handling.
	 		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	 			
	 			Intent ii = new Intent(options.this, listing.class);
	    	    startActivity(ii);
	    	    finish();
	 			
	 			handled = true;
	 		} else {
	 			handled = super.onKeyDown(keyCode, event);
	 		}
	 		

	 		return handled;
	 	}
}
