/*
 * Installs a rebuilt page adapter on the pager and jumps to the page at the same relative position
 * as before, because the new page count can differ from the old one.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

final class ApplyScaledAdapterRunnable implements Runnable {
    final PageReloadThread loader;

    ApplyScaledAdapterRunnable(PageReloadThread loader, PageAdapter adapter, int numerator, int denominator) {
        this.loader = loader;
        this.adapter = adapter;
        this.scaleNumerator = numerator;
        this.scaleDenominator = denominator;
    }

    @Override
    public final void run() {
        this.loader.activity.pager.setAdapter(this.adapter);
        this.loader.activity.progressBar.setVisibility(View.INVISIBLE);
        this.loader.activity.pager.setVisibility(View.VISIBLE);
		// Keeps the position proportional: old page 3 of 10, in a new adapter with 25 pages, gives
		// 3 * 25 / 10 = 7.5, which rounds to page 8.
		float round = Math.round((float) (scaleNumerator * this.adapter.getPageCount())
				/ scaleDenominator);
		this.adapter.jumpToPage((int) round);
    }

    private final PageAdapter adapter;
    private final int scaleNumerator;
    private final int scaleDenominator;
}
