package cn.com.norvarex.common.image;

import android.graphics.Bitmap;

import cn.com.norvarex.common.report.Report;

/**
 * Loading contract used by NorvarexImageView; the sync methods return a Bitmap directly instead of
 * calling a listener.
 */
public interface IImageLoader {

    void loadImage(NorvarexImageView imageView, NorvarexImageInfo imageInfo, IImageLoaderResult listener);

    void loadImageWithGif(NorvarexImageView imageView, NorvarexImageInfo imageInfo, IImageLoaderResult listener);

    void downloadImage(String url);

    Bitmap syncLoadImage(NorvarexImageInfo imageInfo);

    Bitmap syncLoadImageWithGif(NorvarexImageInfo imageInfo);

    void setReport(Report report);
}
