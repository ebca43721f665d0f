/*
 * Builds a floating vote widget with a lottery badge, placed over a video and draggable while
 * collapsed. The constructor builds three parts: an icon column, a collapsible content column
 * (title, scrolling option list, arrow), and a countdown frame that turns into a button when its
 * time runs out. setData loads the vote and shows the content column. vote() then shows either
 * unvoted option rows or result rows, depending on a preference flag keyed by the tag id. Opening
 * and closing rotate the icon and toggle the list. When the expanded list would pass the video
 * bottom, the whole view slides up through the "translation" property and back down.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.LotteryController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.votes.BaseVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.ComputeVoteUtils;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * Context, the tag id, the message scheduling calls (sendMsg, cancelMessage), vote totals,
 * setModified/getModified and voteCompletedListener are all inherited, since none are declared
 * here.
 */
public class LotteryVoteView extends BaseVoteView {

    private FrameLayout mIconLayout;
    private FrameLayout contentRootView;
    private RadiisImageView mImgView;
    private LinearLayout voteItemRootView;
    private ScrollView scrollView;
    private AnimationDrawable marqueeAnimation;
    private View marqueeArrowView;
    private int mIconSize;
    private LotteryVoteBean mVoteData;
    private TextView voteTitle;
    /**
     * Pixel height of one option row (30dp, set first in init). The list height, the arrow
     * position, the horizontal clamp and the bounds checks are all multiples of it.
     */
    private int BASE_ITEM_HEIHGT = 0;
    /**
     * While true, dispatchTouchEvent passes touches on normally so the rows can be tapped. While
     * false, touches drag the whole view.
     */
    private boolean mIsOpen;
    /**
     * Option count taken in setData. Above 4 the list scrolls, so the arrow is shown and its
     * height is counted in the bounds checks.
     */
    private int voteItemSize = 0;
    /**
     * Stays 0 until updateLocation sees more than 4 options, then holds the 41dp arrow height.
     */
    int arrowViewHeight = 0;
    /**
     * Top margin of the view in pixels. updateLocation sets it and dragging changes it; it is the
     * resting position that close animations return to.
     */
    int locationY = 0;
    /**
     * Video height in pixels, copied in updateLocation. It is the bottom edge used by
     * isOutOfBounds and by the slide animations.
     */
    int videoHeight = 0;
    /**
     * Raw screen coordinates of the last touch event, used to get the per-move delta while
     * dragging.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a long press from a tap.
     */
    private long mDownTime;
    private FrameLayout mLotteryCountLayout;
    private TextView mTimeView;
    private TimeCountUtil mDownTimer;
    /**
     * Kept even when null, before setData checks anything. close and the close animation read its
     * type for stats.
     */
    private LotteryMsgBean mLiveHotDataMsg;
    /**
     * Completion flag from the message; the result rows get it so they can render a finished vote.
     */
    private boolean mVoteEnd;

    public LotteryVoteView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Must be set before the build calls below, because the scroll height and arrow margins
        // are computed from it.
        BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);
        setLayoutParams();
        initLeftRootView();
        initRightRootView();
        addView(contentRootView);
        // The content column starts 23dp from the left, inside the 45dp icon column. Raising the
        // icon layout keeps it drawn above the overlapping title.
        mIconLayout.bringToFront();
        addLotteryLayout();
        // Fires when the message scheduled by sendMsg arrives. This is the auto-close: the icon
        // rotates, then the list and arrow are hidden.
        setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                startCloseImgAnimation();
            }

            private void startCloseImgAnimation() {
                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                rotateAnimation.setAnimationListener(new NorvarexAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        scrollView.setVisibility(GONE);
                        cancelMarquee();
                    }
                });
                mImgView.startAnimation(rotateAnimation);
            }
        });
        scrollView.setClickable(true);
        // DOWN cancels the pending auto-close and UP schedules it again, so the timeout restarts
        // after every touch on the list. Only these two actions return true.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelMessage();
                        return true;
                    case MotionEvent.ACTION_UP:
                        sendMsg();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void addLotteryLayout() {
        // A 137x30dp frame pinned to the right edge. It first holds the title pill and countdown,
        // and later only the lottery button.
        mLotteryCountLayout = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 137), NorvarexUIUtil.dip2px(context, 30), Gravity.END);
        layoutParams.rightMargin = NorvarexUIUtil.dip2px(context, 2f);
        addView(mLotteryCountLayout, layoutParams);

        addLotteryTitle();
        addTimeCountView();
    }

    /**
     * remainTime is in milliseconds. Zero or negative skips the countdown and shows the button at
     * once.
     */
    public void lotteryByTime(long remainTime) {
        if (remainTime > 0) {
            startCountDown(remainTime);
        } else {
            addLotteryButton();
        }
    }

    private void startCountDown(long remainTime) {
        // Cancelling the earlier timer keeps repeated calls from running two countdowns that both
        // write mTimeView.
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        (mDownTimer = new TimeCountUtil(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division is on a long, so 119500 ms gives 119 and the label reads "119s";
                // Math.round does not change a whole value.
                int countS = Math.round(millisUntilFinished / 1000);
                NorvarexLog.e("-------------LotteryVoteView---onTick" + countS);
                mTimeView.setText(String.format("%ds", countS));
            }

            @Override
            public void onFinish() {
                // When the count ends, the title and timer are replaced by the button.
                addLotteryButton();
            }
        }).start();
    }

    private void addLotteryButton() {
        // Removes the title pill and countdown before the button parts are added, so the frame
        // never shows both at once.
        mLotteryCountLayout.removeAllViews();
        addButtonText();
        addButtonIcon();
    }

    private void addButtonIcon() {
        FrameLayout frameLayout = new FrameLayout(context);
        int iconSize = NorvarexUIUtil.dip2px(context, 30f);
        // 30dp circle aligned to the right edge. It is added after the text pill, so it is drawn
        // over the pill's right end.
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize, Gravity.END);
        mLotteryCountLayout.addView(frameLayout, layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfffbda61, 0xfffab74c});
        // A 45px corner radius on a 30dp square gives the rounded badge shape; the radius is in
        // pixels, not dp.
        gradientDrawable.setCornerRadius(45f);
        frameLayout.setBackgroundDrawable(gradientDrawable);
        NorvarexImageView norvarexImageView = new NorvarexImageView(context);
        LayoutParams layoutParams1 = new LayoutParams(NorvarexUIUtil.dip2px(context, 20), NorvarexUIUtil.dip2px(context, 18f), Gravity.CENTER);
        norvarexImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        norvarexImageView.loadImage("http://static.example/images/android/norvarex_live_vote_icon_gife.png");
        frameLayout.addView(norvarexImageView, layoutParams1);
    }

    private void addButtonText() {
        TextView toggleView = new TextView(context);
        // 78x23dp pill on the right, vertically centred, with a 10dp right margin. The left
        // padding keeps the label clear of the rounded left end.
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 78), NorvarexUIUtil.dip2px(context, 23), Gravity.END | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = NorvarexUIUtil.dip2px(context, 10f);
        toggleView.setTextSize(10f);
        toggleView.setTextColor(0xff404040);
        toggleView.setText("\u7acb\u5373\u62bd\u5956");
        toggleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        toggleView.setPadding(NorvarexUIUtil.dip2px(context, 13), 0, 0, 0);
        mLotteryCountLayout.addView(toggleView, layoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xfffbda61, 0xfffab74c});
        gradientDrawable.setCornerRadius(40f);
        toggleView.setBackgroundDrawable(gradientDrawable);
    }

    private void addTimeCountView() {
        // Same 30dp badge style as the button icon, aligned right, so it sits over the right end
        // of the title pill.
        mTimeView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 30), NorvarexUIUtil.dip2px(context, 30), Gravity.END);
        mTimeView.setTextSize(10f);
        // Placeholder text shown until the first onTick replaces it.
        mTimeView.setText("120s");
        mTimeView.setTextColor(0xff404040);
        mTimeView.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfffbda61, 0xfffab74c});
        gradientDrawable.setCornerRadius(45f);
        mTimeView.setBackgroundDrawable(gradientDrawable);
        mLotteryCountLayout.addView(mTimeView, layoutParams);
    }

    private void addLotteryTitle() {
        TextView textViewTitle = new TextView(context);
        // 127dp wide in the 137dp frame with a 10dp right margin, so it sits just inside the
        // frame's right edge, 4dp below the top.
        LayoutParams layoutParamsTitle = new LayoutParams(NorvarexUIUtil.dip2px(context, 127), NorvarexUIUtil.dip2px(context, 23), Gravity.END);
        layoutParamsTitle.topMargin = NorvarexUIUtil.dip2px(context, 4f);
        layoutParamsTitle.rightMargin = NorvarexUIUtil.dip2px(context, 10f);
        textViewTitle.setTextSize(10f);
        textViewTitle.setTextColor(0xfff6a623);
        textViewTitle.setText("\u7968\u6570\u6700\u591a \u6709\u62bd\u5956\u673a\u4f1a");
        textViewTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textViewTitle.setPadding(NorvarexUIUtil.dip2px(context, 10), 0, 0, 0);
        GradientDrawable gradientDrawableTitle = new GradientDrawable();
        gradientDrawableTitle.setCornerRadius(40f);
        gradientDrawableTitle.setColor(0xfffff6d9);
        textViewTitle.setBackgroundDrawable(gradientDrawableTitle);
        mLotteryCountLayout.addView(textViewTitle, layoutParamsTitle);
    }

    private void initMarqueeArrowView() {
        marqueeArrowView = new View(context);
        int width = NorvarexUIUtil.dip2px(context, 37);
        int height = NorvarexUIUtil.dip2px(context, 41);
        LayoutParams marqueeViewLayoutParams = new LayoutParams(width, height);
        // Puts the arrow just below the four visible rows. Example at 30dp rows: (35dp − 30dp)/2 =
        // 2.5dp, plus 5 × 30dp = 150dp, so top ≈ 152.5dp. The list itself ends at 32dp + 120dp =
        // 152dp.
        marqueeViewLayoutParams.topMargin = (NorvarexUIUtil.dip2px(context, 35) - BASE_ITEM_HEIHGT) / 2 + BASE_ITEM_HEIHGT * 5;
        // Centres the 37dp arrow at 5dp + 2 rows = 65dp from the content's left edge: 65 − 18.5 =
        // 46.5dp.
        marqueeViewLayoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 5) + BASE_ITEM_HEIHGT * 2 - width / 2;
        marqueeArrowView.setLayoutParams(marqueeViewLayoutParams);
        marqueeArrowView.setVisibility(View.GONE);
        marqueeArrowView.setClickable(true);
        marqueeArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom of the visible window in list coordinates. Example: scrollY 0 plus a
                // 120dp viewport gives 120dp.
                int scrollDistance = scrollView.getScrollY() + scrollView.getMeasuredHeight();
                int voteItemViewCount = voteItemRootView.getChildCount();
                int locationBottom = voteItemRootView.getChildAt(voteItemViewCount - 1).getBottom();
                // The last row's bottom equals the window bottom only once the list is scrolled to
                // its end; then the tap does nothing.
                if (locationBottom == scrollDistance) {
                    return;
                }
                // Each tap moves the list one row. With six 30dp rows (180dp) and a 120dp
                // viewport, two taps reach the end.
                scrollView.scrollBy(0, BASE_ITEM_HEIHGT);
            }
        });
        setMarqueeAnimation();
    }

    private void setMarqueeAnimation() {
        marqueeAnimation = new AnimationDrawable();
        Drawable frameOne = BitmapUtil.getDrawable(context, "norvarex_live_marquee_yellow_arrow_one");
        Drawable frameTwo = BitmapUtil.getDrawable(context, "norvarex_live_marquee_yellow_arrow_two");
        // Two frames of 300ms each. With setOneShot(false) they alternate until stop() is called.
        marqueeAnimation.addFrame(frameOne, 300);
        marqueeAnimation.addFrame(frameTwo, 300);
        marqueeAnimation.setOneShot(false);
        marqueeArrowView.setBackgroundDrawable(marqueeAnimation);
    }

    /**
     * Toggles the list based on its visibility when the rotation ends, not when the tap happens.
     * Opening also schedules the auto-close and sends stats and a click monitor, but only when
     * vote data is loaded.
     */
    private void startImgAnimation() {
        RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
        rotateAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (scrollView.getVisibility() != VISIBLE) {
                    scrollView.setVisibility(VISIBLE);
                    startMarquee();
                    sendMsg();
                    if (mVoteData != null) {
                        LiveOsManager.getStatUtil().cat9(getTagId(), mVoteData.getId(), "", String.valueOf(mVoteData.getType()));
                        LiveOsManager.getStatUtil().cat34(getTagId(), mVoteData.getId(), "ffffffffffffffffffffffff", "", String.valueOf(mVoteData.getType()));
                        CommonMonitorUtil.clickMonitor(getContext(), mVoteData.getMonitorUrl());
                    }
                } else {
                    // Closing cancels the auto-close first, so the handler cannot rotate the icon
                    // a second time.
                    cancelMessage();
                    cancelMarquee();
                    scrollView.setVisibility(GONE);
                }
            }
        });
        mImgView.startAnimation(rotateAnimation);
    }

    private void cancelMarquee() {
        // Checking visibility keeps lists of four or fewer options, where the arrow never showed,
        // from stopping an animation that never started.
        if (marqueeArrowView.getVisibility() == VISIBLE) {
            marqueeAnimation.stop();
            marqueeArrowView.setVisibility(GONE);
        }
    }

    private void startMarquee() {
        // The scroll view is four rows tall, so up to four options fit and need no arrow.
        if (voteItemSize <= 4) {
            return;
        }
        marqueeArrowView.setVisibility(VISIBLE);
        marqueeAnimation.start();
    }

    private void initLeftRootView() {
        mIconLayout = new FrameLayout(context);
        // 45x49dp, large enough for the 40dp icon at bottom-right and the heart at top-left to
        // overlap at one corner.
        LayoutParams iconLayoutParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 45),
                NorvarexUIUtil.dip2px(context, 49));
        iconLayoutParams.topMargin = NorvarexUIUtil.dip2px(context, 36);
        addView(mIconLayout, iconLayoutParams);
        initIconView();
        initHeartView();
        // The same 16dp upward shift is applied to the content column, so the two stay lined up.
        mIconLayout.setTranslationY(-NorvarexUIUtil.dip2px(context, 16));
    }

    private void initHeartView() {
        ImageView heartIconView = new ImageView(context);
        // No gravity is given, so the heart goes to the top-left corner, over the icon that sits
        // at bottom-right.
        LayoutParams heartIconParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 27),
                NorvarexUIUtil.dip2px(context, 21));
        mIconLayout.addView(heartIconView, heartIconParams);
        heartIconView.setBackgroundDrawable(NorvarexResourceUtil.getDrawable(context, "norvarex_live_vote_heart_icon"));
    }

    private void initIconView() {
        mIconSize = NorvarexUIUtil.dip2px(context, 40f);
        FrameLayout borderView = new FrameLayout(context);
        LayoutParams borderParams = new LayoutParams(mIconSize, mIconSize,
                Gravity.END | Gravity.BOTTOM);
        mIconLayout.addView(borderView, borderParams);
        borderView.setBackgroundDrawable(getRoundDrawable());

        mImgView = new RadiisImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is 4px smaller than its 40dp frame and centred, leaving a 2px ring on each
        // side for the frame's stroke.
        LayoutParams imageViewParams = new LayoutParams(mIconSize - 4, mIconSize - 4,
                Gravity.CENTER);
        mImgView.setLayoutParams(imageViewParams);
        mImgView.setCircle(mIconSize / 2);
        mImgView.setClickable(true);
        // A tap on the icon marks the view open and toggles directly through startImgAnimation,
        // without the bounds check that the title tap does.
        mImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgView.clearAnimation();
                mIsOpen = true;
                startImgAnimation();
            }
        });
        borderView.addView(mImgView);
    }

    private void initRightRootView() {
        contentRootView = new FrameLayout(context);
        LayoutParams contentRootViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 48dp down and 23dp right of the view origin, so the title starts under the icon's lower
        // half.
        contentRootViewParams.topMargin = NorvarexUIUtil.dip2px(context, 48);
        contentRootViewParams.leftMargin = NorvarexUIUtil.dip2px(context, 23);
        contentRootView.setLayoutParams(contentRootViewParams);
        initVoteTitleView();
        initScorllView();
        initMarqueeArrowView();
        // Stays hidden until setData has a usable vote. Children are added title, list, arrow, so
        // the arrow is drawn on top.
        contentRootView.setVisibility(GONE);
        contentRootView.addView(voteTitle);
        contentRootView.addView(scrollView);
        contentRootView.addView(marqueeArrowView);
        contentRootView.setTranslationY(-NorvarexUIUtil.dip2px(context, 16));
    }

    private void initScorllView() {
        scrollView = new ScrollView(context);
        scrollView.setVisibility(GONE);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        // Fixed height of four rows; a fifth option and beyond can only be reached by scrolling or
        // by the arrow.
        int itemViewTotalHeight = 4 * BASE_ITEM_HEIHGT;
        LayoutParams scrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                itemViewTotalHeight);
        scrollParams.gravity = Gravity.END;
        // 32dp equals the title height, so the list starts directly below the title.
        scrollParams.topMargin = NorvarexUIUtil.dip2px(context, 32);
        scrollView.setLayoutParams(scrollParams);
        initVoteItemRootView();
    }

    private void initVoteItemRootView() {
        voteItemRootView = new LinearLayout(context);
        voteItemRootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams voteItemRootViewParams = new LinearLayout.LayoutParams(
                NorvarexUIUtil.dip2px(context, 133), LinearLayout.LayoutParams.WRAP_CONTENT);
        voteItemRootView.setLayoutParams(voteItemRootViewParams);
        scrollView.addView(voteItemRootView);
    }

    private void initVoteTitleView() {
        voteTitle = new TextView(context);
        voteTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        voteTitle.setTextColor(Color.BLACK);
        GradientDrawable backColor = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.parseColor("#F6A623"), Color.parseColor("#FBD249")});
        voteTitle.setBackgroundDrawable(backColor);
        voteTitle.setTextColor(0xff4a4a4a);
        voteTitle.setTextSize(12);
        voteTitle.setMaxLines(2);
        voteTitle.setEllipsize(TextUtils.TruncateAt.END);
        voteTitle.setClickable(true);
        // The title toggles by the list's current visibility. open and close, unlike the icon tap,
        // slide the view when the expanded list would leave the video.
        voteTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView.getVisibility() == VISIBLE) {
                    close();
                } else {
                    open();
                }
            }
        });
        LayoutParams voteTitleParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 154),
                NorvarexUIUtil.dip2px(context, 32));
        // The 32dp left padding keeps the text clear of the icon that overlaps the title's left
        // part.
        voteTitle.setPadding(NorvarexUIUtil.dip2px(context, 32), 0, NorvarexUIUtil.dip2px(context, 14), 0);
        voteTitle.setLayoutParams(voteTitleParams);
    }

    private void setLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // START|TOP gravity makes leftMargin and topMargin absolute offsets inside the parent
        // FrameLayout, which updateLocation and setTranslation rely on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        setLayoutParams(layoutParams);
    }

    private void setTitle(LotteryDgBean lotteryDgBean) {
        String title = lotteryDgBean.getTitle();
        // An empty title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(title)) {
            voteTitle.setText(title);
        }
    }

    public GradientDrawable getRoundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Every corner uses a 37dp radius on the 40dp frame, so the 4px orange stroke traces a
        // round outline.
        int raduis = NorvarexUIUtil.dip2px(context, 37);
        float[] floats = new float[]{raduis, raduis, raduis, raduis,
                raduis, raduis, raduis, raduis};
        gradientDrawable.setStroke(4, 0xffe27f19);
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadii(floats);
        return gradientDrawable;
    }

    public void setData(LotteryMsgBean lotteryMsgBean){
        // The message is stored before the null checks. Each early return leaves the content
        // column in its previous visibility.
        this.mLiveHotDataMsg = lotteryMsgBean;
        if (lotteryMsgBean == null) return;
        LotteryDgBean lotteryDgBean = lotteryMsgBean.getDg();
        if(lotteryDgBean == null) return;
        mVoteData = lotteryDgBean.getVoteBean();
        if (mVoteData == null || mVoteData.getQoptions() == null) return;
        // The message id becomes the tag id, which keys the voted flag, the saved selection and
        // the stats calls.
        setTagId(mLiveHotDataMsg.getId());
        mVoteEnd = mLiveHotDataMsg.isComplete();
        voteItemSize = mVoteData.getQoptions().size();
        // The vote's multiple is stored through setModified; joinVote later uses it as the weight
        // of one vote.
        setModified(mVoteData.getMultiple());
        String[] prizes = lotteryDgBean.getPrizes();
        // Only the first prize URL is loaded, into the round icon; with no prizes the icon keeps
        // its current image.
        if(prizes != null && prizes.length > 0){
            String s = prizes[0];
            NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(s).build();
            mImgView.showImg(norvarexImageInfo, new LiveImageDownloadResultImpl(mLiveHotDataMsg.getId(), mVoteData.getId()));

        }
        contentRootView.setVisibility(View.VISIBLE);
        setTitle(lotteryDgBean);
    }

    @Override
    protected void addVoteBeforeItemView(final List<QoptionsBean> qoptionsBeans) {
        if (qoptionsBeans == null) {
            return;
        }
        int voteCount = qoptionsBeans.size();
        for (int i = 0; i < voteCount; i++) {
            final QoptionsBean option = qoptionsBeans.get(i);
            LotteryVoteBeforeItemView voteBeforeItemView = new LotteryVoteBeforeItemView(context);
            voteBeforeItemView.setBackgroundColor(i);
            // joinVote uses this position to write the updated option back to the same list index.
            option.setPos(i);
            voteBeforeItemView.setVoteTxt(option.getTitle());
            voteBeforeItemView.setVoteItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order on tap: cancel the auto-close, count and post the vote, let the base
                    // class redraw as completed, then notify the outside listener.
                    cancelMessage();
                    joinVote(qoptionsBeans, option);
                    voteCompleted(qoptionsBeans);
                    if (voteCompletedListener != null) {
                        voteCompletedListener.voteCompleted(qoptionsBeans);
                    }
                }
            });
            voteItemRootView.addView(voteBeforeItemView);
        }
    }

    @Override
    protected void addVoteCompletedItemView(final List<QoptionsBean> mQoptions) {
        ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
        // The option id saved by joinVote; the row whose id matches it is highlighted.
        String selectId = PreferenceMgVoteUtil.getVotedItem(context, getTagId());
        int voteCount = mQoptions.size();
        for (int i = 0; i < voteCount; i++) {
            final QoptionsBean option = mQoptions.get(i);
            option.setPos(i);
            LotteryVoteAfterItemView voteAfterItemView = new LotteryVoteAfterItemView(context);
            voteAfterItemView.voteIsEnd(mVoteEnd);
            voteAfterItemView.setVoteTxt(option, getVoteCount());
            voteAfterItemView.setBackgroundColor(i);
            voteAfterItemView.setProgress(computeVoteUtils.computeScale(option.getCount(), getVoteCount()));
            if (TextUtils.equals(selectId, option.getId())) {
                voteAfterItemView.setHighLight();
            }
            voteAfterItemView.setVoteItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelMessage();
                    joinVote(mQoptions, option);
                    voteCompleted(mQoptions);
                    if (voteCompletedListener != null) {
                        voteCompletedListener.voteCompleted(mQoptions);
                    }
                }
            });
            voteItemRootView.addView(voteAfterItemView);
        }
    }

    public void vote() {
        // joinVote sets this per-tag flag. A voter gets fresh counts from the server; anyone else
        // gets the unvoted rows.
        if (PreferenceUtils.getBoolean(context, getTagId(), false)) {
            LotteryController controller = new LotteryController();
            controller.getLotteryVoteCount(getTagId());
            controller.setVoteCountListener(new LotteryController.OnVoteCountGetListener() {
                @Override
                public void getCount(LotteryVoteResultBean result) {
                    // Results for another tag id are ignored, so a late reply for an earlier vote
                    // cannot overwrite this one.
                    if (TextUtils.equals(result.getid(), getTagId()) && mVoteData != null) {
                        updateVoteListView(mVoteData.getQoptions(), result.getQoptions());
                    }
                }
            });
        } else {
            if (mVoteData != null) {
                addVoteBeforeItemView(mVoteData.getQoptions());
            }
        }
    }

    /**
     * Copies count and realCount by index. The server list must be in the same order and at least
     * as long as the local list.
     */
    private void updateVoteListView(List<QoptionsBean> qoptionsBeans, List<QoptionsBean> qoptionsBeans1) {
        for (int i = 0; i < qoptionsBeans.size(); i++) {
            QoptionsBean qoptionsBean = qoptionsBeans.get(i);
            QoptionsBean qoptionsBeanResult = qoptionsBeans1.get(i);
            qoptionsBean.setCount(qoptionsBeanResult.getCount());
            qoptionsBean.setRealCount(qoptionsBeanResult.getRealCount());
        }
        // Hands the merged list to the one-argument overload for redrawing.
        updateVoteListView(qoptionsBeans);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Stops every animation and the countdown. Any exception goes to the platform reporter
        // instead of reaching the caller.
        try {
            cancelMessage();
            mImgView.clearAnimation();
            voteTitle.clearAnimation();
            marqueeArrowView.clearAnimation();
            marqueeAnimation.stop();
            int count = voteItemRootView.getChildCount();
            for (int i = 0; i < count; i++) {
                voteItemRootView.getChildAt(i).clearAnimation();
            }
            if (mDownTimer != null) {
                mDownTimer.cancel();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    @Override
    protected void removeAllItemViews() {
        int itemViewCount = voteItemRootView.getChildCount();
        // Each row's animation is cleared before the rows are detached.
        for (int i = 0; i < itemViewCount; i++) {
            voteItemRootView.getChildAt(i).clearAnimation();
        }
        voteItemRootView.removeAllViews();
    }

    public void updateLocation(LocationHelper locationHelper, float percentX, float percentY,
                               int cutVideoType) {
        // Turns the percent position into pixels of the video area. Example: percentX 0.5 on a
        // 1080px width gives 540.
        int VideoWidth = locationHelper.getVideoWidth(cutVideoType, true);
        int videoHeight = locationHelper.getVideoHeight(cutVideoType, true);
        this.videoHeight = videoHeight;
        mLocationX = (int) (percentX * VideoWidth);
        locationY = (int) (percentY * videoHeight);
        mLocationX = (int) (percentX * VideoWidth);
        locationY = (int) (percentY * videoHeight);
        if (mLocationX < 0) {
            mLocationX = 0;
        } else {
            // Keeps room for 25dp plus four rows to the right. At density 3 that is 75 + 360 =
            // 435px: 540 stays, but 972 becomes 1080 − 435 = 645.
            if (mLocationX + NorvarexUIUtil.dip2px(context, 25) + BASE_ITEM_HEIHGT * 4 >= VideoWidth) {
                mLocationX = VideoWidth - NorvarexUIUtil.dip2px(context, 25) - BASE_ITEM_HEIHGT * 4;
            }
        }
        if (locationY < 0) {
            locationY = 0;
        } else {
            // Clamps vertically so the 40dp icon stays inside the video height.
            if (locationY + mIconSize >= this.videoHeight) {
                locationY = this.videoHeight - mIconSize;
            }
        }
        if (voteItemSize > 4) {
            arrowViewHeight = NorvarexUIUtil.dip2px(context, 41);
        }
        // Applies the clamped position as margins, which the START|TOP gravity set in init turns
        // into absolute offsets.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = mLocationX;
        layoutParams.topMargin = locationY;
        setLayoutParams(layoutParams);
    }

    /**
     * True when the expanded widget (five rows plus arrow) from locationY reaches the video
     * bottom. Example: 200 + 5 × 90 + 0 = 650 ≥ 600, so it is out of bounds.
     */
    private boolean isOutOfBounds() {
        if (locationY + BASE_ITEM_HEIHGT * 5 + arrowViewHeight >= videoHeight) {
            return true;
        } else {
            return false;
        }
    }

    private void startCloseAinmation() {
        // Runs setTranslation by reflection from the raised top back to locationY over 800ms. The
        // list is hidden as soon as the slide starts.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "translation", videoHeight - BASE_ITEM_HEIHGT * 5 - arrowViewHeight, locationY);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollView.setVisibility(GONE);
                cancelMessage();
                cancelMarquee();
                RotateAnimation centerRotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(centerRotateAnimation);
                LiveOsManager.getStatUtil().cat20(getTagId(), getTagId(), "", String.valueOf(mLiveHotDataMsg.getType()));
            }
        });
        animator.start();
    }

    private void close() {
        // Resets the open flag, so dragging works again as soon as close begins. mVoteData must be
        // set, since its id is read for stats.
        mIsOpen = false;
        if (isOutOfBounds()) {
            startCloseAinmation();
        } else {
            startImgAnimation();
        }
        LiveOsManager.getStatUtil().cat20(getTagId(), mVoteData.getId(), "", String.valueOf(mLiveHotDataMsg.getType()));
    }

    /**
     * Setter named by the "translation" animations. It changes only topMargin, so locationY keeps
     * the resting position for the return slide.
     */
    public void setTranslation(int topMargin) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
    }

    private void startOpenAnimation() {
        // Raises the view until the expanded list ends at the video bottom. Example: 600 − 5 × 90
        // − 0 = 150, so it slides from 200 to 150 over 1000ms.
        int bottomY = videoHeight - BASE_ITEM_HEIHGT * 5 - arrowViewHeight;
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "translation", locationY, bottomY);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RotateAnimation centerRotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(centerRotateAnimation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is shown only after the slide ends, so it never shows at the old
                // position.
                scrollView.setVisibility(VISIBLE);
                startMarquee();
                sendMsg();
                CommonMonitorUtil.clickMonitor(getContext(), mVoteData.getMonitorUrl());
            }
        });
        animator.start();
    }

    private void open() {
        mIsOpen = true;
        // The slide and the rotation are exclusive; either one shows the list when it ends.
        if (isOutOfBounds()) {
            startOpenAnimation();
        } else {
            startImgAnimation();
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsBeans) {
        // Rows are removed first, so a redraw never adds a second set below the first.
        removeAllItemViews();
        updateVoteListView(qoptionsBeans);
    }

    private void joinVote(List<QoptionsBean> qoptions, QoptionsBean selectedOption) {
        int oldCount = selectedOption.getCount();
        // Adds one vote times the weight from getModified. Example: a count of 10 with weight 2
        // becomes 12.
        oldCount = oldCount + 1 * Integer.valueOf(getModified());
        selectedOption.setCount(oldCount);
        // pos must be a valid index, as written in addVoteBeforeItemView or
        // addVoteCompletedItemView.
        qoptions.set(selectedOption.getPos(), selectedOption);
        LotteryController lotteryController = new LotteryController();
        lotteryController.postLottery(context, getTagId(), "Vote", selectedOption.getPos());
        // Saves the selected id, used for highlighting, and sets the voted flag read by vote();
        // both are keyed by the tag id.
        PreferenceMgVoteUtil.saveVotedItem(context, getTagId(), selectedOption.getId());
        PreferenceUtils.putBoolean(context, getTagId(), true);
    }

    @Override
    public int getVoteListViewCount() {
        return voteItemRootView.getChildCount();
    }

    /**
     * Left margin in pixels, set by updateLocation and by dragging.
     */
    private int mLocationX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsOpen) {
            return super.dispatchTouchEvent(ev);
        }
        boolean handled = true;
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        // These copies are taken after the MOVE events changed the fields, so on UP they hold the
        // dragged position, not the start.
        int initialY = locationY;
        int initialX = mLocationX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mLastX = (int) ev.getRawX();
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX() - mLastX;
                int dy = (int) ev.getRawY() - mLastY;
                // Shifts every edge by the finger delta. Example: left 100 with dx 30 gives l =
                // 130.
                int l = this.getLeft() + dx;
                int t = getTop() + dy;
                int r = this.getRight() + dx;
                int b = getBottom() + dy;
                // 下面判断移动是否超出屏幕
                if (l < 0) {
                    l = 0;
                    r = l + getWidth();
                }
                int screenWidth = NorvarexUIUtil.getScreenWidth(context);
                int screenHeight = NorvarexUIUtil.getScreenHeight(context);
                // Example: a 1080px screen and 300px width turn r = 1100 into r = 1080 and l =
                // 780, keeping the width.
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + getHeight();
                }
                if (b > screenHeight) {
                    b = screenHeight;
                    t = b - getHeight();
                }
                // Stored so the UP branch can write the dragged position into the margins.
                locationY = t;
                mLocationX = l;
                // layout() moves the view at once without changing the layout params; without the
                // commit on UP, the next layout pass would move it back.
                layout(l, t, r, b);
                break;
            case MotionEvent.ACTION_UP:
                mLastX = (int) ev.getRawX();
                mLastY = (int) ev.getRawY();
                //判断 DOWN-UP 若间隔大于200ms 为长按
                boolean isLongPress = System.currentTimeMillis() - mDownTime > 200;
                if (isLongPress) {
                    // Writes the dragged position into the margins so later layouts keep it.
                    locationY = initialY;
                    mLocationX = initialX;
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = mLocationX;
                    layoutParams.topMargin = locationY;
                    setLayoutParams(layoutParams);
                }
                // A long press consumes the UP, so children never see a click. A short press is
                // passed on, and the result reflects whether a child handled it.
                if (isLongPress || super.dispatchTouchEvent(ev)) {
                    return handled;
                }
                return false;
            default:
                break;
        }
        // DOWN and MOVE still reach the children; the recorded coordinates are the base for the
        // next MOVE delta.
        mLastX = rawX;
        mLastY = rawY;
        return super.dispatchTouchEvent(ev);
    }
}
