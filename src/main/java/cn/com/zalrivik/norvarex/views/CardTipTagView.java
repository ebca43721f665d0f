/*
 * Tag view with no behaviour of its own: the constructor and initView only forward to FitTagView,
 * so it shows whatever the base class builds.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;

import cn.com.zalrivik.norvarex.base.FitTagView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;

public class CardTipTagView extends FitTagView {
    public CardTipTagView(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        super.initView(mTimeNode, onVideoOsTagClickListener);
    }
}
