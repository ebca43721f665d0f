/*
 * Builds one 30dp-high row of a vote result list: the option title at top-left, a count or
 * percentage at top-right, and a two-frame animated progress bar inside an outline along the
 * bottom. voteIsEnd must be set before setVoteTxt, because that flag decides whether the
 * right-hand figure is a percentage of the total or a shortened raw count. setProgress fills the
 * bar out of 100 and starts its frame animation, startAnimation slides the bar in from the left,
 * and clearAnimation stops both. setBackgroundColor takes a row index and picks one of three greys
 * from it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.text.DecimalFormat;

public class LotteryVoteAfterItemView extends FrameLayout {
	private Context context;
	private LotteryVoteProgressBar voteProgressBar;
	private TextView voteTxt;
	private AnimationDrawable progressBarDrawable;
	private TextView mResult;
	/**
	 * Row height in pixels, 0 until initView computes it from 30dp.
	 */
	private int BASE_ITEM_HEIHGT = 0;
	private boolean mIsEnd;

	public LotteryVoteAfterItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// Must be computed before setParams reads it, or the row would get zero height.
		BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);
		setParams();
		initVoteTxt();
		initVoteProgressBar();
		initResultText();
		initAnimation();
	}

	private void initResultText() {
		mResult = new TextView(context);
		// Sits at the top-right, 4dp down and 6dp in, in the same gold as the bar text and
		// setHighLight.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
		params.topMargin = NorvarexUIUtil.dip2px(context, 4);
		params.rightMargin = NorvarexUIUtil.dip2px(context, 6);
		mResult.setTextSize(8);
		mResult.setTextColor(0xfff1c545);
		addView(mResult, params);
	}

	private void initAnimation() {
		// Moves from one full own-width to the left back to its place over 800 ms, so the bar
		// appears to slide in; the field is declared further down but is set here during
		// construction.
		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(800);
	}

	private void initVoteProgressBar() {
		// A 127 by 8 dp container, 4dp above the row's bottom, carries the outline, and the bar
		// fills it completely.
		FrameLayout frameLayout = new FrameLayout(context);
		LayoutParams progressBgParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 127), NorvarexUIUtil.dip2px
				(context, 8), Gravity.BOTTOM);
		progressBgParams.bottomMargin = NorvarexUIUtil.dip2px(context, 4);
		addView(frameLayout, progressBgParams);
		frameLayout.setBackgroundDrawable(getProgressBg());

		voteProgressBar = new LotteryVoteProgressBar(context);

		// The two frames alternate every 150 ms in a loop, but only after setProgress starts them.
		progressBarDrawable = new AnimationDrawable();
		final Drawable norvarex_live_vote_yellow_progress = BitmapUtil.getDrawable(context, "norvarex_live_vote_yellow_progress");
		Drawable norvarex_live_vote_yellow_secprogress = BitmapUtil.getDrawable(context, "norvarex_live_vote_yellow_secprogress");
		progressBarDrawable.addFrame(norvarex_live_vote_yellow_progress, 150);
		progressBarDrawable.addFrame(norvarex_live_vote_yellow_secprogress, 150);
		progressBarDrawable.setOneShot(false);
		voteProgressBar.setProgressDrawable(progressBarDrawable);
		LayoutParams progressBarParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		progressBarParams.gravity = Gravity.START | Gravity.BOTTOM ;
		voteProgressBar.setLayoutParams(progressBarParams);
		// A maximum of 100 means setProgress takes a percentage.
		voteProgressBar.setMax(100);
		voteProgressBar.setTextSize(25);
		voteProgressBar.setTextColor(Color.parseColor("#F1C545"));
		frameLayout.addView(voteProgressBar);
	}

	private Drawable getProgressBg() {
		GradientDrawable drawable = new GradientDrawable();
		// 2px gold stroke; the radii pairs run top-left, top-right, bottom-right, bottom-left, so
		// the left end is square and the right end is rounded by 40dp.
		drawable.setStroke(2, 0xffffda64);
		float corners = NorvarexUIUtil.dip2px(context, 40);
		drawable.setCornerRadii(new float[]{0, 0, corners, corners, corners,
				corners, 0, 0});
		return drawable;
	}

	public void startAnimation() {
		voteProgressBar.startAnimation(translateAnimation);
	}

	private void initVoteTxt() {
		voteTxt = new TextView(context);
		voteTxt.setGravity(Gravity.START);
		voteTxt.setTextColor(Color.WHITE);
		voteTxt.setTextSize(8);
		voteTxt.setSingleLine();
		voteTxt.setEllipsize(TextUtils.TruncateAt.END);
		int padding = NorvarexUIUtil.dip2px(context, 4);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.START | Gravity.TOP;
		params.topMargin = padding;
		params.leftMargin = 2 * padding;
		voteTxt.setLayoutParams(params);
		addView(voteTxt);
	}

	public void setProgress(int progress) {
		voteProgressBar.setProgress(progress);
		progressBarDrawable.start();
	}

	private void setParams() {
		// Full width and 30dp high.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASE_ITEM_HEIHGT);
		this.setLayoutParams(params);
	}

	/**
	 * The argument is a row index, not a colour: its remainder mod 3 picks a grey, so 4 gives
	 * #4C4C4C; a negative index gives a negative remainder, matches no case and leaves the
	 * background unchanged.
	 */
	@Override
	public void setBackgroundColor(int color) {
		switch (color % 3) {
			case 0:
				super.setBackgroundColor(Color.parseColor("#313131"));
				break;

			case 1:
				super.setBackgroundColor(Color.parseColor("#4C4C4C"));
				break;

			case 2:
				super.setBackgroundColor(Color.parseColor("#636363"));
				break;
		}
	}

	public void setVoteTxt(QoptionsBean qoptionsBean, int totalCount) {
		// A null option leaves both texts as they were.
		if (qoptionsBean != null) {
			voteTxt.setText(qoptionsBean.getTitle());
			mResult.setText(computeResult(qoptionsBean, totalCount));
		}
	}

	/**
	 * After the vote ends this returns a rounded percentage, e.g. 37 of 120 is 30.83 and gives
	 * "31%"; with a total of 0, a non-zero count yields Infinity, which rounds to
	 * Integer.MAX_VALUE, and a zero count yields NaN, which rounds to 0. Before the end, counts
	 * under 10000 are shown as they are, counts up to 99999999 in units of 万 with two decimals
	 * (123456 gives 12.35万), and larger counts in units of 亿 (250000000 gives 2.50亿).
	 */
	private String computeResult(QoptionsBean qoptionsBean, int totalCount) {
		int counts = qoptionsBean.getCount();
		String result = "";
		if (mIsEnd) {
			result = String.format("%d%%", Math.round(counts * 100f / totalCount));
			return result;
		}
		if (Long.valueOf(counts) < 10000) {
			result = String.valueOf(counts);
		} else if (Long.valueOf(counts) >= 10000 && Long.valueOf(counts) < 100000000) {
			DecimalFormat df = new DecimalFormat("######0.00");
			result = df.format((double) Long.valueOf(counts) / 10000) + "万";
		} else if (Long.valueOf(counts) >= 100000000) {
			DecimalFormat df = new DecimalFormat("#0.00");
			result = df.format((double) Long.valueOf(counts) / 100000000) + "亿";
		}
		return result;
	}

	/**
	 * A null listener returns early and leaves the row's click state unchanged.
	 */
	public void setVoteItemClickListener(final OnClickListener clickListener) {
		if (clickListener == null) {
			return;
		}
		setClickable(true);
		setOnClickListener(clickListener);
	}

	@Override
	public void clearAnimation() {
		// Stops the bar slide and its frame loop; errors are reported rather than thrown.
		super.clearAnimation();
		try {
			voteProgressBar.clearAnimation();
			progressBarDrawable.stop();
		} catch (Exception e) {
			LiveOsManager.sLivePlatform.getReport().report(e);
		}
	}

	private TranslateAnimation translateAnimation;

	/**
	 * Set this before setVoteTxt, since computeResult reads it when the text is set.
	 */
	public void voteIsEnd(boolean isEnd) {
		mIsEnd = isEnd;
	}

	public void setHighLight() {
		// Gold title text marks this row, the same colour as the result figure.
		voteTxt.setTextColor(0xfff1c545);
	}
}
