/*
 * Applies the language stored under the "lang" preference, which defaults to "fa", to the app's
 * resources at startup, and keeps the chosen locale in currentLocale.
 */
package com.ralmetec.reader;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class MyApplication extends Application {

	/**
	 * Stays null unless onCreate switched the locale.
	 */
	public Locale currentLocale;

	public MyApplication() {
		currentLocale = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs; the locale set in onCreate is not applied again here.
		System.out.println("### [Application] onConfigurationChanged " + currentLocale);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Configuration config = getBaseContext().getResources().getConfiguration();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String lang = prefs.getString("lang", "fa");

		//config.locale: The current locale.
		String defaultLang = config.locale.getLanguage();

		System.out.println("### [Application] lang: " + lang + " defaultLang: " + defaultLang);

		// apply the saved language when it differs from the device locale
		if (!"".equals(lang) && !defaultLang.equals(lang)) {
			currentLocale = new Locale(lang);
			Locale.setDefault(currentLocale);
			config.locale = currentLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}
}
