package com.ralmetec.reader.gui.feed;

import java.net.URL;

/**
 * Reads the initial URL by opening it once; the stream is never read or closed, and failures are
 * only logged.
 */
final class UrlPreloadThread extends Thread {
	final BookDownloader downloader;
	private final String url;

	UrlPreloadThread(BookDownloader downloader, String url) {
		this.downloader = downloader;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			new URL(url).openStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
