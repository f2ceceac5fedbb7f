/*
 * A heading with no children returns its own position as pos and closes the activity; headings
 * with children just expand or collapse.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class TocGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final TocExpandableAdapter adapter;
	final TocFragment fragment;

	TocGroupClickListener(TocFragment f, TocExpandableAdapter a) {
		this.fragment = f;
		this.adapter = a;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		TocNode node = (TocNode) adapter.getGroup(groupPosition);
		// A null children list counts as none, though TocNode always builds one.
		if (node.children == null || node.children.size() == 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("pos", node.position);
			fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
			fragment.getActivity().finish();

		}
		// false in both cases keeps the list's default expand and collapse handling.
		return false;
	}
}
