/*
 * Maps hiragana to katakana by adding the fixed offset 0x60, so あ (U+3042) becomes ア (U+30A2).
 */
package com.mivitra.android.util;

/**
 * Hiragana to katakana.
 */
public final class HiraganaToKatakana {

	private HiraganaToKatakana() {
	}

	/**
	 * ぁ-ゖ (U+3041-3096) become ァ-ヶ; other characters are kept.
	 */
	public static String toKatakana(String text) {
		final StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			final char c = sb.charAt(i);
			if (0x3041 <= c && c <= 0x3096) {
				sb.setCharAt(i, (char) (c + 0x60));
			}
		}
		return sb.toString();
	}
}
