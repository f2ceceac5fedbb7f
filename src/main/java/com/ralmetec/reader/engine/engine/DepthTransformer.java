package com.ralmetec.reader.engine.engine;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class DepthTransformer implements ViewPager.PageTransformer {
	private static float minScale = 0.75F;

	/**
	 * position is 0 for the centred page and -1 or 1 one full page away. A page on the left side
	 * slides as usual; a page on the right side stays in place behind it, fading out and shrinking
	 * towards minScale as it moves away.
	 */
	public final void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if (position < -1.0F) {
			view.setAlpha(0.0F);
		} else if (position <= 0.0F) {
			view.setAlpha(1.0F);
			view.setTranslationX(0.0F);
			view.setScaleX(1.0F);
			view.setScaleY(1.0F);
		} else if (position <= 1.0F) {
			view.setAlpha(1.0F - position);
			// Cancels the pager's own slide so the page stays under the one coming in.
			view.setTranslationX((float) pageWidth * -position);
			// Scale runs from 1 at the centre down to minScale one full page away.
			float scaleFactor = minScale + (1.0F - minScale) * (1.0F - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else {
			view.setAlpha(0.0F);
		}
	}
}
