/*
 * Sends every SDK message through println at a given priority, under one shared tag that can be
 * changed.
 */
package cn.com.norvarex.common.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag (setTag changes it).
 */
public class NorvarexLog {

    /**
     * Volatile so that a tag set on one thread is used by logging on other threads; setTag ignores
     * null and empty tags.
     */
    private static volatile String sTag = "Norvarex";

    public static void setTag(String tag) {
        if (tag != null && tag.length() > 0) {
            sTag = tag;
        }
    }

    public static void i(String msg) {
        println(Log.INFO, msg);
    }

    public static void i(String where, String msg) {
        println(Log.INFO, where + ": " + msg);
    }

    public static void w(String msg) {
        println(Log.WARN, msg);
    }

    public static void e(String msg) {
        println(Log.ERROR, msg);
    }

    public static void e(String where, String msg) {
        println(Log.ERROR, where + ": " + msg);
    }

    public static void e(String where, Throwable e) {
        println(Log.ERROR, where + ": " + Log.getStackTraceString(e));
    }

    public static void println(int priority, String msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.println(priority, sTag, String.valueOf(msg));
    }
}
