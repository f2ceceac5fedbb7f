/*
 * Feeds a two-level table of contents to an expandable list: each entry of groups is a TocNode
 * whose children are the TocNodes shown under it. Group rows use header_one_row with an arrow for
 * the expanded state, and child rows use header_two_row; both get one typeface loaded in the
 * constructor and titles shaped through ArabicChars. Every id is 0 and ids are not stable.
 */
package com.ralmetec.reader.gui.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;

import java.util.ArrayList;

public final class TocExpandableAdapter extends BaseExpandableListAdapter{
	/**
	 * Elements must be TocNode and each child list must hold TocNode too, or the casts below throw
	 * ClassCastException.
	 */
	private ArrayList groups; //get by constructor
	private Typeface typeface;
	final TocFragment fragment;
	private LayoutInflater inflater;

	public TocExpandableAdapter(TocFragment fragment, ArrayList groups){
		this.fragment = fragment;
		this.groups = groups;
		inflater = LayoutInflater.from(this.fragment.getActivity());
		// Loading the asset once here avoids reading the font file for every row.
		typeface = Typeface.createFromAsset(this.fragment.getActivity().getAssets(), "BYekan.ttf");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition){
		return ((TocNode)groups.get(groupPosition)).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition){
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup){

		String name = ((TocNode)((TocNode)groups.get(groupPosition)).children.get(childPosition)).title;		
		// A new row is inflated for every child, whatever view is passed in, so child rows are not
		// reused.
		view = inflater.inflate(R.layout.header_two_row, viewGroup, false);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setTypeface(typeface);
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		String value = ArabicChars.shapeArabic(name, this.fragment.getActivity());
		textView.setText(value);

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition){

		return ((TocNode)groups.get(groupPosition)).children.size();
	}

	@Override
	public Object getGroup(int groupPosition){

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount(){

		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition){

		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup){

		String name = ((TocNode)groups.get(groupPosition)).title;

		// Group rows are reused; because the text, typeface and arrow are all set below, a
		// recycled row shows nothing stale.
		if (view == null){
			view = inflater.inflate(R.layout.header_one_row, null);
		}
		TextView textView = (TextView) view.findViewById(R.id.textView1);

		String value = ArabicChars.shapeArabic(name, this.fragment.getActivity());
		textView.setText(value);
		textView.setTypeface(typeface);
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		ImageView image = (ImageView) view.findViewById(R.id.imageView1);
		// The arrow is chosen on every call because a recycled row may come from a group in the
		// other state.
		if (isExpanded){
			image.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.arrow_exp));
		}
		else {
			image.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.arrow_not_exp));
		}
		return view;
	}

	@Override
	public boolean hasStableIds(){
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition){
		return true;
	}

}
