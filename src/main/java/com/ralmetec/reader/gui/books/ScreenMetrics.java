/*
 * Carries the cover width and height in pixels, the display width in pixels and the density factor
 * used to scale them, all as public mutable fields.
 */
package com.ralmetec.reader.gui.books;

public final class ScreenMetrics {
	public int pictureHeight;
	public int pictureWidth;
	public float scale;
	public int maxWidth;

	public ScreenMetrics(int pictureWidth2, int pictureHeight2, int maxWidth2, float scale2) {
		this.pictureWidth = pictureWidth2;
		this.pictureHeight = pictureHeight2;
		this.maxWidth = maxWidth2;
		this.scale = scale2;
	}

	@Override
	public final String toString() {
		return "[DisplaySettings] pictureWidth: " + this.pictureWidth + " pictureHeight: " + this.pictureHeight + " maxWidth: " + this.maxWidth + " scale: " + this.scale;
	}
}
