/*
 * Feeds a ListView in which each row is a horizontal strip of book covers, so the adapter counts
 * rows, not books. measureLayout sizes each cell and works out how many covers fit per row and the
 * gap between them. getView then fills row n with the books from n*columns onward and wires tap,
 * long-press and tag on each cover. books is set by LibraryFragment when loading finishes and
 * stays null until then.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.ActionMode;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;
import com.ralmetec.reader.gui.books.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

final class BookGridAdapter extends BaseAdapter {
	ActionMode actionMode;
	Context context;
	final LibraryFragment fragment;
	List books;
	private int columns;
	private LinearLayout.LayoutParams cellLayoutParams;
	private int columnGap;
	private ArrayList pendingItems;
	private LayoutInflater inflater;

	public BookGridAdapter(LibraryFragment f, Context context) {
		this.fragment = f;
		this.context = context;
		this.books = null;
		pendingItems = new ArrayList();
		inflater = LayoutInflater.from(context);
		measureLayout();
	}

	public void measureLayout() {
		try {
			View rowView = inflater.inflate(R.layout.library_list_item,
					null);
			LinearLayout rowLayout = (LinearLayout) rowView
					.findViewById(R.id.linearlayout1);
			ScreenMetrics metrics = DisplayMetricsProvider
					.getDisplaySettings(fragment.getActivity());
			cellLayoutParams = new LinearLayout.LayoutParams(metrics.pictureWidth,
					metrics.pictureHeight);
			int[] gap = { 0 };
			columns = DashboardFragment.countItemsPerRow(metrics.pictureWidth,
					metrics.maxWidth, rowLayout, fragment.getActivity(), gap);
			// The spare width that countItemsPerRow leaves in gap[0] is split among the spaces
			// between covers: 90 spare pixels over 4 columns give 30 each. Any exception here is
			// only printed, and the earlier values stay.
			columnGap = gap[0] / (columns - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		if (books != null && books.size() > 0) {
			// This is the ceiling of books over columns: 7 books in 3 columns give (7-1)/3+1 = 3
			// rows.
			return (books.size() - 1) / columns + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		BookCoverView coverView;
		int itemCountInRow;
		if (convertview == null) {
			fragment.rootView = inflater.inflate(R.layout.library_list_item,
					null);
		} else {
			fragment.rootView = convertview;
		}

		LinearLayout rowView = (LinearLayout) fragment.rootView
				.findViewById(R.id.linearlayout1);
		// A recycled row still holds the covers of the row it showed before.
		rowView.removeAllViews();

		// The first cover gets a 1-pixel left margin and later ones get columnGap. A full row
		// holds columns covers and the last row holds the remainder, e.g. row 2 of 7 books in 3
		// columns gets 7 - 6 = 1.
		int firstMargin = 1;
		// set counts
		if (books.size() > (position + 1) * columns) {
			itemCountInRow = columns;
		} else {
			itemCountInRow = books.size() - columns * position;
		}

		for (int i = columns * position; i < columns * position
				+ itemCountInRow; i++) {
			BookEntry book = (BookEntry) books.get(i);
			coverView = new BookCoverView(context);
			if (rowView.getChildCount() == 0)
				cellLayoutParams.setMargins(firstMargin, 0, 0, 0);
			else {
				cellLayoutParams.setMargins(columnGap, 0, 0, 0);
			}
			// The shared template's margins change for each cover, so every cover gets its own
			// copy.
			coverView.setLayoutParams(new LinearLayout.LayoutParams(cellLayoutParams));

			try {

				coverView.setCoverDrawable(book.cover);
				coverView.setOnClickListener(new GridBookClickListener(this, book));
				// The tag carries the book id as text; LibraryFragment.onCreateContextMenu parses
				// it back.
				coverView.setTag(String.valueOf(book.id));
				coverView.setOnLongClickListener(new BookLongClickListener(
						this, book));

				rowView.addView(coverView);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fragment.rootView;
	}
}
