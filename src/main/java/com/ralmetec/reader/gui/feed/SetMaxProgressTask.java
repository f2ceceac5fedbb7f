/*
 * Rescales the bar to kilobytes: max becomes contentLength/1024, for example 3072 with the 3 MiB
 * fallback.
 */
package com.ralmetec.reader.gui.feed;

final class
SetMaxProgressTask implements Runnable {
	final BookDownloader downloader;


	SetMaxProgressTask(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		downloader.progressDialog.setMax((int)downloader.contentLength/1024);
	}
}
