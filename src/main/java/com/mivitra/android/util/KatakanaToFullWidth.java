/*
 * Converts half-width katakana using the tables of KatakanaToHalfWidth, folding a following sound
 * mark into its letter.
 */
package com.mivitra.android.util;

/**
 * Half-width katakana (U+FF61-FF9F) to full-width katakana.
 */
public final class KatakanaToFullWidth {

	private KatakanaToFullWidth() {
	}

	/**
	 * A letter followed by ﾞ or ﾟ becomes one voiced or semi-voiced letter where one exists.
	 * Other characters are kept.
	 */
	public static String toFullWidth(String text) {
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c < 0xFF61 || c > 0xFF9F) {
				sb.append(c);
				continue;
			}
			// At the end of the text next is 0, which matches neither mark.
			final char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			int index;
			if (next == 'ﾞ' && (index = KatakanaToHalfWidth.VOICED_BASE.indexOf(c)) >= 0) {
				sb.append(KatakanaToHalfWidth.VOICED.charAt(index));
				// Skips the mark that was just merged. VOICED must line up index for index with
				// VOICED_BASE.
				i++;
			} else if (next == 'ﾟ' && (index = KatakanaToHalfWidth.SEMI_VOICED_BASE.indexOf(c)) >= 0) {
				sb.append(KatakanaToHalfWidth.SEMI_VOICED.charAt(index));
				i++;
			} else {
				// FULL is indexed from U+FF61, so it needs 63 entries. A lone ﾞ or ﾟ also maps
				// through it.
				sb.append(KatakanaToHalfWidth.FULL.charAt(c - 0xFF61));
			}
		}
		return sb.toString();
	}
}
