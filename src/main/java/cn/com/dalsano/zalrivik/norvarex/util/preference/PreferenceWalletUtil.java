package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存钱包数据
 */
public class PreferenceWalletUtil {

    /**
     * All promo codes share the "NorvarexLiveWallet" file, keyed by the caller. A second save with
     * the same key overwrites the first.
     */
    public static void savePromoCode(Context context, String key, String value) {
        SharedPreferences.Editor instance = context.getSharedPreferences("NorvarexLiveWallet", Context.MODE_PRIVATE).edit();
        instance.putString(key, value);
        instance.apply();
    }

    public static boolean hasPromoCode(Context context, String key) {
        return context.getSharedPreferences("NorvarexLiveWallet", Context.MODE_PRIVATE).contains(key);
    }

    public static String getPromoCode(Context context, String key) {
        // Returns "" when absent. Use hasPromoCode to tell a missing code from an empty stored
        // one.
        return context.getSharedPreferences("NorvarexLiveWallet", Context.MODE_PRIVATE).getString(key,"");
    }
}
