package com.ralmetec.reader.gui.feed;

/**
 * Dismisses the spinner of its own download.
 */
final class DismissProgressTask
		implements Runnable {
	final DownloadFinishedCallback callback;

	DismissProgressTask(DownloadFinishedCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.progressDialog.cancel();
	}
}
