/*
 * List adapter over a fixed BookEntry array for LocalAppActivity; it shows each book's title in a
 * row and gives the first row a different background.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookEntry;

final class LocalAppAdapter extends BaseAdapter {
	final LocalAppActivity activity;

	private BookEntry[] apps;
	private LayoutInflater inflater;

	public LocalAppAdapter(LocalAppActivity activity, Context packageContext,
			BookEntry[] localApps) {
		this.activity = activity;
		apps = localApps;
		inflater = LayoutInflater.from(packageContext);
	}

	public final int getCount() {
		return apps.length;
	}

	public final Object getItem(int position) {
		return apps[position];
	}

	/**
	 * The row position serves as the item id, so ids do not identify books.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView; row 0 gets the library_top
		// background and every other row gets library_midle.
		View localView = inflater.inflate(R.layout.localapp_listview_item, null);
		RelativeLayout rootLayout = ((RelativeLayout) localView
				.findViewById(R.id.relativeLayout1));
		if (position == 0)
			rootLayout.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.library_top));
		else
			rootLayout.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.library_midle));
		TextView bookName = (TextView) localView
				.findViewById(R.id.packge_title);
		localView.findViewById(R.id.imageView1);
		bookName.setText(apps[position].title);
		return localView;
	}
}
