/*
 * Forwards each close to up to two listeners, held in fields that the setters can replace or
 * clear.
 */
package cn.com.zalrivik.norvarex.listener;

import android.text.TextUtils;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IWidgetCloseListener;

/**
 * Passes an overlay closed to the host's listeners; a closed link page also goes to the
 * outside-link listener.
 */
public class CloseListenerAdapter implements IWidgetCloseListener<WidgetInfo> {

    private IWidgetCloseListener mWidgetCloseListener;
    private OnOutsideLinkClickListener mOnOutsideLinkClickListener;

    public void setWidgetCloseListener(IWidgetCloseListener widgetCloseListener) {
        this.mWidgetCloseListener = widgetCloseListener;
    }

    public void setOnOutsideLinkClickListener(OnOutsideLinkClickListener onOutsideLinkClickListener) {
        this.mOnOutsideLinkClickListener = onOutsideLinkClickListener;
    }

    @Override
    public void onClose(WidgetInfo widgetInfo) {
        // The host listener runs first and receives widgetInfo as given, even when it is null.
        if (mWidgetCloseListener != null) {
            mWidgetCloseListener.onClose(widgetInfo);
        }
        // Only a non-null widgetInfo with a non-empty url reaches onOutsideLinkClose; for example,
        // a close with an empty url notifies the host listener alone.
        if (mOnOutsideLinkClickListener != null && widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getUrl())) {
            mOnOutsideLinkClickListener.onOutsideLinkClose();
        }
    }
}
