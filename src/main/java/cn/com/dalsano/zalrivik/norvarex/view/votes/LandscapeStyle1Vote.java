/*
 * Builds and runs a landscape voting panel: a title strip, a horizontally scrolling row of option
 * tiles with arrow buttons, and an ad image on the right. A collapsed icon sits on the card view
 * instead while the panel is closed. setWindowSize sizes every region from the parent width and
 * must run before setUpData, because tile widths come from mItemWidth. setUpData picks the
 * pre-vote layout or the results layout from a stored per-message flag, and a vote re-renders
 * results through voteAfter. A 15 second countdown, restarted on most interactions, plays the
 * zoom-out animation when it expires. The zoom animation listeners flip mSwitch, the icon's
 * visibility and whether the ad is clickable.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveVoteLandscapeCloudWindowLayout;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.VoteItemCountComparator;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexStringUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Voting panel shown over the landscape player; open and closed state is tracked in the inherited
 * mSwitch flag.
 */
public class LandscapeStyle1Vote extends NorvarexLiveVoteLandscapeCloudWindowLayout {
    private FrameLayout mRootLayout;
    private FrameLayout mLeftLayout;
    private FrameLayout.LayoutParams mLeftParams;
    private FrameLayout.LayoutParams mCenterParams;
    private ImageView mCenterView;
    private TextView mTitleView;
    private FrameLayout mBottomLayout;
    private FrameLayout.LayoutParams mBottomParams;
    private ImageView mArrorwLeft;
    private FrameLayout.LayoutParams mArrorwLeftParams;
    private ImageView mArrorwRight;
    private FrameLayout.LayoutParams mArrorwRightParams;
    private ObservableScrollView mScrollView;
    private LinearLayout mScrollLayout;
    private FrameLayout.LayoutParams mScrollParams;
    private FrameLayout mRightLayout;
    private FrameLayout.LayoutParams mRightParams;
    private NorvarexImageView mAdvertisementImage;
    /**
     * Link from the ball's getUrl, forwarded to mItemClickListener when the ad area is tapped;
     * empty values are not forwarded.
     */
    private String mAdvertismentUrl;

    /**
     * mZoomAnimation opens the panel from the icon and mZoomOutAnimation closes it; both are built
     * once in initAnim.
     */
    private Animation mZoomAnimation, mZoomOutAnimation;
    private VoteIconView mVoteIconView;

    /**
     * Idle time in milliseconds before the open panel closes itself.
     */
    private static final int TIME_COUNT_DOWN = 15000;
    /**
     * At most one live countdown at a time; startDownTimer cancels the old one before replacing
     * it.
     */
    private TimeCountUtil mTimeCountUtil;

    /**
     * Tile width and height in pixels, set by setWindowSize; both stay 0 until it runs.
     */
    private int mItemWidth;
    private int mItemHight;

    public LandscapeStyle1Vote(Context context) {
        super(context);
    }

    @Override
    public void initView(final Context context) {
        super.initView(context);
        // The panel counts as open from the start, so onDrawer will close it even before any
        // zoom-in has played.
        mSwitch = true;
        mRootLayout = new FrameLayout(mContext);
        mRootLayout.setClickable(true);
        // Full-size params for the root, handed to addSecondView once the tree is built.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //left
        mLeftLayout = new FrameLayout(mContext);
        mLeftParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftLayout.setLayoutParams(mLeftParams);
        mCenterView = new ImageView(mContext);
        TextDrawable colorDrawable = TextDrawable.builder().buildRect("", Color.parseColor("#F06000"));
        mCenterView.setImageDrawable(colorDrawable);
        AnimUtils.flipWith90(mCenterView);
        // 5dp square marker left of the title; the title's 25dp left margin leaves room for the
        // marker and its 10dp margins.
        mCenterParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 5), NorvarexUIUtil.dip2px(mContext, 5));
        mCenterParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 10);
        mCenterParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 10);
        mCenterParams.gravity = Gravity.CENTER_VERTICAL;
        mCenterView.setLayoutParams(mCenterParams);
        mTitleView = new TextView(mContext);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(12);
        mTitleView.setMaxLines(3);
        FrameLayout.LayoutParams mTitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 25);
        mTitleParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mTitleParams.gravity = Gravity.CENTER_VERTICAL;
        mTitleView.setLayoutParams(mTitleParams);
        //left end
        mBottomLayout = new FrameLayout(mContext);
        mBottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mArrorwLeft = new ImageView(mContext);
        mArrorwLeft.setClickable(true);
        // Scrolls back by one tile plus the 15dp gap between tiles, so each tap moves exactly one
        // tile.
        mArrorwLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) {
                    return;
                }
                // Posted to the scroll view's queue so the scroll runs on the UI thread after
                // pending layout.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollBy(-(mItemWidth + NorvarexUIUtil.dip2px(mContext, 15)), 0);
                        // Any arrow tap counts as activity and gives the panel a fresh 15 second
                        // lifetime.
                        startDownTimer(TIME_COUNT_DOWN);
                    }
                });
            }
        });
        mArrorwLeftParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 20), NorvarexUIUtil.dip2px(mContext, 20));
        mArrorwLeftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mArrorwLeft.setLayoutParams(mArrorwLeftParams);
        mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_normal"));
        mArrorwRight = new ImageView(mContext);
        mArrorwRight.setClickable(true);
        mArrorwRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) {
                    return;
                }
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same step as the left arrow, forward: one tile width plus the 15dp tile
                        // gap.
                        mScrollView.scrollBy(mItemWidth + NorvarexUIUtil.dip2px(mContext, 15), 0);
                        startDownTimer(TIME_COUNT_DOWN);
                    }
                });
            }
        });
        mArrorwRightParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 20), NorvarexUIUtil.dip2px(mContext, 20));
        mArrorwRightParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mArrorwRight.setLayoutParams(mArrorwRightParams);
        mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_normal"));
        mScrollView = new ObservableScrollView(mContext);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // Swaps the arrow images to show which way more tiles remain. The right-end test comes
        // first, so a row narrower than the viewport (scrollX 0 and content width within the view)
        // shows the left-end case instead of the start case.
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView
                    , int x, int y, int oldx, int oldy) {
                View view = scrollView.getChildAt(0);
                // The child's measured width is the full tile row; when it fits within scroll
                // offset plus visible width, the row is scrolled to its end.
                if (view != null && view.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getWidth()) {
                    //移动至最右边
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_normal"));
                } else if (scrollView.getScrollX() == 0) {
                    //移动至最左边
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_normal"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
                } else {
                    //位于中间
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
                }
                // Scrolling also restarts the idle countdown.
                startDownTimer(TIME_COUNT_DOWN);
            }
        });
        mScrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 25dp side margins keep the scroll area clear of the 20dp arrow buttons at either edge.
        mScrollParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 25);
        mScrollParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 25);
        mScrollView.setLayoutParams(mScrollParams);
        mScrollLayout = new LinearLayout(mContext);
        // A close gesture reported by the scroll view goes through the same path as the drawer
        // close.
        mScrollView.setOnCloselistener(new OnCloseListener() {
            @Override
            public void onClose() {
                onDrawer();
            }
        });
        mScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollLayout.setLayoutParams(scrollLayoutParams);
        //right
        mRightLayout = new FrameLayout(mContext);
        mRightLayout.setClickable(true);
        mAdvertisementImage = new NorvarexImageView(mContext);
        mAdvertisementImage.setReport(LiveOsManager.sLivePlatform.getReport());
        // Ad tap restarts the timer first, then opens the link and sends the click monitors.
        // Clickability is switched off while the panel is collapsed, in the zoom-out end handler.
        mRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownTimer(TIME_COUNT_DOWN);
                if (mItemClickListener != null) {
                    if (!TextUtils.isEmpty(mAdvertismentUrl)) {
                        mItemClickListener.onClick(mAdvertismentUrl);
                    }
                }
                if (mLiveHotDataMsg != null && mLiveHotDataMsg.getBall() != null) {
                    // Click monitors come from the ball, so nothing is reported when the message
                    // or its ball is null.
                    CommonMonitorUtil.clickMonitor(mContext, mLiveHotDataMsg.getBall().getMonitors());
                }
            }
        });
        mRightParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRightParams.gravity = Gravity.END | Gravity.TOP;
        mRightLayout.setLayoutParams(mRightParams);
        mVoteIconView = new VoteIconView(mContext);
        // Icon is pinned in place.
        mVoteIconView.canMove(false);
        // Reopens the panel from the collapsed icon. The 500ms guard stops a double tap from
        // starting the animation twice.
        mVoteIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick(500)) {
                    return;
                }
                // Kept INVISIBLE until the zoom-in starts; the animation's onAnimationStart makes
                // it VISIBLE.
                mRootLayout.setVisibility(View.INVISIBLE);
                mRootLayout.startAnimation(mZoomAnimation);
                if (mDrawerListener != null) {
                    mDrawerListener.openDrawer();
                }
                if (mLiveHotDataMsg != null && mLiveHotDataMsg.getBall() != null) {
                    // Reopening the panel is reported as an exposure through the ball's monitors.
                    CommonMonitorUtil.exposureMonitor(mContext, mLiveHotDataMsg.getBall().getMonitors());
                }
            }
        });
        mLeftLayout.addView(mCenterView);
        mLeftLayout.addView(mTitleView);
        mScrollView.addView(mScrollLayout);
        mBottomLayout.addView(mArrorwLeft);
        mBottomLayout.addView(mArrorwRight);
        mBottomLayout.addView(mScrollView);
        mRightLayout.addView(mAdvertisementImage);
        mRootLayout.addView(mLeftLayout);
        mRootLayout.addView(mBottomLayout);
        mRootLayout.addView(mRightLayout);
        // The root becomes the second view of the base window; the icon goes on the card view so
        // it stays visible while the root is GONE.
        addSecondView(mRootLayout, lParams);
        mCardView.addView(mVoteIconView);
        // Translucent black backdrop behind the whole panel.
        mRootLayout.setBackgroundColor(Color.parseColor("#37000000"));
        initAnim();
    }

    private void initAnim() {
        mZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        // After the zoom-in ends the panel is marked open, gets its idle timer, enables the ad tap
        // and hides the icon.
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mRootLayout != null) {
                    mRootLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSwitch = true;
                startDownTimer(TIME_COUNT_DOWN);
                mRightLayout.setClickable(true);
                mVoteIconView.setVisibility(View.GONE);
            }
        });

        mZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        // After the zoom-out ends the panel is hidden and marked closed, and the icon returns.
        // startDownTimer(0) replaces any pending countdown with one whose finish does nothing, so
        // a closed panel is not closed again.
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation from the root before it is set to GONE.
                mRootLayout.clearAnimation();
                mRootLayout.setVisibility(View.GONE);
                mSwitch = false;
                startDownTimer(0);
                mRightLayout.setClickable(false);
                mVoteIconView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setWindowSize(int parentWidth, int parentHight) {
        // Side width for the title strip and ad column: 10% of the width, truncated, then doubled.
        // A 1920px parent gives 192 * 2 = 384px.
        int mCardViewPadding = (int) (parentWidth * 0.1) * 2;
        int otherWidth = NorvarexUIUtil.dip2px(mContext, 104);
        // Four tiles fit between the two side columns after reserving 104dp. With 1920px and 104dp
        // at 312px, (1920 - 384 - 384 - 312) / 4 = 210px; this is why more than four options light
        // up the right arrow.
        mItemWidth = (parentWidth - mCardViewPadding - mCardViewPadding - otherWidth) / 4;
        // Height at a 63:75 ratio using integer math: 210 / 63 is 3, so the height is 225 before
        // the 20dp is added.
        mItemHight = mItemWidth / 63 * 75;
        mItemHight += NorvarexUIUtil.dip2px(mContext, 20);
        // Card height is the tile height plus 45dp, and the card is pinned to the bottom of the
        // parent.
        int cardHight = mItemHight + (int) NorvarexUIUtil.dip2px(mContext, 45);
        mCardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHight);
        mCardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCardView.setLayoutParams(mCardParams);

        mLeftParams = new FrameLayout.LayoutParams(mCardViewPadding, ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLeftLayout.setLayoutParams(mLeftParams);

        // The tile row spans the width between the side columns and is as tall as a tile.
        mBottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHight);
        mBottomParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mBottomParams.rightMargin = mCardViewPadding;
        mBottomParams.leftMargin = mCardViewPadding;
        mBottomLayout.setLayoutParams(mBottomParams);

        mRightParams = new FrameLayout.LayoutParams(mCardViewPadding, ViewGroup.LayoutParams.MATCH_PARENT);
        mRightParams.gravity = Gravity.END | Gravity.TOP;
        mRightLayout.setLayoutParams(mRightParams);

        mAdvertisementImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Ad image is 10dp narrower than its column and 65dp shorter than the card, centred in the
        // column.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCardViewPadding - NorvarexUIUtil.dip2px(mContext, 10), cardHight - (int) NorvarexUIUtil.dip2px(mContext, 65));
        params.gravity = Gravity.CENTER;
        mAdvertisementImage.setLayoutParams(params);
        // parentWidth / 480 is integer division, so the icon scales in whole steps of 111 by 40:
        // 1920 gives 4 * 111 = 444 by 160.
        int imageWidth = (int) (parentWidth / 480 * 111.0);
        int imageHight = (int) (imageWidth / 111 * 40.0);
        // Below 960px the step is 0 or 1, the width falls under 222, and a fixed 111dp by 40dp
        // size is used instead. 960 gives 222 by 80, which is kept.
        if (imageWidth < 222) {
            imageWidth = (int) NorvarexUIUtil.dip2px(mContext, 111);
            imageHight = (int) NorvarexUIUtil.dip2px(mContext, 40);
        }
        mVoteIconView.setIconSize(imageWidth, imageHight);
    }

    @Override
    public void setUpData(MsgBean liveHotDataMsg) {
        super.setUpData(liveHotDataMsg);
        try {
            String msgId = liveHotDataMsg.getId();
            // The stored flag keyed by message id records that this device already voted, so
            // results are shown instead of the voting tiles.
            boolean vote = PreferenceUtils.getBoolean(mContext, msgId, false);
            if (vote) {
                // Passes the inherited mLiveHotDataMsg, not the argument; the results view is
                // opened as part of this call.
                voteAfter(mLiveHotDataMsg, true);
            } else {
                voteBefore(mLiveHotDataMsg);
            }

            // The root stays GONE until the zoom-in shows it. If either path throws, the exception
            // is swallowed and this line is skipped.
            mRootLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    private void voteBefore(final MsgBean liveHotDataMsg) throws Exception {
        // These ids are kept for the stat call sent after a first vote and for the image download
        // result in voteAfter.
        mTagId = liveHotDataMsg.getId();
        mDgId = liveHotDataMsg.getBall().getId();
        // Each tap adds this multiple to the option's count rather than 1, and the same value is
        // sent with the vote.
        final int mModified = liveHotDataMsg.getBall().getMultiple();
        AdsOrBallBean adsOrBallBean = liveHotDataMsg.getBall();
        if (adsOrBallBean != null) {
            String title = adsOrBallBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
            // The icon gets the title even when it is empty.
            mVoteIconView.setIconTitle(title);
        }
        String titlePic = adsOrBallBean.getTitlePic();
        mAdvertismentUrl = adsOrBallBean.getUrl();
        if (!TextUtils.isEmpty(titlePic)) {
            Drawable drawable = NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_loading");
            NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setPlaceHolderImage(drawable).setUrl(titlePic);
            mAdvertisementImage.loadImageWithGif(builder.build());
        }
        final List<QoptionsBean> mQoptions = liveHotDataMsg.getQoptions();
        int optionsSize = mQoptions.size();
        // Four tiles fill the row, so a fifth or later option means there is more to scroll to and
        // the right arrow starts highlighted.
        if (optionsSize > 4) {
            mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
        }
        for (int i = 0; i < optionsSize; i++) {
            final QoptionsBean mQoption = mQoptions.get(i);
            // Each option's list index is stored on it so a click can write the option back to the
            // same slot.
            mQoption.setPos(i);
            final FrameLayout itemLayout = new FrameLayout(mContext);
            itemLayout.setClickable(true);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mCount = mQoption.getCount();
                    int voteCount = Integer.valueOf(mModified);
                    mCount += 1 * voteCount;
                    mQoption.setCount(mCount);
                    // Writes the option back into its own slot; it is the same object fetched from
                    // that slot, so the list already holds the change.
                    mQoptions.set(mQoption.getPos(), mQoption);
                    mLiveHotDataMsg.setQoptions(mQoptions);
                    try {
                        voteAfter(mLiveHotDataMsg, false);
                        VoteUtils mVoteUtils = new VoteUtils();
                        mVoteUtils.setAds(isAds);
                        mVoteUtils.setIndex(String.valueOf(String.valueOf(mQoption.getPos())));
                        mVoteUtils.setMultiple(String.valueOf(mModified));
                        mVoteUtils.setSpecifyIdx(liveHotDataMsg.getBall().getSpecifyIdx());
                        mVoteUtils.setTagId(liveHotDataMsg.getId());
                        // The vote request carries the option's index, the multiple, the ball's
                        // specifyIdx and the message id as tag id.
                        mVoteUtils.toVote();
                        // Stat event recorded only on a first vote; repeat votes in voteAfter do
                        // not send it.
                        LiveOsManager.getStatUtil().cat11(mTagId, mDgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
                    } catch (Exception e) {
                    }
                }
            });
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                // 15dp gap before every tile except the first; the arrow scroll step uses the same
                // gap.
                itemLayoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 15);
            }
            itemLayout.setLayoutParams(itemLayoutParams);
            NorvarexImageView itemImage = new NorvarexImageView(mContext);
            itemImage.setReport(LiveOsManager.sLivePlatform.getReport());
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemImage.setLayoutParams(imageParams);
            String imageUrl = mQoption.getPic();
            if (!TextUtils.isEmpty(imageUrl)) {
                Drawable drawable = NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_loading");
                NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setPlaceHolderImage(drawable).setUrl(imageUrl);
                itemImage.loadImageWithGif(builder.build());
            }
            TextView itemTitleView = new TextView(mContext);
            itemTitleView.setBackgroundColor(Color.parseColor("#3D3D3D"));
            itemTitleView.setGravity(Gravity.CENTER);
            itemTitleView.setSingleLine();
            itemTitleView.setTextColor(Color.WHITE);
            itemTitleView.setTextSize(9);
            itemTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2));

            FrameLayout.LayoutParams itemTitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Title bar sits at the bottom of the tile, over the option image.
            itemTitleParams.gravity = Gravity.BOTTOM;
            itemTitleView.setLayoutParams(itemTitleParams);
            String title = mQoption.getTitle();
            if (!TextUtils.isEmpty(title)) {
                itemTitleView.setText(title);
            }
            itemLayout.setBackgroundColor(Color.parseColor("#3D3D3D"));
            itemLayout.addView(itemImage);
            itemLayout.addView(itemTitleView);
            mScrollLayout.addView(itemLayout);
        }
        // Opens the panel with a 500ms animation and starts the idle countdown.
        openLandscapeLayout(500);
        startDownTimer(TIME_COUNT_DOWN);
    }

    public void voteAfter(final MsgBean liveHotDataMsg, boolean isOpenScope) throws Exception {
        // Clears old tiles so each call rebuilds the row from current counts; a vote click calls
        // this again with the updated message.
        mScrollLayout.removeAllViews();
        boolean voteMRepeat = false;
        AdsOrBallBean adsOrBallBean = liveHotDataMsg.getBall();
        // Same vote multiple as in voteBefore, reused by repeat-vote clicks.
        final int mModified = liveHotDataMsg.getBall().getMultiple();
        String msgId = liveHotDataMsg.getId();
        // A qoptionsType of 0 shows each count through NorvarexStringUtil.accuracy against the
        // total; any other value shows the raw count.
        int type = adsOrBallBean.getQoptionsType();
        voteMRepeat = adsOrBallBean.isVoteRepeat();
        if (adsOrBallBean != null) {
            String title = adsOrBallBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
            mVoteIconView.setIconTitle(title);
        }
        String titlePic = adsOrBallBean.getTitlePic();
        mAdvertismentUrl = adsOrBallBean.getUrl();
        if (!TextUtils.isEmpty(titlePic)) {
            Drawable drawable = NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_loading");
            NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setPlaceHolderImage(drawable).setUrl(titlePic);
            mAdvertisementImage.loadImageWithGif(builder.build(), new LiveImageDownloadResultImpl(msgId, mDgId));
        }
        List<QoptionsBean> mQoptions = liveHotDataMsg.getQoptions();
        List<QoptionsBean> itemDatas = new ArrayList<>();
        // Ranking uses a sorted copy, so tiles keep their original order and positions while ranks
        // are worked out.
        itemDatas.addAll(mQoptions);
        final List<QoptionsBean> finalMQoptions = mQoptions;
        // The code below treats entry 0 of the sorted copy as the top count.
        Collections.sort(itemDatas, new VoteItemCountComparator());
        // percentTwoTems collects counts that tie the top count; percentThreeTems collects one
        // runner-up count and its ties. More than one top entry means a tie for first.
        List<Integer> percentTwoTems = new ArrayList<>();
        List<Integer> percentThreeTems = new ArrayList<>();
        int size = itemDatas.size();
        // One option: it is the top by itself, with no runner-up.
        if (size == 1) {
            QoptionsBean optionsBean = itemDatas.get(0);
            percentTwoTems.add(Integer.valueOf(optionsBean.getCount()));
        } else if (size == 2) {
            int oneCount = itemDatas.get(0).getCount();
            int twoCount = itemDatas.get(1).getCount();
            // Two options with equal counts give percentTwoTems two entries, so the tie branch
            // below highlights both. Otherwise entry 1 becomes the runner-up.
            if (oneCount == twoCount) {
                percentTwoTems.add(Integer.valueOf(twoCount));
            } else {
                percentThreeTems.add(Integer.valueOf(twoCount));
            }
            percentTwoTems.add(Integer.valueOf(oneCount));
        } else if (size > 2) {
            int firstCount = itemDatas.get(0).getCount();
            for (int i = 0; i < size; i++) {
                QoptionsBean countBean = itemDatas.get(i);
                int count = countBean.getCount();
                if (firstCount == count) {
                    percentTwoTems.add(Integer.valueOf(count));
                } else if (percentTwoTems.size() <= 2) {
                    if (percentThreeTems.size() == 0) {
                        percentThreeTems.add(Integer.valueOf(count));
                    } else if (percentThreeTems.size() > 0
                            && percentThreeTems.get(0) == count) {
                        percentThreeTems.add(Integer.valueOf(count));
                    }
                }
            }
        }
        int optionsSize = mQoptions.size();
        // Same four-tile limit as in voteBefore for lighting the right arrow.
        if (optionsSize > 4) {
            mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
        }
        // Sum of all counts, used as the denominator when type is 0.
        int totalCount = 0;
        for (int j = 0; j < optionsSize; j++) {
            QoptionsBean qo = mQoptions.get(j);
            totalCount += qo.getCount();
        }
        for (int i = 0; i < optionsSize; i++) {
            final QoptionsBean mQoption = mQoptions.get(i);
            mQoption.setPos(i);
            final FrameLayout itemLayout = new FrameLayout(mContext);
            // Results tiles take new votes only when the ball allows repeat voting; otherwise they
            // get no click listener.
            if (voteMRepeat) {
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int mCount = mQoption.getCount();
                        int voteCount = Integer.valueOf(mModified);
                        mCount += 1 * voteCount;
                        // mQoption is the object held in finalMQoptions, so updating its count
                        // also updates the list given back to the message.
                        mQoption.setCount(mCount);
                        mLiveHotDataMsg.setQoptions(finalMQoptions);
                        try {
                            // Redraws with the new counts before sending; isOpenScope is false
                            // because the panel is already open.
                            voteAfter(mLiveHotDataMsg, false);
                            VoteUtils mVoteUtils = new VoteUtils();
                            mVoteUtils.setAds(isAds);
                            mVoteUtils.setIndex(String.valueOf(String.valueOf(mQoption.getPos())));
                            mVoteUtils.setMultiple(String.valueOf(mModified));
                            mVoteUtils.setSpecifyIdx(liveHotDataMsg.getBall().getSpecifyIdx());
                            mVoteUtils.setTagId(liveHotDataMsg.getId());
                            mVoteUtils.toVote();
                        } catch (Exception e) {
                        }
                    }
                });
            }
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                itemLayoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 15);
            }
            itemLayout.setLayoutParams(itemLayoutParams);
            NorvarexImageView itemImage = new NorvarexImageView(mContext);
            itemImage.setReport(LiveOsManager.sLivePlatform.getReport());
            itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemImage.setLayoutParams(imageParams);
            String imageUrl = mQoption.getPic();
            if (!TextUtils.isEmpty(imageUrl)) {
                Drawable drawable = NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_loading");
                NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setPlaceHolderImage(drawable).setUrl(imageUrl);
                itemImage.loadImageWithGif(builder.build());
            }
            TextView itemTitleView = new TextView(mContext);
            itemTitleView.setBackgroundColor(Color.parseColor("#3D3D3D"));
            itemTitleView.setGravity(Gravity.CENTER);
            itemTitleView.setSingleLine();
            itemTitleView.setTextColor(Color.WHITE);
            itemTitleView.setTextSize(9);
            itemTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2));

            FrameLayout.LayoutParams itemTitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemTitleParams.gravity = Gravity.BOTTOM;
            itemTitleView.setLayoutParams(itemTitleParams);
            FrameLayout numbersLayout = new FrameLayout(mContext);
            FrameLayout.LayoutParams numbersParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemTitleParams.gravity = Gravity.BOTTOM;
            // Lifts the number area by the title bar's height as reported by
            // NorvarexUIUtil.getViewHight, so the count is centred over the visible part of the
            // image.
            numbersParams.bottomMargin = NorvarexUIUtil.getViewHight(itemTitleView);
            numbersLayout.setLayoutParams(numbersParams);
            TextView numberView = new TextView(mContext);
            numberView.setTextColor(Color.WHITE);
            numberView.setTextSize(9);
            numberView.setSingleLine();
            FrameLayout.LayoutParams numberViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            numberViewParams.gravity = Gravity.CENTER;
            numberView.setLayoutParams(numberViewParams);
            int count = mQoption.getCount();
            // For type 0, accuracy receives the count, the total and 0; the total is 0 when no
            // option has votes.
            if (type == 0) {
                numberView.setText(NorvarexStringUtil.accuracy(count, totalCount, 0));
            } else {
                numberView.setText(String.valueOf(count));
            }

            ImageView bgView = new ImageView(mContext);
            FrameLayout.LayoutParams bgViewParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 5), NorvarexUIUtil.dip2px(mContext, 5));
            bgViewParams.gravity = Gravity.CENTER;
            // Marker dot sits 10dp below centre, under the count text.
            bgViewParams.topMargin = NorvarexUIUtil.dip2px(mContext, 10);
            bgView.setLayoutParams(bgViewParams);
            int optionsCount = mQoption.getCount();
            // Tie for first: every option matching the top count gets the orange marker and a 2dp
            // orange border with 2dp padding; the rest get a white marker and a 1dp grey border.
            // Both fills are the tile grey.
            if (percentTwoTems.size() >= 2) {
                // Integer compared with int here, so the Integer is unboxed and compared by value.
                if (optionsCount == percentTwoTems.get(0)) {
                    TextDrawable colorDrawable = TextDrawable.builder().buildRect("", Color.parseColor("#F06000"));
                    bgView.setImageDrawable(colorDrawable);
                    GradientDrawable itemBgDrawable = new GradientDrawable();
                    itemBgDrawable.setColor(Color.parseColor("#3D3D3D"));
                    itemBgDrawable.setStroke(NorvarexUIUtil.dip2px(mContext, 2), Color.parseColor("#F06000"));
                    itemLayout.setBackgroundDrawable(itemBgDrawable);
                    itemLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2));
                } else {
                    TextDrawable colorDrawable = TextDrawable.builder().buildRect("", Color.WHITE);
                    bgView.setImageDrawable(colorDrawable);
                    GradientDrawable itemBgDrawable = new GradientDrawable();
                    itemBgDrawable.setColor(Color.parseColor("#3D3D3D"));
                    itemBgDrawable.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.parseColor("#737373"));
                    itemLayout.setBackgroundDrawable(itemBgDrawable);
                    itemLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1));
                }
            } else if (percentTwoTems.size() == 1) {
                int onePercent = percentTwoTems.get(0);
                // a single option has no second place
                Integer twoPercent = percentThreeTems.isEmpty() ? null : percentThreeTems.get(0);
                // Value comparison again: onePercent is an int and optionsCount is an int.
                if (onePercent == optionsCount) {
                    TextDrawable colorDrawable = TextDrawable.builder().buildRect("", Color.parseColor("#F06000"));
                    bgView.setImageDrawable(colorDrawable);
                    GradientDrawable itemBgDrawable = new GradientDrawable();
                    itemBgDrawable.setStroke(NorvarexUIUtil.dip2px(mContext, 2), Color.parseColor("#F06000"));
                    itemLayout.setBackgroundDrawable(itemBgDrawable);
                    itemLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2));
                } else if (twoPercent != null && twoPercent == optionsCount) {
                    TextDrawable colorDrawable = TextDrawable.builder().buildRect("", Color.parseColor("#FF9E61"));
                    bgView.setImageDrawable(colorDrawable);
                    GradientDrawable itemBgDrawable = new GradientDrawable();
                    itemBgDrawable.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.parseColor("#FF9E61"));
                    itemLayout.setBackgroundDrawable(itemBgDrawable);
                    itemLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1));
                } else {
                    TextDrawable colorDrawable = TextDrawable.builder().buildRect("", Color.WHITE);
                    bgView.setImageDrawable(colorDrawable);
                    GradientDrawable itemBgDrawable = new GradientDrawable();
                    itemBgDrawable.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.parseColor("#3D3D3D"));
                    itemLayout.setBackgroundDrawable(itemBgDrawable);
                    itemLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1));
                }
            }
            String title = mQoption.getTitle();
            if (!TextUtils.isEmpty(title)) {
                itemTitleView.setText(title);
            }
            AnimUtils.flipWith90(bgView);
            AnimUtils.alphaWith90(itemImage);
            // Translucent dark overlay stretched over the image so the white count and title stay
            // readable.
            View lineView = new View(mContext);
            lineView.setBackgroundColor(Color.parseColor("#7D3D3D3D"));
            lineView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            numbersLayout.addView(numberView);
            numbersLayout.addView(bgView);
            // Add order sets the stacking: image at the bottom, then overlay, then the count area,
            // with the title bar on top.
            itemLayout.addView(itemImage);
            itemLayout.addView(lineView);
            itemLayout.addView(numbersLayout);
            itemLayout.addView(itemTitleView);
            mScrollLayout.addView(itemLayout);
        }

        // Marks this message as voted, so a later setUpData for the same id goes straight to
        // results.
        PreferenceUtils.putBoolean(mContext, msgId, true);
        // Only the setUpData path opens the panel; vote clicks re-render it in place.
        if (isOpenScope) {
            openLandscapeLayout(500);
        }
        startDownTimer(TIME_COUNT_DOWN);
    }


    /**
     * Replaces any running countdown with a new one that ticks every second. When it finishes it
     * plays the zoom-out, but only for a positive duration; 0 stops the old countdown without
     * closing anything.
     */
    public void startDownTimer(final long millisInFuture) {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        mTimeCountUtil = new TimeCountUtil(millisInFuture, 1000);
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                if (millisInFuture > 0) {
                    mRootLayout.startAnimation(mZoomOutAnimation);
                }
            }
        });
        mTimeCountUtil.start();
    }

    @Override
    public void onDrawer() {
        super.onDrawer();
        if (mSwitch) {
            if (FastClickUtil.isFastClick(500)) {
                return;
            }
            if (mDrawerListener != null) {
                mDrawerListener.shutDownDrawer();
            }
            mRootLayout.startAnimation(mZoomOutAnimation);
        }
    }

    /**
     * Plays the close animation whether or not the panel is open; the zoom-out end handler then
     * sets the closed state.
     */
    public void shutDownVote() {
        mRootLayout.startAnimation(mZoomOutAnimation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mRootLayout != null) {
            mRootLayout.clearAnimation();
        }
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
            mTimeCountUtil = null;
        }
        if (mZoomAnimation != null) {
            mZoomAnimation.cancel();
        }
        if (mZoomOutAnimation != null) {
            mZoomOutAnimation.cancel();
        }

    }
}
