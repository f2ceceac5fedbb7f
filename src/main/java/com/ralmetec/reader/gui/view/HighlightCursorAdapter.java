/*
 * Binds rows of a highlights cursor into list items for HighlightListFragment. newView inflates a
 * search_item row and sets its font once; bindView fills it from the start_index, end_index,
 * description_title and description_text columns, using the bookmark icon when the range is empty.
 * getItemViewType applies the same test, so bookmark rows and highlight rows are recycled apart.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;

final class HighlightCursorAdapter extends CursorAdapter {
	final HighlightListFragment fragment;
	/**
	 * Kept only to look up column indexes; the values are read from the cursor each call is given.
	 */
	private final Cursor cursor;

	HighlightCursorAdapter(HighlightListFragment highlightListFragment, Context context, Cursor c) {
		super(context, c, false);
		this.fragment = highlightListFragment;
		this.cursor = c;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor c) {
		TextView tv = (TextView)view.findViewById(R.id.textView11);
		ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
		// Made visible on every bind; highlight rows keep whatever drawable the layout or the
		// recycled row already had.
		imageView.setVisibility(View.VISIBLE);
		
		int start_index= c.getInt(this.cursor.getColumnIndex("start_index")), end_index = c.getInt(this.cursor.getColumnIndex("end_index"));
		String desc_txt = c.getString(this.cursor.getColumnIndex("description_text"));
		String desc_title = c.getString(this.cursor.getColumnIndex("description_title"));
		// an empty range marks a bookmark rather than a highlight
		if (start_index == end_index)
			imageView.setImageDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.highlight_bookmark));
		
		// The title is bolded through HTML; a line break and the description follow only when the
		// description is neither null nor empty.
		String text = ArabicChars.shapeArabic("فصل", this.fragment.getActivity()) + ": <b>"+desc_title+"</b>" + ((desc_txt==null)||(desc_txt.equals("")) ? "" : "<br>"+desc_txt);
		tv.setText(Html.fromHtml(text));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
		TextView tv = (TextView)view.findViewById(R.id.textView11);
		HighlightListFragment.applyFont(tv, "BYekan.ttf", this.fragment.getActivity());
		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		Cursor c = (Cursor)this.getItem(position);
		int start_index= c.getInt(this.cursor.getColumnIndex("start_index")), end_index = c.getInt(this.cursor.getColumnIndex("end_index"));
		return (start_index == end_index) ? 0 : 1;
	}
}
