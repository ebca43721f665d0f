package cn.com.norvarex.common.utils;

import android.content.Context;

import java.io.File;

public class NorvarexFileUtil {

    /**
     * The app's cache folder, without a trailing "/" (callers append "/framework/", "/media/"…).
     */
    public static String getCachePath(Context context) {
        // The app's internal cache; the system may clear it when storage runs low.
        return context.getCacheDir().getAbsolutePath();
    }

    public static boolean isExistFile(String path) {
        // False for null, missing paths and directories.
        return path != null && new File(path).isFile();
    }
}
