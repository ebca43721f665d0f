/*
 * Overlay variant that puts a pulsing halo image, 30dp larger than the picture, in front of it.
 * startAnimation builds the halo from the size and location already set by setLocation. It starts
 * an endless alpha pulse and begins display timing at once. clearAnimation runs the base teardown
 * and then stops the halo.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * 信息墙呼吸效果
 */

public class PicBreathView extends PicBaseView {

    private AlphaAnimation mAlphaAnimation;
    private ImageView breathView;

    public PicBreathView(Context context) {
        super(context);
    }

    private void initBreathView() {
        breathView = new ImageView(mContext);
        breathView.setScaleType(ImageView.ScaleType.FIT_XY);
        breathView.setVisibility(GONE);
        int extraSize = NorvarexUIUtil.dip2px(mContext, 30);
        // The extra 30dp is split as 15dp on each side by the offsets below.
        LayoutParams layoutParams = new LayoutParams(mImageWidth + extraSize, mImageHeight + extraSize);
        int offset = NorvarexUIUtil.dip2px(mContext, 15);
        layoutParams.leftMargin = locationX - offset;
        layoutParams.topMargin = locationY - offset;
        breathView.setLayoutParams(layoutParams);
        Drawable drawable = BitmapUtil.getDrawable(mContext, "norvarex_live_pic_breath");
        breathView.setImageDrawable(drawable);
        addView(breathView);
        // Moves the halo above the picture and any close or ads views already added.
        breathView.bringToFront();
    }

    @Override
    public void startAnimation() {
        // Needs setLocation to have run, since mImageWidth, mImageHeight and the location come
        // from it. Each call adds another halo view.
        initBreathView();
        breathView.setVisibility(VISIBLE);
        mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(1500);
        // Fades 0.1 to 1 over 1500 ms and then back, so one full pulse takes 3 s.
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        breathView.startAnimation(mAlphaAnimation);
        startDuration();

    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            // If startAnimation never ran, breathView is null, and the exception raised here is
            // reported.
            breathView.clearAnimation();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
}
