/*
 * unescapeText turns typed backslash sequences for n, t and r into control characters. formatText
 * applies one of eleven numbered transformations, and replaceText substitutes either by regular
 * expression or by literal text. Both unescaping and literal replacement rest on replaceLiteral.
 * The regex path unescapes its pattern and replacement before compiling.
 */
package com.mivitra.android.andcliplib.common;

import com.mivitra.android.util.AppUtils;
import com.mivitra.android.util.HiraganaToKatakana;
import com.mivitra.android.util.KatakanaToFullWidth;
import com.mivitra.android.util.KatakanaToHalfWidth;
import com.mivitra.android.util.KatakanaToHiragana;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text Converter
 */
public final class TextConverter {

    /**
     * アンエスケープ処理
     */
    public static String unescapeText(String value) {
        String text = value;
        // Each two-character sequence of a backslash and a letter becomes one control character;
        // example: the four characters a, backslash, n, b become a, newline, b.
        text = replaceLiteral(text, "\\n", "\n");
        text = replaceLiteral(text, "\\t", "\t");
        text = replaceLiteral(text, "\\r", "\r");

        return text;
    }

    /**
     * 文字列フォーマット処理
     * @param text テキスト
     * @param kind 種類
     * @param indentStr インデント・文字列
     */
    public static String formatText(String text, int kind, String indentStr) {
        String formattedText = text;

        // Any kind outside 1 to 11 returns the text unchanged.
        switch (kind) {
            //先頭に付加
            case 1://indent
            {
                // An indentStr that AppUtils.isBlank reports blank falls back to "> ".
                String indent = AppUtils.isBlank(indentStr) ? "> " : indentStr;
                // In MULTILINE mode "^" matches at the start of every line, so "a\nb" becomes ">
                // a\n> b", and nothing is added after a final line break. The indent is added as
                // it is, '$' and '\' included.
                Matcher matcher = Pattern.compile("^", Pattern.MULTILINE).matcher(text);
                formattedText = matcher.replaceAll(Matcher.quoteReplacement(indent));
            }
            break;
            case 2://upper
                formattedText = formattedText.toUpperCase();
                break;
            case 3://lower
                formattedText = formattedText.toLowerCase();
                break;
            case 4://hankaku
            {
                StringBuffer sb = new StringBuffer(text);
                for (int i = 0; i < sb.length(); i++) {
                    char c = sb.charAt(i);
                    // Fullwidth Latin letters run in the same order as ASCII ones, so subtracting
                    // one constant offset maps each letter; example: 'Ｂ' becomes 'B'. Other
                    // characters, digits included, stay as they are.
                    if ('ａ' <= c && c <= 'ｚ') {
                        //unicode 'ａ'から'a'を引いて差分を取得
                        int diff = (int) 'ａ' - (int) 'a';
                        //差分を引くと半角文字になる
                        char newChar = (char) ((int) c - diff);
                        sb.setCharAt(i, newChar);
                        continue;
                    }
                    if ('Ａ' <= c && c <= 'Ｚ') {
                        int diff = (int) 'Ａ' - (int) 'A';
                        char newChar = (char) ((int) c - diff);
                        sb.setCharAt(i, newChar);
                    }
                }
                formattedText = sb.toString();
            }
            break;
            case 5:
                // Cases 5 to 11 hand the text to helpers in com.mivitra.android.util, where their
                // mappings are defined.
                formattedText = AppUtils.toFullWidthLetters(text);
                break;
            case 6:
                formattedText = AppUtils.toHalfWidthDigits(text);
                break;
            case 7:
                formattedText = AppUtils.toFullWidthDigits(text);
                break;
            case 8:
                formattedText = KatakanaToHalfWidth.toHalfWidth(text);
                break;
            case 9:
                formattedText = KatakanaToFullWidth.toFullWidth(text);
                break;
            case 10:
                formattedText = HiraganaToKatakana.toKatakana(text);
                break;
            case 11:
                formattedText = KatakanaToHiragana.toHiragana(text);
                break;
        }

        return formattedText;
    }

    private static String replaceLiteral(String text, String match, String rep) {
        StringBuilder buffer = new StringBuilder(text);

        // replace every occurrence of the literal string
        int matchLen = match.length();
        int from = 0;
        while (true) {
            // The search resumes after the inserted text, so a replacement that contains the match
            // is not rescanned; example: replacing a with aa in "aa" gives "aaaa" and stops.
            int ind = buffer.indexOf(match, from);
            if (ind < 0) {
                break;
            }
            buffer.replace(ind, ind + matchLen, rep);
            from = ind + rep.length();
        }

        return buffer.toString();
    }

    /**
     * replace text
     * @param text 文字列
     * @param regex "true", regular-expression"
     */
    public static String replaceText(String text, String src, String target, boolean regex) {
        String replacedText = null;

        //match pattern
        if (regex) {
            // Pattern and replacement are both unescaped so that typed backslash-n and backslash-t
            // work. The replacement then goes through Matcher.replaceAll, where $ and backslash
            // act as group references and escapes.
            String unescape = unescapeText(src);
            String replacement = unescapeText(target);
            // MULTILINE lets ^ and $ match at every line of the text.
            Pattern pattern = Pattern.compile(unescape, Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(text);
            replacedText = matcher.replaceAll(replacement);
        } else {
            //String replaceAll(String regex, String repl) は現在の文字列と指定した正規表現に一致する部分を repl に置きかえた文字列を返します。
            //replaceAllの置換文字列に"\"を利用すると、IllegalArgumentException[Illegal group reference]発生
            replacedText = replaceLiteral(text, src, target);
        }

        return replacedText;
    }
}
