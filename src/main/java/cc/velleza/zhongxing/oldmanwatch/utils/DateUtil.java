package cc.velleza.zhongxing.oldmanwatch.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's usual forms; the default pattern is "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A null date gives "".
     */
    public static String format(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is made on every call because the class is not thread-safe, and
        // these static helpers may be called from any thread.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date) {
        return format(DEFAULT_PATTERN, date);
    }

    /**
     * Null when the text is null or does not match the pattern.
     */
    public static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            // Any exception becomes null: a ParseException, and also the exception an invalid
            // pattern throws.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDateString(Date date) {
        return format(date);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String getCurrentDateString() {
        return format(getCurrentDate());
    }
}
