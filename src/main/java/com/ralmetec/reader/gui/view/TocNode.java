/*
 * One table-of-contents entry: its title, its index into the fragment's tocItems, its tag and a
 * list of child entries, empty on creation.
 */
package com.ralmetec.reader.gui.view;

import java.util.ArrayList;

final class TocNode {
	final TocFragment fragment;
	String title;
	int position;
	private String tag;
	ArrayList children;

	public TocNode(TocFragment tocFragment, String title, int pos, String tag) {
		this.fragment = tocFragment;
		this.title = title;
		this.position = pos;
		this.tag = tag;
		this.children = new ArrayList();
	}

	public String toString() {
		return "[Node] title: " + title + " pos: " + position;
	}
}
