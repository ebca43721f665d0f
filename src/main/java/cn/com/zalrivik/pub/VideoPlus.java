package cn.com.zalrivik.pub;

import android.app.Application;
import android.content.Context;

import cn.com.norvarex.Platform;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.zalrivik.norvarex.presenter.FrameworkUpdatePresenter;
import cn.com.zalrivik.norvarex.url.UrlConfig;

/**
 * The SDK's entry for the host application. appCreate asks the server which overlay framework
 * files are new and fetches them into the cache, so that the overlays of the first video can be
 * drawn at once.
 */
public class VideoPlus {

    /**
     * The kind of overlay business the app uses, with its business id.
     */
    public enum VideoType {
        OS("videoos"),
        OTT("ott");

        /**
         * Passed to PlatformInfo as the business id.
         */
        private final String mBuId;

        VideoType(String buId) {
            mBuId = buId;
        }
    }

    /**
     * Call once, from Application.onCreate or later, on the UI thread. Errors (no network, no
     * server) are logged and go no further.
     */
    public static void appCreate(Application application, VideoType videoType) {
        try {
            // The application context is used throughout, so nothing here holds an activity. A
            // null application or videoType throws here and is only logged.
            final Context context = application.getApplicationContext();
            PlatformInfo info = new PlatformInfo.Builder()
                    .setApplicationContext(context)
                    .setBuId(videoType.mBuId)
                    .setSdkVersion("1.6.0.64")
                    .setServiceVersion(UrlConfig.getServerVersion())
                    .builder();
            final Platform platform = new Platform(info);
            FrameworkUpdatePresenter presenter = new FrameworkUpdatePresenter(context, platform);
            presenter.setOnSuccessListener(new LoadSuccessListener<String>() {
                @Override
                public void loadSuccess(String versionJson) {
                    // The result is not kept, so the download is whatever this constructor starts.
                    new DownloadFrameWork(context, platform, versionJson);
                }
            });
            // The listener goes in before connect, so an early result still finds it.
            presenter.connect();
        } catch (Exception e) {
            NorvarexLog.e(VideoPlus.class.getName(), e);
        }
    }
}
