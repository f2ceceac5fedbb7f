/*
 * Page transformer that shrinks and fades pages as they move away from the center during a swipe.
 */
package com.ralmetec.reader.engine.engine;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ZoomOutTransformer implements ViewPager.PageTransformer {
	private static float minScale = 0.85F;
	private static float minAlpha = 0.5F;

	public final void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		// Pages more than one page width to either side are hidden.
		if (position < -1.0F) {
			view.setAlpha(0.0F);
		} else if (position <= 1.0F) {
			// position is the page's offset from center in page widths. At 0.1 the scale is 0.9,
			// and from 0.15 outward it stays at minScale, 0.85.
			float scaleFactor = Math.max(minScale, 1.0F - Math.abs(position));
			float vertMargin = (float) pageHeight * (1.0F - scaleFactor) / 2.0F;
			float horzMargin = (float) pageWidth * (1.0F - scaleFactor) / 2.0F;
			if (position < 0.0F) {
				// Shifts the shrunken page back toward the center so it stays close to its
				// neighbor.
				view.setTranslationX(horzMargin - vertMargin / 2.0F);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2.0F);
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			// Maps scale 0.85 to 1 onto alpha 0.5 to 1; for example, scale 0.9 gives 0.5 + 0.333 ×
			// 0.5 ≈ 0.67.
			view.setAlpha(minAlpha
					+ (scaleFactor - minScale) / (1.0F - minScale)
					* (1.0F - minAlpha));
		} else {
			view.setAlpha(0.0F);
		}
	}
}
