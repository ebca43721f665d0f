package cn.com.zalrivik.norvarex.listener;

/**
 * Host callback: an overlay was shown; url is the link it carries, or null.
 */
public interface OnTagShowListener {

    /**
     * OnShowListenerAdapter calls this for every shown overlay, with url possibly null or empty.
     */
    void onTagShow(String url);
}
