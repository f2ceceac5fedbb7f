/*
 * Launches an installed app from the dashboard by its package name, showing a toast when the
 * package manager has no launch intent for it, and then records the entry through
 * AppDatabase.updateLastReadBook.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.ralmetec.reader.gui.books.AppDatabase;
import com.ralmetec.reader.gui.books.AppEntry;

final class LaunchAppClickListener implements View.OnClickListener {
	final DashboardActivity activity;
	private final AppEntry item;
	
	LaunchAppClickListener(DashboardActivity dashboardActivity, AppEntry app) {
		this.activity = dashboardActivity;
		this.item = app;
	}

	@Override
	public void onClick(View v) {
		Context ctx = this.activity.getApplicationContext();
		String pname = this.item.getPackageName();

		PackageManager pm = ctx.getPackageManager();
		Intent appStartIntent = pm.getLaunchIntentForPackage(pname);
		if (appStartIntent==null)
			Toast.makeText(ctx, "Can not run "+pname, Toast.LENGTH_LONG).show();
		else
			ctx.startActivity(appStartIntent);
			
		if (this.item!=null){
			// A fresh database helper is opened and closed on each click.
			AppDatabase db = new AppDatabase(ctx);
			db.updateLastReadBook(this.item);
			db.close();
		}
	}
}
