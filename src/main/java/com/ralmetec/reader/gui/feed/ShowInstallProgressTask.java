/*
 * Posted first by DownloadFinishedCallback.onDownloaded on the Handler's thread. The
 * DismissProgressTask posted later to that same Handler cancels callback.progressDialog, and it
 * relies on this task having run first. Each run replaces the field with a new dialog.
 */
package com.ralmetec.reader.gui.feed;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralmetec.reader.R;

/**
 * Shows a non-cancelable spinner while a downloaded book is imported, and stores it on the
 * download's callback.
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
		callback.progressDialog = new ProgressDialog(context);
        callback.progressDialog.setCancelable(false);
        callback.progressDialog.setMessage(context.getString(R.string.installing));
        callback.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        callback.progressDialog.setProgress(0);
        callback.progressDialog.setMax(100);
        callback.progressDialog.show();
	}
}
