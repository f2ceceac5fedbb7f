/*
 * Runs on the Handler's thread after LibraryInitializer posts it. It builds and shows the dialog
 * offering to install the default books. The dialog has only a positive button, wired to
 * InstallConfirmListener, so there is no explicit decline. The dialog is kept in the initializer's
 * installDialog field.
 */
package com.ralmetec.reader.gui.feed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ralmetec.reader.engine.ArabicChars;

final class InstallDialogTask implements Runnable {
	final LibraryInitializer scanner;
	private final Context context;
	private final SharedPreferences preferences;
	private final Handler handler;

	InstallDialogTask(LibraryInitializer scanner, Context context,
			SharedPreferences preferences, Handler handler) {
		this.scanner = scanner;
		this.context = context;
		this.preferences = preferences;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Any failure while building or showing the dialog is only printed, so no install is
		// offered.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The message and the button text each pass through ArabicChars.shapeArabic twice.
			builder.setMessage(ArabicChars.shapeArabic(ArabicChars.shapeArabic("آیا مایلید کتاب\u200cهای پیش فرض نصب شوند. این کار ممکن است مقداری طول بکشد، پس صبور باشید.",
                                    context), context));
			builder.setPositiveButton(
					ArabicChars.shapeArabic(ArabicChars.shapeArabic("شروع نصب", context),context),
					new InstallConfirmListener(this, preferences, handler,
							context));
			scanner.installDialog = builder.create();
			scanner.installDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
