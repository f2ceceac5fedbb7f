/*
 * Creates the install spinner when DefaultBookInstaller starts, on the Handler's thread. The
 * spinner is stored in LibraryInitializer.progressDialog, reached through the installer, the
 * confirm listener and the dialog task. DefaultBookInstaller's final posted cancel and
 * InstallCancelListener both dismiss that same field. The dialog can be cancelled, and its one
 * button only hides it while the import goes on.
 */
package com.ralmetec.reader.gui.feed;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;

final class InstallProgressTask implements Runnable {
	final DefaultBookInstaller installer;
	private final Context context;

	InstallProgressTask(DefaultBookInstaller installer, Context context) {
		this.installer = installer;
		this.context = context;
	}

	@Override
	public final void run() {
		installer.confirmListener.installTask.scanner.progressDialog = new ProgressDialog(context);
		installer.confirmListener.installTask.scanner.progressDialog.setCancelable(true);
		installer.confirmListener.installTask.scanner.progressDialog.setMessage(
                context.getString(R.string.installing));
		installer.confirmListener.installTask.scanner.progressDialog.setProgressStyle(
                ProgressDialog.STYLE_SPINNER);
		installer.confirmListener.installTask.scanner.progressDialog.setProgress(0);
		installer.confirmListener.installTask.scanner.progressDialog.setMax(100);
		installer.confirmListener.installTask.scanner.progressDialog.setButton(
                ArabicChars.shapeArabic("اجرا به صورت پنهان ",context),
                new InstallCancelListener(this));
        installer.confirmListener.installTask.scanner.progressDialog.show();
	}
}
