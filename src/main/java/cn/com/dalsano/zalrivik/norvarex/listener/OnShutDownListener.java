package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * Reports closing and opening of an ad with its type, mmId, target page and title.
 */
public interface OnShutDownListener {


    /**
     * 关闭广告类型
     * @param adType  广告类型
     * @param mmId     mmid
     * @param targetUrl   跳转页面
     * @param adTitle   广告标题
     */
    void onShutDown(String adType, String mmId, String targetUrl, String adTitle);

    /**
     * 打开广告类型
     * @param adType  广告类型
     * @param mmId     mmid
     * @param targetUrl   跳转页面
     * @param adTitle   广告标题
     */
    void onOpen(String adType, String mmId, String targetUrl, String adTitle);
}
