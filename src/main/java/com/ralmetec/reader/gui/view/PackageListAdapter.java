/*
 * Lists books with cover, title and author in a reused row layout. replaceItems swaps the whole
 * content. getView sets up a freshly inflated row once, then binds the entry at the given position
 * on every call.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.engine.SearchActivity2;
import com.ralmetec.reader.engine.store.BookEntry;

import java.util.Iterator;
import java.util.List;

public final class PackageListAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;

	public PackageListAdapter(Context ctx) {
		// The layout id given here is not used for rows, since getView inflates its own.
		super(ctx, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * update itemslist
	 * 
	 * @param items
	 *            the book list
	 */
	public void replaceItems(List items) {
		// Clearing first means a null list leaves the adapter empty.
		clear();
		if (items != null) {
			Iterator iter = items.iterator();
			while (iter.hasNext())
				add((BookEntry) iter.next());
		}
	}

	public View getView(final int position, View view, final ViewGroup parent) {
		BookEntry viewItem;
		if (view == null) {
			// The setup below runs only for new rows; recycled rows already have the hidden
			// sections, the font and the cover size.
			view = inflater.inflate(R.layout.pck_listview_item, parent, false);
			view.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			TextView titleView = (TextView) view
					.findViewById(R.id.packge_title);
			SearchActivity2.applyFont(

					titleView, "BYekan.ttf", getContext());
			TextView descView = (TextView) view.findViewById(R.id.package_desc);
			SearchActivity2.applyFont(descView, "BYekan.ttf", getContext());
			view.findViewById(R.id.linearLayout3).setVisibility(View.GONE);
			final ImageView coverImage = (ImageView) view
					.findViewById(R.id.imageView2);
			ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
			// The cover size is set in raw pixels, 96 wide by 128 high, whatever the screen
			// density.
			coverParams.height = 128;
			coverParams.width = 96;
			coverImage.setLayoutParams(coverParams);
		}

		viewItem = (BookEntry) getItem(position);
		final ImageView coverImage = (ImageView) view
				.findViewById(R.id.imageView2);
		// Every field is set on each call, so a recycled row never shows the previous book.
		coverImage.setImageDrawable(viewItem.cover);
		coverImage.setBackgroundResource(R.drawable.bookinfo_header_pic_background);
		final TextView titleView = (TextView) view
				.findViewById(R.id.packge_title);
		titleView.setText(viewItem.title);
		final TextView descView = (TextView) view
				.findViewById(R.id.package_desc);
		descView.setText(viewItem.author);

		return view;
	};

}
