/*
 * Reveals one child view from left to right by laying it out with a right edge that grows on a
 * timer. The child is the first inflated child or the view passed to addInnerView. onMeasure sizes
 * the group to the full given width and the child's height. Each startAnim call widens clipX by
 * clipDistance, lays the child out to that edge, and posts the next tick through a handler that
 * holds the group weakly.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.lang.ref.WeakReference;

public class FadeInViewGroup extends ViewGroup {

	private View mInnerView;

	private int mDuration = 20;

	/**
	 * 裁剪的距离
	 */
	private int clipDistance = 40;

	private int clipX;

	private static final int ANIM_START = 0x0;

	private static final int ANIM_STOP = 0x1;

	public FadeInViewGroup(Context context) {
		this(context, null);
	}

	public FadeInViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void addInnerView(View v) {
		if (mInnerView != null) {
			// Only one child is tracked, so the previous one leaves the group before the new one
			// is added.
			removeView(mInnerView);
			mInnerView = null;
		}
		mInnerView = v;
		addView(v);
	}

	private InnerHandler innerHandler;

	static class InnerHandler extends Handler {

		WeakReference<FadeInViewGroup> textViewWeakReference;

		public InnerHandler(FadeInViewGroup view) {
			textViewWeakReference = new WeakReference<FadeInViewGroup>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			FadeInViewGroup view = textViewWeakReference.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
			case ANIM_START:
				view.startAnim();
				break;
			case ANIM_STOP:
				view.stopAnim();
				break;
			}
		}
	}

	private void init() {
		innerHandler = new InnerHandler(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		innerHandler.removeCallbacks(null);
		innerHandler.removeMessages(ANIM_START);
		innerHandler.removeMessages(ANIM_STOP);
	}

	public void setClipDistance(int clipDistance) {
		this.clipDistance = clipDistance;
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		try {
			innerHandler.removeMessages(ANIM_START);
			// Any exception thrown while removing messages is passed to LiveOsManager's report.
			innerHandler.removeMessages(ANIM_STOP);
		} catch (Exception e) {
			LiveOsManager.sLivePlatform.getReport().report(e);
		}
	}

	/**
	 * 设置动画间隔时间
	 *
	 * @param duration 间隔时间,单位(ms)
	 */
	public void setAnimDuration(int duration) {
		mDuration = duration;
	}

	public void startAnim() {
		clipX += clipDistance;
		if (mInnerView != null) {
			int right = clipX;
			// For a group 200 px wide and the default step of 40, the fifth tick reaches 200 and
			// is clamped to the width.
			if (clipX >= getWidth()) {
				right = clipX = getWidth();
				stopAnim();
			}
			// The child's bottom is this group's bottom edge in its parent's coordinates.
			mInnerView.layout(0, 0, right, getBottom());
		}
		innerHandler.sendEmptyMessageDelayed(ANIM_START, mDuration);
	}

	public void stopAnim() {
		innerHandler.removeCallbacks(null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() <= 0) {
			return;
		}
		mInnerView = getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mInnerView == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mInnerView.measure(widthMeasureSpec, heightMeasureSpec);
		// Width takes the spec size whatever its mode; height follows the child.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mInnerView
				.getMeasuredHeight());
	}

	/**
	 * Left empty, so the child is positioned only by startAnim.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
