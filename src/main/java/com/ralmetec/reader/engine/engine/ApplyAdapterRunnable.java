package com.ralmetec.reader.engine.engine;

import android.view.View;

/**
 * Runs on the UI thread after the first load: installs the adapter, swaps the spinner for the
 * pager and jumps to a pending highlight.
 */
final class ApplyAdapterRunnable implements Runnable {
	
	private final PageAdapter adapter;
	
	final PageReloadThread loader;
	
	ApplyAdapterRunnable(PageReloadThread loader, PageAdapter adapter) {
		this.loader = loader;
		this.adapter = adapter;
	}
	
	@Override
	public final void run() {
		this.loader.activity.pager.setAdapter(this.adapter);
		loader.activity.progressBar.setVisibility(View.INVISIBLE);
		this.loader.activity.pager.setVisibility(View.VISIBLE);
		// Both highlight fields must be set; -1 in either means no pending jump, and then the
		// pending highlight is not cleared here.
		if (loader.activity.highlightBlock != -1
				&& loader.activity.highlightStart != -1) {
			ReaderActivity.requestGoToPage(
					loader.activity,
					loader.activity.highlightBlock,
					loader.activity.highlightStart);
			ReaderActivity.clearHighlightBlock(loader.activity);
			ReaderActivity.clearHighlightStart(loader.activity);
		}
	}

}
