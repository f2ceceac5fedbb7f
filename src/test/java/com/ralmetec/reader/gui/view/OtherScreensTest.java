/*
 * Robolectric tests cover the screens outside the store browser, each starting an activity,
 * clicking views or menu items, then checking the intents it started, the dialogs or toasts it
 * showed, its views or the result it set. Before each test, Screen.device() runs. Several tests
 * import bundled .htb assets through BookManager, so that BookDatabase holds books whose ids can
 * be matched against the extras of reader intents. Background work such as the update check is
 * awaited with Screen.until, which polls a condition for up to 5000 ms. Private helpers build
 * table-of-contents intents, find a showing alert dialog by its message, and check that a tap
 * opened ReaderActivity for a given book.
 */
package com.ralmetec.reader.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetec.reader.R;
import com.ralmetec.reader.Screen;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.BookManager;
import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.engine.TableOfContent;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** About, update, the dashboards, registration, the ad page and the contents screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	/**
	 * The application context serves the package manager, assets, the book database and explicit
	 * intents in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshBookDatabase() throws Exception {
		// Runs before every test, so each one starts from whatever state Screen.device() prepares.
		Screen.device();
	}

	@Test
	public void aboutShowsVersionCopyrightAndMailsTheContact() throws Exception {
		SlideActivity slide = Screen.start(SlideActivity.class);
		shadowOf(slide).clickMenuItem(R.id.menu_about);
		// The About screen is built from the exact intent the launcher's menu started, so any
		// extras SlideActivity set reach it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(slide).getNextStartedActivity())
				.setup().get();
		String text = Screen.text(about);
		// The shown version must be the versionName the package manager reports for this app,
		// preceded by a colon and a space.
		assertTrue(text, text.contains(": " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
		assertTrue(text, text.contains("ReaderCo"));
		assertTrue(text, text.contains("info@readerco.example"));
		// Tapping the contact text must start a SENDTO intent whose mailto URI holds the same
		// address the screen displays.
		about.findViewById(R.id.textView2).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@readerco.example", mail.getDataString());
	}

	@Test
	public void updateOffersDownloadHandsApkToInstallerOrSaysWhyNot() throws Exception {
		Screen.store();
		// With store.version at 5, the silent check at start must find an update and show the
		// download offer.
		System.setProperty("store.version", "5");
		// The silent check at start shows the offer.
		SlideActivity slide = Screen.start(SlideActivity.class);
		String offer = slide.getString(R.string.download_update);
		// dialog() returns null until a showing AlertDialog carries the offer text, so until()
		// keeps polling for up to 5000 ms.
		assertTrue(Screen.until(() -> dialog(offer) != null, 5000));
		dialog(offer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the installer intent shows up only after it has
		// finished.
		assertTrue(Screen.until(() -> shadowOf(slide).peekNextStartedActivity() != null, 5000));
		Intent install = shadowOf(slide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Equal file sizes show that the whole APK was saved to the path the install intent points
		// at.
		assertEquals(new File("stubs/store/app.apk").length(), new File(install.getData().getPath()).length());

		// With version 1 the check from the menu must answer with the no-update dialog instead of
		// an offer.
		System.setProperty("store.version", "1");
		shadowOf(slide).clickMenuItem(R.id.menu_update);
		String none = slide.getString(R.string.dont_need_update);
		assertTrue(Screen.until(() -> dialog(none) != null, 5000));

		// With the store stopped and the property cleared, the check cannot reach the server, and
		// the app reports this with a toast instead of a dialog.
		Screen.stopStore();
		System.clearProperty("store.version");
		shadowOf(slide).clickMenuItem(R.id.menu_update);
		assertTrue(Screen.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("مشکلی در ارتباط با سرور به وجود آمده است", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dashboardActivityOpensStoreAndBookListAndShowsAppShelf() throws Exception {
		importBook("dastan_1.htb");
		importBook("dastan_2.htb");
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		DashboardActivity dash = controller.get();
		LinearLayout shelf = (LinearLayout) dash.findViewById(R.id.linearLayout2);
		// No companion apps are installed yet, so the shelf starts with no covers.
		assertEquals(0, shelf.getChildCount());

		// two companion apps, only the first with a launcher activity
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		for (String name : new String[] { "com.parnian.first", "com.parnian.second" }) {
			PackageInfo app = new PackageInfo();
			app.packageName = name;
			app.applicationInfo = new ApplicationInfo();
			app.applicationInfo.packageName = name;
			// The label equals the package name, which is why the toast for the package that
			// cannot run contains that name.
			app.applicationInfo.nonLocalizedLabel = name;
			pm.installPackage(app);
		}
		ComponentName main = new ComponentName("com.parnian.first", "com.parnian.first.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		// A pause and resume makes the dashboard rebuild its shelf, which then holds one cover per
		// installed package: two, although only one has a launcher activity.
		controller.pause().resume();
		assertEquals(2, shelf.getChildCount());

		// a tap on cover i: the package it started, or the toast that says it can't run
		java.util.function.IntFunction<String> tap = i -> {
			shelf.getChildAt(i).performClick();
			Intent started = shadowOf(dash).getNextStartedActivity();
			// getNextStartedActivity consumes the intent, so the next tap cannot see a stale one;
			// when nothing was started, the latest toast text is returned.
			return started != null ? started.getPackage() : ShadowToast.getTextOfLatestToast();
		};
		// No cover order is assumed: after a rebuild, cover 0 must act as cover 1 did before, and
		// the set check then needs one launch of the first package and one "Can not run" toast for
		// the second.
		String tapped = tap.apply(1);
		controller.pause().resume();
		assertEquals(2, shelf.getChildCount());
		assertEquals(tapped, tap.apply(0));
		assertEquals(new HashSet<String>(Arrays.asList("com.parnian.first", "Can not run com.parnian.second")),
				new HashSet<String>(Arrays.asList(tapped, tap.apply(1))));

		// Despite its id, this button opens LibraryActivity from the dashboard.
		dash.findViewById(R.id.reader_font_size_plus).performClick();
		assertEquals(LibraryActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
		// Despite its id, this button opens LocalAppActivity, which lists the local books.
		dash.findViewById(R.id.reader_font_linespace_minus).performClick();
		LocalAppActivity list = Robolectric.buildActivity(LocalAppActivity.class, shadowOf(dash).getNextStartedActivity())
				.setup().get();
		// Rows are expected in queryAllBooks order, so tapping row 1 must open books[1].
		BookEntry[] books = BookDatabase.getInstance(context).queryAllBooks();
		assertEquals(2, list.listView.getAdapter().getCount());
		String text = Screen.text(list);
		assertTrue(text, text.contains(books[0].title) && text.contains(books[1].title));
		shadowOf(list.listView).performItemClick(1);
		assertOpensReader(list, books[1]);
	}

	@Test
	public void dashboardShowsEveryStoredCoverAndOpensTheTappedBook() throws Exception {
		importBook("dastan_1.htb");
		importBook("hashtketab.htb");
		Dashboard dash = Screen.start(Dashboard.class);
		LinearLayout row = (LinearLayout) dash.findViewById(R.id.linearlayout2);
		BookEntry[] books = BookDatabase.getInstance(context).queryAllBooks();
		// One ImageView per stored book, and each must already hold a cover drawable.
		assertEquals(2, row.getChildCount());
		assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) row.getChildAt(1)).getDrawable());
		// The second cover must open books[1], so the row follows queryAllBooks order.
		row.getChildAt(1).performClick();
		assertOpensReader(dash, books[1]);
	}

	@Test
	public void registrationRecordsActivationAndOpensSlides() {
		ActivityRegisteration reg = Screen.start(ActivityRegisteration.class);
		// The activation button must set is-active to true in the last_config.xml preferences,
		// start SlideActivity and finish the registration screen.
		reg.findViewById(R.id.reader_font_size_plus).performClick();
		assertTrue(reg.getSharedPreferences("last_config.xml", 0).getBoolean("is-active", false));
		assertEquals(SlideActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void adShowLoadsItsUrlAndClosesWithoutOne() {
		String url = "http://www.reader.example/ad.html";
		AdShowActivity ad = Robolectric.buildActivity(AdShowActivity.class,
				new Intent(context, AdShowActivity.class).putExtra("url", url)).setup().get();
		// The WebView must have loaded exactly the url extra, and the activity keeps running.
		assertEquals(url, shadowOf((WebView) ad.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertFalse(ad.isFinishing());
		// With no url extra, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(AdShowActivity.class).setup().get().isFinishing());
	}

	@Test
	public void tableOfContentGroupsHeadingsAndReturnsTheTappedPosition() {
		// A heading before the first H1 has no group and is left out.
		Intent intent = contents(TableOfContent.class, "پیشگفتار", "h2", "فصل یک", "h1", "بخش الف", "h2", "بخش ب", "h2",
				"فصل دو", "H1");
		TableOfContent toc = Robolectric.buildActivity(TableOfContent.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) toc.findViewById(R.id.expandableListView1);
		// Tags are compared without regard to case, so the uppercase H1 still starts the second
		// group and two groups result.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		list.performItemClick(null, 0, 0); // a group with children opens
		assertFalse(toc.isFinishing());
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(null, 2, 0); // its second child, "بخش ب"
		assertEquals(Activity.RESULT_OK, shadowOf(toc).getResultCode());
		// The result is the entry's index in the original arrays: flat position 2 is group 0's
		// second child, entry 3, because the dropped first entry still counts as index 0.
		assertEquals(3, shadowOf(toc).getResultIntent().getIntExtra("pos", -1));
		assertTrue(toc.isFinishing());

		// A fresh activity starts with every group collapsed, so flat position 1 is the second
		// group, which is entry 4 in the arrays.
		toc = Robolectric.buildActivity(TableOfContent.class, intent).setup().get();
		list = (ExpandableListView) toc.findViewById(R.id.expandableListView1);
		list.performItemClick(null, 1, 0); // a group without children returns its own position
		assertEquals(4, shadowOf(toc).getResultIntent().getIntExtra("pos", -1));
	}

	@Test
	public void tocSliderOpensWithTwoTitledTabs() {
		Intent intent = contents(TocSliderActivity.class, "فصل یک", "h1", "بخش الف", "h2", "فصل دو", "h1")
				.putExtra("bookId", -1L);
		TocSliderActivity toc = Robolectric.buildActivity(TocSliderActivity.class, intent).setup().get();
		Screen.idle(100);
		ViewPager pager = (ViewPager) toc.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("فهرست", pager.getAdapter().getPageTitle(0));
		assertEquals("علامت\u200cها", pager.getAdapter().getPageTitle(1));
		String text = Screen.text(toc);
		// Heading text appears only after ArabicChars.shapeArabic, so the expected string is
		// shaped the same way.
		assertTrue(text, text.contains(ArabicChars.shapeArabic("فصل دو", toc)));
		((TitlePageIndicator) toc.findViewById(R.id.titles)).setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Imports an asset through BookManager, passing the length that openFd reports; openFd works
	 * only on assets stored uncompressed, and a null import result fails the test.
	 */
	private void importBook(String name) throws Exception {
		assertNotNull(new BookManager(context).importFromStream(context.getAssets().open(name),
				(int) context.getAssets().openFd(name).getLength()));
	}

	/**
	 * Consumes the next started intent and requires that it targets ReaderActivity with the book's
	 * database id in the bookid extra.
	 */
	private static void assertOpensReader(Activity from, BookEntry book) {
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(book.id, open.getLongExtra("bookid", -1));
	}

	/**
	 * Arguments alternate title, tag; an odd count throws at i + 1, and the two lists stay
	 * index-aligned in the array and tags extras.
	 */
	private Intent contents(Class<?> screen, String... titlesAndTags) {
		ArrayList<String> titles = new ArrayList<String>(), tags = new ArrayList<String>();
		for (int i = 0; i < titlesAndTags.length; i += 2) {
			titles.add(titlesAndTags[i]);
			tags.add(titlesAndTags[i + 1]);
		}
		return new Intent(context, screen).putStringArrayListExtra("array", titles).putStringArrayListExtra("tags", tags);
	}

	/**
	 * Returns the first showing AlertDialog among every dialog Robolectric recorded whose message
	 * equals the text; String.valueOf turns a null message into "null" instead of throwing, and
	 * null is returned when none match.
	 */
	private static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog
					&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}
}
