package cn.com.norvarex.common.interf;

/**
 * Host callback: a widget was closed.
 */
public interface IWidgetCloseListener<T> {

    void onClose(T widgetInfo);
}
