/*
 * Passes both construction and initView unchanged to FitWindowView, so its output is whatever the
 * base class builds from the TimeNode and the listener.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;

import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;

public class BasicWikiWindow extends FitWindowView {
    public BasicWikiWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        super.initView(mTimeNode, onVideoOsTagClickListener);
    }
}
