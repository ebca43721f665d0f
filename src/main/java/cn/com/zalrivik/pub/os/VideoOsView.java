/*
 * Provides the containers that the location presenter draws into, and creates VideoOsController as
 * its controller. Five full-size FrameLayout children are stacked in adding order. The
 * landscape-hide layer is at the bottom, followed by landscape-show, push and window, with the
 * vertical layer on top. IVideoOslistener exposes these layers along with a fixed direction of 0,
 * a fixed "not both directions", and the view itself as root.
 */
package cn.com.zalrivik.pub.os;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.zalrivik.pub.VideoPlusController;
import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;

public class VideoOsView extends VideoPlusView implements IVideoOslistener {
    private FrameLayout mLandscapeShowLayout;
    private FrameLayout mVerticalLayout;
    private FrameLayout mLandscapeHideLayout;
    private FrameLayout mWindowLayout;
    private FrameLayout mPushLayout;

    public VideoOsView(Context context) {
        super(context);
        initVideoOs(context);
    }

    public VideoOsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoOs(context);
    }

    public VideoOsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoOs(context);
    }

    @Override
    public VideoPlusController initVideoPlusController() {
        return new VideoOsController(this);
    }

    private void initVideoOs(Context context) {
        mLandscapeShowLayout = new FrameLayout(context);
        mLandscapeHideLayout = new FrameLayout(context);
        mVerticalLayout = new FrameLayout(context);
        mWindowLayout = new FrameLayout(context);
        mPushLayout = new FrameLayout(context);
        // One params object, full size with bottom gravity, is passed to every addView call below.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.BOTTOM;
        addView(mLandscapeHideLayout, frameParams);
        addView(mLandscapeShowLayout, frameParams);
        addView(mPushLayout, frameParams);
        addView(mWindowLayout, frameParams);
        addView(mVerticalLayout, frameParams);
    }

    @Override
    public ViewGroup getLandscapeShowLayout() {

        // The fallback is a new detached FrameLayout outside this view, so anything added to it is
        // not shown. The fields are set in every constructor.
        return mLandscapeShowLayout != null ? mLandscapeShowLayout : new FrameLayout(getContext());
    }

    @Override
    public ViewGroup getLandscapeHideLayout() {

        return mLandscapeHideLayout != null ? mLandscapeHideLayout : new FrameLayout(getContext());
    }

    @Override
    public ViewGroup getVerticalLayout() {
        // Unlike the other layer getters, this has no fallback and returns the field as it is.
        return mVerticalLayout;
    }

    @Override
    public ViewGroup getWindowLayout() {

        return mWindowLayout != null ? mWindowLayout : new FrameLayout(getContext());
    }

    @Override
    public ViewGroup getPushLayout() {
        return mPushLayout != null ? mPushLayout : new FrameLayout(getContext());
    }

    @Override
    public int getDirection() {
        // Returns 0 whatever the screen orientation, and isBothDirection below is likewise fixed
        // at false.
        return 0;
    }

    @Override
    public boolean isBothDirection() {
        return false;
    }

    @Override
    public ViewGroup getRootLayout() {
        // The view itself is handed out as the root container.
        return this;
    }
}
