package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.parser.TextPart;

/**
 * Loads one page's text range off the UI thread, then posts a new adapter back through the
 * activity handler. Built from a PageChangeListener, it instead lays out the neighbouring range
 * that listener has already loaded at a pager edge.
 */
final class PageLoadThread extends Thread {
    private final int pageIndex;
    private final int targetPosition;
    final ReaderActivity activity;

    final PageChangeListener pageChangeListener;
    private final TextPart pageContent;

    PageLoadThread(ReaderActivity activity, int pageIndex, int targetPosition) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.targetPosition = targetPosition;
        this.pageChangeListener = null;
        this.pageContent = null;
    }

    PageLoadThread(PageChangeListener listener, TextPart content) {
        this.activity = listener.runnable.loadThread.activity;
        this.pageIndex = -1;
        this.targetPosition = -1;
        this.pageChangeListener = listener;
        this.pageContent = content;
    }

    @Override
    public final void run() {
        if (this.pageChangeListener != null) {
            loadNeighbour();
            return;
        }
        TextPart textPart;
        int shownIndex = this.activity.book.readerInfoPos;
        try {
            // The book's current page is set before loading; if loading fails it goes back to
            // the page still shown.
            this.activity.book.readerInfoPos = this.pageIndex;
            PageRange range = this.activity.pageRanges.get(this.activity.book.readerInfoPos);
            textPart = ReaderActivity.loadChapter(this.activity, range.start, range.end);
        }
        catch (Exception ex) {
            // On failure no adapter is posted: the pages shown before come back.
            ex.printStackTrace();
            this.activity.book.readerInfoPos = shownIndex;
            this.activity.handler.post(() -> ReaderActivity.showPages(this.activity));
            return;
        }
        // These flags tell the adapter whether there is no previous or next page range.
        boolean startReached = this.pageIndex <= 0;
        boolean endReached = this.pageIndex >= this.activity.pageRanges.size() - 1;
        this.activity.loading=true;
        PageAdapter pageAdapter = new PageAdapter(this.activity.getApplicationContext(), textPart, startReached, endReached, this.activity.fontSize, this.activity.typeface, this.activity.padding, this.activity.lineSpacingValue, this.activity.pager, this.activity.book, this.activity.callback, this.activity.colorScheme, new DisplayOptions(this.activity.justify, this.activity.separateChars, this.activity.book, this.activity.separateCharPref));
        this.activity.handler.post(new PageLoadedRunnable(this, pageAdapter, this.targetPosition));
    }

    /**
     * Builds the new adapter off the UI thread, passing -1 as the position argument.
     */
    private void loadNeighbour() {
        long begin = System.nanoTime();
        PageAdapter adapter = new PageAdapter(this.pageChangeListener.runnable.loadThread.activity.getApplicationContext(), this.pageContent, this.pageChangeListener.prepended, this.pageChangeListener.atFirstPage, this.pageChangeListener.atLastPage, this.pageChangeListener.runnable.loadThread.activity.fontSize, this.pageChangeListener.runnable.loadThread.activity.typeface, this.pageChangeListener.runnable.loadThread.activity.padding, this.pageChangeListener.runnable.loadThread.activity.lineSpacingValue, this.pageChangeListener.runnable.loadThread.activity.pager, -1, this.pageChangeListener.runnable.loadThread.activity.book, this.pageChangeListener.runnable.loadThread.activity.callback, this.pageChangeListener.runnable.loadThread.activity.colorScheme, new DisplayOptions(this.pageChangeListener.runnable.loadThread.activity.justify, this.pageChangeListener.runnable.loadThread.activity.separateChars, this.pageChangeListener.runnable.loadThread.activity.book, this.pageChangeListener.runnable.loadThread.activity.separateCharPref));
        // wait until at least 500 ms have passed since the start
        long delta = 500 - ((System.nanoTime() - begin) / 1000000);
        if (delta > 0) {
            try {
                Thread.sleep(delta);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The adapter has to be set from the UI thread, so it is posted to the handler.
        this.pageChangeListener.runnable.loadThread.activity.handler.post(new SetAdapterRunnable(this, adapter));
    }
}
