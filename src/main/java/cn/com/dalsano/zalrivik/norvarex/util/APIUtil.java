/*
 * Reports whether the running device's API level is at or above the one given; isSupport(21) is
 * true on API 21 and later, and false on API 19.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.os.Build;

/**
 * Des:判断是否支持SDK
 */

public class APIUtil {
    public static boolean isSupport(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
