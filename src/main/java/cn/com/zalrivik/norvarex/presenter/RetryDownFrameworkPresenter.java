/*
 * Downloads a file into the cache directory and counts failures across attempts. connect(data,
 * requestId) treats data as the download source. Each failure before the fifth tells the error
 * listener the requestId, and the fifth and later failures send a warning report instead. A
 * successful download resets the counter and, when a time node was given, passes that node to the
 * success listener.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.download.DownloadTask;
import cn.com.norvarex.common.download.DownloadTaskRunner;
import cn.com.norvarex.common.download.SingleDownloadListener;
import cn.com.norvarex.common.report.Report;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.LoadErrorListener;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.FileUtil;

public class RetryDownFrameworkPresenter extends NetworkPresenter {
    private LoadSuccessListener<Object> mListener;
    private LoadErrorListener<String> mErrorListener;
    private Platform mPlatform = null;
    /**
     * Counts failures for this instance across all its downloads, and is reset only on success.
     */
    private int retryCount = 0;
    private TimeNode mTimeNode;


    public RetryDownFrameworkPresenter(Context context, ILocationModel locationModel, TimeNode timeNode) {
        super(context, locationModel);
        mPlatform = LocationPresenter.mPlatFrom;
        this.mTimeNode = timeNode;
    }

    public RetryDownFrameworkPresenter(Context context, Platform platform){
        super(context,platform);
        // No time node is set here, so onTaskSuccess never calls the success listener for
        // instances built this way.
        this.mPlatform = platform;
    }

    @Override
    public void connect(String data, final String requestId) {
        super.connect(data, requestId);
        downFramework(data, requestId);
    }

    private void downFramework(String data, final String requestId) {
        final String path = FileUtil.getCachePath(mContext);
        DownloadTask downloadTask = new DownloadTask(mContext, data, path);
        new DownloadTaskRunner(mPlatform).startTask(downloadTask, new SingleDownloadListener<DownloadTask, Boolean>() {
            @Override
            public boolean isFinishing() {
                return false;
            }

            @Override
            public void onTaskStart(DownloadTask task) {

            }

            @Override
            public void onTaskProgress(DownloadTask task, int progressCount) {

            }

            @Override
            public void onTaskFailed(DownloadTask task, Throwable reason) {
                // Failures 1 to 4 notify the error listener; at 5 the warning is reported, and
                // every further failure reports again.
                retryCount++;
                if (retryCount <5){
                    if (mErrorListener != null){
                        mErrorListener.loadError(requestId);
                    }
                }else {
                    // This uses mPlatform, falling back to LocationPresenter.mPlatFrom when it is unset.
                    (mPlatform != null ? mPlatform : LocationPresenter.mPlatFrom).getReport().report(Report.ReportLevel.w,getClass().getName(),"[data error] , cause by : framework download error 5 times, and hotLabel is miss");
                }
            }

            @Override
            public void onTaskSuccess(DownloadTask task, Boolean result) {
                // The listener needs a true result and a time node, but the counter is reset on
                // any success callback.
                if (mListener != null && result != null && result && mTimeNode != null) {
                    mListener.loadSuccess(mTimeNode);
                }
                retryCount=0;
            }
        });
    }

    public void setSuccessListener(LoadSuccessListener<Object> t){
        this.mListener = t;
    }

    public void setOnErrorListener(LoadErrorListener<String> errorListener){
        this.mErrorListener = errorListener;
    }

}
