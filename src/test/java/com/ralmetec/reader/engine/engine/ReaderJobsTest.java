/*
 * Drives ReaderActivity as a user would, on a five-chapter Persian book that importBook() packs
 * and imports through the app's BookManager into an emptied library. Gestures go to the pager as
 * MotionEvents, and run() advances the main looper in 50 ms steps while drawing the window, so
 * animations, posted work and draw-time layout all progress. loaded() and reload() wait for the
 * pager's adapter to be replaced, which is how a test knows a new block of pages is ready.
 * Reflection reads private view state such as a page's lines, words and handles. The static
 * helpers that build the book files, decode its text and read fields are shared with
 * TextPagerTest.
 */
package com.ralmetec.reader.engine.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.BookPacker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.Screen;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.BookManager;
import com.ralmetec.reader.engine.parser.TextNormalizer;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.view.HighlightListFragment;
import com.ralmetec.reader.gui.view.TocSliderActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The reader's jobs, run as a user runs them on a book imported the way the library imports one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderJobsTest {
	/**
	 * body() draws its words from these 16; "نشانه" and "یگانه" are not among them, so searches
	 * for those find only the places chapters() puts them.
	 */
	private static final String[] WORDS = { "کتاب", "خانه", "باران", "دریا", "آسمان", "درخت", "کوه", "شب", "روز",
			"راه", "دوست", "شهر", "باغ", "گل", "ماه", "ستاره" };
	/**
	 * Kept so a test can pause, stop and destroy the reader it opened, making it save its place
	 * before a reopen.
	 */
	private static ActivityController<ReaderActivity> controller;

	private static String body(int seed, int words) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < words; i++)
			s.append(WORDS[(i * 7 + seed * 3 + i / 5) % WORDS.length]).append(i % 12 == 11 ? ".\n" : " ");
		return s.toString();
	}

	/** Chapters: H1, H2, H2, H1, H2; the long ones make three blocks. "نشانه" once in each block. */
	public static List<BookPacker.Chapter> chapters() {
		// The diacritics on "کِتابِ" in the first chapter give the diacritic-colour check in the
		// font test something to turn red. The three long chapters are the ones large enough to
		// fill their own blocks.
		return Arrays.asList(new BookPacker.Chapter(1, "بخش نخست", "سخن کِتابِ نشانه " + body(1, 40)),
				new BookPacker.Chapter(2, "فصل یکم", body(2, 1100)),
				new BookPacker.Chapter(2, "فصل دوم", body(3, 550) + "نشانه " + body(4, 550)),
				new BookPacker.Chapter(1, "بخش دوم", body(5, 40)),
				new BookPacker.Chapter(2, "فصل سوم", body(6, 550) + "واژه یگانه اینجاست نشانه " + body(7, 550)));
	}

	/** A book built for the test, put in the library through the app's own import. */
	public static BookEntry importBook() throws Exception {
		// Resets the library's singletons and book folders first, so every test imports into an
		// empty library.
		Screen.device();
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test.htb");
		BookPacker.write(f, "کتاب آزمون", "نویسنده", "1392", 77, chapters(), new byte[] { 1 });
		// The returned entry's id is what open() passes as the "bookid" extra.
		return new BookManager(RuntimeEnvironment.getApplication()).importFromPath(f.getPath());
	}

	/** The library database outlives the test's application: the imported book leaves with the test. */
	/** The same book's files written straight into a folder, without the library (for the rule tests). */
	public static BookEntry bookFolder(File dir) throws Exception {
		// Writes each file name and content that BookPacker produces straight into the folder,
		// with no database row.
		for (java.util.Map.Entry<String, byte[]> f : BookPacker.files("کتاب", "نویسنده", "1392", 1, chapters(),
				new byte[] { 1 }).entrySet())
			java.nio.file.Files.write(new File(dir, f.getKey()).toPath(), f.getValue());
		// System.nanoTime() gives each call a different id.
		return new BookEntry(System.nanoTime(), "کتاب", "نویسنده", "1392", dir.getPath(), "", 1);
	}

	/** The book's whole text (out.xml, decrypted with the key the reader uses). */
	public static String bookText(BookEntry book) throws Exception {
		// Decrypts out.xml in the book folder and decodes it as UTF-8, the same encoding bytes()
		// uses to turn char offsets into byte offsets.
		return new String(new AesCipher("1234567890121234567890121234".getBytes()).decrypt(book.dirPath + "/out.xml"),
				StandardCharsets.UTF_8);
	}

	/** The UTF-8 byte offset of a char offset in the text. */
	public static int bytes(String text, int chars) {
		// For example, "یک" is 2 chars but 4 bytes, so bytes("یک دو", 2) is 4.
		return text.substring(0, chars).getBytes(StandardCharsets.UTF_8).length;
	}

	/** Starts the reader with the extras the library's click listeners put. */
	private static ReaderActivity open(BookEntry book) {
		controller = Robolectric.buildActivity(ReaderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("bookid", book.id)).setup();
		ReaderActivity a = controller.get();
		// With null as the old adapter, any adapter counts as new, so this waits for the first
		// block to load.
		loaded(a, null);
		return a;
	}

	/** Waits until a new set of pages (a new adapter) is shown in place of the old one. */
	private static void loaded(ReaderActivity a, Object old) {
		run(a, 100);
		// The pager can be hidden while a block loads; the wait ends once a different adapter is
		// set and the pager is visible again, or fails after 20 s.
		assertTrue(Screen.until(() -> a.pager.getAdapter() != old && a.pager.getVisibility() == View.VISIBLE, 20000));
		// The extra 600 ms lets the new pages lay out and draw before a test reads their lines.
		run(a, 600);
	}

	/** Shows an overlay; its spinners, laid out for the first time, report their selection and relayout once. */
	private static void overlay(ReaderActivity a, int item) {
		// The menu item ids used by the tests are 1 for the font overlay and 2 for the display
		// overlay.
		shadowOf(a).clickMenuItem(item);
		run(a, 200);
		assertTrue(Screen.until(() -> a.pager.getVisibility() == View.VISIBLE, 20000));
		run(a, 600);
	}

	private static void reload(ReaderActivity a, Runnable action) {
		// The old adapter is captured before the action, because a reload the action finishes at
		// once would otherwise already be in place and the wait could never end.
		Object old = a.pager.getAdapter();
		action.run();
		loaded(a, old);
	}

	/** Lets time pass on the main looper (animations, gestures, posted work) and draws the screen. */
	private static void run(Activity a, long ms) {
		for (long t = 0; t < ms; t += 50) {
			// idleFor moves the looper clock forward and runs delayed tasks that fall due. The
			// short real idle lets background threads post, and the draw runs the views' drawing
			// code. run(a, 200) makes four such steps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Screen.idle(5);
			draw(a);
		}
	}

	private static Bitmap draw(Activity a) {
		View root = a.getWindow().getDecorView();
		// This relies on the window already being laid out, unlike Screen.png, which guards
		// against zero sizes.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	private static void touch(ReaderActivity a, int action, float x, float y, long down) {
		// Each event carries its gesture's down time, so the pager treats DOWN, MOVE and UP as one
		// gesture.
		a.pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static void tap(ReaderActivity a, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, x, y, down);
		// Only 50 ms between down and up keeps this a tap rather than a long press.
		run(a, 50);
		touch(a, MotionEvent.ACTION_UP, x, y, down);
		// The 700 ms afterwards let the page-turn animation finish.
		run(a, 700);
	}

	private static void swipe(ReaderActivity a, float from, float to) {
		long down = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, from, 600, down);
		for (int i = 1; i <= 5; i++) {
			run(a, 10);
			// The five moves split the distance evenly: from 600 to 200 the finger passes 520,
			// 440, 360 and 280 before reaching 200.
			touch(a, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 600, down);
		}
		touch(a, MotionEvent.ACTION_UP, to, 600, down);
		// One second lets the pager settle on its new page.
		run(a, 1000);
	}

	/** Presses the seek bar at its middle and drags it to a fraction of its width; the release is returned. */
	private static Runnable dragSeekBar(ReaderActivity a, float to) {
		SeekBar bar = a.progressSeekBar;
		long down = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.5f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
		// The finger stays down until the caller runs the release. A test can read the title shown
		// while dragging, or wrap the release in reload() to catch the new block. Fractions below
		// 0 or above 1 move the finger past the bar's ends.
		return () -> bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
	}

	/** Long press on one word, then drag the start handle onto another word. */
	private static void select(ReaderActivity a, TextWord from, TextWord to) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, from.x - 5, from.lineY - 5, down);
		// Holding 800 ms makes this a long press, which starts a selection on the word.
		run(a, 800);
		touch(a, MotionEvent.ACTION_UP, from.x - 5, from.lineY - 5, down);
		run(a, 200);
		// The handle whose leftSide flag is set is the one dragged, whichever of the two fields
		// holds it.
		SelectionHandle h = (SelectionHandle) field(page(a), "endHandle");
		if (!h.leftSide)
			h = (SelectionHandle) field(page(a), "startHandle");
		// Adding the handle's vertical offset gives the point where the handle is drawn and can be
		// grabbed.
		int x = h.position.x, y = h.position.y + h.verticalOffset;
		down = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, x, y, down);
		for (int i = 1; i <= 5; i++) {
			run(a, 50);
			// The handle moves in four equal steps to 10 px left of and 30 px below the target
			// word; min(i, 4) makes the fifth move repeat the end point. At i = 2 it is halfway.
			touch(a, MotionEvent.ACTION_MOVE, x + (to.x - 10 - x) * Math.min(i, 4) / 4, y + (to.lineY + 30 - y) * Math.min(i, 4) / 4, down);
		}
		touch(a, MotionEvent.ACTION_UP, to.x - 10, to.lineY + 30, down);
		run(a, 200);
	}

	/** Clicks the shown view (an action item, a button) whose text or description is the given one. */
	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
		// The assertion message is the text searched for, so a failure names the missing view.
		assertFalse(text, found.isEmpty());
		assertTrue(found.get(0).performClick());
	}

	static CustomView page(ReaderActivity a) {
		// The adapter's views list is indexed by pager item, so this is the page on screen.
		return (CustomView) ((PageAdapter) a.pager.getAdapter()).views.get(a.pager.getCurrentItem());
	}

	static TextLine[] lines(ReaderActivity a) throws Exception {
		return (TextLine[]) field(page(a), "lines");
	}

	/** Shaped text back to plain Persian letters. */
	public static String plain(CharSequence shaped) {
		// Undoes the reader's letter shaping so assertions can compare with plain Persian strings.
		return TextNormalizer.toPersian(ArabicChars.toBaseLetters(shaped.toString())).trim();
	}

	public static Object field(Object o, String name) throws Exception {
		// Walks up the class chain, because the field may be declared in a superclass; only after
		// Object has been searched is NoSuchFieldException rethrown.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class)
					throw e;
			}
	}

	/** An action-bar item of a Sherlock activity (its action view lives there). */
	private static com.actionbarsherlock.view.MenuItem menuItem(Activity a, int id) throws Exception {
		Class<?> c = a.getClass();
		// Climbs to the first superclass whose simple name starts with "Sherlock". Its private
		// getSherlock() gives the object whose mMenu holds the action-bar items.
		while (!c.getSimpleName().startsWith("Sherlock"))
			c = c.getSuperclass();
		Method m = c.getDeclaredMethod("getSherlock");
		m.setAccessible(true);
		return ((com.actionbarsherlock.view.Menu) field(m.invoke(a), "mMenu")).findItem(id);
	}

	/** Turns pages towards one side until the neighbouring block has loaded. */
	private static void toNextBlock(ReaderActivity a, float x) {
		// readerInfoPos is the index of the shown block. Up to 20 edge taps are made while it is
		// unchanged; then the wait for the new adapter follows.
		int block = a.book.readerInfoPos;
		Object old = a.pager.getAdapter();
		for (int i = 0; i < 20 && a.book.readerInfoPos == block; i++)
			tap(a, x, 600);
		assertTrue(Screen.until(() -> a.pager.getAdapter() != old, 20000));
		run(a, 500);
	}

	private static int items(ReaderActivity a) {
		return a.pager.getAdapter().getCount();
	}

	private static String firstLine(ReaderActivity a) throws Exception {
		return plain(lines(a)[0].text);
	}

	@Test
	public void opensRightToLeftShowsContentsFirstAndReopensWhereLeft() throws Exception {
		BookEntry book = importBook();
		ReaderActivity a = open(book);
		// On the first opening of a book, the reader also starts the contents screen.
		assertEquals(TocSliderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("کتاب آزمون", a.getSupportActionBar().getTitle());
		assertEquals("بخش نخست", firstLine(a));
		TextWord[] words = lines(a)[1].words;
		// Right-to-left: the line's first word starts past 85% of the width, and each later word
		// lies further left.
		assertTrue(words[0].x > a.pager.getWidth() * 0.85 && words[0].x > words[1].x && words[1].x > words[2].x);
		toNextBlock(a, 100);
		tap(a, 100, 600);
		int item = a.pager.getCurrentItem();
		// Destroying the reader makes it save its place, which the reopen below reads.
		controller.pause().stop().destroy();

		ReaderActivity b = open(book);
		assertEquals(1, b.book.readerInfoPos);
		assertEquals(item, b.pager.getCurrentItem());
		// A book that was already read reopens at its place without starting the contents screen.
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void pagesTurnBySwipeAndEdgeTapsNeighbourBlocksLoadAndMiddleTapTogglesChrome() throws Exception {
		ReaderActivity a = open(importBook());
		int first = a.pager.getCurrentItem();
		tap(a, 100, 600);
		// Pages are numbered from the block's end, so turning forward with a left-edge tap lowers
		// the pager item by one.
		assertEquals(first - 1, a.pager.getCurrentItem());
		// A swipe to the left turns back and one to the right turns forward.
		swipe(a, 600, 200);
		assertEquals(first, a.pager.getCurrentItem());
		swipe(a, 200, 600);
		assertEquals(first - 1, a.pager.getCurrentItem());
		tap(a, 650, 600);
		assertEquals(first, a.pager.getCurrentItem());
		toNextBlock(a, 100);
		assertEquals(1, a.book.readerInfoPos);
		assertEquals("فصل دوم", firstLine(a));
		// Entering block 1 from the front lands on this fixed index from its end, where "فصل دوم"
		// is shown.
		assertEquals(items(a) - 2, a.pager.getCurrentItem());
		toNextBlock(a, 650);
		assertEquals(0, a.book.readerInfoPos);
		// Coming back into block 0 from the right edge lands on index 1, near the block's last
		// reading page.
		assertEquals(1, a.pager.getCurrentItem());

		tap(a, 360, 600);
		// A middle tap shows the action bar and the bottom bar, and a second middle tap hides
		// both.
		assertTrue(a.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout3).getVisibility());
		tap(a, 360, 600);
		assertFalse(a.getSupportActionBar().isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.linearlayout3).getVisibility());
	}

	@Test
	public void seekBarShowsChapterTitleWhileDraggingAndJumpsOnRelease() throws Exception {
		ReaderActivity a = open(importBook());
		tap(a, 360, 600);
		Runnable release = dragSeekBar(a, 0.8f);
		// While the finger is still down, the title shows the chapter at 80% of the book, but the
		// block does not change until release.
		assertEquals("فصل سوم", plain(a.titleView.getText()));
		assertEquals(0, a.book.readerInfoPos);
		reload(a, release);
		assertEquals(2, a.book.readerInfoPos);
	}

	@Test
	public void seekBarFollowsTheBooksFirstAndLastPages() throws Exception {
		ReaderActivity a = open(importBook());
		tap(a, 100, 600);
		// Turning one page forward and back brings the bar to the book's first page, at progress
		// 0.
		tap(a, 650, 600);
		assertEquals("بخش نخست", plain(a.titleView.getText()));
		assertEquals(0, a.progressSeekBar.getProgress());
		toNextBlock(a, 100);
		toNextBlock(a, 100);
		for (int i = 0; i < 10 && a.pager.getCurrentItem() > 1; i++)
			tap(a, 100, 600);
		int before = a.progressSeekBar.getProgress();
		tap(a, 100, 600);
		// Index 0 is the last reading page of the last block, so the bar's progress must rise on
		// reaching it.
		assertEquals(0, a.pager.getCurrentItem());
		assertTrue(a.progressSeekBar.getProgress() > before);
		assertEquals("فصل سوم", plain(a.titleView.getText()));

		// A jump onto the last page: from the book's start, the bar dragged past its end and released.
		int last = a.progressSeekBar.getProgress();
		tap(a, 360, 600);
		// Dragging past the start and then past the end must clamp to the first and last pages,
		// and the second jump ends at the same progress as reading there.
		reload(a, dragSeekBar(a, -0.2f));
		reload(a, dragSeekBar(a, 1.2f));
		assertEquals(0, a.pager.getCurrentItem());
		assertEquals(last, a.progressSeekBar.getProgress());
		assertEquals("فصل سوم", plain(a.titleView.getText()));
	}

	@Test
	public void twoWordHeadingKeepsAFullSpace() throws Exception {
		TextLine heading = lines(open(importBook()))[0];
		assertEquals(2, heading.words.length);
		// The gap after the heading's first word must be at least as wide as a space in the
		// heading's paint.
		assertTrue(heading.words[0].extraSpacing >= heading.paintHolder.paint.measureText(" "));
	}

	@Test
	public void contentsShowsChapterTreeSearchesTitlesOpensChaptersAndMarks() throws Exception {
		ReaderActivity a = open(importBook());
		Intent request = shadowOf(a).getNextStartedActivity();
		TocSliderActivity toc = Robolectric.buildActivity(TocSliderActivity.class, request).setup().get();
		ExpandableListView tree = (ExpandableListView) toc.findViewById(R.id.expandableListView1);
		// Only the two level-1 chapters are groups, so level-2 titles appear only once their group
		// is expanded.
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		assertTrue(plain(Screen.text(toc)).contains("بخش نخست\nبخش دوم\n"));
		assertFalse(plain(Screen.text(toc)).contains("فصل سوم"));
		// With both groups collapsed, position 1 is the second group, "بخش دوم", and clicking it
		// expands it.
		tree.performItemClick(null, 1, 0);
		run(toc, 100);
		assertTrue(plain(Screen.text(toc)).contains("بخش دوم\nفصل سوم\n"));
		menuItem(toc, 0).expandActionView();
		((SearchView) menuItem(toc, 0).getActionView()).setQuery("دوم", false);
		ListView found = (ListView) ((View) tree.getParent()).findViewById(R.id.listView1);
		// "دوم" matches both "فصل دوم" and "بخش دوم".
		assertEquals(2, found.getCount());
		found.performItemClick(null, 0, 0);
		assertTrue(toc.isFinishing());
		// The contents screen's result is handed back to the reader as if it had returned, which
		// loads the chosen chapter's block.
		reload(a, () -> shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(toc).getResultIntent()));
		assertEquals(1, a.book.readerInfoPos);
		assertEquals("فصل دوم", firstLine(a));

		tap(a, 100, 600);
		tap(a, 700, 50); // bookmark this page
		int marked = a.pager.getCurrentItem();
		tap(a, 650, 600);
		// Menu item 3 starts the contents screen again; its second tab lists the marks.
		shadowOf(a).clickMenuItem(3);
		Intent again = shadowOf(a).getNextStartedActivity();
		TocSliderActivity marksToc = Robolectric.buildActivity(TocSliderActivity.class, again).setup().get();
		ViewPager tabs = (ViewPager) marksToc.findViewById(R.id.pager);
		// instantiateItem builds the second tab's fragment so its list can be read without
		// swiping.
		ListView marks = (ListView) ((HighlightListFragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView()
				.findViewById(R.id.listView1);
		assertEquals(1, marks.getCount());
		marks.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(again, Activity.RESULT_OK, shadowOf(marksToc).getResultIntent());
		run(a, 300);
		assertEquals(marked, a.pager.getCurrentItem());
	}

	private static SearchActivity2 search(ReaderActivity a, String query, int hits) throws Exception {
		menuItem(a, 0).expandActionView();
		((SearchView) menuItem(a, 0).getActionView()).setQuery(query, true);
		SearchActivity2 s = Robolectric.buildActivity(SearchActivity2.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The progress bar goes invisible when the search ends; countView then holds the number of
		// hits.
		Screen.until(() -> s.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE, 20000);
		Screen.idle(200);
		assertEquals(String.valueOf(hits), s.countView.getText().toString());
		return s;
	}

	private static void pick(ReaderActivity a, SearchActivity2 s) {
		s.resultList.performItemClick(null, 0, 0);
		// The search result goes back to the reader as if its activity had returned, which loads
		// the hit's block.
		reload(a, () -> shadowOf(a).receiveResult(s.getIntent(), Activity.RESULT_OK, shadowOf(s).getResultIntent()));
	}

	private static String marked(ReaderActivity a) throws Exception {
		for (TextLine line : lines(a))
			for (TextWord w : line.words)
				if (w.highlighted && w.highlightColor == Color.GREEN)
					return plain(w.text);
		return null;
	}

	@Test
	public void searchListsHitsJumpsToMarkedWordStepsThroughHitsAndSaysNoResult() throws Exception {
		ReaderActivity a = open(importBook());
		SearchActivity2 s = search(a, "یگانه اینجاست", 1);
		assertTrue(plain(Screen.text(s)).contains("واژه یگانه اینجاست نشانه"));
		pick(a, s);
		assertEquals(2, a.book.readerInfoPos);
		// The mark for the two-word query falls on "اینجاست".
		assertEquals("اینجاست", marked(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_search_footer).getVisibility());

		// "نشانه" appears once in each of the three blocks, so the next and previous buttons step
		// between blocks 0, 1 and 2.
		pick(a, search(a, "نشانه", 3));
		assertEquals(0, a.book.readerInfoPos);
		reload(a, () -> a.findViewById(R.id.seachbox_next_find).performClick());
		assertEquals(1, a.book.readerInfoPos);
		assertEquals("نشانه", marked(a));
		reload(a, () -> a.findViewById(R.id.seachbox_next_find).performClick());
		assertEquals(2, a.book.readerInfoPos);
		reload(a, () -> a.findViewById(R.id.seachbox_previous_find).performClick());
		assertEquals(1, a.book.readerInfoPos);

		s = search(a, "ناموجود", 0);
		assertTrue(plain(Screen.text(s)).contains("یافت نشد"));
		// The "not found" text replaces the "searching" one once the search is done.
		assertFalse(Screen.text(s).contains("در حال جستجو"));
	}

	@Test
	public void fontOverlayChangesLayoutAndKeepsNearTheSamePlace() throws Exception {
		ReaderActivity a = open(importBook());
		for (int i = 0; i < 3; i++)
			tap(a, 100, 600);
		TextLine[] lines = lines(a);
		// The char range shown on the page before the change.
		int count = items(a), from = lines[0].lineStart, to = lines[lines.length - 1].lineEnd;
		overlay(a, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.reader_font_layout).getVisibility());
		reload(a, () -> a.findViewById(R.id.reader_font_size_plus).performClick());
		assertTrue(items(a) > count);
		lines = lines(a); // the new page shows text of the old one, or lies beside it
		int span = lines[lines.length - 1].lineEnd - lines[0].lineStart;
		// The new page must overlap the old range, or lie within one page's span of it.
		assertTrue(lines[0].lineStart <= to + span && lines[lines.length - 1].lineEnd >= from - span);
		count = items(a);
		reload(a, () -> a.findViewById(R.id.reader_font_margin_plus).performClick());
		reload(a, () -> a.findViewById(R.id.reader_font_linespace_plus).performClick());
		// A larger margin and line spacing leave less room per page, so the block takes more
		// pages.
		assertTrue(items(a) > count);

		Spinner fonts = (Spinner) a.findViewById(R.id.reader_font_name_spinner);
		assertEquals(9, fonts.getCount());
		reload(a, () -> fonts.setSelection(4, false));
		assertEquals(4, a.fontIndex);
		assertNotNull(a.typeface);
		// The chosen typeface must reach the paint that draws the lines.
		assertEquals(a.typeface, lines(a)[0].paintHolder.paint.getTypeface());

		assertTrue(((DisplayOptions) field(page(a), "settings")).horizontal);
		reload(a, () -> a.findViewById(R.id.reader_font_justify).performClick());
		// The justify button turns the page's horizontal setting off.
		assertFalse(((DisplayOptions) field(page(a), "settings")).horizontal);

		shadowOf(a).clickMenuItem(1);
		// The highest index is the block's first reading page, where "کِتابِ" with its diacritics
		// is shown.
		while (a.pager.getCurrentItem() < items(a) - 1)
			tap(a, 650, 600);
		assertEquals(0, red(draw(a)));
		shadowOf(a).clickMenuItem(1);
		reload(a, () -> a.findViewById(R.id.reader_font_color_erab).performClick());
		shadowOf(a).clickMenuItem(1);
		run(a, 300);
		// With diacritic colouring on, the diacritics are drawn in red, so red pixels appear.
		assertTrue(red(draw(a)) > 0);
		shadowOf(a).clickMenuItem(1);
		for (int i = 0; i < 4; i++) // from 23 down to the floor
			reload(a, () -> a.findViewById(R.id.reader_font_size_minus).performClick());
		// Four presses take the size from 23 down to 8 and no lower.
		assertEquals(8, a.fontSize);
	}

	private static int red(Bitmap b) {
		// Counts clearly red pixels: red above 180 with green and blue below 80.
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				if (Color.red(c) > 180 && Color.green(c) < 80 && Color.blue(c) < 80)
					n++;
			}
		return n;
	}

	@Test
	public void displayOverlaySetsThemeOrientationAndBrightness() throws Exception {
		ReaderActivity a = open(importBook());
		overlay(a, 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.reader_light_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.reader_font_layout).getVisibility());
		reload(a, () -> ((Spinner) a.findViewById(R.id.reader_light_spinner_theme)).setSelection(1, false));
		// Theme 1 is white text on black; theme 2 sets the background to #FCEBD9.
		assertEquals(Color.BLACK, ((ColorDrawable) page(a).getBackground()).getColor());
		assertEquals(Color.WHITE, field(page(a), "textColor"));
		reload(a, () -> ((Spinner) a.findViewById(R.id.reader_light_spinner_theme)).setSelection(2, false));
		assertEquals(Color.parseColor("#FCEBD9"), ((ColorDrawable) page(a).getBackground()).getColor());

		((Spinner) a.findViewById(R.id.reader_light_spinner_oriantation)).setSelection(1, false);
		run(a, 100);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		((Spinner) a.findViewById(R.id.reader_light_spinner_oriantation)).setSelection(2, false);
		run(a, 100);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		SeekBar light = (SeekBar) a.findViewById(R.id.reader_light_seekbar_light);
		CheckBox auto = (CheckBox) a.findViewById(R.id.reader_light_checkbox_auto);
		light.setProgress(30);
		// A progress of 30 sets window brightness 0.3. Checking "auto" sets -1, which leaves
		// brightness to the system, and disables the bar.
		assertEquals(0.3f, a.getWindow().getAttributes().screenBrightness, 0.001);
		assertFalse(auto.isChecked());
		auto.performClick();
		assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0.001);
		assertFalse(light.isEnabled());
	}

	@Test
	public void selectionHighlightsInAColourCopiesAndShares() throws Exception {
		BookEntry book = importBook();
		ReaderActivity a = open(book);
		tap(a, 100, 600);
		TextLine[] lines = lines(a);
		select(a, lines[12].words[1], lines[13].words[3]);
		String selected = page(a).doCopy();
		// The copied text runs from the first selected word to the last, with each word followed
		// by a space.
		assertTrue(selected.startsWith(lines[12].words[1].text + " ") && selected.endsWith(lines[13].words[3].text + " "));
		a.actionModeCallback.onActionItemClicked(a.actionMode, a.actionMode.getMenu().findItem(12)); // green
		click(a, "Color"); // the colour submenu, opened and left without a choice
		Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel").getMethod("get",
				android.content.Context.class, String.class);
		get.setAccessible(true);
		// ActionBarSherlock's chooser model for "share_history.xml" holds the share intent the
		// selection set up, and reflection reads it.
		Object shareModel = get.invoke(null, a, "share_history.xml");
		Method intent = shareModel.getClass().getMethod("getIntent");
		intent.setAccessible(true);
		Intent share = (Intent) intent.invoke(shareModel);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(selected, share.getStringExtra(Intent.EXTRA_TEXT));
		click(a, "Highlite");
		run(a, 300);
		// The pager paging again shows the selection mode was left after highlighting.
		assertTrue(a.pager.isPaging());
		int green = a.getResources().getColor(R.color.green);
		TextWord word = lines(a)[12].words[2];
		assertTrue(word.highlighted);
		assertEquals(green, word.highlightColor);
		android.database.Cursor c = BookDatabase.getInstance(a).queryHighlights(book.id);
		assertEquals(1, c.getCount());
		// Columns 4 and 6 of the highlight row hold the colour and the copied text.
		assertEquals(green, c.getInt(4));
		assertEquals(selected, c.getString(6));
		c.close();

		select(a, lines(a)[16].words[0], lines(a)[16].words[2]);
		selected = page(a).doCopy();
		click(a, "Copy");
		run(a, 200);
		// "Copy" puts the selected text on the clipboard.
		assertEquals(selected, ((android.text.ClipboardManager) a.getSystemService("clipboard")).getText().toString());
	}

	@Test
	public void touchingAHighlightOffersDelete() throws Exception {
		BookEntry book = importBook();
		ReaderActivity a = open(book);
		tap(a, 100, 600);
		select(a, lines(a)[14].words[1], lines(a)[14].words[3]);
		click(a, "Highlite");
		run(a, 300);
		TextWord word = lines(a)[14].words[2];
		// A tap on a highlighted word offers to delete that highlight.
		tap(a, word.x - 5, word.lineY - 5);
		click(a, "Delete Highlite");
		run(a, 300);
		// With no highlights left, queryHighlights returns null rather than an empty cursor.
		assertNull(BookDatabase.getInstance(a).queryHighlights(book.id));
		assertFalse(lines(a)[14].words[2].highlighted);
	}

	@Test
	public void cornerTapTogglesBookmark() throws Exception {
		BookEntry book = importBook();
		ReaderActivity a = open(book);
		View star = a.findViewById(R.id.bookmark);
		long down = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, 700, 50, down);
		touch(a, MotionEvent.ACTION_UP, 700, 50, down);
		assertEquals(View.VISIBLE, star.getVisibility());
		// The tap shows the star with an animation, and the bookmark is stored as a row that
		// queryHighlights returns.
		assertNotNull(star.getAnimation());
		assertTrue((Boolean) field(page(a), "bookmarked"));
		assertEquals(1, BookDatabase.getInstance(a).queryHighlights(book.id).getCount());
		run(a, 1000);
		// After the animation the star is hidden again.
		assertEquals(View.INVISIBLE, star.getVisibility());
		tap(a, 700, 50);
		assertFalse((Boolean) field(page(a), "bookmarked"));
		// A second corner tap removes the bookmark and its row.
		assertNull(BookDatabase.getInstance(a).queryHighlights(book.id));
	}

	@Test
	public void missingBookSaysSoAndCloses() throws Exception {
		Screen.device();
		ReaderActivity a = Robolectric.buildActivity(ReaderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("bookid", 999L)).setup().get();
		Screen.until(a::isFinishing, 5000);
		// The reader says the book is missing in a toast and finishes.
		assertEquals("Book not exist!", ShadowToast.getTextOfLatestToast());
	}
}
