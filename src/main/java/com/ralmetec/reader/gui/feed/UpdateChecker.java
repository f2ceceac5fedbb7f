/*
 * Holds the activity, a silent flag and a Handler bound to the creating thread. check starts a
 * VersionCheckThread, which posts its dialogs through that handler.
 */
package com.ralmetec.reader.gui.feed;

import android.app.Activity;
import android.os.Handler;

public final class UpdateChecker {

	Activity activity;
	boolean silent;
	Handler handler = new Handler();

	public UpdateChecker(Activity activity, boolean silent) {
		this.activity = activity;
		this.silent = silent;
	}

	public final void check() {
		(new VersionCheckThread(this)).start();
	}

}
