/*
 * Covers every way a note's picture is changed: camera, gallery, storage browser, the external
 * editor, the Samsung drawing editor, annotation and rotation. Each route is driven on letter A.
 * The test then checks the full picture, its medium copy and its thumbnail on disk, the width the
 * note shows, and that use_defaults has turned "no". The expected sizes keep each picture's sides
 * in proportion. The camera and gallery cases show when a picture is turned a quarter.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.aviary.android.feather.sdk.FeatherActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class PictureTest extends AppTest {

	/**
	 * The picture, medium copy and thumbnail of record 1, the note that customizeNote(0) opens.
	 */
	final File pic = noteFile(1, "pic.jpg");
	final File medium = noteFile(1, "pic.jpg.jpg");
	final File thumb = noteFile(1, "pic.jpg.PNG");

	static int shownWidth(Activity note) {
		// The width of the bitmap the note shows, compared with the medium copy's width.
		return ((BitmapDrawable) ((ImageView) note.findViewById(R.id.img_picture)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Takes a width x height photo in the orientation that the device has now; when recreated, the
	 * system recreates the note while the camera is open.
	 */
	read_note_customize takePhoto(int width, int height, boolean recreated) throws Exception {
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.capture_photo);
		// The camera is started for a result, so its intent is read from the result queue.
		IntentForResult camera = shadowOf(note).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write straight into the note's pic.jpg.
		assertEquals(pic, new File(output.getPath()).getCanonicalFile());
		if (recreated) {
			Bundle state = new Bundle();
			note.onSaveInstanceState(state);
			// A new instance built from the saved state must still know where the photo goes and
			// handle the result.
			note = Robolectric.buildActivity(read_note_customize.class, note.getIntent()).setup(state).get();
		}
		// Written only now, as the camera would write it, after the note started it.
		writeJpeg(pic, width, height);
		// Null data: the note finds the photo at the path it gave, not in the result.
		shadowOf(note).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return next(note, read_note_customize.class);
	}

	@Test
	public void photoInPortraitIsTurnedAndShown() throws Exception {
		read_note_customize note = takePhoto(800, 600, false);
		// In portrait the 800x600 photo is turned to 600x800. At 160 wide it becomes 160x213 (800
		// x 160 / 600 ≈ 213), and at 88 tall the thumbnail becomes 66x88.
		assertEquals("160x213", size(medium));
		assertEquals("66x88", size(thumb));
		assertEquals(160, shownWidth(note));
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
	}

	@Test
	public void photoInLandscapeKeepsItsSidesThoughTheNoteWasRecreated() throws Exception {
		// The landscape qualifier keeps the photo unturned.
		RuntimeEnvironment.setQualifiers("+land");
		takePhoto(800, 600, true);
		// 800x600 scaled by 0.24 gives 192x144, and 88 wide gives 88x66.
		assertEquals("192x144", size(medium));
		assertEquals("88x66", size(thumb));
	}

	/** Picks source from the gallery of the user's photos for the first letter. */
	read_note_customize pickFromGallery(File source) throws Exception {
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.select_picture_gallery);
		IntentForResult gallery = shadowOf(note).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The pick targets the shared image store on external storage.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		Uri picked = Uri.parse("content://gallery/photo/7");
		// A fake cursor answers the note's lookup of the picked URI with source's path, whatever
		// column is asked.
		shadowOf(note.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return source.getPath();
			}

			// Empty so the note can close the cursor after reading it.
			@Override
			public void close() {
			}
		});
		shadowOf(note).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// No next here: a failed read starts nothing, so callers take the next activity
		// themselves.
		return note;
	}

	@Test
	public void galleryPictureIsCopiedAndTurnedAsItsExifSays() throws Exception {
		File source = writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 600, 800);
		ExifInterface exif = new ExifInterface(source.getPath());
		// EXIF orientation 6 marks a picture to be turned a quarter clockwise for display.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		read_note_customize note = next(pickFromGallery(source), read_note_customize.class);
		// The copy is byte for byte, so the EXIF tag travels with it.
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(pic.toPath()));
		assertEquals("6", new ExifInterface(pic.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));
		// Following the tag, 600x800 is treated as 800x600. At 160 wide it becomes 160x120, and at
		// 88 tall the thumbnail becomes 117x88 (800 x 88 / 600 ≈ 117).
		assertEquals("160x120", size(medium));
		assertEquals("117x88", size(thumb));
		assertEquals(160, shownWidth(note));
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
	}

	@Test
	public void galleryPictureWithoutExifKeepsItsSides() throws Exception {
		next(pickFromGallery(writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), 600, 800)),
				read_note_customize.class);
		// Without the tag the sides stay as stored: 120x160 and 49x65.
		assertEquals("120x160", size(medium));
		assertEquals("49x65", size(thumb));
	}

	@Test
	public void galleryPictureThatCannotBeReadIsReported() throws Exception {
		// The cursor names a file that was never written.
		read_note_customize note = pickFromGallery(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg"));
		assertEquals("Picture missing from the Gallery, please check picture", ShadowToast.getTextOfLatestToast());
		// The note stays open and no copy is made.
		assertFalse(note.isFinishing());
		assertFalse(pic.exists());
	}

	static int position(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adapter items are the shown names, so folders are matched with their trailing "/".
			if (adapter.getItem(i).equals(name)) {
				return i;
			}
		}
		// Fails the test when name is not in the current folder listing.
		throw new AssertionError(name + " not listed");
	}

	static void choose(AndroidFileBrowser browser, String name) {
		int i = position(browser.getListAdapter(), name);
		browser.getListView().performItemClick(row(browser, i), i, i);
	}

	@Test
	public void pictureFromStorageIsCopiedAndScaled() throws Exception {
		File source = writeJpeg(new File(Environment.getExternalStorageDirectory(), "Pictures/cat.jpg"), 800, 600);
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.select_picture_sdcard);
		AndroidFileBrowser browser = next(note, AndroidFileBrowser.class);

		choose(browser, "Pictures/");
		// ".." returns to the storage root, where Pictures/ is listed again.
		choose(browser, "..");
		choose(browser, "Pictures/");
		// Inside Pictures the list holds ".." and cat.jpg.
		assertEquals(2, browser.getListAdapter().getCount());
		choose(browser, "cat.jpg");

		note = next(browser, read_note_customize.class);
		// The browser copies the file unchanged.
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(pic.toPath()));
		// 800x600 scaled by 0.24 gives 192x144, which is also the width shown.
		assertEquals("192x144", size(medium));
		assertEquals("88x66", size(thumb));
		assertEquals(192, shownWidth(note));
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
	}

	@Test
	public void backFromStorageReturnsToTheNote() {
		read_note_customize note = customizeNote(2);
		shadowOf(note).clickMenuItem(R.id.select_picture_sdcard);
		AndroidFileBrowser browser = next(note, AndroidFileBrowser.class);
		back(browser);
		assertEquals("C", text(next(browser, read_note_customize.class), R.id.letter1));
		// Back copies nothing.
		assertFalse(pic.exists());
	}

	/** Runs the photo editor stand-in that note asked for, and hands its result back. */
	static IntentForResult runEditor(read_note_customize note) {
		IntentForResult editor = shadowOf(note).getNextStartedActivityForResult();
		// The request must go to FeatherActivity by class name.
		assertEquals(FeatherActivity.class.getName(), editor.intent.getComponent().getClassName());
		FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class, editor.intent).setup().get();
		// The editor activity must report success before the note is given RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(feather).getResultCode());
		shadowOf(note).receiveResult(editor.intent, Activity.RESULT_OK, null);
		// The request is returned so callers can check its code.
		return editor;
	}

	@Test
	public void drawingElsewhereGoesThroughTheEditor() {
		read_note_customize note = customizeNote(0);
		// On the default build, draw goes to FeatherActivity rather than the drawing editor.
		shadowOf(note).clickMenuItem(R.id.draw);
		assertEquals(888889, runEditor(note).requestCode);

		next(note, read_note_customize.class);
		// After the editor round, the note's picture is 320x240.
		assertEquals("320x240", size(pic));
		assertTrue(medium.length() > 0 && thumb.length() > 0);
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
	}

	/** Draws a line across the middle of editor's canvas and saves it. */
	static read_note_customize drawAndSave(SPen_Example_SAMMEditor editor) {
		// The drawing view is the only child of the content frame.
		View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
		// Down at (10,120), move to (160,120), up at (300,120): one horizontal stroke along y =
		// 120.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 120, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 120, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 120, 0));
		shadowOf(editor).clickMenuItem(R.id.save);
		return next(editor, read_note_customize.class);
	}

	@Test
	public void drawingOnSamsungSavesTheStroke() {
		// The brand alone sends draw to the drawing editor.
		ShadowBuild.setBrand("samsung");
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.draw);
		note = drawAndSave(next(note, SPen_Example_SAMMEditor.class));

		Bitmap saved = BitmapFactory.decodeFile(pic.getPath());
		// The drawing is saved 320 wide.
		assertEquals(320, saved.getWidth());
		// The low byte of a pixel is its blue part. Under the black stroke it is dark, and 100
		// pixels above it the white background stays light.
		assertTrue("stroke", (saved.getPixel(150, 120) & 0xff) < 100);
		assertTrue("white", (saved.getPixel(150, 20) & 0xff) > 200);
		// The medium copy and thumbnail are rebuilt from the drawing: 192x144 and 88x66.
		assertEquals("192x144", size(medium));
		assertEquals("88x66", size(thumb));
		assertEquals(192, shownWidth(note));
	}

	@Test
	public void annotatingOnSamsungAndNexusOnly() {
		read_note_customize note = customizeNote(0);
		Menu menu = new RoboMenu(note);
		note.onCreateOptionsMenu(menu);
		// annot is hidden on the default build.
		assertFalse(menu.findItem(R.id.annot).isVisible());

		// This model shows it.
		ShadowBuild.setModel("Galaxy Nexus");
		note = customizeNote(0);
		menu = new RoboMenu(note);
		note.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.annot).isVisible());

		shadowOf(note).clickMenuItem(R.id.annot);
		// Choosing annot first writes the built-in 160x120 picture into pic.jpg.
		assertEquals("the built-in picture", "160x120", size(pic));
		SPen_annot editor = next(note, SPen_annot.class);
		String canvas = editor.getIntent().getStringExtra("spen_w") + "x" + editor.getIntent().getStringExtra("spen_h");
		// The canvas size is passed as strings, here 320x240, which SPen_annot parses.
		assertEquals("320x240", canvas);

		drawAndSave(editor);
		// Saving writes the scaled canvas, so pic.jpg takes its size.
		assertEquals(canvas, size(pic));
		assertEquals("192x144", size(medium));
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
	}

	@Test
	public void editedPictureRebuildsTheCopiesInPlace() throws Exception {
		writeJpeg(pic, 600, 400);
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.aviary);
		IntentForResult editor = runEditor(note);
		assertEquals(888888, editor.requestCode);
		// The editor's output is pic.jpg itself, so the edit replaces it in place.
		assertEquals(pic.getPath(), ((Uri) editor.intent.getParcelableExtra("output")).getPath());

		// 600x400 scaled by 0.32 gives 192x128. 88 wide gives 88x58, since 400 x 88 / 600 ≈ 58.7
		// comes out as 58.
		assertEquals("192x128", size(medium));
		assertEquals("88x58", size(thumb));
		assertEquals(192, shownWidth(note));
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
	}

	@Test
	public void cancelledEditOfAnUnreadablePictureKeepsTheNote() throws Exception {
		// An empty pic.jpg cannot be decoded.
		Files.write(pic.toPath(), new byte[0]);
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.aviary);
		IntentForResult editor = shadowOf(note).getNextStartedActivityForResult();
		shadowOf(note).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
		// A cancelled edit builds no medium copy.
		assertFalse(medium.exists());
	}

	@Test
	public void editingWithoutAPictureStartsFromTheBuiltInOne() {
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.aviary);
		runEditor(note);
		// With no pic.jpg, the built-in 160x120 picture is written first and the copies are built
		// from it.
		assertEquals("160x120", size(pic));
		assertEquals("192x144", size(medium));
	}

	@Test
	public void rotateTurnsBothCopiesAQuarter() throws Exception {
		// Matching copies are written first, so the rotation acts on known sizes.
		writeJpeg(pic, 800, 600);
		writeJpeg(medium, 192, 144);
		writeJpeg(thumb, 88, 66);
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.rotate);
		// A quarter turn swaps width and height of both copies.
		assertEquals("144x192", size(medium));
		assertEquals("66x88", size(thumb));
		// The note shows the turned medium copy.
		assertEquals(144, shownWidth(note));
	}
}
