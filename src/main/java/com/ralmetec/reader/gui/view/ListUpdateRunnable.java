/*
 * Applies a downloaded feed list to LibraryActivity on its handler thread. A null list means the
 * download failed: an error toast is shown and the loading state is cleared. Otherwise the current
 * adapter goes onto the history stack and is replaced by a new FeedListAdapter, then the list is
 * animated in and the action bar title is set.
 */
package com.ralmetec.reader.gui.view;

import android.view.animation.Animation;
import android.widget.Toast;

import com.ralmetec.reader.engine.ArabicChars;

import java.util.ArrayList;

final class ListUpdateRunnable implements Runnable {
	final ListResultCallback callback;
	private final ArrayList list;
	private final String title;
	private final boolean addToStack;
	private final Animation animation;

	ListUpdateRunnable(ListResultCallback callback, ArrayList list, String headTitle, boolean add, Animation animationView) {
		this.callback = callback;
		this.list = list;
		this.title = headTitle;
		this.addToStack = add;
		this.animation = animationView;
	}

	@Override
	public void run() {
		if (this.list == null) {
			Toast.makeText(this.callback.activity.getApplicationContext(), "Some error exist on retrive data.", Toast.LENGTH_LONG).show();
			this.callback.activity.setSupportProgressBarIndeterminateVisibility(false);
			this.callback.activity.loading = false;
		}
		else {
			// An adapter with showAll set is not pushed onto history, and the first load, with no
			// adapter yet, pushes nothing.
			if (this.callback.activity.currentAdapter!=null && !this.callback.activity.currentAdapter.showAll){
				this.callback.activity.history.push(this.callback.activity.currentAdapter);
			}
				
			this.callback.activity.currentAdapter = new FeedListAdapter(this.callback.activity, this.callback.activity.getApplicationContext(), this.list, this.title, this.addToStack);
			this.callback.activity.listView.setAdapter(this.callback.activity.currentAdapter);
			this.callback.activity.currentAdapter.notifyDataSetChanged();
			this.callback.activity.setSupportProgressBarIndeterminateVisibility(false);
			// The loading flag and progress spinner are cleared on both the failure and the
			// success path.
			this.callback.activity.loading = false;

			this.callback.activity.listView.startAnimation(this.animation);
			this.callback.activity.getSupportActionBar().setTitle(ArabicChars.shapeArabic(this.title, this.callback.activity.getApplicationContext()));
		}
	}
}
