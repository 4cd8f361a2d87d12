/*
 * Covers the listing screen the app opens on: first-run seeding of letters and settings, how
 * settings and custom files change each row, the reset of missing sound ids, and where a tap or
 * the menu leads.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class ListingTest extends AppTest {

	static int pictureResource(View row) {
		// The shadow records which drawable resource the image was made from.
		return shadowOf(((ImageView) row.findViewById(R.id.img_picture)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstRunSeedsTheEightLettersAndOneSettingsRow() {
		listing list = launch();

		assertEquals(8, list.getListView().getAdapter().getCount());
		assertEquals("1", query("SELECT count(*) FROM tbl_settings"));
		View a = row(list, 0);
		assertEquals("A", text(a, R.id.letter));
		// At level 1, first_letter is upper case.
		assertEquals("A", text(a, R.id.first_letter));
		assertEquals("pple", text(a, R.id.word));
		// Records are numbered from 1, one per letter.
		assertEquals("1", text(a, R.id.record_number));
		assertEquals(R.drawable.a, pictureResource(a));
		View h = row(list, 7);
		assertEquals("H", text(h, R.id.letter));
		assertEquals("at", text(h, R.id.word));
		assertEquals("8", text(h, R.id.record_number));

		launch();
		// A second run adds no rows to tbl_main.
		assertEquals("second run seeds nothing", "8", query("SELECT count(*) FROM tbl_main"));
	}

	@Test
	public void settingsShapeTheRows() throws Exception {
		launch();
		// launch first so the seeded row exists to change.
		db().execSQL("UPDATE tbl_main SET word = 'nt' WHERE _id = 1");
		writeJpeg(noteFile(1, "pic.jpg"), 400, 300);
		writeJpeg(noteFile(1, "pic.jpg.jpg"), 120, 90);

		View a = row(launch(), 0);
		assertEquals("nt", text(a, R.id.word));
		// The row shows the 120-wide medium copy, not the 400-wide picture.
		assertEquals("the medium copy is shown", 120,
				((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_picture)).getDrawable()).getBitmap().getWidth());

		setting("level", "2");
		setting("use_defaults", "yes");
		// With use_defaults "yes" the custom word and picture are ignored.
		a = row(launch(), 0);
		assertEquals("Aa", text(a, R.id.letter));
		assertEquals("a", text(a, R.id.first_letter));
		assertEquals("pple", text(a, R.id.word));
		assertEquals(R.drawable.a, pictureResource(a));
	}

	@Test
	public void staleSoundIdsAreReset() {
		launch();
		// With the column emptied, the next launch writes the resource ids back.
		db().execSQL("UPDATE tbl_main SET audio_letter = NULL");

		launch();
		assertEquals(Integer.toString(R.raw.b_letter), query("SELECT audio_letter FROM tbl_main WHERE _id = 2"));
	}

	@Test
	public void tappingARowOpensThatLetter() {
		listing list = launch();
		tap(list, 2);

		read_note note = next(list, read_note.class);
		// Row 2 is record 3, the letter C.
		assertEquals("3", note.getIntent().getStringExtra("record_number"));
		assertEquals("C", text(note, R.id.letter1));
		// listing finishes when it opens a note.
		assertTrue(list.isFinishing());
	}

	@Test
	public void menuOpensSettingsAndCustomize() {
		listing list = launch();
		shadowOf(list).clickMenuItem(R.id.settings);
		next(list, options.class);
		// Opening settings ends listing.
		assertTrue(list.isFinishing());

		list = launch();
		shadowOf(list).clickMenuItem(R.id.customize);
		next(list, customize.class);
	}
}
