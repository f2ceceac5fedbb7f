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
	public static final String epubDirectory = Environment.getExternalStorageDirectory().getPath() + "/epub/hamtab";
	private static final String booksDirectory = Environment.getExternalStorageDirectory().getPath() + "/readerco/books";

	public final static ScreenMetrics getDisplaySettings(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int maxWidth = display.getWidth();
		int pictureWidth = 84;
		float density = context.getResources().getDisplayMetrics().density;
		int pictureHeight = 98;
		// A screen of at least 800 by 700 in either orientation gets the larger base size; an 800
		// by 480 screen keeps 84 by 98.
		if (display.getWidth() >= 800 && display.getHeight() >= 700 || display.getWidth() >= 700 && display.getHeight() >= 800) {
			pictureWidth = 96;
			pictureHeight = 112;
		}
		// Rounds dp to pixels: at density 2.0, 84 becomes 84*2+0.5 = 168.5, which truncates to
		// 168.
		return new ScreenMetrics((int) (pictureWidth * density + 0.5f), (int) (pictureHeight * density + 0.5f), maxWidth, density);
	}

	public final static String getBooksDirectory() {
		File file = new File(booksDirectory);
		if (!file.exists()) {
			file.mkdir();
		}
		return booksDirectory;
	}
	
	public final static boolean isLetterShapingFixEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("problem_peh", false);
	}

}
