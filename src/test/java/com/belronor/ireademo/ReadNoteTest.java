/*
 * Robolectric tests of the read_note screen, each reached by launching the listing, tapping a row
 * and taking the next started activity as read_note. The helpers come from AppTest; `players`
 * collects media players in creation order, so `play` can pick out the one a tap made. Tests
 * change settings, database rows or note files before calling open, so the next launch shows those
 * changes.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReadNoteTest extends AppTest {

	static read_note open(int position) {
		listing list = launch();
		tap(list, position);
		return next(list, read_note.class);
	}

	static int pictureResource(Activity note) {
		// Reads which resource the shown drawable was built from; a picture decoded from a note
		// file gives a value other than R.drawable.b, as the second test relies on.
		return shadowOf(((ImageView) note.findViewById(R.id.img_picture)).getDrawable()).getCreatedFromResId();
	}

	/** Taps view and returns the player that the tap made. */
	ShadowMediaPlayer play(Activity note, int id) {
		// The count before the click is also the index where the new player lands, given that
		// exactly one is added.
		int before = players.size();
		note.findViewById(id).performClick();
		assertEquals(before + 1, players.size());
		return players.get(before);
	}

	@Test
	public void showsTheLetterItsWordAndPicture() {
		read_note note = open(1);
		assertEquals("B", text(note, R.id.letter1));
		assertEquals("B", text(note, R.id.first_letter));
		assertEquals("ee", text(note, R.id.word));
		assertEquals(R.drawable.b, pictureResource(note));
		// At the default level the small-letter view is not shown.
		assertNotEquals(View.VISIBLE, note.findViewById(R.id.letter1_small).getVisibility());
	}

	@Test
	public void settingsAndOwnPictureShapeTheNote() throws Exception {
		// The edits below come after a first launch, so they are in place when open(1) launches
		// again.
		launch();
		setting("level", "2");
		// Row _id 2 is the note at list position 1, the one opened below.
		db().execSQL("UPDATE tbl_main SET word = 'ird' WHERE _id = 2");
		writeJpeg(noteFile(2, "pic.jpg"), 400, 300);
		writeJpeg(noteFile(2, "pic.jpg.jpg"), 120, 90);

		read_note note = open(1);
		assertEquals("b", text(note, R.id.letter1_small));
		assertEquals(View.VISIBLE, note.findViewById(R.id.letter1_small).getVisibility());
		assertEquals("b", text(note, R.id.first_letter));
		assertEquals("ird", text(note, R.id.word));
		assertNotEquals(R.drawable.b, pictureResource(note));

		// With use_defaults on, the built-in word and picture win over the edited row and files.
		setting("use_defaults", "yes");
		note = open(1);
		assertEquals("ee", text(note, R.id.word));
		assertEquals(R.drawable.b, pictureResource(note));
	}

	@Test
	public void tapsPlayTheLetterAndTheWord() {
		read_note note = open(0);
		ShadowMediaPlayer letter = play(note, R.id.letter1);
		assertEquals(raw(R.raw.a_letter), letter.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, letter.getState());
		// Each of these three views starts a fresh player with the word sound, not the letter
		// sound.
		for (int id : new int[] { R.id.first_letter, R.id.word, R.id.img_picture }) {
			ShadowMediaPlayer word = play(note, id);
			assertEquals(raw(R.raw.a_word), word.getDataSource());
			assertEquals(ShadowMediaPlayer.State.STARTED, word.getState());
		}
		// Completion releases the player, which the shadow reports as END.
		letter.invokeCompletionListener();
		assertEquals(ShadowMediaPlayer.State.END, letter.getState());
	}

	@Test
	public void soundOffPlaysNothing() {
		launch();
		// With extra1 set to no, players are still made with the right source but never started;
		// level 2 makes letter1_small visible so it can be tapped.
		setting("extra1", "no");
		setting("level", "2");
		read_note note = open(0);
		assertEquals(raw(R.raw.a_letter), play(note, R.id.letter1_small).getDataSource());
		assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		assertNotEquals(ShadowMediaPlayer.State.STARTED, play(note, R.id.word).getState());
	}

	@Test
	public void nextWrapsRandomStaysInRangeBackListsAgain() {
		// Position 7 is the last of eight notes, so next wraps to A and finishes this screen.
		read_note note = open(7);
		note.findViewById(R.id.next).performClick();
		read_note first = next(note, read_note.class);
		assertEquals("A", text(first, R.id.letter1));
		assertTrue(note.isFinishing());

		shadowOf(first).clickMenuItem(R.id.next);
		assertEquals("B", text(next(first, read_note.class), R.id.letter1));

		// Each click's intent is consumed here, so every pass checks a fresh random record within
		// 1 to 8.
		for (int i = 0; i < 20; i++) {
			note.findViewById(R.id.random).performClick();
			int record = Integer.parseInt(shadowOf(note).getNextStartedActivity().getStringExtra("record_number"));
			assertTrue(record >= 1 && record <= 8);
		}
		shadowOf(first).clickMenuItem(R.id.random);
		next(first, read_note.class);

		// Back leaves the note by starting the listing again.
		back(first);
		next(first, listing.class);
	}
}
