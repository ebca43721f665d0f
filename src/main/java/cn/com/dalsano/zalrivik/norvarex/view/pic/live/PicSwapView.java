/*
 * Rocks the picture back and forth between 30 and -30 degrees of rotation, without end.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;

import com.nineoldandroids.animation.ObjectAnimator;

public class PicSwapView extends PicBaseView {

	private ObjectAnimator mRotateAnimation;

	public PicSwapView(Context context) {
		super(context);
	}

	@Override
	public void startAnimation() {
		// Cancels any earlier run so that repeated starts never leave two animators driving the
		// same rotation.
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
		mRotateAnimation = ObjectAnimator.ofFloat(mImageView, "rotation", 30, -30);
		mRotateAnimation.setDuration(1000);
		mRotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
		// With INFINITE and REVERSE, each 1000 ms pass swings one way and the next swings back.
		mRotateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
		mRotateAnimation.start();
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
			// Set to null so a later clearAnimation skips the cancel.
			mRotateAnimation = null;
		}
	}
}
