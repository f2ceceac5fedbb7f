/*
 * Main screen that applies the saved language, checks that external storage is usable and then
 * hosts a ViewPager of SlidePagerAdapter pages. Before the pager is built, it may run a periodic
 * update check and a one-time migration that copies books out of an old directory and removes
 * leftover folders; both steps are tracked in the last_config.xml preferences. The options menu
 * opens settings, the library download screen, login or account info, about, or a manual update
 * check. Opening settings takes a LanguageSettings snapshot that onResume compares against, and
 * the activity restarts itself when the preferences changed.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.MyApplication;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;
import com.ralmetec.reader.gui.feed.LanguageSettings;
import com.ralmetec.reader.gui.feed.UpdateChecker;
import com.ralmetec.user.UserManager;
import com.ralmetec.user.view.LoginActivity;
import com.ralmetec.user.view.UserInfoActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class SlideActivity extends SherlockFragmentActivity {
	ViewPager pager;
	private LanguageSettings themeHelper;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The language is reapplied before the superclass handles the change, so resources resolve
		// in the chosen locale; pager is still null when onCreate ended early, and the try block
		// catches that case.
		LanguageSettings.applyLanguage(this);
		try {
			pager.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The language must be applied before super.onCreate and setContentView so that the layout
		// inflates with the chosen locale's resources.
		LanguageSettings.applyLanguage(this);
		setTheme(R.style.Theme_Styledss);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_activity);
		// Before Ice Cream Sandwich, the action-bar and split-bar backgrounds are set from code,
		// with repeat tiling on both axes.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
					R.drawable.action_bg);
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(bg);

			BitmapDrawable splitbg = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.action_bg_img);
			splitbg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setSplitBackgroundDrawable(splitbg);
		}
		String extStorageState = Environment.getExternalStorageState();
		// Shared, removed or unmounted storage ends the activity after a toast, and in that case
		// the pager is never created.
		if (Environment.MEDIA_SHARED.equals(extStorageState)
				|| Environment.MEDIA_REMOVED.equals(extStorageState)
				|| Environment.MEDIA_UNMOUNTED.equals(extStorageState)) {
			Toast.makeText(
					this,
					ArabicChars
							.shapeArabic(
									"نمونه برای اجرا شدن نیاز به حافظه جانبی دارد.",
									getApplicationContext()), Toast.LENGTH_LONG)
					.show();
			this.finish();
		} else {
			try {
				SharedPreferences settings = getSharedPreferences(
						"last_config.xml", Context.MODE_PRIVATE);
				// The automatic check runs when no stamp exists or when the last stamp is more
				// than 259200000 ms (3 days) old; the new stamp is written right after check()
				// returns, whatever the check finds.
				if (!settings.contains("update_time")
						|| System.currentTimeMillis()
								- settings.getLong("update_time", 0) > 259200000l) {
					new UpdateChecker(SlideActivity.this, true).check();
					settings.edit()
							.putLong("update_time", System.currentTimeMillis())
							.commit();
				}

				// One-time migration guarded by rename_before: each book folder in the old epub directory
				// is copied into the books directory, a failed copy is printed and skipped, and
				// the flag is set afterwards either way, so the migration is not retried.
				boolean booksRenamed = settings
						.getBoolean("rename_before", false);
				if (!booksRenamed) {
					File targetDir = new File(
							DisplayMetricsProvider.epubDirectory);
					if (targetDir.exists()) {
						File[] books = targetDir.listFiles();
						if (books != null) {
							System.out.println("### books.length: " + books.length);
						}
						if (books != null && books.length > 0) {
							for (File book : books) {
								System.out.println("### book: "
										+ book.getAbsolutePath());
								try {
									FileUtils.copyDirectory(
											book,
											new File(
													DisplayMetricsProvider
															.getBooksDirectory()
															+ File.separator
															+ book.getName()));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					settings.edit().putBoolean("rename_before", true)
							.commit();

					// listFiles returns null for a missing directory as well as for an unreadable
					// one, so delete is attempted when the listing is null or empty.
					File[] books = targetDir.listFiles();
					if (books == null || books.length == 0) {
						targetDir.delete();
					}

					// The temp folder under the data directory is removed recursively, and an
					// IOException there is only printed.
					File cacheDir = new File(Environment.getDataDirectory()
							.getPath() + "/epub/temp");
					try {
						FileUtils.forceDelete(cacheDir);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The same emptiness test is repeated for an epub folder at the root of
					// external storage.
					targetDir = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/epub");
					books = targetDir.listFiles();
					if (books == null || books.length == 0) {
						targetDir.delete();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after the preference work, whether it completed or stopped on
			// an exception; the adapter and the page-change listener both receive this
			// activity.
			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(new SlidePagerAdapter(this,
					getSupportFragmentManager()));
			pager.setOnPageChangeListener(new PagerChangeListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		// The search view is built on the action bar's themed context so that it matches the bar;
		// SearchTextListener handles queries and SearchCollapseListener handles expand and
		// collapse of the item.
		SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint("جستجوی کتاب");
		searchView.setOnQueryTextListener(new SearchTextListener(this));
		searchItem.setActionView(searchView).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setOnActionExpandListener(new SearchCollapseListener(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:

			// A fresh LanguageSettings snapshot of the current preferences is taken before
			// PrefActivity opens, so that onResume can tell whether the user changed them.
			themeHelper = new LanguageSettings();
			themeHelper.loadPreferences(this);

			Intent settingsIntent = new Intent(getApplicationContext(),
					PrefActivity.class);
			startActivity(settingsIntent);

			break;
		case R.id.menu_download:
			Intent intentDownload = new Intent(getApplicationContext(),
					LibraryActivity.class);
			startActivity(intentDownload);
			break;
		case R.id.menu_register:
			// restoreSession picks the target: without a restorable session the login screen
			// opens, otherwise the account info screen.
			if (!UserManager.getInstance(SlideActivity.this).restoreSession()) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.menu_about:
			Intent aboutIntent = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.menu_update:
			try {
				new UpdateChecker(SlideActivity.this, false).check();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Applies only after a settings visit (themeHelper non-null) with changed preferences: the
		// lang preference, defaulting to fa, becomes the application's currentLocale, then this
		// activity finishes and starts a new copy of itself so every view is rebuilt in that
		// language.
		if (themeHelper != null
				&& themeHelper.preferencesChanged(SlideActivity.this)) {
			// Apply the changed language and restart the activity
			MyApplication app = ((MyApplication) getApplication());
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String locale = prefs.getString("lang", "fa");
			app.currentLocale = new Locale(locale);

			LanguageSettings.applyLanguage(this);
			this.finish();
			Intent reconfigured = new Intent(this, SlideActivity.class);
			startActivity(reconfigured);
			// super.onResume is called in both branches, because Android throws if an activity's
			// onResume skips it.
			super.onResume();
		} else {
			// Otherwise a SplashDelayThread is started on every resume, with a handler bound to
			// the main thread because it is created here on the UI thread.
			Handler handler = new Handler();
			SplashDelayThread splashThread = new SplashDelayThread(
					SlideActivity.this, handler);

			splashThread.start();

			super.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking is paired: activityStart here and activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
