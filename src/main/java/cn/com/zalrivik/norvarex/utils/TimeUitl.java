/*
 * Tells whether two epoch-millisecond instants fall on the same calendar day in the device's
 * default time zone.
 */
package cn.com.zalrivik.norvarex.utils;

import java.util.Calendar;

public class TimeUitl {

    public static boolean isSameDayOfMillis(long millis1, long millis2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(millis1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(millis2);
        // The year is compared as well because a day-of-year number comes back every year.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
