/*
 * Shows one book's detail page: a header with cover, title, author, year, download count, rating
 * and description, above a list of reviews with a loading footer while they arrive. The book comes
 * either as a serialized Book from a store listing (isItem true) or by id from the local
 * BookDatabase. The action button opens, buys or downloads the book, depending on whether it is
 * stored locally and on its price. The activity observes BookDatabase, so a change to the stored
 * books refreshes the page on the UI thread.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.WriteReviewActivity;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;
import com.ralmetec.reader.gui.books.ScreenMetrics;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.BookOpener;
import com.ralmetec.reader.gui.feed.FontUtils;

import java.util.Observable;
import java.util.Observer;

public class BookInfo extends SherlockActivity implements OnClickListener, Observer {
	/**
	 * True when the page was opened with a store Book object; false when it shows a locally stored
	 * book looked up by id.
	 */
	private boolean isItem;
	LinearLayout footerLayout;
	/**
	 * Set only in the isItem path; updateButtons reads its price and fileLink there.
	 */
	Book book;
	ListView listView;
	ReviewsAdapter reviewsAdapter;
	private Button actionButton;
	private Button reviewButton;
	/**
	 * Created with the activity on the main thread; update posts its refresh work through it.
	 */
	Handler handler = new Handler();
	/**
	 * Numeric book number, used for the local lookups in updateButtons and onClick and for the
	 * reviews request.
	 */
	long bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme goes before super.onCreate so the window is built with it.
		this.setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_highlight_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String title = "";
		String auth = "";
		String year = "";
		String download = "";
		listView = (ListView) findViewById(R.id.listView1);
		listView.setPadding(0, 0, 0, 0);

		// Registered here and removed in onDestroy; while registered, every database change calls
		// update.
		BookDatabase.getInstance(this).addObserver(this);

		View header = View.inflate(getApplicationContext(), R.layout.bookinfo_header, null);
		final RatingBarCustom rb = (RatingBarCustom) header.findViewById(R.id.ratingBarCustom1);
		final TextView title_text = (TextView) header.findViewById(R.id.textView1);
		final TextView auth_text = (TextView) header.findViewById(R.id.textView2);
		final TextView download_text = (TextView) header.findViewById(R.id.textView3);
		final TextView rate = (TextView) header.findViewById(R.id.textView4);
		final TextView des = (TextView) header.findViewById(R.id.textView5);
		final TextView description = (TextView) header.findViewById(R.id.textView6);
		final ImageView imageView = (ImageView) header.findViewById(R.id.imageView1);
		final ScreenMetrics settings = DisplayMetricsProvider.getDisplaySettings(this);
		// The header cover is 1.5 times the thumbnail size, with 14 dp added to the height first.
		// At density 2.0 that gives 168*1.5 = 252 wide and (196+28)*1.5 = 336 high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (settings.pictureWidth * 1.5), (int) ((settings.pictureHeight + ((int) ((14 * settings.scale) + 0.5f))) * 1.5));
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		FontUtils.applyFont(title_text, "BYekan.ttf", this);
		FontUtils.applyFont(auth_text, "BYekan.ttf", this);
		FontUtils.applyFont(download_text, "BYekan.ttf", this);
		FontUtils.applyFont(rate, "BYekan.ttf", this);
		FontUtils.applyFont(des, "BYekan.ttf", this);
		FontUtils.applyFont(description, "BYekan.ttf", this);

		// The header is added before setAdapter, which ListView requires for header views on older
		// platforms.
		listView.addHeaderView(header);

		actionButton = (Button) header.findViewById(R.id.reader_font_size_plus);
		reviewButton = (Button) header.findViewById(R.id.reader_font_size_minus);
		reviewButton.setOnClickListener(this);

		reviewsAdapter = new ReviewsAdapter(this, this);
		listView.setAdapter(reviewsAdapter);

		footerLayout = new LinearLayout(this);
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerLayout.setGravity(Gravity.CENTER);
		final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		footerLayout.addView(progressBar);
		final TextView loadingText = new TextView(this);
		loadingText.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		loadingText.setPadding(10, 10, 10, 10);
		loadingText.setText(ArabicChars.shapeArabic("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0638\u0631\u0627\u062a", getApplicationContext()));
		FontUtils.applyFont(loadingText, "BYekan.ttf", this);
		footerLayout.addView(loadingText);
		// The footer shows a spinner and a loading label; passing false keeps it from being
		// selectable as a list row.
		listView.addFooterView(footerLayout, null, false);

		isItem = getIntent().getBooleanExtra("isItem", false);
		String description2 = "";
		if (isItem) {
			book = (Book) getIntent().getSerializableExtra("obj");
			// Book.number is parsed as a long, so non-numeric text throws NumberFormatException
			// here.
			bookId = Long.parseLong(book.number);
			title = book.title;
			auth = book.author;
			year = book.year;
			download = book.downloadCount;
			rate.setText(String.valueOf(book.rateCount));
			des.setText(Html.fromHtml("<b>\u062a\u0648\u0636\u06cc\u062d\u0627\u062a</b>"));
			// A null description is replaced by an empty string so that Html.fromHtml always
			// receives a string.
			if (book.description == null) {
				description2 = "";
			} else {
				description2 = book.description;
			}
			description.setText(Html.fromHtml(description2));
			rb.setRating(book.rate);
			String url = book.picLink;
			if (url != null) {
				// The cover is fetched on a background thread, and only when the Book carries a
				// picture link.
				new CoverDownloadThread(this, url, imageView).start();
			}
		} else {
			// The local-book path hides two header sections and shows no download count. When no
			// row matches the id, title and author stay empty and bookId stays 0.
			header.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
			header.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
			long id = getIntent().getLongExtra("bookId", -1);
			BookEntry findBookById = BookDatabase.getInstance(this).findBookById(id);
			if (findBookById != null) {
				title = findBookById.title;
				auth = findBookById.author;
				year = findBookById.year;
				bookId = findBookById.bookNumber;
				download = "";
				imageView.setImageBitmap(BitmapFactory.decodeFile(findBookById.picPath));
			}
		}
		// Runs after bookId is set, because the button choice looks the book up by that number.
		updateButtons();
		title_text.setText(Html.fromHtml("<b>" + title + "</b>"));
		// The year line is appended only when year is non-empty.
		auth_text.setText(Html.fromHtml(auth + (year.equals("") ? "" : " <br> سال " + year)));
		download_text.setText(Html.fromHtml((download.equals("") ? "" : ("<b>دانلود: </b>" + download))));

		// The reviews request uses the bookId set by whichever path ran above.
		ReviewsLoadTask reviewsLoadTask = new ReviewsLoadTask(this);
		reviewsLoadTask.execute(new String[] { "http://readerco.example/index.php?r=soap/getreview&bookId=" + bookId });

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request code 120 carries a Book under the link extra, which is opened with BookOpener.
		// Other codes and non-OK results are ignored.
		if (requestCode == 120) {
			Book book = (Book) (data.getSerializableExtra("link"));
			BookOpener.openBook(this, book, null);
		}

	}

	/**
	 * Chooses the action button from local state. A stored book gets a read action. A store book
	 * that is not stored gets a buy action showing its price when it costs more than 0 and has no
	 * file link, and a download action otherwise. A page opened by local id with no stored match
	 * leaves the button as inflated, and the review button label is set on every call.
	 */
	final void updateButtons() {
		BookEntry bookExistsEntry = BookDatabase.getInstance(this).findBookByNumber(String.valueOf(bookId));
		if (bookExistsEntry != null) {
			actionButton.setText(ArabicChars.shapeArabic("مطالعه", getApplicationContext()));
			actionButton.setOnClickListener(new OpenReaderClickListener(this, bookExistsEntry));
		} 
		else if (isItem && bookExistsEntry == null) {
			if (book.price > 0 && book.fileLink == null) {
				actionButton.setText(ArabicChars.shapeArabic("\u062e\u0631\u06cc\u062f (" + book.price + " \u062a\u0648\u0645\u0627\u0646)", getApplicationContext()));
				actionButton.setOnClickListener(new BookInfoBuyClickListener(this));
			} else {
				actionButton.setText(ArabicChars.shapeArabic("\u062f\u0631\u06cc\u0627\u0641\u062a", getApplicationContext()));
				actionButton.setOnClickListener(new BookInfoDownloadClickListener(this));
			}
		}
		reviewButton.setText(ArabicChars.shapeArabic("\u0646\u0638\u0631 \u0634\u0645\u0627 \u0686\u06cc\u0633\u062a\u061f", getApplicationContext()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reader_font_size_minus:
			// Reviews are allowed only for a book stored locally; otherwise a toast is shown and
			// no activity starts.
			BookEntry findBookByNumber = BookDatabase.getInstance(this).findBookByNumber(String.valueOf(bookId));
			if (findBookByNumber == null) {
				Toast.makeText(this, "\u0628\u0631\u0627\u06cc \u0646\u0638\u0631 \u062f\u0627\u062f\u0646 \u0628\u0627\u06cc\u062f \u0627\u06cc\u0646 \u06a9\u062a\u0627\u0628 \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, WriteReviewActivity.class);
			intent.putExtra("bookId", bookId);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		// Returns false even after handling home.
		return false;
	}

	@Override
	public void onBackPressed() {
		try {
			// When the list has scrolled, the first back press scrolls it to the top; only a press
			// at the top leaves the page. For example, with the header off screen, one back press
			// scrolls up and a second one finishes.
			if (listView.getFirstVisiblePosition() > 0) {
				listView.setSelectionFromTop(0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregisters so that the database stops notifying an activity that has been
			// destroyed.
			BookDatabase.getInstance(this).removeObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	@Override
	public void update(Observable observable, Object data) {
		// Database notifications may arrive on any thread. Posting to the handler, which was
		// created on the main thread in onCreate, runs the refresh there.
		handler.post(new RefreshInfoRunnable(this));
	}

}
