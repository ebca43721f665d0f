/*
 * Window type with no behaviour of its own: construction and initView both pass straight through
 * to FitWindowView, so it renders exactly as the base view does.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;

import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;

public class AdGiftWindow extends FitWindowView {

    public AdGiftWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        super.initView(mTimeNode, onVideoOsTagClickListener);
    }
}
