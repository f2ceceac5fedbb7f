/*
 * Runnable posted to the activity's handler that closes the highlight delete action mode if one is
 * open.
 */
package com.ralmetec.reader.engine.engine;

final class FinishActionModeTask implements Runnable {
	final ReaderCallbackImpl owner;

	FinishActionModeTask(ReaderCallbackImpl owner) {
		this.owner = owner;
	}

	public final void run() {
		// The field is null when no action mode is showing.
		if (this.owner.activity.deleteActionMode != null) {
			this.owner.activity.deleteActionMode.finish();
		}

	}
}
