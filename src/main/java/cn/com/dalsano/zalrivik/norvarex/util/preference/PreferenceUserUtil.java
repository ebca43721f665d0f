/*
 * Persists the viewer's login id and name, plus the anchor's id, token and anchor flag, using the
 * key names held in the constants at the end of the class. Login id and name are saved by separate
 * calls, getUserInfo reads both back as an array, and saveLogoutStatus removes both together.
 * Anchor data is written and read as one NorvarexAnchorUser.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.NorvarexAnchorUser;

/**
 * All user and anchor fields share the "NorvarexLiveUser++" file. Logout clears only the viewer id
 * and name, never the anchor fields.
 */
public class PreferenceUserUtil {
    public static void saveLoginStatus(Context context, String uid) {
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE).edit();
        instance.putString(USER_ID, uid);
        instance.apply();

    }

    public static void saveAnchorInfo(Context mContext, NorvarexAnchorUser norvarexAnchorUser) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE).edit();
        // All three anchor fields go through one editor and one apply(), so they are stored
        // together.
        edit.putString(ANCHOR_USER_ID, norvarexAnchorUser.getUserId());
        edit.putString(ANCHOR_USER_TOKEN, norvarexAnchorUser.getToken());
        edit.putBoolean(ANCHOR_USER_FLAG, norvarexAnchorUser.isAnchor());
        edit.apply();
    }

    /**
     * A NorvarexAnchorUser is always returned, never null. With nothing saved it holds an empty id
     * and token and the flag false, so callers must check the id to tell it apart from a real
     * anchor.
     */
    public static NorvarexAnchorUser getAnchorUser(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE);
        String anchorId = sharedPreferences.getString(ANCHOR_USER_ID, "");
        String anchorToken = sharedPreferences.getString(ANCHOR_USER_TOKEN, "");
        boolean anchorFlag = sharedPreferences.getBoolean(ANCHOR_USER_FLAG, false);
        return new NorvarexAnchorUser(anchorId, anchorFlag, anchorToken);
    }

    public static String[] getUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE);
        // Index 0 is the user id and index 1 the user name; either is an empty string when it was
        // never saved or after logout.
        return new String[]{preferences.getString(USER_ID, ""), preferences.getString(USER_NAME, "")};
    }

    public static boolean isLogin(Context context, String key) {
        // True when the given key exists in the user file with any value, so passing USER_ID
        // checks for a saved login id.
        return context.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE).contains(key);
    }

    public static void saveUserName(Context context, String userName) {
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE).edit();
        instance.putString(USER_NAME, userName);
        instance.apply();
    }

    public static void saveLogoutStatus(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveUser++", Context.MODE_PRIVATE).edit();
        // Both removals share one apply(), so the id and the name disappear together.
        instance.remove(USER_ID);
        instance.remove(USER_NAME);
        instance.apply();
    }

    /**
     * These strings are the stored key names; renaming one orphans any value already saved under
     * the old spelling.
     */
    public static final String USER_ID = "NorvarexLiveUerId";
    public static final String USER_NAME = "NorvarexLiveUerName";

    public static final String ANCHOR_USER_ID = "NorvarexAnchroUserId";
    public static final String ANCHOR_USER_TOKEN = "NorvarexAnchroUserToken";
    public static final String ANCHOR_USER_FLAG = "NorvarexAnchroUserFlag";
}
