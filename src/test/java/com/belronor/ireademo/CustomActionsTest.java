/*
 * Covers the customize menu actions on a note: recording a letter or word sound, editing the word,
 * and deleting a note's own content. Each test reaches the note through customizeNote. It then
 * checks the database, the files in the note's folder, and what the created players were given.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaRecorder;

public class CustomActionsTest extends AppTest {

	/** Records the sound that item asks for on the first letter, and returns to the note. */
	static read_note_customize record(int item, String from, File sound) throws Exception {
		// Position 0 is the letter A, whose files are under IRead/1.
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(item);
		AudioRecorder recorder = next(note, AudioRecorder.class);
		// Canonical form makes the path comparable with the one noteFile built.
		assertEquals(sound, new File(recorder.getIntent().getStringExtra("path")).getCanonicalFile());
		assertTrue(text(recorder, R.id.from).contains(from));

		recorder.findViewById(R.id.start).performClick();
		// recorder is null until Start, so it is read only after the click.
		ShadowMediaRecorder microphone = shadowOf(recorder.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
		assertEquals(recorder.getIntent().getStringExtra("path"), microphone.getOutputPath());
		// The microphone writes the file as the device would.
		Files.write(sound.toPath(), new byte[] { 1, 2, 3 });

		recorder.findViewById(R.id.stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, microphone.getState());
		// Recording a sound switches use_defaults to "no", so the custom sound is used.
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
		return next(recorder, read_note_customize.class);
	}

	@Test
	public void recordedLetterIsPlayedByTheLetterTaps() throws Exception {
		File sound = noteFile(1, "letter.mp3");
		read_note_customize note = record(R.id.record_letter, "letter", sound);
		// The note still shows its letter after coming back from the recorder.
		assertEquals("A", text(note, R.id.letter1));

		note.findViewById(R.id.letter1).performClick();
		// A letter tap plays the recorded file instead of the built-in letter sound.
		assertEquals(file(sound), players.get(players.size() - 1).getDataSource());
		note.findViewById(R.id.word).performClick();
		// The word keeps its built-in sound, since only the letter was recorded.
		assertEquals(raw(R.raw.a_word), players.get(players.size() - 1).getDataSource());

		listing list = launch();
		tap(list, 0);
		// read_note, reached from listing, plays the same recorded letter.
		next(list, read_note.class).findViewById(R.id.letter1).performClick();
		assertEquals(file(sound), players.get(players.size() - 1).getDataSource());
	}

	@Test
	public void recordedWordIsPlayedUnlessDefaultsAreOn() throws Exception {
		File sound = noteFile(1, "word.mp3");
		read_note_customize note = record(R.id.record_word, "word", sound);
		// Here a tap on first_letter plays the recorded word sound.
		note.findViewById(R.id.first_letter).performClick();
		assertEquals(file(sound), players.get(players.size() - 1).getDataSource());

		setting("use_defaults", "yes");
		// With use_defaults set to "yes" the recorded word is no longer used.
		customizeNote(0).findViewById(R.id.word).performClick();
		assertEquals(raw(R.raw.a_word), players.get(players.size() - 1).getDataSource());
	}

	@Test
	public void backFromTheRecorderRecordsNothing() {
		// Position 1 is B, which the reopened note must show.
		read_note_customize note = customizeNote(1);
		shadowOf(note).clickMenuItem(R.id.record_letter);
		AudioRecorder recorder = next(note, AudioRecorder.class);
		back(recorder);
		// Back before Start never builds a recorder.
		assertEquals(null, recorder.recorder);
		assertEquals("B", text(next(recorder, read_note_customize.class), R.id.letter1));
	}

	@Test
	public void editedWordIsStoredWithoutItsFirstLetter() {
		read_note_customize note = customizeNote(0);
		shadowOf(note).clickMenuItem(R.id.edit_word);
		edit editor = next(note, edit.class);
		EditText box = (EditText) editor.findViewById(R.id.edit);
		assertEquals("Apple", box.getText().toString());

		box.setText("Ant");
		editor.findViewById(R.id.save).performClick();
		// The word is stored without its first letter, so "Ant" becomes "nt".
		assertEquals("nt", query("SELECT word FROM tbl_main WHERE _id = 1"));
		note = next(editor, read_note_customize.class);
		assertEquals("nt", text(note, R.id.word));

		shadowOf(note).clickMenuItem(R.id.edit_word);
		editor = next(note, edit.class);
		((EditText) editor.findViewById(R.id.edit)).setText("");
		editor.findViewById(R.id.save).performClick();
		// An empty entry is stored as an empty word.
		assertEquals("", query("SELECT word FROM tbl_main WHERE _id = 1"));
		next(editor, read_note_customize.class);
	}

	@Test
	public void deleteRemovesTheFilesAndResetsTheWord() throws Exception {
		// writeJpeg returns the file, so its parent is the note's folder.
		File dir = writeJpeg(noteFile(1, "pic.jpg"), 100, 80).getParentFile();
		writeJpeg(noteFile(1, "pic.jpg.jpg"), 100, 80);
		Files.write(noteFile(1, "letter.mp3").toPath(), new byte[] { 1 });
		// Launching first seeds tbl_main, so the UPDATE has a row to change.
		launch();
		db().execSQL("UPDATE tbl_main SET word = 'nt' WHERE _id = 1");

		read_note_customize note = customizeNote(0);
		assertEquals("nt", text(note, R.id.word));
		shadowOf(note).clickMenuItem(R.id.del);
		// The whole folder goes, with the picture, its copy and the sound.
		assertFalse(dir.exists());
		// The word returns to the seeded "pple".
		assertEquals("pple", query("SELECT word FROM tbl_main WHERE _id = 1"));

		note = next(note, read_note_customize.class);
		assertEquals("pple", text(note, R.id.word));
		// With its files gone, the note shows the built-in picture again.
		assertEquals(R.drawable.a, ReadNoteTest.pictureResource(note));
	}
}
