/*
 * Builds one fixed-height row for a lottery vote list in code: a single-line white label pinned
 * left and a small dot icon pinned right, both centred vertically. The constructor runs init,
 * which sizes and pads the row and then adds the label and the dot in that order. Callers fill the
 * row with setVoteTxt and shade it by list position with setBackgroundColor. To make it react to
 * taps, they call setClickable and then setVoteItemClickListener, because the clickable flag
 * reaches the view only when the listener is installed.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * 点击抽奖按钮后的ItemView
 */

public class LotteryVoteBeforeItemView extends RelativeLayout {

    private Context context;
    private TextView voteTxt;
    private ImageView circleView;
    /**
     * Row height in pixels, set in init from 30 dip; it stays 0 until then.
     */
    private int BASE_ITEM_HEIHGT = 0;
    private boolean isClickable = true;

    public LotteryVoteBeforeItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // The height must be computed before setParams, which uses it for the row's LayoutParams.
        BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);
        setParams();
        initVoteTxt();
        initCircleView();
    }

    private void setParams() {
        // LinearLayout.LayoutParams suit a LinearLayout parent; the row fills the parent's width
        // at the fixed height.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BASE_ITEM_HEIHGT));
        this.setPadding(NorvarexUIUtil.dip2px(context, 5), 0, NorvarexUIUtil.dip2px(context, 5), 0);
    }

    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setTextColor(Color.WHITE);
        voteTxt.setTextSize(10);
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);
        // Right padding keeps ellipsized text clear of the dot drawn at the right edge.
        voteTxt.setPadding(0, 0, NorvarexUIUtil.dip2px(context, 12), 0);
        RelativeLayout.LayoutParams voteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        voteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        voteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        voteTxt.setLayoutParams(voteParams);
        addView(voteTxt);
    }

    private void initCircleView() {
        circleView = new ImageView(context);
        int circleSize = NorvarexUIUtil.dip2px(context, 6);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        circleView.setLayoutParams(circleParams);
        StateListDrawable stateListDrawable = getStateListBg();
        circleView.setBackgroundDrawable(stateListDrawable);
        addView(circleView);
    }

    private StateListDrawable getStateListBg() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable pressedDrawable = NorvarexResourceUtil.getDrawable(context, "norvarex_live_vote_icon_pressed");
        Drawable normalBg = NorvarexResourceUtil.getDrawable(context, "norvarex_live_vote_icon_normal");
        // StateListDrawable uses the first state set that matches, so the empty catch-all set is
        // added after the pressed one; in the reverse order the pressed image would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalBg);
        return stateListDrawable;
    }

    public void setVoteTxt(String txt) {
        voteTxt.setText(txt);
    }

    @Override
    public void setBackgroundColor(int position) {
        // Cycles three greys by list position; for example, position 4 gives 4 % 3 = 1 and
        // #585858. The argument is a position, not a colour, and a negative position yields a
        // negative remainder, falls to default and leaves the background unchanged.
        int m = position % 3;
        switch (m) {
            case 0:
                super.setBackgroundColor(Color.parseColor("#4a4a4a"));
                break;
            case 1:
                super.setBackgroundColor(Color.parseColor("#585858"));
                break;
            case 2:
                super.setBackgroundColor(Color.parseColor("#6d6d6d"));
                break;
            default:
                break;
        }

    }

    /**
     * Only records the flag; it is applied when setVoteItemClickListener runs, so call this first.
     */
    @Override
    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * 投票后监听
     */
    public void setVoteItemClickListener(final OnClickListener l) {
        // A null listener leaves the row unchanged, with no click handler installed.
        if (l == null) {
            return;
        }
        // super is needed because this class's own setClickable only stores the flag.
        super.setClickable(isClickable);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
    }
}
