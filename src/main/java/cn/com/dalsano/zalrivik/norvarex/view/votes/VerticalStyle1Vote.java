/*
 * Builds a horizontally scrolling voting panel for a live stream: a translucent root holding a
 * 34dp title bar over a row of option tiles, with an arrow at each side, plus a collapsed icon in
 * the card view that opens it. setWindowSize fixes the tile and card sizes. setUpData then chooses
 * between the votable tiles of voteBefore and the result tiles of voteAfter, using a per-message
 * flag kept in preferences. Tapping a tile raises its count locally, redraws the row through
 * voteAfter and sends the vote through VoteUtils. The panel zooms in from the icon and zooms out
 * after 15 seconds without scrolling or arrow taps; mSwitch tracks whether it may be closed, and
 * startDownTimer holds the running countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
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

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveVoteVerticalCloudWindowLayout;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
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
 * Relies on inherited state not declared here: mCardView, mCardParams, mContext, mLiveHotDataMsg,
 * mSwitch, mTagId, mDgId, isAds and the drawer listener.
 */
public class VerticalStyle1Vote extends NorvarexLiveVoteVerticalCloudWindowLayout {

    /**
     * Root of the expanded panel and the view the zoom-in and zoom-out animations run on; it is
     * set GONE after setUpData and when the zoom-out ends.
     */
    private FrameLayout mRootLayout;
    private FrameLayout mTopLayout;
    private FrameLayout mBottomLayout;
    /**
     * Collapsed entry point, added to mCardView rather than mRootLayout so it stays outside the
     * animated panel; tapping it opens the panel.
     */
    private VoteIconView mIconView;
    /**
     * Horizontal scroller for the tiles; its scroll callback swaps the arrow images and restarts
     * the 15-second auto-close countdown.
     */
    private ObservableScrollView mScrollView;
    private LinearLayout mScrollLayout;
    private ImageView mCenterView;
    private TextView mTitleView;
    private ImageView mArrorwLeft;
    private ImageView mArrorwRight;

    private FrameLayout.LayoutParams mTopParams;
    private FrameLayout.LayoutParams mCenterParams;
    private FrameLayout.LayoutParams mScrollParams;
    private FrameLayout.LayoutParams mBottomParams;
    private FrameLayout.LayoutParams mArrorwLeftParams;
    private FrameLayout.LayoutParams mArrorwRightParams;

    private Animation mZoomAnimation;
    private Animation mZoomOutAnimation;

    /**
     * Countdown that closes the panel; startDownTimer cancels the previous one before replacing
     * it.
     */
    private TimeCountUtil mTimeCountUtil;

    /**
     * Card height in pixels, set by setWindowSize and returned by getLayoutHight; it is 0 until
     * setWindowSize runs.
     */
    private int mItemHight;
    /**
     * Tile width in pixels from setWindowSize. Tiles built before that call get width 0, and the
     * arrows scroll by this width plus the 15dp gap.
     */
    private int mItemWidth;
    /**
     * Default title bar text, replaced in voteBefore and voteAfter when the ball supplies a
     * non-empty title.
     */
    private static final String sTitle = "给心仪的baby的照片投票吧!";

    public VerticalStyle1Vote(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Runs first, since this method later attaches its views through the inherited
        // addSecondView and mCardView.
        super.initView(context);
        mRootLayout = new FrameLayout(mContext);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mTopLayout = new FrameLayout(mContext);
        mTopParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(mContext, 34));
        mTopLayout.setLayoutParams(mTopParams);

        mCenterView = new ImageView(mContext);
        // A 5dp square filled with #F06000 and no text marks the title bar; the same drawable
        // style flags the leading tile in voteAfter.
        TextDrawable drawable = TextDrawable.builder().buildRect("", Color.parseColor("#F06000"));
        mCenterView.setImageDrawable(drawable);
        AnimUtils.flipWith90(mCenterView);
        mCenterParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 5), NorvarexUIUtil.dip2px(mContext, 5));
        mCenterParams.gravity = Gravity.CENTER_VERTICAL;
        mCenterParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mCenterParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mCenterView.setLayoutParams(mCenterParams);

        mTitleView = new TextView(mContext);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setText(sTitle);
        mTitleView.setTextSize(12);
        mTitleView.setSingleLine();
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The marker spans 5dp margin + 5dp width + 5dp margin = 15dp, so a 20dp left margin
        // starts the title 5dp past it.
        titleParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 20);
        titleParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 5);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        mTitleView.setLayoutParams(titleParams);

        mBottomLayout = new FrameLayout(mContext);
        mBottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBottomParams.gravity = Gravity.TOP | Gravity.START;
        // The 34dp top margin equals the top bar height, so the tile row starts below the bar. The
        // 13dp bottom margin completes the 47dp fixed part of the card height in setWindowSize.
        mBottomParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 13);
        mBottomParams.topMargin = NorvarexUIUtil.dip2px(mContext, 34);
        mBottomLayout.setLayoutParams(mBottomParams);

        mArrorwLeft = new ImageView(mContext);
        mArrorwLeft.setScaleType(ImageView.ScaleType.FIT_START);
        mArrorwLeft.setClickable(true);
        // Scrolls left by exactly one tile plus the 15dp gap, so each tap moves one tile; at
        // density 3 with 206px tiles that is 206 + 45 = 251px. Posting defers the scroll to the
        // scroll view's queue, and the tap restarts the 15-second auto-close.
        mArrorwLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) {
                    return;
                }
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollBy(-(mItemWidth + NorvarexUIUtil.dip2px(mContext, 15)), 0);
                        startDownTimer(15000L);
                    }
                });
            }
        });
        mArrorwLeftParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 20), NorvarexUIUtil.dip2px(mContext, 20));
        mArrorwLeftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mArrorwLeft.setLayoutParams(mArrorwLeftParams);
        mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_normal"));

        mArrorwRight = new ImageView(mContext);
        mArrorwRight.setScaleType(ImageView.ScaleType.FIT_END);
        mArrorwRight.setClickable(true);
        // Mirror of the left arrow, scrolling right by the same one-tile step and restarting the
        // countdown.
        mArrorwRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollView == null) {
                    return;
                }
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollBy((mItemWidth + NorvarexUIUtil.dip2px(mContext, 15)), 0);
                        startDownTimer(15000L);
                    }
                });
            }
        });
        mArrorwRightParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 20), NorvarexUIUtil.dip2px(mContext, 20));
        mArrorwRightParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mArrorwRight.setLayoutParams(mArrorwRightParams);
        mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_normal"));

        mScrollView = new ObservableScrollView(mContext);
        // A close signal from the scroll view goes through onDrawer, so it has no effect unless
        // mSwitch is true.
        mScrollView.setOnCloselistener(new OnCloseListener() {
            @Override
            public void onClose() {
                onDrawer();
            }
        });
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // The end test runs before the start test, so when all tiles fit (content width no
                // larger than the viewport at scrollX 0), the end images win. At the right end the
                // right arrow reverts to normal; at scrollX 0 the left arrow is normal; in
                // between, both show the selected image.
                View contentView = scrollView.getChildAt(0);
                if (contentView != null && contentView.getMeasuredWidth() <= scrollView.getScrollX() + scrollView.getWidth()) {
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_normal"));
                }
                else if (scrollView.getScrollX() == 0) {
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_normal"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
                }
                else {
                    mArrorwLeft.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_left_selected"));
                    mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
                }
                // Any scroll counts as activity and pushes the auto-close back to a full 15
                // seconds.
                startDownTimer(15000L);
            }
        });
        mScrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 20dp side margins leave room for the 20dp arrows at each edge. These 40dp plus three
        // 15dp tile gaps make the 85dp that setWindowSize subtracts, so exactly four tiles fill
        // the viewport.
        mScrollParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mScrollParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mScrollView.setLayoutParams(mScrollParams);

        mScrollLayout = new LinearLayout(mContext);
        mScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollLayout.setLayoutParams(scrollLayoutParams);

        mIconView = new VoteIconView(mContext);
        mIconView.canMove(false);
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500ms of the previous one are ignored. The root is set INVISIBLE
                // before the zoom-in starts, and the zoom-in listener switches it to VISIBLE when
                // the animation begins.
                if (!FastClickUtil.isFastClick(500L)) {
                    mRootLayout.setVisibility(FrameLayout.INVISIBLE);
                    mRootLayout.startAnimation(mZoomAnimation);
                    if (mDrawerListener != null) {
                        mDrawerListener.openDrawer();
                    }
                    // Reads the ball from mLiveHotDataMsg, so setUpData must have run before the
                    // icon is tapped.
                    CommonMonitorUtil.clickMonitor(mContext, mLiveHotDataMsg.getBall().getMonitors());
                }
            }
        });

        mTopLayout.addView(mCenterView);
        mTopLayout.addView(mTitleView);

        mScrollView.addView(mScrollLayout);
        // The arrows are added before the scroll view, so the scroll view draws over them; its
        // 20dp margins keep it clear of the arrows.
        mBottomLayout.addView(mArrorwLeft);
        mBottomLayout.addView(mArrorwRight);
        mBottomLayout.addView(mScrollView);
        mRootLayout.addView(mTopLayout);
        mRootLayout.addView(mBottomLayout);
        addSecondView(mRootLayout, rootLayoutParams);
        mCardView.addView(mIconView);
        // Alpha 0x37 over black gives the panel a translucent dark backdrop.
        mRootLayout.setBackgroundColor(Color.parseColor("#37000000"));
        initAnim();
    }


    /**
     * Ties mSwitch to the animations: false while the panel opens, true once it is open and while
     * it closes, and false again once it is closed. Opening ends by starting the 15-second
     * countdown and hiding the icon. Closing ends by hiding the root, calling startDownTimer(0) to
     * replace any pending countdown with one that does nothing, and showing the icon.
     */
    private void initAnim() {
        mZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mRootLayout != null) {
                    mRootLayout.setVisibility(FrameLayout.VISIBLE);
                }
                mSwitch = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSwitch = true;
                startDownTimer(15000L);
                mIconView.setVisibility(GONE);
            }
        });
        mZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mSwitch = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootLayout.clearAnimation();
                mRootLayout.setVisibility(FrameLayout.GONE);
                mSwitch = false;
                startDownTimer(0);
                mIconView.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void setWindowSize(int windowWidth, int windowHight) {
        // Four tiles share the window width minus 85dp of margins and gaps. At density 3 with
        // windowWidth 1080, 85dp is 255px, so mItemWidth = (1080 - 255) / 4 = 206.
        mItemWidth = (windowWidth - NorvarexUIUtil.dip2px(mContext, 85)) / 4;
        // 47dp is the 34dp top bar plus the 13dp bottom margin, and 20dp is added to a 63:75 tile.
        // mItemWidth / 63 is integer division: 206 / 63 = 3, so the tile part is 225px rather than
        // about 245px. With 141px and 60px added, the card is 426px tall.
        mItemHight = NorvarexUIUtil.dip2px(mContext, 47) + (int) (mItemWidth / 63 * 75.0) + NorvarexUIUtil.dip2px(mContext, 20);
        mCardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHight);
        // The card spans the full width and sits at the bottom of its parent.
        mCardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCardView.setLayoutParams(mCardParams);

        // windowWidth / 320 is also integer division: 1080 / 320 = 3 gives 333 by 120 px (333 /
        // 111 = 3, times 40). Below 640px the quotient is at most 1, which gives less than 222, so
        // the icon falls back to a fixed 111 by 40 dp.
        int iconWidth = (int) (windowWidth / 320 * 111.0);
        int iconHight = (int) (iconWidth / 111 * 40.0);
        if (iconWidth < 222) {
            iconWidth = NorvarexUIUtil.dip2px(mContext, 111);
            iconHight = NorvarexUIUtil.dip2px(mContext, 40);
        }

        mIconView.setIconSize(iconWidth, iconHight);
    }


    @Override
    public void setUpData(MsgBean liveHotDataMsg) {
        // The branches below pass the inherited mLiveHotDataMsg rather than the argument.
        super.setUpData(liveHotDataMsg);
        try {
            String uuid = liveHotDataMsg.getId();
            // voteAfter writes this flag true under the message id every time it runs. A message
            // already voted on, or already shown as results, therefore opens straight into the
            // results view.
            boolean sp = PreferenceUtils.getBoolean(mContext, uuid, false);
            if (sp) {
                voteAfter(mLiveHotDataMsg, true);
            } else {
                voteBefore(mLiveHotDataMsg);
            }
            // Whichever branch ran, the expanded panel starts hidden until the icon is tapped. An
            // exception from either branch is reported and ends the setup.
            mRootLayout.setVisibility(GONE);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    private void voteBefore(MsgBean liveHotDataMsg) throws Exception {
        mTagId = liveHotDataMsg.getId();
        mDgId = liveHotDataMsg.getBall().getId();
        // The ball's multiple is the weight of one vote: each tap adds this many to the count and
        // sends it as the multiple.
        final int ballSize = liveHotDataMsg.getBall().getMultiple();

        AdsOrBallBean adsOrBall = liveHotDataMsg.getBall();
        if (adsOrBall != null) {
            String title = adsOrBall.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
            // The icon title is set even when the title is empty, unlike the title bar.
            mIconView.setIconTitle(title);
        }
        final List<QoptionsBean> qoptions = liveHotDataMsg.getQoptions();
        int countSize = qoptions.size();
        // More than four options overflow the four-tile viewport, so the right arrow starts in its
        // selected state before any scroll event.
        if (countSize > 4) {
            mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
        }
        for (int i = 0; i < countSize; i++) {
            final QoptionsBean qoption = qoptions.get(i);
            // The index is stored on the option so the click handler writes it back to the same
            // list slot and reports it as the vote index.
            qoption.setPos(i);
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setClickable(true);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: count 7 with multiple 2 becomes 9. The list is stored back on the
                    // message, and voteAfter(..., false) redraws the row as results before the
                    // vote is sent. If the redraw throws, the catch reports it and the send and
                    // the cat11 stats call are skipped.
                    int count = qoption.getCount() + Integer.valueOf(ballSize) * 1;
                    qoption.setCount(count);
                    qoptions.set(qoption.getPos(), qoption);
                    mLiveHotDataMsg.setQoptions(qoptions);
                    try {
                        voteAfter(mLiveHotDataMsg, false);
                        VoteUtils voteUtils = new VoteUtils();
                        voteUtils.setAds(isAds);
                        voteUtils.setIndex(String.valueOf(qoption.getPos() + ""));
                        voteUtils.setMultiple(String.valueOf(ballSize));
                        voteUtils.setSpecifyIdx(liveHotDataMsg.getBall().getSpecifyIdx());
                        voteUtils.setTagId(liveHotDataMsg.getId());
                        voteUtils.toVote();
                        LiveOsManager.getStatUtil().cat11(mTagId, mDgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
                    } catch (Exception e) {
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            });
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every tile after the first gets a 15dp left gap; the arrow step and the 85dp in
            // setWindowSize count on this gap.
            if (i != 0) {
                frameLayoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 15);
            }
            frameLayout.setLayoutParams(frameLayoutParams);

            NorvarexImageView imageView = new NorvarexImageView(mContext);
            imageView.setReport(LiveOsManager.sLivePlatform.getReport());
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageLayoutParams);
            String pic = qoption.getPic();
            // An empty pic loads nothing, and the tile shows its #3D3D3D background.
            if (!TextUtils.isEmpty(pic)) {
                NorvarexImageInfo norvarexImage = new NorvarexImageInfo.Builder().setUrl(pic).build();
                imageView.loadImageWithGif(norvarexImage);
            }
            TextView titleView = new TextView(mContext);
            titleView.setBackgroundColor(Color.parseColor("#3D3D3D"));
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(9);
            titleView.setPadding(NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2));
            FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tvLayoutParams.gravity = Gravity.BOTTOM;
            titleView.setLayoutParams(tvLayoutParams);
            String title = qoption.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            frameLayout.setBackgroundColor(Color.parseColor("#3D3D3D"));
            frameLayout.addView(imageView);
            frameLayout.addView(titleView);
            mScrollLayout.addView(frameLayout);
        }
        // voteAfter makes the same call only when hasVote is true, so the redraw after a tap does
        // not reopen the layout.
        openVerticalLayout(500);
    }

    public void voteAfter(MsgBean liveHotDataMsg, boolean hasVote) throws Exception {
        // Clearing the row first lets this method serve both as the first display and as the
        // redraw after each tap.
        mScrollLayout.removeAllViews();
        AdsOrBallBean adsOrBall = liveHotDataMsg.getBall();
        int ballSize = adsOrBall.getMultiple();
        String uuid = liveHotDataMsg.getId();
        // voteRepeat decides whether result tiles stay clickable for further votes. qoptionsType
        // picks the percentage or raw-count display below.
        boolean voteRepeat = adsOrBall.isVoteRepeat();
        int qoptionsType = adsOrBall.getQoptionsType();

        if (adsOrBall != null) {
            String title = adsOrBall.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
            mIconView.setIconTitle(title);
        }
        // Sorting a copy keeps qoptions in its own order, which is the display order and the index
        // sent with each vote.
        List<QoptionsBean> listsort = new ArrayList<>();
        final List<QoptionsBean> qoptions = liveHotDataMsg.getQoptions();
        listsort.addAll(qoptions);
        Collections.sort(listsort, new VoteItemCountComparator());
        // counts of the top-ranked options and of the runner-up options
        List<Integer> leader = new ArrayList<>();
        List<Integer> follower = new ArrayList<>();
        // leader and follower hold count values, not options. With one option, it alone leads.
        // With two, a tie puts both counts in leader; otherwise the second becomes the follower.
        // With three or more, every count equal to the first sorted count joins leader. While
        // leader has at most two entries, the first differing count becomes the follower and later
        // equal counts join it. Example: sorted counts 10, 10, 5, 5, 3 give leader [10, 10] and
        // follower [5, 5].
        int countSize = listsort.size();
        if (countSize == 1) {
            leader.add(listsort.get(0).getCount());
        } else if (countSize == 2) {
            int leaderCount = listsort.get(0).getCount();
            int count = listsort.get(1).getCount();
            if (leaderCount == count) {
                leader.add(count);
            } else {
                follower.add(count);
            }
            leader.add(leaderCount);
        } else if (countSize > 2) {
            int leaderCount = listsort.get(0).getCount();
            for (int i = 0; i < countSize; i++) {
                int count = listsort.get(i).getCount();
                if (leaderCount == count) {
                    leader.add(count);
                } else if (leader.size() <= 2) {
                    if (follower.size() == 0) {
                        follower.add(count);
                    } else if (follower.size() > 0) {
                        int frcount = follower.get(0);
                        if (frcount == count) {
                            follower.add(count);
                        }
                    }
                }
            }

        }
        int countSize1 = qoptions.size();
        if (countSize1 > 4) {
            mArrorwRight.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_right_selected"));
        }
        // The sum of all counts is the denominator for the percentage display when qoptionsType is
        // 0.
        int totalCount = 0;
        for (int i = 0; i < countSize1; i++) {
            QoptionsBean qoptionsBean = qoptions.get(i);
            totalCount = totalCount + qoptionsBean.getCount();
        }

        for (int i = 0; i < countSize1; i++) {
            final QoptionsBean qoption = qoptions.get(i);
            qoption.setPos(i);
            final FrameLayout frameLayout;
            // With voteRepeat, a tile handles taps like the votable tiles of voteBefore but makes
            // no cat11 stats call. Without it, the tile has no click listener and the results are
            // static.
            if (voteRepeat) {
                frameLayout = new FrameLayout(mContext);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = qoption.getCount() + Integer.valueOf(ballSize) * 1;
                        qoption.setCount(count);
                        qoptions.set(qoption.getPos(), qoption);
                        mLiveHotDataMsg.setQoptions(qoptions);
                        try {
                            voteAfter(mLiveHotDataMsg, false);
                            VoteUtils voteUtils = new VoteUtils();
                            voteUtils.setAds(isAds);
                            voteUtils.setIndex(String.valueOf(qoption.getPos() + ""));
                            voteUtils.setMultiple(String.valueOf(ballSize));
                            voteUtils.setSpecifyIdx(liveHotDataMsg.getBall().getSpecifyIdx());
                            voteUtils.setTagId(liveHotDataMsg.getId());
                            voteUtils.toVote();
                        } catch (Exception e) {
                            LiveOsManager.sLivePlatform.getReport().report(e);
                        }
                    }
                });
            } else {
                frameLayout = new FrameLayout(mContext);
            }
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                frameLayoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 15);
            }
            frameLayout.setLayoutParams(frameLayoutParams);
            NorvarexImageView imageView = new NorvarexImageView(mContext);
            imageView.setReport(LiveOsManager.sLivePlatform.getReport());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageLayoutParams);
            String pic = qoption.getPic();
            if (!TextUtils.isEmpty(pic)) {
                NorvarexImageInfo norvarexImage = new NorvarexImageInfo.Builder().setUrl(pic).build();
                imageView.loadImageWithGif(norvarexImage);
            }
            TextView titleView = new TextView(mContext);
            titleView.setBackgroundColor(Color.parseColor("#3D3D3D"));
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(9);
            titleView.setPadding(NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 2));
            FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tvLayoutParams.gravity = Gravity.BOTTOM;
            titleView.setLayoutParams(tvLayoutParams);
            FrameLayout frameLayout2 = new FrameLayout(mContext);
            FrameLayout.LayoutParams frameLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tvLayoutParams.gravity = Gravity.BOTTOM;
            // frameLayout2 stops above the caption strip by the height getViewHight reports for
            // titleView, so the count and flag are centered in the image area.
            int hight = NorvarexUIUtil.getViewHight(titleView);
            frameLayoutParams2.bottomMargin = hight;
            frameLayout2.setLayoutParams(frameLayoutParams2);
            TextView countView = new TextView(mContext);
            countView.setTextColor(Color.WHITE);
            countView.setTextSize(9);
            countView.setSingleLine();
            FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            countParams.gravity = Gravity.CENTER;
            countView.setLayoutParams(countParams);
            int count = qoption.getCount();
            // qoptionsType 0 shows each count as a share of totalCount via
            // NorvarexStringUtil.accuracy. Any other value shows the raw count.
            if (qoptionsType == 0) {
                countView.setText(NorvarexStringUtil.accuracy(count, totalCount, 0));
            } else {
                countView.setText(count + "");
            }
            ImageView flagView = new ImageView(mContext);
            FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 5), NorvarexUIUtil.dip2px(mContext, 5));
            flagParams.gravity = Gravity.CENTER;
            // The flag sits 10dp below center, under the centered count text.
            flagParams.topMargin = NorvarexUIUtil.dip2px(mContext, 10);
            flagView.setLayoutParams(flagParams);
            int qopCount = qoption.getCount();
            // Two or more leaders mean a tie at the top. Tiles matching the top count get a 2dp
            // #F06000 border and marker, and all others a 1dp #3D3D3D border and a white marker;
            // no runner-up is marked. Padding equals the stroke width, so the tile content sits
            // inside the border.
            if (leader.size() >= 2) {
                int lead = leader.get(0);
                if (qopCount == lead) {
                    flagView.setImageDrawable(TextDrawable.builder().buildRect("", Color.parseColor("#F06000")));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setStroke(NorvarexUIUtil.dip2px(mContext, 2), Color.parseColor("#F06000"));
                    frameLayout.setBackgroundDrawable(gd);
                    frameLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2));
                } else {
                    flagView.setImageDrawable(TextDrawable.builder().buildRect("", Color.WHITE));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.parseColor("#3D3D3D"));
                    frameLayout.setBackgroundDrawable(gd);
                    frameLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1));
                }
            } else if (leader.size() == 1) {
                int lead = leader.get(0);
                // With a single leader, follower is empty only when there is one option, so fiat
                // is null only in that case.
                Integer fiat = follower.isEmpty() ? null : follower.get(0);
                if (lead == qopCount) {
                    flagView.setImageDrawable(TextDrawable.builder().buildRect("", Color.parseColor("#F06000")));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#3D3D3D"));
                    gd.setStroke(NorvarexUIUtil.dip2px(mContext, 2), Color.parseColor("#F06000"));
                    frameLayout.setBackgroundDrawable(gd);
                    frameLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 2));
                } else if (fiat != null && fiat == qopCount) {
                    flagView.setImageDrawable(TextDrawable.builder().buildRect("", Color.parseColor("#FF9E61")));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#3D3D3D"));
                    gd.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.parseColor("#FF9E61"));
                    frameLayout.setBackgroundDrawable(gd);
                    frameLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1));
                } else {
                    flagView.setImageDrawable(TextDrawable.builder().buildRect("", Color.WHITE));
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#3D3D3D"));
                    gd.setStroke(NorvarexUIUtil.dip2px(mContext, 1), Color.parseColor("#737373"));
                    frameLayout.setBackgroundDrawable(gd);
                    frameLayout.setPadding(NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1), NorvarexUIUtil.dip2px(mContext, 1));
                }
            }
            String title = qoption.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            AnimUtils.flipWith90(flagView);
            AnimUtils.alphaWith90(imageView);
            frameLayout2.addView(countView);
            frameLayout2.addView(flagView);
            View bgView = new View(mContext);
            bgView.setBackgroundColor(Color.parseColor("#7D3D3D3D"));
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bgView.setLayoutParams(bgParams);
            // Children stack in order: the image, a #7D3D3D3D tint over it, the count-and-flag
            // layer, then the caption on top.
            frameLayout.addView(imageView);
            frameLayout.addView(bgView);
            frameLayout.addView(frameLayout2);
            frameLayout.addView(titleView);
            mScrollLayout.addView(frameLayout);
        }
        // The flag is written on every redraw, including the first results display from setUpData.
        PreferenceUtils.putBoolean(mContext, uuid, true);
        if (hasVote) {
            openVerticalLayout(500);
        }

    }

    /**
     * Replaces any running countdown with a new one built from displayTime, ticking every 1000. A
     * positive displayTime starts the zoom-out when the countdown finishes. A displayTime of 0
     * only cancels the previous countdown, since the new one closes nothing.
     */
    public void startDownTimer(final long displayTime) {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        mTimeCountUtil = new TimeCountUtil(displayTime, 1000);
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                if (displayTime > 0) {
                    mRootLayout.startAnimation(mZoomOutAnimation);
                }
            }
        });
        mTimeCountUtil.start();
    }

    @Override
    public void onDrawer() {
        // Closing works only while mSwitch is true, which the zoom-in sets when it ends, and taps
        // within 500ms are dropped. The drawer listener is told before the zoom-out starts.
        if (mSwitch) {
            if (!FastClickUtil.isFastClick(500L)) {
                if (mDrawerListener != null) {
                    mDrawerListener.shutDownDrawer();
                }
                mRootLayout.startAnimation(mZoomOutAnimation);
            }
        }
    }

    @Override
    public int getLayoutHight() {
        // Returns 0 before setWindowSize has run.
        return mItemHight;
    }

    public void shutDownVote() {
        // Starts the zoom-out directly, skipping the mSwitch check, the fast-click guard and the
        // drawer listener that onDrawer uses.
        mRootLayout.startAnimation(mZoomOutAnimation);
    }

    @Override
    public void clearAnimation() {
        // Besides the base clearing, stops the panel's animation and cancels the countdown that
        // would otherwise start a zoom-out. Failures are reported, not thrown.
        super.clearAnimation();
        try {
            mRootLayout.clearAnimation();
            if (mTimeCountUtil != null) {
                mTimeCountUtil.cancel();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
}
