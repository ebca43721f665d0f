/*
 * Decodes an image with a power-of-two sample size and scales the result exactly to the configured
 * maximum on its longest side. It then encodes the image as JPEG and lowers the quality in steps
 * of 10 until the output fits within getMaxSize kilobytes or the quality reaches 10. The public
 * compress runs this work on a new thread for each call and posts success or failure to the main
 * looper. The output overwrites the source file unless isEnableReserveRaw asks for a new file in
 * the cache.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cc.velleza.zhongxing.oldmanwatch.config.CompressConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture down to the configured longest side and lowers the JPEG quality until it fits
 * the configured size. Works on a worker thread; the listener is called on the main thread.
 */
public class CompressImageUtil {

    public interface CompressListener {
        void onCompressSuccess(String targetFile);

        void onCompressFailed(String srcPath, String msg);
    }

    private final Context mContext;
    private final CompressConfig mConfig;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread no matter which thread
     * called compress.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CompressImageUtil(Context context, CompressConfig config) {
        mContext = context;
        mConfig = config;
    }

    public void compress(final String srcPath, final CompressListener listener) {
        // Each call starts its own thread, so separate calls compress independently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String target = compress(srcPath);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompressSuccess(target);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception is reported here, a missing file or an unreadable picture
                    // included; String.valueOf turns a null message into "null".
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompressFailed(srcPath, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private String compress(String srcPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("file not found: " + srcPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size and does not allocate any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // The sample size doubles as long as halving once more still leaves the longest side at or
        // above the maximum. For example, with a longest side of 4000 and a maximum of 1000:
        // 4000/2 = 2000 gives 2, 4000/4 = 1000 gives 4, and 4000/8 = 500 stops, so the image is
        // decoded at 1000.
        while (longest / (options.inSampleSize * 2) >= mConfig.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + srcPath);
        }
        // Sampling only gets to within a factor of two, so the exact scale is applied here. For
        // example, 3000 with a maximum of 1000 is sampled by 2 to 1500, then scaled by 0.667 to
        // 1000. Math.max(1, …) keeps very thin images at least 1 px wide.
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > mConfig.getMaxPixel()) {
            float scale = (float) mConfig.getMaxPixel() / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, so the original is recycled only when
            // a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // getMaxSize is in kilobytes. The quality steps 100, 90, …, 10 and stops at 10 even if the
        // output is still too large.
        while (out.size() > mConfig.getMaxSize() * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        // With isEnableReserveRaw the source is kept, and the output goes to a new timestamped
        // file in the external cache, or in the internal cache when there is no external one.
        // Otherwise the source file itself is overwritten.
        File target = mConfig.isEnableReserveRaw()
                ? new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(),
                "compress_" + System.currentTimeMillis() + ".jpg")
                : src;
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        // This path is what onCompressSuccess receives.
        return target.getPath();
    }
}
