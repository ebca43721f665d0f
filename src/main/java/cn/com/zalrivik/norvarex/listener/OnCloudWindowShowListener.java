package cn.com.zalrivik.norvarex.listener;

/**
 * Host callback: a link page (cloud window) was opened over the video.
 */
public interface OnCloudWindowShowListener {

    /**
     * Called by OnShowListenerAdapter only with a non-empty url.
     */
    void onCloudWindowShow(String url);
}
