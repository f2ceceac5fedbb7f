/*
 * Runs on the UI thread after ChapterOpenThread has built a PageAdapter. It installs the adapter
 * in the pager, jumps to the page found for the search, and clears loading.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

final class ChapterShowRunnable implements Runnable {

    private final PageAdapter adapter;
    final ChapterOpenThread chapterThread;
    private final int position;

    ChapterShowRunnable(ChapterOpenThread thread, PageAdapter adapter, int position) {
        this.chapterThread = thread;
        this.adapter = adapter;
        this.position = position;
    }

    public final void run() {
        // The spinner is hidden and the pager shown before the new adapter is set.
        this.chapterThread.activity.progressBar.setVisibility(View.INVISIBLE);
        this.chapterThread.activity.pager.setVisibility(View.VISIBLE);
        this.chapterThread.activity.pager.setAdapter(this.adapter);
        this.adapter.jumpToPage(this.position);
        // Cleared last, so any onPageSelected call made during setAdapter or jumpToPage still sees
        // loading and loads no neighbouring range.
        this.chapterThread.activity.loading = false;
    }
}
