/*
 * Settings screen over the default shared preferences (lang, display_books_type, problem_peh,
 * incorrect_paranthes, saparate_char, viewpager_animation). The preference widgets store each
 * change themselves; SlideActivity compares its LanguageSettings snapshot in onResume and restarts
 * itself when the language or the shelf display type changed.
 */
package com.ralmetec.reader.gui.view;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.ralmetec.reader.R;
import com.ralmetec.reader.gui.feed.LanguageSettings;

public class PrefActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LanguageSettings.applyLanguage(this);
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
