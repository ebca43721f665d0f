/*
 * Has no setup of its own. The constructor and initView pass straight to FitTagView, so the tag's
 * look and behaviour come from that base class and the given TimeNode.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;

import cn.com.zalrivik.norvarex.base.FitTagView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;

/**
 * Gat tip tag: FitTagView's standard view setup.
 */
public class GatTipTagView extends FitTagView {
    public GatTipTagView(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        super.initView(mTimeNode, onVideoOsTagClickListener);
    }
}
