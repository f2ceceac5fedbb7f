/*
 * Robolectric tests drive the store as a user would: open it from the launcher menu, browse
 * topics, search, open book pages, read reviews and download books. They check the lists, texts,
 * intents, toasts and the local BookDatabase. Each test first calls Screen.store() and
 * Screen.device() and runs at a fixed 360x640 dp xhdpi configuration with native graphics.
 * Background loads are awaited with Screen.until, with several helpers polling
 * LibraryActivity.loading until it clears. The slide field keeps the launcher that store()
 * started, so a later test can reach its library page.
 */
package com.ralmetec.reader.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.R;
import com.ralmetec.reader.Screen;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.user.view.BuyActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store jobs, run from the launcher against the store stand-in (stubs/store). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
	/**
	 * Set by store() and read by the download test to find the launcher's library page; it is null
	 * until store() has run.
	 */
	private SlideActivity slide;

	@Before
	public void setUp() throws Exception {
		Screen.store();
		Screen.device();
	}

	/**
	 * Views show ArabicChars.shapeArabic output, so expected text is shaped before it is compared.
	 */
	private static String shaped(String s) {
		return ArabicChars.shapeArabic(s, RuntimeEnvironment.getApplication());
	}

	/**
	 * Looks up a book by its store number; null means it is not downloaded yet, which the until()
	 * conditions poll for.
	 */
	private static BookEntry local(int number) {
		return BookDatabase.getInstance(RuntimeEnvironment.getApplication()).findBookByNumber("" + number);
	}

	/** Menu "download" on the launcher, as a user opens the store. */
	private LibraryActivity store() {
		slide = Screen.start(SlideActivity.class);
		shadowOf(slide).clickMenuItem(R.id.menu_download);
		LibraryActivity lib = Robolectric.buildActivity(LibraryActivity.class, shadowOf(slide).getNextStartedActivity()).setup().get();
		// The until result is not asserted, so a load still running after 5000 ms shows up later
		// as a failed assertion.
		Screen.until(() -> !lib.loading, 5000);
		return lib;
	}

	/**
	 * A topic row loads its list in place, and waiting for loading to clear covers that case.
	 */
	private static void open(LibraryActivity lib, int row) {
		shadowOf(lib.listView).performItemClick(row);
		Screen.until(() -> !lib.loading, 5000);
	}

	private static BookInfo page(LibraryActivity lib, int row) {
		shadowOf(lib.listView).performItemClick(row);
		// Clicking a book row starts BookInfo, and the page is built from that intent; it counts
		// as ready once reviews have arrived or the no-reviews text shows.
		BookInfo page = Robolectric.buildActivity(BookInfo.class, shadowOf(lib).getNextStartedActivity()).setup().get();
		Screen.until(() -> page.reviewsAdapter.getCount() > 0 || Screen.text(page).contains(shaped("هیچ نظری ثیت نشده است")), 5000);
		Screen.idle(100);
		return page;
	}

	/**
	 * Titles are read from the adapter's Book items, not from views, so rows that are off screen
	 * count too.
	 */
	private static List<String> titles(LibraryActivity lib) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lib.listView.getAdapter().getCount(); i++)
			titles.add(((Book) lib.listView.getAdapter().getItem(i)).title);
		return titles;
	}

	/**
	 * Depth-first walk of the view tree that returns the first SearchView; the child that holds
	 * one is walked a second time to return it.
	 */
	private static SearchView searchView(View v) {
		if (v instanceof SearchView)
			return (SearchView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (searchView(((ViewGroup) v).getChildAt(i)) != null)
				return searchView(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Taps the search action item, types the query and submits it. */
	private static void search(LibraryActivity lib, String query) {
		ArrayList<View> item = new ArrayList<View>();
		// The search action item is found by its content description, and after the click the
		// expanded SearchView is looked up anywhere in the decor view.
		lib.getWindow().getDecorView().findViewsWithText(item, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		item.get(0).performClick();
		Screen.idle(100);
		SearchView view = searchView(lib.getWindow().getDecorView());
		assertEquals("جستجو...", view.getQueryHint().toString());
		// Passing submit as true fires the query listener, as pressing search on the keyboard
		// would.
		view.setQuery(query, true);
		Screen.until(() -> !lib.loading, 5000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that a star's drawable was created from, which tells full, half and
	 * empty stars apart.
	 */
	private static int star(BookInfo page, int id) {
		return shadowOf(((ImageView) page.findViewById(R.id.ratingBarCustom1).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browsesTopicsIntoBooksAndBackLevelByLevel() {
		LibraryActivity lib = store();
		List<String> topics = Arrays.asList("داستان", "شعر");
		assertEquals(topics, titles(lib));
		open(lib, 0);
		assertEquals(Arrays.asList("باغ انار", "شب‌های کویر"), titles(lib));
		assertEquals(shaped("داستان"), lib.getSupportActionBar().getTitle().toString());
		// Back from a topic's books returns to the topic list without finishing; only back at the
		// top level finishes the activity.
		lib.onBackPressed();
		assertEquals(topics, titles(lib));
		assertFalse(lib.isFinishing());
		lib.onBackPressed();
		assertTrue(lib.isFinishing());
	}

	@Test
	public void searchFindsBooksByTitleAndByAuthor() {
		LibraryActivity lib = store();
		search(lib, "باران");
		assertEquals(Arrays.asList("آوای باران"), titles(lib));
		search(lib, "نیک‌نام");
		assertEquals(Arrays.asList("شب‌های کویر"), titles(lib));
	}

	@Test
	public void searchValueIsSentEncodedTwiceAndALinksQueryWhole() throws Exception {
		LibraryActivity lib = store();
		List<String> queries = new ArrayList<String>();
		// Every store request's query is recorded and answered with the fixed feed below, so the
		// test sees exactly what the app sent.
		Screen.storeInstead(query -> {
			queries.add(query);
			// an entry without a type, which Book allows, and a topic whose link has an empty value and one holding '='
			return "<feed><entry><title>شب‌های کویر</title></entry><entry><type>TopicList</type><title>T</title>"
					+ "<link type=\"application/atom+xml\" href=\"http://books.example/?r=t&amp;page=&amp;key=a=b\"/></entry></feed>";
		});
		search(lib, "شب‌های کویر");
		// Keeps only the raw value of the search parameter from the first recorded query.
		String value = queries.get(0).replaceAll(".*[?&]search=([^&]*).*", "$1");
		// %25 is the encoded percent sign, so the value was percent-encoded twice, and decoding
		// twice must give back the typed query.
		assertTrue(value, value.startsWith("%25D8%25B4"));
		assertEquals("شب‌های کویر", URLDecoder.decode(URLDecoder.decode(value, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		Screen.idle(100);
		// Both entries become rows, including the one with no type.
		assertEquals(2, lib.listView.getChildCount());
		assertTrue(Screen.text(lib).contains(shaped("شب‌های کویر")));
		open(lib, 1);
		// Opening the topic sends its link's query whole: the empty page value stays, the '='
		// inside key's value becomes %3D, and a session parameter follows.
		String link = queries.get(queries.size() - 1);
		assertTrue(link, link.startsWith("r=t&page=&key=a%3Db&session="));
	}

	@Test
	public void bookPageShowsTheEntryAndItsButtonByPrice() {
		LibraryActivity lib = store();
		open(lib, 0);
		BookInfo free = page(lib, 0);
		// The cover image loads separately from the page text, so it is awaited on its own.
		Screen.until(() -> ((ImageView) free.findViewById(R.id.imageView1)).getDrawable() != null, 5000);
		assertEquals("باغ انار", text(free, R.id.textView1));
		assertTrue(text(free, R.id.textView2), text(free, R.id.textView2).matches("مریم کاویانی\\s+سال 1391"));
		assertEquals("دانلود: 12", text(free, R.id.textView3));
		assertEquals("2", text(free, R.id.textView4));
		// rate 4.5: four full stars and a half one
		assertEquals(R.drawable.rating_start_blue, star(free, R.id.imageView4));
		assertEquals(R.drawable.rating_start_half_gray, star(free, R.id.imageView5));
		assertEquals("داستان خانواده‌ای در حاشیه شهر که باغ قدیمی‌شان را نگه می‌دارند.", text(free, R.id.textView6));
		// The free book's action text has no price, while the priced book's includes 5000 and
		// starts BuyActivity when tapped.
		assertEquals(shaped("دریافت"), text(free, R.id.reader_font_size_plus));

		BookInfo paid = page(lib, 1);
		assertEquals(shaped("خرید (5000 تومان)"), text(paid, R.id.reader_font_size_plus));
		paid.findViewById(R.id.reader_font_size_plus).performClick();
		assertEquals(BuyActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reviewsShowPersianDatesLoadMoreAtTheEndAndSayWhenNone() {
		LibraryActivity lib = store();
		open(lib, 1);
		BookInfo page = page(lib, 0);
		// The first review page holds 10 entries, and selecting the last row loads the next page,
		// which brings the total to 12.
		assertEquals(10, page.reviewsAdapter.getCount());
		// newest first: 1393000000 is 2 Esfand 1392
		assertTrue(Screen.text(page), Screen.text(page).contains("2 12 1392"));
		page.listView.setSelection(page.listView.getCount() - 1);
		Screen.until(() -> page.reviewsAdapter.getCount() == 12, 5000);
		// paging past the end: the empty page drops the loading footer, adds nothing
		page.listView.setSelection(page.listView.getCount() - 1);
		// Polls until the loading footer is gone.
		Screen.until(() -> page.listView.getFooterViewsCount() == 0, 5000);
		Screen.idle(300);
		assertEquals(12, page.reviewsAdapter.getCount());
		// Once reviews exist, the no-reviews text must not appear, even after the footer is
		// removed.
		assertFalse(Screen.text(page).contains(shaped("هیچ نظری ثیت نشده است")));

		BookInfo none = page(lib, 1);
		// A book with no reviews keeps its footer and shows the no-reviews text instead of rows.
		assertEquals(0, none.reviewsAdapter.getCount());
		assertEquals(1, none.listView.getFooterViewsCount());
		assertTrue(Screen.text(none).contains(shaped("هیچ نظری ثیت نشده است")));
	}

	@Test
	public void downloadsFreeBookFromListIconAndFromBookPageThenReadsIt() {
		LibraryActivity lib = store();
		open(lib, 1);
		// The download icon on the first row starts the download and shows a ProgressDialog.
		lib.listView.getChildAt(0).findViewById(R.id.imageView1).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Screen.until(() -> local(2003) != null, 5000);
		Screen.idle(300);
		// Progress is counted in whole KiB by integer division, so a 5000-byte file gives 4 as
		// both the maximum and the final progress.
		int kib = (int) (new File("stubs/store/books/2003.htb").length() / 1024);
		assertEquals(kib, progress.getMax());
		assertEquals(kib, progress.getProgress());
		assertFalse(progress.isShowing());
		ImageView icon = (ImageView) lib.listView.getChildAt(0).findViewById(R.id.imageView1);
		// After the download, the row's icon switches to the accepted drawable.
		assertEquals(R.drawable.accepted_48, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The launcher's library page must list the new book last, once its adapter has reloaded.
		ViewPager pager = (ViewPager) slide.findViewById(R.id.pager);
		ListView shelf = (ListView) ((LibraryFragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.listView1);
		Screen.until(() -> ((BookGridAdapter) ((HeaderViewListAdapter) shelf.getAdapter()).getWrappedAdapter()).books.size() > 0, 5000);
		List<?> shelved = ((BookGridAdapter) ((HeaderViewListAdapter) shelf.getAdapter()).getWrappedAdapter()).books;
		assertEquals(2003, ((BookEntry) shelved.get(shelved.size() - 1)).bookNumber);

		// Back to the topics, then into topic 0, to download through the book page this time.
		lib.onBackPressed();
		open(lib, 0);
		BookInfo page = page(lib, 0);
		TextView action = (TextView) page.findViewById(R.id.reader_font_size_plus);
		action.performClick();
		Screen.until(() -> local(2001) != null, 5000);
		Screen.idle(300);
		// After the download, the same button changes its text, and the next tap opens the reader
		// for that book's database id.
		assertEquals(shaped("مطالعه"), action.getText().toString());
		action.performClick();
		Intent read = shadowOf(page).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(local(2001).id, read.getLongExtra("bookid", -1));
	}

	private static List<Integer> popular(DashboardFragment dash) {
		List<Integer> numbers = new ArrayList<Integer>();
		// Collects store numbers from every TYPE_RECOM row with books; rows of other types and
		// rows with null books are skipped.
		for (Object row : dash.adapter.rows)
			if (((DashboardRow) row).type == DashboardRow.TYPE_RECOM && ((DashboardRow) row).books != null)
				for (Object b : ((DashboardRow) row).books)
					numbers.add(((BookEntry) b).bookNumber);
		return numbers;
	}

	private static DashboardFragment dashboard(SlideActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		DashboardFragment dash = (DashboardFragment) pager.getAdapter().instantiateItem(pager, 0);
		// Waits until the popular row holds at least one book before handing back the fragment.
		Screen.until(() -> !popular(dash).isEmpty(), 5000);
		return dash;
	}

	@Test
	public void popularRowDownloadsOrOpensAndIsCachedForADay() {
		SlideActivity first = Screen.start(SlideActivity.class);
		DashboardFragment dash = dashboard(first);
		// most downloaded first
		assertEquals(Arrays.asList(2003, 2001, 2002, 2004), popular(dash));
		ListView rows = (ListView) dash.getView().findViewById(R.id.listView1);
		// Row 1 of the dashboard list holds the popular covers, and its first cover is book 2003.
		View cover = ((ViewGroup) rows.getChildAt(1).findViewById(R.id.linearlayout1)).getChildAt(0);
		cover.performClick();
		// A downloaded book leaves the popular row, so the row shrinks from four numbers to three.
		Screen.until(() -> local(2003) != null && popular(dash).size() == 3, 5000);
		// A second tap on the same cover view now opens the reader for the downloaded book.
		cover.performClick();
		Intent read = shadowOf(first).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(local(2003).id, read.getLongExtra("bookid", -1));

		// without the store the next start shows the cached row
		Screen.stopStore();
		// Book 2003 is missing from the cached row as well, so the cache holds the row as it stood
		// after the download.
		assertEquals(Arrays.asList(2001, 2002, 2004), popular(dashboard(Screen.start(SlideActivity.class))));
	}

	@Test
	public void missingFileOrStoreNotRunningShowsTheAppsErrorToasts() {
		LibraryActivity lib = store();
		open(lib, 0);
		BookInfo page = page(lib, 0);
		// the store answers 404 for a file it does not have
		page.book.fileLink = page.book.fileLink.replace(".htb", "-missing.htb");
		page.findViewById(R.id.reader_font_size_plus).performClick();
		// Both the missing file and, below, the stopped store must produce this same toast.
		assertTrue(Screen.until(() -> ShadowToast.showedToast("Some error ocurre while get file"), 5000));
		ShadowToast.reset();
		Screen.stopStore();
		page.findViewById(R.id.reader_font_size_plus).performClick();
		// This wait is not asserted; what must hold is that the page stays open.
		Screen.until(() -> ShadowToast.showedToast("Some error ocurre while get file"), 5000);
		assertFalse(page.isFinishing());

		// Opening the store while it is stopped must show the list error toast and leave the list
		// without an adapter, while the activity stays open.
		LibraryActivity down = store();
		assertTrue(ShadowToast.showedToast("Some error exist on retrive data."));
		assertNull(down.listView.getAdapter());
		assertFalse(down.isFinishing());
	}
}
