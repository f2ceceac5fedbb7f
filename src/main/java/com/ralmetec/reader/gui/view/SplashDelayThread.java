/*
 * Waits about two seconds off the main thread, then constructs LibraryInitializer with the
 * activity and handler. An interrupt cuts the wait short, but initialization still runs.
 */
package com.ralmetec.reader.gui.view;

import android.os.Handler;

import com.ralmetec.reader.gui.feed.LibraryInitializer;

final class SplashDelayThread extends Thread {
	final SlideActivity activity;
	private final Handler handler;

	SplashDelayThread(SlideActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			sleep(2 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		new LibraryInitializer(activity, handler);
	}
}
