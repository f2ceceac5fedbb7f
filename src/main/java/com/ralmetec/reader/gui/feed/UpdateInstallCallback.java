package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Receives the downloaded update apk and hands it to the package installer.
 */
final class UpdateInstallCallback implements DownloadCallback {
	final DownloadClickListener listener;

	UpdateInstallCallback(DownloadClickListener downloadClickListener) {
		listener = downloadClickListener;
	}

	@Override
	public final void onDownloaded(File f) {
		Context context = listener.parent.thread.checker.activity;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		// Runs on the download thread, so the installer is started as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
