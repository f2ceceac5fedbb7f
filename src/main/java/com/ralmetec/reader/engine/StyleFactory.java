/*
 * Builds seven text styles, body text at level 0 and headings at levels 1 to 6, from one base
 * paint and line spacing, and measures each style's glyph bounds so paging can use boundBottom -
 * boundTop as a line height. The body style uses the given TextPaint object itself, so later
 * changes to it reach the caller's paint, while each heading gets its own copy. styleForLevel then
 * picks a style by heading level.
 */
package com.ralmetec.reader.engine;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

final class StyleFactory {
    TextStyle heading1Style;
    TextStyle heading2Style;
    TextStyle heading3Style;
    TextStyle heading4Style;
    TextStyle heading5Style;
    TextStyle heading6Style;
    TextStyle normalStyle;
    final TextPager owner;
    String sampleText;

    public StyleFactory(TextPager textPager, TextPaint textPaint, float lineSpacing) {
        this.owner = textPager;
        this.sampleText = "\u0633\u0644\u0627\u0645 \u0628\u0631 \u062a\u0648 \u0627\u064f\u06cc\u0650 \u062d\u0633\u06cc\u0646\u0627\u0645\u0650 \u0628\u0646\u0648\u064e \u0639\u0644\u064b\u06cc \u06a9\u0644\u0627\u0645 \u062d\u0642 \u0622\u062f\u0645\u06cc\u0633";
        this.normalStyle = new TextStyle(textPager, 0, lineSpacing);
        this.heading1Style = new TextStyle(textPager, 1, lineSpacing);
        this.heading2Style = new TextStyle(textPager, 2, lineSpacing);
        this.heading3Style = new TextStyle(textPager, 3, lineSpacing);
        this.heading4Style = new TextStyle(textPager, 4, lineSpacing);
        this.heading5Style = new TextStyle(textPager, 5, lineSpacing);
        this.heading6Style = new TextStyle(textPager, 6, lineSpacing);
        this.normalStyle.paint = textPaint;
        // Copies keep the size and colour changes below confined to the heading styles.
        this.heading6Style.paint = new TextPaint(textPaint);
        this.heading5Style.paint = new TextPaint(textPaint);
        this.heading4Style.paint = new TextPaint(textPaint);
        this.heading3Style.paint = new TextPaint(textPaint);
        this.heading2Style.paint = new TextPaint(textPaint);
        this.heading1Style.paint = new TextPaint(textPaint);
        this.heading1Style.paint.setColor(Color.RED);

        float textSize = textPaint.getTextSize();
        // With a base size of 40, headings 6 to 4 get 43, heading 3 gets 44, heading 2 gets 45 and
        // heading 1 gets 46.
        this.heading6Style.paint.setTextSize(3.0f + textSize);
        this.heading5Style.paint.setTextSize(3.0f + textSize);
        this.heading4Style.paint.setTextSize(3.0f + textSize);
        this.heading3Style.paint.setTextSize(4.0f + textSize);
        this.heading2Style.paint.setTextSize(5.0f + textSize);
        this.heading1Style.paint.setTextSize(6.0f + textSize);
        // Bounds are measured after the sizes are set, so each reflects its own text size;
        // measuring earlier would give every heading the base height.
        measureBounds(this.heading1Style);
        measureBounds(this.heading2Style);
        measureBounds(this.heading3Style);
        measureBounds(this.heading4Style);
        measureBounds(this.heading5Style);
        measureBounds(this.heading6Style);
        measureBounds(this.normalStyle);
        this.heading1Style.marginTop = 30;
    }

    private void measureBounds(TextStyle textStyle) {
        Rect rect = new Rect();
        // Bounds come from the fixed sample string and are relative to the baseline, so every line
        // of a style gets the same height whatever its own text.
        textStyle.paint.getTextBounds(this.sampleText, 0, this.sampleText.length(), rect);
        textStyle.boundTop = rect.top;
        textStyle.boundBottom = rect.bottom;
    }

    final TextStyle styleForLevel(int level) {
        TextStyle textStyle;
        switch (level) {
            case 1:
                textStyle = this.heading1Style;
                break;
            case 2:
                textStyle = this.heading2Style;
                break;
            case 3:
                textStyle = this.heading3Style;
                break;
            case 4:
                textStyle = this.heading4Style;
                break;
            case 5:
                textStyle = this.heading5Style;
                break;
            case 6:
                textStyle = this.heading6Style;
                break;
            // Level 0, negative levels and anything above 6 all fall back to the body style.
            default:
                textStyle = this.normalStyle;
                break;
        }
        return textStyle;
    }
}
