/*
 * Holds one laid-out word: its text, measured width, position, extra gap after it, and its
 * highlight, selection and bold flags.
 */
package com.ralmetec.reader.engine.engine;

import java.util.Random;

public final class TextWord {
	boolean highlighted;
	boolean selected;
	int highlightColor;
	int x;
	int lineY;
	String text;
	int width;
	int extraSpacing = 0;
	int id = (new Random()).nextInt();
	boolean bold;

	public TextWord(String text, int width) {
		this.text = text;
		this.width = width;
	}

	/**
	 * Equality compares only the random id, so two words with the same text are still unequal.
	 */
	public final boolean equals(Object o) {
		return this.id == ((TextWord) o).id;
	}

	public final String toString() {
		return this.text;
	}
}
