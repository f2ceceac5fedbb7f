/*
 * Carries one highlight row between BookDatabase and its callers: the book and block it belongs
 * to, start and end indices, a color, a title and text. Only the id can change after construction.
 */
package com.ralmetec.reader.engine.store;

public final class HighlightEntry {
	private long id;
	/**
	 * Equal start and end mark a zero-length highlight, the kind checkHighlightInRange searches
	 * for.
	 */
	private int startIndex, endIndex;
	private int bookId;
	private int color;
	private int blockNumber;
	private String text, title;

	public HighlightEntry(long id, int bookId, int startIndex, int endIndex, int color, int blockNumber,
			String text, String title) {
		this.id = id;
		this.bookId = bookId;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.color = color;
		this.blockNumber = blockNumber;
		this.text = text;
		this.title = title;
	}

	/**
	 * For highlights not yet stored; id stays 0 until setId is called, and insertHighlight does
	 * not set it.
	 */
	public HighlightEntry(int bookId, int startIndex, int endIndex, int color, int blockNumber,
			String text, String title) {
		this.bookId = bookId;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.color = color;
		this.blockNumber = blockNumber;
		this.text = text;
		this.title = title;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final int getStartIndex() {
		return startIndex;
	}

	public final int getEndIndex() {
		return endIndex;
	}

	public final int getBookId() {
		return bookId;
	}

	public final int getColor() {
		return color;
	}

	public final int getBlockNumber() {
		return blockNumber;
	}

	public final String getText() {
		return text;
	}

	public final String getTitle() {
		return title;
	}

	public final String toString() {
		return "[HighlightEntry] id: " + id + " bookId: " + bookId + " startIndex: " + startIndex
				+ " endIndex: " + endIndex + " color: " + color + " blockNumber: " + blockNumber
				+ " Text: " + text + " title: " + title;
	}
}
