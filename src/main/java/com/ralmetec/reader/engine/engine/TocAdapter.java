/*
 * Expandable list adapter for the table of contents. Groups are the top-level entries, and
 * children are each entry's child entries. Rows are inflated fresh on every call. Titles are
 * shaped for display and drawn in one typeface loaded from assets at construction. Each group row
 * shows an arrow that matches its expanded state.
 */
package com.ralmetec.reader.engine.engine;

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

public final class TocAdapter extends BaseExpandableListAdapter {
	final TableOfContent activity;
	/**
	 * Holds TocEntry objects; the casts in every getter depend on this.
	 */
	private ArrayList nodes;
	private LayoutInflater inflater;
	private Typeface typeface;

	public TocAdapter(TableOfContent activity, ArrayList nodes) {
		this.activity = activity;
		this.nodes = nodes;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		// Loaded once here and shared by all rows.
		this.typeface = Typeface.createFromAsset(activity.getAssets(), "BYekan.ttf");
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return ((TocEntry) this.nodes.get(groupPosition)).children.get(childPosition);
	}

	/**
	 * Every id is 0 and hasStableIds returns false, so the list cannot track rows by id.
	 */
	public final long getChildId(int groupPosition, int childPosition) {
		return 0L;
	}

	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String title = ((TocEntry) ((TocEntry) this.nodes.get(groupPosition))
				.children.get(childPosition)).title;
		// Inflated with the parent but not attached, so the row's layout params come from the
		// parent. The group rows below pass null instead.
		View result = this.inflater.inflate(R.layout.header_two_row, parent, false);

		TextView tv = (TextView) result.findViewById(R.id.textView1);

		tv.setTypeface(typeface);
		// setFlags replaces every other paint flag.
		tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		tv.setText(ArabicChars.shapeArabic(title,
				this.activity.getApplicationContext()));
		return result;
	}

	public final int getChildrenCount(int groupPosition) {
		return ((TocEntry) this.nodes.get(groupPosition)).children.size();
	}

	public final Object getGroup(int groupPosition) {
		return this.nodes.get(groupPosition);
	}

	public final int getGroupCount() {
		return this.nodes.size();
	}

	public final long getGroupId(int groupPosition) {
		return 0L;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String title = ((TocEntry) this.nodes.get(groupPosition)).title;
		View result = this.inflater.inflate(R.layout.header_one_row, (ViewGroup) null);
		TextView tv = (TextView) result.findViewById(R.id.textView1);
		tv.setText(ArabicChars.shapeArabic(title,
				this.activity.getApplicationContext()));
		tv.setTypeface(this.typeface);
		tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		ImageView arrowIndicator = (ImageView) result
				.findViewById(R.id.imageView1);
		// The arrow is picked on each call from the expanded state passed in.
		if (isExpanded) {
			arrowIndicator.setImageDrawable(this.activity.getResources().getDrawable(
					R.drawable.arrow_exp));
		} else {
			arrowIndicator.setImageDrawable(this.activity.getResources().getDrawable(
					R.drawable.arrow_not_exp));
		}

		return result;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, so taps on children reach the child click listener.
	 */
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
