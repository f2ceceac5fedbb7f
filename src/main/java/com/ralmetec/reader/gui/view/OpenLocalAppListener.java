/*
 * Opens LocalAppActivity when its dashboard button is clicked; the intent is built with the
 * application context but started by the dashboard activity.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

final class OpenLocalAppListener implements View.OnClickListener {
	final DashboardActivity activity;

	OpenLocalAppListener(DashboardActivity dashboardActivity) {
		this.activity = dashboardActivity;
	}
	@Override
	public void onClick(View v) {
		this.activity.startActivity(new Intent(this.activity.getApplicationContext(), LocalAppActivity.class));
	}
}
