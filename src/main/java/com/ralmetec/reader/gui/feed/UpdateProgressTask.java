/*
 * Posted after each chunk. It shows whole kilobytes read so far, so 250,000 bytes shows as 244.
 */
package com.ralmetec.reader.gui.feed;

final class
UpdateProgressTask implements Runnable {
	final BookDownloader downloader;

	UpdateProgressTask(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		downloader.progressDialog.setProgress(downloader.downloadedBytes/1024);
	}
}
