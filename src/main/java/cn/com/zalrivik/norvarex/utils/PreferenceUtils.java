/*
 * Wraps SharedPreferences files opened in private mode. Fixed files hold the identity and a
 * useHttp flag, vote states and counts, vote-net states, and loop flags, while the ad and loop
 * counter methods write to a file named by the caller. Every write uses apply, so it is visible in
 * memory at once and reaches disk asynchronously. The reset methods clear a whole file, and the
 * remove methods drop a single key.
 */
package cn.com.zalrivik.norvarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The overlay's small stored state: device identity, vote states and counts, per-ad show counts
 * and times, and which tracking of a looping element was already sent.
 */
public class PreferenceUtils {

    /**
     * Changing one of these file names leaves the values already stored under the old name unread.
     */
    private static final String FILE_CONFIG = "videoos_config";
    private static final String FILE_VOTE = "videoos_vote";
    private static final String FILE_VOTE_NET = "videoos_vote_net";
    private static final String FILE_LOOP = "videoos_loop";
    private static final String KEY_IDENTITY = "identity";
    private static final String KEY_USE_HTTP = "useHttp";

    /**
     * Looks the file up by name on each call; the platform keeps one SharedPreferences instance
     * per name, so repeated calls share it.
     */
    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getStringIdentity(Context context, String defValue) {
        return sp(context, FILE_CONFIG).getString(KEY_IDENTITY, defValue);
    }

    public static void putStringIdentity(Context context, String identity) {
        sp(context, FILE_CONFIG).edit().putString(KEY_IDENTITY, identity).apply();
    }

    /**
     * Despite the generic name, this pair only ever reads and writes KEY_USE_HTTP in the config
     * file.
     */
    public static boolean getBoolean(Context context, boolean defValue) {
        return sp(context, FILE_CONFIG).getBoolean(KEY_USE_HTTP, defValue);
    }

    public static void putBoolean(Context context, boolean value) {
        sp(context, FILE_CONFIG).edit().putBoolean(KEY_USE_HTTP, value).apply();
    }

    public static boolean isVoteState(Context context, String key) {
        return sp(context, FILE_VOTE).getBoolean(key, false);
    }

    public static void putVoteState(Context context, String key, boolean voted) {
        sp(context, FILE_VOTE).edit().putBoolean(key, voted).apply();
    }

    /**
     * Counts share the vote file with the vote states under key + "_count", so "a1" keeps its
     * state in "a1" and its count in "a1_count".
     */
    public static long getVoteLong(Context context, String key, long defValue) {
        return sp(context, FILE_VOTE).getLong(key + "_count", defValue);
    }

    public static void putVote(Context context, String key, Long count) {
        // A null count is stored as 0 rather than failing on unboxing.
        sp(context, FILE_VOTE).edit().putLong(key + "_count", count == null ? 0 : count).apply();
    }

    public static boolean isVoteNetState(Context context, String key) {
        return sp(context, FILE_VOTE_NET).getBoolean(key, false);
    }

    public static void putVoteNetState(Context context, String key, boolean state) {
        sp(context, FILE_VOTE_NET).edit().putBoolean(key, state).apply();
    }

    /**
     * Clears every vote-net key, so isVoteNetState answers false for all of them until each is set
     * again.
     */
    public static void resetVoteNetState(Context context) {
        sp(context, FILE_VOTE_NET).edit().clear().apply();
    }

    /**
     * Whether the tracking of this looping element was already sent; the first call records it
     * and answers false.
     */
    public static boolean isLoopStat(Context context, String key) {
        SharedPreferences preferences = sp(context, FILE_LOOP);
        if (preferences.getBoolean(key, false)) {
            return true;
        }
        // Recording the key here makes later calls for the same key answer true until
        // resetLoopState clears the file.
        preferences.edit().putBoolean(key, true).apply();
        return false;
    }

    public static void resetLoopState(Context context) {
        sp(context, FILE_LOOP).edit().clear().apply();
    }

    /**
     * The file name comes from the caller, so different names keep separate counters; a missing
     * key reads as 0.
     */
    public static int getLoopCountStat(Context context, String fileName, String key) {
        return sp(context, fileName).getInt(key, 0);
    }

    public static void putLoopCountStat(Context context, String fileName, String key, int count) {
        sp(context, fileName).edit().putInt(key, count).apply();
    }

    /**
     * Clears the whole named file, not a single key.
     */
    public static void reseLoopCountState(Context context, String fileName) {
        sp(context, fileName).edit().clear().apply();
    }

    public static int getAdsCountStat(Context context, String fileName, String key) {
        return sp(context, fileName).getInt(key, 0);
    }

    public static void putAdsCountStat(Context context, String fileName, String key, int count) {
        sp(context, fileName).edit().putInt(key, count).apply();
    }

    /**
     * Removes only this key, so later reads fall back to 0.
     */
    public static void removeAdsCountStat(Context context, String fileName, String key) {
        sp(context, fileName).edit().remove(key).apply();
    }

    /**
     * A time that was never stored reads as 0L.
     */
    public static long getAdsUnixStat(Context context, String fileName, String key) {
        return sp(context, fileName).getLong(key, 0L);
    }

    public static void putAdsUnixStat(Context context, String fileName, String key, long unix) {
        sp(context, fileName).edit().putLong(key, unix).apply();
    }

    public static void removeAdsUnixStat(Context context, String fileName, String key) {
        sp(context, fileName).edit().remove(key).apply();
    }
}
