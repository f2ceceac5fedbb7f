/*
 * Rebuilds the pager's adapter off the UI thread for the chapter at book.readerInfoPos, loading
 * its text from the matching page range, and posts the result to the activity's handler. With no
 * adapter yet, the new one uses the book's first and last flags and the activity's page count, and
 * ApplyAdapterRunnable applies it along with any pending highlight jump. With an existing adapter,
 * the new one keeps its leading and trailing page flags and passes -1 as the page count, and
 * ApplyScaledAdapterRunnable restores the old position in proportion. If loading fails, showPages
 * is posted instead.
 */
package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.parser.TextPart;

final class PageReloadThread extends Thread {
	PageReloadThread(ReaderActivity activity) {
		super();
		this.activity = activity;
	}

	final ReaderActivity activity;

	@Override
	public final void run() {
		PageAdapter adapter = (PageAdapter) activity.pager.getAdapter();
		if (adapter == null) {
			final boolean isFirst = activity.book.readerInfoIsFirst;
			final boolean isLast = activity.book.readerInfoIsLast;

			TextPart part = null;
			// If loading fails no adapter is built, and the pager comes back as it was.
			try {
				PageRange range = activity.pageRanges
						.get(activity.book.readerInfoPos);
				part = ReaderActivity.loadChapter(activity, range.start,
						range.end);
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.post(() -> ReaderActivity.showPages(activity));
				return;
			}
			final PageAdapter newAdapter = new PageAdapter(
					activity.getApplicationContext(), part, true, isFirst,
					isLast, activity.fontSize, activity.typeface,
					activity.padding, activity.lineSpacingValue, activity.pager,
					activity.pageCount, activity.book, activity.callback,
					activity.colorScheme, new DisplayOptions(activity.justify,
							activity.separateChars, activity.book,
							activity.separateCharPref));
			activity.handler.post(new ApplyAdapterRunnable(this, newAdapter));
		} else {
			// Read before the rebuild, so that page 4 of 12 can be mapped to the same fraction of
			// the new page count.
			int oldPage = adapter.getCurrentPosition();
			int oldPageCount = adapter.getPageCount();
			TextPart part = null;
			try {
				PageRange range = activity.pageRanges
						.get(activity.book.readerInfoPos);
				part = ReaderActivity.loadChapter(activity, range.start,
						range.end);
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.post(() -> ReaderActivity.showPages(activity));
				return;
			}
			final PageAdapter newAdapter = new PageAdapter(
					activity.getApplicationContext(), part, true, adapter.hasLeadingPage,
					adapter.hasTrailingPage, activity.fontSize, activity.typeface,
					activity.padding, activity.lineSpacingValue, activity.pager, -1,
					activity.book, activity.callback, activity.colorScheme,
					new DisplayOptions(activity.justify,
							activity.separateChars, activity.book,
							activity.separateCharPref));
			activity.handler.post(new ApplyScaledAdapterRunnable(this,
					newAdapter, oldPage, oldPageCount));
		}
	}
}
