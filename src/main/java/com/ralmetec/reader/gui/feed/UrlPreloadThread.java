package com.ralmetec.reader.gui.feed;

import java.net.URL;

/**
 * Requests the initial URL once and closes its stream unread; failures are only logged.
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
			new URL(url).openStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
