/*
 * Handles a click on a book's buy control by launching BuyActivity for that book from the list
 * adapter's activity.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.user.view.BuyActivity;

final class BuyClickListener implements View.OnClickListener {
	final FeedListAdapter adapter;
	private final Book item;

	BuyClickListener(FeedListAdapter adapter, Book item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(adapter.activity.getApplicationContext(), BuyActivity.class);
		i.putExtra("item", item);
		// Request code 120 is the code the activity's onActivityResult receives when BuyActivity
		// finishes.
		adapter.activity.startActivityForResult(i, 120);
	}
}
