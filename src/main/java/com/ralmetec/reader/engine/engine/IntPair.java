/*
 * Plain mutable pair of ints, start and end.
 */
package com.ralmetec.reader.engine.engine;

final class IntPair {

	public IntPair(int startX, int endX) {
		start = startX;
		end = endX;
	}

	int start;
	int end;
}
