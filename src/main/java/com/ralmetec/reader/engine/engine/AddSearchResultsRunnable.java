/*
 * Posted to the activity's handler by SearchResultListener once per batch of search hits. It adds
 * the batch size to the listener's running count, shows the new total with a fade-in, swaps the
 * progress bar for the result list, and appends the hits to the adapter.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.parser.SearchHit;

import java.util.ArrayList;

final class AddSearchResultsRunnable implements Runnable {
	
	final SearchResultListener parent;
	private final ArrayList results;
	private final SearchAdapter resultAdapter;
	
	AddSearchResultsRunnable(final SearchResultListener parent, final ArrayList results, final SearchAdapter resultAdapter) {
		this.parent = parent;
		this.results = results;
		this.resultAdapter = resultAdapter;
	}
	
	@Override
	public final void run() {
		this.parent.count += results.size();
		this.parent.thread.activity.countView.setText("" + this.parent.count);
		this.parent.thread.activity.countView.startAnimation(AnimationUtils.loadAnimation(this.parent.thread.activity
				.getApplicationContext(), android.R.anim.fade_in));
		// This check passes only while the list is still GONE, so the swap happens once and later
		// batches only append.
		if (this.parent.thread.activity.resultList.getVisibility() == View.GONE) {
			this.parent.thread.activity.resultList.setVisibility(View.VISIBLE);
			this.parent.thread.activity.findViewById(R.id.progressBar1).setVisibility(
					View.GONE);
		}
		for (Object result : results) {
			resultAdapter.add((SearchHit) result);
		}
		// A single notify after the loop refreshes the list once per batch.
		resultAdapter.notifyDataSetChanged();
	}

}
