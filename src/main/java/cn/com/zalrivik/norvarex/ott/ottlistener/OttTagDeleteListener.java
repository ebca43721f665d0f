/*
 * Callback that hands over the TimeNode of the tag being deleted.
 */
package cn.com.zalrivik.norvarex.ott.ottlistener;

import cn.com.zalrivik.norvarex.constuct.TimeNode;

public interface OttTagDeleteListener {
    void OnTagDelete(TimeNode timeNodeLinks);
}
