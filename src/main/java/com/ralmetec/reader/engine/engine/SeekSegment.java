/*
 * One seek-bar span, start inclusive and end exclusive, that the progress listener maps to
 * table-of-contents item pos.
 */
package com.ralmetec.reader.engine.engine;

final class SeekSegment {

	final ReaderActivity activity;
	
	SeekSegment(ReaderActivity activity) {
		this.activity = activity;
	}

	int start;
	int end;
	int pos;
	int rangeIndex;

	@Override
	public final String toString() {
		return (" [spinHolder] start: " + start + " end: " + end + " pos: " + pos);
	}
	
}
