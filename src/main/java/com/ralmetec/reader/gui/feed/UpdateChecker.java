package com.ralmetec.reader.gui.feed;

import android.app.Activity;
import android.os.Handler;

public final class UpdateChecker {

	Activity activity;
	boolean silent;
	Handler handler = new Handler();

	public UpdateChecker(Activity activity1, boolean silent1) {
		activity = activity1;
		silent = silent1;
	}

	public final void check() {
		(new VersionCheckThread(this)).start();
	}

}
