/*
 * Positive button of the install-offer dialog. Each click starts a new DefaultBookInstaller thread
 * with the same preferences, Handler and context, so the import runs off the UI thread. The
 * installer reaches LibraryInitializer's progressDialog back through this listener's installTask.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

final class InstallConfirmListener implements
		DialogInterface.OnClickListener {
	final InstallDialogTask installTask;
	private final SharedPreferences preferences;
	private final Handler handler;
	private final Context context;

	InstallConfirmListener(InstallDialogTask installTask,
			SharedPreferences preferences, Handler handler, Context context) {
		this.installTask = installTask;
		this.preferences = preferences;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DefaultBookInstaller installer = new DefaultBookInstaller(this,
				preferences, handler, context);
		installer.start();
	}
}
