/*
 * Computes the cover thumbnail size in pixels for the current screen, and also holds external
 * storage paths and a preference flag. For the cover size it picks a base size in dp from the
 * screen dimensions, then scales it by display density into a ScreenMetrics.
 */
package com.ralmetec.reader.gui.books;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public final class DisplayMetricsProvider {
	public static final String epubDirectory = String.valueOf(Environment.getExternalStorageDirectory().getPath()) + "/epub/hamtab";
	private static final String booksDirectory = String.valueOf(Environment.getExternalStorageDirectory().getPath()) + "/readerco/books";

	public final static ScreenMetrics getDisplaySettings(Context context) {
		Display d = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
		int maxWidth = d.getWidth();
		int pictureWidth2 = 84;
		float f = context.getResources().getDisplayMetrics().density;
		int pictureHeight2 = 98;
		// A screen of at least 800 by 700 in either orientation gets the larger base size; an 800
		// by 480 screen keeps 84 by 98.
		if (d.getWidth() >= 800 && d.getHeight() >= 700 || d.getWidth() >= 700 && d.getHeight() >= 800) {
			pictureWidth2 = 96;
			pictureHeight2 = 112;
		}
		// Rounds dp to pixels: at density 2.0, 84 becomes 84*2+0.5 = 168.5, which truncates to
		// 168.
		ScreenMetrics displaySettings = new ScreenMetrics((int) ((((float) pictureWidth2) * f) + 0.5f), (int) ((((float) pictureHeight2) * f) + 0.5f), maxWidth, f);
		return displaySettings;
	}

	public final static String getBooksDirectory() {
		File file = new File(booksDirectory);
		if (!file.exists()) {
			file.mkdir();
		}
		return booksDirectory;
	}
	
	public final static boolean isProblemFlagEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("problem_peh", false);
	}

}
