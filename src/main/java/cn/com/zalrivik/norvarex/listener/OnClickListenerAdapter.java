/*
 * Fans one overlay click out to up to three optional listeners, each set separately and skipped
 * while null. They are called in a fixed order on the caller's thread: widget listener, then tag
 * listener, then outside-link listener.
 */
package cn.com.zalrivik.norvarex.listener;

import android.text.TextUtils;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IWidgetClickListener;

/**
 * Passes an overlay click to the host's listeners: the widget listener gets the WidgetInfo, the
 * older tag listener and the outside-link listener get its link.
 */
public class OnClickListenerAdapter implements IWidgetClickListener<WidgetInfo> {

    private IWidgetClickListener mWidgetClickListener;
    private OnTagClickListener mOnTagClickListener;
    private OnOutsideLinkClickListener mOnOutsideLinkClickListener;

    public void setWidgetClickListener(IWidgetClickListener widgetClickListener) {
        this.mWidgetClickListener = widgetClickListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setOnOutsideLinkClickListener(OnOutsideLinkClickListener onOutsideLinkClickListener) {
        this.mOnOutsideLinkClickListener = onOutsideLinkClickListener;
    }

    @Override
    public void onClick(WidgetInfo widgetInfo) {
        if (mWidgetClickListener != null) {
            mWidgetClickListener.onClick(widgetInfo);
        }
        // A null WidgetInfo still reaches the widget listener above, and the link derived from it
        // is then null.
        String url = widgetInfo != null ? widgetInfo.getUrl() : null;
        // The tag listener is called even when the link is null or empty.
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(url);
        }
        // The outside-link listener gets only a non-empty link, so clicking an overlay with no
        // link never reaches it.
        if (mOnOutsideLinkClickListener != null && !TextUtils.isEmpty(url)) {
            mOnOutsideLinkClickListener.onOutsideLinkClick(url);
        }
    }
}
