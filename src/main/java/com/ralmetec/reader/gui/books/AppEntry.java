/*
 * Holds one row of the app shelf table (id, title, author, package name and raw cover image bytes)
 * and turns those bytes into a drawable the first time the cover is requested.
 */
package com.ralmetec.reader.gui.books;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;

public final class AppEntry {
	private Drawable cover;
	private byte[] picture;
	private String packageName;
	private long id;
	private String author;
	private String title;

	public AppEntry(long id, String title, String author, byte[] picture, String packageName) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.packageName = packageName;
		this.picture = picture;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final long getId() {
		return this.id;
	}

	public final Drawable getCover() {
		if (this.cover == null) {
			// The image is decoded at most once. Later calls return the cached drawable, so the
			// bytes are parsed only on the first cover request.
			this.cover = new BitmapDrawable(BitmapFactory.decodeStream(new ByteArrayInputStream(picture)));
		}
		return this.cover;
	}
	
	@Override
	public final String toString () {
		return "[BookEntry] id: " + id + " title: " + title + " author: " + author;
	}
}
