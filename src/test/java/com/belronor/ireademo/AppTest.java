/*
 * Shared base for the app's Robolectric tests, which drive the real activities from listing
 * onward. device prepares storage and media players before each test. launch and next build each
 * screen from the intent the previous one sent, and tap, back, row and text act on those screens
 * as a user would. db, setting and query reach the app's SQLite database directly. noteFile,
 * writeJpeg and size work with the files in a note's folder.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app at listing and follows it from screen to screen, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The media players that the app created, in order. */
	protected final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void device() {
		// A mounted state lets the activities use external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a 500 ms duration and no preparation delay, so players can be
		// prepared on any file or resource.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Tests read the last entry to see which sound a tap played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static listing launch() {
		// setup takes the activity through create, start and resume, so its views and list are
		// filled.
		return Robolectric.buildActivity(listing.class).setup().get();
	}

	/** The activity that from started last, which must be a cls, brought up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Taking the intent removes it, so the next call on the same activity sees a different
		// start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test when the screen started is not of class cls.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void back(Activity activity) {
		// A new KeyEvent has repeat count 0, which the activities' Back handlers require.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static View row(ListActivity list, int position) {
		ListView lv = list.getListView();
		// A fresh view for that position, built without a recycled one.
		return lv.getAdapter().getView(position, null, lv);
	}

	static void tap(ListActivity list, int position) {
		// The position doubles as the id; this reaches onListItemClick as a real tap would.
		list.getListView().performItemClick(row(list, position), position, position);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** From listing through customize to read_note_customize for the letter at position. */
	static read_note_customize customizeNote(int position) {
		listing list = launch();
		shadowOf(list).clickMenuItem(R.id.customize);
		customize custom = next(list, customize.class);
		tap(custom, position);
		return next(custom, read_note_customize.class);
	}

	static SQLiteDatabase db() {
		// openOrCreate makes an empty database if the app has not run yet, so tests call launch
		// before touching the tables.
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("ireademo.db", Context.MODE_PRIVATE, null);
	}

	static void setting(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Only row 1 is changed; the first run seeds a single settings row.
		db().update("tbl_settings", values, "_id=?", new String[] { "1" });
	}

	static String query(String sql) {
		try (Cursor cur = db().rawQuery(sql, null)) {
			cur.moveToFirst();
			// Returns the first column of the first row, so the query must match at least one row.
			return cur.getString(0);
		}
	}

	static File noteFile(int record, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "IRead/" + record);
		// The folder is created, but the file itself is not.
		dir.mkdirs();
		return new File(dir, name);
	}

	static File writeJpeg(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// One solid colour keeps pixels predictable after JPEG compression.
		bm.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Width and height of the picture in file. */
	static String size(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		return options.outWidth + "x" + options.outHeight;
	}

	static DataSource raw(int id) {
		// The resource id goes into the URI as a number, the form compared with a player's data
		// source.
		return DataSource.toDataSource("android.resource://com.belronor.ireademo/" + id);
	}

	static DataSource file(File file) {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
	}
}
