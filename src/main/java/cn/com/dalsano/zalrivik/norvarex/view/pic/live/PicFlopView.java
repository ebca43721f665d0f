/*
 * Runs a 3D rotation on the picture and starts the base class's display timer once the whole
 * animation has finished.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.animation.Animation;

import cn.com.dalsano.zalrivik.norvarex.view.Rotate3dAnimation;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;

public class PicFlopView extends PicBaseView {
    private Rotate3dAnimation rotate3dAnimation;

    public PicFlopView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        rotate3dAnimation = new Rotate3dAnimation(mContext, 0, 180, mImageWidth / 2, 0, 20.0f, true);
        rotate3dAnimation.setDuration(1500);
        // With REVERSE and one repeat the animation plays once forward and once backward, so at
        // 1500 ms per pass onAnimationEnd fires after about 3000 ms.
        rotate3dAnimation.setRepeatMode(Animation.REVERSE);
        rotate3dAnimation.setRepeatCount(1);
        rotate3dAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs once, after the full forward-and-back cycle, not after each pass.
                startDuration();
            }
        });
        mImageView.startAnimation(rotate3dAnimation);
    }

    @Override
    public void clearAnimation() {
        // Null when clearAnimation runs before startAnimation has ever built the animation.
        if (rotate3dAnimation != null) {
            rotate3dAnimation.cancel();
        }
        super.clearAnimation();
    }
}
