/*
 * Library screen: a list of cover rows fed by BookGridAdapter and filled by BookListLoader through
 * the LoaderManager callbacks. The progress bar shows from the loader's start until onLoadFinished
 * hands over the book list. The fragment also watches BookDatabase and turns each change into a
 * library-update broadcast. selectedBookId, written by the long-press and context-menu handlers,
 * is the book the delete and info actions act on.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

import java.util.List;
import java.util.Observer;

public final class LibraryFragment extends SherlockFragment implements
		LoaderManager.LoaderCallbacks {
	/**
	 * Holds the inflated screen, though BookGridAdapter.getView overwrites it with each row it
	 * returns.
	 */
	View rootView;
	long selectedBookId;
	private ListView listView;
	private ProgressBar progressBar;
	private BookGridAdapter adapter;
	private Observer updator;

	private void setProgressHidden(boolean hidden) {
		if (hidden) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView footer = new TextView(getActivity());
		footer.setPadding(10, 10, 10, 10);
		// The header and footer go in before setAdapter, which older platform versions require.
		// With them in place, the list wraps the adapter in a HeaderViewListAdapter, which
		// onConfigurationChanged unwraps.
		listView.addHeaderView(footer);
		listView.addFooterView(footer);
		adapter = new com.ralmetec.reader.gui.view.BookGridAdapter(this,
				getActivity());
		listView.setAdapter(adapter);
		setProgressHidden(false);
		// Loader id 0; onCreateLoader builds the BookListLoader for it.
		getLoaderManager().initLoader(0, null, this);

		// register library content update, once a fragment; onDestroy removes it
		Context c = getActivity();
		BookDatabase db = BookDatabase.getInstance(getActivity());
		if (updator == null) {
			updator = new LibraryUpdateObserver(this, c);
			db.addObserver(updator);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-measures the cells so that columns and gaps follow the new screen width.
		try {
			((BookGridAdapter) ((HeaderViewListAdapter) listView.getAdapter())
					.getWrappedAdapter()).measureLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The view tag is the book id as text, as BookGridAdapter sets it; a view with a different
		// tag makes this parse throw.
		selectedBookId = Long.parseLong((String) v.getTag());
		System.out.println("onCreateContextMenu #####");
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new com.ralmetec.reader.gui.view.BookListLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.list_activity_dashboard, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BookDatabase.getInstance(getActivity()).removeObserver(updator);
		System.gc();
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Null books makes getCount return 0, which empties the list.
		adapter.books = null;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// BookListLoader always returns a list of BookEntry, never null.
		final List<BookEntry> books = (List<BookEntry>) data;
		setProgressHidden(true);
		adapter.books = books;
		adapter.notifyDataSetChanged();
	}
}
