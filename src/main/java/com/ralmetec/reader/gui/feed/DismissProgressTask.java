package com.ralmetec.reader.gui.feed;

/**
 * Dismisses whichever dialog is currently in BookOpener's shared field.
 */
final class DismissProgressTask
		implements Runnable {
	final DownloadFinishedCallback callback;

	DismissProgressTask(DownloadFinishedCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		BookOpener.progressDialog.cancel();
	}
}
