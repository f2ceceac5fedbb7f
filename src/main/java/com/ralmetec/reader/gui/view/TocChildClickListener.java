/*
 * Picking a chapter under a heading returns its index in the table-of-contents list as pos with
 * RESULT_OK and closes the activity, so the caller can jump there.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class TocChildClickListener implements ExpandableListView.OnChildClickListener {
	private final TocExpandableAdapter adapter;
	final TocFragment fragment;

	TocChildClickListener(TocFragment f, TocExpandableAdapter a) {
		this.fragment = f;
		this.adapter = a;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		TocNode node = (TocNode) adapter.getChild(groupPosition, childPosition);
		Intent resultIntent = new Intent();
		resultIntent.putExtra("pos", node.position);
		fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
		fragment.getActivity().finish();
		// false leaves the click to the list's default handling.
		return false;
	}
}
