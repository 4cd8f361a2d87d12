/*
 * Covers the options screen: its start state, how each control writes tbl_settings at once, the
 * Save and Back routes to listing, and a missing sound setting.
 */
package com.belronor.ireademo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;

public class OptionsTest extends AppTest {

	static options open() {
		listing list = launch();
		shadowOf(list).clickMenuItem(R.id.settings);
		return next(list, options.class);
	}

	static boolean checked(options screen, int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	@Test
	public void settingsAreWrittenAndListingShowsThem() {
		options screen = open();
		// Seeded settings show no_defaults selected with both boxes clear.
		assertTrue(((RadioButton) screen.findViewById(R.id.no_defaults)).isChecked());
		assertFalse(checked(screen, R.id.check1));
		assertFalse(checked(screen, R.id.check2));

		screen.findViewById(R.id.use_defaults).performClick();
		screen.findViewById(R.id.check1).performClick();
		screen.findViewById(R.id.check2).performClick();
		// Each click writes its column at once, before Save is pressed.
		assertEquals("yes", query("SELECT use_defaults FROM tbl_settings"));
		// check1 selects level 2, and check2 writes extra1 "no".
		assertEquals("2", query("SELECT level FROM tbl_settings"));
		assertEquals("no", query("SELECT extra1 FROM tbl_settings"));

		screen.findViewById(R.id.button_save).performClick();
		// Back on listing, row A shows level 2 as "Aa".
		assertEquals("Aa", text(row(next(screen, listing.class), 0), R.id.letter));

		screen = open();
		// Reopening reads the stored values back into the controls.
		assertTrue(((RadioButton) screen.findViewById(R.id.use_defaults)).isChecked());
		assertTrue(checked(screen, R.id.check1));
		assertTrue(checked(screen, R.id.check2));

		screen.findViewById(R.id.no_defaults).performClick();
		screen.findViewById(R.id.check1).performClick();
		screen.findViewById(R.id.check2).performClick();
		assertEquals("no", query("SELECT use_defaults FROM tbl_settings"));
		// Clearing check1 returns level to 1.
		assertEquals("1", query("SELECT level FROM tbl_settings"));
		assertEquals("yes", query("SELECT extra1 FROM tbl_settings"));
	}

	@Test
	public void backOpensListing() {
		options screen = open();
		back(screen);
		next(screen, listing.class);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMissingSoundSettingCountsAsOn() {
		launch();
		// A NULL extra1 shows check2 clear, the same as "yes".
		setting("extra1", null);
		options screen = open();
		assertFalse(checked(screen, R.id.check2));
	}
}
