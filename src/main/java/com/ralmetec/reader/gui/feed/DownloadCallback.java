/*
 * Receives the finished temp file. BookDownloader calls it on its download thread.
 */
package com.ralmetec.reader.gui.feed;

import java.io.File;

public interface DownloadCallback {
	public void onDownloaded(File f);
}
