/*
 * FrameLayout counterpart of the reveal-based base layout: it keeps the context and stores
 * item-click and pinch listeners that subclasses read; nothing here invokes them. Every
 * constructor calls the protected initLiveLayout, so an override leaves mContext unset unless it
 * calls super, and it runs before the subclass's field initializers.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.norvarex.common.interf.OnItemClickListener;

public class NorvarexLiveBaseViewGroup extends FrameLayout {

    protected Context mContext;
    protected OnItemClickListener mItemClickListener;
    protected OnPinchListener mOnPinchListener;

    public NorvarexLiveBaseViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLiveLayout(context);
    }

    public NorvarexLiveBaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLiveLayout(context);
    }

    public NorvarexLiveBaseViewGroup(Context context) {
        super(context);
        initLiveLayout(context);
    }

    protected void initLiveLayout(Context context) {
        mContext = context;
    }

    public void setOnItemListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnPinchListener(OnPinchListener mOnPinchListener) {
        this.mOnPinchListener = mOnPinchListener;
    }
}
