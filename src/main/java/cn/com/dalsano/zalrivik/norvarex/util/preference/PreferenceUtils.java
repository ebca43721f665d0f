/*
 * Wraps SharedPreferences access behind static get and put helpers; each helper opens the file by
 * name, writes through an editor and finishes with apply(). Most helpers share the general
 * "venvylivevideo++" file, which also holds the token. The spName overloads work on any file the
 * caller names, and putStringProcess and getStringProcess use their own multi-process file. Each
 * counter group (net counts, wedge counts, stats, cache, display counts) has its own file, and a
 * group's reset clears only that file. Values written through one group are not visible through
 * another group's getters.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Clears every key in the general file, the saved token included; the other files are left as
     * they are.
     */
    public static void reset(Context context) {
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        instance.clear();
        instance.apply();
    }

    /************************* start save token**************************/
    public static void saveToken(Context context, String uid) {
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        // The argument is stored as the token under TOKEN_KEY.
        instance.putString(TOKEN_KEY, uid);
        instance.apply();

    }

    public static String getToken(Context context) {
        // Returns an empty string when no token has been saved, or after reset.
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
    }

    private static final String TOKEN_KEY = "NorvarexVideoToken";
    /************************* end save token **************************/


    /******************** start base put and get ****************************************************/
    public static String getString(Context context, String key, String defaultValue) {
        // SharedPreferences getters throw ClassCastException when a key holds another type, so
        // read each key with the getter that matches the put used to write it.
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    /**
     * The put overloads pick the typed writer by argument type. There is no long overload, so a
     * long argument widens to the float version; use putLong to store a value as a long.
     */
    public static void put(Context context, String key, String value) {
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
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        instance.putFloat(key, value);
        instance.apply();
    }

    /**
     * Returns the general file itself, for reads or edits beyond what these helpers offer.
     */
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE);
        return sp;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }


    /**************************用于多进程情况下************************************************/

    public static void putStringProcess(Context context, String key, String value) {
        // MODE_MULTI_PROCESS asks the platform to check for changes made by another process when
        // the file is fetched. The "preference_mu" file is separate from the general one, so keys
        // written here are read only by getStringProcess.
        SharedPreferences.Editor instance = context.getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS).edit();
        instance.putString(key, value);
        instance.apply();
    }

    public static String getStringProcess(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("preference_mu", Context.MODE_MULTI_PROCESS).getString(key, defaultValue);

    }


    public static boolean hasString(Context context, String key) {
        // contains() matches the key whatever type its value has, not only strings.
        return context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).contains(key);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        instance.putString(key, value);
        instance.apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        instance.putLong(key, value);
        instance.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        instance.putBoolean(key, value);
        instance.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        instance.putInt(key, value);
        instance.apply();
    }

    /**
     * Counts up by reading the current value with a default of 0 and writing it plus one, so the
     * first call stores 1 and the next stores 2. The read and the write are separate steps on the
     * net-count file.
     */
    public static void putIntCount(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("netlivevideo++", Context.MODE_PRIVATE).edit();
        instance.putInt(key, getIntCount(context, key, 0) + 1);
        instance.apply();
    }

    public static void putIntMaxCount(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("netlivevideo++", Context.MODE_PRIVATE).edit();
        // Sets the counter to 4 directly, whatever it held before; a later putIntCount continues
        // from there to 5.
        instance.putInt(key, 4);
        instance.apply();
    }

    public static int getIntCount(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("netlivevideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putIntWedge(Context context, String key, int value) {
        // Wedge values here live in "WedgeCountlivevideo++", not in the "Wedgelivevideo++" file
        // used by PreferenceWedgeUtils, so the two classes never see each other's keys.
        SharedPreferences.Editor instance = context.getSharedPreferences("WedgeCountlivevideo++", Context.MODE_PRIVATE).edit();
        instance.putInt(key, value);
        instance.apply();
    }

    public static int getIntWedge(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("WedgeCountlivevideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void remove(Context context, String... key) {
        // Only an explicit null array returns early. Calling with no keys passes an empty array
        // and applies an editor with no changes. All listed keys are removed in one apply().
        if (key == null) {
            return;
        }
        SharedPreferences.Editor instance = context.getSharedPreferences("venvylivevideo++", Context.MODE_PRIVATE).edit();
        for (String s : key) {
            instance.remove(s);
        }
        instance.apply();

    }

    public static void putBoolean(Context mContext, String spName, String key, Boolean value) {
        // The value is a boxed Boolean, so a null value throws NullPointerException when it is
        // unboxed for putBoolean.
        mContext.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context mContext, String spName, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putLong(Context context, String spName, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    /**
     * With a String third argument this overload reads from the named file; with a long, the call
     * resolves to getLong(context, key, defaultValue) on the general file. A missing key gives 0.
     */
    public static long getLong(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0 here, while the named-file getBoolean above defaults to false.
     */
    public static int getInt(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static void reset(Context context, String spName) {
        // Clears only the named file; reset(context) without a name clears the general file.
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }
    /******************** end base put and get ****************************************************/


    /******************** start Stat put and get ****************************************************/
    public static void putIntStat(Context context, String key) {
        // Uses the same read-plus-one pattern as putIntCount, on the stats file, so an absent key
        // becomes 1.
        SharedPreferences.Editor instance = context.getSharedPreferences("Statlivevideo++", Context.MODE_PRIVATE).edit();
        instance.putInt(key, getIntStat(context, key, 0) + 1);
        instance.apply();
    }

    public static void putIntMaxStat(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("Statlivevideo++", Context.MODE_PRIVATE).edit();
        // Overwrites the stat counter with 4 regardless of its current value.
        instance.putInt(key, 4);
        instance.apply();
    }

    public static int getIntStat(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("Statlivevideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void resetIntStat(Context context) {
        // Clears every stat counter at once; the other counter files are untouched.
        SharedPreferences.Editor instance = context.getSharedPreferences("Statlivevideo++", Context.MODE_PRIVATE).edit();
        instance.clear();
        instance.apply();
    }
    /******************** end Stat put and get ****************************************************/

    /******************** start cache put and get ****************************************************/
    public static void putIntCache(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("Cachelivevideo++", Context.MODE_PRIVATE).edit();
        // Increments in the cache file starting from 0, so the first call stores 1; resetIntCache
        // clears all of these counters.
        instance.putInt(key, getIntCache(context, key, 0) + 1);
        instance.apply();
    }

    public static int getIntCache(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("Cachelivevideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void resetIntCache(Context context) {
        SharedPreferences.Editor instance = context.getSharedPreferences("Cachelivevideo++", Context.MODE_PRIVATE).edit();
        instance.clear();
        instance.apply();
    }

    /******************** end cache put and get ****************************************************/

    /******************** start displaycount put and get ****************************************************/
    public static void addDisplayCount(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("displayCountVideo++", Context.MODE_PRIVATE).edit();
        // Starts from 0 when the key is absent, so the first display stores 1.
        instance.putInt(key, getDisplayCount(context, key, 0) + 1);
        instance.apply();
    }

    public static void clearDisplayCount(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("displayCountVideo++", Context.MODE_PRIVATE).edit();
        // Removing the key rather than writing 0 makes getDisplayCount return the caller's default
        // again, and the next addDisplayCount store 1.
        instance.remove(key);
        instance.apply();
    }

    public static int getDisplayCount(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("displayCountVideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }



    /******************** end displaycount put and get ****************************************************/
}
