/*
 * Runnable posted after a move without a drag; it asks the activity to toggle selection with null,
 * but only when the pager is not mid-swipe.
 */
package com.ralmetec.reader.engine.engine;

final class PagingCheckTask implements Runnable {
	final ReaderCallbackImpl owner;

	PagingCheckTask(ReaderCallbackImpl owner) {
		this.owner = owner;
	}

	public final void run() {
		if (!this.owner.activity.pager.isPaging()) {
			ReaderActivity.requestToggleSelection(this.owner.activity, null);
		}

	}
}
