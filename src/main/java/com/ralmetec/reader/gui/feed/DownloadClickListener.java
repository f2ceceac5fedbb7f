/*
 * Handles the OK button of the update dialog by starting a download of the application package,
 * with an UpdateInstallCallback to receive the outcome.
 */
package com.ralmetec.reader.gui.feed;

import android.content.DialogInterface;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {
	
	final UpdateDialog parent;

	DownloadClickListener(UpdateDialog updatedialog) {
		parent = updatedialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new BookDownloader(true, parent.thread.checker.activity, "http://www.bookstore.example/files/app.apk", null)
				.startDownload(new UpdateInstallCallback(this));
	}
}
