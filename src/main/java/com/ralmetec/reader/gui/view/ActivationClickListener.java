/*
 * On click, records in private preferences that the app is active, then opens SlideActivity and
 * closes the registration screen.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class ActivationClickListener implements View.OnClickListener {
	final ActivityRegisteration activity;

	ActivationClickListener(ActivityRegisteration a) {
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor prefs = activity.getSharedPreferences(
				"last_config.xml", 0).edit();
		// commit writes synchronously, so the flag is stored before the next screen starts.
		prefs.putBoolean("is-active", true).commit();
		Intent intent = new Intent(activity.getApplicationContext(),
				SlideActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
