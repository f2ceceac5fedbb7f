/*
 * Loads the reader's display settings from the private preferences file last_config.xml into
 * fields exposed through getters. A missing size key marks a first run: defaults are written to
 * the file, and padding becomes a tenth of the display width. Otherwise each field is read back,
 * with a fallback for any missing key. Keys are used exactly as stored, for example lieSpace and
 * screen_orintation, so renaming one would lose saved values.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.ralmetec.reader.R;

public final class ReaderSettings {
	
	private Context context;
	private int fontSize;
	/**
	 * The field defaults are the values written on first run, so the first session reads them as
	 * later ones do.
	 */
	private int themeSpinnerPosition = 0;
	/**
	 * Has no initializer, so it stays 0 on a first run, which matches the stored 0.
	 */
	private int fontPosition;
	private int padding = 30;
	private float lineSpace = 1.5f;
	private String fontName = "Default";
	private boolean justify = true;
	private boolean separateChars = false;
	/**
	 * Static, so every new instance overwrites it with the resource value; it is also the fallback
	 * when the size key is missing.
	 */
	private static int defaultFontSize;
	private boolean checkBoxAuto = true;
	/**
	 * Like fontPosition, it stays 0 on a first run and matches the stored value.
	 */
	private int screenOrientation;
	private float screenLight;
	private SharedPreferences prefs;
	
	public ReaderSettings(Context context) {
	
		this.context = context;
		
		// Integer.parseInt throws NumberFormatException if the font_size resource is not a plain
		// integer.
		defaultFontSize = Integer.parseInt(context.getString(R.string.font_size));
		fontSize = defaultFontSize;
		screenLight = -1;

		prefs = context.getSharedPreferences("last_config.xml",
				Context.MODE_PRIVATE);

		// Only the size key is tested, so a file that has other keys but no size is rewritten with
		// defaults as if this were a first run.
		if (!prefs.contains("size")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("fontPosition", 0);
			edit.putInt("screen_orintation", 0);
			edit.putFloat("screen_light", -1);
			edit.putInt("size", defaultFontSize);
			edit.putInt("themeSpinnerPosition", 0);
			edit.putString("font", "Default");
			// For example, a display 720 pixels wide gives a padding of 72, which replaces the
			// field default of 30.
			padding = ((WindowManager) context.getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/10;
			edit.putInt("padding", padding);
			edit.putFloat("lieSpace", 1.5f);
			edit.putBoolean("isJustify", true);
			edit.putBoolean("isSeperateChar", false);
			edit.putBoolean("mCheckBoxAuto", true);
			// On first run only padding is copied into the fields; the others keep their
			// initializers, which equal the stored values.
			edit.commit();

		} else {
			fontPosition = prefs.getInt("fontPosition", 0);
			themeSpinnerPosition = prefs.getInt("themeSpinnerPosition", 0);
			fontSize = prefs.getInt("size", defaultFontSize);
			screenOrientation = prefs.getInt("screen_orintation", 0);
			screenLight = prefs.getFloat("screen_light", -1);
			// A missing padding key falls back to 20, not to the initializer's 30 or the
			// width-based first-run value.
			padding = prefs.getInt("padding", 20);
			fontName = prefs.getString("font", "Default");
			lineSpace = prefs.getFloat("lieSpace", 1.5f);
			justify = prefs.getBoolean("isJustify", true);
			separateChars = prefs.getBoolean("isSeperateChar", false);
			checkBoxAuto = prefs.getBoolean("mCheckBoxAuto", true);
		}
	}
	
	public final int getFontSize() {
		return fontSize;
	}
	
	public final int getFontPosition() {
		return fontPosition;
	}

	public final int getPadding() {
		return padding;
	}

	public final float getLineSpace() {
		return lineSpace;
	}

	public final float getScreenLight() {
		return screenLight;
	}

	public final int getScreenOrientation() {
		return screenOrientation;
	}

	public final int getThemeSpinnerPosition() {
		return themeSpinnerPosition;
	}

	public final boolean isJustify() {
		return justify;
	}

	public final boolean isSeperateChar() {
		return separateChars;
	}

	public final boolean isCheckBoxAuto() {
		return checkBoxAuto;
	}
	
	@Override
	public final String toString() {
		return "[ReaderSettings] size " + fontSize
				+ " padding: " + padding
				+ " fontname:" + fontName
				+ " lieSpace: " + lineSpace
				+ " themeSpinnerPosition: " + themeSpinnerPosition
				+ " isJustify: " + justify
				+ " isSeperateChar: " + separateChars
				+ " screenOrintaion: " + screenOrientation
				+ " screenLight: " + screenLight
				+ " fontPosition: " + fontPosition 
				+ " mCheckBoxAuto: " + checkBoxAuto;
	}
}
