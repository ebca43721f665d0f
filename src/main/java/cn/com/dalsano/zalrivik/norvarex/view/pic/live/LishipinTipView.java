/*
 * Shows a tip image over the non-fullscreen video and reports when its timed animation ends. The
 * constructor runs three steps in order: it sizes and places the view from the LocationHelper's
 * video dimensions, loads the image from a fixed CDN path and starts a six-second alpha animation.
 * When that animation ends, the close listener gets onClose if one has been set by then. A
 * configuration change hides the view.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * 非全屏提示图
 */

public class LishipinTipView extends NorvarexImageView {

    /**
     * Supplies the video width and height that setLocation divides into thirds and quarters.
     */
    private LocationHelper mLocationModel;

    private OnCloseListener mCloseListener;

    private Context mContext;

    public LishipinTipView(Context context, final LocationHelper model) {
        super(context);
        this.mLocationModel = model;
        this.mContext = context;
        // setLocation reads mLocationModel, so it has to run after the assignment above.
        setLocation();
        setImageUri();
        startOutAnimation();
    }

    private void setImageUri() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://cdn.example/images/")
                .append("android/")
                .append("norvarex_live_liship_non_fullscreen_tip.png");
        loadImage(builder.toString());
    }

    private void startOutAnimation() {
        // The alpha runs from 0 to 1, but on API 11 and above CustomSpringInterpolator reshapes
        // the curve, so the applied value goes from 8 at the start down to 0 at the end.
        AlphaAnimation gone = new AlphaAnimation(0, 1);
        gone.setDuration(6000);
        if (Build.VERSION.SDK_INT >= 11) {
            gone.setInterpolator(new CustomSpringInterpolator());
        }
        gone.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
        startAnimation(gone);
    }

    public void setLocation() {
        // Both sizes are requested with the arguments 0 and false.
        int width = mLocationModel.getVideoWidth(0, false);
        int height = mLocationModel.getVideoHeight(0, false);

        // Example: for a 900x600 video the tip is 300x150. With margins 600 and 300 it fills the
        // right third horizontally and the third of four rows vertically.
        int imgWidth = width / 3;
        int imgHeight = height / 4;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        layoutParams.leftMargin = imgWidth * 2;
        layoutParams.topMargin = imgHeight * 2;

        setLayoutParams(layoutParams);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.mCloseListener = listener;
    }

    /**
     * Computes f(x) = (1-x)^2 * (10 - 2(1-x)). This gives 8 at x=0, 2.25 at x=0.5 and 0 at x=1, so
     * the output falls while the input rises.
     */
    class CustomSpringInterpolator implements Interpolator {

        public CustomSpringInterpolator() {
        }

        @Override
        public float getInterpolation(float x) {
            float mc = 1 - x;
            return mc * mc * (10 - 2 * mc);
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is not recomputed for the new configuration, so the tip is hidden instead.
        setVisibility(GONE);
    }
}
