package cn.com.norvarex.common.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * One file to fetch: from downloadUrl to downloadPath. A downloadPath that ends in "/" or names a
 * folder gets the file under the last segment of the url's path.
 */
public class DownloadTask {

    private final Context mContext;
    private final String mDownloadUrl;
    private final String mDownloadPath;
    private final boolean mReplace;

    /**
     * replace: fetch even when the file is already there (else an existing file counts as done).
     */
    public DownloadTask(Context context, String downloadUrl, String downloadPath, boolean replace) {
        mContext = context;
        mDownloadUrl = downloadUrl;
        mDownloadPath = downloadPath;
        mReplace = replace;
    }

    public DownloadTask(Context context, String downloadUrl, String downloadPath) {
        this(context, downloadUrl, downloadPath, false);
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    boolean isReplace() {
        return mReplace;
    }

    /**
     * The file the download is written to.
     */
    File getTargetFile() {
        File path = new File(mDownloadPath);
        // A path ending in "/" counts as a folder even before it exists.
        if (mDownloadPath.endsWith("/") || path.isDirectory()) {
            String name = Uri.parse(mDownloadUrl).getLastPathSegment();
            // With no last path segment, e.g. a url ending in "/host/", the url's hashCode names
            // the file.
            return new File(path, name == null || name.isEmpty() ? String.valueOf(mDownloadUrl.hashCode()) : name);
        }
        return path;
    }

    @Override
    public String toString() {
        return mDownloadUrl + " -> " + mDownloadPath;
    }
}
