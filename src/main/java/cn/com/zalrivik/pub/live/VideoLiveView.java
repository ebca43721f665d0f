/*
 * Provides the containers that the live presenter draws into, and creates VideoLiveController as
 * its controller. Four FrameLayout children are added in a fixed order: landscape, vertical, dot,
 * then window. Each later child is drawn above the earlier ones, so the window layer is on top.
 * The layers are exposed through the INorvarexLivePubView getters, and the view itself serves as
 * the root layout.
 */
package cn.com.zalrivik.pub.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLivePubView;
import cn.com.zalrivik.pub.VideoPlusController;
import cn.com.zalrivik.pub.VideoPlusView;

public class VideoLiveView extends VideoPlusView implements INorvarexLivePubView {
    protected Context mContext;
    protected FrameLayout mLandscapeLayout;
    protected FrameLayout mVerticalLayout;
    protected FrameLayout mDotLayout;
    protected FrameLayout mWindowLayout;

    public VideoLiveView(Context context) {
        super(context);
        initLiveLayout(context);
    }

    public VideoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLiveLayout(context);
    }

    public VideoLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLiveLayout(context);
    }

    @Override
    public VideoPlusController initVideoPlusController() {
        // Passing this view lets the controller hand it to LiveOsManager as its drawing target.
        return new VideoLiveController(this);
    }

    protected void initLiveLayout(Context context) {
        this.mContext = context;
        mLandscapeLayout = new FrameLayout(mContext);
        mVerticalLayout = new FrameLayout(mContext);
        mDotLayout = new FrameLayout(mContext);
        mWindowLayout = new FrameLayout(mContext);
        // A single params object, full size with bottom gravity, is shared by three layers. The
        // dot layer gets none here and takes whatever default addView supplies.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.BOTTOM;
        mLandscapeLayout.setLayoutParams(frameParams);
        mVerticalLayout.setLayoutParams(frameParams);
        mWindowLayout.setLayoutParams(frameParams);
        addView(mLandscapeLayout);
        addView(mVerticalLayout);
        addView(mDotLayout);
        addView(mWindowLayout);
    }


    @Override
    public ViewGroup getLandscapeLayout() {
        // The fallback is a new detached FrameLayout that is not in this view's hierarchy, so
        // anything added to it is not shown. It matters only if an override of initLiveLayout
        // leaves the field null.
        return mLandscapeLayout != null ? mLandscapeLayout : new FrameLayout(mContext);
    }

    @Override
    public ViewGroup getVerticalLayout() {
        return mVerticalLayout != null ? mVerticalLayout : new FrameLayout(mContext);
    }

    @Override
    public ViewGroup getDotLayout() {
        return mDotLayout != null ? mDotLayout : new FrameLayout(mContext);
    }

    @Override
    public ViewGroup getWindowLayout() {
        // Unlike the other getters, this has no fallback and returns the field as it is.
        return mWindowLayout;
    }

    @Override
    public ViewGroup getRootLayout() {
        return this;
    }
}
