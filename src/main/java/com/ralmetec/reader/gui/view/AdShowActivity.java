/*
 * Opens a web page inside a single WebView, taking the address from the url extra of the launching
 * intent.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralmetec.reader.R;

public class AdShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adshow_activity);
		WebView webView = (WebView) findViewById(R.id.webView1);
		
		String url = getIntent().getStringExtra("url");
		// A missing or empty extra closes the activity at once, with nothing loaded.
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
			webView.getSettings().setBuiltInZoomControls(false);
		}
		else {
			finish();
		}
	}

}
