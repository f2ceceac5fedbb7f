/*
 * Compound view of five star images that shows a rating either in half-star steps with setRating
 * or in whole stars with setStarCount. Both constructors inflate the ratebar layout into this view
 * before initViews looks up the star images and loads the three drawables, so either setter can be
 * called right after construction.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetec.reader.R;

public class RatingBarCustom extends LinearLayout {
	private ImageView star1, star2, star3, star4, star5;
	private Drawable filledStar, emptyStar, halfStar;

	public RatingBarCustom(Context context) {
		super(context);
		inflate(context, R.layout.ratebar, this);
		initViews();
	}

	public RatingBarCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ratebar, this);
		initViews();
	}

	private void initViews() {
		star1 = (ImageView) findViewById(R.id.imageView1);
		star2 = (ImageView) findViewById(R.id.imageView2);
		star3 = (ImageView) findViewById(R.id.imageView3);
		star4 = (ImageView) findViewById(R.id.imageView4);
		star5 = (ImageView) findViewById(R.id.imageView5);

		filledStar = getResources().getDrawable(R.drawable.rating_start_blue);
		emptyStar = getResources().getDrawable(R.drawable.rating_start_gray);
		halfStar = getResources().getDrawable(
				R.drawable.rating_start_half_gray);
	}

	/**
	 * The checks are ordered: empty wins over half and half wins over filled; if all three are
	 * false, the star keeps its current image.
	 */
	private void setStarImage(ImageView star, boolean empty, boolean half,
			boolean filled) {
		if (empty)
			star.setImageDrawable(emptyStar);
		else if (half)
			star.setImageDrawable(halfStar);
		else if (filled)
			star.setImageDrawable(filledStar);
	}

	public final void setRating(float val) {
		// Doubling and rounding maps the rating to half steps: star n is empty below 2n-1, half at
		// exactly 2n-1 and filled from 2n up. For 3.3, 6.6 rounds to 7, so stars one to three are
		// filled, star four is half and star five is empty.
		int rounded = Math.round(val * 2);
		setStarImage(star1, rounded == 0, rounded == 1, rounded >= 2);
		setStarImage(star2, rounded < 3, rounded == 3, rounded >= 4);
		setStarImage(star3, rounded < 5, rounded == 5, rounded >= 6);
		setStarImage(star4, rounded < 7, rounded == 7, rounded >= 8);
		setStarImage(star5, rounded < 9, rounded == 9, rounded >= 10);
	}

	/**
	 * Shows whole stars only: the first count stars are filled and the rest are empty, so zero or
	 * less leaves all five empty and five or more fills them all.
	 */
	public final void setStarCount(int count) {
		if (count > 0) {
			star1.setImageDrawable(filledStar);
		} else {
			star1.setImageDrawable(emptyStar);
		}
		if (count >= 2) {
			star2.setImageDrawable(filledStar);
		} else {
			star2.setImageDrawable(emptyStar);
		}
		if (count >= 3) {
			star3.setImageDrawable(filledStar);
		} else {
			star3.setImageDrawable(emptyStar);
		}
		if (count >= 4) {
			star4.setImageDrawable(filledStar);
		} else {
			star4.setImageDrawable(emptyStar);
		}
		if (count >= 5) {
			star5.setImageDrawable(filledStar);
		} else {
			star5.setImageDrawable(emptyStar);
		}
	}

}
