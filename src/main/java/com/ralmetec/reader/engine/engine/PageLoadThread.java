package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.parser.TextPart;

/**
 * Loads one page's text range off the UI thread, then posts a new adapter back through the
 * activity handler.
 */
final class PageLoadThread extends Thread {
    private final int pageIndex;
    private final int targetPosition;
    final ReaderActivity activity;

    PageLoadThread(ReaderActivity activity, int pageIndex, int targetPosition) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.targetPosition = targetPosition;
    }

    @Override
    public final void run() {
        TextPart textPart;
        try {
            // The book's current page is set before loading, so it already holds the requested
            // index even if loading fails.
            this.activity.book.page = this.pageIndex;
            PageRange range = (PageRange) this.activity.pageRanges.get(this.activity.book.page);
            textPart = ReaderActivity.access$3100(this.activity, range.start, range.end);
        }
        catch (Exception ex) {
            // On failure nothing is posted, so the progress bar and pageLoading stay as they were.
            ex.printStackTrace();
            return;
        }
        // These flags tell the adapter whether there is no previous or next page range.
        boolean startReached = this.pageIndex <= 0;
        boolean endReached = this.pageIndex >= this.activity.pageRanges.size() - 1;
        this.activity.pageLoading=true;
        PageAdapter pageAdapter = new PageAdapter(this.activity.getApplicationContext(), textPart, startReached, endReached, this.activity.fontSize, this.activity.typeface, this.activity.padding, this.activity.lineSpacing, this.activity.pager, this.activity.book, this.activity.callback, this.activity.colorScheme, new DisplayOptions(this.activity.justify, this.activity.separateChars, this.activity.book, this.activity.separateCharPref));
        this.activity.handler.post(new PageLoadedRunnable(this, pageAdapter, this.targetPosition));
    }
}
