/*
 * Base for the TV tag views. It routes click setup to the TV-specific location helper, and it
 * gives subclasses a key listener that turns the remote's back key into a delete request for the
 * current time node.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import cn.com.zalrivik.norvarex.base.FitTagView;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.ott.ottlistener.OttTagDeleteListener;
import cn.com.zalrivik.norvarex.ott.ottutils.OTTLocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

public class OTTFitTagBaseView extends FitTagView {

    /**
     * This listener is optional. When it is null, a back press is still swallowed but nothing is
     * deleted.
     */
    private OttTagDeleteListener mTagDeleteListener;

    public void setOnTagDeleteListener(OttTagDeleteListener tagDeleteListener) {
        this.mTagDeleteListener = tagDeleteListener;
    }

    public OTTFitTagBaseView(Context context) {
        super(context);
    }

    /**
     * Only a BACK key-down is consumed and returns true, even when no delete listener is set. The
     * matching key-up and all other keys return false, so they propagate normally.
     */
    protected View.OnKeyListener newOnKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mTagDeleteListener != null) {
                                mTagDeleteListener.OnTagDelete(mTimeNode);
                            }
                            return true;
                    }
                }


                return false;
            }
        };
    }

    @Override
    protected void setClick(Context mContext, View mParentView, TimeNode mTimeNode, TreeStruct scaleMode, OnVideoOsTagClickListener listener) {
        OTTLocationTypeUtil.setClick(mContext, mParentView, mTimeNode, scaleMode, listener);
    }
}
