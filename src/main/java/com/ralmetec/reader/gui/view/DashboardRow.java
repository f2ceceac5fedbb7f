/*
 * Holds one dashboard row: its type, a localized title picked by that type, and its book array. A
 * null book array means not loaded yet.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;

import com.ralmetec.reader.R;

public final class DashboardRow {
	
	public DashboardRow(int type, Object[] books, Context c) {
		this.type = type;
		// Any type other than the two constants leaves title null.
		switch (type) {
		case TYPE_LAST_READ:
			title = c.getString(R.string.slide_activity_last_read_book);
			break;
		case TYPE_RECOM:
			title = c.getString(R.string.slide_activity_popular_book);
			break;
		}
		this.books = books;
	}
	
	final static int TYPE_LAST_READ = 0;
	final static int TYPE_RECOM = 1;

	Object[] books;
	int type;
	String title;
}
