/*
 * Moves a refresh onto the activity's handler: run posts a ResumeRunnable there instead of doing
 * the work on the calling thread.
 */
package com.ralmetec.reader.gui.view;

final class DownloadRefreshRunnable implements Runnable {
	final DownloadClickListener clickListener;

	DownloadRefreshRunnable(DownloadClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		clickListener.adapter.activity.handler.post(new ResumeRunnable(this));
	}
}
