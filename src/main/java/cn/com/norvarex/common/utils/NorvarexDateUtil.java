package cn.com.norvarex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NorvarexDateUtil {

    /**
     * Reads a server time such as "2018-05-03T08:01:02.345Z" (UTC, milliseconds optional);
     * null when the text is not such a time.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Milliseconds first; the shorter pattern is tried only when that fails.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String pattern : patterns) {
            // A new format per call, since SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
