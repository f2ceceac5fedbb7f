/*
 * Tapping a cover opens ReaderActivity for that book.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookEntry;

final class GridBookClickListener implements View.OnClickListener {
	private final BookEntry book;
	final BookGridAdapter adapter;

	GridBookClickListener(BookGridAdapter gridAdapter, BookEntry b) {
		this.adapter = gridAdapter;
		this.book = b;
	}

	@Override
	public void onClick(View v) {
		System.out.println("onclick #####");

		Intent intent = new Intent(adapter.context, ReaderActivity.class);
		// The reader receives the id under the lowercase key bookid.
		intent.putExtra("bookid", book.id);
		// The activity is started through the fragment, while the intent is built on the adapter's
		// context.
		adapter.fragment.startActivity(intent);
	}

}
