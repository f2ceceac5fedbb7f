/*
 * Out-parameter that findPageForOffset fills with the found line, its page and the offset within
 * that line.
 */
package com.ralmetec.reader.engine;

public final class TextPosition {
    public int lineIndex;
    public int offsetInLine;
    public int pageIndex;
    public int lineStart;
    public int lineLength;
    public String text;

    public TextPosition(String str) {
        this.text = str;
    }
}
