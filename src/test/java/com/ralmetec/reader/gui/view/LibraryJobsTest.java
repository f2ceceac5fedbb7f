/*
 * Runs SlideActivity, the library screen, under Robolectric and checks its jobs end to end against
 * the book folder and BookDatabase. install imports the bundled packages through BookManager
 * before a test starts the activity, and forgetDatabase drops the database file and its singleton.
 * covers, shelfIds, actionItem and dialog find what is on screen by walking the view tree or
 * asking ShadowDialog. Much of the work runs later than the call that starts it, so tests wait
 * with Screen.until or Screen.idle before asserting and read started intents through longExtra.
 */
package com.ralmetec.reader.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.BookPacker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.Screen;
import com.ralmetec.reader.engine.BookManager;
import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The library jobs of SlideActivity: install, shelf, list, search, dashboard, rebuild, migration, settings. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
	/**
	 * The tests expect one book per asset: three covers, three folders and three rows after
	 * install.
	 */
	private static final String[] ASSETS = { "dastan_1.htb", "dastan_2.htb", "hashtketab.htb" };
	private Context app;
	private File books;

	@Before
	public void fresh() throws Exception {
		Screen.device();
		app = RuntimeEnvironment.getApplication();
		// The folder imported books are unpacked into; its entry count is compared with the number
		// of books.
		books = new File(DisplayMetricsProvider.getBooksDirectory());
	}

	/** What DefaultBookInstaller does, without the offer. */
	private void install() throws Exception {
		// The length comes from openFd on the same asset and is narrowed to int; importFromStream
		// gets both the open stream and that length.
		for (String name : ASSETS)
			new BookManager(app).importFromStream(app.getAssets().open(name),
					(int) app.getAssets().openFd(name).getLength());
	}

	/** As after the app's data is cleared; also drops the database an earlier test's singleton holds. */
	private void forgetDatabase() throws Exception {
		app.deleteDatabase("zohoorlibrary");
		// Nulling the private static instance makes the next getInstance open a new database
		// instead of reusing the one whose file was just deleted.
		java.lang.reflect.Field instance = BookDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
		// Adds root, then its descendants depth first in child order, so the list follows tree
		// order; out is filled and returned for chaining.
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views(((ViewGroup) root).getChildAt(i), type, out);
		return out;
	}

	/** Covers of the shelf (tagged with the book id) or, with shelf false, of the dashboard's last read row. */
	private static List<BookCoverView> covers(SlideActivity a, boolean shelf) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		View root = a.getWindow().getDecorView();
		// instantiateItem on page 0 gives the pager's dashboard fragment, and only the first child
		// of its list is searched.
		if (!shelf)
			root = ((ListView) ((DashboardFragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
					.findViewById(R.id.listView1)).getChildAt(0);
		List<BookCoverView> out = new ArrayList<BookCoverView>();
		for (BookCoverView c : views(root, BookCoverView.class, new ArrayList<BookCoverView>()))
			if ((c.getTag() != null) == shelf)
				out.add(c);
		return out;
	}

	private static HashSet<String> shelfIds(SlideActivity a) {
		HashSet<String> ids = new HashSet<String>();
		for (BookCoverView c : covers(a, true))
			ids.add((String) c.getTag());
		return ids;
	}

	private static SlideActivity library() {
		// Page 1 of the pager is the library page; the idle lets queued work run before callers
		// look.
		SlideActivity a = Screen.start(SlideActivity.class);
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1, false);
		Screen.idle(300);
		return a;
	}

	/** The n-th button of the action mode bar or, with n -1, the action bar's first item. */
	private static View actionItem(Activity a, int n) {
		// n-- runs only after the other checks pass: with n 1 the first action mode button takes n
		// to 0 and the second is returned, and with n -1 the first shown item anywhere matches at
		// once.
		for (View v : views(a.getWindow().getDecorView(), View.class, new ArrayList<View>()))
			if (v.getClass().getSimpleName().equals("ActionMenuItemView") && v.isShown()
					&& (n < 0 || v.getParent().getParent().getClass().getSimpleName().equals("ActionBarContextView"))
					&& n-- <= 0)
				return v;
		return null;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static boolean ownedBy(Context c, Activity a) {
		// Follows getBaseContext through the wrappers until it meets the activity or a context
		// that is not a wrapper.
		while (c != a && c instanceof ContextWrapper)
			c = ((ContextWrapper) c).getBaseContext();
		return c == a;
	}

	private static long longExtra(Intent i, Class<?> target, String key) {
		// The intent must name target, so a right id sent to the wrong screen still fails; a
		// missing extra reads as -1.
		assertEquals(target.getName(), i.getComponent().getClassName());
		return i.getLongExtra(key, -1);
	}

	@Test
	public void firstStartInstallsTheBundledBooks() {
		SlideActivity a = library();
		// the offer of this activity, not of one an earlier test left behind
		assertTrue(Screen.until(() -> ShadowDialog.getLatestDialog() != null
				&& ownedBy(ShadowDialog.getLatestDialog().getContext(), a), 5000));
		// The positive button accepts the offer to install the bundled books.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting shows a progress dialog; once three covers show, the install is done and that
		// dialog must be gone.
		assertTrue(Screen.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 3000));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(Screen.until(() -> covers(a, true).size() == 3, 10000));
		assertFalse(progress.isShowing());
		assertEquals(3, books.list().length);
		HashSet<String> titles = new HashSet<String>();
		for (BookCoverView c : covers(a, true)) {
			assertTrue(c.getDrawable() != null);
			// Each tag parses to a book id, used here to fetch the title from the database.
			titles.add(BookDatabase.getInstance(app).findBookById(Long.parseLong((String) c.getTag())).title);
		}
		assertEquals(new HashSet<String>(Arrays.asList("باغ انار", "چراغ دریایی", "یادداشت‌های یک کتابدار")), titles);
		// The dashboard's last-read row shows all three new books as well.
		assertEquals(3, covers(a, false).size());
	}

	@Test
	public void shelfOpensReaderInfoAndDeletes() throws Exception {
		install();
		SlideActivity a = library();
		assertTrue(Screen.until(() -> covers(a, true).size() == 3, 3000));
		BookCoverView cover = covers(a, true).get(1);
		long id = Long.parseLong((String) cover.getTag());
		// The row is read now because deletion removes it before the final checks.
		BookEntry book = BookDatabase.getInstance(app).findBookById(id);

		cover.performClick();
		// A plain click opens the reader with the id under "bookid"; the info screen below uses
		// "bookId".
		assertEquals(id, longExtra(shadowOf(a).getNextStartedActivity(), ReaderActivity.class, "bookid"));

		// A long click starts action mode showing the title; its button 1 opens the info screen
		// and button 0 deletes after a confirm.
		cover.performLongClick();
		Screen.idle(100);
		assertTrue(Screen.text(a).contains(book.title));
		actionItem(a, 1).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(id, longExtra(info, BookInfo.class, "bookId"));
		// Builds BookInfo from that same intent to check it shows the book's author.
		Activity page = Robolectric.buildActivity(BookInfo.class, info).setup().get();
		assertTrue(Screen.text(page).contains(book.author));

		cover.performLongClick();
		Screen.idle(100);
		actionItem(a, 0).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting removes the cover, the book's folder and its database row.
		assertTrue(Screen.until(() -> covers(a, true).size() == 2, 3000));
		assertFalse(shelfIds(a).contains(id + ""));
		assertFalse(new File(book.dirPath).exists());
		assertNull(BookDatabase.getInstance(app).findBookById(id));
	}

	@Test
	public void listModeShowsRowsAndItsMenuDeletesAndOpensInfo() throws Exception {
		install();
		// Written before the activity starts, so the library opens in list mode.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("display_books_type", "List").commit();
		SlideActivity a = library();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		assertTrue(Screen.until(() -> list.getChildCount() == 3, 3000));
		assertTrue(Screen.text(a).contains("بهرام نیک‌نام"));
		BookEntry book = (BookEntry) list.getItemAtPosition(0);

		list.getChildAt(0).performLongClick();
		// In the row menu, item 1 opens the info screen and item 0 asks to delete.
		shadowOf(dialog().getListView()).performItemClick(1);
		assertEquals(book.id, longExtra(shadowOf(a).getNextStartedActivity(), BookInfo.class, "bookId"));

		list.getChildAt(0).performLongClick();
		shadowOf(dialog().getListView()).performItemClick(0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screen.until(() -> list.getCount() == 2, 3000));
		assertFalse(Screen.text(a).contains(book.title));
		assertFalse(new File(book.dirPath).exists());

		// After deletion the first row belongs to another book, and clicking it opens the reader
		// for that book.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(((BookEntry) list.getItemAtPosition(0)).id,
				longExtra(shadowOf(a).getNextStartedActivity(), ReaderActivity.class, "bookid"));
	}

	@Test
	public void searchFiltersTheLibraryAndClosingShowsAll() throws Exception {
		install();
		SlideActivity a = Screen.start(SlideActivity.class);
		assertTrue(Screen.until(() -> covers(a, true).size() == 3, 3000));
		// With n -1 the first visible action bar item is clicked, which brings up the search view
		// found next.
		actionItem(a, -1).performClick();
		SearchView search = views(a.getWindow().getDecorView(), SearchView.class, new ArrayList<SearchView>()).get(0);
		// typed with Arabic kaf: the query is made Persian before it filters
		search.setQuery("كتابدار", true);
		// Submitting a search switches the pager to the library page.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		long id = BookDatabase.getInstance(app).findBookByNumber("1003").id;
		// Only the book numbered 1003 may stay on the shelf.
		assertTrue(Screen.until(() -> shelfIds(a).equals(new HashSet<String>(Arrays.asList(id + ""))), 3000));

		// the collapse button of the expanded search
		for (View v : views(a.getWindow().getDecorView(), View.class, new ArrayList<View>()))
			if (v.getClass().getSimpleName().equals("HomeView") && v.isShown() && v.isClickable())
				v.performClick();
		// Collapsing the search drops the filter, and all three covers return.
		assertTrue(Screen.until(() -> covers(a, true).size() == 3, 3000));
	}

	@Test
	public void searchFindsTitlesByTheirWordsAsTyped() throws Exception {
		install();
		String[] titles = { "Tehran Nights", "كتاب الحكمة العربي" };
		for (int i = 0; i < titles.length; i++) {
			File f = new File(app.getCacheDir(), i + ".htb");
			// Packs two one-chapter books numbered 90 and 91 through 90 + i, one with a Latin and
			// one with an Arabic-script title, and imports them beside the bundled three.
			BookPacker.write(f, titles[i], "نویسنده", "1392", 90 + i,
					Arrays.asList(new BookPacker.Chapter(1, "فصل", "متن")), new byte[] { 1 });
			new BookManager(app).importFromPath(f.getPath());
		}
		SlideActivity a = Screen.start(SlideActivity.class);
		assertTrue(Screen.until(() -> covers(a, true).size() == 5, 3000));
		actionItem(a, -1).performClick();
		SearchView search = views(a.getWindow().getDecorView(), SearchView.class, new ArrayList<SearchView>()).get(0);
		BookDatabase db = BookDatabase.getInstance(app);
		String[][] queries = { { "Nights", "90" }, { "العربي", "91" } };
		for (String[] q : queries) {
			search.setQuery(q[0], true);
			HashSet<String> found = new HashSet<String>(Arrays.asList(db.findBookByNumber(q[1]).id + ""));
			// Each query is one later word of a title; the shelf must narrow to that book alone,
			// and q[0] labels a failure.
			assertTrue(q[0], Screen.until(() -> shelfIds(a).equals(found), 3000));
		}
	}

	@Test
	public void dashboardLastReadRowFollowsReadingTime() throws Exception {
		install();
		BookDatabase db = BookDatabase.getInstance(app);
		BookEntry read = db.findBookById(2);
		// A read time ahead of now puts this book first in the last-read row.
		read.lastReadTime = System.currentTimeMillis() + 1000;
		db.updateBookReaderInfo(read);
		SlideActivity a = Screen.start(SlideActivity.class);
		assertTrue(Screen.until(() -> covers(a, false).size() == 3, 3000));
		covers(a, false).get(0).performClick();
		assertEquals(2, longExtra(shadowOf(a).getNextStartedActivity(), ReaderActivity.class, "bookid"));

		// the reader saves its place while the app is open: the row reorders
		read = db.findBookById(3);
		// A later time for book 3 is saved while the activity runs; after the idle the row has
		// been rebuilt with book 3 first.
		read.lastReadTime = System.currentTimeMillis() + 2000;
		db.updateBookReaderInfo(read);
		Screen.idle(500);
		covers(a, false).get(0).performClick();
		assertEquals(3, longExtra(shadowOf(a).getNextStartedActivity(), ReaderActivity.class, "bookid"));
	}

	private int databaseObservers() throws Exception {
		// Counts the listeners registered with the database's private Observable.
		java.lang.reflect.Field observable = BookDatabase.class.getDeclaredField("observable");
		observable.setAccessible(true);
		return ((java.util.Observable) observable.get(BookDatabase.getInstance(app))).countObservers();
	}

	@Test
	public void returningToTheLauncherAddsNoDatabaseObserversAndClosingRemovesThem() throws Exception {
		ActivityController<SlideActivity> slide = Robolectric.buildActivity(SlideActivity.class).setup();
		Screen.idle(300);
		int shown = databaseObservers();
		// as when the reader opens over it and is left again
		slide.pause().stop();
		Screen.idle(100);
		slide.restart().start().resume();
		Screen.idle(300);
		// Stopping and coming back must not register again, and destroying leaves no observers at
		// all.
		assertEquals(shown, databaseObservers());
		slide.pause().stop().destroy();
		assertEquals(0, databaseObservers());
	}

	@Test
	public void emptyDatabaseIsRebuiltFromTheBookFolders() throws Exception {
		install();
		// The book folders stay while the database is gone, so the library must rebuild it from
		// them.
		forgetDatabase();
		// a folder whose bookinfo.xml is not readable is skipped
		File broken = new File(books, "broken");
		broken.mkdirs();
		// A bookinfo.xml of 40 zero bytes cannot be parsed, so the rebuild skips that folder and
		// makes no row numbered "0" from it.
		FileUtils.writeByteArrayToFile(new File(broken, "bookinfo.xml"), new byte[40]);
		SlideActivity a = library();
		assertTrue(Screen.until(() -> covers(a, true).size() == 3, 5000));
		assertEquals(3, BookDatabase.getInstance(app).queryAllBooks().length);
		assertNull(BookDatabase.getInstance(app).findBookByNumber("0"));
	}

	@Test
	public void oldBookFolderIsMigratedOnce() throws Exception {
		install();
		File old = new File(DisplayMetricsProvider.epubDirectory);
		// The books sit only in the older epubDirectory and the database is gone, so this start
		// must bring them into the books folder and register them.
		FileUtils.moveDirectory(books, old);
		forgetDatabase();
		SlideActivity a = library();
		assertTrue(Screen.until(() -> covers(a, true).size() == 3, 5000));
		assertEquals(3, books.list().length);

		// a folder that turns up there later is not copied
		FileUtils.copyDirectory(new File(old, old.list()[0]), new File(old, "later"));
		// A second start must leave a folder that appeared in the old place afterwards where it
		// is.
		Screen.start(SlideActivity.class);
		assertFalse(new File(books, "later").exists());
	}

	@Test
	public void settingsChangeRestartsInTheChosenDisplayType() throws Exception {
		ActivityController<SlideActivity> slide = Robolectric.buildActivity(SlideActivity.class).setup();
		// The settings item starts PrefActivity, and the library is paused and stopped as if that
		// screen covered it.
		shadowOf(slide.get()).clickMenuItem(R.id.menu_settings);
		Intent settings = shadowOf(slide.get()).getNextStartedActivity();
		assertEquals(PrefActivity.class.getName(), settings.getComponent().getClassName());
		slide.pause().stop();

		PrefActivity prefs = Robolectric.buildActivity(PrefActivity.class, settings).setup().get();
		ListView list = (ListView) prefs.findViewById(android.R.id.list);
		int row = 0;
		// Scans the list items for the display_books_type row instead of assuming its position.
		while (!"display_books_type".equals(((android.preference.Preference) list.getItemAtPosition(row)).getKey()))
			row++;
		shadowOf(list).performItemClick(row);
		// Item 0 of the choice dialog is "List", as the assertion below checks.
		shadowOf(dialog().getListView()).performItemClick(0);
		// the preference posts this dismiss to the dialog's window, which Robolectric does not attach
		dialog().dismiss();
		// Runs posted work so the choice reaches the shared preferences.
		Screen.idle(0);
		assertEquals("List", PreferenceManager.getDefaultSharedPreferences(app).getString("display_books_type", ""));
		prefs.finish();

		// Coming back with a changed display type makes the library finish and start itself again.
		slide.restart().start().resume();
		assertTrue(slide.get().isFinishing());
		Intent again = shadowOf(slide.get()).getNextStartedActivity();
		assertEquals(SlideActivity.class.getName(), again.getComponent().getClassName());
		SlideActivity restarted = Robolectric.buildActivity(SlideActivity.class, again).setup().get();
		ViewPager pager = (ViewPager) restarted.findViewById(R.id.pager);
		// In list mode page 1 of the pager is a TabTwoListMode.
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof TabTwoListMode);
	}

	@Test
	public void downloadedBookAlreadyInTheLibraryIsNotAddedTwice() throws Exception {
		install();
		File download = new File(app.getCacheDir(), "download.htb");
		// The copy is the same package as the second bundled book.
		FileUtils.copyInputStreamToFile(app.getAssets().open(ASSETS[1]), download);
		// Importing a book already in the library gives null and adds no folder or row.
		assertNull(new BookManager(app).importFromPath(download.getPath()));
		assertEquals(3, books.list().length);
		assertEquals(3, BookDatabase.getInstance(app).queryAllBooks().length);
		// the imports leave no decrypted copy in the cache
		assertEquals(Arrays.asList("download.htb"), Arrays.asList(app.getCacheDir().list()));
	}
}
