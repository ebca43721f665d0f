/*
 * Holds one request's method, url, headers and parameters as string maps, along with the priority,
 * retry count and report that a connection uses when it runs the request.
 */
package cn.com.norvarex.common.http.base;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.report.Report;

/**
 * One HTTP request: method, url, headers and parameters, with how it is to be run.
 */
public class Request {

    public final String method;
    public String url;
    /**
     * Insertion order is kept, so headers and params are sent in the order they were given.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    private Priority mPriority = Priority.LOW;
    private int mRetryCount;
    private Report mReport;

    protected Request(String method, String url, Map<String, ?> headers, Map<String, ?> params) {
        this.method = method;
        this.url = url;
        copy(headers, this.headers);
        copy(params, this.params);
    }

    /**
     * Skips entries with a null key or value and stores the rest via String.valueOf, so 5 becomes
     * "5"; a null map adds nothing.
     */
    private static void copy(Map<String, ?> from, Map<String, String> to) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : from.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                to.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Failures of this request are reported there.
     */
    public void needReport(Report report) {
        mReport = report;
    }

    public Report getReport() {
        return mReport;
    }

    public void setPriority(Priority priority) {
        // Null falls back to LOW, which is also the default.
        mPriority = priority == null ? Priority.LOW : priority;
    }

    public Priority getPriority() {
        return mPriority;
    }

    /**
     * How many times a request that got no reply is sent again.
     */
    public void setRetryCount(int retryCount) {
        // Negative counts become 0, which means one send and no retry.
        mRetryCount = Math.max(0, retryCount);
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    @Override
    public String toString() {
        return method + " " + url + (params.isEmpty() ? "" : " " + params);
    }
}
