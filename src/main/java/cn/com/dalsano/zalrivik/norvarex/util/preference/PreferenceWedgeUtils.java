/*
 * Stores integer wedge values by key in the "Wedgelivevideo++" file, with single writes, batch
 * removal and a full clear. The file is separate from "WedgeCountlivevideo++", which
 * PreferenceUtils uses for its own wedge helpers, so values do not cross between the two.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存wedge数据使用此类
 * <p/>
 */
public class PreferenceWedgeUtils {

    /************************* start Wedge put and get **********************************************/
    public static int getIntWedgeCount(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putIntWedgeCount(Context context, String key, int value) {
        SharedPreferences.Editor instance = context.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE).edit();
        instance.putInt(key, value);
        instance.apply();
    }


    public static void removeWedge(Context context, String... key) {
        // Only an explicit null array returns early. All given keys are removed in one apply(),
        // and passing no keys changes nothing.
        if (key == null) {
            return;
        }
        SharedPreferences.Editor instance = context.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE).edit();
        for (String s : key) {
            instance.remove(s);
        }
        instance.apply();

    }

    public static void clearWedge(Context context) {
        // Empties the whole wedge file, every key included.
        SharedPreferences.Editor instance = context.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE).edit();
        instance.clear();
        instance.apply();
    }
    /************************* end Wedge put and get **********************************************/
}
