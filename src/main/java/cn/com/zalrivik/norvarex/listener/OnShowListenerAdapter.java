/*
 * Fans one overlay-shown event out to up to three optional listeners, each set separately and
 * skipped while null. They are called in a fixed order on the caller's thread: widget listener,
 * then tag listener, then cloud window listener.
 */
package cn.com.zalrivik.norvarex.listener;

import android.text.TextUtils;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IWidgetShowListener;

/**
 * Passes an overlay shown to the host's listeners; a shown link page also goes to the cloud
 * window listener.
 */
public class OnShowListenerAdapter implements IWidgetShowListener<WidgetInfo> {

    private IWidgetShowListener mWidgetShowListener;
    private OnTagShowListener mOnTagShowListener;
    private OnCloudWindowShowListener mOnCloudWindowShowListener;

    public void setWidgetShowListener(IWidgetShowListener widgetShowListener) {
        this.mWidgetShowListener = widgetShowListener;
    }

    public void setOnTagShowListener(OnTagShowListener onTagShowListener) {
        this.mOnTagShowListener = onTagShowListener;
    }

    public void setOnCloundWindowListener(OnCloudWindowShowListener onCloudWindowShowListener) {
        this.mOnCloudWindowShowListener = onCloudWindowShowListener;
    }

    @Override
    public void onShow(WidgetInfo widgetInfo) {
        if (mWidgetShowListener != null) {
            mWidgetShowListener.onShow(widgetInfo);
        }
        // A null WidgetInfo still reaches the widget listener above, and the link derived from it
        // is then null.
        String url = widgetInfo != null ? widgetInfo.getUrl() : null;
        // The tag listener is called even when the link is null or empty.
        if (mOnTagShowListener != null) {
            mOnTagShowListener.onTagShow(url);
        }
        // The cloud window listener only hears of overlays that carry a non-empty link.
        if (mOnCloudWindowShowListener != null && !TextUtils.isEmpty(url)) {
            mOnCloudWindowShowListener.onCloudWindowShow(url);
        }
    }
}
