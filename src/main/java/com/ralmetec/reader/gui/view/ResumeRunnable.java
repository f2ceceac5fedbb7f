/*
 * Runnable that calls onResume directly on the activity reached through host.clickListener.owner.
 */
package com.ralmetec.reader.gui.view;

final class ResumeRunnable implements Runnable {
	final DownloadRefreshRunnable host;

	ResumeRunnable(DownloadRefreshRunnable host) {
		this.host = host;
	}

	public final void run() {
		host.clickListener.owner.activity.onResume();
	}
}
