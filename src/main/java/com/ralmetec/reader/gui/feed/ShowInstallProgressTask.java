package com.ralmetec.reader.gui.feed;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralmetec.reader.R;

/**
 * Shows a non-cancelable spinner while a downloaded book is imported, and stores it in
 * BookOpener's shared field.
 */
final class ShowInstallProgressTask implements Runnable {
	final DownloadFinishedCallback callback;
	private final Context context;

	ShowInstallProgressTask(DownloadFinishedCallback callback,
                            Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void run() {
		BookOpener.progressDialog = new ProgressDialog(context);
        BookOpener.progressDialog.setCancelable(false);
        BookOpener.progressDialog.setMessage(context.getString(R.string.installing));
        BookOpener.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        BookOpener.progressDialog.setProgress(0);
        BookOpener.progressDialog.setMax(100);
        BookOpener.progressDialog.show();
	}
}
