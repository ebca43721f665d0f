/*
 * Callback with no arguments, signalling that the tag set is empty.
 */
package cn.com.zalrivik.norvarex.ott.ottlistener;

public interface OttTagEmptyListener {
    void onTagEmpty();
}
