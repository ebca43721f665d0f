package cn.com.norvarex.common.image;

/**
 * 图片下载监听
 */

public interface IImageLoaderResult {

    /**
     * 图片下载完成
     *
     * @param dirAbsolutePath 图片路径
     */
    void loadSuccess(NorvarexImageView view, String dirAbsolutePath, NorvarexBitmapInfo norvarexBitmapInfo);

    /**
     * 图片下载异常
     *
     * @param exception 异常信息
     */
    void loadFailure(NorvarexImageView view, String path, Exception exception);

}
