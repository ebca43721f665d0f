/*
 * Static entry points: one passes a log tag to NorvarexLog, and another clears cached wedge data
 * by deleting the wedge directory and then clearing the wedge preferences, both through the given
 * context.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.utils;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.util.file.WedgeFileUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceWedgeUtils;
import cn.com.norvarex.common.utils.NorvarexLog;

public class NorvarexLiveTools {
    public static void setLogTag(String logTag) {
        NorvarexLog.setTag(logTag);
    }

    //清除热点缓存数据
    public static void cleanWedgeCache(Context context) {
        WedgeFileUtil.deleteWedgeDir(context);
        PreferenceWedgeUtils.clearWedge(context);

    }

    public static void writeDebugLogs(boolean dubug) {
    }


}
