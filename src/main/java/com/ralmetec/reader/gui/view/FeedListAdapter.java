/*
 * Fills each row of the library feed list from a Book item. A row gets title and author text
 * shaped for Arabic script, a size label, and either a download button or a price with a buy
 * button. Rows are recycled, so the view fields are looked up again from convertView on every
 * call, and each visibility is reset before it is set. Books whose number matches an entry in
 * activity.books get an accepted icon in place of the download icon.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.FontUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

final class FeedListAdapter extends BaseAdapter {
	final LibraryActivity activity;
	/**
	 * A raw list; getView casts every item to Book.
	 */
	private ArrayList items;
	String query;
	boolean showAll;
	private LayoutInflater inflater;
	/**
	 * These fields hold the views of whichever row was filled last, not of any one row.
	 */
	private TextView titleView;
	private TextView descView;
	private ImageView downloadButton;
	private ImageView statusIcon;

	public FeedListAdapter(LibraryActivity context,
			Context appContext, ArrayList items, String query,
			boolean showAll) {
		this.activity = context;
		this.items = items;
		this.query = query;
		this.showAll = showAll;

		inflater = LayoutInflater.from(appContext);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		String desc = "";
		Book feedEntry = (Book) items
				.get(position);
		// Fonts are applied only when a row is inflated; recycled rows keep the font they already
		// have.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.pck_listview_item, null);
			titleView = (TextView) convertView.findViewById(R.id.packge_title);
			descView = (TextView) convertView.findViewById(R.id.package_desc);
			FontUtils.applyFont(titleView,
					"BYekan.ttf", activity.getApplicationContext());
			FontUtils.applyFont(descView,
					"BYekan.ttf", activity.getApplicationContext());
		}
		
		LinearLayout l1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
		LinearLayout l2 = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
		// The row is reset to the plain layout first, because a recycled row may still show the
		// price layout.
		l2.setVisibility(View.GONE);
		l1.setVisibility(View.VISIBLE);
		// A priced book with no file link shows its price in تومان and a buy button instead of the
		// plain layout.
		if (feedEntry.price > 0 && feedEntry.fileLink == null){
			l2.setVisibility(View.VISIBLE);
			l1.setVisibility(View.GONE);

			TextView pr=(TextView) convertView.findViewById(R.id.textView2);
			TextView buy=(TextView) convertView.findViewById(R.id.reader_font_size_plus);
			pr.setText(feedEntry.price +" تومان ");
			buy.setTextColor(Color.BLACK);
			buy.setOnClickListener(new BuyClickListener(this, feedEntry));
		}
		titleView = (TextView) convertView
				.findViewById(R.id.packge_title);
		descView = (TextView) convertView
				.findViewById(R.id.package_desc);

		downloadButton = (ImageView) convertView
				.findViewById(R.id.imageView1);
		// A new listener is made on each call and is bound to this row's Book.
		downloadButton.setOnClickListener(new DownloadClickListener(this, feedEntry));
		statusIcon = (ImageView) convertView
				.findViewById(R.id.imageView2);
		if (feedEntry.type != null){
			// Only "BookList" is compared with its whitespace removed; "BookInfo" must match
			// exactly.
			if ("BookList".equals(feedEntry.type.replaceAll("\\s+", "")))
			statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.blue_book));
			else if("TopkList".equals(feedEntry.type)) ; 
			else if ("BookInfo".equals(feedEntry.type))
				statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.blue_book));
		}
		
		downloadButton.setVisibility(View.GONE);
		// Any non-null type except "TopicList" shows the download button.
		if (feedEntry.type != null && !feedEntry.type.equals("TopicList")) {
			
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.download));
			if (activity.books != null)
			for (BookEntry i : activity.books) {
				// feedEntry.number must hold an integer, or parseInt throws. A match also undoes
				// the price layout, so an owned book shows the accepted icon.
				if (i.bookNumber == Integer.parseInt(feedEntry.number)) {
					l2.setVisibility(View.GONE);
					l1.setVisibility(View.VISIBLE);
					downloadButton.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.accepted_48));
				}
			}
		}
		float size;
		String title = feedEntry.title;
		title=title.replaceAll("\\s+", " ");
		// A missing fileSize gives -1, which falls through to an empty label.
		if (feedEntry.fileSize != null)
		size = Integer.parseInt(feedEntry.fileSize);
		else
			size = -1;
		String sizeText;
		// For example, 3500000 bytes gives "3.34 MB " and 1500 bytes gives "1.46 KB ".
		if (size > 1024 * 1024f) {
			sizeText = new DecimalFormat("#.##").format(size / (1024 * 1024f)) + " MB ";
		} else if (size > 1024) {
			sizeText = new DecimalFormat("#.##").format(size / 1024f) + " KB ";
		} else if (size > 0) {
			sizeText = size + " Byte ";
		} else
			sizeText = "";

		TextView si = (TextView) convertView.findViewById(R.id.textView1);
		si.setText(sizeText);
		// With no author, desc stays empty and the description line shows nothing.
		if (feedEntry.author != null){
			desc = "<strong>"
					+ ArabicChars.shapeArabic(feedEntry.author.replaceAll("\\s+", " "),
							activity.getApplicationContext()) + "</strong> "
							+ " - "+feedEntry.downloadCount + ArabicChars.shapeArabic(" بار دانلود", activity.getApplicationContext());
		}
		
		titleView.setText(ArabicChars
				.shapeArabic(title, activity.getApplicationContext()));
		titleView.setTextColor(Color.BLACK);
		descView.setText(Html.fromHtml(desc));
		descView.setTextColor(Color.GRAY);
		if (desc == null)
			descView.setVisibility(View.GONE);

		return convertView;
	}
}
