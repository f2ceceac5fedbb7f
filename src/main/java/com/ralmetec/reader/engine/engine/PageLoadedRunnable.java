/*
 * Posted through the activity's handler by PageLoadThread once an adapter is built. It shows the
 * pager and attaches the adapter, then opens the page holding the target text offset and clears
 * the loading flag the thread had set.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

final class PageLoadedRunnable
implements Runnable {
    private final int position;
    private final PageAdapter pageAdapter;
    final PageLoadThread loader;

    PageLoadedRunnable(PageLoadThread loader, PageAdapter pageAdapter, int position) {
        this.loader = loader;
        this.pageAdapter = pageAdapter;
        this.position = position;
    }

    @Override
    public final void run() {
        // The progress bar is hidden and the pager shown before the adapter is attached.
        this.loader.activity.progressBar.setVisibility(View.INVISIBLE);
        this.loader.activity.pager.setVisibility(View.VISIBLE);
        this.loader.activity.pager.setAdapter(this.pageAdapter);
        // position is a text offset; getPageIndexForOffset maps it to a page index.
        int n = this.pageAdapter.getPageIndexForOffset(this.position);
        this.pageAdapter.setCurrentPage(n);
        this.loader.activity.loading=false;
    }
}
