/*
 * Remembers per-id voting state in three SharedPreferences files: one flag file for votes, a
 * separate flag file for the panda votes, and a string file holding what a vote displayed. Writes
 * use apply, which updates memory at once and disk later. Reads default to false or to an empty
 * string.
 */
package cn.com.dalsano.zalrivik.norvarex.util.mangguo;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceMgVoteUtil {
    private static final String SP_NAME = "NorvarexVideoMgVote++";
    private static final String SP_NAME_ITEM = "NorvarexVideoMgVoteItem++";

    public static void voted(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only true is ever stored, so a missing key means not voted.
        editor.putBoolean(id, true);
        editor.apply();
    }

    public static boolean isVoted(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(id, false);
    }


    private static final String PANDA_SP_NAME = "NorvarexLivePandaVote++";

    public static boolean isPandaVoted(Context context, String id) {

        // Any failure while reading preferences is reported as not voted.
        try {
            SharedPreferences sp = context.getSharedPreferences(PANDA_SP_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(id, false);
        } catch (Exception e) {
            return false;
        }
    }


    public static void pandaVoted(Context context, String id) {
        try {
            // Failures are swallowed here, so the flag can silently remain unset.
            SharedPreferences sp = context.getSharedPreferences(PANDA_SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(id, true);
            editor.apply();
        } catch (Exception e) {
        }

    }

    //收到投票展示内容
    public static void saveVotedItem(Context context, String id, String show) {
        // A later save for the same id replaces the earlier text.
        context.getSharedPreferences(SP_NAME_ITEM, Context.MODE_PRIVATE).edit().putString(id,show).apply();
    }
    //获取投票内容
    public static String getVotedItem(Context context,String id){
        return context.getSharedPreferences(SP_NAME_ITEM,Context.MODE_PRIVATE).getString(id,"");
    }
}
