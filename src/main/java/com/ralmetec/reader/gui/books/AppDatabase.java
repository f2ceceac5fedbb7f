/*
 * Stores app entries in a SQLite table named books and reads them back as AppEntry arrays. The
 * table is created in onCreate on first open, and any change of schema version drops it and
 * creates it again. Callers read either every row or the ten most recently read rows, and mark a
 * row as read by stamping the current time on it.
 */
package com.ralmetec.reader.gui.books;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppDatabase extends SQLiteOpenHelper {

	public AppDatabase(Context context) {
		// Raising this version number makes onUpgrade run on the next open, which discards every
		// stored row. Its own file: BookDatabase holds "zohoorlibrary" at a higher version.
		super(context, "zohoorapps", null, 3);
	}

	public final int updateLastReadBook(AppEntry book) {
		SQLiteDatabase wdb = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_time_read", System.currentTimeMillis());
		// Matches on the primary key and returns the number of changed rows, which is 0 when no
		// row has this id.
		int i = wdb.update("books", values, "id=?", new String[]{String.valueOf(book.getId())});
		Log.d("readerco", "[Model] updateLastReadBook " + book + " affected raws: " + i);
		wdb.close();
		return i;
	}

	public final long addBook(String title, String packageName, byte[] pic, String author) {
		SQLiteDatabase wdb = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("package_name", packageName);
		values.put("pic", pic);
		values.put("author", author);
		long id = wdb.insert("books", null, values);
		Log.d("readerco", "[Model] addBook " + packageName + " id: " + id);
		wdb.close();
		return id;
	}

	public final AppEntry[] getAllBooks() {
		SQLiteDatabase rdb = getReadableDatabase();
		
		// Result columns are read by position below, so this projection must keep the order id,
		// title, author, pic, package_name.
		Cursor query = rdb.query("books", new String[]{"id", "title", "author", "pic", "package_name"}, null, null, null, null, null);
		// Stays null when the cursor has no rows, so callers get null instead of an empty array.
		AppEntry[] books = null;
		if (query.moveToFirst()) {
			books = new AppEntry[query.getCount()];
			int row = 0;
			while (true) {
				books[row] = new AppEntry(query.getLong(0), query.getString(1), query.getString(2), query.getBlob(3), query.getString(4));
				if (!query.moveToNext()) {
					break;
				}
				row++;
			}
		}
		query.close();
		return books;
	}
	
	public final AppEntry[] getRecentBooks () {
		SQLiteDatabase rdb = getReadableDatabase();
		
		// Sorts the newest timestamp first and caps the result at ten rows. Rows never stamped
		// hold NULL, which SQLite places after all other values in descending order.
		Cursor query = rdb.query("books", new String[]{"id", "title", "author", "pic", "package_name"}, null, null, null, null, "last_time_read DESC", "10");
		AppEntry[] books = null;
		if (query.moveToFirst()) {
			books = new AppEntry[query.getCount()];
			int row = 0;
			while (true) {
				books[row] = new AppEntry(query.getLong(0), query.getString(1), query.getString(2), query.getBlob(3), query.getString(4));
				if (!query.moveToNext()) {
					break;
				}
				row++;
			}
		}
		query.close();
		return books;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Log.d("readerco", "[Model] zohoorlibrary onCreate");
		db.execSQL("CREATE TABLE books(id INTEGER PRIMARY KEY AUTOINCREMENT ,title TEXT,last_time_read INTEGER,package_name TEXT,pic BLOB, author TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("readerco", "[Model] zohoorlibrary onUpgrade");
		db.execSQL("DROP TABLE IF EXISTS books");
		onCreate(db);
	}

}
