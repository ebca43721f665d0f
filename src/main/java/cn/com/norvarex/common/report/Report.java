/*
 * Formats report lines for one business id and writes them to the SDK log through NorvarexLog,
 * gated by a flag that setReportAble can flip from any thread.
 */
package cn.com.norvarex.common.report;

import android.util.Log;

import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * Error and event reporting of one business (see Platform). Nothing is reported until
 * setReportAble(true); a manual report (Platform.getManualReport()) is always on.
 */
public class Report {

    public enum ReportLevel {
        i, w, e
    }

    private final String mBuId;
    /**
     * Volatile so that a flag change on one thread is seen by report calls on other threads.
     */
    private volatile boolean mReportAble;

    public Report(String buId, boolean reportAble) {
        mBuId = buId;
        mReportAble = reportAble;
    }

    public void setReportAble(boolean reportAble) {
        mReportAble = reportAble;
    }

    public void report(ReportLevel level, String tag, String msg) {
        if (!mReportAble) {
            return;
        }
        // e maps to ERROR, w to WARN and i to INFO; for example, buId "42", level w and tag "net"
        // give a WARN line "[42] net: timeout".
        int priority = level == ReportLevel.e ? Log.ERROR : level == ReportLevel.w ? Log.WARN : Log.INFO;
        NorvarexLog.println(priority, "[" + mBuId + "] " + tag + ": " + msg);
    }

    public void report(String tag, String msg) {
        report(ReportLevel.i, tag, msg);
    }

    public void report(String tag, Exception e) {
        report(ReportLevel.e, tag, Log.getStackTraceString(e));
    }

    public void report(Exception e) {
        report(ReportLevel.e, "", Log.getStackTraceString(e));
    }
}
