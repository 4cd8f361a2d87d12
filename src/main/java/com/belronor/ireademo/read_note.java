package com.belronor.ireademo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Random;

/**
 * Shows one record of tbl_main, chosen by the "record_number" extra. Column 1 is the letter, 2 the
 * custom word text, 3 the image resource id, 4 the letter sound resource id, 5 the word sound
 * resource id, and 6 the default word text. Custom files live under /IRead/<record_number>/ on
 * external storage.
 */
@SuppressWarnings("deprecation")
public class read_note extends Activity {

	// declare variables
	private String uri_string;
	private Uri uri;
	private Uri uria;
	private Uri uriw;
	private SQLiteDatabase db;
	private Cursor cur;
	private File out;
	private File outa;
	private File outw;
	private Bundle extras;
	private String record_number;
	private String level;
	private TextView word;
	private String PicFileName = "pic.jpg";
	private String audFileName = "letter.mp3";
	private String wFileName = "word.mp3";
	private String defaults_setting;
	private MediaPlayer mp;
	private File noteDir;
	private ImageView img_picture;
	private ImageButton button_next;
	private ImageButton button_random;
	private TextView letter;
	private TextView letter_small;
	private TextView first_letter;
	private String sound;
	private float fl;
	private float fl_base;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setup the activity
		super.onCreate(savedInstanceState);

		// set layout
		setContentView(R.layout.read_note);

		// control volume with hardware buttons
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// get the extras from the listview
		extras = getIntent().getExtras();

		// The tablet test picks larger text sizes. fl is used for the letters and fl_base for the
		// first letter and the word.
		if (isTabletDevice(this)) {
			fl = 95;
			fl_base = 55;

		} else {
			fl = 45;
			fl_base = 25;
		}

		// get db
		db = this.openOrCreateDatabase("ireademo.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);

		// get settings
		Cursor cur1;
		// The settings come from the first row only. The rest of onCreate calls equals on
		// defaults_setting, level and sound, so it expects this row to exist.
		cur1 = db.query("tbl_settings", null, null, null, null, null, null);
		cur1.moveToPosition(0);
		if (cur1.getCount() > 0) {
			// set values
			defaults_setting = cur1.getString(3);
			level = cur1.getString(4);
			sound = cur1.getString(8);

			// A null sound setting counts as "yes", so a row without that value still plays audio.
			if (sound == null) {
				sound = "yes";
			}

		}
		cur1.close();

		// set record number
		record_number = extras.getString("record_number");

		// execute query
		cur = db.query("tbl_main", null, "_id = ?",
				new String[] { record_number }, null, null, null);
		// The cursor stays on this row and is read later by every click handler, so it stays open
		// for the life of the activity and is closed, with the database, in onDestroy.
		cur.moveToPosition(0);

		// setup file location
		noteDir = new File(Environment.getExternalStorageDirectory()
				+ "/IRead/" + record_number + "/");
		// The file names are fixed, so each record has at most one custom picture, letter sound
		// and word sound.
		out = new File(noteDir, PicFileName);
		outa = new File(noteDir, audFileName);
		outw = new File(noteDir, wFileName);

		// create uri
		uri = Uri.fromFile(out);
		uria = Uri.fromFile(outa);
		uriw = Uri.fromFile(outw);

		uri_string = uri.toString();

		// remove the "file:/" prefix
		uri_string = uri_string.substring(6);

		// set names for buttons

		// letter
		letter = (TextView) findViewById(R.id.letter1);
		letter.setTextSize(fl);
		letter.setText(cur.getString(1));
		letter.setOnClickListener(new View.OnClickListener() {

			// A custom sound plays only when the note directory exists, holds a file whose name
			// ends in "letter.mp3", and defaults_setting is exactly "no". In every other case column 4 is
			// parsed as a raw resource id.
			public void onClick(View v) {

				// list the letter mp3 files in the note directory
				File[] letter_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String letter_file) {

					return	letter_file.endsWith("letter.mp3"); 

					}});

				// null if the note directory does not exist
				if (letter_recordings != null) {

					// check to see if file exist
					if (letter_recordings.length == 0) {
						// use bundled mp3

						mp = MediaPlayer.create(getBaseContext(), Integer
								.parseInt(cur.getString(4)));

					} else {

						// check if default mp3 is on
						if (defaults_setting.equals("no")) {
							// use custom mp3
							mp = MediaPlayer.create(getBaseContext(), uria);
						} else {
							// use bundled mp3

							mp = MediaPlayer.create(getBaseContext(), Integer
									.parseInt(cur.getString(4)));
						}
					}
				} else {
					// use bundled mp3

					mp = MediaPlayer.create(getBaseContext(), Integer
							.parseInt(cur.getString(4)));
				}

				// Playback happens only when sound is exactly "yes". With any other value nothing
				// is started, and the player is released at once.
				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();

					// The callback's parameter shadows the field mp, so each player releases
					// itself even after a later click has put a new player in the field.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// when the mp3 is complete close the player
							mp.release();
						}
					});
				} else {
					mp.release();
				}

			}

		});

		// two level letters
		if (level.equals("2")) {

			// letter
			letter_small = (TextView) findViewById(R.id.letter1_small);
			letter_small.setTextSize(fl);
			letter_small.setText(cur.getString(1).toLowerCase());
			letter_small.setVisibility(1);

			letter_small.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// list the letter mp3 files in the note directory
					File[] letter_recordings = noteDir.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String letter_file) {

						return	letter_file.endsWith("letter.mp3"); 

						}});

					// null if the note directory does not exist
					if (letter_recordings != null) {

						// check to see if file exist
						if (letter_recordings.length == 0) {
							// use bundled mp3

							mp = MediaPlayer.create(getBaseContext(), Integer
									.parseInt(cur.getString(4)));

						} else {

							// check if default mp3 is on
							if (defaults_setting.equals("no")) {
								// use custom mp3
								mp = MediaPlayer.create(getBaseContext(), uria);
							} else {
								// use bundled mp3

								mp = MediaPlayer.create(getBaseContext(),
										Integer.parseInt(cur.getString(4)));
							}
						}
					} else {
						// use bundled mp3

						mp = MediaPlayer.create(getBaseContext(), Integer
								.parseInt(cur.getString(4)));
					}

					if (sound.equals("yes")) {
						mp.setVolume(1, 1);
						mp.start();

						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// when the mp3 is complete close the player
								mp.release();
							}
						});
					} else {
						mp.release();
					}

				}

			});

		}

		// first letter
		first_letter = (TextView) findViewById(R.id.first_letter);
		first_letter.setTextSize(fl_base);

		// check how many letters
		if (level.equals("2")) {
			// At level "2" the first letter is shown in lowercase, using the default locale.
			// Otherwise it is shown as stored.
			first_letter.setText(cur.getString(1).toLowerCase());
		} else {

			first_letter.setText(cur.getString(1));
		}

		// The first letter plays the word sound from column 5, just like the word and the picture.
		// It does not play the letter sound.
		first_letter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// list the word mp3 files in the note directory
				File[] word_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String word_file) {

					return	word_file.endsWith("word.mp3"); 

					}});

				// null if the note directory does not exist
				if (word_recordings != null) {

					// check to see if file exist
					if (word_recordings.length == 0) {
						// use bundled mp3

						mp = MediaPlayer.create(getBaseContext(), Integer
								.parseInt(cur.getString(5)));

					} else {

						// check if default mp3 is on
						if (defaults_setting.equals("no")) {
							// use custom mp3
							mp = MediaPlayer.create(getBaseContext(), uriw);
						} else {
							// use bundled mp3

							mp = MediaPlayer.create(getBaseContext(), Integer
									.parseInt(cur.getString(5)));
						}
					}
				} else {
					// use bundled mp3

					mp = MediaPlayer.create(getBaseContext(), Integer
							.parseInt(cur.getString(5)));
				}

				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();

					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// when the mp3 is complete close the player
							mp.release();
						}
					});
				} else {
					mp.release();
				}

			}

		});

		// word button
		word = (TextView) findViewById(R.id.word);
		word.setTextSize(fl_base);

		// check if default word text is on or not
		if (defaults_setting.equals("yes")) {
			// use db default text
			word.setText(cur.getString(6));
		} else {
			// use custom text
			word.setText(cur.getString(2));
		}

		word.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// list the word mp3 files in the note directory
				File[] word_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String word_file) {

					return	word_file.endsWith("word.mp3"); 

					}});

				// null if the note directory does not exist
				if (word_recordings != null) {

					// check to see if file exist
					if (word_recordings.length == 0) {
						// use bundled mp3

						mp = MediaPlayer.create(getBaseContext(), Integer
								.parseInt(cur.getString(5)));

					} else {

						// check if default mp3 is on
						if (defaults_setting.equals("no")) {
							// use custom mp3
							mp = MediaPlayer.create(getBaseContext(), uriw);
						} else {
							// use bundled mp3

							mp = MediaPlayer.create(getBaseContext(), Integer
									.parseInt(cur.getString(5)));
						}
					}
				} else {
					// use bundled mp3

					mp = MediaPlayer.create(getBaseContext(), Integer
							.parseInt(cur.getString(5)));
				}

				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();

					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// when the mp3 is complete close the player
							mp.release();
						}
					});
				} else {
					mp.release();
				}

			}

		});

		// display an image
		img_picture = (ImageView) findViewById(R.id.img_picture);

		// start sound button listener
		img_picture.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// list the word mp3 files in the note directory
				File[] word_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String word_file) {

					return	word_file.endsWith("word.mp3"); 

					}});

				// null if the note directory does not exist
				if (word_recordings != null) {

					// check to see if file exist
					if (word_recordings.length == 0) {
						// use bundled mp3

						mp = MediaPlayer.create(getBaseContext(), Integer
								.parseInt(cur.getString(5)));

					} else {

						// check if default mp3 is on
						if (defaults_setting.equals("no")) {
							// use custom mp3
							mp = MediaPlayer.create(getBaseContext(), uriw);
						} else {
							// use bundled mp3

							mp = MediaPlayer.create(getBaseContext(), Integer
									.parseInt(cur.getString(5)));
						}
					}
				} else {
					// use bundled mp3

					mp = MediaPlayer.create(getBaseContext(), Integer
							.parseInt(cur.getString(5)));
				}

				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();

					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// when the mp3 is complete close the player
							mp.release();
						}
					});
				} else {
					mp.release();
				}

			}
		});

		// list the jpg files in the note directory
		File[] imagelist = noteDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {

			return	filename.endsWith(".jpg"); 

			}});

		// check if imagelist exists
		if (imagelist != null) {
			// The picture comes from column 3 unless the note directory holds a .jpg file and
			// defaults_setting is "no".
			if (imagelist.length == 0) {
				img_picture.setImageResource(Integer.parseInt(cur.getString(3)));
			} else {
				// display custom image or default image

				if (defaults_setting.equals("no")) {
					img_picture.setImageURI(Uri.parse(uri_string + ".jpg"));
				} else {
					img_picture
							.setImageResource(Integer.parseInt(cur.getString(3)));
				}
			}
		} else {
			img_picture.setImageResource(Integer.parseInt(cur.getString(3)));
		}

		// button go to next record
		button_next = (ImageButton) findViewById(R.id.next);

		// set button listener
		button_next.setOnClickListener(new View.OnClickListener() {

			// Record ids run from 1 to 8. The next id is the current one plus one, and 9 wraps to
			// 1, so 8 goes to 1. A non-numeric record_number makes parseInt throw.
			public void onClick(View v) {

				// call read activity
				Intent ii = new Intent(read_note.this, read_note.class);

				// get the next record number
				String record_number_plus = Integer
						.toString(Integer.parseInt(record_number) + 1);

				// wrap around after the last record (8)
				if (record_number_plus.equals("9")) {
					record_number_plus = "1";
				}
				ii.putExtra("record_number", record_number_plus);
				// The new instance starts before this one finishes, so only one read_note stays on
				// the back stack.
				startActivity(ii);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);

				// kill activity
				finish();
			}

		});

		// button go to random record
		button_random = (ImageButton) findViewById(R.id.random);

		// set button listener
		button_random.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// call read activity
				Intent jj = new Intent(read_note.this, read_note.class);

				// generate a random number from 1 -> (number of records)
				int i1 = new Random().nextInt(8) + 1;
				// convert int to string
				String record_number_random = String.valueOf(i1);
				jj.putExtra("record_number", record_number_random);

				startActivity(jj);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
				// kill activity
				finish();
			}

		});

	}

	// show menu onCreate
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_read, menu);
		return true;
	}


	// user selects a menu item
	public boolean onOptionsItemSelected(MenuItem item) {

		// handle item selection
		switch (item.getItemId()) {

		// These menu items repeat the next and random buttons, with the same wrap and the same 1
		// to 8 range.
		case R.id.next:

			// call read activity
			Intent ii = new Intent(this, read_note.class);

			// get the next record number
			String record_number_plus = Integer
					.toString(Integer.parseInt(record_number) + 1);

			// wrap around after the last record (8)
			if (record_number_plus.equals("9")) {
				record_number_plus = "1";
			}
			ii.putExtra("record_number", record_number_plus);
			startActivity(ii);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			// kill activity
			finish();
			break;

		case R.id.random:

			// call read activity
			Intent jj = new Intent(this, read_note.class);

			// generate a random number from 1 -> (number of records)
			int i1 = new Random().nextInt(8) + 1;
			// convert int to string
			String record_number_random = String.valueOf(i1);
			jj.putExtra("record_number", record_number_random);

			startActivity(jj);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			// kill activity
			finish();
			break;

		default:
			break;
		}

		// Every item, including unmatched ones, is reported as handled.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cur.close();
		db.close();
	}

	// go back to the listing when back is pressed
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyHandled;
		
		// Only the first back press opens the listing and closes this screen. Repeated key events
		// and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			// set flag
			keyHandled = true;
			
			// call listing
			Intent jj = new Intent(this, listing.class);
			startActivity(jj);

			
			// close current activity
			finish();

		} else {		
			
			keyHandled = super.onKeyDown(keyCode, event);
		}

		return keyHandled;

	}
	
	// Defining function isTabletDevice
    public static boolean isTabletDevice(Context activityContext) 
    {  
          // Verifies if the Generalized Size of the device is XLARGE to be considered a Tablet
          boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                          Configuration.SCREENLAYOUT_SIZE_XLARGE);
          
          // If XLarge, checks the Generalized Density
          if (device_large)
          {
                DisplayMetrics metrics = new DisplayMetrics();
                // The cast needs an Activity. Any other Context throws ClassCastException.
                Activity activity = (Activity) activityContext;
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // DEFAULT=160, DENSITY_HIGH=240, DENSITY_MEDIUM=160, DENSITY_XHIGH=320
                if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT 
                                || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                                || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM 
                                || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
                {           
                      return true;
                }
          }
    
          return false;
    } 

}// end class
