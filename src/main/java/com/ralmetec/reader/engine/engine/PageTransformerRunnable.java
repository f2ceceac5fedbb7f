/*
 * Runs on the UI thread after PostLoadRunnable, which has already created pageChangeListener, and
 * attaches that listener to the pager. It then picks a page transformer from the
 * viewpager_animation preference and calls reloadPages.
 */
package com.ralmetec.reader.engine.engine;

import android.preference.PreferenceManager;

final class PageTransformerRunnable implements Runnable {

    final BookLoadThread loadThread;

    PageTransformerRunnable(BookLoadThread thread) {
        this.loadThread = thread;
    }

    public final void run() {
        this.loadThread.activity.pager.setOnPageChangeListener(this.loadThread.activity.pageChangeListener);
        String option = PreferenceManager.getDefaultSharedPreferences(this.loadThread.activity.getApplicationContext()).getString("viewpager_animation", "");
        // "Zoom out" selects ZoomOutTransformer. "Depth", "Flip" and the default empty string all
        // select DepthTransformer, and any other value leaves the transformer unchanged.
        if (option.equals("Zoom out")) {
            this.loadThread.activity.pager.setPageTransformer(true, new ZoomOutTransformer());
        } else if (option.equals("Depth") || option.equals("")) {
            this.loadThread.activity.pager.setPageTransformer(true, new DepthTransformer());
        } else if (option.equals("Flip") || option.equals("")) {
            this.loadThread.activity.pager.setPageTransformer(true, new DepthTransformer());
        }
        ReaderActivity.reloadPages(this.loadThread.activity);
    }
}
