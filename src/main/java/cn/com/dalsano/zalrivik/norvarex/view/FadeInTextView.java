/*
 * Draws a single line of text itself and reveals it left to right by widening a clip rectangle on
 * a timer. setText stores the text, asks for a new measure and posts the first tick. Each tick
 * widens clipX by distance and redraws, and onDraw posts the stop once the clip covers the
 * measured width. Ticks travel as messages through a handler that holds the view weakly, and
 * detaching or clearAnimation removes any pending ones.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.APIUtil;

import java.lang.ref.WeakReference;

/**
 * 添加渐显效果的TextView
 */
public class FadeInTextView extends TextView {

	/**
	 * 文字内容
	 */
	private String mText;

	/**
	 * Draws the text; it is red until setTextColor is called.
	 */
	private Paint mPaint;

	/**
	 * Refreshed by setTextSize; its top gives both the measured height and the baseline.
	 */
	private Paint.FontMetrics mFontMetrics;

	/**
	 * 字体高度
	 */
	private int mTextHeight;

	/**
	 * 文字宽度
	 */
	private int mTextWidth;
	/**
	 * 动画间隔
	 */
	private int mDuration = 50;

	/**
	 * 每次动画裁剪区域增加的宽度
	 */
	private int distance = 20;

	/**
	 * Right edge, in pixels, of the visible part of the text.
	 */
	private int clipX;

	private static final int ANIM_START = 0x0;

	private static final int ANIM_STOP = 0x1;

	public FadeInTextView(Context context) {
		this(context, null);
	}

	public FadeInTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!TextUtils.isEmpty(mText)) {
			// The 10 extra pixels match the gap onDraw keeps to the right of the text.
			mTextWidth = (int) mPaint.measureText(mText) + 10;
			mTextHeight = (int) (Math.abs(mFontMetrics.top) + Math
					.abs(mFontMetrics.bottom));
			setMeasuredDimension(mTextWidth, mTextHeight);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.RED);
		// Resolves to this class's int overload, which sets only mPaint's size.
		setTextSize(14);
		innerHandler = new InnerHandler(this);
		if (APIUtil.isSupport(11)) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		innerHandler.removeCallbacks(null);
		innerHandler.removeMessages(ANIM_START);
		innerHandler.removeMessages(ANIM_STOP);
	}

	public void setText(String mText) {
		if (!TextUtils.isEmpty(mText)) {
			this.mText = mText;
			requestLayout();
			innerHandler.sendEmptyMessageDelayed(ANIM_START, mDuration);
		}
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
	}

	public void setTextSize(int textSize) {
		final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		// Converts sp to pixels and adds half a pixel: with scaledDensity 2, size 14 gives 28.5.
		mPaint.setTextSize(textSize * scaledDensity + 0.5f);
		mFontMetrics = mPaint.getFontMetrics();
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * 设置动画间隔时间
	 * 
	 * @param duration
	 *            间隔时间,单位(ms)
	 */
	public void setAnimDuration(int duration) {
		mDuration = duration;
	}

	private InnerHandler innerHandler;

	static class InnerHandler extends Handler {

		/**
		 * Weak, so a queued message does not keep a detached view from being collected.
		 */
		WeakReference<FadeInTextView> textViewWeakReference;

		public InnerHandler(FadeInTextView view) {
			textViewWeakReference = new WeakReference<FadeInTextView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			FadeInTextView view = textViewWeakReference.get();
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

	public void startAnim() {
		if (TextUtils.isEmpty(mText)) {
			innerHandler.removeCallbacks(null);
			return;
		}
		// With distance 20 and a measured width of 110, clipX reaches 120 after six ticks, about
		// 300 ms at the default 50 ms interval.
		clipX += distance;
		invalidate();
		innerHandler.sendEmptyMessageDelayed(ANIM_START, mDuration);
	}

	public void stopAnim() {
		innerHandler.removeMessages(ANIM_STOP);
		innerHandler.removeMessages(ANIM_START);
		innerHandler.removeCallbacks(null);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		try {
			innerHandler.removeMessages(ANIM_STOP);
			innerHandler.removeMessages(ANIM_START);
			innerHandler.removeCallbacks(null);
		} catch (Exception e) {
			LiveOsManager.sLivePlatform.getReport().report(e);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In that case clipX is set to 120, and ANIM_STOP removes the queued tick, which ends the
		// loop.
		if (clipX >= mTextWidth) {
			// 文字右侧多保留10的空隙宽度
			clipX = mTextWidth + 10;
			innerHandler.sendEmptyMessage(ANIM_STOP);
		}
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(0, 0, clipX, getMeasuredHeight());
		if (!TextUtils.isEmpty(mText)) {
			// A baseline at |top| puts the tallest glyphs at the top edge.
			canvas.drawText(mText, 0, Math.abs(mFontMetrics.top), mPaint);
		}
		canvas.restore();
	}

}
