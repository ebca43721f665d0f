/*
 * Carries the settings for loading one image: the url, a placeholder, the corner radius, an
 * optional load size and an optional paint color. Instances are filled only through Builder, and
 * unset fields stay null, 0 or false.
 */
package cn.com.norvarex.common.image;

import android.graphics.drawable.Drawable;

/**
 * What to load into a NorvarexImageView and how.
 */
public class NorvarexImageInfo {

    private String mUrl;
    private Drawable mPlaceHolderImage;
    private int mRadius;
    private int mResizeWidth;
    private int mResizeHeight;
    private boolean mNeedPaintColor;
    private int mDrawColor;

    public String getUrl() {
        return mUrl;
    }

    public Drawable getPlaceHolderImage() {
        return mPlaceHolderImage;
    }

    /**
     * Corner radius in pixels; 0 for square corners.
     */
    public int getRadius() {
        return mRadius;
    }

    public int getResizeWidth() {
        return mResizeWidth;
    }

    public int getResizeHeight() {
        return mResizeHeight;
    }

    /**
     * Whether the picture is painted over in getDrawColor() (its shape kept).
     */
    public boolean isNeedPaintColor() {
        return mNeedPaintColor;
    }

    public int getDrawColor() {
        return mDrawColor;
    }

    /**
     * Each setter writes straight into one instance and build() returns that same instance, so
     * setters called after build() change an info already handed out, and two build() calls give
     * the same object.
     */
    public static class Builder {
        private final NorvarexImageInfo mInfo = new NorvarexImageInfo();

        public Builder setUrl(String url) {
            mInfo.mUrl = url;
            return this;
        }

        public Builder setPlaceHolderImage(Drawable placeHolderImage) {
            mInfo.mPlaceHolderImage = placeHolderImage;
            return this;
        }

        /**
         * Pixels; no check is made, so a negative value is stored as given.
         */
        public Builder setRadius(int radius) {
            mInfo.mRadius = radius;
            return this;
        }

        /**
         * Load the picture at this size (with setResizeHeight) rather than the view's.
         */
        public Builder setResizeWidth(int resizeWidth) {
            mInfo.mResizeWidth = resizeWidth;
            return this;
        }

        public Builder setResizeHeight(int resizeHeight) {
            mInfo.mResizeHeight = resizeHeight;
            return this;
        }

        /**
         * Turns painting on; the color comes from setDrawColor and is 0 until that is called.
         */
        public Builder needPaintColor(boolean needPaintColor) {
            mInfo.mNeedPaintColor = needPaintColor;
            return this;
        }

        public Builder setDrawColor(int drawColor) {
            mInfo.mDrawColor = drawColor;
            return this;
        }

        public NorvarexImageInfo build() {
            return mInfo;
        }
    }
}
