/*
 * Opens LibraryActivity when its dashboard button is clicked, started from the dashboard activity
 * itself.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

final class OpenLibraryListener implements View.OnClickListener {
	final DashboardActivity activity;

	OpenLibraryListener(DashboardActivity dashboardActivity) {
		this.activity = dashboardActivity;
	}
	@Override
	public void onClick(View v) {
		this.activity.startActivity(new Intent(this.activity.getApplicationContext(), LibraryActivity.class));
	}
}
