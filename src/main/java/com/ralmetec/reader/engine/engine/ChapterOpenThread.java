package com.ralmetec.reader.engine.engine;

import java.security.GeneralSecurityException;

import com.ralmetec.reader.engine.TextPosition;
import com.ralmetec.reader.engine.parser.TextPart;

final class ChapterOpenThread extends Thread {

    final ReaderActivity activity;
    private final int pageIndex;
    private final String query;
    private final int startPos;
    private final int rangeStart;

    ChapterOpenThread(ReaderActivity activity, int pageIndex, String query, int startPos, int rangeStart) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.query = query;
        this.startPos = startPos;
        this.rangeStart = rangeStart;
    }

    /**
     * Opens the page range at pageIndex off the UI thread, finds the page holding startPos in the
     * range that begins at rangeStart, then posts the result.
     */
    public final void run() {
        TextPart part;
        int shownIndex = this.activity.book.readerInfoPos;
        try {
            // readerInfoPos is set before the lookup; if loading fails it goes back to the range
            // still shown, whose pages come back.
            this.activity.book.readerInfoPos = this.pageIndex;
            PageRange range = this.activity.pageRanges.get(this.activity.book.readerInfoPos);
            part = ReaderActivity.loadChapter(this.activity, range.start, range.end);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.book.readerInfoPos = shownIndex;
            this.activity.handler.post(() -> ReaderActivity.showPages(this.activity));
            return;
        }
        boolean atFirstPage = this.pageIndex <= 0;
        boolean atLastPage = this.pageIndex >= this.activity.pageRanges.size() - 1;
        // loading stays true until ChapterShowRunnable, or showPages after a failure, clears it.
        this.activity.loading = true;
        PageAdapter adapter = new PageAdapter(this.activity.getApplicationContext(), part, atFirstPage, atLastPage, this.activity.fontSize, this.activity.typeface, this.activity.padding, this.activity.lineSpacingValue, this.activity.pager, this.activity.book, this.activity.callback, this.activity.colorScheme, new DisplayOptions(this.activity.justify, this.activity.separateChars, this.activity.book, this.activity.separateCharPref));
        TextPosition textPos = new TextPosition(this.query);
        try {
            int position = adapter.getPageIndexForSearch(this.startPos, this.rangeStart, textPos);
            adapter.setSearchQuery(textPos);
            this.activity.handler.post(new ChapterShowRunnable(this, adapter, position));
        } catch (GeneralSecurityException e2) {
            e2.printStackTrace();
            this.activity.book.readerInfoPos = shownIndex;
            this.activity.handler.post(() -> ReaderActivity.showPages(this.activity));
        }
    }
}
