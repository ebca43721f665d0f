package cn.com.norvarex.common.interf;

/**
 * Host callback: there is nothing to show.
 */
public interface IWidgetEmptyListener {

    void onEmpty();
}
