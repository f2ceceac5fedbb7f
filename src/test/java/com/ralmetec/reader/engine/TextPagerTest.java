/*
 * Lays out Persian text with TextPager on a 720 x 1000 px page, at text size 30 and line spacing
 * 1.5, then checks the pages it cuts. Heading marks are stripped into levels, and level-1 and
 * level-2 headings start new pages. Each page is filled until its next line would overflow, a byte
 * offset in the book file maps to a page and line, and highlights toggle on words. Pages are read
 * through page(), which turns the pager's end-first numbering into reading order.
 */
package com.ralmetec.reader.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.ralmetec.reader.engine.engine.ReaderJobsTest;
import com.ralmetec.reader.engine.parser.TextPart;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.engine.store.HighlightEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** How TextPager cuts a block into headings, lines and pages, and finds the page of a byte offset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextPagerTest {
	/**
	 * A page's usable height is HEIGHT - 2 * PADDING = 940 px, the bound the filling test checks
	 * each page against.
	 */
	private static final int HEIGHT = 1000, PADDING = 30;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static TextPager layout(BookEntry book, String text) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.RIGHT);
		TextPart part = new TextPart(null);
		part.text = text;
		TextPager pager = new TextPager(RuntimeEnvironment.getApplication(), book, paint, null);
		// The width is 720 and the line spacing factor 1.5; the same 1.5 is used when the test
		// recomputes the gaps between lines.
		pager.layoutText(part, paint, 720, HEIGHT, 1.5f, PADDING);
		return pager;
	}

	/** Page i in reading order (the pager numbers pages from the end). */
	private static com.ralmetec.reader.engine.engine.TextLine[] page(TextPager pager, int i) {
		// With 5 pages, reading page 0 is pager index 4 and reading page 4 is index 0.
		return pager.getPageLines(pager.getPageCount() - 1 - i);
	}

	private static int height(TextStyle s) {
		return s.boundBottom - s.boundTop;
	}

	@Test
	public void headingsLoseTheirMarksTopHeadingsStartPagesAndPagesFillToTheHeight() {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < 80; i++)
			body.append("سطر شماره ").append(i).append("\r\n");
		// One to three leading '#' give heading levels 1 to 3, with each line ended by CRLF; the
		// 80 numbered body lines push the text over several pages.
		TextPager pager = layout(null, "#بخش\r\nمقدمه\r\n##فصل\r\nیک\r\n###بند\r\nدو\r\n" + body);

		com.ralmetec.reader.engine.engine.TextLine[] first = page(pager, 0), second = page(pager, 1);
		// The first page holds only the level-1 heading and its one body line, because the level-2
		// heading that follows starts a new page.
		assertEquals(2, first.length);
		assertEquals("بخش", ReaderJobsTest.plain(first[0].text));
		assertEquals(1, first[0].paintHolder.level);
		assertEquals(0, first[1].paintHolder.level);
		assertEquals("فصل", ReaderJobsTest.plain(second[0].text));
		assertEquals(2, second[0].paintHolder.level);
		assertEquals("بند", ReaderJobsTest.plain(second[2].text)); // a level-3 heading stays on the page
		assertEquals(3, second[2].paintHolder.level);
		// The count includes every heading up to the page's end: the first reading page has 1, and
		// the second adds the level-2 and level-3 headings for 3.
		assertEquals(1, pager.getHeadingCount(pager.getPageCount() - 1)); // headings counted up to each page's end
		assertEquals(3, pager.getHeadingCount(pager.getPageCount() - 2));

		assertTrue(pager.getPageCount() > 3);
		int lines = 0;
		for (int p = 1; p < pager.getPageCount(); p++) {
			com.ralmetec.reader.engine.engine.TextLine[] page = page(pager, p);
			lines += page.length;
			int used = 0;
			for (int i = 0; i < page.length; i++)
				used += height(page[i].paintHolder) + (i == 0 ? 0
						: (int) (height(page[i - 1].paintHolder) * 1.5f) - height(page[i - 1].paintHolder));
			assertTrue(used <= HEIGHT - 2 * PADDING);
			if (p + 1 < pager.getPageCount()) { // the next page's first line would not have fitted
				TextStyle last = page[page.length - 1].paintHolder;
				assertTrue(used + (int) (height(last) * 1.5f) - height(last) + height(page(pager, p + 1)[0].paintHolder)
						> HEIGHT - 2 * PADDING);
			}
		}
		// The first page's 2 lines are skipped, leaving four heading and body lines plus the 80
		// numbered ones, so every line lands on exactly one later page.
		assertEquals(4 + 80, lines);

		// a heading that ends the text without its CRLF is still a heading
		TextPager last = layout(null, "یک\r\n#پایان");
		// The trailing heading still starts its own page, so it is reading page 1 after the page
		// holding "یک".
		assertEquals("پایان", ReaderJobsTest.plain(page(last, 1)[0].text));
		assertEquals(1, page(last, 1)[0].paintHolder.level);
	}

	@Test
	public void byteOffsetInTheBookFileFindsThePageAndLineOfThatWord() throws Exception {
		BookEntry book = ReaderJobsTest.bookFolder(tmp.newFolder());
		String text = ReaderJobsTest.bookText(book);
		// These are char offsets in the whole decrypted text; bytes() turns them into UTF-8 byte
		// offsets, the unit findPageForOffset takes for the book file.
		int blockChars = text.indexOf("#بخش دوم"), wordChars = text.indexOf("یگانه");
		int blockStart = ReaderJobsTest.bytes(text, blockChars), wordBytes = ReaderJobsTest.bytes(text, wordChars);
		// If the two offsets were close, a mix-up between chars and bytes could still land on the
		// right word and go unnoticed.
		assertTrue(wordBytes > wordChars + 1000); // Persian letters take two bytes each
		// Only the block from "بخش دوم" on is laid out, so char offsets inside the pager are
		// relative to blockChars.
		TextPager pager = layout(book, text.substring(blockChars));

		TextPosition position = new TextPosition("یگانه");
		// The method is given the word's byte offset and the block's byte start. It returns a
		// pager page index and fills the position with a line start and a char offset within that
		// line.
		int found = pager.findPageForOffset(wordBytes, blockStart, position);
		assertEquals(wordChars - blockChars, position.lineStart + position.offsetInLine);
		// The char-based lookup must agree with the byte-based one on the same word.
		assertEquals(found, pager.getPageIndexForOffset(wordChars - blockChars));
		boolean onPage = false;
		for (com.ralmetec.reader.engine.engine.TextLine line : pager.getPageLines(pager.getPageCount() - 1 - found))
			if (line.lineStart == position.lineStart)
				onPage = ReaderJobsTest.plain(line.text.substring(position.offsetInLine)).startsWith("یگانه");
		assertTrue(onPage);
		// The word is not on the block's last reading page.
		assertTrue(found > 0);
		// the block's end, which no line holds, is on its last page
		assertEquals(pager.getPageCount() - 1, pager.findPageForOffset(ReaderJobsTest.bytes(text, text.length()), blockStart, new TextPosition("")));
	}

	@Test
	public void highlightsAddedAndRemovedWithoutABookEntry() throws Exception {
		TextPager pager = layout(null, "یک دو سه\r\n");
		// The entry's text is "دو", the second word of the line, which the next assertion finds
		// highlighted as words[1].
		HighlightEntry h = new HighlightEntry(7, 1, 3, 5, Color.RED, 0, "دو", "");
		pager.addHighlight(h);
		// "highlighted" is a private flag read by reflection through field().
		assertTrue((Boolean) ReaderJobsTest.field(page(pager, 0)[0].words[1], "highlighted"));
		pager.removeHighlight(new HighlightEntry(8, 1, 0, 2, Color.RED, 0, "یک", "")); // not in this block
		pager.removeHighlight(h);
		assertFalse((Boolean) ReaderJobsTest.field(page(pager, 0)[0].words[1], "highlighted"));
	}
}
