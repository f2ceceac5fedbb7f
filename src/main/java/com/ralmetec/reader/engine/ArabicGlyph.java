/*
 * Holds one shapeTable row: a base letter and its four contextual forms, which the constructor
 * takes in the order final, initial, medial, isolated.
 */
package com.ralmetec.reader.engine;

public final class ArabicGlyph {
	public char letter;
	public char finalForm;
	public char initialForm;
	public char medialForm;
	public char isolatedForm;

	public ArabicGlyph(char letter, char finalForm, char initialForm, char medialForm, char isolatedForm) {
		this.letter = letter;
		this.finalForm = finalForm;
		this.initialForm = initialForm;
		this.medialForm = medialForm;
		this.isolatedForm = isolatedForm;
	}
}
