/*
 * Turns a NorvarexImageInfo into a Glide 3 request and delivers the result to a NorvarexImageView
 * or back to the caller. load builds the part shared by both async methods: tint, placeholder,
 * size override, corner rounding, and a listener that reports failures to the optional Report and
 * passes every outcome to the IImageLoaderResult. loadImage and loadImageWithGif differ only in
 * their target. loadImage uses a plain ImageViewTarget with animation off, and loadImageWithGif
 * uses CustomImageTarget. The sync methods instead build a bitmap request and block on its future,
 * and downloadImage only fetches into the cache.
 */
package cn.com.norvarex.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import cn.com.norvarex.common.report.Report;

/**
 * IImageLoader over Glide 3.
 */
public class GlideImageLoader implements IImageLoader {

    private final Context mContext;
    private Report mReport;

    public GlideImageLoader(Context context) {
        // The application context lives as long as the process, so keeping it in a field does not
        // hold a screen in memory. The fallback covers a context whose getApplicationContext
        // returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setReport(Report report) {
        mReport = report;
    }

    /**
     * Shows the first frame of a GIF.
     */
    @Override
    public void loadImage(NorvarexImageView imageView, NorvarexImageInfo imageInfo, IImageLoaderResult listener) {
        // The anonymous target only sets the drawable and never calls start() on it, so a
        // GifDrawable is shown without playing. dontAnimate removes the cross-fade.
        load(imageView, imageInfo, listener).dontAnimate().into(new ImageViewTarget<GlideDrawable>(imageView) {
            @Override
            protected void setResource(GlideDrawable resource) {
                view.setImageDrawable(resource);
            }
        });
    }

    /**
     * Plays a GIF.
     */
    @Override
    public void loadImageWithGif(NorvarexImageView imageView, NorvarexImageInfo imageInfo, IImageLoaderResult listener) {
        // CustomImageTarget decides how the drawable, including a GIF, is shown. Apart from the
        // target, the request is the same as in loadImage.
        load(imageView, imageInfo, listener).into(new CustomImageTarget(imageView));
    }

    private DrawableRequestBuilder<String> load(final NorvarexImageView imageView, NorvarexImageInfo info,
                                                final IImageLoaderResult listener) {
        final String url = info.getUrl();
        if (info.isNeedPaintColor()) {
            // SRC_IN keeps the picture's alpha and paints every visible pixel in the single
            // colour, so the image becomes a one-colour shape. The filter is set on the view
            // rather than on the request, and nothing here clears it, so it stays for later loads
            // into the same view.
            imageView.setColorFilter(info.getDrawColor(), PorterDuff.Mode.SRC_IN);
        }
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(url);
        Drawable placeHolder = info.getPlaceHolderImage();
        if (placeHolder != null) {
            // The same drawable is shown while loading and again if the load fails.
            builder.placeholder(placeHolder).error(placeHolder);
        }
        // The override applies only when both sides are positive. If either is missing, Glide
        // sizes the image from the target view.
        if (info.getResizeWidth() > 0 && info.getResizeHeight() > 0) {
            builder.override(info.getResizeWidth(), info.getResizeHeight());
        }
        if (info.getRadius() > 0) {
            builder.bitmapTransform(new RoundedCorners(mContext, info.getRadius()));
        }
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // The failure is reported before the caller's listener runs, whether or not a
                // listener was given.
                report(url, e);
                if (listener != null) {
                    listener.loadFailure(imageView, url, e);
                }
                // Returning false lets Glide go on to put the error drawable into the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    // bitmapOf returns null for drawable types other than the two it checks, so
                    // loadSuccess can receive a null bitmap.
                    listener.loadSuccess(imageView, url, new NorvarexBitmapInfo(resource.getIntrinsicWidth(),
                            resource.getIntrinsicHeight(), bitmapOf(resource)));
                }
                // Returning false means Glide still delivers the resource to the target. This
                // listener only observes.
                return false;
            }
        });
        return builder;
    }

    private static Bitmap bitmapOf(GlideDrawable drawable) {
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getFirstFrame();
        }
        return null;
    }

    private void report(String url, Exception e) {
        if (mReport != null) {
            mReport.report(Report.ReportLevel.w, "GlideImageLoader", "cannot load " + url + ": " + e);
        }
    }

    /**
     * Fetches the picture into Glide's disk cache.
     */
    @Override
    public void downloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            // SIZE_ORIGINAL on both sides fetches the full source. The returned future is dropped,
            // so this call neither waits nor reports a failure.
            Glide.with(mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    /**
     * Blocks until loaded; null on failure. Not on the UI thread.
     */
    @Override
    public Bitmap syncLoadImage(NorvarexImageInfo imageInfo) {
        // Any exception, including one thrown by get() when the load fails or is interrupted, is
        // reported and turned into null.
        try {
            BitmapRequestBuilder<String, Bitmap> builder = Glide.with(mContext).load(imageInfo.getUrl()).asBitmap();
            if (imageInfo.getRadius() > 0) {
                builder.transform(new RoundedCorners(mContext, imageInfo.getRadius()));
            }
            // Each missing side falls back to SIZE_ORIGINAL on its own. The async path instead
            // drops the override unless both sides are set.
            int width = imageInfo.getResizeWidth() > 0 ? imageInfo.getResizeWidth() : Target.SIZE_ORIGINAL;
            int height = imageInfo.getResizeHeight() > 0 ? imageInfo.getResizeHeight() : Target.SIZE_ORIGINAL;
            // get() blocks until Glide finishes. Glide refuses a blocking get on the main thread,
            // and that error also ends in the catch below.
            return builder.into(width, height).get();
        } catch (Exception e) {
            report(imageInfo.getUrl(), e);
            return null;
        }
    }

    /**
     * The first frame of a GIF, else as syncLoadImage.
     */
    @Override
    public Bitmap syncLoadImageWithGif(NorvarexImageInfo imageInfo) {
        // The asBitmap request in syncLoadImage decodes a GIF as a single still bitmap, so no
        // separate path is needed.
        return syncLoadImage(imageInfo);
    }

    /**
     * Rounds a bitmap's corners.
     */
    private static class RoundedCorners extends BitmapTransformation {
        private final int mRadius;

        RoundedCorners(Context context, int radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // A bitmap from the pool saves an allocation. The result takes the source's size, so
            // outWidth and outHeight play no part.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader maps source pixels one to one onto the result. Drawing the rounded
            // rectangle with it copies the picture everywhere except the corners, where nothing is
            // drawn.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into the cache key, so pictures rounded with radius 8 and radius
            // 12 are cached separately.
            return "norvarex.rounded." + mRadius;
        }
    }
}
