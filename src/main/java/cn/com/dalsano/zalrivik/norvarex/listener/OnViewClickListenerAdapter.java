/*
 * Adapts the common IWidgetClickListener for WidgetInfo to this module's OnViewClickListener. A
 * widget click is reduced to the widget's URL and forwarded.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IWidgetClickListener;

public class OnViewClickListenerAdapter implements IWidgetClickListener<WidgetInfo> {

    private OnViewClickListener mOnViewClickListener;

    public OnViewClickListenerAdapter(OnViewClickListener onViewClickListener) {

        this.mOnViewClickListener = onViewClickListener;
    }

    @Override
    public void onClick(WidgetInfo widgetInfo) {
        // With no wrapped listener, clicks are ignored. widgetInfo itself must be non-null once a
        // listener is set.
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onClick(widgetInfo.getUrl());
        }
    }
}
