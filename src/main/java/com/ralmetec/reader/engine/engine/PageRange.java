/*
 * Bounds of one page range; the listeners treat start as inclusive and end as exclusive.
 */
package com.ralmetec.reader.engine.engine;

final class PageRange {

	final ReaderActivity activity;

	PageRange(ReaderActivity activity) {
		this.activity = activity;
	}
	
	int start;
	int end;
}
