/*
 * applyLanguage switches the app's locale to the "lang" preference (default "fa") when it differs
 * from the current configuration's language. It sets the JVM default and updates the Resources
 * configuration. The instance methods work as a pair: loadPreferences snapshots "lang" and
 * "display_books_type", and preferencesChanged compares the current values with that snapshot.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LanguageSettings {
    private String language;
    private String displayBooksType;
    public static void applyLanguage(Context context) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        String language =preferences.getString("lang", "fa");
        
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        
        String defaultLanguage=configuration.locale.getLanguage();
        System.out.println("### [Language] set language: "+language+" defaultLang:"+defaultLanguage);
        
		// For example, lang "en" with a configuration language of "fa" applies Locale("en"); lang
		// "fa" on a "fa" configuration changes nothing.
		if(!"".equals(language) && !defaultLanguage.equals(language)){
			Locale locale=new Locale(language.toLowerCase());

			Locale.setDefault(locale);
			configuration.locale=locale;

			DisplayMetrics metrics = resources.getDisplayMetrics();
			resources.updateConfiguration(configuration,metrics);
		}

    }
    
    public final void loadPreferences(Context context){
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);

		// Without a "lang" key the fields keep their earlier values, which are null before any
		// load.
		if(preferences.contains("lang")){
			language=preferences.getString("lang","fa");
			displayBooksType=preferences.getString("display_books_type","Shelf");
		}
    }
    
    public final boolean preferencesChanged(Context context){
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);

		// With no "lang" key this reports false, even if display_books_type changed.
		if(preferences.contains("lang")){
			String newLanguage =preferences.getString("lang","fa");
			String newDisplayBooksType=preferences.getString("display_books_type","Shelf");
			// If nothing was loaded before, the fields are null and equals(null) is false, so any
			// stored lang counts as a change.
			boolean preferencesChanged=!newLanguage.equals(language)
										|| !newDisplayBooksType.equals(displayBooksType);
			
			return preferencesChanged;
		}
		
		return false;
    }
}
