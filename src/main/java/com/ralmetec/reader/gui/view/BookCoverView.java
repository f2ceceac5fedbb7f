/*
 * An ImageView for a book cover that stretches its image to fill the view, draws a shadow
 * background and reacts to touch through BookCoverTouchListener.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralmetec.reader.R;

public class BookCoverView extends ImageView {

	/**
	 * When the view is inflated from XML through this constructor, none of the stretch, shadow or
	 * touch setup is applied.
	 */
	public BookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookCoverView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.book_shadow_new));
		setOnTouchListener(new BookCoverTouchListener(this));
	}

	public final void setCoverDrawable(BitmapDrawable coverDrawable) {
		setImageDrawable(coverDrawable);
	}

}
