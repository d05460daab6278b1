/*
 * Maps katakana letters to hiragana by moving each code unit in U+30A1 to U+30F6 down 0x60,
 * editing a copy of the text in place.
 */
package com.mivitra.android.util;

/**
 * Katakana to hiragana.
 */
public final class KatakanaToHiragana {

	private KatakanaToHiragana() {
	}

	/**
	 * ァ-ヶ (U+30A1-30F6) become ぁ-ゖ; other characters are kept.
	 */
	public static String toHiragana(String text) {
		final StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			final char c = sb.charAt(i);
			if (0x30A1 <= c && c <= 0x30F6) {
				// Example: ア U+30A2 minus 0x60 is U+3042 あ; ヶ U+30F6 becomes ゖ U+3096.
				sb.setCharAt(i, (char) (c - 0x60));
			}
		}
		return sb.toString();
	}
}
