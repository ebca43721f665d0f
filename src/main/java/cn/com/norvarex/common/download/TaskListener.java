package cn.com.norvarex.common.download;

import java.util.List;

/**
 * Hears each download of a batch, then the whole batch once every download has ended.
 */
public interface TaskListener<T, R> extends SingleDownloadListener<T, R> {

    /**
     * Not heard if the batch is cancelled. Otherwise each task is in exactly one of the two lists.
     */
    void onTasksComplete(List<T> successTasks, List<T> failedTasks);
}
