/*
 * Stores and reads boolean flags in the venvylivevideo++ preferences file, which is separate from
 * the files used by the other preference helpers.
 */
package cn.com.dalsano.zalrivik.norvarex.util.mangguo;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencePraiseUtil {
    private static final String SP_NAME = "venvylivevideo++";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // defValue is returned for a key that was never written.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

}
