/*
 * Lays a knife-light image exactly over the picture and sweeps it horizontally across the view
 * forever, while the base display timer runs. startAnimation rebuilds the layout on every call.
 * The root is pinned at locationX with the picture's width, the overlay and the picture share
 * locationY, and the close button is centred below them. clearAnimation stops the overlay sweep
 * after the base cleanup.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class PicKnifeLightView extends PicBaseView {

    private ImageView mKnifeImgView;

    public PicKnifeLightView(Context context) {
        super(context);
    }

    private void init() {
        // The children use leftMargin 0 because this root already carries the horizontal offset
        // locationX.
        resetRootLocation();
        initImgView();
        resetImageLocation();
        resetCloseViewLocation();
    }

    private void initImgView() {
        mKnifeImgView = new ImageView(mContext);
        mKnifeImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams knifeRLP = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        knifeRLP.leftMargin = 0;
        knifeRLP.topMargin = locationY;
        mKnifeImgView.setLayoutParams(knifeRLP);
        Drawable drawable = BitmapUtil.getDrawable(mContext, "norvarex_live_pic_knife");
        mKnifeImgView.setImageDrawable(drawable);
        addView(mKnifeImgView);
        // Keeps the overlay drawn above the picture, since both fill the same rectangle.
        mKnifeImgView.bringToFront();
    }

    private void resetCloseViewLocation() {
        int closeWidth = NorvarexUIUtil.dip2px(mContext, 22);
        int closeMargin = NorvarexUIUtil.dip2px(mContext, 5);
        FrameLayout.LayoutParams picCloseRLP = new FrameLayout.LayoutParams(closeWidth, closeWidth);
        // Centres the close button: with mImageWidth 300 and closeWidth 66, leftMargin = (300 -
        // 66) / 2 = 117.
        picCloseRLP.leftMargin = (mImageWidth - closeWidth) / 2;
        // Puts the close button 5 dp below the picture's bottom edge.
        picCloseRLP.topMargin = locationY + mImageHeight + closeMargin;
        mCloseImgView.setLayoutParams(picCloseRLP);
    }

    private void resetRootLocation() {
        // The root's width sets the sweep distance, because the overlay's translation is measured
        // relative to this parent.
        FrameLayout.LayoutParams rootRLP = new FrameLayout.LayoutParams(mImageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        rootRLP.leftMargin = locationX;
        setLayoutParams(rootRLP);
    }

    private void resetImageLocation() {
        FrameLayout.LayoutParams picRLP = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        picRLP.leftMargin = 0;
        picRLP.topMargin = locationY;
        mImageView.setLayoutParams(picRLP);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(VISIBLE);
        init();

        // X runs from -2 to 2 times the parent's width. For a 300 px root that is -600 to +600 px,
        // so the overlay enters from off the left edge, crosses the picture and leaves on the
        // right.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -2, Animation.RELATIVE_TO_PARENT,
                2, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim.setDuration(800);
        // Waits 500 ms before sweeping. The accelerate interpolator makes each pass speed up as it
        // crosses.
        anim.setStartOffset(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setInterpolator(new AccelerateInterpolator());
        mKnifeImgView.startAnimation(anim);
        // The timer starts at once, because the infinite sweep never ends on its own to trigger
        // it.
        startDuration();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Null if clearAnimation runs before startAnimation has called init.
        if (mKnifeImgView != null) {
            mKnifeImgView.clearAnimation();
        }
    }
}
