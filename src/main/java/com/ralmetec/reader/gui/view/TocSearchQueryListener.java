/*
 * Live table-of-contents search. Each non-empty text change shows the flat list in place of the
 * tree and refills it with the matching entries.
 */
package com.ralmetec.reader.gui.view;

import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.engine.parser.TextNormalizer;

import java.util.ArrayList;

final class TocSearchQueryListener implements SearchView.OnQueryTextListener {
	final TocFragment fragment;

	TocSearchQueryListener(TocFragment tocFragment) {
		this.fragment = tocFragment;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		System.out.println("###[searchView] onQueryTextChange");
		// Empty text changes nothing, so the last results remain until the search view collapses.
		if (!TextUtils.isEmpty(query)) {
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.expandableListView.setVisibility(View.INVISIBLE);
			query = TextNormalizer.toPersian(query);

			TocListAdapter l = new TocListAdapter(fragment,
					fragment.getActivity());
			fragment.listView.setAdapter(l);

			int i = 0;
			for (String item : (ArrayList<String>) fragment.tocItems) {
				String normalizedItem = TextNormalizer.toPersian(item);
				// Matching works either way round after both sides are normalised: the query ab
				// finds abc, and also a, because ab contains it.
				if (normalizedItem.contains(query) || query.contains(normalizedItem)) {
					// i counts every item, matched or not, so the node keeps its index in
					// tocItems.
					l.add(new TocNode(fragment, item, i, ""));
				}
				i++;
			}

			fragment.listView
					.setOnItemClickListener(new TocSearchItemClickListener(
							fragment));

		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		System.out.println("###[searchView] setOnQueryTextListener");
		// true marks the submit as handled; the results already follow each text change.
		return true;
	}
}
