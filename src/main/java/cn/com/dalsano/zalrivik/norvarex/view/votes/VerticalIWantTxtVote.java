/*
 * Builds a bottom-anchored voting panel whose options are text buttons in a horizontal row under
 * an icon and title. The constructor builds a padded 129dp root, the top strip and a 64dp scroll
 * row. showExtraInfo sets the title, prepares a hidden result view and locks the vote icon. Before
 * voting, each option is a pressable button labelled with its title; after voting, each shows a
 * percentage or count above its title, outlined when it matches the stored voted id. showResult
 * clears the root, enlarges it and shows the result view, so it depends on showExtraInfo having
 * created that view.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class VerticalIWantTxtVote extends LandscapeVoteView {
    private ObservableScrollView mScrollView;
    private LinearLayout mScrollLayout;
    /**
     * Created only in showExtraInfo; showResult assumes it exists.
     */
    private VerticalIWantVoteResult mResultView;
    private TextView mVoteTitle;
    private String mTitle;

    public VerticalIWantTxtVote(Context context) {
        super(context);
        initRootView();
        initTitleView();
        initScrollView();
    }

    /**
     * The scroll view is 64dp high and bottom-aligned in the 129dp root. With the 10dp top
     * padding, that leaves 55dp above it for the icon and title.
     */
    private void initScrollView() {
        mScrollView = new ObservableScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 64));
        params.gravity = Gravity.BOTTOM;
        mScrollView.setLayoutParams(params);
        mRootLayout.addView(mScrollView);

        mScrollLayout = new LinearLayout(context);
        mScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView.addView(mScrollLayout);
    }

    private void initTitleView() {
        NorvarexImageView imageView = new NorvarexImageView(context);
        imageView.setReport(LiveOsManager.sLivePlatform.getReport());
        // No margins are set, so the icon sits at the padded top-left corner. The title's 43dp
        // left margin puts it 11dp past the 32dp-wide icon.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 32),
                NorvarexUIUtil.dip2px(context, 19)));
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/vote_style_panda_icon.png")
                .build();
        imageView.loadImageWithGif(info);
        mRootLayout.addView(imageView);

        mVoteTitle = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                NorvarexUIUtil.dip2px(context, 19));
        params.leftMargin = NorvarexUIUtil.dip2px(context, 43);
        mVoteTitle.setLayoutParams(params);
        mVoteTitle.setTextSize(16);
        mVoteTitle.setTextColor(Color.WHITE);
        mRootLayout.addView(mVoteTitle);
    }

    private void initRootView() {
        // Sets the inherited height used for the root params. The padding is 10dp on the left, top
        // and right and none at the bottom, so the scroll row meets the bottom edge.
        height = NorvarexUIUtil.dip2px(context, 129);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootLayoutParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(rootLayoutParams);
        mRootLayout.setBackgroundColor(Color.parseColor("#37000000"));
        mRootLayout.setPadding(NorvarexUIUtil.dip2px(context, 10), NorvarexUIUtil.dip2px(context, 10),
                NorvarexUIUtil.dip2px(context, 10), 0);
    }

    @Override
    protected void showExtraInfo() {
        //show title
        mTitle = ads.getTitle();
        mVoteTitle.setText(mTitle);
        //result view
        mResultView = new VerticalIWantVoteResult(context);
        mResultView.setVisibility(GONE);

        mVoteIconView.canMove(false);
    }

    @Override
    public void addVoteAfterItemView() {
        // Clearing first means that each call, including those from updateVoteList, rebuilds the
        // row instead of adding to it.
        mScrollLayout.removeAllViews();
        for (int i = 0; i < qoptionsList.size(); i++) {
            final QoptionsBean qoptionsBean = qoptionsList.get(i);
            qoptionsBean.setPos(i);
            FrameLayout itemLayout = new FrameLayout(context);
            // Each option takes 108dp plus 6dp on each side, 120dp in all. The frame fills the
            // 64dp row, with the 36dp count box at its top and the title 8dp above its bottom.
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 108),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 6);
            rootLayoutParams.rightMargin = NorvarexUIUtil.dip2px(context, 6);
            itemLayout.setLayoutParams(rootLayoutParams);

            // The same tagId key is read on every pass, so all options compare against one stored
            // voted id.
            final String votedItemId = PreferenceMgVoteUtil.getVotedItem(context, tagId);
            TextView itemView = new TextView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 108),
                    NorvarexUIUtil.dip2px(context, 36));
            itemView.setMaxLines(1);
            int count = qoptionsBean.getCount();
            // Type 0 shows a share of getTotalCount(): if computeScale returns 40 the text reads
            // "40%". Any other type shows the raw count.
            if (mQoptionsType == 0) {
                int per = new ComputeVoteUtils().computeScale(count, getTotalCount());
                itemView.setText(String.format("%d%%", per));
            } else {
                itemView.setText(String.valueOf(count));
            }
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            int radius = NorvarexUIUtil.dip2px(context, 2);
            background.setCornerRadii(new float[]{
                    radius, radius, radius, radius, radius, radius, radius, radius
            });
            background.setColor(Color.parseColor("#991C2228"));
            // The stored voted option gets a different stroke colour. TextUtils.equals treats two
            // nulls as equal.
            if (TextUtils.equals(qoptionsBean.getId(), votedItemId)) {
                background.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF4BAEC4"));
            } else {
                background.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF767D84"));
            }
            itemView.setBackgroundDrawable(background);
            itemView.setLayoutParams(layoutParams);
            // A listener is attached only when msgBean exists and its ball reports isVoteRepeat().
            // Otherwise the count box carries no listener and is never made clickable.
            if (msgBean != null && msgBean.getBall().isVoteRepeat()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(qoptionsBean);
                    }
                });
            }

            TextView titleView = new TextView(context);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            titleParams.bottomMargin = NorvarexUIUtil.dip2px(context, 8);
            titleView.setLayoutParams(titleParams);
            titleView.setMaxLines(1);
            titleView.setText(qoptionsBean.getTitle());
            titleView.setTextSize(14);
            titleView.setTextColor(Color.WHITE);

            itemLayout.addView(itemView);
            itemLayout.addView(titleView);
            mScrollLayout.addView(itemLayout);
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // Each option is a single 108x36dp TextView added straight to the row, with no wrapper
        // frame and no title line beneath it. The row is not cleared first, and every button votes
        // on tap.
        for (int i = 0; i < qoptionsList.size(); i++) {
            final QoptionsBean voteData = qoptionsList.get(i);
            voteData.setPos(i);
            TextView itemView = new TextView(context);
            itemView.setClickable(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 108),
                    NorvarexUIUtil.dip2px(context, 36));
            layoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 6);
            layoutParams.rightMargin = NorvarexUIUtil.dip2px(context, 6);
            itemView.setText(voteData.getTitle());
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundDrawable(getContentDrawable());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doVote(voteData);
                }
            });
            mScrollLayout.addView(itemView);
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsList) {
        // Replaces the inherited list and redraws in the after-vote style, which first empties the
        // row.
        this.qoptionsList = qoptionsList;
        addVoteAfterItemView();
    }

    /**
     * Clears the root, then reuses this view's own layout params with a 180dp height as the root's
     * params. This needs those params to exist already, because getLayoutParams returns null
     * before any are set. The padding is dropped, the inherited height is set to 145dp, and then
     * the result view is attached and the countdown starts.
     */
    public void showResult(MsgBean bean) {
        mRootLayout.removeAllViews();

        ViewGroup.LayoutParams rootParams = getLayoutParams();
        rootParams.height = NorvarexUIUtil.dip2px(context, 180);
        mRootLayout.setLayoutParams(rootParams);
        mRootLayout.setPadding(0, 0, 0, 0);
        height = NorvarexUIUtil.dip2px(context, 145);
        mResultView.setVoteTitle(mTitle);
        mResultView.bindData(bean);
        mResultView.setVisibility(VISIBLE);
        mRootLayout.addView(mResultView);
        startDownTimer(15000);
    }

    /**
     * The pressed entry comes first because the empty state set matches every state. When pressed,
     * the button shows an outlined, brighter fill; at rest it shows a darker fill with no stroke.
     */
    private StateListDrawable getContentDrawable() {
        StateListDrawable background = new StateListDrawable();
        GradientDrawable contentDraw = new GradientDrawable();
        int radius = NorvarexUIUtil.dip2px(context, 2);
        contentDraw.setCornerRadii(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        });
        contentDraw.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF8DE1F2"));
        contentDraw.setColor(Color.parseColor("#CC50C9E3"));

        GradientDrawable selectBg = new GradientDrawable();
        selectBg.setCornerRadii(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        });
        selectBg.setColor(Color.parseColor("#991C2228"));

        background.addState(new int[]{android.R.attr.state_pressed}, contentDraw);
        background.addState(new int[]{}, selectBg);
        return background;
    }

    @Override
    public void clearAnimation() {
        // The root layout is cleared as well, since it holds every child this view builds.
        super.clearAnimation();
        mRootLayout.clearAnimation();
    }
}
