// Stand-in for xUtils 2 (com.lidroid.xutils, shipped only as a jar): not served on Maven Central.
// Replaces com.lidroid.xutils.BitmapUtils: display() loads an image off the UI thread (from memory, from the disk cache, or from
// its URI: http(s), file path, file:// or content://), keeps a copy of the source bytes in the disk cache directory (file named by
// the MD5 of the URI), and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Context context;
    private final File diskCacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        diskCacheDir = diskCachePath != null && !diskCachePath.isEmpty() ? new File(diskCachePath) : new File(context.getCacheDir(), "xBitmapCache");
    }

    public File getBitmapFileFromDiskCache(String uri) {
        File file = cacheFile(uri);
        return file.exists() ? file : null;
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        Bitmap cached = uri == null ? null : MEMORY.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        EXECUTOR.execute(new Runnable() {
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
                        if (result == null) {
                            callBack.onLoadFailed(container, uri, null);
                        } else {
                            MEMORY.put(uri, result);
                            callBack.onLoadCompleted(container, uri, result, config, source);
                        }
                    }
                });
            }
        });
    }

    private File cacheFile(String uri) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(uri).getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(diskCacheDir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fetch(String uri, File target) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            in = connection.getInputStream();
        } else if (uri.startsWith("file://") || uri.startsWith("content://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(uri));
        } else {
            in = new FileInputStream(uri);
        }
        diskCacheDir.mkdirs();
        File part = new File(target.getPath() + ".tmp");
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            if (connection != null) connection.disconnect();
        }
        if (!part.renameTo(target)) throw new IOException("cannot write " + target);
    }
}
