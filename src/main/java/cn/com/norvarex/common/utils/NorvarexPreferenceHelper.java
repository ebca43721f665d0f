/*
 * Thin wrappers over private SharedPreferences files named on each call. Each write opens its own
 * editor and commits it with apply, so readers see the value at once while the disk write happens
 * later.
 */
package cn.com.norvarex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in named SharedPreferences files.
 */
public class NorvarexPreferenceHelper {

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Long or Float as that type; anything else as its text.
     */
    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        // The checks run Integer, Boolean, Long, then Float; a Double or any other type falls
        // through and is stored as text, so it must be read back with getString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString as null, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void putString(Context context, String fileName, String key, String value) {
        sp(context, fileName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return sp(context, fileName).getString(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        sp(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        // A missing key reads as false, the same as a stored false; use contains to tell the two
        // apart.
        return sp(context, fileName).getBoolean(key, false);
    }

    public static void putInt(Context context, String fileName, String key, Integer value) {
        // A null Integer is stored as 0, which matches getInt's default for a missing key.
        sp(context, fileName).edit().putInt(key, value == null ? 0 : value).apply();
    }

    public static int getInt(Context context, String fileName, String key) {
        return sp(context, fileName).getInt(key, 0);
    }

    public static boolean contains(Context context, String fileName, String key) {
        return sp(context, fileName).contains(key);
    }

    public static void remove(Context context, String fileName, String key) {
        sp(context, fileName).edit().remove(key).apply();
    }

    public static void clearData(Context context, String fileName) {
        // Empties only the named file.
        sp(context, fileName).edit().clear().apply();
    }
}
