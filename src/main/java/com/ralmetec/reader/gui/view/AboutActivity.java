/*
 * Shows an about screen with two text views, one holding the app's version line and one a contact
 * message, both passed through shapeArabic and set in a bundled font. Taps on the contact text go
 * to ContactClickListener, the up button closes the screen, and analytics tracking follows the
 * activity's start and stop.
 */
package com.ralmetec.reader.gui.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.engine.SearchActivity2;

public class AboutActivity extends SherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place when the window and the content
		// view are built.
		this.setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		SearchActivity2.applyFont(textView1, "BYekan.ttf", this);
		SearchActivity2.applyFont(textView2, "BYekan.ttf", this);
		
		
		PackageInfo pInfo;
		try {
			// Reads versionName for this app's own package; if the lookup throws, a fallback text
			// with a fixed version is shown instead.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			textView1.setText(ArabicChars.shapeArabic("\u0634\u0645\u0627\u0631\u0647 \u0646\u0633\u062e\u0647: " + version + "\n\u062a\u0645\u0627\u0645\u06cc \u062d\u0642\u0648\u0642 \u0628\u0631\u0627\u06cc ReaderCo \u0645\u062d\u0641\u0648\u0638 \u0627\u0633\u062a", this));
		} catch (PackageManager.NameNotFoundException e) {
			textView1.setText(ArabicChars.shapeArabic("\u0634\u0645\u0627\u0631\u0647 \u0646\u0633\u062e\u0647: 1.0\n\u062a\u0645\u0627\u0645\u06cc \u062d\u0642\u0648\u0642 \u0628\u0631\u0627\u06cc ReaderCo \u0645\u062d\u0641\u0648\u0638 \u0627\u0633\u062a", this));
			e.printStackTrace();
		}

		textView2.setText(ArabicChars.shapeArabic("\u0645\u0646\u062a\u0638\u0631 \u067e\u06cc\u0634\u0646\u0647\u0627\u062f\u0647\u0627 \u0648 \u0627\u0646\u062a\u0642\u0627\u062f\u0647\u0627\u06cc \u0634\u0645\u0627 \u0647\u0633\u062a\u06cc\u0645 \n \u067e\u0633\u062a \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9: info@readerco.example", this));
		
		textView2.setOnClickListener(new ContactClickListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	this.finish();
            break;
        }
		// Returns false even after handling home, so the event is not reported as consumed.
		return false;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so tracking covers only the period when the screen
		// is visible.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
