// Stand-in for xUtils 2 (com.lidroid.xutils, shipped only as a jar): not served on Maven Central.
// Replaces com.lidroid.xutils.BitmapUtils for its callers (PopMessageActivity, ConstomTextView): display() fetches an http(s)
// image off the UI thread into the disk cache directory (file named by the MD5 of the URI; the app's cache dir when no path is
// given), decodes it there and reports to the callback on the main thread; getBitmapFileFromDiskCache() hands out that file.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BitmapUtils {
    private final File diskCacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context, String diskCachePath) {
        diskCacheDir = diskCachePath != null ? new File(diskCachePath) : new File(context.getCacheDir(), "xBitmapCache");
    }

    public File getBitmapFileFromDiskCache(String uri) {
        File file = cacheFile(uri);
        return file.exists() ? file : null;
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
                try {
                    File file = cacheFile(uri);
                    if (!file.exists()) {
                        from = BitmapLoadFrom.URI;
                        fetch(uri, file);
                    }
                    // Decoded at full size; xUtils samples it down to the container's size.
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) file.delete();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom source = from;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) callBack.onLoadFailed(container, uri, null);
                        else callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), source);
                    }
                });
            }
        }).start();
    }

    private File cacheFile(String uri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(uri).getBytes(StandardCharsets.UTF_8));
            return new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void fetch(String uri, File target) throws Exception {
        // A non-http URI fails this cast and reports onLoadFailed; xUtils also reads local file
        // paths and assets.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            if (connection.getResponseCode() != 200) throw new java.io.IOException("HTTP " + connection.getResponseCode());
            diskCacheDir.mkdirs();
            File part = File.createTempFile(target.getName(), ".part", diskCacheDir); // two views may load one URI at once
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            if (!part.renameTo(target)) part.delete();
        } finally {
            connection.disconnect();
        }
    }
}
