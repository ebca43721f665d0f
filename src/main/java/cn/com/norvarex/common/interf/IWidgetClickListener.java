package cn.com.norvarex.common.interf;

/**
 * Host callback: a widget was clicked.
 */
public interface IWidgetClickListener<T> {

    void onClick(T widgetInfo);
}
