/*
 * Fetches one page of reviews in the background and merges it into BookInfo's list. doInBackground
 * parses the first URL through FeedDownloader and yields null on any error; onPostExecute, on the
 * main thread, adds each review to reviewsAdapter. An empty or null page removes the loading
 * footer and, if no review was ever added, puts a centered, non-selectable message row in its
 * place.
 */
package com.ralmetec.reader.gui.view;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.gui.feed.FeedDownloader;
import com.ralmetec.reader.gui.feed.Review;

import java.util.ArrayList;

final class ReviewsLoadTask extends AsyncTask {
	final BookInfo info;

	ReviewsLoadTask(BookInfo bookInfo) {
		this.info = bookInfo;
	}
	
	private static ArrayList fetchReviews(String ... urls){
		ArrayList results = null;

		try {
			results = FeedDownloader.parseReviews(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because ReviewsAdapter passes a String[] as the whole varargs array; only
		// urls[0] is used.
		return fetchReviews((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		ArrayList<Review> list = (ArrayList<Review>) result;
		
		if (list!=null && list.size()>0) {
			System.out.println("### list size "+list.size());
			for (Review r : list) {
				// Each add notifies the list, and the new last row then triggers the next page
				// load from ReviewsAdapter.
				this.info.reviewsAdapter.add(r);
			}
		}else{
			this.info.listView.removeFooterView(this.info.footerLayout);
			if (this.info.reviewsAdapter.getCount() == 0){
				LinearLayout lo = new LinearLayout(ReviewsLoadTask.this.info.getApplicationContext());
				lo.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				lo.setGravity(Gravity.CENTER);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				TextView tv = new TextView(ReviewsLoadTask.this.info.getApplicationContext());
				tv.setLayoutParams(params);
				tv.setPadding(10, 10, 10, 10);
				String str = ArabicChars.shapeArabic("هیچ نظری ثیت نشده است", ReviewsLoadTask.this.info.getApplicationContext());
				tv.setText(str);
				HighlightListFragment.applyFont(tv, "BYekan.ttf", ReviewsLoadTask.this.info.getApplicationContext());
				lo.addView(tv);
				
				this.info.listView.addFooterView(lo, null, false);
			}
		}
	}

}
