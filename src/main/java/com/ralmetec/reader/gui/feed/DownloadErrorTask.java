/*
 * Posted when BookDownloader.run() throws. On the Handler's thread it closes the download dialog
 * and shows a long toast with fixed text.
 */
package com.ralmetec.reader.gui.feed;

import android.widget.Toast;

final class DownloadErrorTask
		implements Runnable {
	final BookDownloader downloader;

	DownloadErrorTask(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		downloader.progressDialog.cancel();
		Toast.makeText(downloader.context, "Some error ocurre while get file",
				Toast.LENGTH_LONG).show();
	}
}
