/*
 * Runs through the checker's handler after a version check and prompts for an update when the
 * server version is higher.
 */
package com.ralmetec.reader.gui.feed;

import android.app.AlertDialog;

import com.ralmetec.reader.R;

final class UpdateDialog implements Runnable {
	
	private final int localVersion;
	private final int remoteVersion;
	final VersionCheckThread thread;

	UpdateDialog(VersionCheckThread versionthread, int local, int remote) {
		thread = versionthread;
		localVersion = local;
		remoteVersion = remote;
	}

	@Override
	public final void run() {
		// Example: local 5 and remote 7 offer the download. Local 7 with remote 7 or remote 5
		// shows only the no-update message, and only when the check is not silent.
		if (localVersion < remoteVersion) {
			(new android.app.AlertDialog.Builder(thread.checker.activity))
				.setPositiveButton(android.R.string.ok, new DownloadClickListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.setMessage(R.string.download_update).create().show();
		} else if (!thread.checker.silent) {
			(new android.app.AlertDialog.Builder(thread.checker.activity))
					.setMessage(
							thread.checker.activity
									.getString(R.string.dont_need_update))
					.setPositiveButton(android.R.string.ok, null).create().show();
		}
	}
}
