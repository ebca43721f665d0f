/*
 * Returns the context's package name, or an empty string for a null context.
 */
package cn.com.norvarex.common.utils;

import android.content.Context;

public class NorvarexPackageUtil {

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
