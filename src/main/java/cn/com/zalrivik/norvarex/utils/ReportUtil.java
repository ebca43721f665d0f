package cn.com.zalrivik.norvarex.utils;

import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

/**
 * Sends a manual report (always on) tagged with the reporting object's class.
 */
public class ReportUtil {

    public static void reportManual(Object reporter, String msg) {
        // Reports are dropped silently until the presenter's platform and its manual report are
        // set.
        if (LocationPresenter.mPlatFrom == null || LocationPresenter.mPlatFrom.getManualReport() == null) {
            return;
        }
        // A null reporter is tagged with ReportUtil's own class.
        LocationPresenter.mPlatFrom.getManualReport().report(reporter != null ? reporter.getClass().getName() : ReportUtil.class.getName(), msg);
    }
}
