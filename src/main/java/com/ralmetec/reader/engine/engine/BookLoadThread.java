/*
 * Builds the reader's navigation tables off the UI thread from the book's toc.xml and stores them
 * on the shared activity. Each TOC entry becomes a SeekSegment with offsets relative to the first
 * entry's start. Consecutive entries are grouped into PageRange objects, and each segment records
 * which range holds it. UI work is then posted to the activity's handler in a fixed order, and
 * when there is no book only BookMissingRunnable is posted.
 */
package com.ralmetec.reader.engine.engine;

import java.util.ArrayList;

import com.ralmetec.reader.engine.parser.TocNode;

final class BookLoadThread extends Thread {

    final ReaderActivity activity;

    BookLoadThread(ReaderActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (this.activity.book != null) {
            int start;
            // pageCount is set from readerInfoPage before the TOC is read, so it is set even when
            // parsing fails.
            this.activity.pageCount = this.activity.book.readerInfoPage;
            try {
                this.activity.tocItems = TocNode.parse(this.activity.book.dirPath + "/toc.xml");
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure the activity is finished from this worker thread and nothing
                // is posted.
                this.activity.finish();
                return;
            }
            this.activity.seekRanges = new SeekSegment[this.activity.tocItems.size()];
            // Offsets are relative to the first entry's start: entries starting at 200 and 450
            // give segment starts 0 and 250. An empty TOC makes get(0) throw here, outside the
            // try.
            start = this.activity.tocItems.get(0).start;
            int i = 0;
            while (i < this.activity.seekRanges.length) {
                SeekSegment segment = new SeekSegment(this.activity);
                this.activity.seekRanges[i] = segment;
                segment.start = this.activity.tocItems.get(i).start - start;
                segment.end = this.activity.tocItems.get(i).end - start;
                segment.pos = i;
                i++;
            }
            // The seek bar runs from 0 to the last relative end minus 1, e.g. 4999 when the last
            // entry ends 5000 past the first start.
            this.activity.progressSeekBar.setMax(this.activity.seekRanges[this.activity.seekRanges.length - 1].end - 1);
            this.activity.pageRanges = new ArrayList<>();
            PageRange range = new PageRange(this.activity);
            range.start = this.activity.tocItems.get(0).start;
            range.end = this.activity.tocItems.get(0).end;
            int size = this.activity.tocItems.size() - 1;
            int rangeLength = 0;
            // start a new range once the accumulated length would exceed 16383
            for (int i2 = 1; i2 <= size; i2++) {
                TocNode toc = this.activity.tocItems.get(i2);
                // A new range starts empty; the entry's length is then added once, below.
                if ((toc.end + rangeLength) - toc.start > 16383) {
                    this.activity.pageRanges.add(range);
                    range = new PageRange(this.activity);
                    range.start = toc.start;
                    rangeLength = 0;
                }
                // The current range is not added yet, so pageRanges.size() is the index it will
                // get.
                this.activity.seekRanges[i2].rangeIndex = this.activity.pageRanges.size();
                range.end = toc.end;
                rangeLength += toc.end - toc.start;
            }
            this.activity.pageRanges.add(range);
            // Both runnables go to the same handler in this order, so PostLoadRunnable creates
            // pageChangeListener before PageTransformerRunnable attaches it.
            this.activity.handler.post(new PostLoadRunnable(this));
            this.activity.handler.post(new PageTransformerRunnable(this));
            ReaderActivity.markNeedsRefresh(this.activity);
        } else {
            this.activity.handler.post(new BookMissingRunnable(this));
        }
    }
}
