/*
 * Merges each finished recommendations load into the dashboard adapter. A result either replaces
 * the books of the existing row of the same type or is appended as a new row, after which the
 * adapter redraws.
 */
package com.ralmetec.reader.gui.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import java.util.ArrayList;

final class RecommendationsCallbacks implements LoaderCallbacks<Object> {

	final DashboardFragment fragment;
	
	RecommendationsCallbacks(DashboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new RecommendationsLoader(fragment.getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		DashboardRow dr =  (DashboardRow)data ;
		if (dr != null) {
			// look for a row of the same type
			boolean found = false;
			// The row list is created lazily. Because the recent-books callbacks share this list,
			// whichever load finishes first takes the first row.
			if (fragment.adapter.rows == null) fragment.adapter.rows = new ArrayList<Object>();
			for (Object o : fragment.adapter.rows) {
				DashboardRow check = (DashboardRow) o;
				if (check.type == dr.type) {
					check.books = dr.books;
					found = true;
					break;
				}
			}
			if (!found) fragment.adapter.rows.add(dr);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A reset leaves the rows untouched, so the last recommendations stay shown.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

}
