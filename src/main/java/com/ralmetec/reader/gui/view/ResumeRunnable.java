/*
 * Runnable that reloads the stored books of the library screen after a download and refreshes its list.
 */
package com.ralmetec.reader.gui.view;

final class ResumeRunnable implements Runnable {
	final DownloadRefreshRunnable host;

	ResumeRunnable(DownloadRefreshRunnable host) {
		this.host = host;
	}

	public final void run() {
		new ReloadBooksRunnable(host.clickListener.adapter.activity).run();
	}
}
