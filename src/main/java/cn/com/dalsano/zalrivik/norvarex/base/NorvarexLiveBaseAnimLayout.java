/*
 * Base reveal layout for live views that records the context and holds item-click and pinch
 * listeners for subclasses to use; the setters only store references. Each constructor calls
 * initLiveLayout, so mContext is set once the base constructor returns; because that call happens
 * inside the constructor, an override runs before the subclass's own fields are initialized.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.dalsano.zalrivik.norvarex.view.RevealLayout;
import cn.com.norvarex.common.interf.OnItemClickListener;

public class NorvarexLiveBaseAnimLayout extends RevealLayout {


    protected Context mContext;
    protected OnItemClickListener mItemClickListener;
    protected OnPinchListener mOnPinchListener;


    public NorvarexLiveBaseAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLiveLayout(context);
    }

    public NorvarexLiveBaseAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLiveLayout(context);
    }

    public NorvarexLiveBaseAnimLayout(Context context) {
        super(context);
        initLiveLayout(context);
    }

    public void initLiveLayout(Context context) {
        mContext = context;
    }

    public void setOnItemListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnPinchListener(OnPinchListener mOnPinchListener) {
        this.mOnPinchListener = mOnPinchListener;
    }
}
