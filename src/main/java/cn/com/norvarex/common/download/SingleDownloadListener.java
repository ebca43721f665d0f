package cn.com.norvarex.common.download;

/**
 * Hears how one download goes, on the UI thread. Nothing is heard while isFinishing() is true.
 */
public interface SingleDownloadListener<T, R> {

    /**
     * Asked on the UI thread before each callback; true drops that callback.
     */
    boolean isFinishing();

    void onTaskStart(T task);

    /**
     * progress: percent done.
     */
    void onTaskProgress(T task, int progress);

    void onTaskSuccess(T task, R result);

    void onTaskFailed(T task, Throwable reason);
}
