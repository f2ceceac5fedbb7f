/*
 * Receives FeedDownloader's list of Book entries, or null when the download or parse fails.
 */
package com.ralmetec.reader.gui.feed;

import java.util.ArrayList;

public interface ResultCallback {

	public abstract void onResult(ArrayList list);
}
