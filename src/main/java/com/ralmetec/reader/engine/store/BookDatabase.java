/*
 * Keeps the reader's SQLite library of books, highlights and a line_info table behind one shared
 * helper. The book and highlight methods fetch the database from the helper and, except
 * queryHighlights, close it before returning. Book rows move in and out as BookEntry objects and
 * highlight rows as HighlightEntry objects or a raw cursor, with query column positions mapped by
 * index to the entry constructors. Inserting, updating or deleting a book flags a shared
 * observable and notifies registered observers, while highlight changes notify nobody. Most
 * methods are synchronized on the single instance, so callers on different threads run them one at
 * a time.
 */
package com.ralmetec.reader.engine.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Observer;

public final class BookDatabase extends SQLiteOpenHelper {
	/**
	 * Created lazily by getInstance and shared process-wide; the Context from the first call is
	 * the one kept.
	 */
	private static BookDatabase instance;
	/**
	 * Carries the change flag set by the book write methods to observers registered through
	 * addObserver.
	 */
	private ChangeObservable observable;

	private BookDatabase(Context context) {
		// 32 is the schema version handed to SQLiteOpenHelper; opening a file stored under an
		// older version makes the helper call onUpgrade.
		super(context, "zohoorlibrary", null, 32);
		this.observable = new ChangeObservable(this);
	}

	/**
	 * Synchronized so two threads racing on the first call cannot build two helpers; later calls
	 * ignore their context argument.
	 */
	public final synchronized static BookDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new BookDatabase(context);
		}
		return instance;
	}

	public final void onCreate(SQLiteDatabase db) {
		// Runs once when the database file is first created; reader_info_isfirst and
		// reader_info_islast hold booleans as 1 or 0 integers.
		db.execSQL("CREATE TABLE books(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "title TEXT,dir_path TEXT,pic_path TEXT,book_number INTEGER,author TEXT, year TEXT,"
				+ "reader_info_isfirst INTEGER, " + "reader_info_islast INTEGER, "
				+ "reader_info_page INTEGER, " + "reader_info_pos INTEGER, "
				+ "last_read_time INTEGER) ");
		// Rows point at a book only through their book_id value; no foreign key constraint ties it
		// to books._id.
		db.execSQL("CREATE TABLE line_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "book_id INTEGER,"
				+ "text_size INTEGER, font_name TEXT, line_height_top INTEGER, line_height_bottom INTEGER, is_landscape INTEGER, padding INTEGER, line_info BLOB)");
		// Rows whose start_index equals end_index are the zero-length highlights that
		// checkHighlightInRange searches for.
		db.execSQL("CREATE TABLE highlight(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "book_id INTEGER,"
				+ "start_index INTEGER, block_number INTEGER, end_index INTEGER, color INTEGER, description_title TEXT, description_text TEXT )");
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored book, highlight and line_info row before
		// onCreate rebuilds the empty tables.
		db.execSQL("DROP TABLE IF EXISTS " + "books");
		db.execSQL("DROP TABLE IF EXISTS " + "line_info");
		db.execSQL("DROP TABLE IF EXISTS " + "highlight");
		onCreate(db);
	}

	/**
	 * Writes every book column except _id, which SQLite assigns; the new id, or -1 if the insert
	 * fails, is copied into entry.id before observers see the entry.
	 */
	public final synchronized long insertBook(BookEntry entry) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("title", entry.title);
		values.put("author", entry.author);
		values.put("year", entry.year);
		values.put("pic_path", entry.picPath);
		values.put("dir_path", entry.dirPath);
		values.put("book_number", Integer.valueOf(entry.bookNumber));
		// Booleans are bound as 1 or 0, which setReaderInfo turns back into booleans with a
		// non-zero test.
		values.put("reader_info_isfirst", Boolean.valueOf(entry.readerInfoIsFirst));
		values.put("reader_info_islast", Boolean.valueOf(entry.readerInfoIsLast));
		values.put("reader_info_page", Integer.valueOf(entry.readerInfoPage));
		values.put("reader_info_pos", Integer.valueOf(entry.readerInfoPos));
		values.put("last_read_time", Long.valueOf(entry.lastReadTime));

		long id = db.insert("books", null, values);
		db.close();
		entry.id = id;
		// Observable.notifyObservers does nothing unless the changed flag is set first, so
		// setChanged must come before it; the entry is passed as the notification argument.
		this.observable.setChanged();
		this.observable.notifyObservers(entry);
		return id;
	}

	/**
	 * Writes only the reading-position columns of the row whose _id equals entry.id and returns
	 * how many rows changed, 0 when no such row exists.
	 */
	public final synchronized long updateBookReaderInfo(BookEntry entry) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("reader_info_isfirst", Boolean.valueOf(entry.readerInfoIsFirst));
		values.put("reader_info_islast", Boolean.valueOf(entry.readerInfoIsLast));
		values.put("reader_info_page", Integer.valueOf(entry.readerInfoPage));
		values.put("reader_info_pos", Integer.valueOf(entry.readerInfoPos));
		values.put("last_read_time", Long.valueOf(entry.lastReadTime));

		long rows = db.update("books", values, "_id = ?", new String[]{ entry.id + ""});
		db.close();
		this.observable.setChanged();
		this.observable.notifyObservers(entry);
		return rows;
	}

	public final synchronized BookEntry[] queryAllBooks() {
		SQLiteDatabase db = getReadableDatabase();
		// Column order is fixed: indices 0 to 6 feed the BookEntry constructor and 7 to 11 feed
		// setReaderInfo, so a reordering must change both.
		String[] columns = {"_id", "title", "author", "year", "dir_path", "pic_path", "book_number", "reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos", "last_read_time"};
		Cursor c = db.query("books", columns, null, null, null, null, null);
		// An empty table yields null rather than an empty array, so callers must test for null.
		if (!c.moveToFirst()) {
			c.close();
			db.close();
			return null;
		}
		BookEntry[] books = new BookEntry[c.getCount()];
		int index = 0;
		do {
			// The id is read back as text and parsed into a long.
			BookEntry book = new BookEntry(Long.parseLong(c.getString(0)), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5), c.getInt(6));
			book.setReaderInfo(c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getLong(11));
			books[(index++)] = book;
		} while (c.moveToNext());
		c.close();
		db.close();
		return books;
	}

	public final synchronized BookEntry[] queryRecentBooks() {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"_id", "title", "author", "year", "dir_path", "pic_path", "book_number", "reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos", "last_read_time"};
		// Newest last_read_time first, capped at 10 rows by the limit argument; returns null when
		// there are no books.
		Cursor c = db.query("books", columns, null, null, null, null, "last_read_time DESC", "10");
		if (!c.moveToFirst()) {
			c.close();
			db.close();
			return null;
		}
		BookEntry[] books = new BookEntry[c.getCount()];
		int index = 0;
		do {
			BookEntry book = new BookEntry(Long.parseLong(c.getString(0)), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5), c.getInt(6));
			book.setReaderInfo(c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getLong(11));
			books[(index++)] = book;
		} while (c.moveToNext());
		c.close();
		db.close();
		return books;
	}

	public final synchronized BookEntry findBookById(long id) {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"_id", "title", "author", "year", "dir_path", "pic_path", "book_number", "reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos", "last_read_time"};
		// _id is the primary key, so at most one row matches; null means no book has this id.
		Cursor c = db.query("books", columns, "_id = ? ", new String[]{id +""}, null, null, null);

		if (!c.moveToFirst()) {
			c.close();
			db.close();
			return null;
		}
		BookEntry book = new BookEntry(Long.parseLong(c.getString(0)), c.getString(1), c.getString(2),
				c.getString(3), c.getString(4), c.getString(5), c.getInt(6));
		book.setReaderInfo(c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getLong(11));
		c.close();
		db.close();
		return book;
	}
	
	public final synchronized BookEntry findBookByNumber(String number) {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"_id", "title", "author", "year", "dir_path", "pic_path", "book_number", "reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos", "last_read_time"};
		// The number is bound as text against the book_number column, and only the first matching
		// row becomes an entry; null when none match.
		Cursor c = db.query("books", columns, "book_number = ? ", new String[]{number+""}, null, null, null);

		if (!c.moveToFirst()) {
			c.close();
			db.close();
			return null;
		}
		BookEntry book = new BookEntry(Long.parseLong(c.getString(0)), c.getString(1), c.getString(2),
				c.getString(3), c.getString(4), c.getString(5), c.getInt(6));
		book.setReaderInfo(c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getLong(11));
		c.close();
		db.close();
		return book;
	}

	public final synchronized long deleteBook(long id) {
		SQLiteDatabase db = getWritableDatabase();
		long ret = db.delete("books", "_id = ?", new String[]{id +""});
		db.close();
		this.observable.setChanged();
		// Observers get a null argument here, since no entry object is at hand.
		this.observable.notifyObservers();
		return ret;
	}

	/**
	 * Stores a highlight without setting the entry's id or notifying observers; returns the new
	 * row id, or -1 if SQLite rejects the insert.
	 */
	public final synchronized long insertHighlight(HighlightEntry entry) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("book_id", Integer.valueOf(entry.getBookId()));
		values.put("start_index", Integer.valueOf(entry.getStartIndex()));
		values.put("end_index", Integer.valueOf(entry.getEndIndex()));
		values.put("color", Integer.valueOf(entry.getColor()));
		values.put("block_number", Integer.valueOf(entry.getBlockNumber()));
		values.put("description_text", entry.getText());
		values.put("description_title", entry.getTitle());

		long id = db.insert("highlight", null, values);
		db.close();
		return id;
	}

	public final synchronized long deleteHighlight(HighlightEntry entry) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches only on the entry's id, so an entry built without one keeps id 0 and matches no
		// AUTOINCREMENT row, which start at 1.
		long ret = db.delete("highlight", "_id = ?", new String[]{entry.getId() +""});
		db.close();
		return ret;
	}

	/**
	 * Returns a cursor already on its first row, ordered by block_number then start_index, or null
	 * when the book has no highlights; the caller owns and closes it, and the database stays open
	 * for it.
	 */
	public final synchronized Cursor queryHighlights(long bookId) {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title"};
		Cursor c = db.query("highlight", columns, "book_id = ?", new String[]{bookId +""}, null, null,
				"block_number ,start_index");
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		return c;
	}

	public final synchronized HighlightEntry[] queryHighlightsInBlock(long bookId, int blockNumber) {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title"};
		Cursor c = db.query("highlight", columns, "book_id = ? and block_number = ?", new String[]{bookId +"",blockNumber + ""}, null, null,
				null);
		if (!c.moveToFirst()) {
			c.close();
			db.close();
			return null;
		}
		HighlightEntry[] highlights = new HighlightEntry[c.getCount()];
		int index = 0;
		do {
			// Cursor columns 0 to 7 line up with the constructor's id, bookId, start, end, color,
			// block, text and title parameters.
			HighlightEntry entry = new HighlightEntry(c.getLong(0), c.getInt(1), c.getInt(2),
					c.getInt(3), c.getInt(4), c.getInt(5), c.getString(6), c.getString(7));
			highlights[(index++)] = entry;
		} while (c.moveToNext());
		c.close();
		db.close();
		return highlights;
	}
	
	/**
	 * Inserts the highlight only if no zero-length highlight in block blockNumber has its position
	 * within [start, end]. Otherwise returns -1 without inserting.
	 */
	public final long addHighlightIfAbsent(long bookId, int blockNumber , int start ,
			int end ,HighlightEntry highlight) {
		// Removal is off here, so the lookup only reports whether a marker exists; the -1 result
		// equals what insertHighlight returns on failure.
		if (!checkHighlightInRange(bookId, blockNumber, start, end, false)) {
			return insertHighlight(highlight);
		}
		return -1;
	}
	
	/**
	 * Passes removeHighlight as true, so a matching zero-length highlight is deleted as well as
	 * reported.
	 */
	public final boolean hasHighlightInRange(long bookId, int blockNumber , int start ,
			int end ) {
		return checkHighlightInRange( bookId, blockNumber, start,
				end,true);
	}
	
	// Looks for a zero-length highlight in the block whose position lies in [start, end];
	// when removeHighlight is set, the match found is deleted.
	public final boolean checkHighlightInRange(long bookId, int blockNumber , int start ,
			int end,boolean removeHighlight) {
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"_id", "book_id", "start_index", "end_index", "color", "block_number", "description_text", "description_title"};
		// Only zero-length highlights are fetched; the range test on their position is done in the
		// loop below.
		Cursor c = db.query("highlight", columns, "book_id = ? and block_number =? and start_index=end_index", new String[]{bookId +"",blockNumber + ""}, null, null,
				null);
		if (!c.moveToFirst()) {
			c.close();
			db.close();
			return false;
		}
		int position = 0;
		HighlightEntry entry;
		do {
			position = c.getInt(2);
			// Bounds are inclusive: with start 10 and end 20, positions 5 and 21 are skipped while
			// 10, 15 and 20 match; continue jumps to moveToNext.
			if (position < start || position > end) {
				continue;
			} 
			// Only the first match is handled: it is rebuilt as an entry so deleteHighlight can
			// use its id, then the method returns true.
			if (removeHighlight) {
				entry = new HighlightEntry(c.getLong(0), c.getInt(1), c.getInt(2),
						c.getInt(3), c.getInt(4), c.getInt(5), c.getString(6), c.getString(7));
				deleteHighlight(entry);
			}
			c.close();
			db.close();
			return true;
		} while (c.moveToNext());
		c.close();
		db.close();
		return false;
	}

	/**
	 * Observers receive the BookEntry after insertBook and updateBookReaderInfo, and null after
	 * deleteBook.
	 */
	public final void addObserver(Observer o) {
		this.observable.addObserver(o);
	}

	public final void removeObserver(Observer o) {
		this.observable.deleteObserver(o);
	}
}
