/*
 * Per-level text style: a paint, the glyph bounds StyleFactory measures into boundTop and
 * boundBottom, and a line spacing multiplier; the constructor's lineSpacing argument replaces the
 * 1.5 default it first writes.
 */
package com.ralmetec.reader.engine;

import android.text.TextPaint;

public final class TextStyle {
    public int boundBottom;
    public int boundTop;
    public float lineSpacing;
    public int marginBottom;
    public int marginTop;
    public TextPaint paint;
    final TextPager owner;
    int level;

    public TextStyle(TextPager textPager, int level, float lineSpacing) {
        this.owner = textPager;
        this.marginTop = 0;
        this.marginBottom = 0;
        this.lineSpacing = 1.5f;
        this.lineSpacing = lineSpacing;
        this.level = level;
    }

    public final String toString() {
        return "[Style] boundTop: " + this.boundTop + " boundBotom: " + this.boundBottom + " lineSpace: " + this.lineSpacing;
    }
}
