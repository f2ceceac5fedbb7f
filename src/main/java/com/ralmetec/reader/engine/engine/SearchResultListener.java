/*
 * Receives search callbacks on the searching thread and posts all UI work to the activity's
 * handler. Each result batch goes to AddSearchResultsRunnable, which adds to count. On completion,
 * the progress bar is hidden and NoResultFooter is posted.
 */
package com.ralmetec.reader.engine.engine;

import java.util.ArrayList;

import android.view.View;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.parser.SearchListener;

final class SearchResultListener implements SearchListener {

	final SearchThread thread;
	/**
	 * Running total of hits, increased by AddSearchResultsRunnable as batches arrive.
	 */
	int count;
	private final SearchAdapter resultAdapter;

	SearchResultListener(final SearchThread thread, final SearchAdapter resultAdapter) {
		this.thread = thread;
		this.resultAdapter = resultAdapter;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onResults(final ArrayList list) {
		this.thread.activity.handler
				.post(new AddSearchResultsRunnable(this, list, this.resultAdapter));
	}

	@Override
	public final void onSearchDone() {
		thread.activity.handler.post(new Runnable() {

			@Override
			public final void run() {
				thread.activity.findViewById(R.id.progressBar1).setVisibility(
						View.INVISIBLE);
			}

		});
		// Posted after the progress-bar runnable on the same handler, so it runs after it.
		thread.activity.handler.post(new NoResultFooter(this));
	}
}
