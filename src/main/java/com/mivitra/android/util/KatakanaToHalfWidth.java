/*
 * Converts each character of a string to half-width katakana by table lookup. Plain letters map by
 * their position in FULL, offset from U+FF61. Voiced and semi-voiced letters map through two
 * parallel string pairs and come out as a base letter followed by a sound mark. Each pair must
 * stay the same length and in the same order, because one index serves both strings.
 */
package com.mivitra.android.util;

/**
 * Full-width katakana to half-width katakana (U+FF61-FF9F).
 */
public final class KatakanaToHalfWidth {

	/** Full-width forms of U+FF61 to U+FF9F, in that order. */
	static final String FULL =
			"。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソ"
			+ "タチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";

	/** Voiced katakana, and the half-width base each is written with before ﾞ. */
	static final String VOICED = "ガギグゲゴザジズゼゾダヂヅデドバビブベボヴヷヺ";
	/**
	 * Index for index with VOICED: ガ at 0 gives ｶ, ヴ at 20 gives ｳ, ヺ at 22 gives ｦ.
	 */
	static final String VOICED_BASE = "ｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎｳﾜｦ";

	/** Semi-voiced katakana, and the half-width base each is written with before ﾟ. */
	static final String SEMI_VOICED = "パピプペポ";
	static final String SEMI_VOICED_BASE = "ﾊﾋﾌﾍﾎ";

	private KatakanaToHalfWidth() {
	}

	/**
	 * Voiced and semi-voiced letters become two characters, base and ﾞ or ﾟ. Characters without a
	 * half-width form are kept.
	 */
	public static String toHalfWidth(String text) {
		// The input length is only the starting capacity; each voiced letter adds one extra char,
		// so the builder may grow.
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			int index = FULL.indexOf(c);
			// Only the katakana block (U+30A0-30FF); punctuation such as 。「」、゛゜ is kept.
			if (index >= 0 && c >= 0x30A0) {
				// Example: ア sits at index 16 in FULL, so it becomes 0xFF61 + 16 = U+FF71 ｱ.
				sb.append((char) (0xFF61 + index));
			} else if ((index = VOICED.indexOf(c)) >= 0) {
				// Punctuation found in FULL but below U+30A0 also reaches this branch, is not in
				// VOICED or SEMI_VOICED, and falls through to be kept.
				sb.append(VOICED_BASE.charAt(index)).append('ﾞ');
			} else if ((index = SEMI_VOICED.indexOf(c)) >= 0) {
				sb.append(SEMI_VOICED_BASE.charAt(index)).append('ﾟ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
