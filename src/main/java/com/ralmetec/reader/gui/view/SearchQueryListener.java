/*
 * Turns a submitted search into a topic-list feed request: the query is URL-encoded as UTF-8, the
 * user session is appended, and LibraryActivity loads the result with the query in its header.
 * Typing without submitting does nothing but report the event as handled.
 */
package com.ralmetec.reader.gui.view;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final LibraryActivity activity;

	SearchQueryListener(LibraryActivity libraryActivity) {
		this.activity = libraryActivity;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		this.activity.loadFeed("http://www.reader.example/?r=bookrss/topiclist&search="+encodeParam(query)+"&session="+UserManager.getInstance(this.activity.getApplicationContext()).getSession(), this.activity.slideInRightAnimation, "جستجو: "+ query,true);
		return true;
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

}
