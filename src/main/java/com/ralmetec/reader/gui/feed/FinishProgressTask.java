/*
 * Sets the bar to contentLength/1024, the same value SetMaxProgressTask used as max, once reading
 * ends.
 */
package com.ralmetec.reader.gui.feed;

final class FinishProgressTask
		implements Runnable {
	final BookDownloader downloader;

	FinishProgressTask(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		downloader.progressDialog.setProgress((int)downloader.contentLength/1024);
	}
}
