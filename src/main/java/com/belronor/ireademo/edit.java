/*
 * Lets the user retype the word of one tbl_main row and saves it. onCreate fills the box with the
 * letter and word from the intent extras. The save click stores everything after the first
 * character as the word of the row whose _id is the record_number extra. It then closes the
 * database and returns to read_note_customize for the same record.
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class edit extends Activity {
	private SQLiteDatabase db;
	private EditText edit_box;
	private Button save_button;
	private Editable full_word;
	private String little_word;
	private Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_word);

		// The starting intent must carry the letter, word and record_number extras.
		extras = getIntent().getExtras();

		db=openOrCreateDatabase("ireademo.db", SQLiteDatabase.CREATE_IF_NECESSARY, null); 

		edit_box = (EditText) findViewById(R.id.edit);

		edit_box.setText(extras.getString("letter")+extras.getString("word"));

		save_button = (Button) findViewById(R.id.save);

		save_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				full_word= edit_box.getText();
				// This assumes the first character is still the letter. An empty box stores an
				// empty word.
				little_word= full_word.toString().substring(Math.min(1, full_word.length())); // Removes the first letter 

				ContentValues values = new ContentValues();
				values.put("word", little_word);
				// E.g. a box holding "Ball" saves "all"; if record_number matches no row, nothing
				// changes.
				db.update("tbl_main", values, "_id=?", new String[] {extras.getString("record_number")});
				db.close();
				
				Intent note = new Intent(edit.this, read_note_customize.class);
				note.putExtra("record_number", extras.getString("record_number"));
				startActivity(note);
				finish();

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Save has closed the database already; Back leaves it open.
		if (db.isOpen()) {
			db.close();
		}
	}

}
