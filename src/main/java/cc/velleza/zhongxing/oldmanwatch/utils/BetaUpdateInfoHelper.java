/*
 * Copies localized texts from the app's string resources into the static text fields of the Bugly
 * Beta upgrade module: the checking and up-to-date toasts, download notifications, the network
 * tips prompt and the upgrade dialog labels and buttons. The strings are read through the given
 * context, so its current locale decides which translation is copied.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;

import cc.velleza.zhongxing.oldmanwatch.R;

import com.tencent.bugly.beta.Beta;

/**
 * @Description: 本地化Beta设置
 * 		<p/>
 * 		Update Information Setting
 *      版本更新提示设置
 */

public class BetaUpdateInfoHelper {

    /**
     * Because the Beta fields are static, each call overwrites the values for the whole process,
     * and only texts Beta shows after this runs are affected; a later call, for example after a
     * locale change, replaces them.
     */
    public static void initLocalUpdateInfo(Context context) {
        Beta.strToastCheckingUpgrade = context.getString(R.string.strToastCheckingUpgrade);
        Beta.strToastYourAreTheLatestVersion = context.getString(R.string.strToastYourAreTheLatestVersion);
        Beta.strToastCheckingUpgrade = context.getString(R.string.strToastCheckingUpgrade);
        Beta.strNotificationDownloading = context.getString(R.string.strNotificationDownloading);
        Beta.strNotificationClickToView = context.getString(R.string.strNotificationClickToView);
        Beta.strNotificationClickToInstall = context.getString(R.string.strNotificationClickToInstall);
        Beta.strNotificationClickToRetry = context.getString(R.string.strNotificationClickToRetry);
        Beta.strNotificationClickToContinue = context.getString(R.string.strNotificationClickToContinue);
        Beta.strNotificationDownloadSucc = context.getString(R.string.strNotificationDownloadSucc);
        Beta.strNotificationDownloadError = context.getString(R.string.strNotificationDownloadError);
        Beta.strNotificationHaveNewVersion = context.getString(R.string.strNotificationHaveNewVersion);
        Beta.strNetworkTipsMessage = context.getString(R.string.strNetworkTipsMessage);
        Beta.strNetworkTipsTitle = context.getString(R.string.strNetworkTipsTitle);
        Beta.strNetworkTipsConfirmBtn = context.getString(R.string.strNetworkTipsConfirmBtn);
        Beta.strNetworkTipsCancelBtn = context.getString(R.string.strNetworkTipsCancelBtn);
        Beta.strUpgradeDialogVersionLabel = context.getString(R.string.strUpgradeDialogVersionLabel);
        Beta.strUpgradeDialogFileSizeLabel = context.getString(R.string.strUpgradeDialogFileSizeLabel);
        Beta.strUpgradeDialogUpdateTimeLabel = context.getString(R.string.strUpgradeDialogUpdateTimeLabel);
        Beta.strUpgradeDialogFeatureLabel = context.getString(R.string.strUpgradeDialogFeatureLabel);
        Beta.strUpgradeDialogUpgradeBtn = context.getString(R.string.strUpgradeDialogUpgradeBtn);
        Beta.strUpgradeDialogInstallBtn = context.getString(R.string.strUpgradeDialogInstallBtn);
        Beta.strUpgradeDialogRetryBtn = context.getString(R.string.strUpgradeDialogRetryBtn);
        Beta.strUpgradeDialogContinueBtn = context.getString(R.string.strUpgradeDialogContinueBtn);
        Beta.strUpgradeDialogCancelBtn = context.getString(R.string.strUpgradeDialogCancelBtn);

    }
}
