package cn.com.norvarex.common.interf;

/**
 * Host callback: a widget was shown.
 */
public interface IWidgetShowListener<T> {

    void onShow(T widgetInfo);
}
