/*
 * Shows search results for one book. The launching intent supplies the query and book id, a
 * SearchAdapter is attached to the list, and a SearchThread started here fills it. A footer with a
 * small spinner and a shaped text label sits under the results and cannot be selected. Back and
 * destroy both cancel searcher when it is non-null, and analytics tracking starts and stops with
 * onStart and onStop.
 */
package com.ralmetec.reader.engine.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.parser.BookSearcher;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

public class SearchActivity2 extends Activity {
	
	/**
	 * Bound to the looper of the thread that creates the activity.
	 */
	Handler handler = new Handler();
	BookSearcher searcher;
	ListView resultList;
	TextView countView;	
	LinearLayout footer;

	/**
	 * Loads the typeface from assets on each call, then sets the paint flags to exactly subpixel
	 * text and anti-aliasing, replacing any others.
	 */
	public static void applyFont(TextView textView, String font, Context context){
		Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
		textView.setTypeface(tf);			
		textView.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	public void onBackPressed()
	{
		if (searcher != null)
			searcher.cancel();
		super.onBackPressed();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);


        resultList = (ListView)findViewById(R.id.listView1);
        // The layout's own progress bar is hidden because the footer spinner shows progress
        // instead.
        findViewById(R.id.progressBar1).setVisibility(View.GONE);

        footer = new LinearLayout(this);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
        footer.setGravity(Gravity.CENTER);
        
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        pb.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        footer.addView(pb);
        
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int dims = 10;
        tv.setPadding(dims, dims, dims, dims);
        tv.setText(ArabicChars.shapeArabic("در حال جستجو", this));
        applyFont(tv, "BYekan.ttf", this); 
        footer.addView(tv);
        // Added before setAdapter is called; passing false keeps the footer from being selected.
        resultList.addFooterView(footer, null, false);
        
        
        countView = (TextView) findViewById(R.id.textView2);
        countView.setText("0");

        TextView lblQuery = (TextView) findViewById(R.id.textView4);
        
        applyFont((TextView)findViewById(R.id.textView1) ,"BYekan.ttf",this);
        applyFont((TextView)findViewById(R.id.textView2) ,"BYekan.ttf",this);
        applyFont((TextView)findViewById(R.id.textView3) ,"BYekan.ttf",this);
        applyFont((TextView)findViewById(R.id.textView4) ,"BYekan.ttf",this);
        
        
		Intent i = getIntent();
		// The query must be present. It is trimmed for the label without a null check, but the
		// adapter, thread and click listener get it untrimmed.
		String query = (String) i.getStringExtra("q");

		lblQuery.setText(query.trim());
		
	    // A missing bookid gives -1, which is passed to findBookById unchanged.
	    long bookId = (long)i.getLongExtra("bookid", -1);
        BookEntry book = BookDatabase.getInstance(getApplicationContext()).findBookById(bookId);
        SearchAdapter adapter = new SearchAdapter(this, this, query);
		resultList.setAdapter(adapter);

		new SearchThread(this, book, query, adapter).start();

        resultList.setOnItemClickListener(new SearchItemClickListener(this, query));	
	}

	@Override
	protected void onDestroy() {
		// A screen that goes without Back, on rotation or finish, stops its search too.
		if (searcher != null)
			searcher.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
        EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
        EasyTracker.getInstance().activityStop(this);
	}

}
