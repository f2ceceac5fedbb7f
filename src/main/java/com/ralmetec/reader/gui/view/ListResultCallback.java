/*
 * Receives a feed download's result list and posts it, with the header title, stack flag and
 * animation, to LibraryActivity's handler, so ListUpdateRunnable applies it on that handler's
 * thread.
 */
package com.ralmetec.reader.gui.view;

import android.view.animation.Animation;

import com.ralmetec.reader.gui.feed.ResultCallback;

import java.util.ArrayList;

final class ListResultCallback implements ResultCallback {
	final LibraryActivity activity;
	private final String title;
	private final boolean addToStack;
	private final Animation animation;

	ListResultCallback(LibraryActivity libraryActivity, String headTitle, boolean add, Animation animationView) {
		this.activity = libraryActivity;
		this.title = headTitle;
		this.addToStack = add;
		this.animation = animationView;
	}

	@Override
	public void onResult(ArrayList list) {
		this.activity.handler.post(new ListUpdateRunnable(this, list, this.title, this.addToStack, this.animation));
	}
}
