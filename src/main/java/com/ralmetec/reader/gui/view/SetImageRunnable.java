/*
 * Sets a cover drawable decoded by CoverDownloadThread on its ImageView; it is posted to
 * BookInfo's handler so the view is changed on that handler's thread.
 */
package com.ralmetec.reader.gui.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class SetImageRunnable implements Runnable {
	final CoverDownloadThread thread;
	private final ImageView imageView;
	private final Drawable drawable;

	SetImageRunnable(CoverDownloadThread coverDownloadThread, ImageView imageView, Drawable drawable) {
		this.thread = coverDownloadThread;
		this.imageView = imageView;
		this.drawable = drawable;
	}
	
	@Override
	public void run() {
		this.imageView.setImageDrawable(this.drawable);
	}

}
