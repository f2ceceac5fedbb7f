package com.ralmetec.reader.engine.engine;

import android.support.v4.view.ViewPager;

import com.ralmetec.reader.engine.parser.TextPart;

final class PageChangeListener implements ViewPager.OnPageChangeListener{

    final PostLoadRunnable runnable;

    PageChangeListener(PostLoadRunnable runnable) {
        this.runnable = runnable;
    }

    boolean prepended;
    boolean atLastPage;
    boolean atFirstPage;

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only the first and last pages trigger loading a neighbouring range. The page info is updated
     * on every selection.
     */
    public final void onPageSelected(int position) {
        edge: if (position == 0 || position == this.runnable.loadThread.activity.pager.getAdapter().getCount() - 1) {
            // While a chapter load is in progress no neighbouring range is loaded; the page info is
            // still updated, so a jump that lands on an edge page shows it.
            if (this.runnable.loadThread.activity.loading) {
                break edge;
            }
            TextPart content;
            this.prepended = false;
            if (position == 0) {
                if (((PageAdapter) this.runnable.loadThread.activity.pager.getAdapter()).hasTrailingPage) {
                    break edge;
                }
                // Reaching page 0 increases readerInfoPos and reaching the last page decreases it,
                // so the range order runs opposite to the page order.
                this.runnable.loadThread.activity.book.readerInfoPos = this.runnable.loadThread.activity.book.readerInfoPos + 1;
                this.prepended = true;
            } else if (((PageAdapter) this.runnable.loadThread.activity.pager.getAdapter()).hasLeadingPage) {
                break edge;
            } else {
                this.prepended = false;
                this.runnable.loadThread.activity.book.readerInfoPos = this.runnable.loadThread.activity.book.readerInfoPos - 1;
            }
            // The index can reach pageRanges.size(), which has no range: it steps back to the last
            // range, and the page info is updated without loading.
            if (this.runnable.loadThread.activity.book.readerInfoPos == this.runnable.loadThread.activity.pageRanges.size()) {
                this.runnable.loadThread.activity.book.readerInfoPos--;
                break edge;
            }
            this.atLastPage = false;
            this.atFirstPage = false;
            if (this.runnable.loadThread.activity.book.readerInfoPos == this.runnable.loadThread.activity.pageRanges.size() - 1) {
                this.atLastPage = true;
            }
            if (this.runnable.loadThread.activity.book.readerInfoPos == 0) {
                this.atFirstPage = true;
            }
            try {
                PageRange range = this.runnable.loadThread.activity.pageRanges.get(this.runnable.loadThread.activity.book.readerInfoPos);
                content = ReaderActivity.loadChapter(this.runnable.loadThread.activity, range.start, range.end);
            } catch (Exception e) {
                // The book keeps the range still shown.
                e.printStackTrace();
                this.runnable.loadThread.activity.book.readerInfoPos += this.prepended ? -1 : 1;
                return;
            }
            // Layout runs on a background thread; the adapter is swapped in later on the UI
            // thread.
            new PageLoadThread(this, content).start();
        }
        PageAdapter adapter = (PageAdapter) this.runnable.loadThread.activity.pager.getAdapter();
        int headingCount = adapter.getHeadingCount(adapter.getCurrentPosition());
        ReaderActivity.updateProgressSeekBar(this.runnable.loadThread.activity, this.runnable.loadThread.activity.book.readerInfoPos, adapter.getCurrentPosition(), adapter.getPageCount(), headingCount);
    }
}
