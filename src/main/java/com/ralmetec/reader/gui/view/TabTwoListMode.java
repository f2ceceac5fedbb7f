/*
 * List fragment that shows the stored books through a PackageListAdapter fed by a BookListLoader.
 * initLoader leads to onCreateLoader; each loader result then replaces the adapter's items and
 * hides the progress bar, and a loader reset empties the list. A tap opens the book in
 * ReaderActivity, and a long press offers delete (with a confirmation) or book info. As an
 * Observer, the fragment answers a change by broadcasting the update-library action, which
 * TabTwoListMode.BookLoaderChange listens for to make the loader reload.
 */
package com.ralmetec.reader.gui.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookEntry;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public final class TabTwoListMode extends ListFragment implements
		LoaderCallbacks, Observer {
	private PackageListAdapter adapter;

	private ProgressBar progressBar;

	// true hides the progress bar once loading is done, false shows it
	private void setProgressHidden(boolean hidden) {
		if (hidden) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new PackageListAdapter(getActivity());
		setListAdapter(adapter);
		setProgressHidden(false);
		// Uses loader id 0 with no arguments; the progress bar stays shown until onLoadFinished
		// delivers the first list, which a retained loader with data does inside initLoader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The book id is read before the switch because both the delete and the info actions need
		// it.
		final long bookId = ((BookEntry) getListAdapter().getItem(
				menuInfo.position)).id;
		switch (item.getItemId()) {
		case R.id.contextmenu_book_delete:
			result = true;
			// Deletion happens only in ListModeDeleteListener when OK is pressed; Cancel just
			// dismisses the dialog.
			new AlertDialog.Builder(getActivity())
					.setMessage(
							ArabicChars.shapeArabic(
									getString(R.string.delete_book_message),
									getActivity()))
					.setPositiveButton(android.R.string.ok,
							new ListModeDeleteListener(this, bookId))
					.setNegativeButton(android.R.string.cancel, null).show();
			break;
		case R.id.contextmenu_book_info:
			Intent intent = new Intent(getActivity(), BookInfo.class);
			// BookInfo receives the id under the key bookId, while the reader intent below uses
			// bookid; each key must match what its target activity reads.
			intent.putExtra("bookId", bookId);
			startActivity(intent);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	@Override
	public final Loader onCreateLoader(int which, Bundle args) {
		System.out.println("### onCreateLoader");
		return new BookListLoader(getActivity());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent, and the progress bar reference is kept for
		// setProgressHidden.
		final View localView = inflater.inflate(
				R.layout.list_activity_dashboard_list_mode, null);
		progressBar = (ProgressBar) localView.findViewById(R.id.progressBar1);
		return localView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public final void onListItemClick(ListView listView, View view,
			int position, long id) {
		final BookEntry bookEntry = (BookEntry) getListAdapter().getItem(
				position);
		Intent intent = new Intent(getActivity(), ReaderActivity.class);
		intent.putExtra("bookid", bookEntry.id);
		getActivity().startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		final List<BookEntry> items = (List<BookEntry>) data;
		System.out.println("### onLoadFinished");
		adapter.replaceItems(items);
		setProgressHidden(true);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		System.out.println("### onLoaderReset");
		// Passing null drops the items that came from the loader's data when the loader is reset.
		adapter.replaceItems(null);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration has to wait until the view exists, because getListView needs it.
		registerForContextMenu(getListView());
	}

	@Override
	public final void update(Observable observable, Object data) {
		// No q extra is added, so the receiver passes a null filter to the loader together with
		// the reload.
		getActivity().sendBroadcast(
				new Intent("com.hamtab.ACTION_UPDATE_LIBRARY"));
	}

	/*
	 * Broadcast receiver that ties a BookListLoader to three actions (update-library, search and
	 * clear-search) and registers itself on the loader's context as soon as it is constructed. Each
	 * broadcast sets the loader's filter from the q extra, which is null when absent, and then calls
	 * onContentChanged so the loader reloads.
	 */
	public static class BookLoaderChange extends BroadcastReceiver
	{
	    private BookListLoader loader;

	    public BookLoaderChange(BookListLoader loader)
	    {
	        this.loader = loader;
	        final IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.hamtab.ACTION_UPDATE_LIBRARY");
	        intentFilter.addAction("com.ralmetec.ACTION_SLIDE_ACTIVITY_SEARCH");
	        intentFilter.addAction("com.ralmetec.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH");
	        loader.getContext().registerReceiver(this, intentFilter);
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String q = intent.getStringExtra("q");
	        loader.setFilter(q);
	        loader.onContentChanged();
	    }
	}
}
