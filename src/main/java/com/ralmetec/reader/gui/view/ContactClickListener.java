package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the mail app with a new message to the contact address shown on the about screen.
 */
final class ContactClickListener implements View.OnClickListener {
	final AboutActivity activity;

	ContactClickListener(AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@readerco.example")));
	}
}
