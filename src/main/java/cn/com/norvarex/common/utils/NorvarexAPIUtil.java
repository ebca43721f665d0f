package cn.com.norvarex.common.utils;

import android.os.Build;

public class NorvarexAPIUtil {

    /**
     * True when the device runs API level apiLevel or later.
     */
    public static boolean isSupport(int apiLevel) {
        // E.g. isSupport(21) is true on API 21 and every later level.
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
