/*
 * Downloads a cover image on its own thread and posts the decoded drawable to BookInfo's handler,
 * so SetImageRunnable sets the ImageView on that handler's thread rather than this one.
 */
package com.ralmetec.reader.gui.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

final class CoverDownloadThread extends Thread{
	final BookInfo info;
	private final String url;
	private final ImageView imageView;

	CoverDownloadThread(BookInfo bookInfo, String address, ImageView imageView) {
		this.info = bookInfo;
		this.url = address;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		try {
			URL address = new URL(this.url);
			InputStream content = (InputStream)address.getContent();
			Drawable d = Drawable.createFromStream(content , "src name");
			content.close();

			this.info.handler.post(new SetImageRunnable(this, this.imageView,d));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
