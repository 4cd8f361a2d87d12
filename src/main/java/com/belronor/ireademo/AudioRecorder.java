/*
 * Records one sound for a note and returns to it. Start builds a MediaRecorder on the "path" extra
 * and swaps which button is enabled. Stop ends the recording. Stop and Back both go through
 * back_to_note, which releases any recorder and reopens the note for "record_number".
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Records the microphone to the "path" extra (letter.mp3 or word.mp3 of the note folder). Start
 * and Stop are the user's; Stop returns to read_note_customize for "record_number", and Back
 * returns there without recording.
 */
public class AudioRecorder extends Activity {

	/**
	 * Null until Start is pressed, which is how back_to_note knows whether there is anything to
	 * release.
	 */
	MediaRecorder recorder;
	private Bundle extras;
	private Button start_button, stop_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_recorder);

		extras = getIntent().getExtras();

		TextView from = (TextView) findViewById(R.id.from);
		// The "from" extra fills the recording string, so the screen names which sound is being
		// made.
		from.setText(getString(R.string.recording, extras.getString("from")));

		start_button = (Button) findViewById(R.id.start);
		stop_button = (Button) findViewById(R.id.stop);

		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recorder = new MediaRecorder();
				// MediaRecorder needs this order: source, then output format, then encoder and
				// file, then prepare before start.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setOutputFile(extras.getString("path"));
				try {
					recorder.prepare();
				} catch (IOException e) {
					Toast.makeText(AudioRecorder.this, e.getMessage(), Toast.LENGTH_LONG).show();
					// After a failed prepare the buttons stay as they were, so Start can be tried
					// again.
					return;
				}
				recorder.start();
				// Disabling Start keeps a second press from building another recorder over the
				// running one.
				start_button.setEnabled(false);
				stop_button.setEnabled(true);
			}
		});

		stop_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recorder.stop();
				back_to_note();
			}
		});
	}

	// Releases the recorder, if one was started, and opens the note again.
	private void back_to_note() {
		if (recorder != null) {
			recorder.release();
		}
		Intent note = new Intent(AudioRecorder.this, read_note_customize.class);
		note.putExtra("record_number", extras.getString("record_number"));
		startActivity(note);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back_to_note();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
