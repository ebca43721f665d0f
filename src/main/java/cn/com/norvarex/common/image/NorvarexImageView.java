/*
 * An ImageView that hands all loading to an IImageLoader taken from ImageLoaderFactory. URL
 * overloads build a NorvarexImageInfo, and overloads without a listener pass null. Every path ends
 * in the loader's loadImage or loadImageWithGif with this view as the target. setReport forwards
 * to the same loader.
 */
package cn.com.norvarex.common.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.norvarex.common.report.Report;

public class NorvarexImageView extends ImageView {

    protected IImageLoader mImageLoader;

    public NorvarexImageView(Context context) {
        super(context);
        initImageLoader(context);
    }

    public NorvarexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageLoader(context);
    }

    public NorvarexImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageLoader(context);
    }

    /**
     * Each constructor calls this, so mImageLoader is set before any load or setReport call.
     * Subclasses may replace it because the field is protected.
     */
    private void initImageLoader(Context context) {
        mImageLoader = ImageLoaderFactory.getImageLoader(context);
    }

    public NorvarexImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageLoader(context);
    }

    public void loadImage(String url) {
        loadImage(new NorvarexImageInfo.Builder().setUrl(url).build());
    }

    public void loadImage(NorvarexImageInfo info) {
        loadImage(info, null);
    }

    public void loadImageWithGif(NorvarexImageInfo info) {
        loadImageWithGif(info, null);
    }

    /**
     * The callback, including null, is passed to the loader unchanged.
     */
    public void loadImage(NorvarexImageInfo info, IImageLoaderResult loaderCallback) {
        mImageLoader.loadImage(this, info, loaderCallback);
    }

    public void loadImageWithGif(NorvarexImageInfo info, IImageLoaderResult loaderCallback) {
        mImageLoader.loadImageWithGif(this, info, loaderCallback);
    }

    /**
     * This overloads ImageView.setImageURI(Uri) rather than overriding it, and sends URLs down the
     * GIF-capable path instead of the plain loadImage path.
     */
    public void setImageURI(String url) {
        loadImageWithGif(new NorvarexImageInfo.Builder().setUrl(url).build());
    }

    public void refreshGif(){

    }

    public void setReport(Report report) {
        mImageLoader.setReport(report);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }
}
