/*
 * Opens an apk download URL with ACTION_VIEW, so whichever installed app handles the URI, such as
 * a browser, does the download.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * des:下载apk
 */
public class DownLoadApkUtil {

    public static void downLoadApk(Context context, String downLoadUrl) {
        // A null or empty URL is only logged, and no activity starts.
        if (TextUtils.isEmpty(downLoadUrl)) {
            NorvarexLog.e("下载链接缺失");
            return;
        }
        Uri uri = Uri.parse(downLoadUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Exceptions from startActivity go to the caller; AppUtil.startApk catches them.
        context.startActivity(it);
    }
}
