/*
 * Lays out one text part into styled lines and pages and hands out each page as lines ready to
 * draw, with stored highlights clipped to each line. layoutText runs the text through
 * ArabicChars.shapeArabic, cuts it into heading and body segments, breaks each into TextLine
 * offset ranges with StaticLayout and passes them to a Paginator; every later call reads that
 * result. getPageLines and getHeadingCount count page numbers from the pager's last page, while
 * findPageForOffset and getPageIndexForOffset return pager indices. Highlights are read from
 * BookDatabase once, then changed in memory by addHighlight and removeHighlight.
 */
package com.ralmetec.reader.engine;

import android.content.Context;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ralmetec.reader.engine.engine.CustomView;
import com.ralmetec.reader.engine.engine.DisplayOptions;
import com.ralmetec.reader.engine.parser.TextPart;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.engine.store.HighlightEntry;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class TextPager {
    private String content;
    private DisplayOptions options;
    private int padding;
    private TextPaint paint;
    private Paginator pager;
    /**
     * Copy of content after shaping; every TextLine start and length is an offset into this
     * string, not into content.
     */
    private String processedText;
    private TextLine[] lines;
    private com.ralmetec.reader.engine.engine.TextLine[] renderedLines;
    private boolean incorrectParentheses;
    private BookEntry book;
    private Context context;
    /**
     * Null when no book was given, until addHighlight creates it. Each rendered line receives this
     * array itself, so replacing it later does not reach lines already returned.
     */
    private HighlightEntry[] highlights;
    private int viewWidth;

    public TextPager(Context context, BookEntry book, TextPaint paint, DisplayOptions options) {
        this.context = context;
        this.book = book;
        this.options = options;
        if (this.book != null) {
            this.highlights = BookDatabase.getInstance(context).queryHighlightsInBlock(this.book.id, this.book.readerInfoPos);
        }
        this.paint = paint;
        // Read once here, so a changed preference applies only to a new TextPager.
        this.incorrectParentheses = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("incorrect_paranthes", false);
    }

    /**
     * Returns [start, end) offset pairs that cover the string in order. A heading is a run of '#'
     * up to and including its CRLF, and body text is everything else; a run of '#' that no CRLF
     * ends, such as a heading at the end of the text, opens a body segment. Only at the end does
     * the pattern match empty, so the last pair is a zero-length range there.
     */
    private static ArrayList splitSegments(String str) {
        Matcher matcher = Pattern.compile("#+[^\r\n]*\r\n|#*[^#]*", Pattern.DOTALL).matcher(str);
        ArrayList arrayList = new ArrayList();
        int offset = 0;
        while (matcher.find()) {
            String group = matcher.group();
            // For "#Title\r\nBody" the pairs are [0, 8], [8, 12] and the empty [12, 12].
            arrayList.add(new int[]{offset, group.length() + offset});
            offset += group.length();
        }
        return arrayList;
    }

    public final int getPageCount() {
        // Zero until layoutText has built the pager.
        return this.pager != null ? this.pager.pages.size() : 0;
    }

    public final int findPageForOffset(int byteCount, int startOffset, TextPosition textPosition) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            // Needs book set and layoutText done. The decrypted byteCount bytes from startOffset
            // are read as UTF-8, and the string's length in chars becomes the text offset to
            // locate; an IOException returns page 0 and leaves textPosition untouched.
            String str = new String(new AesCipher("1234567890121234567890121234".getBytes()).decrypt(this.book.dirPath + "/out.xml", startOffset, byteCount), "UTF-8");
            int textOffset = str.length();
            int index = 0;
            int lineIndex = 0;
            while (index < this.lines.length) {
                // A line owns the offsets in [start, start + length). If no line matches, as at
                // the end of the text, lineIndex ends equal to lines.length.
                if (this.lines[index].start <= textOffset && this.lines[index].start + this.lines[index].length > textOffset) {
                    textPosition.offsetInLine = textOffset - this.lines[index].start;
                    textPosition.lineStart = this.lines[index].start;
                    textPosition.lineLength = this.lines[index].length;
                    break;
                } else {
                    lineIndex++;
                    index++;
                }
            }
            // An offset that no line owns falls on the last page. This value is used only when
            // the page walk runs past the last page.
            int fallbackPage = this.pager.pages.size() - 1;
            int pageIndex = 0;
            int lineCounter = 0;
            // walk the pages until the page holding the found line is reached
            loop1:
            while (true) {
                if (pageIndex >= this.pager.pages.size()) {
                    pageIndex = fallbackPage;
                    break;
                }
                int length = ((TextLine[]) this.pager.pages.get(pageIndex)).length;
                int k = 0;
                while (k < length) {
                    if (lineCounter == lineIndex) {
                        break loop1;
                    }
                    lineCounter++;
                    k++;
                }
                pageIndex++;
            }
            // When no line matched, lineIndex is lines.length here and offsetInLine, lineStart and
            // lineLength keep their earlier values.
            textPosition.lineIndex = lineIndex;
            textPosition.pageIndex = pageIndex;
            return pageIndex;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void addHighlight(HighlightEntry highlightEntry) {
        int idx = 1;
        if (highlightEntry != null) {
            if (this.highlights != null) {
                // Prepends: with [A, B] and a new C the array becomes [C, A, B]; a null entry is
                // ignored.
                HighlightEntry[] highlightEntryArr = new HighlightEntry[(this.highlights.length + 1)];
                highlightEntryArr[0] = highlightEntry;
                while (idx < this.highlights.length + 1) {
                    highlightEntryArr[idx] = this.highlights[idx - 1];
                    idx++;
                }
                this.highlights = highlightEntryArr;
                return;
            }
            this.highlights = new HighlightEntry[]{highlightEntry};
        }
    }

    /**
     * Builds the line list from part.text and then paginates it. It must run before
     * getPageLines or any offset lookup, because those read lines and pager. It also raises the
     * priority of the calling thread.
     */
    public final void layoutText(TextPart part, TextPaint textPaint, int width, int height, float lineSpacing, int padding) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        this.paint = textPaint;
        this.padding = padding;
        this.viewWidth = width;
        StyleFactory styleFactory = new StyleFactory(this, this.paint, lineSpacing);
        this.content = part.text;
        // Offsets from here on refer to processedText.
        this.processedText = ArabicChars.shapeArabic(this.content, this.context);
        int segmentIndex = 0;
        List linkedList = new LinkedList();
        // The same width getPageLines passes to each rendered line.
        int textWidth = this.viewWidth - this.padding * 2;
        long nanoTime = System.nanoTime();
        ArrayList splitSegments = splitSegments(this.processedText);
        // Stops before the last pair, the empty range splitSegments always ends with; an empty
        // text gives no lines and a single empty page.
        while (segmentIndex < splitSegments.size() - 1) {
            int level;
            int k;
            String segmentText = this.processedText.substring(((int[]) splitSegments.get(segmentIndex))[0], ((int[]) splitSegments.get(segmentIndex))[1]);
            // count the leading '#' marks (at most 6) to get the heading level
            if (segmentText.charAt(0) == '#') {
                level = 0;
                // A segment made only of '#' marks, at the end of the text, stops at its length.
                for (k = 0; k < 6 && segmentText.length() > k && segmentText.charAt(k) == '#'; k++) {
                    level++;
                }
            } else {
                level = 0;
            }
            int segmentStart = ((int[]) splitSegments.get(segmentIndex))[0];
            TextStyle style = styleFactory.styleForLevel(level);
            // Strips the marks so only the heading text is laid out; with seven or more '#', only
            // six are stripped and the rest stay in the text. For "###Title\r\n" starting at 40,
            // level is 3 and lineOffset is 43, which maps layout offsets back to processedText.
            String bodyText = segmentText.substring(level);
            int lineOffset = segmentStart + level;
            // Spacing here is 1.0 and 0, so line gaps come only from style.lineSpacing, which
            // Paginator and getPageLines apply.
            StaticLayout staticLayout = new StaticLayout(bodyText, style.paint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
            // Drops the last layout line when it is empty, as after a trailing line break, so no
            // zero-length TextLine reaches the pager.
            for (k = 0; k < staticLayout.getLineCount() && (k != staticLayout.getLineCount() - 1 || staticLayout.getLineEnd(k) != staticLayout.getLineStart(k)); k++) {
                linkedList.add(new TextLine(staticLayout.getLineStart(k) + lineOffset, staticLayout.getLineEnd(k) - staticLayout.getLineStart(k), style));
            }
            segmentIndex++;
        }
        System.out.println("[calculateLinesFast] time 4 : " + ((System.nanoTime() - nanoTime) / 1000000) + " sum: 0");
        this.lines = (TextLine[]) linkedList.toArray(new TextLine[linkedList.size()]);
        System.out.println("[calculateLinesFast]finish time: " + ((System.nanoTime() - nanoTime) / 1000000));
        this.pager = new Paginator(this, this.lines);
        // The same padding is taken off both the top and the bottom of height.
        this.pager.paginate(height, padding);
    }

    public final com.ralmetec.reader.engine.engine.TextLine[] getPageLines(int pageNumber) {
        float x = this.padding;
        // A right-aligned paint anchors lines at the right padding edge, otherwise at the left.
        if (this.paint.getTextAlign() == Paint.Align.RIGHT) {
            x = this.viewWidth - this.padding;
        }
        // Page numbers run backwards: with 5 pages, pageNumber 0 reads pager page 4.
        TextLine[] page = this.pager.getPage((getPageCount() - pageNumber) - 1);
        com.ralmetec.reader.engine.engine.TextLine[] pageLines = new com.ralmetec.reader.engine.engine.TextLine[page.length];
        int lineIndex = 0;
        int y = this.padding;
        while (lineIndex < pageLines.length) {
            TextLine textLine = page[lineIndex];
            if (lineIndex == 0) {
                // boundTop is usually negative, being above the baseline, so this puts the first
                // line's glyph tops at the padding: padding 20 and boundTop -28 give a baseline at
                // 48.
                y -= textLine.style.boundTop;
            }
            String substring = this.processedText.substring(textLine.start, textLine.start + textLine.length);
            if (this.incorrectParentheses) {
                StringBuilder stringBuilder = new StringBuilder(substring);
                for (int pos = 0; pos < substring.length(); pos++) {
                    // Each character found in CustomView.rtlBrackets is replaced by the
                    // ltrBrackets entry at the same index.
                    for (int k = 0; k < CustomView.rtlBrackets.length; k++) {
                        if (stringBuilder.charAt(pos) == CustomView.rtlBrackets[k]) {
                            stringBuilder.setCharAt(pos, CustomView.ltrBrackets[k]);
                            break;
                        }
                    }
                }
                // Then brackets of either orientation around a run of ASCII letters, digits,
                // spaces and the listed symbols are set right, so ")abc(" becomes "(abc)" and
                // "]x[" becomes "[x]"; each replacement keeps the length, so offsets still match
                // processedText.
                substring = stringBuilder.toString().replaceAll("[\\(\\)]([A-Za-z\\d.\\-!$%^&*][A-Za-z\\d .\\-!$%^&*]*[A-Za-z\\d.\\-!$%^&*]?)[\\(\\)]", "($1)").replaceAll("[\\[\\]]([A-Za-z\\d.\\-!$%^&*][A-Za-z\\d .\\-!$%^&*]*[A-Za-z\\d.\\-!$%^&*]?)[\\]\\[]", "[$1]");
            }
            ArrayList arrayList = new ArrayList();
            if (this.highlights != null) {
                for (HighlightEntry highlightEntry : this.highlights) {
                    // Highlights hold text offsets; each one overlapping this line is copied with
                    // offsets relative to the line start, clipped to the line. Example: a line at
                    // 100 of length 50 and a highlight from 120 to 170 give 20 to 50.
                    int lineEnd = textLine.start + textLine.length;
                    int lineStart = textLine.start;
                    int startIndex = highlightEntry.getStartIndex();
                    int endIndex = highlightEntry.getEndIndex();
                    if (startIndex >= lineStart && startIndex <= lineEnd && endIndex >= lineStart && endIndex <= lineEnd) {
                        arrayList.add(new HighlightEntry(highlightEntry.getId(), highlightEntry.getBookId(), startIndex - lineStart, endIndex - lineStart, highlightEntry.getColor(), highlightEntry.getBlockNumber(), highlightEntry.getText(), highlightEntry.getTitle()));
                    } else if (startIndex >= lineStart && startIndex <= lineEnd && endIndex > lineEnd) {
                        arrayList.add(new HighlightEntry(highlightEntry.getId(), highlightEntry.getBookId(), startIndex - lineStart, lineEnd - lineStart, highlightEntry.getColor(), highlightEntry.getBlockNumber(), highlightEntry.getText(), highlightEntry.getTitle()));
                    } else if (endIndex > lineStart && endIndex <= lineEnd && startIndex < lineStart) {
                        arrayList.add(new HighlightEntry(highlightEntry.getId(), highlightEntry.getBookId(), 0, endIndex - lineStart, highlightEntry.getColor(), highlightEntry.getBlockNumber(), highlightEntry.getText(), highlightEntry.getTitle()));
                    } else if (startIndex < lineStart && endIndex > lineEnd) {
                        arrayList.add(new HighlightEntry(highlightEntry.getId(), highlightEntry.getBookId(), 0, lineEnd - lineStart, highlightEntry.getColor(), highlightEntry.getBlockNumber(), highlightEntry.getText(), highlightEntry.getTitle()));
                    }
                }
            }
            boolean enabled = true;
            // Without options, enabled stays true.
            if (this.options != null) {
                enabled = this.options.horizontal;
            }
            pageLines[lineIndex] = new com.ralmetec.reader.engine.engine.TextLine(substring, y, x, textLine.style, this.viewWidth - this.padding * 2, textLine.start, textLine.start + textLine.length, arrayList, this.highlights, enabled);
            // Advances by lineSpacing times glyph height, truncated to int: 1.5 times 40 gives 60.
            y = (int) (y + (textLine.style.lineSpacing * (textLine.style.boundBottom - textLine.style.boundTop)));
            lineIndex++;
        }
        // Keeps the last page built.
        this.renderedLines = pageLines;
        return pageLines;
    }

    /**
     * Removes every entry with the id; with none, the highlights stay as they are.
     */
    public final void removeHighlight(HighlightEntry highlightEntry) {
        if (highlightEntry != null && this.highlights != null) {
            HighlightEntry[] highlightEntryArr = new HighlightEntry[this.highlights.length];
            int kept = 0;
            for (int idx = 0; idx < this.highlights.length; idx++) {
                if (highlightEntry.getId() != this.highlights[idx].getId()) {
                    highlightEntryArr[kept] = this.highlights[idx];
                    kept++;
                }
            }
            // Trims to the kept entries: ids 3, 5, 3 with id 3 removed leave just the entry with
            // id 5.
            this.highlights = Arrays.copyOf(highlightEntryArr, kept);
        }
    }

    public final int getHeadingCount(int pageNumber) {
        int result = -1;
        if (!(this.pager == null || pageNumber < 0 || pageNumber >= getPageCount())) {
            // Returns the running heading total stored for that page, not a count for the page
            // alone; the result is -1 before layout or for a page number out of range.
            result = ((int[]) this.pager.headingCounts.get((getPageCount() - pageNumber) - 1))[0];
        }
        return result;
    }

    public final int getPageIndexForOffset(int offset) {
        int pageIndex = 0;
        int result = -1;
        // Needs layoutText to have run. Returns the pager index, not reversed, of the page holding
        // the last line that starts at or before offset, relying on line starts rising across
        // pages. Example: pages with starts 0, 40 and 80, 120 and offset 100 give 1; an offset
        // before the first start gives -1.
        for (TextLine[] page : (List<TextLine[]>) this.pager.pages) {
            int length = page.length;
            int k = 0;
            while (k < length) {
                TextLine textLine = page[k];
                if (textLine.start <= offset) {
                    result = pageIndex;
                }
                if (textLine.start > offset) {
                    return result;
                }
                k++;
            }
            pageIndex++;
        }
        return result;
    }
}
