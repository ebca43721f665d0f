/*
 * Downloads a file from a given url into the app cache under the given file name. The listener
 * itself restarts failed tasks until the presenter's failure count reaches five. When the runner
 * reports a true result, the success listener gets the file name and the url is recorded with
 * DownloadSuccessHelper. cancel stops the runner after the base cancel.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.download.DownloadTask;
import cn.com.norvarex.common.download.DownloadTaskRunner;
import cn.com.norvarex.common.download.SingleDownloadListener;
import cn.com.zalrivik.norvarex.helper.DownloadSuccessHelper;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.FileUtil;

public class DownFrameworkPresenter extends NetworkPresenter {
    private DownloadTaskRunner mDownloadRunner;
    private Platform mPlatform = null;
    /**
     * Failure count for the whole presenter; it is never reset, so the five-attempt limit is
     * shared by every download this instance starts.
     */
    private int count = 0;

    public DownFrameworkPresenter(Context context, Platform platform) {
        super(context, platform);
        this.mPlatform = platform;
        mDownloadRunner = new DownloadTaskRunner(platform);
    }

    public DownFrameworkPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
        // Takes the static platform from LocationPresenter, which can be null when no platform has
        // been set.
        this.mPlatform = LocationPresenter.mPlatFrom;
        mDownloadRunner = new DownloadTaskRunner(mPlatform);
    }

    @Override
    public void connect(final String configUrl, final String fileName) {
        super.connect(configUrl, fileName);
        downFramework(configUrl, fileName);
    }

    private void downFramework(final String configUrl, final String fileName) {
        // The cache path is joined directly to the file name, so any separator has to come from
        // getCachePath.
        String fileUrl = FileUtil.getCachePath(mContext) + fileName;
        mDownloadRunner.startTask(new DownloadTask(mContext, configUrl, fileUrl, true),
                new SingleDownloadListener<DownloadTask, Boolean>() {

                    @Override
                    public void onTaskFailed(DownloadTask downloadTask, Throwable throwable) {
                        // retry the download up to five attempts in total
                        count = count + 1;
                        // Trace: failures one to four restart the same task with this same
                        // listener; the fifth raises count to 5 and stops with no callback.
                        if (count < 5) {
                            mDownloadRunner.startTask(downloadTask, this);
                        }
                    }

                    @Override
                    public boolean isFinishing() {
                        return false;
                    }

                    @Override
                    public void onTaskStart(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onTaskProgress(DownloadTask downloadTask, int i) {
                    }

                    @Override
                    public void onTaskSuccess(DownloadTask downloadTask, Boolean aBoolean) {
                        // A null or false result counts as neither success nor failure, and with
                        // no listener the success helper is not called either.
                        if (mSuccessListener != null && aBoolean != null && aBoolean) {
                            mSuccessListener.loadSuccess(fileName);
                            DownloadSuccessHelper.downloadSuccess(mContext, configUrl);
                        }
                    }
                });

    }

    @Override
    public void cancel() {
        super.cancel();
        mDownloadRunner.cancel();
    }

}
