package cn.com.zalrivik.norvarex.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;

/**
 * Records a framework file as installed: its url ends "name_version.json", so the version now in
 * the cache is kept under the name in "video++_os_download".
 */
public class DownloadSuccessHelper {

    public static void downloadSuccess(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url) || !url.endsWith(".json")) {
            return;
        }
        // Example: ".../player_3.json" gives name "player_3". With no "/", lastIndexOf returns -1
        // and the name starts at index 0.
        String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".json"));
        int index = name.lastIndexOf("_");
        // No "_" (-1) or a leading "_" (0) saves nothing. With several underscores the split is at
        // the last one: "a_b_2" gives key "a_b", version "2".
        if (index <= 0) {
            return;
        }
        NorvarexPreferenceHelper.putString(context, "video++_os_download", name.substring(0, index), name.substring(index + 1));
    }
}
