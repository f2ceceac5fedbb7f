/*
 * Turns a list of DashboardRow objects into list rows. Each row is a shaped title above a
 * right-aligned strip of book covers, or a spinner while the row's book array is still null. The
 * constructor measures how many covers fit across the screen and the gap between them, and
 * measureColumns can be run again later. getView reuses recycled views, rebuilds the cover strip
 * on every call, and caches each decoded cover on its BookEntry.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.parser.FileUtils;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;
import com.ralmetec.reader.gui.books.ScreenMetrics;

import java.util.ArrayList;

final class DashboardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	/**
	 * Elements must be DashboardRow instances, because getView casts each one by position.
	 */
	ArrayList rows;
	/**
	 * One options object is shared by every cover decode.
	 */
	private BitmapFactory.Options decodeOptions;

	private int columnCount;
	private LinearLayout.LayoutParams coverParams;
	private int coverMargin;

    final DashboardFragment fragment;
	
	/**
	 * With a null context only the fragment is stored, and rows, inflater and the column
	 * measurements stay unset.
	 */
	public DashboardAdapter(DashboardFragment fragment, Context c, ArrayList rows) {
        this.fragment = fragment;
		if (c != null) {
			context = c;
			this.rows = rows;
			inflater = LayoutInflater.from(context);
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inDither = false;
			decodeOptions.inPurgeable = true;
			measureColumns();
		}
	}
	
	/**
	 * Inflates a throwaway library_list_item to get its inner layout and passes it to
	 * countItemsPerRow, which writes the leftover pixels into aux[0]. For example, 3 columns with
	 * 60 px left over give a 30 px gap before each cover after the first.
	 */
	final void measureColumns() {
		ScreenMetrics metrics = DisplayMetricsProvider.getDisplaySettings(fragment.getActivity());
		coverParams = new LinearLayout.LayoutParams(metrics.pictureWidth, metrics.pictureHeight);
		View test = inflater.inflate(R.layout.library_list_item, null);
		LinearLayout ll = (LinearLayout) test.findViewById(R.id.linearlayout1);
		int[] aux = new int[1];
		columnCount = DashboardFragment.countItemsPerRow(metrics.pictureWidth, metrics.maxWidth, ll, fragment.getActivity(), aux);
		System.out.println("rawCount: " + columnCount);
		// a single column has no gap to spread
		coverMargin = columnCount > 1 ? aux[0] / (columnCount - 1) : 0;
	}

	@Override
	public int getCount() {
		// A null or empty rows list counts as zero items.
		if (rows != null && rows.size() > 0) 
			return rows.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here, and getView reads rows directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only newly inflated views get the asset font and the text flags, and recycled views keep
		// them.
		if (rowView == null) {
			rowView = this.inflater.inflate(R.layout.dashbord_list_item, null);

			TextView tv = (TextView) rowView.findViewById(R.id.textView1);
			tv.setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(),"BYekan.ttf"));
			tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		}

		// we can cast list items
		DashboardRow row = (DashboardRow) rows.get(position);
		Object[] books = row.books;

		// set separator title
		TextView sepTitle = (TextView) rowView.findViewById(R.id.textView1);
		sepTitle.setText(com.ralmetec.reader.engine.ArabicChars.shapeArabic(row.title, fragment.getActivity()));

		// set the content
		if (books == null) {
			// show loading indicator
			ProgressBar prog = (ProgressBar) rowView.findViewById(R.id.progressBar1);
			// A null book array means the row has no data yet, so the spinner is shown instead of
			// covers.
			prog.setVisibility(View.VISIBLE);
			prog.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			// remove all if any set
			LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.linearlayout1);
			// Clears covers left over when a recycled view was showing a filled row.
			ll.removeAllViews();
		} else {
			// set the content 
			try {
				ProgressBar prog = (ProgressBar) rowView.findViewById(R.id.progressBar1);
				prog.setVisibility(View.GONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.linearlayout1);
			ll.setGravity(Gravity.RIGHT);
			// Clearing first stops covers from piling up on recycled views, and it makes
			// getChildCount zero for the first cover.
			ll.removeAllViews();
			// prepare to show
			int max = books.length;
			// Only one screen width of covers is shown, so 7 books with 4 columns gives 4 covers.
			if (max > columnCount)
				max = columnCount;
			for (int i = 0; i < max; i++) {
				final BookEntry book =  (BookEntry)books[i];
				BookCoverView bcv = new BookCoverView(context);
				// The first cover sits flush with no margin, and later ones get the spread gap.
				// coverParams is shared and changed here, so a copy is made for each view on the
				// next line.
				if (ll.getChildCount() == 0) {
					coverParams.setMargins(0, 0, 0, 0);
				} else {
					coverParams.setMargins(coverMargin, 0, 0, 0);
				}
				bcv.setLayoutParams(new LinearLayout.LayoutParams(coverParams));
				try {
					// load cover if not set
					if (book.cover == null) {
						// The file is read and decoded only once, and later calls reuse the
						// drawable stored on the entry.
						byte[] coverFile = FileUtils.readFile(book.picPath);
						Bitmap bitmap;
						bitmap = BitmapFactory.decodeByteArray(coverFile, 0,
								coverFile.length, decodeOptions);
						book.cover = new BitmapDrawable(bitmap);
					}
					bcv.setCoverDrawable(book.cover);
					bcv.setOnClickListener(new DashboardBookClickListener(this, row, book));
					ll.addView(bcv);
				} catch (Exception e) {
					// A failed read or decode skips only that cover, so a row can show fewer than
					// max covers.
					e.printStackTrace();
				}
			}
		}
		return rowView;
	}
}
