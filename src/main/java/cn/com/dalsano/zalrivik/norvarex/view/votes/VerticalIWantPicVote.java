/*
 * Builds a bottom-anchored voting panel whose options are picture tiles in a horizontal row. Its
 * parts are a translucent root, an icon plus title strip along the top, and a 144dp frame holding
 * the scroll row and two cover images. The constructor lays out the fixed frame, and showExtraInfo
 * then fills in the title and prepares a hidden result view. addVoteBeforeItemView and
 * addVoteAfterItemView fill the row from the inherited qoptionsList, either as pressable choices
 * or as tiles that show the result. showResult later replaces everything in the root with the
 * result view, so showExtraInfo must have run before it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class VerticalIWantPicVote extends LandscapeVoteView {
    private ObservableScrollView mScrollView;
    private LinearLayout mScrollLayout;
    /**
     * Null until showExtraInfo creates it, and not attached to any parent until showResult adds it
     * to the root.
     */
    private VerticalIWantVoteResult mResultVoteView;
    private TextView mVoteTitle;
    /**
     * Kept so the title can be handed to the result view after showResult has removed the title
     * TextView from the root.
     */
    private String mTitle;
    /**
     * Parent of both the scroll view and the cover images; setCover adds to it after
     * initScrollView has run.
     */
    private FrameLayout mCoverLayout;

    /**
     * The order matters: initRootView sets the inherited height that the root's params use, and
     * the two later steps add children to the root. Children added later draw above earlier ones.
     */
    public VerticalIWantPicVote(Context context) {
        super(context);
        initRootView();
        initTitleView();
        initScrollView();
    }

    private void initScrollView() {
        mCoverLayout = new FrameLayout(context);
        // The cover frame is 144dp high and bottom-aligned inside the 180dp root, which leaves a
        // 36dp strip at the top. The icon and title sit there, each 19dp high with an 8dp top
        // margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 144));
        params.gravity = Gravity.BOTTOM;
        mCoverLayout.setLayoutParams(params);
        mRootLayout.addView(mCoverLayout);

        mScrollView = new ObservableScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(scrollViewParams);
        mCoverLayout.addView(mScrollView);

        // The only child of the scroll view; option tiles are added to and removed from this row,
        // never from the scroll view itself.
        mScrollLayout = new LinearLayout(context);
        mScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView.addView(mScrollLayout);
    }

    private void initTitleView() {
        NorvarexImageView imageView = new NorvarexImageView(context);
        imageView.setReport(LiveOsManager.sLivePlatform.getReport());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 32),
                NorvarexUIUtil.dip2px(context, 19));
        // The icon covers x from 10dp to 42dp; the title's 53dp left margin starts it 11dp to the
        // right of that.
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 10);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(context, 8);
        imageView.setLayoutParams(layoutParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/vote_style_panda_icon.png")
                .build();
        imageView.loadImageWithGif(info);
        mRootLayout.addView(imageView);

        mVoteTitle = new TextView(context);
        FrameLayout.LayoutParams titleLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(this.context, 19));
        titleLayout.leftMargin = NorvarexUIUtil.dip2px(context, 53);
        titleLayout.topMargin = NorvarexUIUtil.dip2px(context, 8);
        mVoteTitle.setLayoutParams(titleLayout);
        mVoteTitle.setTextSize(16);
        mVoteTitle.setTextColor(Color.WHITE);
        mRootLayout.addView(mVoteTitle);
    }

    private void initRootView() {
        // Assigns the inherited height field, which the root layout params below are then built
        // from.
        height = NorvarexUIUtil.dip2px(context, 180);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootLayoutParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(rootLayoutParams);
        mRootLayout.setBackgroundColor(Color.parseColor("#37000000"));
    }

    @Override
    protected void showExtraInfo() {
        // The title comes from ads, so ads must already be set by the time this runs. The result
        // view is created here but only becomes visible in showResult.
        mVoteIconView.canMove(false);
        mTitle = ads.getTitle();
        mVoteTitle.setText(mTitle);
        //result view
        mResultVoteView = new VerticalIWantVoteResult(context);
        mResultVoteView.setVisibility(GONE);

        // Runs after initScrollView has filled mCoverLayout, so the covers are drawn above the
        // scrolling tiles.
        setCover();
    }

    @Override
    public void addVoteAfterItemView() {
        // Clearing first means that each call, including those from updateVoteList, rebuilds the
        // row instead of adding to it.
        mScrollLayout.removeAllViews();
        for (int i = 0; i < qoptionsList.size(); i++) {
            final QoptionsBean qoptionsBean = qoptionsList.get(i);
            // The position is written back into the bean even for options that are skipped below
            // for lacking a picture.
            qoptionsBean.setPos(i);
            FrameLayout itemRootView = new FrameLayout(context);
            // Each tile is 106dp wide with 9dp on each side, so every option takes 124dp of the
            // row; three options need 372dp before scrolling matters.
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 106),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 9);
            rootLayoutParams.rightMargin = NorvarexUIUtil.dip2px(context, 9);
            itemRootView.setLayoutParams(rootLayoutParams);

            String picUrl = qoptionsBean.getPic();
            // TextUtils.isEmpty catches both null and "", and either one drops this option from
            // the row after a warning is reported.
            if (TextUtils.isEmpty(picUrl)) {
                LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error,because picUrl is null");
                continue;
            }
            NorvarexImageView imageView = new NorvarexImageView(context);
            imageView.setReport(LiveOsManager.sLivePlatform.getReport());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 106),
                    NorvarexUIUtil.dip2px(context, 117));
            imageView.setLayoutParams(layoutParams);
            NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(BitmapUtil.getDrawable(context, "norvarex_live_loading"))
                    .setRadius(5)
                    .setUrl(picUrl)
                    .build();
            imageView.loadImageWithGif(info);
            imageView.setPadding(NorvarexUIUtil.dip2px(context, 1),
                    NorvarexUIUtil.dip2px(context, 1),
                    NorvarexUIUtil.dip2px(context, 1),
                    NorvarexUIUtil.dip2px(context, 1));

            // The same tagId key is read on every pass, so all tiles compare against one stored
            // voted id.
            final String votedItemId = PreferenceMgVoteUtil.getVotedItem(context, tagId);
            FrameLayout btnVoteView = new FrameLayout(context);
            FrameLayout.LayoutParams btnVoteLayout = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 106),
                    NorvarexUIUtil.dip2px(context, 117));
            btnVoteView.setLayoutParams(btnVoteLayout);
            btnVoteView.setClickable(true);
            GradientDrawable gradientDrawable = new GradientDrawable();
            int radius = NorvarexUIUtil.dip2px(context, 2);
            // GradientDrawable takes eight values, an x and y radius for each corner in turn, so
            // every corner gets the same 2dp rounding.
            gradientDrawable.setCornerRadii(new float[]{
                    radius, radius, radius, radius, radius, radius, radius, radius
            });
            // The stored voted option gets a different stroke colour from the rest.
            // TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(qoptionsBean.getId(), votedItemId)) {
                gradientDrawable.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF8DE1F2"));
            } else {
                gradientDrawable.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF767D84"));
            }
            gradientDrawable.setColor(Color.parseColor("#772C343D"));
            btnVoteView.setBackgroundDrawable(gradientDrawable);

            TextView voteCountView = new TextView(context);
            FrameLayout.LayoutParams voteCountParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            voteCountParams.gravity = Gravity.CENTER;
            voteCountView.setLayoutParams(voteCountParams);
            voteCountView.setTextSize(18);
            voteCountView.setTextColor(Color.WHITE);
            int count = qoptionsBean.getCount();
            // Type 0 shows a share of getTotalCount(): if computeScale returns 25 the text reads
            // "25%". Any other type shows the raw count.
            if (mQoptionsType == 0) {
                int per = new ComputeVoteUtils().computeScale(count, getTotalCount());
                voteCountView.setText(String.format("%d%%", per));
            } else {
                voteCountView.setText(String.valueOf(count));
            }
            btnVoteView.addView(voteCountView);

            // A tile can vote again only when msgBean exists and its ball reports isVoteRepeat().
            // Otherwise the overlay stays clickable without a listener, so taps land on it and
            // send no vote.
            if (msgBean != null && msgBean.getBall().isVoteRepeat()) {
                btnVoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(qoptionsBean);
                    }
                });
            }

            TextView titleView = new TextView(context);
            FrameLayout.LayoutParams titleViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            titleViewParams.bottomMargin = NorvarexUIUtil.dip2px(context, 7);
            titleView.setLayoutParams(titleViewParams);
            titleView.setTextSize(12);
            titleView.setTextColor(Color.WHITE);
            titleView.setText(qoptionsBean.getTitle());

            // The children are added in z-order: the overlay is the same 106x117dp as the image
            // and goes last, so it covers the image and title and receives the taps.
            itemRootView.addView(imageView);
            itemRootView.addView(titleView);
            itemRootView.addView(btnVoteView);
            mScrollLayout.addView(itemRootView);
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        // The row is not cleared here, so the tiles are appended to whatever mScrollLayout already
        // holds.
        for (int i = 0; i < qoptionsList.size(); i++) {
            final QoptionsBean qoptionsBean = qoptionsList.get(i);
            qoptionsBean.setPos(i);
            FrameLayout itemRootView = new FrameLayout(context);
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 106),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 9);
            rootLayoutParams.rightMargin = NorvarexUIUtil.dip2px(context, 9);
            itemRootView.setLayoutParams(rootLayoutParams);

            String picUrl = qoptionsBean.getPic();
            // Only null is checked here, not empty. An option with a null picture is reported and
            // left out, and the loop moves on to the rest.
            if (picUrl == null) {
                LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error,because voteData getPic url is null");
                continue;
            }
            NorvarexImageView imageView = new NorvarexImageView(context);
            imageView.setReport(LiveOsManager.sLivePlatform.getReport());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 106),
                    NorvarexUIUtil.dip2px(context, 117));
            imageView.setLayoutParams(layoutParams);
            NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(BitmapUtil.getDrawable(context, "norvarex_live_loading"))
                    .setUrl(picUrl)
                    .build();
            imageView.loadImageWithGif(info);
            imageView.setPadding(NorvarexUIUtil.dip2px(context, 1),
                    NorvarexUIUtil.dip2px(context, 1),
                    NorvarexUIUtil.dip2px(context, 1),
                    NorvarexUIUtil.dip2px(context, 1));

            // The overlay takes getContentDrawable as its background and has no fill of its own,
            // so the image shows through until it is pressed. Every option here gets a doVote
            // listener, with no repeat check.
            FrameLayout btnVoteView = new FrameLayout(context);
            FrameLayout.LayoutParams btnVoteLayout = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 106),
                    NorvarexUIUtil.dip2px(context, 117));
            btnVoteView.setLayoutParams(btnVoteLayout);
            btnVoteView.setClickable(true);
            btnVoteView.setBackgroundDrawable(getContentDrawable());
            btnVoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doVote(qoptionsBean);
                }
            });

            TextView titleView = new TextView(context);
            FrameLayout.LayoutParams titleViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            titleViewParams.bottomMargin = NorvarexUIUtil.dip2px(context, 7);
            titleView.setLayoutParams(titleViewParams);
            titleView.setMaxLines(1);
            titleView.setTextSize(12);
            titleView.setTextColor(Color.WHITE);
            titleView.setText(qoptionsBean.getTitle());

            itemRootView.addView(imageView);
            itemRootView.addView(titleView);
            itemRootView.addView(btnVoteView);
            mScrollLayout.addView(itemRootView);
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsList) {
        this.qoptionsList = qoptionsList;
        addVoteAfterItemView();
    }

    /*设置底部左右两边遮盖*/
    private void setCover() {
        // Both covers are 72x117dp, matching the height of the tile images, and sit in the same
        // frame as the scroll view.
        ImageView coverRight = new ImageView(context);
        FrameLayout.LayoutParams coverRightParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 72),
                NorvarexUIUtil.dip2px(context, 117));
        coverRightParams.gravity = Gravity.START;
        coverRight.setLayoutParams(coverRightParams);
        coverRight.setImageDrawable(BitmapUtil.getDrawable(this.context, "norvarex_live_vote_iwant_cover_right"));
        coverRight.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView coverLeft = new ImageView(context);
        FrameLayout.LayoutParams coverLeftParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 72),
                NorvarexUIUtil.dip2px(context, 117));
        coverRightParams.gravity = Gravity.END;
        coverLeft.setLayoutParams(coverLeftParams);
        coverLeft.setImageDrawable(BitmapUtil.getDrawable(this.context, "norvarex_live_vote_iwant_cover_left"));
        coverLeft.setScaleType(ImageView.ScaleType.FIT_XY);

        mCoverLayout.addView(coverRight);
        mCoverLayout.addView(coverLeft);
    }

    /**
     * Removes the icon, title and cover frame from the root and shows the prepared result view in
     * their place. It fails if showExtraInfo has not yet created mResultVoteView.
     */
    public void showResult(MsgBean bean) {
        mRootLayout.removeAllViews();
        mResultVoteView.setVoteTitle(mTitle);
        mResultVoteView.bindData(bean);
        mResultVoteView.setVisibility(VISIBLE);
        mRootLayout.addView(mResultVoteView);
        // The countdown is started only once the result view is attached; the 15000 is passed
        // straight to the inherited startDownTimer.
        startDownTimer(15000);
    }

    /**
     * A StateListDrawable picks the first state set that matches, and the empty set matches every
     * state, so the pressed entry must be added before it. When pressed it draws a visible 1dp
     * stroke; otherwise it draws the same outline with a fully transparent colour. Neither state
     * sets a fill.
     */
    private StateListDrawable getContentDrawable() {
        StateListDrawable background = new StateListDrawable();
        GradientDrawable contentDraw = new GradientDrawable();
        int radius = NorvarexUIUtil.dip2px(context, 2);
        contentDraw.setCornerRadii(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        });
        contentDraw.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF8DE1F2"));

        GradientDrawable selectBg = new GradientDrawable();
        selectBg.setCornerRadii(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        });
        selectBg.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#00000000"));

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
