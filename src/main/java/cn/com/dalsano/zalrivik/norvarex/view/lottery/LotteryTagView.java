/*
 * Builds a floating lottery badge in code: a close button, an image with a looping two-frame
 * background, and a half-transparent text box under it, all pinned to the top-right of a
 * transparent full-size frame. setData stores the message, passes it to an AlertPresenter and may
 * start a pulsing scale on the image. setText must follow setData, because it reads the stored
 * message and either shows a fixed hint or starts a once-per-second countdown that rewrites the
 * text and can enable clicking. Taps on the image or text go through doClick, which either
 * forwards to the outside click listener or shakes the whole view and shows the alert.
 * clearAnimation and alreadyFinish stop these animations and timers.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.XyAndSizeBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.AlertPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LotteryTagView extends FrameLayout {
	private Context context;
	private TextView txtView;
	private NorvarexImageView closeView;
	private String title;
	private View.OnClickListener imgClickListener;
	private TranslateAnimation shakeAnimation;
	private OnCloseListener closeListener;
	private TimeCountUtil timeCountUtil;
	private boolean isLotteryAble = false;
	private LotteryMsgBean lotteryMsgBean;
	private OnTimeCountDownListener lotteryingTime;
	private AlertPresenter alertPresenter;
	protected INorvarexLiveListener norvarexLiveListener;
	private AnimationDrawable marqueeDrawable;
	private CloseBtnTimer closeBtnTimer;
	private String tagId;
	private ImageView imgView;
	private String lotteryTime;
	private ScaleAnimation scaleAnimation;
	private int action;
	private float scale = 1.0f;

	private boolean isScaleStart = false;

	public LotteryTagView(Context context) {
		super(context);
		this.context = context;
		setParams();
		initCloseView();
		initImgView();
		initTxtView();
		// Sums the child sizes in dp: the 28 close button beside the 146 image gives the width,
		// and the 23 image top, 68 image height, 6 gap and 43 text height give the height.
		rootWidth = NorvarexUIUtil.dip2px(context, 28) + NorvarexUIUtil.dip2px(context, 146);
		rootHeight = NorvarexUIUtil.dip2px(context, 23) + NorvarexUIUtil.dip2px(context, 68)
				+ NorvarexUIUtil.dip2px(context, 6) + NorvarexUIUtil.dip2px(context, 43);
		// FrameLayout draws later children on top, so the image, whose top sits 23dp down, covers
		// the bottom 5dp of the 28dp close button where they overlap.
		addView(closeView);
		addView(imgView);
		addView(txtView);
		resetParams();
		initAlertPresenter();
		shakeAnimation();
	}

	private void initScaleAnimation() {
		// Pulses from 0.9x to 1.2x around the view's centre every 700 ms, forever; only this first
		// animation is kept in the field that setData starts and the clean-up code cancels.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.2f, 0.9f, 1.2f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(700);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		this.scaleAnimation = scaleAnimation;

		ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation2.setDuration(800);
		scaleAnimation2.setRepeatCount(Animation.INFINITE);
	}

	private void initAlertPresenter() {
		alertPresenter = new AlertPresenter();
		alertPresenter.setContext(context);
	}

	/**
	 * The close button starts invisible; true reveals it after CloseBtnTimer's 5 seconds, false
	 * reveals it at once.
	 */
	public void setCloseableDelayed(boolean delayed) {
		if (delayed) {
			startCloseBtnTimer();
		} else {
			closeView.setVisibility(VISIBLE);
		}

	}

	private void resetParams() {
	}

	private int rootWidth;

	public void setScaleStart(boolean scaleStart) {
		isScaleStart = scaleStart;
	}

	private int rootHeight;

	/**
	 * data and location set
	 *
	 * @param lotteryMsgBean
	 * @param location
	 */
	public void setData(final LotteryMsgBean lotteryMsgBean, int location) {
		// Must be called before setText, clicks or alreadyFinish, which all read this stored
		// message or the tag id set below.
		this.lotteryMsgBean = lotteryMsgBean;
		setLocation(lotteryMsgBean.getXyAndSizeBean(), location);
		tagId = lotteryMsgBean.getId();
		alertPresenter.bindData(lotteryMsgBean);
		alertPresenter.setTagId(tagId);

		// The pulse starts once now reaches the release time minus the lottery-time span, e.g.
		// release 100000 and span 30000 start it from 70000, and only for timed lotteries (action
		// 1) not yet complete; isScaleStart stops repeated setData calls from restarting it unless
		// setScaleStart resets the flag.
		long now = System.currentTimeMillis();
		long lotteryStartTime = lotteryMsgBean.getLotteryTimeMillis();
		if (lotteryMsgBean.getReleaseMillis() - lotteryStartTime <= now && lotteryMsgBean.getAction() == 1 && !lotteryMsgBean.isComplete() && !isScaleStart) {
			NorvarexLog.e("抽奖开始缩放动画");
			isScaleStart = true;
			this.initScaleAnimation();
			imgView.startAnimation(scaleAnimation);
		}
	}

	private static final String reportTag = LotteryTagView.class.getSimpleName();

	/**
	 * Loads the title and action from the stored message; action 0 shows a fixed about-to-start
	 * hint and enables clicks at once, action 1 shows the release value as a countdown line and
	 * starts the per-second timer, and any other action leaves the text untouched.
	 */
	public void setText() {
		title = lotteryMsgBean.getDg().getTitle();
		action = lotteryMsgBean.getAction();
		switch (action) {
			case LOTTERY_BY_HANDS:
				setText(title, "抽奖即将开始");
				isLotteryAble = true;
				break;

			case LOTTERY_BY_TIME:
				// Shows the countdown line before the first tick arrives.
				setTitle(lotteryMsgBean.getRelease());
				startTimer();
				break;
		}
	}


	private void startTimer() {
		// Counts down from the time left until release, ticking every 1000 ms; each tick rewrites
		// the text through TimeCountUtil.onTick.
		long millisByNow = lotteryMsgBean.getReleaseMillisByNow();
		timeCountUtil = new TimeCountUtil(millisByNow, 1000);
		timeCountUtil.start();
	}

	public void setImgClickListener(View.OnClickListener imgClickListener) {
		this.imgClickListener = imgClickListener;
	}

	public void setNorvarexLiveListener(INorvarexLiveListener norvarexLiveListener) {
		this.norvarexLiveListener = norvarexLiveListener;
		alertPresenter.setNorvarexLivelistener(norvarexLiveListener);
	}

	public void setOnCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Also tears down everything the badge started: both timers, the background frames, any alert,
	 * and the image pulse; any exception is reported instead of thrown so removal carries on.
	 */
	@Override
	public void clearAnimation() {
		try {
			NorvarexLog.e("删除tagView");
			super.clearAnimation();
			cancelTimer();
			cancelCoseTimer();
			marqueeDrawable.stop();
			alertPresenter.cancelAlert();
			imgView.clearAnimation();
			if (scaleAnimation != null) {
				scaleAnimation.cancel();
			}
		} catch (Exception e) {
			NorvarexLog.e("删除抽奖tagView 出错");
			LiveOsManager.sLivePlatform.getReport().report(reportTag, e);
		}

	}

	private void setParams() {
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Fully transparent, so only the children are visible over the content below.
		setBackgroundColor(Color.parseColor("#00000000"));
		setLayoutParams(params);
	}

	private void initTxtView() {
		txtView = new TextView(context);
		txtView.setMaxLines(2);
		txtView.setTextSize(13);
		// The text box is 101 by 43 dp; its top margin of 23 + 68 + 6 dp puts it 6dp below the
		// image, and its right margin is 14dp more than the image's 16dp.
		int txtWidth = NorvarexUIUtil.dip2px(context, 101);
		int txtHeight = NorvarexUIUtil.dip2px(context, 43);
		txtView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(txtWidth, txtHeight);
		int imgTop = NorvarexUIUtil.dip2px(context, 23);
		int imgHeight = NorvarexUIUtil.dip2px(context, 68);
		int txtTop = NorvarexUIUtil.dip2px(context, 6);
		params.gravity = Gravity.TOP | Gravity.END;
		params.topMargin = imgTop + imgHeight + txtTop;
		params.rightMargin = NorvarexUIUtil.dip2px(context, 14 + 16);
		txtView.setLayoutParams(params);
		txtView.setClickable(true);
		txtView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick(v);
			}
		});
		txtView.setBackgroundDrawable(getDescDrawable());
	}

	public GradientDrawable getDescDrawable() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.BLACK);
		// 255 * 0.5 is 127.5, which the cast truncates to 127.
		drawable.setAlpha((int) (255 * 0.5));
		return drawable;
	}

	private void initCloseView() {
		closeView = new NorvarexImageView(context);
		closeView.setClickable(true);
		// Hidden until setCloseableDelayed shows it.
		closeView.setVisibility(View.INVISIBLE);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		closeView.loadImage("http://sdkcdn.example/images/android/norvarex_live_lottery_close.png");
		int size = NorvarexUIUtil.dip2px(context, 28);
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
		closeParams.gravity = Gravity.TOP | Gravity.END;
		closeView.setLayoutParams(closeParams);
	}

	/**
	 * Notifies the listener first, then stores the closing under the tag id; tagId is only set by
	 * setData, so it is null before that call.
	 */
	private void close() {
		if (closeListener != null) {
			closeListener.onClose();
		}
		PreferenceLotteryUtil.closeLottery(context, tagId);
	}

	private void setLocation(XyAndSizeBean xyAndSize, int location) {
	}

	public void shakeAnimation() {
		// Horizontal shift in pixels; CycleInterpolator(3) makes it swing back and forth three
		// times within the 800 ms, and the fill flags keep the transformed position before and
		// after the run.
		shakeAnimation = new TranslateAnimation(-10, 10, 0, 0);
		shakeAnimation.setFillAfter(true);
		shakeAnimation.setFillBefore(true);
		CycleInterpolator cycle = new CycleInterpolator(3);
		shakeAnimation.setDuration(800);
		shakeAnimation.setInterpolator(cycle);
	}

	private void alert() {
		alertPresenter.showAlert();
	}

	/**
	 * Users who are not logged in are shaken and alerted while the lottery is not complete;
	 * otherwise the outside listener runs only once clicking is enabled, and it receives a null
	 * view, so it must not use its argument.
	 */
	private void doClick(View v) {
		boolean isLogin = PreferenceUserUtil.isLogin(context, "NorvarexLiveUerId");
		if (!isLogin && !lotteryMsgBean.isComplete()) {
			alertAnimation();
			return;
		}
		if (isLotteryAble) {
			if (imgClickListener != null) {
				imgClickListener.onClick(null);
			}
		} else {
			alertAnimation();
		}
	}

	private void alertAnimation() {
		startAnimation(shakeAnimation);
		alert();
	}

	private void initImgView() {
		imgView = new ImageView(context);
		imgView.setClickable(true);
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick(v);
			}
		});

		// Two frames of 150 ms each alternate forever from construction; alreadyFinish and
		// clearAnimation stop them.
		marqueeDrawable = new AnimationDrawable();
		Drawable bg_one = BitmapUtil.getDrawable(context, "norvarex_live_lottery_tag_bg_one");
		Drawable bg_two = BitmapUtil.getDrawable(context, "norvarex_live_lottery_tag_bg_two");
		marqueeDrawable.addFrame(bg_one, 150);
		marqueeDrawable.addFrame(bg_two, 150);
		marqueeDrawable.setOneShot(false);
		imgView.setImageDrawable(marqueeDrawable);
		marqueeDrawable.start();

		// The image is 146 by 68 dp, 23dp from the top and 16dp in from the right edge.
		int imgWidth = NorvarexUIUtil.dip2px(context, 146);
		int imgHeight = NorvarexUIUtil.dip2px(context, 68);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, imgHeight);
		params.gravity = Gravity.TOP | Gravity.END;
		params.topMargin = NorvarexUIUtil.dip2px(context, 23);
		params.rightMargin = NorvarexUIUtil.dip2px(context, 16);
		imgView.setLayoutParams(params);
	}

	public void setOnTimeFinishListener(OnTimeCountDownListener onTimeFinishListener) {
		this.lotteryingTime = onTimeFinishListener;
	}

	public void cancelTimer() {
		if (timeCountUtil != null) {
			timeCountUtil.cancel();
		}
	}

	private void startCloseBtnTimer() {
		// Runs 5 seconds in 1 second steps; only onFinish acts, making the close button visible.
		closeBtnTimer = new CloseBtnTimer(5000, 1000);
		closeBtnTimer.start();
	}

	private void cancelCoseTimer() {
		if (closeBtnTimer != null) {
			closeBtnTimer.cancel();
		}
	}

	class CloseBtnTimer extends CountDownTimer {
		public CloseBtnTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			closeView.setVisibility(VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}


	/**
	 * Per-second countdown for timed lotteries; each tick may enable clicks and notify the finish
	 * listener, then rewrites the text with the time left.
	 */
	class TimeCountUtil extends CountDownTimer {
		SimpleDateFormat formatter;

		public TimeCountUtil(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			// Formatting a duration as a GMT time keeps the local offset from shifting it, so
			// 3725000 ms prints 01:02:05; HH wraps at 24 hours, so 90000000 ms (25 h) prints
			// 01:00:00.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clicks are enabled once the message reports lottery time for the time left; the
			// finish listener is told only on the tick the message treats as equal to the lottery
			// moment, and only if one is set.
			boolean isLotteryTime = lotteryMsgBean.isLotteryTime(millisUntilFinished);
			if (isLotteryTime) {
				isLotteryAble = true;
				if (lotteryingTime != null) {
					boolean equalsLottery = lotteryMsgBean.isEqualsLottery(millisUntilFinished);
					if (equalsLottery) {
						lotteryingTime.onFinish();
					}
				}
			}
			String time = formatter.format(millisUntilFinished);
			setTitle(time);
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * Compared against the message's action in setText; setData compares against the literal 1,
	 * the same value as LOTTERY_BY_TIME.
	 */
	public static final int LOTTERY_BY_TIME = 1;
	public static final int LOTTERY_BY_HANDS = 0;

	private void setLotteryAble(boolean lotteryAble) {
		isLotteryAble = lotteryAble;
	}

	/**
	 * Relies on the title loaded by setText; with no title, createSpannableStringBuilder fails
	 * when it measures it.
	 */
	private void setTitle(String time) {
		SpannableStringBuilder spannable = createSpannableStringBuilder(title, "倒计时" + time);
		txtView.setText(spannable);
	}

	/**
	 * Joins title and time with a newline, colours the title white and everything from the newline
	 * to the end orange; for title "abc" and time "00:00:05", white covers 0 to 3 and orange
	 * covers 3 to 12.
	 */
	private SpannableStringBuilder createSpannableStringBuilder(String title, String time) {
		String content = title + "\n" + time;
		SpannableStringBuilder ss = new SpannableStringBuilder(content);
		int titleLength = title.length();
		ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.WHITE);//white
		ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(Color.parseColor("#FA7D2B"));// orange
		ss.setSpan(titleColorSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// EXCLUSIVE_INCLUSIVE lets any text later appended at the end take the orange colour too.
		ss.setSpan(timeColorSpan, titleLength, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

	private void setText(String title, String time) {
		SpannableStringBuilder spannable = createSpannableStringBuilder(title, time);
		txtView.setText(spannable);
	}

	/**
	 * Keeps the stored title as the first line and replaces only the second.
	 */
	public void setText(String text) {
		setText(title, text);
	}

	/**
	 * Replaces both lines, with the result in the white title spot, enables clicks, stops the
	 * background frames, and stops the image pulse if it was ever created; errors are reported,
	 * not thrown.
	 */
	public void alreadyFinish(String result, String content) {
		setText(result, content);
		setLotteryAble(true);
		marqueeDrawable.stop();

		if (scaleAnimation != null) {
			try {
				imgView.clearAnimation();
				if (scaleAnimation != null) {
					scaleAnimation.cancel();
				}
			} catch (Exception e) {
				LiveOsManager.sLivePlatform.getReport().report(e);
			}
		}

	}

}
