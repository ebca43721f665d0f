/*
 * Callback that receives an ad type and a tag name when a tag is clicked.
 */
package cn.com.zalrivik.norvarex.ott.ottlistener;

public interface OttTagClickLinkListener {
    void onTagClick(int adType, String TagName);
}
