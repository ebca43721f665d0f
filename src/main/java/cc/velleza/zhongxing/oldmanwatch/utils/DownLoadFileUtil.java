/*
 * Fetches a URL on a new thread per call and streams the body into a file in a fixed folder. The
 * call returns at once with no callback, so callers learn of the outcome only by the file
 * appearing. The name is checked before anything is created or requested, a non-200 answer writes
 * nothing, and any exception deletes the target.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.os.Environment;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the background to <external storage>/<package>/picture/<fileName>, the
 * folder PopMessageActivity shows remote photos from.
 */
public class DownLoadFileUtil {

    private final Context context;

    public DownLoadFileUtil(Context context) {
        this.context = context;
    }

    public void DownLoad_file(final String url, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory(), VellezaConfig.APP_PACKAGE_NAME + File.separator + "picture");
                File target = new File(dir, fileName);
                // The name comes from a server message; it must not lead out of the folder.
                try {
                    // Canonical paths resolve "..", so a name like "../x" lands outside dir and is
                    // skipped silently; the separator suffix also rejects a sibling folder whose
                    // name merely starts with the folder's name.
                    if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        return;
                    }
                    // Made only after the check, so a rejected name creates nothing; its result is
                    // ignored, and a folder that still is missing surfaces as an exception from
                    // FileOutputStream below.
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    // getResponseCode is what sends the request, and only exactly 200 is accepted,
                    // so a redirect or 204 leaves no file.
                    if (conn.getResponseCode() != 200) {
                        return;
                    }
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when getCanonicalPath throws, and it removes a half-written
                    // file.
                    target.delete();
                }
            }
        }).start();
    }
}
