/*
 * Holds one book's catalogue fields and reading position as public mutable fields that
 * BookDatabase reads when writing rows and fills when reading them back. Reading state keeps its
 * defaults until setReaderInfo overwrites it from stored columns.
 */
package com.ralmetec.reader.engine.store;

import android.graphics.drawable.BitmapDrawable;

public final class BookEntry {
	/**
	 * Defaults for a book never opened: first-page flag set, page -1 and position 0.
	 */
	public boolean readerInfoIsFirst = true, readerInfoIsLast = false;
	public int readerInfoPage = -1, readerInfoPos = 0;
	/**
	 * Set at construction to the current time, so a newly stored entry ranks as recently read.
	 */
	public long lastReadTime = System.currentTimeMillis();
	public long id;
	public String title;
	public String author;
	public String year;
	public String coverPath;
	public String dirPath;
	public String picPath;
	public int bookNumber;
	public BitmapDrawable cover;

	public BookEntry(long id, String title, String author, String year, String dirPath, String picPath,
			int bookNumber) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.year = year;
		this.dirPath = dirPath;
		this.picPath = picPath;
		this.bookNumber = bookNumber;
	}

	/**
	 * Leaves id at 0; insertBook assigns the real row id.
	 */
	public BookEntry(String title, String author, String year, String dirPath, String picPath,
			int bookNumber) {
		this.title = title;
		this.author = author;
		this.year = year;
		this.dirPath = dirPath;
		this.picPath = picPath;
		this.bookNumber = bookNumber;
	}
	
	/**
	 * Takes the flags as ints, as stored in SQLite, treating any non-zero value as true.
	 */
	public final void setReaderInfo(int first, int last, int page, int pos, long lastReadTime){
		this.readerInfoIsFirst = first != 0;
		this.readerInfoIsLast = last != 0;
		this.readerInfoPage = page;
		this.readerInfoPos = pos;
		this.lastReadTime = lastReadTime;
	}
	
	/**
	 * Compares ids only; a null or non-BookEntry argument throws inside the try, prints its stack
	 * trace and yields false.
	 */
	public final boolean equals(Object obj) {
		try {
			BookEntry other = (BookEntry) obj;
			return other.id == id ;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public final String toString() {
		return "[BookEntry] id: " + id + " title: " + title + " author: " + author + " year: "
				+ year + " dir path: " + dirPath + " pic path: " + picPath + " bookNumber: "
				+ bookNumber +"" +
						" this.readerinfoIsFirst: "+readerInfoIsFirst+"" +
						" this.readerinfoIsLast : "+readerInfoIsLast+"" +
						" this.readerinfoPage   : "+readerInfoPage+"" +
						" this.readerinfoPos    : "+readerInfoPos+"" +
						" lastReadTime          : "+lastReadTime+"";
	}
}
