/*
 * Shows a fixed long-duration toast on the checker's activity; VersionCheckThread posts it when
 * the check fails and silent mode is off.
 */
package com.ralmetec.reader.gui.feed;

import android.widget.Toast;

final class ConnectionErrorToast implements Runnable {
	
	final VersionCheckThread thread;

	ConnectionErrorToast(VersionCheckThread versionthread) {
		thread = versionthread;
	}

	@Override
	public final void run() {
		Toast.makeText(
				thread.checker.activity,
				"مشکلی در ارتباط با سرور به وجود آمده است",
				Toast.LENGTH_LONG).show();
	}
}
