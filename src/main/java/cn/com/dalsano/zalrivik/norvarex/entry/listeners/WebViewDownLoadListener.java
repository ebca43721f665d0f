/*
 * Web view download hook that ignores the user agent, content headers, MIME type and length, and
 * passes only the URL and the stored context to DownLoadApkUtil.downLoadApk.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import android.content.Context;
import android.webkit.DownloadListener;

import cn.com.dalsano.zalrivik.norvarex.util.DownLoadApkUtil;

/**
 * H5下载出来的实现类
 * 
 */
public class WebViewDownLoadListener implements DownloadListener {
    private Context mContext;

    public WebViewDownLoadListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownLoadApkUtil.downLoadApk(mContext, url);
    }
}
