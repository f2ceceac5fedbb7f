/*
 * Splits laid-out lines into pages that fit a view height and records, per page, how many headings
 * have begun up to and including it. paginate must run before getPage; it rebuilds pages and
 * headingCounts together, one TextLine[] and one single-element int[] per page, so the two lists
 * share indices. A page breaks when the next line plus the spacing carried from the line before
 * would overflow, or when a level 1 or 2 heading follows a line of another level.
 */
package com.ralmetec.reader.engine;

import java.util.ArrayList;
import java.util.List;

final class Paginator {
    private TextLine[] lines;
    final TextPager layout;
    List pages;
    List headingCounts;

    public Paginator(TextPager textPager, TextLine[] lines) {
        this.layout = textPager;
        this.lines = lines;

    }

    public void paginate(int viewHeight, int padding) {
        long nanoTime = System.nanoTime();

        pages = new ArrayList();
        headingCounts = new ArrayList();
        List pageLines = new ArrayList();
        // Padding comes off both top and bottom: height 800 with padding 20 leaves 760.
        int available = viewHeight - (padding * 2);

        int headingCount = 0;
        int usedHeight = 0;
        // usedHeight is the height used on the current page so far. extraSpacing is the extra gap the previous
        // line's spacing adds beyond its glyph height.
        for (int index = 0; index < lines.length; index++) {
            TextLine textLine = lines[index];
            int extraSpacing;
            if (index > 0) {
                extraSpacing = (int) ((lines[index - 1].style.boundBottom - lines[index - 1].style.boundTop) * lines[index - 1].style.lineSpacing - (lines[index - 1].style.boundBottom - lines[index - 1].style.boundTop));
            } else {
                extraSpacing = 0;
            }
            boolean levelChanged = index > 0 && textLine.style.level != lines[index - 1].style.level;
            // start a new page when the line does not fit or a level 1-2 heading begins
            if ((textLine.style.boundBottom + usedHeight) - textLine.style.boundTop > available - extraSpacing || (textLine.style.level > 0 && textLine.style.level < 3 && pageLines.size() > 0 && levelChanged)) {
                int lineIndex;
                TextLine[] page = new TextLine[pageLines.size()];
                for (lineIndex = 0; lineIndex < page.length; lineIndex++) {
                    TextLine pageLine = (TextLine) pageLines.get(lineIndex);
                    page[lineIndex] = pageLine;
                    // A heading line counts once per run of same-level lines on the page, and
                    // always at the top of a page; the total carries over from page to page.
                    headingCount = (pageLine.style.level <= 0 || (lineIndex != 0 && ((TextLine) pageLines.get(lineIndex - 1)).style.level == pageLine.style.level)) ? headingCount : headingCount + 1;
                }
                pages.add(page);
                headingCounts.add(new int[]{headingCount});
                pageLines = new ArrayList();
                pageLines.add(textLine);
                usedHeight = textLine.style.boundBottom - textLine.style.boundTop;
            } else {
                usedHeight = ((textLine.style.boundBottom - textLine.style.boundTop) + extraSpacing) + usedHeight;
                pageLines.add(textLine);
            }
        }
        // Flushes the last page; with no lines at all this adds one empty page.
        TextLine[] page = new TextLine[pageLines.size()];
        int index = 0;
        TextLine textLine;
        while (index < page.length) {
            textLine = (TextLine) pageLines.get(index);
            page[index] = textLine;
            headingCount = (textLine.style.level <= 0 || (index != 0 && ((TextLine) pageLines.get(index - 1)).style.level == textLine.style.level)) ? headingCount : headingCount + 1;
            index++;
        }
        pages.add(page);
        headingCounts.add(new int[]{headingCount});
        System.out.println("[Pager] dopaging time: " + ((System.nanoTime() - nanoTime) / 1000000));

    }

    final TextLine[] getPage(int pageNum) {
        return (TextLine[]) pages.get(pageNum);
    }


}
