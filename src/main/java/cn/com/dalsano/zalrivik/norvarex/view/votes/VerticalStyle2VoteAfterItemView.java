/*
 * A fixed-size result row shows an option label at the top left and an animated progress bar along
 * the bottom. After construction a caller sets the text with setVoteTxt and the value with
 * setProgress, which also starts the bar's two-frame flicker. startAnimation slides the bar in,
 * and clearAnimation stops both the slide and the flicker.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class VerticalStyle2VoteAfterItemView extends FrameLayout {
    private Context context;
    private TextView voteTxt;
    private VoteProgressBar voteProgressBar;
    private int BASE_ITEM_HEIHGT = 0;
    private TranslateAnimation translateAnimation;
    private AnimationDrawable progressBarDrawable;

    public VerticalStyle2VoteAfterItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // This must come first, because setParams reads the value and it is 0 until here.
        BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);
        setParams();
        initVoteTxt();
        initVoteProgressBar();
        initAnimation();
    }

    private void initAnimation() {
        // Slides the bar in from one full bar width to the left over 800 ms; a 120dp-wide bar
        // starts at -120dp.
        translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(800);
    }

    private void initVoteProgressBar() {
        voteProgressBar = new VoteProgressBar(context);
        progressBarDrawable = new AnimationDrawable();
        Drawable normalProgress = BitmapUtil.getDrawable(context, "norvarex_live_vote_yellow_progress");
        Drawable nextProgress = BitmapUtil.getDrawable(context, "norvarex_live_vote_yellow_secprogress");

        // Two 150 ms frames, looping because one-shot is off, make the bar flicker continuously
        // once started.
        progressBarDrawable.addFrame(normalProgress, 150);
        progressBarDrawable.addFrame(nextProgress, 150);
        progressBarDrawable.setOneShot(false);
        voteProgressBar.setProgressDrawable(progressBarDrawable);

        LayoutParams mProgressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 10));
        mProgressParams.gravity = Gravity.START | Gravity.BOTTOM;
        voteProgressBar.setLayoutParams(mProgressParams);

        // Progress runs from 0 to 100, so setProgress expects values in that range.
        voteProgressBar.setMax(100);
        voteProgressBar.setTextSize(25f);
        voteProgressBar.setTextColor(Color.parseColor("#F1C545"));
        addView(voteProgressBar);
    }

    public void startAnimation() {
        voteProgressBar.startAnimation(translateAnimation);
    }


    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setGravity(Gravity.START);
        voteTxt.setTextColor(Color.WHITE);
        // Converts 36 pixels to a dp number and passes that number as the text size in sp.
        voteTxt.setTextSize(NorvarexUIUtil.px2dip(context, 36));
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);
        int padding = NorvarexUIUtil.dip2px(context, 5);
        LayoutParams params = new
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.leftMargin = padding;
        voteTxt.setLayoutParams(params);
        addView(voteTxt);
    }


    public void setProgress(int count) {
        voteProgressBar.setProgress(count);
        // Starting the drawable here makes the flicker begin with the first progress update.
        progressBarDrawable.start();
    }

    private void setParams() {
        // The row is four base units wide and one tall, 120dp by 30dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BASE_ITEM_HEIHGT * 4, BASE_ITEM_HEIHGT);
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The argument is an index, not a colour: its remainder mod 3 picks one of three greys, so
        // 4 gives case 1. A negative index leaves a negative remainder that matches no case, and
        // the background stays unchanged.
        int role = (color) % 3;
        switch (role) {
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

    public void setVoteTxt(String content) {
        this.voteTxt.setText(content);
    }

    public void setVoteItemClickListener(OnClickListener listener) {
        // A null listener is ignored, leaving the current click state as it is.
        if (listener == null) {
            return;
        }
        this.setClickable(true);
        this.setOnClickListener(listener);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Any exception while stopping the bar is sent to the platform reporter instead of being
        // thrown.
        try {
            voteProgressBar.clearAnimation();
            progressBarDrawable.stop();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
}
