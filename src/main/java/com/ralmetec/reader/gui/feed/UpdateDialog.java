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
		if (localVersion < remoteVersion) {
			(new android.app.AlertDialog.Builder(thread.checker.activity))
				.setPositiveButton(0x104000a, new DownloadClickListener(this))
				.setNegativeButton(0x1040000, null)
				.setMessage(R.string.download_update).create().show();
		} else if (!thread.checker.silent) {
			(new android.app.AlertDialog.Builder(thread.checker.activity))
					.setMessage(
							thread.checker.activity
									.getString(R.string.dont_need_update))
					.setPositiveButton(0x104000a, null).create().show();
		}
	}
}
