/*
 * Picking a search result returns that entry's index in tocItems as pos with RESULT_OK and closes
 * the activity, the same result the tree listeners give.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TocSearchItemClickListener implements AdapterView.OnItemClickListener {
	final TocFragment fragment;

	TocSearchItemClickListener(TocFragment tocFragment) {
		this.fragment = tocFragment;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		TocNode curTocItem = (TocNode) arg0.getItemAtPosition(arg2);

		Intent resultIntent = new Intent();
		resultIntent.putExtra("pos", curTocItem.position);
		fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
		fragment.getActivity().finish();
	}
}
