/*
 * A heart image that floats from a lower corner of its parent up to a random point on the top
 * edge. A caller sets its size with buildParams and the parent size with bindParentSize,
 * optionally a direction and an end listener, then calls showLove; the sizes must come first
 * because the path is computed from them when the animation is built. The run is a 500 ms fade and
 * grow from 0.2, then a 2000 ms Bezier flight that fades out.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

public class LoveImageView extends ImageView {
	
	private Animator loveAnimator;
	private Context context;
	private Random random = new Random();
	private LoveDrawableFactory loveDrawableFactory;
	private InterpolatorFactory interpolatorFactory;
	private FrameLayout.LayoutParams loveParams;
	/**
	 * SHOW_RIGHT starts the path near the right edge; any other value is treated like SHOW_LEFT
	 * and starts near the left.
	 */
	private int direction = SHOW_RIGHT;
	protected final static int SHOW_RIGHT = 0;
	protected final static int SHOW_LEFT = 1;
	private int width;
	private int height;
	private int parentWidth;
	private int parentHeight;
	private LoveAnimationListener loveAnimationListener;
	
	public LoveImageView(Context context) {
		super(context);
		this.context = context;
		this.loveDrawableFactory = new LoveDrawableFactory(context);
		this.interpolatorFactory = new InterpolatorFactory();
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	protected LoveImageView buildParams(FrameLayout.LayoutParams loveParams) {
		this.loveParams = loveParams;
		this.width = loveParams.width;
		this.height = loveParams.height;
		setLayoutParams(loveParams);
		setImageDrawable(loveDrawableFactory.getLoveDrawable());
		return this;
	}
	
	protected LoveImageView buildLoveAnimationListener(LoveAnimationListener loveAnimationListener) {
		this.loveAnimationListener = loveAnimationListener;
		return this;
	}
	
	protected LoveImageView bindParentSize(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		return this;
	}
	
	protected void showLove() {
		loveAnimator = getAnimator();
		loveAnimator.addListener(new AnimEndListener(this));
		loveAnimator.start();
		
	}
	
	private ValueAnimator getBezierValueAnimator() {
		ValueAnimator anim = null;
		BezierEvaluator bezierEvaluator = new BezierEvaluator(getPointF(2), getPointF(1));
		float controlPoint = 0f;
		// Start example: parentWidth 720, width 60, parentHeight 1000 and height 60 give (650,
		// 900) facing right and (30, 900) facing left; width/2 is integer division.
		if (direction == SHOW_RIGHT) {
			controlPoint = parentWidth - width/2 - 40;
		}else {
			controlPoint = width/2;
		}
		PointF startF = new PointF(controlPoint, parentHeight - height - 40);
		// nextInt needs parentWidth above zero, so bindParentSize must run before showLove.
		PointF endF = new PointF(random.nextInt(parentWidth), 0f);
		anim = ValueAnimator.ofObject(bezierEvaluator, startF, endF);
		anim.addUpdateListener(new BezierListenr(this));
		anim.setTarget(this);
		anim.setDuration(2000);
		return anim;
	}
	
	private Animator getAnimator() {
		AnimatorSet enterAnim = getEnterAnimtor();
		ValueAnimator bezierAnim = getBezierValueAnimator();
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(enterAnim);
		set.playSequentially(enterAnim, bezierAnim);
		set.setInterpolator(interpolatorFactory.getInterpolator());
		set.setTarget(this);
		return set;
	}
	
	private AnimatorSet getEnterAnimtor() {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.2f,1f});
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.2f,1f});
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.2f,1f});
		AnimatorSet set = new AnimatorSet();
		set.setDuration(500);
		set.setInterpolator(new LinearInterpolator());
		set.playTogether(alpha,scaleX,scaleY);
		set.setTarget(this);
		return set;
	}
	
	/**
	 * Picks a random control point: x in 0 to |parentWidth-100|-1, and y in 0 to height-11 divided
	 * by scale with integer division. With height 60 and scale 2, y lands in 0..24, near the top
	 * of the parent. Requires parentWidth other than 100 and height above 10, or nextInt throws.
	 */
	private PointF getPointF(int scale) {
		PointF pointf = new PointF();
		int widthSpace = parentWidth - 100;
		pointf.x = random.nextInt(Math.abs(widthSpace));
		pointf.y = random.nextInt(height - 10)/scale;
		return pointf;
	}
	
	@Override
	public void clearAnimation() {
		super.clearAnimation();
		// Ending a running set jumps it to its final values and fires AnimEndListener, so the end
		// listener also runs when the animation is cleared early.
		if (loveAnimator != null) {
			loveAnimator.end();
		}
	}
	
	private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

		private View target;
		
		public BezierListenr(View target) {
			this.target = target;
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			PointF pointF = (PointF) animation.getAnimatedValue();
			ViewHelper.setX(target, pointF.x);
			ViewHelper.setY(target, pointF.y);
			// The fade uses the animated fraction, so the view goes from opaque at the start of
			// the flight to transparent at its end.
			ViewHelper.setAlpha(target, 1 - animation.getAnimatedFraction());
		}
		
	}
	
	private class AnimEndListener extends AnimatorListenerAdapter {

		private View target;
		
		public AnimEndListener(View view) {
			this.target = view;
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if (loveAnimationListener != null) {
				loveAnimationListener.onAnimationEnd(target);
			}
		}
	}
	
	protected interface LoveAnimationListener {
		
		void onAnimationEnd(View view);
	}
}
