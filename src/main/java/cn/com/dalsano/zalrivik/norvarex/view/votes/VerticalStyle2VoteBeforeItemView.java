/*
 * A single vote option row for a vertical layout, shown before the user votes: a white single-line
 * label on the left and a small icon on the right, all sized from a 30dp base unit.
 * setBackgroundColor takes an index and picks one of three gray shades from it. Clicking swaps the
 * icon to the voted image and then forwards to the caller's listener. setClickable only stores a
 * flag, and setVoteItemClickListener applies it, so setClickable must be called before the
 * listener is set to have any effect.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class VerticalStyle2VoteBeforeItemView extends RelativeLayout {
    private Context context;
    private NorvarexImageView circleView;
    private TextView voteTxt;
    private int BASE_ITEM_HEIHGT = 0;
    private boolean isClickable = true;

    public VerticalStyle2VoteBeforeItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Computed first because the row, label and icon sizes derive from it; at 30dp the row is
        // 120dp wide and the label 105dp.
        this.BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);
        setParams();
        initVoteTxt();
        initCircleView();
    }

    private void setParams() {
        // The width is four base units and the height one, with 5dp side padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BASE_ITEM_HEIHGT * 4, BASE_ITEM_HEIHGT);
        this.setLayoutParams(layoutParams);
        this.setPadding(NorvarexUIUtil.dip2px(context, 5), 0, NorvarexUIUtil.dip2px(context, 5), 0);
    }

    private void initVoteTxt() {
        voteTxt = new TextView(context);
        voteTxt.setGravity(Gravity.START);
        voteTxt.setTextColor(Color.WHITE);
        // Converts 40 px to a dp number, which setTextSize then reads as sp, so the result depends
        // on screen density.
        voteTxt.setTextSize(NorvarexUIUtil.px2dip(context, 40));
        voteTxt.setSingleLine();
        voteTxt.setEllipsize(TextUtils.TruncateAt.END);
        voteTxt.setPadding(0, 0, NorvarexUIUtil.dip2px(context, 12), 0);
        // Three and a half base units wide, using integer division: a 90 px base gives 7 * 90 / 2
        // = 315 px. The 12dp right padding matches the icon width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(7 * BASE_ITEM_HEIHGT / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        voteTxt.setLayoutParams(params);
        this.addView(voteTxt);

    }

    private void initCircleView() {
        circleView = new NorvarexImageView(context);
        // LiveOsManager.sLivePlatform must be non-null by the time this view is built, or this
        // line throws.
        circleView.setReport(LiveOsManager.sLivePlatform.getReport());
        int width = NorvarexUIUtil.dip2px(context,12);
        LayoutParams layoutParams = new LayoutParams(width,width);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        circleView.setLayoutParams(layoutParams);
        circleView.loadImageWithGif(new NorvarexImageInfo.Builder().setUrl("http://cdn.example/images/android/norvarex_live_vote_icon.png").build());
        this.addView(circleView);

    }

    public void setVoteTxt(String txt) {
        voteTxt.setText(txt);
    }


    @Override
    public void setBackgroundColor(int color) {
        // The argument is treated as an index, not a color: 4 % 3 = 1 gives #4C4C4C. A negative
        // index gives a negative remainder, hits the default branch and leaves the background
        // unchanged.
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
            default:
                break;
        }

    }

    @Override
    public void setClickable(boolean clickable) {
        // Does not call super, so the view's real clickable state only changes when
        // setVoteItemClickListener runs.
        isClickable = clickable;
    }

    public void setVoteItemClickListener(final OnClickListener listener) {
        // A null listener returns before the stored clickable flag is applied.
        if (listener == null) {
            return;
        }
        super.setClickable(isClickable);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click reloads the voted icon, including repeated clicks.
                NorvarexImageInfo info = new NorvarexImageInfo.Builder().setUrl("http://cdn.example/images/android/norvarex_live_voted_icon.png").build();
                circleView.loadImageWithGif(info);
                listener.onClick(v);
            }
        });

    }

}
