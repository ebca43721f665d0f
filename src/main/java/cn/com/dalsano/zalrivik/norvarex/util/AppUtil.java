/*
 * Sends the user to an advertised app. If the package is installed, jumpUrl opens with
 * ACTION_VIEW; if not, the apk URL goes to DownLoadApkUtil. Either way, a track event of the
 * matching action is sent after the activity is started.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * des:App相关工具类
 */
public class AppUtil {

    /**
     * Any exception on either path is logged and swallowed, for example Uri.parse on a null
     * jumpUrl or no activity able to handle the URI. Because sendTrack comes after startActivity,
     * a failed launch sends no track event.
     */
    public static void startApk(Context context, String packageName, String apkUrl, String jumpUrl, String type, String trackId) {
        try {
            if (isAppInstalled(context, packageName)) {
                Uri uri = Uri.parse(jumpUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                NorvarexUserTrackUtil.sendTrack(NorvarexUserTrackUtil.ACTION.INTENT, type, trackId);
            } else {
                NorvarexLog.e("下载链接==" + apkUrl);
                DownLoadApkUtil.downLoadApk(context, apkUrl);
                NorvarexUserTrackUtil.sendTrack(NorvarexUserTrackUtil.ACTION.DOWNLOAD, type, trackId);
            }
        } catch (Exception e) {
            NorvarexLog.e("跳转失败");
            e.printStackTrace();
        }
    }


    /**
     * 判断应用是否安装
     *
     * @param context     上下文对象
     * @param packageName 应用包名
     * @return true:应用已安装, false:应用未安装
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // With flags 0, getPackageInfo throws NameNotFoundException when the package is
            // absent. The method therefore returns true exactly when the lookup succeeds.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
