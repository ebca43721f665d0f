package cn.com.zalrivik.norvarex.listener;

/**
 * Host callback: an overlay was clicked; url is the link it carries, or null.
 */
public interface OnTagClickListener {

    /**
     * Hosts must accept null, since not every overlay carries a link.
     */
    void onTagClick(String url);
}
