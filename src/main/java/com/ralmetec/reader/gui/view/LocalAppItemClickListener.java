/*
 * Item-click listener that opens ReaderActivity for the book tapped in LocalAppActivity's list.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookEntry;

final class LocalAppItemClickListener implements AdapterView.OnItemClickListener {
	final LocalAppActivity activity;

	LocalAppItemClickListener(LocalAppActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The book is read from the list view's adapter at the clicked position, and its id is
		// passed under the bookid extra.
		final BookEntry bookEntry = (BookEntry) activity.listView.getAdapter()
				.getItem(position);
		Intent intent = new Intent(activity.getApplicationContext(),
				ReaderActivity.class);
		intent.putExtra("bookid", bookEntry.id);
		activity.startActivity(intent);
	}
}
