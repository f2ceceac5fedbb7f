package com.ralmetec.reader.gui.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class SetImageRunnable implements Runnable {
	final CoverDownloadThread thread;
	private final ImageView imageView;
	private final Drawable drawable;

	SetImageRunnable(CoverDownloadThread coverDownloadThread, ImageView imageView2, Drawable drawable2) {
		this.thread = coverDownloadThread;
		this.imageView = imageView2;
		this.drawable = drawable2;
	}
	
	@Override
	public void run() {
		this.imageView.setImageDrawable(this.drawable);
	}

}
