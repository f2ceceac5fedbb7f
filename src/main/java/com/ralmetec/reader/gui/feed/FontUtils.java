/*
 * Loads a typeface from the app's assets and applies it to a TextView or Button, with anti-alias
 * and subpixel text flags; other views are left unchanged.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class FontUtils {
	
	public static void applyFont(View view, String fontFileName,
			Context context) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
					fontFileName);
			textView.setTypeface(myTypeface);
			// setFlags replaces every existing paint flag with just these two.
			textView.getPaint().setFlags(
					TextPaint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		}
		if (view instanceof Button) {
			Button button = (Button) view;
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
					fontFileName);
			button.setTypeface(myTypeface);
			button.getPaint().setFlags(
					TextPaint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}
}
