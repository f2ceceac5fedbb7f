/*
 * Builds a two-level table of contents from parallel name and tag lists in the launching intent
 * and shows it in an expandable list. An H1, in any letter case, starts a new group, and every
 * other tag becomes a child of the latest H1. Entries before the first H1 are dropped, and each
 * entry keeps its index in the lists.
 */
package com.ralmetec.reader.engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.ralmetec.reader.R;

import java.util.ArrayList;

public class TableOfContent extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extendablelist);

		Intent i = getIntent();

		ArrayList<String> array = (ArrayList<String>) i.getStringArrayListExtra("array");
		ArrayList<String> tags = (ArrayList<String>) i.getStringArrayListExtra("tags");

		ArrayList<TocEntry> entries = new ArrayList<TocEntry>();
		TocEntry parent = null;
		for (int j = 0; j < array.size(); j++) {
			String name = array.get(j);
			// tags must be at least as long as the names list.
			String tag = tags.get(j);
			if (tag.toUpperCase().equals("H1")) {
				parent = new TocEntry(this, name, j, tag);
				entries.add(parent);
			} else { // sub-heading of the last H1
				if (parent != null)
					parent.children.add(new TocEntry(this, name, j, tag));
			}
		}
		

		ExpandableListView lv = (ExpandableListView) findViewById(R.id.expandableListView1);

		TocAdapter adapter = new TocAdapter(this, entries);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new TocItemClickListener(this));
		lv.setOnChildClickListener(new TocChildClickListener(this, adapter));
		lv.setOnGroupClickListener(new TocGroupClickListener(this, adapter));
		
	}
}
