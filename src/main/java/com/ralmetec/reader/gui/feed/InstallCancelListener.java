/*
 * Button on the install spinner. It only dismisses the LibraryInitializer's dialog; the
 * DefaultBookInstaller thread keeps importing in the background.
 */
package com.ralmetec.reader.gui.feed;

import android.content.DialogInterface;

final class InstallCancelListener implements
		DialogInterface.OnClickListener {
	final InstallProgressTask progressTask;

	InstallCancelListener(InstallProgressTask progressTask) {
		this.progressTask = progressTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		progressTask.installer.confirmListener.installTask.scanner.progressDialog
            .cancel();
	}
}
