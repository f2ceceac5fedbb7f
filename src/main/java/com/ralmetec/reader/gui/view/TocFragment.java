/*
 * Table-of-contents screen. It reads parallel title and tag lists from the launching intent and
 * shows them as a two-level tree. Its action-bar search swaps the tree for a flat list of matches.
 * Every node keeps its index into tocItems, which the click listeners return to the caller as pos.
 */
package com.ralmetec.reader.gui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.R;

import java.util.ArrayList;

public final class TocFragment extends SherlockFragment {

	private ArrayList groups;
	ArrayList tocItems;
	ExpandableListView expandableListView;
	ListView listView;
	private ArrayList tags;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		final ActionBar bar = getSherlockActivity().getSupportActionBar();
		// The home arrow finishes the activity, which onOptionsItemSelected handles.
		bar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		ActionBar actionBar;
		actionBar = getSherlockActivity().getSupportActionBar();

		System.out.println("### [TocFragment] onCreateOptionsMenu");
		SearchView mSearchView = new SearchView(actionBar.getThemedContext());
		String hint = "\u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u0641\u0647\u0631\u0633\u062a...";

		mSearchView.setQueryHint(hint);
		mSearchView.setOnQueryTextListener(new TocSearchQueryListener(this));
		// The search item collapses its action view. TocSearchExpandListener restores the tree on
		// collapse, and TocSearchQueryListener fills the flat list as the text changes.
		menu.add(0, 0, 0, "Search").setIcon(
				R.drawable.action_search)
				.setActionView(mSearchView)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.findItem(0)
				.setOnActionExpandListener(new TocSearchExpandListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.extendablelist, container, false);
		// tags must be at least as long as tocItems, since entry i of each is read together.
		tocItems = getActivity().getIntent().getStringArrayListExtra("array");
		tags = getActivity().getIntent().getStringArrayListExtra("tags");

		ArrayList resultNodes = new ArrayList();
		TocNode lastHnode = null;
		TocNode lastNode = null;
		for (int i = 0; i < tocItems.size(); i++) {
			String title = (String) tocItems.get(i);
			String tag = (String) tags.get(i);

			// An H1 tag in any letter case opens a new group, and any other tag becomes a child of
			// the last group. Entries before the first H1 are dropped. Tags P, H1, H2, H3, H1 give
			// two groups: the first has children at positions 2 and 3, and the second is empty.
			if (tag.toUpperCase().equals("H1")) {
				lastHnode = new TocNode(this, title, i, tag);
				resultNodes.add(lastHnode);

			}

			else if (lastHnode != null) {
				lastNode = new TocNode(this, title, i, tag);
				lastHnode.children.add(lastNode);
			}
		}

		groups = resultNodes;

		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);
		listView = (ListView) view.findViewById(R.id.listView1);

		final TocExpandableAdapter elvAdapter = new TocExpandableAdapter(this, groups);
		expandableListView.setAdapter(elvAdapter);
		// Group and child clicks each return a position; the item listener does nothing.
		expandableListView
				.setOnItemClickListener(new TocItemClickListener(this));

		expandableListView
				.setOnChildClickListener(new TocChildClickListener(this,
						elvAdapter));

		expandableListView
				.setOnGroupClickListener(new TocGroupClickListener(this,
						elvAdapter));
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getSherlockActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
