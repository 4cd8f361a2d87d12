/*
 * Covers the customize screen and the read_note_customize note it opens: the list of letters, its
 * menu, and what a note plays and where its buttons lead.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class CustomizeTest extends AppTest {

	static customize open() {
		listing list = launch();
		shadowOf(list).clickMenuItem(R.id.customize);
		return next(list, customize.class);
	}

	@Test
	public void listsTheLettersAndOpensOne() {
		launch();
		// launch first so the settings row exists; level 2 shows each letter in both cases.
		setting("level", "2");
		customize custom = open();
		// All eight seeded letters are listed.
		assertEquals(8, custom.getListView().getAdapter().getCount());
		View d = row(custom, 3);
		// Row 3 is D; at level 2, first_letter is lower case.
		assertEquals("Dd", text(d, R.id.letter));
		assertEquals("d", text(d, R.id.first_letter));
		assertEquals("og", text(d, R.id.word));
		assertEquals(R.drawable.d, ListingTest.pictureResource(d));

		tap(custom, 3);
		read_note_customize note = next(custom, read_note_customize.class);
		assertEquals("D", text(note, R.id.letter1));
		assertEquals("d", text(note, R.id.letter1_small));
		assertEquals("og", text(note, R.id.word));
	}

	@Test
	public void menuOpensSettingsAndCloses() {
		customize custom = open();
		shadowOf(custom).clickMenuItem(R.id.settings);
		next(custom, options.class);
		// Opening settings ends customize, so Back does not return to it.
		assertTrue(custom.isFinishing());

		custom = open();
		shadowOf(custom).clickMenuItem(R.id.close);
		next(custom, listing.class);
	}

	@Test
	public void noteReadsPlaysAndMovesOn() {
		// Position 7 is H, the last seeded letter.
		read_note_customize note = customizeNote(7);
		assertEquals("H", text(note, R.id.letter1));
		assertEquals("H", text(note, R.id.first_letter));
		assertEquals("at", text(note, R.id.word));
		assertEquals(R.drawable.h, ReadNoteTest.pictureResource(note));

		int before = players.size();
		note.findViewById(R.id.letter1).performClick();
		// Counting from before, the letter tap makes one player and the picture tap the next,
		// which plays the word.
		note.findViewById(R.id.img_picture).performClick();
		assertEquals(raw(R.raw.h_letter), players.get(before).getDataSource());
		assertEquals(raw(R.raw.h_word), players.get(before + 1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(before + 1).getState());

		note.findViewById(R.id.next).performClick();
		// next from H, the last letter, wraps round to A.
		read_note_customize first = next(note, read_note_customize.class);
		assertEquals("A", text(first, R.id.letter1));

		first.findViewById(R.id.random).performClick();
		// random's intent is taken here, so the save below is what next sees.
		int record = Integer.parseInt(shadowOf(first).getNextStartedActivity().getStringExtra("record_number"));
		// Any of the eight records may be chosen.
		assertTrue(record >= 1 && record <= 8);

		shadowOf(first).clickMenuItem(R.id.save);
		next(first, customize.class);

		// note's own next was taken earlier, so this sees the intent Back started.
		back(note);
		next(note, customize.class);
	}

	@Test
	public void soundOffPlaysNothingOnTheCustomNote() {
		launch();
		// check2 on the options screen writes this "no"; with it the player is made for the word
		// but is already released.
		setting("extra1", "no");
		read_note_customize note = customizeNote(0);
		note.findViewById(R.id.word).performClick();
		assertEquals(raw(R.raw.a_word), players.get(players.size() - 1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
	}
}
