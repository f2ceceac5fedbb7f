/*
 * Shows a flat table of contents as single-line rows: each item must be a TocNode, whose title is
 * shaped through ArabicChars and drawn in the BYekan font, with the row's arrow image hidden.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.gui.feed.FontUtils;

final class TocListAdapter extends ArrayAdapter{
	private Context c;
	final TocFragment fragment;

	public TocListAdapter(TocFragment fragment, Context context){
		super(context, 0);
		this.fragment = fragment;
		c = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent){	
		if (view == null){
			view = View.inflate(c, R.layout.header_one_row, null);
		}
		TextView textView = (TextView)view.findViewById(R.id.textView1);
		String value = ArabicChars.shapeArabic(((TocNode)this.getItem(position)).title, this.fragment.getActivity());
		textView.setText(value);
		// Applied on every bind, recycled rows included.
		FontUtils.applyFont(textView, "BYekan.ttf", c);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		// INVISIBLE hides the image but keeps its space in the row.
		imageView.setVisibility(View.INVISIBLE);
		
		return view;
	}

}
