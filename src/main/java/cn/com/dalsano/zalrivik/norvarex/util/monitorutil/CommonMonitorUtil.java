/*
 * Fires ad tracking requests for a list of Monitor entries: exposureMonitor sends each entry's
 * exposure URL and clickMonitor sends each entry's click URL. Both pass the URL to
 * SendMonitorUtil.sendMonitor along with the entry's isNeedAdmaster flag, which decides whether
 * device identifiers are appended. The two methods share the same loop and error handling and
 * differ only in the URL getter they call.
 */
package cn.com.dalsano.zalrivik.norvarex.util.monitorutil;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.List;

/**
 * 上报广告
 */

public class CommonMonitorUtil {
    // 曝光监控
    public static void exposureMonitor(Context context, List<Monitor> monitorsList) {
        // A null or empty list sends nothing and only logs. Any exception inside the loop, such as
        // one from a null element, stops the remaining sends, while entries before it have already
        // been passed on.
        if (null != monitorsList && !monitorsList.isEmpty()) {
            try {
                int size = monitorsList.size();
                for (int i = 0; i < size; i++) {
                    Monitor monitor = monitorsList.get(i);
                    boolean isNeedSecondary = monitor.isNeedAdmaster();
                    String url = monitor.getExposureMontiorUrl();
                    SendMonitorUtil.sendMonitor(context, url, isNeedSecondary);
                }
            } catch (Exception e) {
                // Failures go to the platform reporter held by LiveOsManager.sLivePlatform rather
                // than being rethrown, so the caller never sees them.
                LiveOsManager.sLivePlatform.getReport().report("MonitorUtil", e);
            }
        } else {
            NorvarexLog.i("曝光监测链接为null");
        }
    }

    // 点击监控
    public static void clickMonitor(Context context, List<Monitor> monitorsList) {
        if (null != monitorsList && !monitorsList.isEmpty()) {
            try {
                int size = monitorsList.size();
                for (int i = 0; i < size; i++) {
                    Monitor monitor = monitorsList.get(i);
                    boolean isNeedSecondary = monitor.isNeedAdmaster();
                    String url = monitor.getClickMonitorUrl();
                    SendMonitorUtil.sendMonitor(context, url, isNeedSecondary);
                }
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report("MonitorUtil", e);
            }
        } else {
            NorvarexLog.i("点击监测链接为null");
        }
    }
}
