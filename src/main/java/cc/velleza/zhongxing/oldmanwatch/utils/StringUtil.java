package cc.velleza.zhongxing.oldmanwatch.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * String helpers: SQL literals, full-width to half-width, coloured placeholders, truncation.
 */
public class StringUtil {

    /**
     * The value as an SQL string literal: quoted, with inner quotes doubled; null gives NULL.
     * For example O'Neil becomes 'O''Neil'.
     */
    public static String getSqlColumnValueStr(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Full-width characters (U+FF01..U+FF5E and the ideographic space) to their ASCII forms,
     * e.g. "ＡＢＣ１２３" becomes "ABC123".
     */
    public static String qj2bj(String src) {
        if (src == null) {
            return null;
        }
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * Replaces each occurrence of placeholder in src by text drawn in the given colour.
     */
    public static CharSequence replaceStrWithColorText(String src, String placeholder, String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(src == null ? "" : src);
        if (placeholder == null || placeholder.isEmpty() || text == null) {
            return builder;
        }
        int index = builder.toString().indexOf(placeholder);
        while (index >= 0) {
            builder.replace(index, index + placeholder.length(), text);
            builder.setSpan(new ForegroundColorSpan(color), index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = builder.toString().indexOf(placeholder, index + text.length());
        }
        return builder;
    }

    /**
     * At most length characters of str; null gives "".
     */
    public static String subStr(String str, int length) {
        if (str == null) {
            return "";
        }
        return str.length() > length ? str.substring(0, length) : str;
    }
}
