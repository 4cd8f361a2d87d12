/*
 * Shows one alphabet note, which is the letter, word and picture read from the tbl_main row named
 * by record_number, and lets the user replace its picture, sounds and word. Tapping the letter,
 * word or picture plays either a recording from the note's folder or a raw resource whose id is
 * stored in the row, according to the settings row. A camera or gallery result puts pic.jpg in the
 * note folder and restarts this activity with a picture extra. The restarted onCreate decodes
 * pic.jpg, scales and rotates it according to its source and orientation, and writes a medium copy
 * and a thumbnail next to it. The database, the note cursor, the folder paths and the
 * screen-derived sizes are shared state, set in onCreate before any listener or menu action reads
 * them.
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.FeatherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Expects a record_number extra holding a tbl_main _id as text. Each restart of this class passes
 * the same number or a derived one back, so the restart paths always carry it.
 */
public class read_note_customize extends Activity {

	/**
	 * Name of the picture inside the note folder. The medium copy and the thumbnail are named by
	 * appending .jpg and .PNG to its full path, giving pic.jpg.jpg and pic.jpg.PNG.
	 */
	private String PicFileName = "pic.jpg";
	/**
	 * Text of settings column 3. The word view shows the built-in word only when this equals yes,
	 * while the sound and picture choices use the custom files only when it equals no.
	 */
	private String defaults_setting;
	private ImageView img_picture;
	private Bitmap bm5, bm6;
	private Bitmap bm_med, bm_thumb;
	private TextView letter, letter_small, word, first_letter;
	private ImageButton button_next, button_random;
	private File out;
	private Bundle extras;
	private SQLiteDatabase db;
	/**
	 * record_number is the tbl_main _id as text. level and sound come from the settings row and
	 * steer lowercase display and playback.
	 */
	private String record_number, level, sound;
	private Cursor cur;
	private String audFileName = "letter.mp3";
	private String wFileName = "word.mp3";
	/**
	 * uri points at pic.jpg, uria at letter.mp3 and uriw at word.mp3, all inside the note folder.
	 * uriav is set only by the editor menu actions.
	 */
	private Uri uri, uria, uriw, uriav;
	/**
	 * Text sizes: fl is for the big letters and fl_base for the first letter and the word. Both
	 * are picked by the isTabletDevice test in onCreate.
	 */
	private float fl, fl_base;
	private Bitmap bm;
	private File outa, outw;
	private MediaPlayer mp;
	String[] mFiles = null;
	String[] mFiles1 = null;
	private File noteDir;
	private File noteDirAv;
	private String uri_string, debug;
	/**
	 * Pixel sizes shared by the resize branches. screen_dim_small is the shorter screen side,
	 * screen_dim_med and screen_dim_thumb are target lengths derived from it, and the
	 * new_picture_* values keep the picture's aspect ratio.
	 */
	private int picture_width, picture_height, screen_width, screen_dim_small, screen_dim_med, screen_dim_large, screen_ratio,
			new_picture_height, new_picture_width, screen_height, screen_dim_thumb, new_picture_height_thumb;
	private int thumb_coefficient_portrait_aviary, currOrientation;
	private float density;
	/**
	 * exif_present and from start as none so the equals checks in onCreate have a value when the
	 * pic_orientation or from extras are absent. imageFilePath and pic_orientation are filled by
	 * onActivityResult before copy sends them on.
	 */
	private String picture_source, exif_present = "none", from = "none", imageFilePath, pic_orientation;
	/**
	 * Resize factors set in onCreate. A med coefficient multiplies the density-scaled short screen
	 * side and a thumb coefficient divides it. The resize branches read the plain land and
	 * portrait values.
	 */
	private double med_coefficient_portrait_spen, med_coefficient_land, med_coefficient_portrait,
			thumb_coefficient_land_spen, thumb_coefficient_portrait_spen, thumb_coefficient_land, thumb_coefficient_portrait,
			med_coefficient_land_spen, med_coefficient_land_aviary, med_coefficient_portrait_aviary, thumb_coefficient_land_aviary;
	private File src, dst;
	private Bitmap bm1 = null, bm1_med = null, bm1_thumb = null;
	/**
	 * Non-null only after a restore from saved state, because onSaveInstanceState always stores
	 * tilted. onCreate writes the picture copies only while this is null.
	 */
	private String tilt_flag;
	/**
	 * Set when the gallery is chosen. copy turns it into the picture_from_gallery extra, which
	 * selects the plain gallery resize branch.
	 */
	private boolean picture_from_gallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_note);

		// Restores what a camera or gallery result needs when the activity was recreated while the
		// other app was open. It also restores tilt_flag, which stops the picture from being
		// processed a second time.
		if (savedInstanceState != null) {
			tilt_flag = savedInstanceState.getString("tilt_flag");
			currOrientation = savedInstanceState.getInt("currOrientation");
			picture_source = savedInstanceState.getString("picture_source");
			picture_from_gallery = savedInstanceState.getBoolean("picture_from_gallery");
		}
		// Makes the hardware volume keys control the music stream, which the MediaPlayer instances
		// below play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		extras = getIntent().getExtras();

		// Tablets get larger text and different resize factors. With the phone values on a screen
		// whose short side is 720 px at density 2.0, a landscape medium copy is 720*2.0*0.6 = 864
		// px wide and a thumbnail is (int)(1440/3.6) = 400 px wide.
		if (isTabletDevice(this)) {
			fl = 95F;
			fl_base = 55F;

            thumb_coefficient_land = 4.5;
            thumb_coefficient_portrait = 6.5;

            med_coefficient_land = 0.8;
            med_coefficient_portrait = 0.55;

            thumb_coefficient_land_aviary = 4.5;
            thumb_coefficient_portrait_aviary = 6;
            med_coefficient_land_aviary = 0.8;
            med_coefficient_portrait_aviary= 0.75;

            thumb_coefficient_land_spen = 4.5;
            thumb_coefficient_portrait_spen = 6.5;
            med_coefficient_land_spen = 0.8;
            med_coefficient_portrait_spen= 0.7;

		} else {
			fl = 45F;
			fl_base = 25F;

			thumb_coefficient_land = 3.6;
			thumb_coefficient_portrait = 6.5;

			med_coefficient_land = 0.6;
			med_coefficient_portrait = 0.5;

			thumb_coefficient_land_aviary = 4.5;
			thumb_coefficient_portrait_aviary = 5;
			med_coefficient_land_aviary = 0.8;
			med_coefficient_portrait_aviary = 0.65;

			thumb_coefficient_land_spen = 3.6;
			thumb_coefficient_portrait_spen = 5.3;
			med_coefficient_land_spen = 0.6;
			med_coefficient_portrait_spen = 0.7;
		}

		// Opened once per activity and closed together with cur in onDestroy. The menu actions
		// write the settings row through it.
		db = openOrCreateDatabase("ireademo.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		record_number = extras.getString("record_number");

		// Settings row at position 0. Column 3 selects built-in content (any value but "no") or
		// the custom files. Column 4 is the level, where "2" adds lowercase. Column 8 turns sounds
		// on with "yes", and a missing value counts as "yes". The code below calls equals on
		// defaults_setting, level and sound, so a settings row is expected to exist.
		Cursor cur1 = db.query("tbl_settings", null, null, null, null, null, null);
		cur1.moveToPosition(0);

		if (cur1.getCount() > 0) {
			defaults_setting = cur1.getString(3);
			level = cur1.getString(4);
			sound = cur1.getString(8);

			if (sound == null) {
				sound = "yes";
			}
		}
		cur1.close();

		// The note row: column 1 is the letter, 2 the custom word, 3 the picture resource id, 4
		// and 5 the letter and word sound resource ids, and 6 the word shown with defaults on. Ids
		// are stored as text and parsed where needed, and the cursor stays open for the listeners.
		cur = db.query("tbl_main", null, "_id = ?", new String[] { String.valueOf(record_number) }, null, null, null);
		cur.moveToPosition(0);

		// Per-note folder on external storage, IRead/<record_number>/. It holds pic.jpg, its
		// copies and the recordings, and the menu actions create it through mkdirs when they need
		// it.
		noteDir = new File(Environment.getExternalStorageDirectory() + "/IRead/" + record_number + "/");

		// built picture path for apps
		out = new File(noteDir, PicFileName);

		// built audio path for apps
		outa = new File(noteDir, audFileName);
		outw = new File(noteDir, wFileName);

		uri = Uri.fromFile(out);
		uria = Uri.fromFile(outa);
		uriw = Uri.fromFile(outw);

		uri_string = uri.toString();
		// Cutting the first six characters of the file URI, the scheme and one slash, leaves a
		// path string for pic.jpg. The decoders, the output streams and the other activities
		// receive this string.
		uri_string = uri_string.substring(6);

		// Raw pixel size and density of the display. The resize formulas multiply the pixel side
		// by this density.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screen_height = metrics.heightPixels;
		screen_width = metrics.widthPixels;
		density = metrics.density;

		// Using the shorter side keeps the copy sizes the same whichever way the device is held.
		if (screen_width < screen_height) {
			screen_dim_small = screen_width;
		} else {
			screen_dim_small = screen_height;
		}
		
		// a new picture arrived: write the medium (.jpg) and thumbnail (.PNG) copies in the right orientation
		if (getIntent().hasExtra("picture")) {
			// Runs only for a fresh picture: there is no rec or video extra, the picture extra is
			// non-null and tilt_flag is still null. A recreation after rotation therefore does not
			// encode the copies again.
			if (!getIntent().hasExtra("rec") && !getIntent().hasExtra("video")) {
				if (extras.getString("picture") != null && tilt_flag == null) { 
                    Bitmap bm = null;
					try {
                        // A bounds-only decode fills outWidth and outHeight without allocating
                        // pixels. The real decode then samples down by 4 when a side exceeds 4000,
                        // by 2 when a side exceeds 2000, and otherwise keeps full size. So a
                        // 4032x3024 photo decodes at 1008x756 and a 3000x2000 one at 1500x1000. A
                        // failed decode leaves bm null and nothing is written.
                        BitmapFactory.Options options_temp = new BitmapFactory.Options();
                        options_temp.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(uri_string, options_temp);

                        // Scaling to avoid memory issues during processing at later stages
                        if ( (options_temp.outWidth > 2000) || (options_temp.outHeight > 2000) ) {
                            if ( (options_temp.outWidth > 4000) || (options_temp.outHeight > 4000) ) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 4;
                                bm = BitmapFactory.decodeFile(uri_string, options);
                            } else {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;
                                bm = BitmapFactory.decodeFile(uri_string, options);
                            }
                        } else {
                            bm = BitmapFactory.decodeFile(uri_string);
                        }
					} catch (Exception e) {
					}
					
					// The branch below is chosen in this order: the from extra equal to sdcard,
					// then orientation tag 1 or 6, then the gallery marker, then the camera
					// orientation.
					if (extras.getString("pic_orientation") != null) {
						exif_present = extras.getString("pic_orientation");
					}
					if (extras.getString("from") != null) {
						from = extras.getString("from");
					}

					// These locals shadow the fields of the same name, so the fields stay null.
					Bitmap bm_med = null, bm_thumb = null;
					if (bm != null) {
						// Pictures marked sdcard are never rotated. Only their shape decides which
						// side is pinned to the target length.
						if (from.equals("sdcard")) {
							if (bm.getWidth() >= bm.getHeight()) {
								debug = "sdcard landscape";

								// Landscape pins the width. With 864 and 400 px targets and a
								// 1500x1000 picture, the medium copy is 864x576 (864*1000/1500)
								// and the thumbnail is 400x266 (400*1000/1500 rounded down).
								screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
								screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

								picture_width = bm.getWidth();
								picture_height = bm.getHeight();

								new_picture_height = (screen_dim_med * picture_height) / picture_width; // for medium
								new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

								try {
									bm_med = Bitmap.createScaledBitmap(bm, screen_dim_med, new_picture_height, true);
								} catch (Exception e) {
								}
								try {
									bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
								} catch (Exception e) {
								}

								// Written next to pic.jpg as pic.jpg.jpg at quality 100, replacing
								// any earlier copy. The ImageView shows this file.
								File file = new File(uri_string + ".jpg");
								OutputStream outStream = null;

								try {
									outStream = new FileOutputStream(file);
									try {
										bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
									} catch (Exception e) {
									}
									outStream.flush();
									outStream.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}

								// The thumbnail file gets the .PNG suffix but is encoded as JPEG,
								// like the medium copy.
								File file_thumb = new File(uri_string + ".PNG");
								OutputStream outStream_thumb = null;

								try {
									outStream_thumb = new FileOutputStream(file_thumb);
									try {
										bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
									} catch (Exception e) {
									}
									outStream_thumb.flush();
									outStream_thumb.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}
							}

							else {
								// Portrait pins the medium height to screen_dim_med, computed with
								// the landscape factor, and derives the width. A 1000x1500 picture
								// with an 864 px target becomes 576x864, and the thumbnail keeps
								// its 400 px width, making it 400x600.
								debug = "sdcard portrait";

								screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
								screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

								picture_width = bm.getWidth();
								picture_height = bm.getHeight();

								new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
								new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

								try {
									bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
								} catch (Exception e) {
								}
								try {
									bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
								} catch (Exception e) {
								}

								File file = new File(uri_string + ".jpg");
								OutputStream outStream = null;

								try {
									outStream = new FileOutputStream(file);
									try {
										bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
									} catch (Exception e) {
									}
									outStream.flush();
									outStream.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}

								File file_thumb = new File(uri_string + ".PNG");
								OutputStream outStream_thumb = null;

								try {
									outStream_thumb = new FileOutputStream(file_thumb);
									try {
										bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
									} catch (Exception e) {
									}
									outStream_thumb.flush();
									outStream_thumb.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}
							}
						} else {

							
							// Orientation tag value 1, passed on by copy, is sized exactly like
							// the sdcard case, with no rotation.
							if (exif_present.equals("1")) {
								if (bm.getWidth() >= bm.getHeight()) {
									debug = "gallery exif landscape";

									screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
									screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

									picture_width = bm.getWidth();
									picture_height = bm.getHeight();

									new_picture_height = (screen_dim_med * picture_height) / picture_width; // for medium
									new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

									try {
										bm_med = Bitmap.createScaledBitmap(bm, screen_dim_med, new_picture_height, true);
									} catch (Exception e) {
									}
									try {
										bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
									} catch (Exception e) {
									}

									File file = new File(uri_string + ".jpg");
									OutputStream outStream = null;

									try {
										outStream = new FileOutputStream(file);
										try {
											bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
										} catch (Exception e) {
										}
										outStream.flush();
										outStream.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}

									File file_thumb = new File(uri_string + ".PNG");
									OutputStream outStream_thumb = null;

									try {
										outStream_thumb = new FileOutputStream(file_thumb);
										try {
											bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
										} catch (Exception e) {
										}
										outStream_thumb.flush();
										outStream_thumb.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}
								}

								else {
									debug = "gallery exif portrait ???????";
									screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
									screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

									picture_width = bm.getWidth();
									picture_height = bm.getHeight();

									new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
									new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

									try {
										bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
									} catch (Exception e) {
									}
									try {
										bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
									} catch (Exception e) {
									}

									File file = new File(uri_string + ".jpg");
									OutputStream outStream = null;

									try {
										outStream = new FileOutputStream(file);
										try {
											bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
										} catch (Exception e) {
										}
										outStream.flush();
										outStream.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}

									File file_thumb = new File(uri_string + ".PNG");
									OutputStream outStream_thumb = null;

									try {
										outStream_thumb = new FileOutputStream(file_thumb);
										try {
											bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
										} catch (Exception e) {
										}
										outStream_thumb.flush();
										outStream_thumb.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}
								}
							} else if (exif_present.equals("6")) { 
                                // Orientation tag value 6: the picture is scaled with the portrait
                                // sizing and then turned 90 degrees. On the example phone the
                                // medium target is 720 px, from the 0.5 portrait factor. A
                                // 1500x1000 decode is scaled to 1080x720 and rotated to 720x1080,
                                // and the 400x266 thumbnail becomes 266x400.
                                debug = "gallery exif portrait";
                                screen_dim_med = (int) (screen_dim_small * density * med_coefficient_portrait);
                                screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

                                picture_width = bm.getWidth();
                                picture_height = bm.getHeight();

                                // rotate matrix
                                Matrix matrix1 = new Matrix();
                                matrix1.postRotate(90);

                                new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
                                new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

                                try {
                                    bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
                                } catch (Exception e) {
                                }
                                // createBitmap with the rotation matrix over the whole scaled
                                // bitmap returns a new bitmap with width and height swapped. The
                                // unrotated one is no longer referenced.
                                bm_med = Bitmap.createBitmap(bm_med, 0, 0, new_picture_width, screen_dim_med, matrix1, true);

                                try {
                                    bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
                                } catch (Exception e) {
                                }
                                bm_thumb = Bitmap.createBitmap(bm_thumb, 0, 0, screen_dim_thumb, new_picture_height_thumb, matrix1, true);

                                File file = new File(uri_string + ".jpg");
                                OutputStream outStream = null;

                                try {
                                    outStream = new FileOutputStream(file);
                                    try {
                                        bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                    } catch (Exception e) {
                                    }
                                    outStream.flush();
                                    outStream.close();
                                } catch (FileNotFoundException e) {

                                } catch (IOException e) {

                                }

                                File file_thumb = new File(uri_string + ".PNG");
                                OutputStream outStream_thumb = null;

                                try {
                                    outStream_thumb = new FileOutputStream(file_thumb);
                                    try {
                                        bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
                                    } catch (Exception e) {
                                    }
                                    outStream_thumb.flush();
                                    outStream_thumb.close();
                                } catch (FileNotFoundException e) {
                                } catch (IOException e) {
                                }
                            }
							else if (getIntent().hasExtra("picture_from_gallery")) { // picture saved exactly as in gallery
								if (bm.getWidth() >= bm.getHeight()) {
									debug = "gallery no exif landscape";

									screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
									screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

									picture_width = bm.getWidth();
									picture_height = bm.getHeight();

									new_picture_height = (screen_dim_med * picture_height) / picture_width; // for medium
									new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

									try {
										bm_med = Bitmap.createScaledBitmap(bm, screen_dim_med, new_picture_height, true);
									} catch (Exception e) {
									}
									try {
										bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
									} catch (Exception e) {
									}

									File file = new File(uri_string + ".jpg");
									OutputStream outStream = null;

									try {
										outStream = new FileOutputStream(file);
										try {
											bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
										} catch (Exception e) {
										}
										outStream.flush();
										outStream.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}

									File file_thumb = new File(uri_string + ".PNG");
									OutputStream outStream_thumb = null;

									try {
										outStream_thumb = new FileOutputStream(file_thumb);
										try {
											bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
										} catch (Exception e) {
										}
										outStream_thumb.flush();
										outStream_thumb.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}
								} else { // portrait
									// Unlike the sdcard portrait case, both portrait factors are
									// used here. A 1000x1500 picture on the example phone gets a
									// 720 px medium height, giving 480x720. It also gets a
									// (int)(1440/6.5) = 221 px thumbnail width, giving 221x331.
									debug = "gallery no exif portrait";
									screen_dim_med = (int) (screen_dim_small * density * med_coefficient_portrait);
									screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_portrait);

									picture_width = bm.getWidth();
									picture_height = bm.getHeight();

									new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
									new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

									try {
										bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
									} catch (Exception e) {
									}
									try {
										bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
									} catch (Exception e) {
									}

									File file = new File(uri_string + ".jpg");
									OutputStream outStream = null;

									try {
										outStream = new FileOutputStream(file);
										try {
											bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
										} catch (Exception e) {
										}
										outStream.flush();
										outStream.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}

									File file_thumb = new File(uri_string + ".PNG");
									OutputStream outStream_thumb = null;

									try {
										outStream_thumb = new FileOutputStream(file_thumb);
										try {
											bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
										} catch (Exception e) {
										}
										outStream_thumb.flush();
										outStream_thumb.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}
								}
							}
							
							// CAMERA
							

							else if (extras.getString("camera_orientation").equals("2")) {
								// All other pictures are treated as camera captures.
								// camera_orientation holds, as text, the Configuration orientation
								// recorded when the capture started, and 2 is
								// ORIENTATION_LANDSCAPE. Such a capture is sized like a landscape
								// file, with no rotation.
								debug = "camera landscape" + extras.getString("camera_orientation");

								screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
								screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

								picture_width = bm.getWidth();
								picture_height = bm.getHeight();

								new_picture_height = (screen_dim_med * picture_height) / picture_width; // for medium
								new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

								try {
									bm_med = Bitmap.createScaledBitmap(bm, screen_dim_med, new_picture_height, true);
								} catch (Exception e) {
								}
								try {
									bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
								} catch (Exception e) {
								}

								File file = new File(uri_string + ".jpg");
								OutputStream outStream = null;

								try {
									outStream = new FileOutputStream(file);
									try {
										bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
									} catch (Exception e) {
									}
									outStream.flush();
									outStream.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}

								File file_thumb = new File(uri_string + ".PNG");
								OutputStream outStream_thumb = null;

								try {
									outStream_thumb = new FileOutputStream(file_thumb);
									try {
										bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
									} catch (Exception e) {
									}
									outStream_thumb.flush();
									outStream_thumb.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}
							}

							else if (extras.getString("camera_orientation").equals("1")) {
								// reversed camera portrait
								debug = "camera portrait reversed.." + extras.getString("camera_orientation");

								screen_dim_med = (int) (screen_dim_small * density * med_coefficient_portrait);
								screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

								picture_width = bm.getWidth();
								picture_height = bm.getHeight();

								new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
								new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

								// rotate matrix
								Matrix matrix1 = new Matrix();
								matrix1.postRotate(90);

								try {
									bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
								} catch (Exception e) {
								}
								bm_med = Bitmap.createBitmap(bm_med, 0, 0, new_picture_width, screen_dim_med, matrix1, true);

								try {
									bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
								} catch (Exception e) {
								}
								bm_thumb = Bitmap.createBitmap(bm_thumb, 0, 0, screen_dim_thumb, new_picture_height_thumb, matrix1, true);

								File file = new File(uri_string + ".jpg");
								OutputStream outStream = null;

								try {
									outStream = new FileOutputStream(file);
									try {
										bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
									} catch (Exception e) {
									}
									outStream.flush();
									outStream.close();
								} catch (FileNotFoundException e) {

								} catch (IOException e) {

								}

								File file_thumb = new File(uri_string + ".PNG");
								OutputStream outStream_thumb = null;

								try {
									outStream_thumb = new FileOutputStream(file_thumb);
									try {
										bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
									} catch (Exception e) {
									}
									outStream_thumb.flush();
									outStream_thumb.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}
							}

							else { // proper portrait
								// Any other value, including 0 when no orientation was recorded,
								// gets the same sizing but a 270-degree turn. The copies therefore
								// face the opposite way from the 1 branch.
								debug = "camera portrait.." + extras.getString("camera_orientation");

								screen_dim_med = (int) (screen_dim_small * density * med_coefficient_portrait);
								screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

								picture_width = bm.getWidth();
								picture_height = bm.getHeight();

								new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
								new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

								// rotate matrix
								Matrix matrix1 = new Matrix();
								matrix1.postRotate(270);

								try {
									bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
								} catch (Exception e) {

								}
								bm_med = Bitmap.createBitmap(bm_med, 0, 0, new_picture_width, screen_dim_med, matrix1, true);

								try {
									bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
								} catch (Exception e) {

								}
								bm_thumb = Bitmap.createBitmap(bm_thumb, 0, 0, screen_dim_thumb, new_picture_height_thumb, matrix1, true);

								File file = new File(uri_string + ".jpg");
								OutputStream outStream = null;

								try {
									outStream = new FileOutputStream(file);
									try {
										bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
									} catch (Exception e) {
									}
									outStream.flush();
									outStream.close();
								} catch (FileNotFoundException e) {

								} catch (IOException e) {

								}

								File file_thumb = new File(uri_string + ".PNG");
								OutputStream outStream_thumb = null;

								try {
									outStream_thumb = new FileOutputStream(file_thumb);
									try {
										bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
									} catch (Exception e) {
									}
									outStream_thumb.flush();
									outStream_thumb.close();
								} catch (FileNotFoundException e) {
								} catch (IOException e) {
								}
							}
						}
					}
					// Frees the pixel memory of the decoded picture and both copies once the files
					// are written. The ImageView loads from the files, not from these bitmaps.
					if (bm != null) {
						bm.recycle();
						bm_med.recycle();
						bm_thumb.recycle();
					}
				}
			}
		}

		// Next wraps after the eighth note: record 8 gives 9, which is replaced by 1. The activity
		// restarts itself for the new record and finishes the current one.
		button_next = (ImageButton) findViewById(R.id.next);
		button_next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(read_note_customize.this, read_note_customize.class);

				String record_number_plus = Integer.toString(Integer.parseInt(record_number) + 1);
				if (record_number_plus.equals("9")) // there are only 8 notes in DB
					record_number_plus = "1";
				i.putExtra("record_number", record_number_plus);
				startActivity(i);

				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				finish();

			}
		});

		button_random = (ImageButton) findViewById(R.id.random);
		button_random.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(read_note_customize.this, read_note_customize.class);

				Random r = new Random();
				// nextInt(8) yields 0 to 7, so the record is 1 to 8, and it may be the current
				// note again.
				int random_number = r.nextInt(8) + 1; // one of the 8 notes

				String record_number_random = String.valueOf(random_number);
				i.putExtra("record_number", record_number_random);
				startActivity(i);

				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				finish();
			}
		});

		letter = (TextView) findViewById(R.id.letter1);
		// The capital letter plays the letter sound, chosen by the rule below.
		letter.setText(cur.getString(1));
		letter.setTextSize(fl);
		letter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// listFiles returns null when the note directory is missing and an empty array
				// when no recording exists. Both cases fall back to the built-in raw sound. The
				// recording plays only when it exists and defaults_setting is "no".
				File[] letter_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith("letter.mp3");
					}
				});

				if (letter_recordings != null) {
					if (letter_recordings.length == 0) {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(4)));
					} else if (defaults_setting.equals("no")) {
						mp = MediaPlayer.create(getBaseContext(), uria);
					} else {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(4)));
					}
				} else { // letter.mp3 not existing
					mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(4)));
				}
				// With sound on, the player releases itself when playback completes; with sound off
				// it is released at once.
				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
				} else {
					mp.release();
				}
			}
		});

		// Level 2 also shows the lowercase letter, which plays the same letter sound, and makes
		// the first-letter view lowercase.
		if (level.equals("2")) {
			letter_small = (TextView) findViewById(R.id.letter1_small);
			letter_small.setText(cur.getString(1).toLowerCase());
			letter_small.setVisibility(1);
			letter_small.setTextSize(fl);
			letter_small.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// Same choice as for the capital letter. letter.mp3 in the note folder is used
					// only when it exists and defaults_setting is no; otherwise the resource id in
					// column 4 is used.
					File[] letter_recordings = noteDir.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.endsWith("letter.mp3");
						}
					});

					if (letter_recordings != null) {
						if (letter_recordings.length == 0) {
							mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(4)));
						} else if (defaults_setting.equals("no")) {
							mp = MediaPlayer.create(getBaseContext(), uria);
						} else {
							mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(4)));
						}
					} else { // letter.mp3 not existing
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(4)));
					}
					if (sound.equals("yes")) {
						mp.setVolume(1, 1);
						mp.start();
						mp.setOnCompletionListener(new OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
					} else {
						mp.release();
					}
				}
			});
		}

		// The first letter beside the word uses the smaller size and plays the word sound, not the
		// letter sound.
		first_letter = (TextView) findViewById(R.id.first_letter);
		first_letter.setTextSize(fl_base);

		if (level.equals("2")) {
			first_letter.setText(cur.getString(1).toLowerCase());
		} else {
			first_letter.setText(cur.getString(1));
		}

		first_letter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Word sound choice: word.mp3 is used when it is present and defaults_setting is
				// no; otherwise the raw resource whose id is in column 5 is used.
				File[] word_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith("word.mp3");
					}
				});

				if (word_recordings != null) {
					if (word_recordings.length == 0) {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
					} else if (defaults_setting.equals("no")) {
						mp = MediaPlayer.create(getBaseContext(), uriw);
					} else {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
					}
				} else { // word.mp3 not existing
					mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
				}
				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
				} else {
					mp.release();
				}
			}
		});

		word = (TextView) findViewById(R.id.word);
		word.setTextSize(fl_base);

		// Only yes selects the word in column 6. Any other value, no included, shows the custom
		// word in column 2, whereas the sound and picture checks test for no instead.
		if (defaults_setting.equals("yes")) {
			word.setText(cur.getString(6));
		} else {
			word.setText(cur.getString(2));
		}

		// The word, the first letter and the picture share one sound rule, so all three play the
		// same clip.
		word.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				File[] word_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith("word.mp3");
					}
				});

				if (word_recordings != null) {
					if (word_recordings.length == 0) {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
					} else if (defaults_setting.equals("no")) {
						mp = MediaPlayer.create(getBaseContext(), uriw);
					} else {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
					}
				} else { // word.mp3 not existing
					mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
				}
				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});

				} else {
					mp.release();
				}
			}
		});

		img_picture = (ImageView) findViewById(R.id.img_picture);
		img_picture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				File[] word_recordings = noteDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith("word.mp3");
					}
				});

				if (word_recordings != null) {
					if (word_recordings.length == 0) {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
					} else if (defaults_setting.equals("no")) {
						mp = MediaPlayer.create(getBaseContext(), uriw);
					} else {
						mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
					}
				} else { // word.mp3 not existing
					mp = MediaPlayer.create(getBaseContext(), Integer.parseInt(cur.getString(5)));
				}
				if (sound.equals("yes")) {
					mp.setVolume(1, 1);
					mp.start();
					mp.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});

				} else {
					mp.release();
				}
			}
		});

		// Any name ending in .jpg counts, pic.jpg itself included. The view then loads the
		// pic.jpg.jpg medium copy, but only when defaults_setting is no; otherwise it shows the
		// resource id from column 3.
		File[] imagelist = noteDir.listFiles(new FilenameFilter() { // check if picture exists
					public boolean accept(File dir, String name) {
						return name.endsWith(".jpg");
					}
				});

		if (imagelist != null) {
			if (imagelist.length == 0) {
				img_picture.setImageResource(Integer.parseInt(cur.getString(3)));
			} else if (defaults_setting.equals("no")) {
				img_picture.setImageURI(Uri.parse(uri_string + ".jpg"));
			} else {
				img_picture.setImageResource(Integer.parseInt(cur.getString(3)));
			}
		} else {
			img_picture.setImageResource(Integer.parseInt(cur.getString(3)));
		}

	}

	/**
	 * Handles three request codes: 999 for the camera and the gallery, 888889 for the drawing
	 * editor and 888888 for the full editor. resultCode is not consulted. A missing data intent
	 * makes getData throw, which leaves _uri null.
	 */
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		if (requestCode == 999) { // camera or gallery
			Uri _uri = null;
			try {
				_uri = i.getData();
			} catch (Exception e) {
			}

			// When a Uri comes back, its file path is looked up and copy puts the file in pic.jpg
			// and restarts the activity. On brand SEMC this happens only for gallery picks; on
			// other brands it happens for any result carrying a Uri.
			if (_uri != null && Build.BRAND.equalsIgnoreCase("SEMC") && picture_source.equals("gallery")) {
				// The DATA column gives the filesystem path of the chosen image, which both
				// ExifInterface and copy need.
				Cursor cursor = this.getContentResolver().query(_uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
						null);
				cursor.moveToFirst();
				imageFilePath = cursor.getString(0);

				ExifInterface exif = null;
				try {
					exif = new ExifInterface(imageFilePath);
				} catch (IOException e) {
				}

				// An unreadable file leaves exif null; copy() then fails on it and the toast shows.
				pic_orientation = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);

				src = new File(imageFilePath);
				// The same file as out, so the resize step in onCreate finds it at uri_string.
				dst = new File(Environment.getExternalStorageDirectory() + "/IRead/" + record_number + "/" + PicFileName);
				try {
					copy(src, dst);
				} catch (IOException e1) {
					Toast.makeText(this, "Picture missing from the Gallery, please check picture", Toast.LENGTH_LONG).show();
				}
				cursor.close();
			} else if (_uri != null && !Build.BRAND.equalsIgnoreCase("SEMC")) {
				Cursor cursor = this.getContentResolver().query(_uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
						null);
				cursor.moveToFirst();
				imageFilePath = cursor.getString(0);

				ExifInterface exif = null;
				try {
					exif = new ExifInterface(imageFilePath);
				} catch (IOException e) {
				}

				// An unreadable file leaves exif null; copy() then fails on it and the toast shows.
				pic_orientation = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);

				src = new File(imageFilePath);
				dst = new File(Environment.getExternalStorageDirectory() + "/IRead/" + record_number + "/" + PicFileName);
				try {
					copy(src, dst);

				} catch (IOException e1) {
					Toast.makeText(this, "Picture missing from the Gallery, please check picture", Toast.LENGTH_LONG).show();
				}
				cursor.close();
			}
			else {
				// Without a Uri, the camera has already written pic.jpg through EXTRA_OUTPUT. The
				// restart carries only the recorded orientation, with no pic_orientation, from or
				// gallery extra, so onCreate takes a camera branch.
				Intent pic = new Intent(this, read_note_customize.class);
				pic.putExtra("record_number", record_number);
				pic.putExtra("picture", "picture");

				pic.putExtra("picture_source", picture_source); // to be able to use the exif overwriting
				pic.putExtra("camera_orientation", Integer.toString(currOrientation)); // same camera in different positions
				startActivity(pic);
				finish();
			}
		}

		if (requestCode == 888889) { // AVIARY DRAWING

			// After the drawing editor saves pic.jpg, the launching intent is reused with picture
			// extras so that a fresh onCreate writes the copies. Extras already on that intent
			// stay alongside these.
			Intent pic = getIntent();
			pic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			pic.putExtra("record_number", record_number);
			pic.putExtra("picture", "picture");
			pic.putExtra("picture_source", picture_source); // to be able to use the exif overwriting
			pic.putExtra("camera_orientation", Integer.toString(currOrientation)); // same camera in different positions

			startActivity(pic);
			finish();
		}

		// This is the result of the full editor started from R.id.aviary. The copies are rebuilt
		// here without a restart, from pic.jpg sampled down as in onCreate; a pic.jpg that does
		// not decode leaves them as they are. Landscape uses the landscape coefficients and
		// portrait the portrait ones, with the same formulas as onCreate.
		if (requestCode == 888888) { // AVIARY
			Bitmap bm_med = null, bm_thumb = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(uri_string, options);
			// The larger side picks the sample size: 4500 gives 4, 3000 gives 2 and 1800 gives 1.
			// These are the same thresholds as in onCreate.
			int longer_side = Math.max(options.outWidth, options.outHeight);
			options = new BitmapFactory.Options();
			options.inSampleSize = longer_side > 4000 ? 4 : (longer_side > 2000 ? 2 : 1);
			Bitmap bm = BitmapFactory.decodeFile(uri_string, options);
			if (bm == null) {
				return;
			}

			if (bm.getWidth() >= bm.getHeight()) {
				debug = "sdcard landscape";

				screen_dim_med = (int) (screen_dim_small * density * med_coefficient_land);
				screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_land);

				picture_width = bm.getWidth();
				picture_height = bm.getHeight();

				new_picture_height = (screen_dim_med * picture_height) / picture_width; // for medium
				new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

				try {
					bm_med = Bitmap.createScaledBitmap(bm, screen_dim_med, new_picture_height, true);
				} catch (Exception e) {
				}
				try {
					bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
				} catch (Exception e) {
				}

				File file = new File(uri_string + ".jpg");
				OutputStream outStream = null;

				try {
					outStream = new FileOutputStream(file);
					try {
						bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					} catch (Exception e) {
					}
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}

				File file_thumb = new File(uri_string + ".PNG");
				OutputStream outStream_thumb = null;

				try {
					outStream_thumb = new FileOutputStream(file_thumb);
					try {
						bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
					} catch (Exception e) {
					}
					outStream_thumb.flush();
					outStream_thumb.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}

			else {
				debug = "gallery no exif portrait";
				screen_dim_med = (int) (screen_dim_small * density * med_coefficient_portrait);
				screen_dim_thumb = (int) ((int) (screen_dim_small * density) / thumb_coefficient_portrait);

				picture_width = bm.getWidth();
				picture_height = bm.getHeight();

				new_picture_width = (screen_dim_med * picture_width) / picture_height; // for medium
				new_picture_height_thumb = (screen_dim_thumb * picture_height) / picture_width;

				try {
					bm_med = Bitmap.createScaledBitmap(bm, new_picture_width, screen_dim_med, true);
				} catch (Exception e) {
				}
				try {
					bm_thumb = Bitmap.createScaledBitmap(bm, screen_dim_thumb, new_picture_height_thumb, true);
				} catch (Exception e) {
				}

				File file = new File(uri_string + ".jpg");
				OutputStream outStream = null;

				try {
					outStream = new FileOutputStream(file);
					try {
						bm_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					} catch (Exception e) {
					}
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}

				File file_thumb = new File(uri_string + ".PNG");
				OutputStream outStream_thumb = null;

				try {
					outStream_thumb = new FileOutputStream(file_thumb);
					try {
						bm_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
					} catch (Exception e) {
					}
					outStream_thumb.flush();
					outStream_thumb.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}

			// ImageView ignores a setImageURI call whose Uri equals its current one. A different
			// Uri is therefore set first, which makes it reload the rewritten pic.jpg.jpg.
			img_picture.setImageURI(Uri.parse(uri_string + ".kjpg"));
			img_picture.setImageURI(Uri.parse(uri_string + ".jpg"));
		}
	}

	/**
	 * Copies src to dst in 1 KB chunks, closing both streams even on failure, then restarts this
	 * activity with the picture extras. An IOException skips the restart and reaches the caller's
	 * toast.
	 */
	void copy(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}

		// pic_orientation and the gallery marker travel only through this restart. The tag and
		// gallery branches in onCreate therefore apply only to pictures that went through copy.
		Intent pic = new Intent(read_note_customize.this, read_note_customize.class);
		pic.putExtra("record_number", record_number);
		pic.putExtra("picture", "picture");

		pic.putExtra("picture_source", picture_source); // to be able to use the exif overwriting
		pic.putExtra("pic_orientation", pic_orientation);
		pic.putExtra("camera_orientation", Integer.toString(currOrientation)); // same camera in different positions

		if (picture_from_gallery) {
			pic.putExtra("picture_from_gallery", "picture_from_gallery");
		}
		startActivity(pic);
		finish();
	}

	/**
	 * The annotation item stays only when the lowercased model, manufacturer or brand contains one
	 * of the listed substrings. The draw action uses the same list to choose its editor.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_read_customize, menu);

		MenuItem annot_item = menu.findItem(R.id.annot);

		if (android.os.Build.MODEL.toLowerCase().contains("galaxy nexus") || android.os.Build.MODEL.toLowerCase().contains("nexus s")
				|| android.os.Build.MODEL.toLowerCase().contains("sch-") || android.os.Build.MODEL.toLowerCase().contains("sgh-")
				|| android.os.Build.MODEL.toLowerCase().contains("shv-") || android.os.Build.MODEL.toLowerCase().contains("shw-")
				|| android.os.Build.MODEL.toLowerCase().contains("sph-") || android.os.Build.MODEL.toLowerCase().contains("yp-")
				|| android.os.Build.MODEL.toLowerCase().contains("sc-") || android.os.Build.MODEL.toLowerCase().contains("gt-b")
				|| android.os.Build.MODEL.toLowerCase().contains("gt-i") || android.os.Build.MODEL.toLowerCase().contains("gt-n")
				|| android.os.Build.MODEL.toLowerCase().contains("gt-p") || android.os.Build.MODEL.toLowerCase().contains("gt-s")
				|| android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")
				|| android.os.Build.BRAND.toLowerCase().contains("samsung")) {
			// annotation menu item stays visible on Samsung and Nexus devices
		} else {
			annot_item.setVisible(false);
		}

		return true;
	}

	/**
	 * Actions that start another activity without waiting for a result also finish this one. Those
	 * using startActivityForResult keep it alive for onActivityResult. Many of them set
	 * use_defaults to no in the settings row with _id 1.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case R.id.save: {

			// Save returns to the customize screen and passes the record number.
			Intent list = new Intent(read_note_customize.this, customize.class);
			list.putExtra("record_number", record_number);
			startActivity(list);
			finish();
			break;
		}

		case R.id.draw: {
			// Both editors write to external storage, so neither is started unless it is mounted.
			String extStorageState = Environment.getExternalStorageState();

			if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "Please_turn_off_USB_storage", Toast.LENGTH_LONG).show();
			}

			else {

				// NOT SAMMODE
				if (!Build.BRAND.toLowerCase().contains("samsung") && !Build.MANUFACTURER.toLowerCase().contains("samsung")
						&& !Build.MODEL.toLowerCase().contains("sch-") && !Build.MODEL.toLowerCase().contains("sgh-")
						&& !Build.MODEL.toLowerCase().contains("shv-") && !Build.MODEL.toLowerCase().contains("shw-")
						&& !Build.MODEL.toLowerCase().contains("sph-") && !Build.MODEL.toLowerCase().contains("yp-")
						&& !Build.MODEL.toLowerCase().contains("sc-") && !Build.MODEL.toLowerCase().contains("gt-b")
						&& !Build.MODEL.toLowerCase().contains("gt-i") && !Build.MODEL.toLowerCase().contains("gt-n")
						&& !Build.MODEL.toLowerCase().contains("gt-p") && !Build.MODEL.toLowerCase().contains("gt-s")
						&& !Build.MODEL.toLowerCase().contains("nexus s") && !Build.MODEL.toLowerCase().contains("galaxy nexus")) {
					// Devices outside the list get the FeatherActivity editor, with abg.jpg as
					// input and pic.jpg as output. Devices on the list get the SPen editor.
					Intent newIntent = new Intent(this, FeatherActivity.class);

					try {
						noteDirAv = new File(Environment.getExternalStorageDirectory() + "/IRead/");
						noteDirAv.mkdirs();
					} catch (Exception e) {
					}

					// abg.jpg is copied from the raw resource into IRead only when it does not yet
					// exist, so later draws reuse the existing file.
					File dst = new File(noteDirAv, "abg.jpg");
					if (!dst.exists()) {
						InputStream in = getResources().openRawResource(R.raw.abg);
						OutputStream out = null;
						try {
							out = new FileOutputStream(dst);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						byte[] buf = new byte[1024];
						int len;
						try {
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					newIntent.setData(Uri.fromFile(dst)); // picture to edit

					try {
						noteDir.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The drawing is saved as the note's pic.jpg, which the 888889 result then
					// processes through a restart.
					Uri uriav = Uri.fromFile(new File(noteDir, "pic.jpg"));

					newIntent.putExtra("extra-api-key-secret", "AVIARY_API_SECRET_PLACEHOLDER");
					newIntent.putExtra("output-quality", 100);
					// This editor offers only the draw, text, crop and orientation tools.
					newIntent.putExtra("tools-list", new String[] { "DRAW", "TEXT", "CROP", "ORIENTATION" });
					newIntent.putExtra("output", uriav);
					newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
					startActivityForResult(newIntent, 888889);

				}
				else {
					try {
						noteDir.mkdirs();
					} catch (Exception e) {
					}
					// The SPen editor receives the pic.jpg path and the record number, and this
					// activity finishes instead of waiting for a result.
					Intent editor = new Intent(read_note_customize.this, SPen_Example_SAMMEditor.class);
					editor.putExtra("record_number", record_number);
					editor.putExtra("path", uri_string);
					startActivity(editor);
					finish();
				}
			}

			// Runs after either branch, and also when storage was not mounted, marking the
			// settings row with _id 1 as not using defaults.
			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });
			break;
		}

		case R.id.capture_photo: {

			// picture_source and currOrientation must be set before the camera starts.
			// onSaveInstanceState and onActivityResult carry them to the restart that resizes the
			// photo.
			picture_source = "capture";

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });

			try {
				noteDir.mkdirs();
			} catch (Exception e) {
			}

			currOrientation = getResources().getConfiguration().orientation;

			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			noteDir.mkdirs();
			// The camera writes straight to pic.jpg, so when no Uri comes back the file is already
			// in place.
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(imageCaptureIntent, 999);
			break;
		}

		case R.id.select_picture_gallery: {
			picture_source = "gallery";

			try {
				noteDir.mkdirs();
			} catch (Exception e) {
			}

			// Marks the pick so that copy adds the picture_from_gallery extra. The settings update
			// below runs right after the picker is launched, not after it returns.
			picture_from_gallery = true;


			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 999);

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });

			break;
		}

		case R.id.select_picture_sdcard: {

			try {
				noteDir.mkdirs();
			} catch (Exception e) {
			}

			// The file browser receives the pic.jpg path to write to. finish only schedules the
			// close, so the settings update below still runs.
			Intent browser = new Intent(read_note_customize.this, AndroidFileBrowser.class);
			browser.putExtra("record_number", record_number);
			browser.putExtra("path", uri_string);
			startActivity(browser);
			finish();

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });
			break;
		}

		case R.id.annot: { // SPen annotation

			Intent annotation = new Intent(read_note_customize.this, SPen_annot.class);

			// The annotation screen needs a pic.jpg. When none exists, the note's built-in picture
			// from column 3 is copied there first, and only in that case is use_defaults set to
			// no.
			File outav1 = new File(noteDir, "pic.jpg");
			if (outav1.exists()) {
				uriav = Uri.fromFile(outav1);
			} else { // copy the default picture of the note

				InputStream in = getResources().openRawResource(Integer.parseInt(cur.getString(3)));
				OutputStream out = null;

				try {
					noteDir.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					out = new FileOutputStream(outav1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				ContentValues values = new ContentValues();
				values.put("use_defaults", "no");
				// update records
				db.update("tbl_settings", values, "_id=?", new String[] { "1" });
			}

			annotation.putExtra("record_number", record_number);
			annotation.putExtra("path", uri_string);

			annotation.putExtra("ExtraSelectedPath", uri_string);

                // The orientation tag decides whether the picture's width and height are swapped
                // when the canvas height is derived.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(uri_string);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String spen_orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			Bitmap bm = null;
			try {
				BitmapFactory.Options options_temp = new BitmapFactory.Options();
				options_temp.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(uri_string, options_temp);

				// Scaling to avoid memory issues during processing at later stages
				if ( (options_temp.outWidth > 2000) || (options_temp.outHeight > 2000) ) {
					if ( (options_temp.outWidth > 4000) || (options_temp.outHeight > 4000) ) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						bm = BitmapFactory.decodeFile(uri_string, options);
					} else {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(uri_string, options);
					}
				} else {
					bm = BitmapFactory.decodeFile(uri_string);
				}
			} catch (Exception e) {
			}
			
			if (bm != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				screen_height = metrics.heightPixels;
				screen_width = metrics.widthPixels;
				density = metrics.density;

                // The canvas width is the screen width and its height follows the picture's ratio.
                // A 2000x1500 picture on a 1080 px wide screen gives 1080*1500/2000 = 810. With a
                // tag other than 0 or 1 the ratio is inverted, giving 1080*2000/1500 = 1440.
                int spen_w = screen_width;
                int spen_h = screen_height;

                if ( (spen_orientation == null) || (spen_orientation.equals("0")) ) {
                    int picture_w = bm.getWidth();
                    int picture_h = bm.getHeight();
                    spen_h = spen_w * picture_h / picture_w;

                } else {

                    if (spen_orientation.equals("1")) {
                        int picture_w = bm.getWidth();
                        int picture_h = bm.getHeight();
                        spen_h = spen_w * picture_h / picture_w;
                    } else { // rotated picture: width and height swapped
                        int picture_w = bm.getWidth();
                        int picture_h = bm.getHeight();
                        spen_h = spen_w * picture_w / picture_h;
                    }
                }

				int currOrientation1 = getResources().getConfiguration().orientation;

				// In landscape both values are halved, so 1080x810 becomes 540x405. When the
				// picture fails to decode, no size extras are sent.
				if (currOrientation1 == Configuration.ORIENTATION_LANDSCAPE) { // half size in landscape
					annotation.putExtra("spen_w", Integer.toString(spen_w / 2));
					annotation.putExtra("spen_h", Integer.toString(spen_h / 2));

				} else {
					annotation.putExtra("spen_w", Integer.toString(spen_w));
					annotation.putExtra("spen_h", Integer.toString(spen_h));
				}

			}

			startActivity(annotation);
			finish();
			break;
		}

		case R.id.aviary: { // AVIARY code

			// The full editor edits pic.jpg in place, starting from the built-in picture when none
			// exists. Its 888888 result rebuilds the copies without a restart.
			Intent newIntent = new Intent(this, FeatherActivity.class);

			File outav = new File(noteDir, "pic.jpg");
			if (outav.exists()) {
				uriav = Uri.fromFile(outav);
			} else { // copy the default picture of the note

				InputStream in = getResources().openRawResource(Integer.parseInt(cur.getString(3)));
				OutputStream out = null;

				try {
					noteDir.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					out = new FileOutputStream(outav);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				byte[] buf = new byte[1024];
				int len;
				try {
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				uriav = Uri.fromFile(outav);
			}
			newIntent.setData(uriav); // picture to edit

			newIntent.putExtra("extra-api-key-secret", "AVIARY_API_SECRET_PLACEHOLDER");

			newIntent.putExtra("output-quality", 100);

			newIntent.putExtra(
					"tools-list",
					new String[] { "SHARPNESS", "REDEYE", "CROP", "WHITEN", "DRAW", "TEXT", "ORIENTATION", "BLEMISH", "BLUR", "MEME",
							"LIGHTING", "ENHANCE", "COLOR", "VIGNETTE", "FOCUS", "SPLASH", "OVERLAYS" });

			// The output extra is a Uri built from the bare path, without the file scheme that the
			// input Uri carries.
			newIntent.putExtra("output", Uri.parse(uriav.getPath()));

			newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());

			startActivityForResult(newIntent, 888888);

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });
			break;
		}

		case R.id.rotate: {

			// Turns the medium copy and the thumbnail 90 degrees and rewrites both, so an 864x576
			// medium copy becomes 576x864. pic.jpg itself is unchanged, so a later resize starts
			// again from the unrotated picture.
			Bitmap bm2 = BitmapFactory.decodeFile(uri_string + ".jpg");

			if (bm2 != null) {
				picture_width = bm2.getWidth();
				picture_height = bm2.getHeight();

				// rotate picture file
				Matrix matrix1 = new Matrix();
				matrix1.postRotate(90);

				Bitmap bm1_med = Bitmap.createBitmap(bm2, 0, 0, picture_width, picture_height, matrix1, true);

				Bitmap bm3 = BitmapFactory.decodeFile(uri_string + ".PNG");
				picture_width = bm3.getWidth();
				picture_height = bm3.getHeight();

				// rotate thumbnail file
				Bitmap bm1_thumb = Bitmap.createBitmap(bm3, 0, 0, picture_width, picture_height, matrix1, true);

				File file = new File(uri_string + ".jpg");
				OutputStream outStream = null;

				try {
					outStream = new FileOutputStream(file);
					try {
						bm1_med.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					} catch (Exception e) {
					}
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}

				File file_thumb = new File(uri_string + ".PNG");
				OutputStream outStream_thumb = null;

				try {
					outStream_thumb = new FileOutputStream(file_thumb);
					try {
						bm1_thumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream_thumb);
					} catch (Exception e) {
					}
					outStream_thumb.flush();
					outStream_thumb.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}

				bm2.recycle();
				bm3.recycle();

				// The same two-step reload as after the full editor.
				img_picture.setImageURI(Uri.parse(uri_string + ".kjpg"));
				img_picture.setImageURI(Uri.parse(uri_string + ".jpg"));
			}
			break;
		}

		case R.id.record_letter: {
			// Replacing pic.jpg in the path gives the note folder's letter.mp3, which is the file
			// the letter listeners look for.
			Intent recorder = new Intent(read_note_customize.this, AudioRecorder.class);
			try {
				noteDir.mkdirs();
			} catch (Exception e) {
			}
			recorder.putExtra("record_number", record_number);
			recorder.putExtra("path", uri_string.replace("pic.jpg", "letter.mp3"));
			recorder.putExtra("from", "letter");
			startActivity(recorder);
			finish();

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });

			break;
		}

		case R.id.record_word: {
			// The same substitution gives word.mp3, the file read by the word, first-letter and
			// picture listeners.
			Intent recorder = new Intent(read_note_customize.this, AudioRecorder.class);
			try {
				noteDir.mkdirs();
			} catch (Exception e) {
			}
			recorder.putExtra("record_number", record_number);
			recorder.putExtra("path", uri_string.replace("pic.jpg", "word.mp3"));
			recorder.putExtra("from", "word");
			startActivity(recorder);
			finish();

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });

			break;
		}

		case R.id.edit_word: {
			// Passes the texts now on screen: the capital letter and whichever word column is
			// displayed.
			Intent word_editor = new Intent(read_note_customize.this, edit.class);
			word_editor.putExtra("record_number", record_number);
			word_editor.putExtra("letter", letter.getText());
			word_editor.putExtra("word", word.getText());
			startActivity(word_editor);
			finish();

			ContentValues values = new ContentValues();
			values.put("use_defaults", "no");
			// update records
			db.update("tbl_settings", values, "_id=?", new String[] { "1" });
			break;
		}

		case R.id.del: {
			// The restart is started first, then every file in the note folder is deleted. The
			// folder delete after each file succeeds only once the folder is empty. A missing
			// folder makes listFiles return null, and the catch skips the loop. The word column is
			// then set back to the value in column 6.
			Intent note = new Intent(read_note_customize.this, read_note_customize.class);
			note.putExtra("record_number", record_number);
			startActivity(note);
			finish();

			File images = new File(Environment.getExternalStorageDirectory() + "/IRead/" + record_number + "/");
			File[] imagelist_del = images.listFiles();

			try {
				mFiles = new String[imagelist_del.length];
				for (int i = 0; i < imagelist_del.length; i++) {
					mFiles[i] = imagelist_del[i].getAbsolutePath();
					File ff = new File(mFiles[i]);
					ff.delete();
					images.delete();
				}
			} catch (Exception e) {
			}
			ContentValues values = new ContentValues();
			values.put("word", cur.getString(6));
			db.update("tbl_main", values, "_id=?", new String[] { extras.getString("record_number") });

			break;
		}

		}

		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored on every save, so any recreation keeps the copies already written, and a camera
		// or gallery result that arrives after it still knows where the picture came from.
		outState.putString("tilt_flag", "tilted");
		outState.putInt("currOrientation", currOrientation);
		outState.putString("picture_source", picture_source);
		outState.putBoolean("picture_from_gallery", picture_from_gallery);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listeners read cur until the activity ends, so the cursor and the database are
		// closed only here.
		cur.close();
		db.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of Back returns to the customize screen without a record number. Repeats
		// from a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent jj = new Intent(read_note_customize.this, customize.class);
			startActivity(jj);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only for an xlarge screen layout at medium (default), high or extra-high density; any
	 * other density, low for example, returns false. The context must be an Activity, because it
	 * is cast to one.
	 */
	public static boolean isTabletDevice(Context activityContext) {

		boolean device_xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

		if (device_xlarge) {
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity) activityContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return true;
			}

		}
		return false;
	}

}
