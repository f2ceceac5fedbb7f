/*
 * Builds the recommendations dashboard row from a cache file that is good for one day or, over
 * Wi-Fi, from the recommendation feed. A fresh cache yields its books minus those already in the
 * local database, and that list is returned if it holds more than two books or Wi-Fi is off.
 * Otherwise, with Wi-Fi on, the feed is fetched with the owned book numbers, the covers are
 * downloaded into cache files, and the cache is rewritten. With neither a usable cache nor Wi-Fi,
 * or after a failed fetch, the row is empty. The database observer restarts the load on changes.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.content.AsyncTaskLoader;

import com.ralmetec.reader.engine.parser.FileUtils;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.FeedDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public final class RecommendationsLoader extends AsyncTaskLoader<Object> {
	/**
	 * Set on each load from the Wi-Fi network state only, so any other connection counts as
	 * offline here.
	 */
	private boolean networkConnected;
	private boolean cacheExpired;
	/**
	 * When true, the cache is treated as expired however recent its timestamp is.
	 */
	private boolean forceRefresh;
	private final RecommendationsObserver observer = new RecommendationsObserver(this);

	public RecommendationsLoader(Context context) {
		super(context);
	}

	/**
	 * The read path and the write path share this file, so its layout must stay a long timestamp
	 * followed by serialized Book objects.
	 */
	private String cacheFilePath() {
		return getContext().getCacheDir() + "/recom";
	}

	private DashboardRow loadRecommendations() {
		System.out.println("[RecommendationsLoader] call loadInBackground");
		
		BookEntry[] myBooks = com.ralmetec.reader.engine.store.BookDatabase
			.getInstance(getContext()).queryAllBooks();
		
		// Read before the cache decision, because it decides both whether a thin cache is enough
		// and whether the feed is fetched.
		networkConnected = ((ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE)).getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnected();
		
		ArrayList<BookEntry> cachedBooks = new ArrayList<BookEntry>();
		FileInputStream cacheFil;
		ObjectInputStream cacheIn = null;
		long lastCacheUpdate = 0;
		
		cacheExpired = false;
		// If the cache is missing or unreadable, lastCacheUpdate stays 0, so the age check marks
		// the cache expired and the read loop never runs with a null stream.
		try {
			cacheFil = new FileInputStream(cacheFilePath());
			cacheIn = new ObjectInputStream(cacheFil);
			lastCacheUpdate = cacheIn.readLong();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// this indicates whether the cached list needs review or update
		if (forceRefresh || System.currentTimeMillis() - lastCacheUpdate > 86400000)
			cacheExpired = true;
		// an expired cache is not read further
		if (cacheExpired && cacheIn != null) {
			try {
				cacheIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 86400000 ms is 24 hours: a cache written 23 hours ago is read, and one written 25 hours
		// ago is not.
		if (!cacheExpired) {
			cachedBooks = new ArrayList<BookEntry>();
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inDither = false;
			decodeOptions.inPurgeable = true;
			while (true) {
				try {
					// Any exception here ends the whole loop. This includes the end of the stream,
					// a non-numeric book number and an unreadable cover file, so the books after
					// it in the cache are dropped for this load.
					Book cachedB = (Book) cacheIn.readObject();
					boolean found = false;
					// skip the book if it is already on the device
					if (myBooks != null){	
						for (BookEntry myBook : myBooks) {
							// Feed numbers are strings, parsed here for each comparison against
							// the local bookNumber.
							if (myBook.bookNumber == Integer.parseInt(cachedB.number)) {
								found = true;
								break;
							}
						}
					}
					// a book whose cover download failed has no cover path and is skipped
					if (!found && cachedB.extraText != null) {
						byte[] coverFile = FileUtils.readFile(cachedB.extraText);
						Bitmap bitmap = BitmapFactory.decodeByteArray(coverFile, 0,	coverFile.length, decodeOptions);
						// Cached entries pass the saved cover path where the fresh feed entries
						// below pass null. In both cases coverPath receives the counter link.
						BookEntry bookItem = new BookEntry(
								cachedB.title, cachedB.author, cachedB.year, cachedB.fileLink, cachedB.extraText, 
								Integer.parseInt(cachedB.number));
						bookItem.cover = new BitmapDrawable(bitmap);
						bookItem.coverPath = cachedB.counterLink;
						cachedBooks.add(bookItem);
					}
				} catch (Exception ex1) {
					// reading stops at the end of the cache or on any error
					try {
						cacheIn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			// Three or more usable cached books are enough. With two or fewer, the feed is fetched
			// when Wi-Fi is up; when it is not, the thin list, possibly empty, is returned as it
			// is.
			if (cachedBooks.size() > 2 || !networkConnected) {
				BookEntry[] tmp = new BookEntry[cachedBooks.size()];
				tmp = cachedBooks.toArray(tmp);
				return new DashboardRow(DashboardRow.TYPE_RECOM, tmp, getContext());
			}
		}

		if (networkConnected) {
			// Owned numbers are joined with colons and the leading colon is dropped. Books 12 and
			// 34 give the list parameter 12:34, and no local books leave the parameter out.
			String booksNumbers = "";
			if (myBooks != null) {
				for (BookEntry myBook : myBooks) {
					booksNumbers += ":" + myBook.bookNumber;
				}
			}

			String parseLink = "http://www.reader-host.example/?r=bookrss/recom"
					+ ((!booksNumbers.equals("")) ? "&list=" + booksNumbers.substring(1) : "");
			ArrayList<Book> books = FeedDownloader.parseBooks(parseLink);

			FileOutputStream cache = null;
			try {
				cache = new FileOutputStream(cacheFilePath());
				ObjectOutputStream os = new ObjectOutputStream(cache);
				os.writeLong(System.currentTimeMillis());

				ArrayList<BookEntry> resultBooks = new ArrayList<BookEntry>();
				
				for (int i = 0; i < books.size(); i++) {
					Book crBk = books.get(i);
					try {
						// A failed cover download skips only that book's entry. The book itself is
						// still written to the cache below, with extraText set only when its cover
						// was saved.
						InputStream picIn = (InputStream) new URL(crBk.picLink).getContent();
						BitmapDrawable bd = (BitmapDrawable) Drawable.createFromStream(picIn, "src name");
						picIn.close();

						// A random integer names the cover file in the cache dir. That path
						// becomes extraText, which the cache read path uses to reload the cover.
						String path = getContext().getCacheDir() +  "/" + new Random().nextInt();
						FileOutputStream fos = new FileOutputStream(new File(path));
						try {
							bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, fos);
							fos.flush();
						} finally {
							fos.close();
						}
						crBk.extraText = path;
						BookEntry bookItem = new BookEntry(
								crBk.title, crBk.author, crBk.year, crBk.fileLink,
								null, Integer.parseInt(crBk.number));
						bookItem.cover = bd;
						bookItem.coverPath = crBk.counterLink;
						resultBooks.add(bookItem);
					} catch (Exception iex) {
						iex.printStackTrace();
					}
					os.writeObject(crBk);
				}

				os.flush();
				cache.flush();
				os.close();
				cache.close();
				// The row holds only the books whose covers loaded, so it can be shorter than the
				// feed.
				BookEntry[] tmp = new BookEntry[resultBooks.size()];
				tmp = resultBooks.toArray(tmp);
				return new DashboardRow(DashboardRow.TYPE_RECOM, tmp, getContext());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// also closes the cache file when writing it failed
				try {
					if (cache != null)
						cache.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the cache is expired or thin and Wi-Fi is off, or after the fetch failed.
		return new DashboardRow(DashboardRow.TYPE_RECOM, new BookEntry[0], getContext());
	}

	@Override
	public Object loadInBackground() {
		return loadRecommendations();
	}

	@Override
	protected void onReset() {
		BookDatabase.getInstance(getContext()).removeObserver(observer);
	}

	@Override
	protected void onStartLoading() {
		// start loading
		forceLoad();
		
		// set observer: the same one on every start, which the database keeps once
		BookDatabase.getInstance(getContext()).addObserver(observer);
	}
}
