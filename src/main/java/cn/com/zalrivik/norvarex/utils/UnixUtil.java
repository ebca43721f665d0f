/*
 * Keeps the difference between server time, read from an HTTP Date header, and the device clock in
 * SharedPreferences. It adds that difference to System.currentTimeMillis() so callers get
 * server-aligned milliseconds.
 */
package cn.com.zalrivik.norvarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.internal.http.HttpDate;

public class UnixUtil {
    private static final String SHP_UNIX_NAME = "osUnix";
    private static final String UNIX_TIME = "osUnixTime";
    private static final String UNIX_DATA_TAG = "Date";

    public static void saveUnix(Context context, Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        List<String> times = headers.get(UNIX_DATA_TAG);
        if (times == null || times.isEmpty()) {
            return;
        }
        String time = times.get(0);
        Date nowDate = HttpDate.parse(time);
        if (nowDate == null) {
            return;
        }
        long unix = nowDate.getTime();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHP_UNIX_NAME, Context.MODE_PRIVATE);
        // Stores the offset rather than the server time, so it stays valid as the device clock
        // moves on; e.g. a server 5000 ms ahead of the device gives 5000.
        sharedPreferences.edit().putLong(UNIX_TIME, unix - System.currentTimeMillis()).apply();
    }

    public static long getUnix(Context context) {
        // Without a context the raw device clock is returned; with no saved offset the default of
        // 0 gives the same result.
        if (context == null) {
            return System.currentTimeMillis();
        }
        long dTime = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHP_UNIX_NAME, Context.MODE_PRIVATE);
        dTime = sharedPreferences.getLong(UNIX_TIME, 0);
        long unix = System.currentTimeMillis() + dTime;
        return unix;
    }
}
