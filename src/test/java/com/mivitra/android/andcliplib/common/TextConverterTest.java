/*
 * Checks TextConverter's text conversions by kind number, its literal and regex replace, and
 * unescaping of backslash sequences.
 */
package com.mivitra.android.andcliplib.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextConverterTest {

    /**
     * Fixes the prefix to "# " so only the kind number changes across the assertions.
     */
    private static String convert(final String text, final int kind) {
        return TextConverter.formatText(text, kind, "# ");
    }

    @Test
    public void eachConvertKindOfTheEditDialog() {
        assertEquals("# a\n# b", convert("a\nb", 1));
        // An empty prefix falls back to "> ", and a prefix holding "$" and a backslash is put in
        // as written.
        assertEquals("> a", TextConverter.formatText("a", 1, ""));
        assertEquals("$ \\a", TextConverter.formatText("\\a", 1, "$ "));
        // Kinds 2 to 11 are upper case, lower case, letters to half-width and back, digits to
        // half-width and back, katakana to half-width and back, and hiragana to katakana and back;
        // other characters such as 。 and ー pass through, and 12 changes nothing.
        assertEquals("ABC1", convert("aBc1", 2));
        assertEquals("abc1", convert("aBc1", 3));
        assertEquals("aZ１", convert("ａＺ１", 4));
        assertEquals("ａＺ1", convert("aZ1", 5));
        assertEquals("19a", convert("１９a", 6));
        assertEquals("１９ａ", convert("19ａ", 7));
        assertEquals("ｶﾞﾊﾟｰｱ。", convert("ガパーア。", 8));
        assertEquals("ガパーア", convert("ｶﾞﾊﾟｰｱ", 9));
        assertEquals("アヴァン", convert("あゔぁん", 10));
        assertEquals("あゔぁんー", convert("アヴァンー", 11));
        assertEquals("same", convert("same", 12));
    }

    @Test(timeout = 5000)
    public void replaceIsLiteralOrRegex() {
        // Literal replacement makes one pass, so "ab a" with "a" to "aa" gives "aab aa" and does
        // not grow again.
        assertEquals("aab aa", TextConverter.replaceText("ab a", "a", "aa", false));
        // With regex off, "." and "$1" are literal: only the exact "a." is matched and "$1-" is
        // inserted unchanged.
        assertEquals("$1-b", TextConverter.replaceText("a.b", "a.", "$1-", false));
        // In regex mode ^ and $ match at every line break, so each line is swapped on its own.
        assertEquals("b=a\nd=c", TextConverter.replaceText("a b\nc d", "^(\\w) (\\w)$", "$2=$1", true));
        assertEquals("a,b", TextConverter.replaceText("a\nb", "\\n", ",", true));
        // The two characters backslash and t become a single tab.
        assertEquals("a\tb", TextConverter.unescapeText("a\\tb"));
    }
}
