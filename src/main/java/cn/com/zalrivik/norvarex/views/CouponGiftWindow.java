/*
 * Has no setup of its own. The constructor and initView pass straight to FitWindowView, so the
 * view's look and behaviour come from that base class and the TimeNode it gets.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;

import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;

/**
 * Coupon gift window: FitWindowView's standard view setup.
 */
public class CouponGiftWindow extends FitWindowView {

    public CouponGiftWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        super.initView(mTimeNode, onVideoOsTagClickListener);
    }
}
