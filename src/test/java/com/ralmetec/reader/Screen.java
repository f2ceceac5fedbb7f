package com.ralmetec.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: does the host's part (storage, Wi-Fi, main looper) and reads what a screen shows. */
public final class Screen {
	private Screen() {
	}

	/**
	 * Starts the store stand-in of stubs/ afresh on port 80 (the hosts setting points the store's names here).
	 * The running one is kept in the system properties, which every Robolectric sandbox shares.
	 */
	public static void store() throws IOException {
		stopStore();
		System.getProperties().put("store.server", store.StoreServer.start(80, java.nio.file.Paths.get("stubs/store")));
	}

	/** Stops the running store, as when the network is down. */
	public static void stopStore() {
		Object running = System.getProperties().remove("store.server");
		if (running != null)
			((com.sun.net.httpserver.HttpServer) running).stop(0);
	}

	/**
	 * Puts a server of the test's own in the store's place: it answers each request with what the given
	 * function makes of its raw query (null: 204, no body). The next store() stops it.
	 */
	public static void storeInstead(java.util.function.UnaryOperator<String> answer) throws IOException {
		stopStore();
		com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 80), 0);
		other.createContext("/", ex -> {
			String text = answer.apply(ex.getRequestURI().getRawQuery());
			byte[] body = text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			ex.sendResponseHeaders(text == null ? 204 : 200, text == null ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		System.getProperties().put("store.server", other);
	}

	/**
	 * External storage mounted and Wi-Fi connected, as on a phone; and a fresh process on a fresh device:
	 * Robolectric keeps static fields and threads from one test to the next, so an earlier test's splash
	 * thread is stopped, the app's process-wide singletons are forgotten and its book folders, fixed when
	 * the app's classes load, are emptied.
	 */
	public static void device() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith(".SplashDelayThread")) {
				t.interrupt();
				t.join();
			}
		idle(0);
		org.apache.commons.io.FileUtils.deleteQuietly(
				new java.io.File(com.ralmetec.reader.gui.books.DisplayMetricsProvider.getBooksDirectory()).getParentFile());
		org.apache.commons.io.FileUtils.deleteQuietly(new java.io.File(com.ralmetec.reader.gui.books.DisplayMetricsProvider.epubDirectory));
		for (Class<?> single : new Class<?>[] { com.ralmetec.reader.engine.store.BookDatabase.class,
				com.ralmetec.user.UserManager.class }) {
			java.lang.reflect.Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	public static <T extends Activity> T start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		idle(100);
		return controller.get();
	}

	/** Runs the main looper for about the given time, letting background threads post to it. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	public static boolean until(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(50);
		}
		return true;
	}

	/** The texts of the shown views of the activity and of the latest dialog, one a line. */
	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		if (activity.getTitle() != null)
			out.append("[title] ").append(activity.getTitle()).append('\n');
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("[dialog]\n");
			collect(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				out.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void png(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
