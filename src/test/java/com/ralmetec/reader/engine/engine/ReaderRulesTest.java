/*
 * Drives CustomView and BookSearcher under Robolectric to pin down three reader rules against the
 * shared BookDatabase. page builds a fresh two-line view in which "چهار" on the second line is
 * already highlighted, and word reaches into the view's private lines through
 * ReaderJobsTest.field. The tests mark words selected by hand before calling doHighlight, or call
 * toggleBookmark and isBookmarked on fresh pages. search turns the listener-based searcher into a
 * list and requires the search to have finished before it returns.
 */
package com.ralmetec.reader.engine.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.TextPaint;

import com.ralmetec.reader.engine.TextStyle;
import com.ralmetec.reader.engine.parser.BookSearcher;
import com.ralmetec.reader.engine.parser.SearchHit;
import com.ralmetec.reader.engine.parser.SearchListener;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.engine.store.HighlightEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Rules under the reader's jobs: highlight ranges and overlap, bookmarks per page, search over the index. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A page of two lines, "یک دو" at offset 0 and "سه چهار پنج" at 6, where "چهار" is highlighted. */
	private static CustomView page(int firstLine, BookEntry book) {
		TextStyle style = new TextStyle(null, 0, 1.5f);
		style.paint = new TextPaint();
		style.paint.setTextSize(30);
		// The saved entry spans firstLine + 9 to firstLine + 13: the second line starts at
		// firstLine + 6 and "چهار" sits at offsets 3 to 7 within it, the same span as the in-line
		// entry below.
		HighlightEntry saved = new HighlightEntry(99, (int) book.id, firstLine + 9, firstLine + 13, Color.RED, 0, "چهار", "");
		CustomView view = new CustomView(RuntimeEnvironment.getApplication());
		view.setLines(new TextLine[] {
				new TextLine("یک دو", 40, 700, style, 600, firstLine, firstLine + 6, new ArrayList(), null, false),
				new TextLine("سه چهار پنج", 80, 700, style, 600, firstLine + 6, firstLine + 17,
						new ArrayList(Arrays.asList(new HighlightEntry(99, 1, 3, 7, Color.RED, 0, "", ""))),
						new HighlightEntry[] { saved }, false) });
		view.setCustomViewSettings(new DisplayOptions(true, false, book, false));
		return view;
	}

	private static TextWord word(CustomView view, int line, int word) throws Exception {
		// Reads the private lines array by reflection, so renaming that field breaks every test
		// here.
		return ((TextLine[]) ReaderJobsTest.field(view, "lines"))[line].words[word];
	}

	@Test
	public void selectionBecomesAHalfOpenHighlightUnlessItOverlapsOne() throws Exception {
		// The id is the clock modulo 100000, so the block counts below mostly see only rows this
		// run adds.
		BookEntry book = new BookEntry(System.nanoTime() % 100000, "", "", "", "", "", 1);
		CustomView view = page(0, book);
		assertTrue(word(view, 1, 1).highlighted);
		word(view, 0, 1).selected = true;
		word(view, 1, 0).selected = true;
		// "دو" (3 to 5) and "سه" (6 to 8) are selected; neither touches the highlighted "چهار", so
		// no overlap is reported.
		assertFalse(view.selectionHasHighlight());
		// The new entry starts at the first selected word and ends where the next word begins, so
		// its end 9 is the start of "چهار" and the trailing space is part of its text.
		HighlightEntry made = view.doHighlight(Color.GREEN, book.id, 0, "فصل");
		assertEquals(3, made.getStartIndex()); // "دو"
		assertEquals(9, made.getEndIndex()); // up to "چهار", the first word left out
		assertEquals("دو سه ", made.getText());
		// Only the new highlight is stored; the page's saved one was handed to the view and never
		// written to the database.
		assertEquals(1, BookDatabase.getInstance(RuntimeEnvironment.getApplication()).queryHighlightsInBlock(book.id, 0).length);

		// A fresh page drops the earlier selection; selecting "سه" with the highlighted "چهار"
		// overlaps, so doHighlight returns null, shows a toast and stores nothing.
		view = page(0, book);
		word(view, 1, 0).selected = true;
		word(view, 1, 1).selected = true;
		assertTrue(view.selectionHasHighlight());
		assertNull(view.doHighlight(Color.GREEN, book.id, 0, "فصل"));
		assertEquals("Cant override highlight", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookDatabase.getInstance(RuntimeEnvironment.getApplication()).queryHighlightsInBlock(book.id, 0).length);
	}

	@Test
	public void bookmarkBelongsToOnePageOfOneBlockAndASecondToggleRemovesIt() throws Exception {
		BookEntry book = new BookEntry(System.nanoTime() % 100000, "", "", "", "", "", 1);
		book.readerInfoPos = 3;
		// The page starts at offset 100; the bookmark is keyed by that start and the block, so a
		// page starting at 120, or the same start in block 4, is not bookmarked.
		CustomView view = page(100, book);
		assertTrue(view.toggleBookmark(book.id, 3, "فصل"));
		assertTrue((Boolean) ReaderJobsTest.field(view, "bookmarked"));
		assertTrue(page(100, book).isBookmarked(book.id, 3));
		assertFalse(page(120, book).isBookmarked(book.id, 3));
		assertFalse(page(100, book).isBookmarked(book.id, 4));

		assertFalse(view.toggleBookmark(book.id, 3, "فصل"));
		assertFalse((Boolean) ReaderJobsTest.field(view, "bookmarked"));
		// With the bookmark gone the block has no rows, and the query then gives null rather than
		// an empty array.
		assertNull(BookDatabase.getInstance(RuntimeEnvironment.getApplication()).queryHighlightsInBlock(book.id, 3));
	}

	private static List<SearchHit> search(BookEntry book, String query) throws Exception {
		final List<SearchHit> hits = new ArrayList<SearchHit>();
		// A one-element array lets the anonymous listener set a flag this method can read.
		final boolean[] done = new boolean[1];
		BookSearcher.getInstance(book).search(query, new SearchListener() {
			@Override
			public void onResults(ArrayList list) {
				hits.addAll(list);
			}

			@Override
			public void onSearchDone() {
				done[0] = true;
			}
		});
		// The flag is already set here, so onSearchDone runs on this thread before search returns.
		assertTrue(done[0]);
		return hits;
	}

	@Test
	public void searchFindsHitsHoldingEveryWordOfTheQueryAtTheLongestWordsOffset() throws Exception {
		BookEntry book = ReaderJobsTest.bookFolder(tmp.newFolder());
		String text = ReaderJobsTest.bookText(book);

		List<SearchHit> hits = search(book, "یگانه اینجاست");
		assertEquals(1, hits.size());
		// Both query words occur in the one hit, and its position is the offset of "اینجاست", the
		// longer word, converted by ReaderJobsTest.bytes.
		assertEquals(ReaderJobsTest.bytes(text, text.indexOf("اینجاست")), hits.get(0).position);
		assertTrue(hits.get(0).text.contains("یگانه اینجاست"));
		assertEquals(3, search(book, "نشانه").size());
		hits = search(book, "نشانه یگانه");
		assertEquals(1, hits.size());
		// Both words have five letters; the single hit is placed at the last "نشانه" in the text.
		assertEquals(ReaderJobsTest.bytes(text, text.lastIndexOf("نشانه")), hits.get(0).position);
		// One query word absent from the text is enough to give no hits.
		assertEquals(0, search(book, "یگانه ناموجود").size());
	}
}
