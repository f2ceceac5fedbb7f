/*
 * Starts the purchase screen for the book shown on the BookInfo screen, passing that book as the
 * "item" extra.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.ralmetec.user.view.BuyActivity;

final class BookInfoBuyClickListener implements View.OnClickListener {
	final BookInfo info;

	BookInfoBuyClickListener(BookInfo bookInfo) {
		this.info = bookInfo;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		intent = new Intent(this.info.getApplicationContext(), BuyActivity.class);
		intent.putExtra("item", this.info.book);
		// The purchase result comes back to BookInfo under request code 120.
		this.info.startActivityForResult(intent, 120);
	}
}
