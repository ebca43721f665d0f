/*
 * Wraps SharedPreferences access. Most methods read or write the venvyvideo++ file, while the
 * spName overloads and putVoteItemMark target other files. The put overloads pick a typed writer
 * by the value's static type. Every write uses apply, so later reads in the same process see the
 * new value immediately.
 */
package cn.com.dalsano.zalrivik.norvarex.util.mangguo;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static final String SP_NAME = "venvyvideo++";


    //get

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, def);
    }


    //put
    public static void put(Context context, String key, String value) {
        // The overload is chosen at compile time: put(ctx, k, 3) reaches putInt, and put(ctx, k,
        // 3f) reaches putFloat.
        putString(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, float value) {
        putFloat(context, key, value);
    }


    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }


    public static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        edit.apply();
    }


    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }


    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    //状态码保存
    public static void putBoolean(Context context, String spName, String key, Boolean isWin) {
        // Writes to the named file. A null isWin throws NullPointerException when it is unboxed.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, isWin).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key) {
        // Keys that were never written read as false.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false);
    }


    public static void putLong(Context context, String spName, String key, Long lastTime) {
        // The same unboxing rule applies: a null lastTime throws NullPointerException.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putLong(key, lastTime).apply();
    }


    public static void putVoteItemMark(Context context, String lid, String itemId) {
        String spName = "Video++ManguoVote";
        // Uses its own fixed file keyed by lid, so saving a later item for the same lid replaces
        // the earlier one.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(lid, itemId).apply();

    }
}
