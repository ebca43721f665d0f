/*
 * Builds a floating vote widget for a video overlay in code. It has a round icon and, beside it, a
 * titled panel with a scrolling list of vote options, plus a blinking arrow when there are more
 * than four options. setData loads the icon image and shows the panel only once that load
 * succeeds, and the base class fills the rows through the add and update overrides. Opening and
 * closing play a rotation on the icon. When the expanded list would run past the video bottom, the
 * whole view is first animated upward through setTranslation and later back down to locationY.
 * updateLocation and drags set the shared position fields, and a message sent by sendMsg and
 * removed by cancelMessage collapses the panel through the handler set in init.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.dalsano.zalrivik.norvarex.util.VoteItemCountComparator;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Collections;
import java.util.List;

public class TechnologyVoteView extends BaseVoteView {

    /**
     * Holds the title, the scroll list and the arrow, in that z-order. It stays GONE until
     * setData's image load succeeds.
     */
    private FrameLayout contentRootView;
    private RadiisImageView mImgView;
    private LinearLayout voteItemRootView;
    private TextView voteTitle;
    private View marqueeArrowView;
    private ScrollView scrollView;
    /**
     * 30dp in pixels, set first in init. It is the unit for row height, the panel width (4 units)
     * and the visible list height (4 units), so every size computed before init would be zero.
     */
    private int BASE_ITEM_HEIHGT = 0;

    /**
     * Two-frame looping drawable behind marqueeArrowView. It is started by startMarquee and
     * stopped by cancelMarquee and clearAnimation.
     */
    private AnimationDrawable marqueeAnimation;

    /**
     * Option count recorded by setData. Above 4 it enables the arrow, because the list shows
     * exactly four rows.
     */
    private int voteItemSize = 0;

    /**
     * Stays 0 unless updateLocation ran while there were more than four options, in which case it
     * is the 41dp arrow height. isOutOfBounds and the open/close shift both add it to the expanded
     * height.
     */
    int arrowViewHeight = 0;
    /**
     * Top margin of this view inside its parent, in pixels. updateLocation clamps it to the video,
     * drags move it, and the close paths return the view to it.
     */
    int locationY = 0;

    /**
     * Video height from updateLocation, used as the bottom limit when deciding and animating the
     * upward shift.
     */
    int videoHeight = 0;

    /**
     * Icon edge length (37dp in pixels). It is used to keep the icon inside the video vertically.
     */
    private int mIconSize;

    public TechnologyVoteView(Context context) {
        super(context);
        init();
    }

    /**
     * True between opening and closing. While true, dispatchTouchEvent skips dragging, and the
     * auto-close handler restores the top margin to locationY.
     */
    private boolean mIsOpen;

    private void init() {
        BASE_ITEM_HEIHGT = NorvarexUIUtil.dip2px(context, 30);

        // Start|top gravity is set before anything else so that the left and top margins written
        // later place the view from the parent's top-left corner.
        setLayoutParams();


        initLeftRootView();

        initRightRootView();

        // The panel starts 20dp from the left, inside the 37dp icon. bringToFront keeps the icon
        // drawn over the overlapping part of the panel.
        addView(mImgView);
        addView(contentRootView);

        mImgView.bringToFront();


        // Runs when the delayed auto-close message arrives. It rotates the icon, then hides the
        // list and the arrow, and only if the view was open moves it back to locationY, undoing
        // any upward shift from startOpenAnimation.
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
                        if (mIsOpen) {
                            mIsOpen = false;
                            setTranslation(locationY);
                        }
                    }
                });

                mImgView.startAnimation(rotateAnimation);
            }
        });

        scrollView.setClickable(true);

        // Down and up are consumed, so the view's own touch handling does not get them. Other
        // actions return false and fall through to the scroll view's own handling.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) { //按下时候，移除所有消息
                    cancelMessage();
                    return true;
                } else if (action == MotionEvent.ACTION_UP) { //抬起时候，延时发送消息
                    sendMsg();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Creates the 37x41dp arrow that sits under the visible rows. Each click scrolls the list by
     * one row until the last row's bottom meets the visible bottom.
     */
    private void initMarqueeArrowView() {
        marqueeArrowView = new View(context);

        int imgWidth = NorvarexUIUtil.dip2px(context, 37);
        int imgHeight = NorvarexUIUtil.dip2px(context, 41);
        final FrameLayout.LayoutParams layoutParamsMarqueeView = new FrameLayout.LayoutParams(imgWidth, imgHeight);


        int titleHeight = NorvarexUIUtil.dip2px(context, 35);
        // Half the 5dp gap between the 35dp and 30dp heights, plus five rows. At density 2 that is
        // (70 - 60) / 2 + 60 * 5 = 305px.
        layoutParamsMarqueeView.topMargin = (titleHeight - BASE_ITEM_HEIHGT) / 2 + BASE_ITEM_HEIHGT * 5;

        int rootViewLeftMargin = NorvarexUIUtil.dip2px(context, 5);
        // Centres the arrow on a point 5dp plus two rows from the left. At density 2 that is 10 +
        // 120 - 74 / 2 = 93px.
        layoutParamsMarqueeView.leftMargin = rootViewLeftMargin + BASE_ITEM_HEIHGT * 2 - imgWidth / 2;


        marqueeArrowView.setLayoutParams(layoutParamsMarqueeView);

        marqueeArrowView.setVisibility(GONE);

        marqueeArrowView.setClickable(true);
        marqueeArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible bottom in the child's coordinates. When it equals the last row's bottom,
                // the list is already scrolled to the end and the click does nothing.
                int scrollViewBottom = scrollView.getScrollY() + scrollView.getMeasuredHeight();
                int voteItemBottom = voteItemRootView.getChildAt(voteItemRootView.getChildCount() - 1).getBottom();
                if (voteItemBottom == scrollViewBottom) {
                    return;
                }
                //马上滚动到1个item高度位置
                scrollView.scrollBy(0, BASE_ITEM_HEIHGT);
            }
        });

        setMarqueeAnimation();

    }

    /**
     * Alternates the two arrow images every 300 ms. Because setOneShot(false), it loops until stop
     * is called.
     */
    private void setMarqueeAnimation() {
        marqueeAnimation = new AnimationDrawable();
        Drawable draw1 = BitmapUtil.getDrawable(context, "norvarex_live_marquee_yellow_arrow_one");
        Drawable draw2 = BitmapUtil.getDrawable(context, "norvarex_live_marquee_yellow_arrow_two");
        marqueeAnimation.addFrame(draw1, 300);
        marqueeAnimation.addFrame(draw2, 300);
        marqueeAnimation.setOneShot(false);
        marqueeArrowView.setBackgroundDrawable(marqueeAnimation);
    }

    /**
     * Toggles the list after the icon rotation ends, deciding by the list's visibility at that
     * moment. Opening shows the list, starts the arrow, posts the auto-close message, and reports
     * the click monitor and stats when the message data is present. Closing cancels the message,
     * stops the arrow and hides the list.
     */
    private void startImgAnimation() {
        RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
        rotateAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (scrollView.getVisibility() != VISIBLE) {
                    // The null checks guard the monitor call and the stat calls below.
                    if (liveHotDataMsg != null) {
                        CommonMonitorUtil.clickMonitor(getContext(), liveHotDataMsg.getBall().getMonitors());
                    }
                    scrollView.setVisibility(VISIBLE);
                    startMarquee();
                    sendMsg();
                    if (liveHotDataMsg != null) {
                        LiveOsManager.getStatUtil().cat9(getTagId(), liveHotDataMsg.getBall().getId(), "", String.valueOf(liveHotDataMsg.getType()));
                        LiveOsManager.getStatUtil().cat34(getTagId(), liveHotDataMsg.getBall().getId(), "ffffffffffffffffffffffff", "",
                                String.valueOf(liveHotDataMsg.getType()));
                    }
                } else {
                    cancelMessage();
                    cancelMarquee();
                    scrollView.setVisibility(GONE);
                }
            }
        });
        mImgView.startAnimation(rotateAnimation);
    }

    /**
     * Stops the animation only when the arrow is visible, so repeated closes are harmless.
     */
    private void cancelMarquee() {
        if (marqueeArrowView.getVisibility() == VISIBLE) {
            marqueeAnimation.stop();
            marqueeArrowView.setVisibility(GONE);
        }
    }

    /**
     * Shows and starts the arrow only for more than four options. With four or fewer, every row
     * fits in the four-row scroll view.
     */
    private void startMarquee() {
        if (voteItemSize > 4) {
            marqueeArrowView.setVisibility(VISIBLE);
            marqueeAnimation.start();
        }
    }

    /**
     * Builds the 37dp square icon, clipped to a circle of half its size and ringed by
     * getRoundDrawable.
     */
    private void initLeftRootView() {
        mImgView = new RadiisImageView(context);

        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);


        int img_width = NorvarexUIUtil.dip2px(context, 37);
        mIconSize = img_width;
        FrameLayout.LayoutParams layoutParamsImgView = new FrameLayout.LayoutParams(img_width, img_width);

        mImgView.setLayoutParams(layoutParamsImgView);

        mImgView.setCircle(mIconSize / 2);


        mImgView.setClickable(true);
        mImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first lets a new tap restart the rotation even if one is still running.
                // mIsOpen becomes true when the list is about to be shown. Unlike the title, the
                // icon always uses startImgAnimation and never the upward shift.
                mImgView.clearAnimation();
                mIsOpen = scrollView.getVisibility() != VISIBLE;
                startImgAnimation();
            }
        });
        mImgView.setBackgroundDrawable(getRoundDrawable());
    }

    private void initRightRootView() {
        contentRootView = new FrameLayout(context);

        // Panel width is 5dp plus four rows, e.g. 10 + 240 = 250px at density 2. This leaves room
        // for the 4-row-wide list placed at its end.
        int rootViewWidth = NorvarexUIUtil.dip2px(context, 5) + BASE_ITEM_HEIHGT * 4;
        final FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(rootViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Centres a 30dp row inside a 35dp band, giving 5px at density 2.
        int rootViewTopMargin = (NorvarexUIUtil.dip2px(context, 35) - BASE_ITEM_HEIHGT) / 2;
        rootViewParams.topMargin = rootViewTopMargin;

        int rootViewLeftMargin = NorvarexUIUtil.dip2px(context, 20);
        rootViewParams.leftMargin = rootViewLeftMargin;

        contentRootView.setLayoutParams(rootViewParams);


        initVoteTitleView();

        initScorllView();

        // The arrow is built last because its click handler reads scrollView and voteItemRootView.
        initMarqueeArrowView();

        contentRootView.setVisibility(GONE);

        contentRootView.addView(voteTitle);
        contentRootView.addView(scrollView);
        contentRootView.addView(marqueeArrowView);

    }

    /**
     * The scroll view is fixed at four rows high and sits one row below the top, under the title,
     * aligned to the panel's end. It starts GONE, and only the open paths show it.
     */
    private void initScorllView() {
        scrollView = new ScrollView(context);
        scrollView.setVisibility(GONE);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        final FrameLayout.LayoutParams layoutParamsScrollView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 4 * BASE_ITEM_HEIHGT);

        layoutParamsScrollView.gravity = Gravity.END;
        layoutParamsScrollView.topMargin = BASE_ITEM_HEIHGT;
        scrollView.setLayoutParams(layoutParamsScrollView);


        initVoteItemRootView();
    }

    private void initVoteItemRootView() {
        // Vertical column of option rows inside the scroll view. Its child count is what
        // getVoteListViewCount and updateVoteList rely on.
        voteItemRootView = new LinearLayout(context);
        voteItemRootView.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams layoutParamsVoteItemRootView = new LinearLayout.LayoutParams(4 * BASE_ITEM_HEIHGT, ViewGroup.LayoutParams.WRAP_CONTENT);
        voteItemRootView.setLayoutParams(layoutParamsVoteItemRootView);
        scrollView.addView(voteItemRootView);
    }

    /**
     * Title bar with an orange gradient, at most two lines, ellipsized at the end. A tap closes
     * the panel if the list is visible and opens it otherwise.
     */
    private void initVoteTitleView() {
        voteTitle = new TextView(context);
        voteTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        voteTitle.setTextColor(Color.BLACK);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#F6A623"), Color.parseColor("#FBD249")});
        voteTitle.setBackgroundDrawable(gd);
        voteTitle.setTextSize(NorvarexUIUtil.px2dip(context, 37));
        voteTitle.setMaxLines(2);
        voteTitle.setEllipsize(TextUtils.TruncateAt.END);
        voteTitle.setClickable(true);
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
        int videoTitlePaddingRight = NorvarexUIUtil.dip2px(context, 2);
        int videoTitlePaddingBottom = NorvarexUIUtil.dip2px(context, 1);
        // The panel starts 20dp in and the icon is 37dp wide. 20 + 19 = 39dp, so the left padding
        // keeps the text clear of the icon.
        int videoTitlPaddingLeft = NorvarexUIUtil.dip2px(context, 19);
        voteTitle.setPadding(videoTitlPaddingLeft, 0, videoTitlePaddingRight, videoTitlePaddingBottom);
        int videoTitleHeight = NorvarexUIUtil.dip2px(context, 30);
        LinearLayout.LayoutParams videoTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoTitleHeight);
        voteTitle.setLayoutParams(videoTitleParams);
    }

    private void setLayoutParams() {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.START | Gravity.TOP;

        setLayoutParams(layoutParams);
    }

    /**
     * An empty or null title keeps whatever text was set before.
     */
    private void setTitle(MsgBean data) {
        String title = data.getBall().getTitle();
        if (!TextUtils.isEmpty(title)) {
            voteTitle.setText(title);
        }
    }


    /**
     * All eight entries (an x/y pair per corner) equal 37dp, the icon size, so the 3px white
     * stroke is fully rounded. The fill is transparent, so the image shows through.
     */
    public GradientDrawable getRoundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        int strokWidth = 3; // 3px 边框宽度
        int roundRadius = NorvarexUIUtil.dip2px(context, 37); // 37dp 圆角半径
        float[] rids = new float[8];
        rids[0] = roundRadius;
        rids[1] = roundRadius;
        rids[2] = roundRadius;
        rids[3] = roundRadius;
        rids[4] = roundRadius;
        rids[5] = roundRadius;
        rids[6] = roundRadius;
        rids[7] = roundRadius;
        drawable.setStroke(strokWidth, Color.WHITE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadii(rids);
        return drawable;
    }


    /**
     * voteItemSize is stored before the ball and picture checks, so it updates even when nothing
     * is shown. Without a title picture the panel stays hidden. Only a successful image load
     * reveals the panel and sets the title, and no failure callback is overridden.
     */
    public void setData(final MsgBean data) {
        if (data == null || data.getQoptions() == null) return;
        final List<QoptionsBean> optionsBeens = data.getQoptions();
        voteItemSize = optionsBeens.size();

        if (data.getBall() == null) {
            return;
        }
        String titlePic = data.getBall().getTitlePic();
        if (TextUtils.isEmpty(titlePic)) {
            return;
        }

        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl(titlePic)
                .build();
        mImgView.showImg(norvarexImageInfo, new LiveImageDownloadResultImpl(data.getId(), data.getBall().getId()) {
            @Override
            public void loadSuccess(NorvarexImageView imageView, String link, NorvarexBitmapInfo bitmapInfo) {
                super.loadSuccess(imageView, link, bitmapInfo);
                contentRootView.setVisibility(VISIBLE);
                setTitle(data);
            }
        });
    }


    @Override
    protected void addVoteBeforeItemView(final List<QoptionsBean> options) {
        int size = options.size();
        for (int i = 0; i < size; i++) {
            final QoptionsBean option = options.get(i);
            VerticalStyle2VoteBeforeItemView itemView = new VerticalStyle2VoteBeforeItemView(context);
            itemView.setBackgroundColor(i);
            option.setPos(i);
            itemView.setVoteTxt(option.getTitle());
            itemView.setVoteItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelMessage();
                    voteItemClickListener.vote(option, options);
                    if (voteCompletedListener != null) {
                        voteCompletedListener.voteCompleted(options);
                    }
                }
            });
            voteItemRootView.addView(itemView);
        }
    }

    @Override
    protected void addVoteCompletedItemView(final List<QoptionsBean> options) {
        ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            final QoptionsBean option = options.get(i);
            option.setPos(i);
            VerticalStyle2VoteAfterItemView itemView = new VerticalStyle2VoteAfterItemView(context);
            itemView.setVoteTxt(option.getTitle());
            itemView.setBackgroundColor(i);
            itemView.setProgress(computeVoteUtils.computeScale(option.getCount(), getVoteCount()));
            if (getLiveHotDataMsg() != null && getLiveHotDataMsg().getBall().isVoteRepeat()) {
                itemView.setVoteItemClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelMessage();
                        voteItemClickListener.vote(option, options);
                        if (voteCompletedListener != null) {
                            voteCompletedListener.voteCompleted(options);
                        }
                    }
                });
            }
            voteItemRootView.addView(itemView);
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            cancelMessage();
            mImgView.clearAnimation();
            voteTitle.clearAnimation();
            marqueeArrowView.clearAnimation();
            marqueeAnimation.stop();
            int itemCount = voteItemRootView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View cv = voteItemRootView.getChildAt(i);
                cv.clearAnimation();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }

    }

    @Override
    protected void removeAllItemViews() {
        int childCount = voteItemRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = voteItemRootView.getChildAt(i);
            v.clearAnimation();
        }
        voteItemRootView.removeAllViews();
    }

    private int mLocationX;

    /**
     * Converts the position ratios into pixels of the video area and clamps them so the icon and a
     * 25dp-plus-four-rows width stay inside. Example at density 3 with width 1080 and xRatio 0.95:
     * 1026 + 75 + 360 >= 1080, so x becomes 1080 - 75 - 360 = 645. With height 600 and yRatio 0.9:
     * 540 + 111 >= 600, so y becomes 489.
     */
    public void updateLocation(LocationHelper locationHelper, float xRatio, float yRatio, int dir) {
        int parentWidth = locationHelper.getVideoWidth(dir, true);
        videoHeight = locationHelper.getVideoHeight(dir, true);
        mLocationX = (int) (parentWidth * xRatio);
        locationY = (int) (videoHeight * yRatio);
        if(mLocationX < 0){
            mLocationX = 0;
        }else if(mLocationX + NorvarexUIUtil.dip2px(context,25) + 4 * BASE_ITEM_HEIHGT >= parentWidth){
            mLocationX = parentWidth - NorvarexUIUtil.dip2px(context,25)  - 4 * BASE_ITEM_HEIHGT;
        }
        if(locationY < 0){
            locationY = 0;
        }else if(locationY + mIconSize >= videoHeight){
            locationY = videoHeight - mIconSize;
        }
        // This reads voteItemSize as it is when updateLocation runs, so setData must have run
        // first for the arrow height to count.
        if(voteItemSize > 4){
            arrowViewHeight = NorvarexUIUtil.dip2px(context, 41);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = mLocationX;
        layoutParams.topMargin = locationY;
        setLayoutParams(layoutParams);
        // Posts the auto-close message after placing the view.
        sendMsg();
    }


    /**
     * Treats the expanded widget as five rows plus the arrow. Example at density 3 with
     * videoHeight 600 and locationY 200: 200 + 450 + 123 = 773 >= 600, so opening needs the upward
     * shift.
     */
    private boolean isOutOfBounds() {
        return locationY + BASE_ITEM_HEIHGT * 5 + arrowViewHeight >= videoHeight;
    }

    /**
     * ObjectAnimator drives the property "translation" by calling setTranslation(int) by name.
     * Over 800 ms it moves the top from the shifted position back to locationY. The list is hidden
     * and the message and arrow are cancelled as soon as the animation starts, not at its end.
     */
    private void startCloseAinmation() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "translation", videoHeight - BASE_ITEM_HEIHGT * 5 - arrowViewHeight, locationY);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollView.setVisibility(GONE);
                cancelMessage();
                cancelMarquee();
                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(rotateAnimation);
                LiveOsManager.getStatUtil().cat20(getTagId(), liveHotDataMsg.getBall().getId(), "", String.valueOf(liveHotDataMsg.getType()));
            }
        });
        animator.start();
    }


    /**
     * mIsOpen is cleared before the animation so drags work again at once. The shifted case uses
     * the slide-down animation, and the other case toggles the list through startImgAnimation.
     */
    private void close() {
        mIsOpen = false;
        if (isOutOfBounds()) {
            startCloseAinmation();
        } else {
            startImgAnimation();
        }
        LiveOsManager.getStatUtil().cat20(getTagId(), liveHotDataMsg.getBall().getId(), "", String.valueOf(liveHotDataMsg.getType()));
    }

    private int mLastX;
    private int mLastY;
    private long mDownTime;

    /**
     * Setter that the ObjectAnimators call by reflection. It changes only the top margin and
     * leaves locationY as it is, so the close paths can still return to it.
     */
    public void setTranslation(int top) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
    }

    /**
     * closeY puts the bottom of the expanded widget on the video bottom. Example: 600 - 450 - 123
     * = 27. The view slides there over 1000 ms while the icon rotates, and the list appears and
     * the auto-close message is posted only when the slide ends.
     */
    private void startOpenAnimation() {
        int closeY = videoHeight - BASE_ITEM_HEIHGT * 5 - arrowViewHeight;

        ObjectAnimator animator = ObjectAnimator.ofInt(this, "translation", locationY, closeY);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (liveHotDataMsg != null) {
                    CommonMonitorUtil.clickMonitor(getContext(), liveHotDataMsg.getBall().getMonitors());
                }
                scrollView.setVisibility(VISIBLE);
                startMarquee();
                sendMsg();
            }
        });
        animator.start();
    }

    /**
     * mIsOpen is set first so that drags stop during the open animation.
     */
    private void open() {
        mIsOpen = true;
        if (isOutOfBounds()) {
            startOpenAnimation();
        } else {
            startImgAnimation();
        }
    }

    @Override
    public void updateVoteList(final List<QoptionsBean> options) {
        int itemCount = voteItemRootView.getChildCount();
        if (itemCount <= 0 || options == null || options.isEmpty()) {
            return;
        }
        int minSize = Math.min(itemCount, options.size());
        try {
            setVoteCount(options);

            Collections.sort(options, new VoteItemCountComparator());

            ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();

            for (int i = 0; i < minSize; i++) {
                final QoptionsBean option = options.get(i);

                VerticalStyle2VoteAfterItemView itemView = (VerticalStyle2VoteAfterItemView) voteItemRootView.getChildAt(i);
                itemView.setVoteTxt(option.getTitle());
                itemView.setProgress(computeVoteUtils.computeScale(option.getCount(), getVoteCount()));
                if (getLiveHotDataMsg() != null && getLiveHotDataMsg().getBall().isVoteRepeat()) {
                    itemView.setVoteItemClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            voteItemClickListener.vote(option, options);
                            if (voteCompletedListener == null) {
                                return;
                            }
                            voteCompletedListener.voteCompleted(options);
                        }
                    });
                }
            }
        } catch (Exception e) {
            NorvarexLog.e("update vote error");
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    @Override
    public int getVoteListViewCount() {
        return voteItemRootView.getChildCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mIsOpen) {
            return super.dispatchTouchEvent(event);
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Copies of the position taken at the start of this call. On up they equal the last
        // dragged position.
        int mlocationY = locationY;
        int mlocationX = mLocationX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) event.getRawX() - mLastX;
                int offsetY = (int) event.getRawY() - mLastY;

                int l = getLeft() + offsetX;
                int t = getTop() + offsetY;
                int r = getRight() + offsetX;
                int b = getBottom() + offsetY;

                //不能超出屏幕
                if (l < 0) {
                    l = 0;
                    r = getWidth();
                }
                int screenWidth = NorvarexUIUtil.getScreenWidth(context);
                int screenHeight = NorvarexUIUtil.getScreenHeight(context);
                if (r > screenWidth) {
                    r = screenWidth;
                    l = screenWidth - getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = getHeight();
                }
                if (b > screenHeight) {
                    b = screenHeight;
                    t = screenHeight - getHeight();
                }
                locationY = t;
                mLocationX = l;
                layout(l, t, r, b);
                break;
            case MotionEvent.ACTION_UP:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // A press longer than 200 ms writes the dragged position into the layout params,
                // so a later layout pass does not snap the view back, and the up is consumed so no
                // child click fires. A shorter press passes the up to the children as usual.
                boolean isClick = (System.currentTimeMillis() - mDownTime) > 200;

                if (isClick) {
                    locationY = mlocationY;
                    mLocationX = mlocationX;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = mLocationX;
                    layoutParams.topMargin = locationY;
                    setLayoutParams(layoutParams);
                    return true;
                }
                return super.dispatchTouchEvent(event);
        }
        // Only down and move reach these lines, because up always returns earlier. Each move is
        // therefore measured from the previous event.
        mLastX = x;
        mLastY = y;
        return super.dispatchTouchEvent(event);

    }


}
