/*
 * Converts Arabic text between base letters and their contextual presentation forms. shapeArabic
 * makes one pass over the text, finds each letter's shapeTable row, decides from its neighbours
 * whether it joins on either side, and writes the initial, medial, final or isolated form into an
 * output of the same length. toBaseLetters maps any form back to the letter of the first row that
 * lists it. The enabled flag and a display preference change what shapeArabic returns.
 */
package com.ralmetec.reader.engine;

import android.content.Context;

import com.ralmetec.reader.gui.books.DisplayMetricsProvider;

/**
 * A class containing some functions relative to Arabic support
 * 
 */
public final class ArabicChars {

	/**
	 * Read at the start of each shapeArabic call; when false the input is returned unchanged.
	 * Because it is a mutable static, a change applies to every caller at once.
	 */
	public static boolean enabled = true;

	/**
	 * The initial form of U+0644 followed by the final form of U+0627, both taken from shapeTable;
	 * the next constant uses the medial form of U+0644 instead.
	 */
	public static final String lamAlefLigature = Character.toString('\ufedf')
			+ Character.toString('\ufe8e');
	public static final String medialLamAlefLigature = Character.toString('\ufee0')
			+ Character.toString('\ufe8e');

	/**
	 * Single code points that appear in no shapeTable row, so neither shapeArabic nor
	 * toBaseLetters changes them.
	 */
	public static final String lamAlefIsolated = Character.toString('\ufefb');
	public static final String lamAlefFinal = Character.toString('\ufefc');

	private static final String shapedLigatureA = Character.toString('\u00e1')
			+ Character.toString('\u00bb');
	private static final String shapedLigatureB = Character.toString('\u0090')
			+ Character.toString('\u00bb');
	private static final String shapedLigatureC = Character.toString('\u00d9');
	private static final String shapedLigatureD = Character.toString('\u00d9');

	/**
	 * One row per shapeable letter, in the ArabicGlyph constructor order: letter, final, initial,
	 * medial, isolated. Letters that join only to the right repeat their final form as the medial
	 * form; for example, the U+0627 row lists U+FE8E for both. The 43 entries match the bound that
	 * shapeArabic scans, and the last row maps a space to itself. Row order matters to
	 * toBaseLetters: U+064A comes before U+06CC, so the forms the two rows share convert back to
	 * U+064A.
	 */
	public static ArabicGlyph[] shapeTable = {

			new ArabicGlyph('\u0630', '\ufeac', '\ufeab', '\ufeac', '\ufeab'),
			new ArabicGlyph('\u062f', '\ufeaa', '\ufea9', '\ufeaa', '\ufea9'),
			new ArabicGlyph('\u062c', '\ufe9e', '\ufe9f', '\ufea0', '\ufe9d'),
			new ArabicGlyph('\u062d', '\ufea2', '\ufea3', '\ufea4', '\ufea1'),
			new ArabicGlyph('\u062e', '\ufea6', '\ufea7', '\ufea8', '\ufea5'),
			new ArabicGlyph('\u0647', '\ufeea', '\ufeeb', '\ufeec', '\ufee9'),
			new ArabicGlyph('\u0639', '\ufeca', '\ufecb', '\ufecc', '\ufec9'),
			new ArabicGlyph('\u063a', '\ufece', '\ufecf', '\ufed0', '\ufecd'),
			new ArabicGlyph('\u0641', '\ufed2', '\ufed3', '\ufed4', '\ufed1'),
			new ArabicGlyph('\u0642', '\ufed6', '\ufed7', '\ufed8', '\ufed5'),
			new ArabicGlyph('\u062b', '\ufe9a', '\ufe9b', '\ufe9c', '\ufe99'),
			new ArabicGlyph('\u0635', '\ufeba', '\ufebb', '\ufebc', '\ufeb9'),
			new ArabicGlyph('\u0636', '\ufebe', '\ufebf', '\ufec0', '\ufebd'),
			new ArabicGlyph('\u0637', '\ufec2', '\ufec3', '\ufec4', '\ufec1'),
			new ArabicGlyph('\u0643', '\ufeda', '\ufedb', '\ufedc', '\ufed9'),
			new ArabicGlyph('\u0645', '\ufee2', '\ufee3', '\ufee4', '\ufee1'),
			new ArabicGlyph('\u0646', '\ufee6', '\ufee7', '\ufee8', '\ufee5'),
			new ArabicGlyph('\u062a', '\ufe96', '\ufe97', '\ufe98', '\ufe95'),
			new ArabicGlyph('\u0627', '\ufe8e', '\ufe8d', '\ufe8e', '\ufe8d'),
			new ArabicGlyph('\u0644', '\ufede', '\ufedf', '\ufee0', '\ufedd'),
			new ArabicGlyph('\u0628', '\ufe90', '\ufe91', '\ufe92', '\ufe8f'),
			new ArabicGlyph('\u064a', '\ufef2', '\ufef3', '\ufef4', '\ufef1'),
			new ArabicGlyph('\u0633', '\ufeb2', '\ufeb3', '\ufeb4', '\ufeb1'),
			new ArabicGlyph('\u0634', '\ufeb6', '\ufeb7', '\ufeb8', '\ufeb5'),
			new ArabicGlyph('\u0638', '\ufec6', '\ufec7', '\ufec8', '\ufec5'),
			new ArabicGlyph('\u0632', '\ufeb0', '\ufeaf', '\ufeb0', '\ufeaf'),
			new ArabicGlyph('\u0648', '\ufeee', '\ufeed', '\ufeee', '\ufeed'),
			new ArabicGlyph('\u0629', '\ufe94', '\ufe93', '\ufe93', '\ufe93'),
			new ArabicGlyph('\u0649', '\ufef0', '\ufeef', '\ufef0', '\ufeef'),
			new ArabicGlyph('\u0631', '\ufeae', '\ufead', '\ufeae', '\ufead'),
			new ArabicGlyph('\u0624', '\ufe86', '\ufe85', '\ufe86', '\ufe85'),
			new ArabicGlyph('\u0621', '\ufe80', '\ufe80', '\ufe80', '\ufe80'),
			new ArabicGlyph('\u0626', '\ufe8a', '\ufe8b', '\ufe8c', '\ufe89'),
			new ArabicGlyph('\u0623', '\ufe84', '\ufe83', '\ufe84', '\ufe83'),
			new ArabicGlyph('\u0622', '\ufe82', '\ufe81', '\ufe82', '\ufe81'),
			new ArabicGlyph('\u0625', '\ufe88', '\ufe87', '\ufe88', '\ufe87'),
			new ArabicGlyph('\u067e', '\ufb57', '\ufb58', '\ufb59', '\ufb56'),
			new ArabicGlyph('\u0686', '\ufb7b', '\ufb7c', '\ufb7d', '\ufb7a'),
			new ArabicGlyph('\u0698', '\ufb8b', '\ufb8a', '\ufb8b', '\ufb8a'),
			new ArabicGlyph('\u06a9', '\ufb8f', '\ufb90', '\ufb91', '\ufb8e'),
			new ArabicGlyph('\u06af', '\ufb93', '\ufb94', '\ufb95', '\ufb92'),
			new ArabicGlyph('\u06cc', '\ufbfd', '\ufef3', '\ufef4', '\ufbfc'),
			new ArabicGlyph(' ', ' ', ' ', ' ', ' ') };

	/**
	 * These letters connect on both sides, and they are the only ones shapeArabic counts as
	 * joining from behind. The 28 entries match the loop bound in isDualJoining.
	 */
	private static final char[] dualJoiningChars = new char[] { '\u062c', '\u062d',
			'\u062e', '\u0647', '\u0639', '\u063a', '\u0641', '\u0642', '\u062b', '\u0635',
			'\u0636', '\u0637', '\u0643', '\u0645', '\u0646', '\u062a', '\u0644', '\u0628',
			'\u064a', '\u0633', '\u0634', '\u0638', '\u067e', '\u0686', '\u06a9', '\u06af',
			'\u06cc', '\u0626' };

	/**
	 * These letters connect only to the letter before them, so they count as a joining next letter
	 * but never as a joining previous one. The 14 entries match the bound in isRightJoining;
	 * U+06C0 has no shapeTable row.
	 */
	private static final char[] rightJoiningChars = new char[] { '\u0627', '\u0623',
			'\u0625', '\u0622', '\u062f', '\u0630', '\u0631', '\u0632', '\u0648', '\u0624',
			'\u0629', '\u0649', '\u0698', '\u06c0' };

	/**
	 * Replaces shaped presentation forms by their base letters
	 */
	public static String toBaseLetters(String text) {
		// Works on a copy, so the output has the same length as the input. Characters found in no
		// row, such as diacritics, pass through unchanged.
		char[] shapedText = text.toCharArray();

		for (int i = 0; i < shapedText.length; i++) {
			// The first row with any matching form wins. For example, U+FEF3 is the initial form
			// in both the U+064A and U+06CC rows, and it becomes U+064A.
			for (ArabicGlyph letterForms : shapeTable) {
				if (shapedText[i] == letterForms.initialForm
						|| shapedText[i] == letterForms.finalForm
						|| shapedText[i] == letterForms.isolatedForm
						|| shapedText[i] == letterForms.medialForm) {
					shapedText[i] = letterForms.letter;
					break;
				}
			}
		}

		return new String(shapedText);
	}

	/**
	 * Replaces Arabic letters by their contextual presentation forms
	 */
	public static final String shapeArabic(String txt, Context context) {
		int i;
		if (!enabled)
			return txt;

		boolean keepPehUnshaped = DisplayMetricsProvider.isLetterShapingFixEnabled(context);
		try {
			boolean prevIsDual;
			boolean nextIsDual;

			int txtLen = txt.length();
			// charArr stays the original text and is used for every neighbour check, while results
			// go into retCharArr. Because of this, an earlier replacement never changes a later
			// joining decision.
			char[] charArr = txt.toCharArray();
			char[] retCharArr = txt.toCharArray();

			for (i = 0; i < txtLen; i++) {
				// Arabic letter that may need shaping
				if ((((charArr[i] >= '\u0621') && (charArr[i] <= '\u064A'))
								|| (charArr[i] == '\u067e') || (charArr[i] == '\u0686')
								|| (charArr[i] == '\u06af') || (charArr[i] == '\u0698')
								|| (charArr[i] == '\u06a9') || (charArr[i] == '\u06af')
								|| (charArr[i] == '\u06cc') || (charArr[i] == '\u06c0'))) {
					// detect the character index in glyph table
					int shapeIndex = 0;
					// This is a linear search over all 43 rows. For a letter in the range that has
					// no row, such as U+0640, shapeIndex stops at 43 and the && test skips reading
					// shapeTable[43].
					while ((shapeIndex < 43)
							&& shapeTable[shapeIndex].letter != charArr[i]) {
						shapeIndex++;
					}

					// does the next letter, skipping up to two diacritics, join to this one

					if (i == (txtLen - 1))
						nextIsDual = false;
					else {

						// Code points U+064B..U+065E are treated as diacritics, which do not break
						// joining. For example, a letter, one diacritic, then U+0628 gives
						// nextIsDual true.
						if ((charArr[i + 1] >= '\u064b') && (charArr[i + 1] <= '\u065e')) {

							// After two diacritics the check looks at i+3. A third diacritic is
							// not skipped, so the letter is shaped as not joining forward.
							if ((i + 2 < txtLen) && (charArr[i + 2] >= '\u064b') && (charArr[i + 2] <= '\u065e')) {

								if ((i + 3 < txtLen) && (isDualJoining(charArr[i + 3])
										|| isRightJoining(charArr[i + 3]))) {
									nextIsDual = true;
								} else {
									nextIsDual = false;
								}
							}

							else {

								// This branch is also reached when a single diacritic ends the
								// text: i+2 < txtLen fails, so nextIsDual is false.
								if ((i + 2 < txtLen) && (isDualJoining(charArr[i + 2])
										|| isRightJoining(charArr[i + 2]))) {
									nextIsDual = true;
								} else {
									nextIsDual = false;
								}
							}

						} else {
							if (isDualJoining(charArr[i + 1])
									|| isRightJoining(charArr[i + 1])) {
								nextIsDual = true;
							} else {
								nextIsDual = false;
							}
						}
					}

					// does the previous letter, skipping up to two diacritics, join to this one
					if (i == 0)
						prevIsDual = false;

					else {
						// Only dual-joining letters count as joining from behind. The i > 1 test
						// comes after the read of i-1, which is always a valid index here. When i
						// == 1 and index 0 holds a diacritic, the else branch tests that diacritic
						// and gets false.
						if ((charArr[i - 1] >= '\u064b') && (charArr[i - 1] <= '\u065e')
								&& (i > 1)) {
							// Likewise, when i == 2 the else branch tests the diacritic at index 0
							// and gives false.
							if ((charArr[i - 2] >= '\u064b')
									&& (charArr[i - 2] <= '\u065e') && (i > 2)) {
								prevIsDual = isDualJoining(charArr[i - 3]);
							} else {
								prevIsDual = isDualJoining(charArr[i - 2]);
							}
						} else {
							prevIsDual = isDualJoining(charArr[i - 1]);
						}
					}

					// A letter in the range that has no row keeps its own code point.
					if (shapeIndex >= 43) {
						retCharArr[i] = charArr[i];
						continue;
					}

					// if appended to dual joining character then use the medial
					// form
					if (prevIsDual && nextIsDual) {
						retCharArr[i] = shapeTable[shapeIndex].medialForm;
					}

					// if appended to dual joining character then use the final form
					if (prevIsDual && !nextIsDual) {
						retCharArr[i] = shapeTable[shapeIndex].finalForm;
					}

					// if not appended to dual joining, but joining a next dual
					// joining use initial form
					if (!prevIsDual && nextIsDual) {
						retCharArr[i] = shapeTable[shapeIndex].initialForm;
					}

					// if not appended to dual joining, and there is no next dual
					// joining use the isolated initial form
					if (!prevIsDual && !nextIsDual) {
						retCharArr[i] = shapeTable[shapeIndex].isolatedForm;
					}

					// with the problem_peh preference on, the Peh keeps its unshaped form
					if ((charArr[i] == '\u067e') && keepPehUnshaped) {
						retCharArr[i] = charArr[i];
					}
				} else {

					// a shadda followed by a harakah becomes the combined form
					if (i > 0 && charArr[i] == '\u064E' && charArr[i - 1] == '\u0651') {
						// The harakah's place gets a zero width joiner so the output keeps the
						// input length, e.g. shadda U+0651 then fatha U+064E becomes U+FC60 U+200D.
						retCharArr[i - 1] = '\uFC60';
						retCharArr[i] = '\u200D';

					} else if (i > 0 && charArr[i] == '\u064F' && charArr[i - 1] == '\u0651') {
						// The other two harakah cases follow the same pattern. The shadda was
						// already copied to retCharArr on the previous iteration, so only that
						// slot is overwritten.
						retCharArr[i - 1] = '\uFC61';
						retCharArr[i] = '\u200D';

					} else if (i > 0 && charArr[i] == '\u0650' && charArr[i - 1] == '\u0651') {
						retCharArr[i - 1] = '\uFC62';
						retCharArr[i] = '\u200D';

					} else {
						retCharArr[i] = charArr[i];
					}

				}
			}

			return new String(retCharArr);
		} catch (Exception e) {
			// While enabled, any exception in the pass, including one from a null txt, gives an
			// empty string instead of propagating.
			return "";
		}

	}

	private static final boolean isDualJoining(char cr) {
		boolean res = false;

		for (int c = 0; c < 28; c++) {
			if (cr == dualJoiningChars[c]) {
				res = true;
				break;
			}

		}
		return res;
	}

	private static final boolean isRightJoining(char cr) {
		boolean res = false;

		for (int c = 0; c < 14; c++) {
			if (cr == rightJoiningChars[c]) {
				res = true;
				break;
			}

		}
		return res;
	}
}
