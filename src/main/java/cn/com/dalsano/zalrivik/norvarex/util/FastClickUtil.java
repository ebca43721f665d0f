/*
 * Throttles clicks with one static timestamp that every caller shares across the whole process.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

public class FastClickUtil {
    private static long lastClickTime;

    /**
     * lastClickTime moves only when a click is accepted, so a burst of rapid clicks does not
     * extend the window. With times=500: a click at 1000 is accepted, one at 1300 is rejected, and
     * one at 1600 is accepted because 600 >= 500.
     */
    public static synchronized boolean isFastClick(long times) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < times) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
