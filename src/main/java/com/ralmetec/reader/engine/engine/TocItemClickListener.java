/*
 * Item click listener for the table of contents screen; onItemClick ignores every tap, so no
 * action or result follows.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;
import android.widget.AdapterView;

final class TocItemClickListener implements AdapterView.OnItemClickListener {
	final TableOfContent tocActivity;

	TocItemClickListener(TableOfContent tocActivity) {
		this.tocActivity = tocActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}
}
