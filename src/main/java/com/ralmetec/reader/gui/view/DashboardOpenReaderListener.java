/*
 * Opens the reader screen for one stored book when its dashboard item is clicked, passing the
 * book's id as the "bookid" extra.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookEntry;

final class DashboardOpenReaderListener implements View.OnClickListener {
	final Dashboard dashboard;
	private final BookEntry book;

	DashboardOpenReaderListener(Dashboard dashboard, BookEntry book) {
		this.dashboard = dashboard;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.dashboard.getApplicationContext(), ReaderActivity.class);
		intent.putExtra("bookid", this.book.id);
		this.dashboard.startActivity(intent);
	}
}
