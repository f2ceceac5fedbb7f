/*
 * Cancel button of the download dialog: it closes the dialog, then sets the downloader's cancelled
 * flag, which stops the read loop at the next chunk.
 */
package com.ralmetec.reader.gui.feed;

import android.content.DialogInterface;

final class DownloadCancelListener implements
		DialogInterface.OnClickListener {
	final BookDownloader downloader;

	DownloadCancelListener(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		downloader.progressDialog.cancel();
		downloader.cancel();
	}
}
