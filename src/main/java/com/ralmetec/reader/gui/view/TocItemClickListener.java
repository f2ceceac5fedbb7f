/*
 * Item click handler that ignores every click; tree selection goes through the group and child
 * listeners.
 */
package com.ralmetec.reader.gui.view;

import android.view.View;
import android.widget.AdapterView;

final class TocItemClickListener implements AdapterView.OnItemClickListener {
	final TocFragment fragment;

	TocItemClickListener(TocFragment f) {
		this.fragment = f;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int groupPosition,
			long id) {
		return;
	}
}
