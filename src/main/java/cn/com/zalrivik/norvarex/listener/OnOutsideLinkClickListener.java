package cn.com.zalrivik.norvarex.listener;

/**
 * Host callback for link pages the host opens itself: a link was clicked, and a link page closed.
 */
public interface OnOutsideLinkClickListener {

    void onOutsideLinkClick(String url);

    /**
     * Closes the pair opened by onOutsideLinkClick: the host's link page has gone.
     */
    void onOutsideLinkClose();
}
