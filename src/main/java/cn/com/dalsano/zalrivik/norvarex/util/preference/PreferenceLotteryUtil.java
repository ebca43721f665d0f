/*
 * Records lottery ids as keys in SharedPreferences, storing each key as its own value so that only
 * presence matters. put, has and clear work on the joined records, and close, isClose and
 * clearCloseData work on the ended records. Writes use apply(), so they are queued for disk but
 * reads in the same process see them at once.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * Two separate files hold the lottery state. "NorvarexLiveLottery" marks a lottery as joined, and
 * "NorvarexLiveCloseLottery" marks it as ended. Clearing one never touches the other.
 */
public class PreferenceLotteryUtil {

    public static void putLottery(Context context, String key) {
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveLottery", Context.MODE_PRIVATE).edit();
        instance.putString(key, key);
        instance.apply();
    }

    public static boolean hasLottery(Context context, String key) {
        return context.getSharedPreferences("NorvarexLiveLottery", Context.MODE_PRIVATE).contains(key);
    }

    public static boolean hasNotLottery(Context context, String key) {
        // Plain negation of hasLottery, so an id that was never saved counts as not joined.
        return !hasLottery(context, key);
    }

    /**
     * 删除抽奖记录
     */
    public static void clearLottery(Context context, String key) {
        // Failures while removing are logged and swallowed, so callers get no signal that the
        // record remained.
        try {
            SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveLottery", Context.MODE_PRIVATE).edit();
            instance.remove(key);
            instance.apply();
        } catch (Exception e) {
            NorvarexLog.e("删除抽奖记录出错");
        }

    }

    //抽奖结束记录
    public static void closeLottery(Context context, String key) {
        // Marking a lottery ended leaves any joined record in place; a caller that wants both gone
        // must also call clearLottery.
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveCloseLottery", Context.MODE_PRIVATE).edit();
        instance.putString(key, key);
        instance.apply();
    }

    // 判断抽奖是否已经结束
    public static boolean isCloseLottery(Context context, String key) {
        // Any exception while reading is reported as not ended.
        try {
            return context.getSharedPreferences("NorvarexLiveCloseLottery", Context.MODE_PRIVATE).contains(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除抽奖结束记录
     */
    public static void clearCloseData(Context context, String key) {
        try {
            SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveCloseLottery", Context.MODE_PRIVATE).edit();
            instance.remove(key);
            instance.apply();
        } catch (Exception e) {
            NorvarexLog.e("删除抽奖记录出错");
        }

    }

    /**
     * 删除全部
     */
    public static void clearCloseData(Context context) {
        // Clears every ended record at once and leaves joined records alone.
        try {
            SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveCloseLottery", Context.MODE_PRIVATE).edit();
            instance.clear();
            instance.apply();
        } catch (Exception e) {
            NorvarexLog.e("删除抽奖记录出错");
        }

    }


}
