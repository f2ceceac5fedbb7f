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

	public ScreenMetrics(int pictureWidth, int pictureHeight, int maxWidth, float scale) {
		this.pictureWidth = pictureWidth;
		this.pictureHeight = pictureHeight;
		this.maxWidth = maxWidth;
		this.scale = scale;
	}

	@Override
	public final String toString() {
		return "[DisplaySettings] pictureWidth: " + this.pictureWidth + " pictureHeight: " + this.pictureHeight + " maxWidth: " + this.maxWidth + " scale: " + this.scale;
	}
}
