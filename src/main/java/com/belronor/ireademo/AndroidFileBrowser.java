/*
 * Lets the user walk external storage and pick a picture for a note. browse fills two parallel
 * lists, the File entries and the names the adapter shows, so one tapped position indexes both. A
 * folder tap calls browse again. A picture tap copies the file over the "path" extra and hands
 * control back to read_note_customize. The extras read in onCreate serve both that copy and the
 * Back key.
 */
package com.belronor.ireademo;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and files on external storage. A folder opens, ".." goes up, and a picture
 * is copied to the "path" extra (the note's pic.jpg); read_note_customize then builds its copies
 * from it, as the "sdcard" source. Back returns to the note unchanged.
 */
public class AndroidFileBrowser extends ListActivity {

	/**
	 * Browsing starts here, and ".." is never offered at this level, so the user cannot climb
	 * above it.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	/**
	 * Kept in the same order as the adapter's names; index 0 is the parent folder whenever ".." is
	 * shown.
	 */
	private final List<File> entries = new ArrayList<File>();
	private Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		extras = getIntent().getExtras();
		browse(root);
	}

	// Shows dir's folders and files by name, after ".." when dir is below the storage root.
	private void browse(File dir) {
		entries.clear();
		List<String> names = new ArrayList<String>();
		// File.equals compares paths, so coming back to root through getParentFile drops ".."
		// again.
		if (!dir.equals(root)) {
			entries.add(dir.getParentFile());
			names.add(getString(R.string.up));
		}
		// listFiles gives null when dir cannot be read, which leaves only ".." in the list.
		File[] files = dir.listFiles();
		if (files != null) {
			// File sorts by path name, so entries come in name order within the folder.
			Arrays.sort(files);
			for (File f : files) {
				entries.add(f);
				names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File chosen = entries.get(position);
		// A folder opens; otherwise the whole lower-cased name must end in one of the listed
		// picture extensions, and any other file does nothing on tap.
		if (chosen.isDirectory()) {
			browse(chosen);
		} else if (chosen.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
			try {
				// REPLACE_EXISTING overwrites a picture the note already has.
				Files.copy(chosen.toPath(), new File(extras.getString("path")).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				// On a failed copy the browser stays open and no note is started.
				return;
			}
			Intent pic = new Intent(AndroidFileBrowser.this, read_note_customize.class);
			pic.putExtra("record_number", extras.getString("record_number"));
			pic.putExtra("picture", "picture");
			pic.putExtra("from", "sdcard");
			startActivity(pic);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key acts, so auto-repeats do not start the note twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent jj = new Intent(AndroidFileBrowser.this, read_note_customize.class);
			jj.putExtra("record_number", extras.getString("record_number"));
			startActivity(jj);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
