/*
 * Background loader that reads every book from BookDatabase, keeps those matching the optional
 * filter and decodes each kept book's cover image into the entry. The database notifies the
 * attached BookListLoaderObserver on changes, which marks the content changed so the loader runs
 * again. setFilter only stores the text, which takes effect on the next load.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.AsyncTaskLoader;

import com.ralmetec.reader.engine.parser.FileUtils;
import com.ralmetec.reader.engine.parser.TextNormalizer;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BookListLoader extends AsyncTaskLoader {
	private TabTwoListMode.BookLoaderChange changeObserver;
	private String filter;
	private final BookListLoaderObserver updator = new BookListLoaderObserver(this);

	public BookListLoader(Context ctx) {
		super(ctx);
	}

	private List loadBooks() {
		System.out.println("### loadInBackground");
		final Context context = getContext();
		BookDatabase db = BookDatabase.getInstance(context);
		BookEntry[] entries = db.queryAllBooks();
		// A null query result becomes an empty list, so the loader never delivers null.
		if (entries == null) {
			return new ArrayList();
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			// Purgeable bitmaps let the system drop pixel memory under pressure and decode again
			// on demand.
			options.inPurgeable = true;
			final List onlyvalidEntries = new ArrayList(entries.length);
			// A null filter keeps every book.
			final String query = filter == null ? null : filter.toUpperCase();
			for (BookEntry book : entries) {
				// Titles, authors and years are made Persian as the query is, and compared upper-cased.
				if (query == null || TextNormalizer.toPersian(book.title).toUpperCase().contains(query)
						|| TextNormalizer.toPersian(book.author).toUpperCase().contains(query)
						|| TextNormalizer.toPersian(book.year).toUpperCase().contains(query)) {
					try {
						Bitmap coverBitmap;
						byte[] buf = FileUtils.readFile(book.picPath);
						coverBitmap = BitmapFactory.decodeByteArray(buf, 0,
								buf.length, options);
						book.cover = new BitmapDrawable(coverBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A book whose cover file cannot be read is still listed, with cover left as
					// it was.
					onlyvalidEntries.add(book);
				}
			}
			return onlyvalidEntries;
		}
	}

	public void setFilter(String filter) {
		this.filter = filter;
	};

	public Object loadInBackground() {
		// Runs off the main thread; LibraryFragment.onLoadFinished receives the returned list.
		return loadBooks();
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		// Each start reloads from the database rather than reusing an earlier result.
		forceLoad();

		if (changeObserver == null) {
			changeObserver = new TabTwoListMode.BookLoaderChange(this);
		}
		BookDatabase db = BookDatabase.getInstance(getContext());
		// The same observer is added on every start, and the database keeps it once; onReset
		// removes it and the receiver.
		db.addObserver(updator);
	}

	@Override
	protected void onReset() {
		BookDatabase.getInstance(getContext()).removeObserver(updator);
		if (changeObserver != null) {
			getContext().unregisterReceiver(changeObserver);
			changeObserver = null;
		}
	}
}
