/*
 * One laid-out line: the offsets [start, start + length) into the shaped text and the TextStyle it
 * was measured with; offsetX and offsetY start at zero.
 */
package com.ralmetec.reader.engine;

import java.io.Serializable;

public final class TextLine implements Serializable {
    public int length;
    public int start;
    public float offsetX;
    public float offsetY;
    TextStyle style;

    public TextLine(int start, int length, TextStyle textStyle) {
        this.start = start;
        this.length = length;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.style = textStyle;
    }
}
