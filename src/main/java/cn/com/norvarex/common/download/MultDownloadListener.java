/*
 * Logs each download's success at info level, and its failure with the reason at error level,
 * under the "download" tag; subclasses supply isFinishing, onTaskStart, onTaskProgress and
 * onTasksComplete.
 */
package cn.com.norvarex.common.download;

import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * Base of batch listeners; logs each download's end.
 */
public abstract class MultDownloadListener<T, R> implements TaskListener<T, R> {

    @Override
    public void onTaskSuccess(T task, R result) {
        NorvarexLog.i("download", "done " + task);
    }

    @Override
    public void onTaskFailed(T task, Throwable reason) {
        NorvarexLog.e("download", "failed " + task + ": " + reason);
    }
}
