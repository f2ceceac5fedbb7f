/*
 * Lists the highlights and bookmarks of the book whose id the host activity's intent carries under
 * "bookId". Tapping a row rebuilds a HighlightEntry from it and finishes the activity with
 * RESULT_OK, the row's block number and its start index.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.HighlightEntry;

public final class HighlightListFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Loads the typeface from assets on every call and sets anti-aliased, subpixel text rendering;
	 * setFlags replaces the paint's existing flags rather than adding to them.
	 */
	public static void applyFont(TextView tv, String fontAddress, Context c) {
		Typeface typeface = Typeface.createFromAsset(c.getAssets(), fontAddress);
		tv.setTypeface(typeface);
		tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_highlight_list, null,false);
		ListView lv = (ListView)view.findViewById(R.id.listView1);
		
		long bookId = this.getActivity().getIntent().getLongExtra("bookId", -1);

		// With no id, given as -1, the list gets no adapter and no click listener, so it stays
		// empty.
		if (bookId!=-1) {
			BookDatabase db = BookDatabase.getInstance(this.getActivity());
			Cursor c = db.queryHighlights(bookId);
			if (c != null)
				this.getActivity().startManagingCursor(c);

			lv.setAdapter(new HighlightCursorAdapter(this,this.getActivity(),c));
			lv.setOnItemClickListener(this);
		}
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Adapter adap = parent.getAdapter();
		Cursor c = (Cursor)adap.getItem(position);
		// Columns are read by position, 0 through 7, so the query's column order must match this
		// constructor's argument order.
		HighlightEntry hl = new HighlightEntry(c.getLong(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4),c.getInt(5), c.getString(6), c.getString(7));
		Intent data = new Intent();
		data.putExtra("type", "highlight");
		data.putExtra("blockNumber", hl.getBlockNumber());
		data.putExtra("startIndex", hl.getStartIndex());
		this.getActivity().setResult(Activity.RESULT_OK, data);
		this.getActivity().finish();
	}
}
