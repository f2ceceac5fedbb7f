package com.ralmetec.reader.engine.engine;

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
        // 4 is INVISIBLE and 0 is VISIBLE: the spinner is hidden and the pager shown before the
        // new adapter is set.
        this.chapterThread.activity.progressBar.setVisibility(4);
        this.chapterThread.activity.pager.setVisibility(0);
        this.chapterThread.activity.pager.setAdapter(this.adapter);
        this.adapter.jumpToPage(this.position);
        // Cleared last, so the page change listener ignores edge pages until the adapter is shown.
        this.chapterThread.activity.loading = false;
    }
}
