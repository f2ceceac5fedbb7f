/*
 * Runs once a search ends and swaps the result list's loading footer for a centered message row
 * when nothing was found.
 */
package com.ralmetec.reader.engine.engine;

import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetec.reader.engine.ArabicChars;

final class NoResultFooter implements Runnable {
	final SearchResultListener owner;

	NoResultFooter(SearchResultListener owner) {
		this.owner = owner;
	}

	public final void run() {
		// The loading footer comes off in every case, so a list that has hits ends up with no
		// footer.
		this.owner.thread.activity.resultList.removeFooterView(this.owner.thread.activity.footer);
		// count is the listener's number of hits, and only zero adds the message row.
		if (this.owner.count == 0) {
			LinearLayout container = new LinearLayout(this.owner.thread.activity.getApplicationContext());
			// The row fills the width and wraps its height.
			container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			container.setGravity(Gravity.CENTER);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(this.owner.thread.activity.getApplicationContext());
			tv.setLayoutParams(params);
			tv.setPadding(10, 10, 10, 10);
			// The fixed message string is shaped for display before it is set.
			tv.setText(ArabicChars.shapeArabic("\u0646\u062a\u06cc\u062c\u0647\u200c\u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f",
					this.owner.thread.activity.getApplicationContext()));
			SearchActivity2.applyFont(tv, "BYekan.ttf", this.owner.thread.activity.getApplicationContext());
			container.addView(tv);
			// Passing false makes the footer row non-selectable, so a tap on it never reaches the
			// item click listener as a result.
			this.owner.thread.activity.resultList.addFooterView(container, null, false);
		}

	}
}
