/*
 * A Runnable that shows an alert with a fixed message, shaped by ArabicChars.shapeArabic, and a
 * single OK button that only dismisses it.
 */
package com.ralmetec.reader.gui.feed;

import android.app.AlertDialog;
import android.content.Context;

import com.ralmetec.reader.engine.ArabicChars;

final class InstallErrorDialog implements Runnable {
	private final Context context;
	final DownloadFinishedCallback parent;

	InstallErrorDialog(DownloadFinishedCallback parentCallback, Context context) {
		parent = parentCallback;
		this.context = context;
	}

	@Override
	public final void run() {
		(new android.app.AlertDialog.Builder(context)).setMessage(ArabicChars.shapeArabic(
				"مشکلی در دریافت و نصب کتاب به وجود آمده است.", context)).setPositiveButton(
				android.R.string.ok, null).show();
	}
}
