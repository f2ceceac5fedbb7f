package com.ralmetec.reader.engine.engine;

import java.security.GeneralSecurityException;

import com.ralmetec.reader.engine.TextPosition;
import com.ralmetec.reader.engine.parser.TextPart;

final class ChapterOpenThread extends Thread {

    final ReaderActivity activity;
    private final int pageIndex;
    private final String filePath;
    private final int startPos;
    private final int endPos;

    ChapterOpenThread(ReaderActivity activity, int pageIndex, String filePath, int startPos, int endPos) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    /**
     * Opens the page range at pageIndex off the UI thread and lays out the span from startPos to
     * endPos, then posts the result.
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
        TextPosition textPos = new TextPosition(this.filePath);
        try {
            int position = adapter.getPageIndexForSearch(this.startPos, this.endPos, textPos);
            adapter.setSearchQuery(textPos);
            this.activity.handler.post(new ChapterShowRunnable(this, adapter, position));
        } catch (GeneralSecurityException e2) {
            e2.printStackTrace();
            this.activity.book.readerInfoPos = shownIndex;
            this.activity.handler.post(() -> ReaderActivity.showPages(this.activity));
        }
    }
}
