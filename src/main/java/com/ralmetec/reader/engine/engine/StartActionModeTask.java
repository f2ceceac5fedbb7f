/*
 * Runnable posted to the handler that starts the delete-highlight action mode and keeps it on the
 * activity, so a later touch outside can close it.
 */
package com.ralmetec.reader.engine.engine;

final class StartActionModeTask implements Runnable {
	final ReaderCallbackImpl owner;

	StartActionModeTask(ReaderCallbackImpl owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.activity.deleteActionMode = owner.activity.startActionMode(new DeleteHighlightCallback(owner.activity));
	}
}
