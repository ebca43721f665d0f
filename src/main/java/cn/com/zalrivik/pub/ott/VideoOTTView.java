/*
 * Android view that hosts the OTT ad overlays: it supplies a VideoOTTController and stacks five
 * full-size FrameLayouts, which it hands out through the IVideoOslistener getters as containers
 * for landscape, vertical, window and push content. Every constructor builds the layers, and focus
 * calls pass through to the controller.
 */
package cn.com.zalrivik.pub.ott;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.zalrivik.pub.VideoPlusController;
import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;

public class VideoOTTView extends VideoPlusView implements IVideoOslistener {

    private FrameLayout mLandscapeShowLayout;
    private FrameLayout mLandscapeHideLayout;
    private FrameLayout mVerticalLayout;
    private FrameLayout mWindowLayout;
    private FrameLayout mPushLayout;

    public VideoOTTView(Context context) {
        super(context);
        initVideoOs(context);
    }

    public VideoOTTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoOs(context);
    }

    public VideoOTTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoOs(context);
    }

    @Override
    public VideoPlusController initVideoPlusController() {
        return new VideoOTTController(this);
    }

    /**
     * Children added later draw above earlier ones, so the vertical layer ends up on top and the
     * landscape-hide layer at the bottom. All five share one MATCH_PARENT, bottom-gravity params
     * object.
     */
    private void initVideoOs(Context context) {
        mLandscapeShowLayout = new FrameLayout(context);
        mLandscapeHideLayout = new FrameLayout(context);
        mVerticalLayout = new FrameLayout(context);
        mWindowLayout = new FrameLayout(context);
        mPushLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        addView(mLandscapeHideLayout,layoutParams);
        addView(mLandscapeShowLayout,layoutParams);
        addView(mPushLayout,layoutParams);
        addView(mWindowLayout,layoutParams);
        addView(mVerticalLayout,layoutParams);
    }

    @Override
    public ViewGroup getLandscapeShowLayout() {
        // A null field yields a fresh, unattached FrameLayout, so callers never receive null, but
        // nothing added to that layout is shown.
        return mLandscapeShowLayout==null?new FrameLayout(getContext()):mLandscapeShowLayout;
    }

    @Override
    public ViewGroup getLandscapeHideLayout() {
        return mLandscapeHideLayout==null?new FrameLayout(getContext()):mLandscapeHideLayout;
    }

    @Override
    public ViewGroup getVerticalLayout() {
        return mVerticalLayout;
    }

    @Override
    public ViewGroup getWindowLayout() {
        return mWindowLayout==null?new FrameLayout(getContext()):mWindowLayout;
    }

    @Override
    public ViewGroup getPushLayout() {
        return mPushLayout==null?new FrameLayout(getContext()):mPushLayout;
    }

    /**
     * Fixed to a single orientation, with direction 0.
     */
    @Override
    public boolean isBothDirection() {
        return false;
    }

    @Override
    public int getDirection() {
        return 0;
    }

    /**
     * The view itself serves as the root container.
     */
    @Override
    public ViewGroup getRootLayout() {
        return this;
    }

    public void forceFocus() {
        if (controller != null) {
            controller.forceFocus();
        }
    }

    /**
     * Reports no focus when there is no controller.
     */
    public boolean checkFocus() {
        if (controller != null) {
            return controller.checkFocus();
        }
        return false;
    }

}
