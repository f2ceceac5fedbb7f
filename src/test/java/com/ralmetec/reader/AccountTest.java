/*
 * Robolectric tests of the account flows: registering and activating, logging in, resetting and
 * changing passwords, logging out, the details dialog before a review, charging credit, buying a
 * paid book, and error answers. Each test drives the real screens through the helpers here by
 * typing into fields and clicking views. It then waits with Screen.until for a toast, a finishing
 * screen or a started activity. Accounts are made directly with get. Saved user state is checked
 * in the last_config.xml preferences. setUp calls Screen.store and Screen.device before every
 * test.
 */
package com.ralmetec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.SerializationUtil;
import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.gui.view.BookInfo;
import com.ralmetec.reader.gui.view.LibraryActivity;
import com.ralmetec.reader.gui.view.SlideActivity;
import com.ralmetec.user.UserManager;
import com.ralmetec.user.view.BuyActivity;
import com.ralmetec.user.view.LoginActivity;
import com.ralmetec.user.view.UserInfoActivity;


import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** The account jobs of the app, run from the screens a user starts them from, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The bound passed to every Screen.until wait in these tests.
	 */
	static final long WAIT = 10000;

	@Before
	public void setUp() throws Exception {
		Screen.store();
		Screen.device();
	}

	/**
	 * Sends one store operation as a GET and returns the body as UTF-8 text. The op is appended as
	 * it is, so callers encode values themselves: the password new&1+ has to be sent as
	 * new%261%2B.
	 */
	static String get(String op) throws Exception {
		try (InputStream in = new URL("http://books.example/index.php?r=soap/" + op).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An active account, as after registering and following the mailed code. */
	static void account(String email, String pass, String name) throws Exception {
		// Registration answers with the new account's id as JSON. Activation then sends that id
		// with the code StoreServer derives for the e-mail. Only the password is URL-encoded, so
		// the e-mails and names given here must need no encoding.
		int id = new JSONObject(get("register&email=" + email + "&password=" + URLEncoder.encode(pass, StandardCharsets.UTF_8) + "&name=" + name)).getInt("id");
		get("activeuser&id=" + id + "&puzzle=" + StoreServer.activationCode(email));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// Fails the test when the view has no click listener, since performClick returns false
		// then.
		assertTrue(a.findViewById(id).performClick());
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static boolean toast(String text) {
		// Idles first, then compares only the latest toast. Inside Screen.until it polls until
		// that exact text is the most recent toast.
		Screen.idle(50);
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started activity off the queue, so a second call sees the one after it.
		// It then checks the class and builds that screen with the same intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		Screen.idle(100);
		return a;
	}

	static SharedPreferences config() {
		// The preferences file in which the tests read the saved session, name, e-mail, credit and
		// purchase list.
		return RuntimeEnvironment.getApplication().getSharedPreferences("last_config.xml", Context.MODE_PRIVATE);
	}

	static LoginActivity openLogin() {
		// This menu item leads to the login screen only while logged out. After signIn it opens
		// UserInfoActivity instead, as the account screen test shows.
		SlideActivity slide = Screen.start(SlideActivity.class);
		shadowOf(slide).clickMenuItem(R.id.menu_register);
		return next(slide, LoginActivity.class);
	}

	/** The login panel of the login screen that the menu opens, with the e-mail typed. */
	static LoginActivity loginPanel(String email) {
		LoginActivity login = openLogin();
		click(login, R.id.button_login_choice);
		type(login, R.id.editText1, email);
		return login;
	}

	static void signIn(String email, String pass) {
		signIn(Screen.start(LoginActivity.class), email, pass);
	}

	static void signIn(LoginActivity login, String email, String pass) {
		click(login, R.id.button_login_choice);
		type(login, R.id.editText1, email);
		type(login, R.id.editText2, pass);
		click(login, R.id.button_login);
		// A finishing login screen is how a successful login is recognized. A refused one stays
		// open, as the wrong-password test checks.
		assertTrue(Screen.until(login::isFinishing, WAIT));
	}

	/** The screen asked for a login: log in there and hand the screen its result. */
	static void loginAsked(Activity from, String email, String pass) {
		// Peeked, not taken, so that the same intent can be handed back with receiveResult and
		// match the screen's request; next then takes it off the queue.
		Intent asked = shadowOf(from).peekNextStartedActivity();
		LoginActivity login = next(from, LoginActivity.class);
		signIn(login, email, pass);
		shadowOf(from).receiveResult(asked, shadowOf(login).getResultCode(), null);
	}

	/** Registers on the login screen; the verify panel shows. */
	static LoginActivity register(LoginActivity login, String name, String email, String pass) {
		click(login, R.id.button_register_choise);
		type(login, R.id.editText5, name);
		type(login, R.id.editText3, email);
		type(login, R.id.editText4, pass);
		click(login, R.id.button_register);
		// Both activation paths of the first test start from this visible verify panel.
		assertTrue(Screen.until(() -> shown(login, R.id.linearLayout_verify), WAIT));
		return login;
	}

	@Test
	public void registerThenActivateByCodeOrCheckAgain() throws Exception {
		LoginActivity login = register(openLogin(), "مینا", "mina+books@mail.example", "secret1");
		// Checking before activation must answer with the not-yet-active toast.
		click(login, R.id.button_verify_refresh);
		assertTrue(Screen.until(() -> toast("کاربری شما هنوز فعال نشده است"), WAIT));
		// Typing the code derived for the e-mail activates the account from inside the app. The
		// screen then finishes and keeps the e-mail.
		type(login, R.id.editText_verify, StoreServer.activationCode("mina+books@mail.example"));
		click(login, R.id.button_verify);
		assertTrue(Screen.until(login::isFinishing, WAIT));
		assertEquals("mina+books@mail.example", config().getString("email", null));

		UserManager.getInstance(login).logout();
		// The second account is activated outside the app, so only the refresh check can finish
		// this screen. The fixed id 2 below relies on this being the second registration since
		// setUp.
		LoginActivity second = register(Screen.start(LoginActivity.class), "Reza", "reza@mail.example", "secret&2");
		get("activeuser&id=2&puzzle=" + StoreServer.activationCode("reza@mail.example")); // the mailed link
		click(second, R.id.button_verify_refresh);
		assertTrue(Screen.until(second::isFinishing, WAIT));
		assertEquals("Reza", config().getString("name", null));
	}

	@Test
	public void logInKeepsTheSessionAndRefusesAWrongPassword() throws Exception {
		// The password holds & and +, which alter a query unless encoded, so the successful login
		// below shows that the app encodes what it sends.
		account("ali@mail.example", "pass&1+", "Ali");
		LoginActivity login = loginPanel("ali@mail.example");
		type(login, R.id.editText2, "wrong");
		click(login, R.id.button_login);
		assertTrue(Screen.until(() -> toast("نام کاربری یا کلمه عبور اشتباه است"), WAIT));
		// A refused login must leave the screen open for another try.
		assertFalse(login.isFinishing());
		type(login, R.id.editText2, "pass&1+");
		click(login, R.id.button_login);
		assertTrue(Screen.until(login::isFinishing, WAIT));
		SharedPreferences c = config();
		assertNotNull(c.getString("session", null));
		assertEquals("Ali", c.getString("name", null));
		assertEquals("ali@mail.example", c.getString("email", null));
		// The -1 default tells a missing credit apart from the zero balance of a new account.
		assertEquals(0, c.getInt("credit", -1));
		assertNotNull(c.getString("purchase", null));
	}

	@Test
	public void resetPasswordForKnownAndUnknownEmail() throws Exception {
		account("sara@mail.example", "pass1", "Sara");
		LoginActivity login = loginPanel("sara@mail.example");
		// Reset needs only the e-mail field. The same panel is reused with an unknown address to
		// get the other answer.
		click(login, R.id.button_resetpass);
		assertTrue(Screen.until(() -> toast("رمز عبور جدید به آدرس ایمیل شما ارسال شد."), WAIT));
		type(login, R.id.editText1, "nobody@mail.example");
		click(login, R.id.button_resetpass);
		assertTrue(Screen.until(() -> toast("شما قبلا ثبت نام نکرده‌اید"), WAIT));
	}

	@Test
	public void accountScreenChangesPasswordAndLogsOut() throws Exception {
		account("omid@mail.example", "old1", "Omid");
		signIn("omid@mail.example", "old1");
		SlideActivity slide = Screen.start(SlideActivity.class);
		shadowOf(slide).clickMenuItem(R.id.menu_register);
		UserInfoActivity info = next(slide, UserInfoActivity.class);
		String text = Screen.text(info);
		// The account screen must show the name, the e-mail and a zero credit. Its text is the
		// failure message.
		assertTrue(text, text.contains("Omid") && text.contains("omid@mail.example") && text.contains("0 تومان"));

		// Here reader_font_size_minus opens the change-password panel. editText1 takes the old
		// password, and editText2 and editText3 take the new one twice.
		click(info, R.id.reader_font_size_minus);
		assertTrue(shown(info, R.id.linearLayout_changepass));
		type(info, R.id.editText1, "bad");
		type(info, R.id.editText2, "new1");
		type(info, R.id.editText3, "new1");
		click(info, R.id.button3);
		assertTrue(Screen.until(() -> toast("کلمه عبور شما نادرست است. کلمه عبور درست را وارد کنید"), WAIT));
		type(info, R.id.editText1, "old1");
		type(info, R.id.editText3, "new2");
		click(info, R.id.button3);
		// Asserted without Screen.until, so the mismatch toast is expected right after the click.
		assertTrue(toast("رمزهای جدید وارد شده با هم برابر نیستند"));
		type(info, R.id.editText2, "new&1+");
		type(info, R.id.editText3, "new&1+");
		click(info, R.id.button3);
		assertTrue(Screen.until(() -> toast("کلمه عبور شما با موفقیت تغییر کرد"), WAIT));
		// Logging in directly with the new password, encoded by hand, proves that the store took
		// it.
		assertTrue(get("login&username=omid@mail.example&password=new%261%2B").contains("\"result\":true"));
		// an answer that is not one: the change is said to have failed
		Screen.storeInstead(query -> "<html>busy</html>");
		click(info, R.id.reader_font_size_minus);
		type(info, R.id.editText1, "new&1+");
		type(info, R.id.editText2, "new3");
		type(info, R.id.editText3, "new3");
		click(info, R.id.button3);
		assertTrue(Screen.until(() -> toast("تغییر کلمه عبور انجام نشد"), WAIT));

		click(info, R.id.button_logout);
		// Logging out finishes the screen at once and clears the saved session. openLogin then
		// passes only because the menu leads to the login screen again.
		assertTrue(info.isFinishing());
		assertNull(config().getString("session", null));
		openLogin();
	}

	@Test
	public void userInfoDialogBeforeAReview() throws Exception {
		// The empty name is what makes the review screen ask for details in a dialog first.
		account("nameless@mail.example", "pass1", "");
		signIn("nameless@mail.example", "pass1");
		Activity review = Robolectric.buildActivity(WriteReviewActivity.class,
				new Intent().putExtra("bookId", 2001L)).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editText1)).setText("Neda");
		((EditText) dialog.findViewById(R.id.editText2)).setText("0912");
		// Confirming the dialog sends the details. It closes afterwards, and the new name is
		// saved.
		dialog.findViewById(R.id.reader_font_size_plus).performClick();
		assertTrue(Screen.until(() -> !dialog.isShowing(), WAIT));
		assertEquals("Neda", config().getString("name", null));
	}

	@Test
	public void chargeOpensThePaymentPageAndRefreshFindsCreditUnchanged() throws Exception {
		account("pay@mail.example", "pass1", "Pay");
		signIn("pay@mail.example", "pass1");
		UserInfoActivity info = Screen.start(UserInfoActivity.class);
		click(info, R.id.reader_font_size_plus);
		ChargeActivity charge = next(info, ChargeActivity.class);
		Spinner amounts = (Spinner) charge.findViewById(R.id.spinner1);
		// Five amounts are offered, and index 2 must give a price of 5000 in the payment link.
		assertEquals(5, amounts.getCount());
		amounts.setSelection(2);
		// On this screen button_logout pays. It opens the payment page through an ACTION_VIEW
		// intent that carries the session.
		click(charge, R.id.button_logout);
		Intent pay = shadowOf(charge).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		String url = pay.getDataString();
		assertTrue(url, url.startsWith("https://shop.example/index.php?r=soap/buycredit&session=") && url.endsWith("&Price=5000"));

		// reader_font_size_plus checks the credit again. An unchanged balance gives a toast and
		// keeps the screen open.
		click(charge, R.id.reader_font_size_plus);
		assertTrue(Screen.until(() -> toast("اعتبار شما تغییری نکرده است. در صورت وجود هرگونه مشکلی با آدرس info@shop.example تماس بگیرید."), WAIT));
		assertFalse(charge.isFinishing());

		// the store forgot the session: the next check logs out, and paying asks for a login with the screen usable
		Screen.store();
		// With the session gone the check fails. Paying then starts the login screen, and the pay
		// button stays enabled.
		click(charge, R.id.reader_font_size_plus);
		assertTrue(Screen.until(() -> toast("پرداخت موفقیت آمیز نبود"), WAIT));
		click(charge, R.id.button_logout);
		assertEquals(LoginActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
		assertTrue(charge.findViewById(R.id.button_logout).isEnabled());
	}

	/** The store's book page of a book, opened from the store list as a user does. */
	static BookInfo bookPage(String topic, String title) {
		// Clicks the topic, then the book in the list that follows, each time waiting until the
		// item is in the adapter.
		LibraryActivity store = Screen.start(LibraryActivity.class);
		ListView list = (ListView) store.findViewById(R.id.listView1);
		for (String name : new String[] { topic, title }) {
			assertTrue(name, Screen.until(() -> position(list, name) >= 0, WAIT));
			list.performItemClick(null, position(list, name), 0);
		}
		return next(store, BookInfo.class);
	}

	static int position(ListView list, String title) {
		// Only Book items are compared. -1 while there is no adapter or the title is not listed
		// yet keeps Screen.until polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Book && title.equals(((Book) list.getAdapter().getItem(i)).title))
				return i;
		return -1;
	}

	@Test
	public void buyingAPaidBookAsksLoginThenChargeAndDownloadsOncePaid() throws Exception {
		account("buyer@mail.example", "pass1", "Buyer");
		BookInfo page = bookPage("داستان", "شب‌های کویر");
		// reader_font_size_plus on the book page opens the buy screen. Its intent is peeked so
		// that the result can later be handed back to the page.
		click(page, R.id.reader_font_size_plus);
		Intent buying = shadowOf(page).peekNextStartedActivity();
		BuyActivity buy = next(page, BuyActivity.class);
		// Buying without a session asks for a login first, and the buy screen stays open
		// afterwards.
		loginAsked(buy, "buyer@mail.example", "pass1");
		assertFalse(buy.isFinishing());

		click(buy, R.id.button_logout);
		// The new account's credit is below the price, so buying reports that and starts the
		// charge screen.
		assertTrue(Screen.until(() -> toast("اعتبار شما از قیمت کتاب کمتر است. لطفا حساب خود را شارژ کنید."), WAIT));
		assertEquals(ChargeActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

		// StoreServer.paid is static, so the finally block resets it to keep later tests from
		// seeing a paid store.
		StoreServer.paid = true;
		try {
			click(buy, R.id.button_logout);
			// bought: the book downloads, and the screen hands it to the book page, which opens it
			assertTrue(Screen.until(buy::isFinishing, WAIT));
			assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
			Book bought = (Book) shadowOf(buy).getResultIntent().getSerializableExtra("link");
			// The downloaded book's link must name book 2002 and carry the session.
			assertTrue(bought.fileLink, bought.fileLink.contains("/books/2002.htb?session="));
			// The saved purchase list must be exactly the serialized list holding this one number.
			assertTrue(config().getString("purchase", null).equals(SerializationUtil.serialize(new ArrayList<>(List.of("2002")))));
			// Handing the buy result to the book page must make it open the bought book in the
			// reader.
			shadowOf(page).receiveResult(buying, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
			assertEquals(ReaderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		} finally {
			StoreServer.paid = false;
		}
	}

	@Test
	public void reviewOfALocalBookNeedsLoginAndShowsOnTheBookPage() throws Exception {
		account("writer@mail.example", "pass1", "Writer");
		java.io.File htb = java.io.File.createTempFile("book", ".htb");
		// A real package is packed and imported so that the page shows a local book with number
		// 2001. A one-byte cover is enough here.
		BookPacker.write(htb, "باغ انار", "مریم کاویانی", "1391", 2001,
				java.util.Arrays.asList(new BookPacker.Chapter(1, "یک", "متن")), new byte[] { 1 });
		long id = new com.ralmetec.reader.engine.BookManager(RuntimeEnvironment.getApplication()).importFromPath(htb.getPath()).id;
		Intent info = new Intent(RuntimeEnvironment.getApplication(), BookInfo.class).putExtra("bookId", id);
		BookInfo page = Robolectric.buildActivity(BookInfo.class, info).setup().get();
		// On a local book's page, reader_font_size_minus opens the review screen, which asks for a
		// login first.
		click(page, R.id.reader_font_size_minus);
		WriteReviewActivity review = next(page, WriteReviewActivity.class);
		loginAsked(review, "writer@mail.example", "pass1");
		assertFalse(review.isFinishing());

		((RatingBar) review.findViewById(R.id.ratingBar1)).setRating(4);
		type(review, R.id.editText1, "کتابی خواندنی");
		click(review, R.id.reader_font_size_plus);
		assertTrue(Screen.until(review::isFinishing, WAIT));
		assertTrue(toast("نظر شما با موفقیت ثبت شد"));

		// A new page for the same book must show the review text once it has loaded.
		BookInfo again = Robolectric.buildActivity(BookInfo.class, info).setup().get();
		assertTrue(Screen.until(() -> Screen.text(again).contains("کتابی خواندنی"), WAIT));
	}

	/**
	 * Read by the storeInstead lambda on each query, so the loop changes the body without
	 * installing a new answer.
	 */
	static String answer;

	@Test
	public void sessionErrorBadAddressAndBodiesThatAreNoAnswer() throws Exception {
		// error_code 1: the store forgot the session (restarted); buying logs out and asks for a login
		account("late@mail.example", "pass1", "Late");
		// Sign-in happens before Screen.store is called again, so the app still holds a saved
		// session when buying starts.
		signIn("late@mail.example", "pass1");
		Screen.store();
		Book book = new Book();
		book.number = "2002";
		book.title = "شب‌های کویر";
		book.price = 5000;
		// The buy screen is built directly from a Book with number, title and price, without going
		// through the store list.
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent().putExtra("item", book)).setup().get();
		click(buy, R.id.button_logout);
		// Waits for any started activity, then checks that it is the login screen and that the
		// saved session is gone.
		assertTrue(Screen.until(() -> shadowOf(buy).peekNextStartedActivity() != null, WAIT));
		assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		assertNull(config().getString("session", null));

		// error_code 3: an address that is not one
		LoginActivity login = Screen.start(LoginActivity.class);
		click(login, R.id.button_login_choice);
		type(login, R.id.editText1, "no-address");
		click(login, R.id.button_resetpass);
		assertTrue(Screen.until(() -> toast("پست الکترونیک خود را به درستی وارد نکرده‌اید"), WAIT));

		// a body that is not JSON, and JSON without a result, from a server in the store's place
		Screen.storeInstead(query -> answer);
		type(login, R.id.editText1, "late@mail.example");
		type(login, R.id.editText2, "pass1");
		// Each body must give exactly one parse-error toast. The idle after the first toast leaves
		// time for a duplicate to appear before the count is checked.
		for (String body : new String[] { "<html>busy</html>", "{}" }) {
			answer = body;
			ShadowToast.reset();
			click(login, R.id.button_login);
			assertTrue(body, Screen.until(() -> ShadowToast.shownToastCount() > 0, WAIT));
			Screen.idle(300);
			assertEquals(body, 1, ShadowToast.shownToastCount());
			assertTrue(body, toast("مشکلی در پردازش اطلاعات دریافت شده بوجود آمده است"));
			assertFalse(login.isFinishing());
		}

		// no body at all (204): the listener hears of it on the main thread, as of every answer
		answer = null;
		// An array cell lets the lambda record the thread it was called on.
		Thread[] heard = new Thread[1];
		UserManager.getInstance(login).login("late@mail.example", "pass1", (code, response) -> heard[0] = Thread.currentThread());
		assertTrue(Screen.until(() -> heard[0] != null, WAIT));
		assertEquals(Looper.getMainLooper().getThread(), heard[0]);
	}
}

