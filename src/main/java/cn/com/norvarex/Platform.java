package cn.com.norvarex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.com.norvarex.common.download.DownloadTask;
import cn.com.norvarex.common.download.DownloadTaskRunner;
import cn.com.norvarex.common.download.TaskListener;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.image.IImageLoader;
import cn.com.norvarex.common.image.ImageLoaderFactory;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexFileUtil;

/**
 * The SDK's context for one business (PlatformInfo.getBuId()): its reports, its shared request
 * connection and its preloading of pictures and media.
 */
public class Platform {

    private final PlatformInfo mPlatformInfo;
    private final Report mReport;
    private final Report mManualReport;
    private IRequestConnect mRequestConnect;
    private DownloadTaskRunner mMediaRunner;

    public Platform(PlatformInfo platformInfo) {
        mPlatformInfo = platformInfo;
        // A null platformInfo still gets both reports, with a null buId, and a null context, so
        // both preloads do nothing.
        String buId = platformInfo != null ? platformInfo.getBuId() : null;
        mReport = new Report(buId, false);
        mManualReport = new Report(buId, true);
    }

    public PlatformInfo getPlatformInfo() {
        return mPlatformInfo;
    }

    public Context getContext() {
        return mPlatformInfo != null ? mPlatformInfo.getApplicationContext() : null;
    }

    /**
     * Error reports; off until setReportAble(true).
     */
    public Report getReport() {
        return mReport;
    }

    /**
     * Reports the SDK makes on purpose (request urls and the like); always on.
     */
    public Report getManualReport() {
        return mManualReport;
    }

    /**
     * Created on first use and shared by all callers. It is kept after stopBackgroundThread, which
     * only aborts its requests, so later calls return the same connection.
     */
    public synchronized IRequestConnect getRequestConnect() {
        if (mRequestConnect == null) {
            mRequestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, this);
        }
        return mRequestConnect;
    }

    /**
     * Fetches the pictures into the image loader's cache.
     */
    public void preloadImage(String[] urls) {
        Context context = getContext();
        if (urls == null || context == null) {
            return;
        }
        IImageLoader loader = ImageLoaderFactory.getImageLoader(context);
        loader.setReport(mReport);
        for (String url : urls) {
            // Null and empty urls are skipped; an empty array starts nothing.
            if (url != null && url.length() > 0) {
                loader.downloadImage(url);
            }
        }
    }

    /**
     * Fetches each media file to the cache as "media/" + url.hashCode(), skipping files already
     * there; listener (may be null) hears each file and the batch.
     */
    public synchronized void preloadMedia(String[] urls, TaskListener<DownloadTask, Boolean> listener) {
        Context context = getContext();
        if (urls == null || context == null) {
            return;
        }
        List<DownloadTask> tasks = new ArrayList<>();
        // Equal urls map to the same file. A repeated url is fetched once and is later found in
        // place, e.g. a url whose hashCode is -1234 goes to <cache>/media/-1234.
        String folder = NorvarexFileUtil.getCachePath(context) + "/media/";
        for (String url : urls) {
            if (url != null && url.length() > 0) {
                tasks.add(new DownloadTask(context, url, folder + url.hashCode()));
            }
        }
        // One runner per platform so stopBackgroundThread can cancel every batch. A new runner is
        // made after a stop, since a cancelled runner starts no download.
        if (mMediaRunner == null) {
            mMediaRunner = new DownloadTaskRunner(this);
        }
        // Returns at once; the batch runs on a background thread.
        mMediaRunner.startTasks(tasks, listener);
    }

    /**
     * Stops the platform's requests and media downloads still running.
     */
    public synchronized void stopBackgroundThread() {
        if (mMediaRunner != null) {
            mMediaRunner.cancel();
            // Dropped after cancel so the next preloadMedia gets a fresh runner.
            mMediaRunner = null;
        }
        if (mRequestConnect != null) {
            mRequestConnect.abortAll();
        }
    }

    public void onDestroy() {
        stopBackgroundThread();
    }
}
