/*
 * Shows a book's reviews in BookInfo's list and loads more pages as the user scrolls. Each row
 * shows the user name, the review text, a Persian date and a star rating. When the last row is
 * drawn, a ReviewsLoadTask fetches the next page at an offset equal to the current count and
 * appends it to this adapter.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.gui.feed.PersianDate;
import com.ralmetec.reader.gui.feed.Review;

import java.util.Date;

final class ReviewsAdapter extends ArrayAdapter {
	final BookInfo info;

	public ReviewsAdapter(BookInfo bookInfo, Context context) {
		super(context, 0);
		this.info = bookInfo;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {	
		if (view == null){
			view = View.inflate(this.info.getApplicationContext(), R.layout.bookinfo_reviews, null);
			
			TextView tv1 = (TextView)view.findViewById(R.id.textView1);
			TextView tv2 = (TextView)view.findViewById(R.id.textView2);
			TextView tv3 = (TextView)view.findViewById(R.id.textView3);

			HighlightListFragment.applyFont(tv1, "BYekan.ttf", this.info.getApplicationContext());
			HighlightListFragment.applyFont(tv2, "BYekan.ttf", this.info.getApplicationContext());
			HighlightListFragment.applyFont(tv3, "BYekan.ttf", this.info.getApplicationContext());
			
			// Only the first text view, the user name, is bold; fonts are applied once per
			// inflated view and kept when it is reused.
			tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
		}
		Review r = (Review) this.getItem(position);
		
		TextView tv1 = (TextView)view.findViewById(R.id.textView1);
		TextView tv2 = (TextView)view.findViewById(R.id.textView2);
		TextView tv3 = (TextView)view.findViewById(R.id.textView3);
		tv1.setText(r.userName);
		tv2.setText(r.reviewText);
		// r.time holds seconds; appending three zeros makes milliseconds, so "12" becomes 12000. A
		// non-numeric value throws NumberFormatException.
		PersianDate date = new PersianDate(new Date(Long.parseLong(r.time + "000")));
		tv3.setText(date.day + " " + date.month + " " + date.year);
		
		RatingBarCustom rb = (RatingBarCustom)view.findViewById(R.id.ratingBarCustom1);
		// rate must be an integer string, or parseInt throws.
		rb.setStarCount(Integer.parseInt(r.rate));

		// reaching the last row loads the next page of reviews
		if (position == this.getCount()-1){
			System.out.println("bookId: " + this.info.bookId);
			new ReviewsLoadTask(this.info).execute(new String[]{"http://reader.example/index.php?r=soap/getreview&bookId="+this.info.bookId+"&offset="+this.getCount()});
		}
		
		return view;
	}
}
