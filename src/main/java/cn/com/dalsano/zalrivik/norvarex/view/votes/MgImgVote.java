/*
 * Builds an image-voting side panel inside a CloudWindow and handles the vote flow. show() stores
 * the message data, sizes the layers from the given scale, and adds a background, a title, an ad
 * image, two arrow buttons and a scroll view. It then fills the scroll view with one row per
 * option. Before the user has voted (as PreferenceMgVoteUtil reports for the message id), each row
 * has a vote button; a tap records the vote, raises the local count, posts it through VoteUtils,
 * slides the list away and, a second later, rebuilds every row as a result row with a percentage.
 * The scale field, the arrow views and itemRootLayout are shared by all these builders, so show()
 * must create them before any row is built.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.VoteItemCountComparator;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.CloudWindow;
import cn.com.dalsano.zalrivik.norvarex.view.RiseNumberTextView;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.OverScrollDecoratorHelper;
import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ScrollViewBounceListener;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 图片投票
 */
public class MgImgVote extends CloudWindow {

    /**
     * Context kept from the constructor and used to create every child view and to reach
     * preferences and resources.
     */
    private Context mContext;

    /**
     * Outer layer handed to the window through addSecondView; its width is set to 225 design units
     * in setRootLayoutSize.
     */
    private FrameLayout rootLayout;
    private RelativeLayout.LayoutParams rootLayoutParams;
    /**
     * Holds the real panel (background, title, ad, arrows, list); it is kept invisible until
     * handleVote has built the rows.
     */
    private FrameLayout contentLayout;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Dark placeholder with a spinning image, shown while the rows are built and set to GONE
     * afterwards.
     */
    private FrameLayout loadingLayout;
    private FrameLayout.LayoutParams loadingLayoutParams;
    private ImageView loadingImg;
    private FrameLayout.LayoutParams loadingImgParams;
    /**
     * Ad banner at the bottom of the panel; closeLayout resets it to the placeholder icon after
     * the window closes.
     */
    private NorvarexImageView mAdsImg;
    private FrameLayout.LayoutParams adsImgParams;
    /**
     * Scrollable list of option rows; the arrow buttons scroll it by one row height and its scroll
     * listener recolours the arrows.
     */
    private ObservableBounceScrollView scrollview;
    private ArrowView mArrowUpView;
    private ArrowView mArrowDownView;
    private ImageView contentBg;
    /**
     * Vertical container inside the scroll view; initSecondView_After clears and refills it, so it
     * holds either vote rows or result rows, never both.
     */
    private LinearLayout itemRootLayout;
    private TextView title;
    private String titleTxt;
    /**
     * Design-unit multiplier, set in show() as scale/375; every size below is a design value times
     * this factor, so the panel is laid out against a 375-unit reference width.
     */
    private float scale = 1;
    private float height = 0;
    private MsgBean msgBean;
    private AdsOrBallBean ads;
    private OnViewClickListener adsClickListener;
    /**
     * False until the entrance slide has played on a result list; initSecondView_After sets it to
     * true after animating the first row.
     */
    private boolean type = false;  //默认未播放入场动画

    /**
     * Message id; it is the key for every stored vote flag and voted item, and it is passed to the
     * vote request and statistics calls.
     */
    private String mTagId = null;
    private String mDgId = null;
    private String mSatType;
    private String mLinkUrl = null;
    /**
     * Light grey text colour used for titles, vote counts and the vote button label.
     */
    private int color = 0;

    /**
     * Builds the empty view tree right away, so the setters and show() can run on a fully
     * constructed view.
     */
    public MgImgVote(Context context) {
        super(context);
        mContext = context;
        color = Color.parseColor("#EAEAEA");
        initView();
    }

    public void setAdsClickListener(OnViewClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    /**
     * The root uses RelativeLayout params because it is added to the window's container through
     * addSecondView; only the width is changed later.
     */
    private void initRootLayout() {
        rootLayout = new FrameLayout(mContext);
        rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void initContentLayout() {
        contentLayout = new FrameLayout(mContext);
        contentLayoutParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * The dark loading layer and its spinner are created together; the spinner is attached here so
     * it is already turning before show() is called.
     */
    private void initLoadingLayout() {

        loadingLayout = new FrameLayout(mContext);
        loadingLayout.setBackgroundColor(Color.parseColor("#333333"));
        loadingLayoutParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        initLoadingImg();
    }

    private void initLoadingImg() {
        loadingImg = new ImageView(mContext);
        loadingImg.setImageResource(
                NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_loading_rotate_anim_img"));
        loadingImgParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingImgParams.gravity = Gravity.CENTER;

        loadingLayout.addView(loadingImg, loadingImgParams);
        // An infinite rotation keeps turning while the loading layer is visible; handleVote hides
        // the layer by setting it to GONE.
        RotateAnimation rotateAnimation = AnimUtils.initRotateAnimation(true, 1500L, true, Animation.INFINITE);
        loadingImg.startAnimation(rotateAnimation);
    }

    private void initAdsImg() {
        mAdsImg = new NorvarexImageView(mContext);
        // The image view reports load errors through the platform's report object, the same one
        // used for all caught exceptions in this class.
        mAdsImg.setReport(LiveOsManager.sLivePlatform.getReport());
    }

    /**
     * Adding the loading layer first and the content layer second puts the content on top in the
     * FrameLayout, so once it is visible it covers the spinner.
     */
    private void initView() {
        initRootLayout();
        initContentLayout();
        initLoadingLayout();
        initAdsImg();
        rootLayout.addView(loadingLayout, loadingLayoutParams);
        rootLayout.addView(contentLayout, contentLayoutParams);
        addSecondView(rootLayout, rootLayoutParams);
    }

    /**
     * Width is 225 design units; for example, a scale argument of 750 gives a factor of 2.0 and a
     * width of 450 px.
     */
    private void setRootLayoutSize() {
        rootLayoutParams.width = (int) (225 * scale);
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    private void setContentLayoutSize() {
        contentLayoutParams.width = (int) (225 * scale);
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    private void setLoadingLayoutSize() {
        loadingLayoutParams.width = (int) (225 * scale);
        loadingLayout.setLayoutParams(loadingLayoutParams);
    }


    /**
     * Call order matters: setData must run first because addTitle reads titleTxt and setAdsData
     * reads ads. The arrows must exist before addScrollView registers its listener, and
     * addScrollView creates itemRootLayout before handleVote fills it. The scale argument is
     * divided by 375 to get the design factor.
     */
    public void show(float width, float scale, MsgBean msgBean) {
        setData(msgBean);
        this.scale = scale / 375;
        setRootLayoutSize();
        setContentLayoutSize();
        setLoadingLayoutSize();
        // Content stays hidden and the spinner stays visible while the child views are built;
        // handleVote swaps the two at the end.
        contentLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        openRightLayout();
        addContentBg();
        addAdsImg();
        addTitle();
        addArrowUpImage();
        addArrowDownImg();
        addScrollView();
        handleVote();
    }

    /**
     * Chooses the row style from the stored vote flag for this message id. An unvoted message gets
     * vote buttons and has its entrance-animation flag reset; a voted one goes straight to the
     * result rows. Any exception is reported, and the content is still revealed and the spinner
     * removed.
     */
    private void handleVote() {
        try {
            if (!PreferenceMgVoteUtil.isVoted(mContext, mTagId)) {
                initSecondView_Before(msgBean);
                type = false;
            } else {
                initSecondView_After(msgBean, true);
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Copies the fields every later step needs: the message id, the ball object that carries the
     * ad, the title and the multiplier, and the message type as a string for statistics.
     */
    private void setData(MsgBean msgBean) {
        this.msgBean = msgBean;
        mTagId = msgBean.getId();
        ads = msgBean.getBall();
        mSatType = String.valueOf(msgBean.getType());
        titleTxt = ads.getTitle();
        mDgId = ads.getId();
    }

    /**
     * Half a second after the window closes, the ad image is set back to the local placeholder
     * icon, so a later show starts without the previous remote picture.
     */
    @Override
    public void closeLayout() {
        super.closeLayout();
        mAdsImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdsImg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_vote_ad"));
            }
        }, 500);

    }

    /**
     * Slides the list to the right by 210 design units over 500 ms; doVote uses it as the exit
     * motion while the result rows are being prepared.
     */
    public void openview(){
        Animation translateAnimation = new TranslateAnimation(0, scale*210,  0, 0);
        translateAnimation.setDuration(500);
        //将Animation加入Animation集合中
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.setFillEnabled(true);
        scrollview.setAnimation(set);
        set.startNow();
    }
    /**
     * Slides the list in from 195 design units to the left of its position, over one second.
     */
    public void openVote(){
        Animation translateAnimation = new TranslateAnimation(-(195*scale), 0, 0, 0);
        translateAnimation.setDuration(1000);
        //将Animation加入Animation集合中
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.setFillEnabled(true);
        scrollview.setAnimation(set);
        set.startNow();
    }

    /**
     * The ad is only loaded, exposure-reported and made clickable when there is a vote picture URL
     * and a click listener; otherwise the view keeps no image and no click handler.
     */
    private void setAdsData() {
        mAdsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String img = ads.getVotePic();
        if (!TextUtils.isEmpty(img) && adsClickListener != null) {
            NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_icon_vote_ad"))
                    .setUrl(img).build();
            mAdsImg.loadImageWithGif(imageInfo);
            CommonMonitorUtil.exposureMonitor(mContext, ads.getVotePicMonitorUrl());
            mAdsImg.setClickable(true);
            mAdsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time, so an empty target makes the tap do nothing,
                    // not even the statistics or click monitor calls.
                    String url = ads.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Taps that FastClickUtil judges too close together (500 ms window) are
                    // dropped, so one quick double tap opens the ad only once.
                    if (FastClickUtil.isFastClick(500)) {
                        return;
                    }
                    adsClickListener.onClick(url);
                    LiveOsManager.getStatUtil().cat47(mTagId, ads.getId(), "ffffffffffffffffffffffff", "");
                    CommonMonitorUtil.clickMonitor(mContext, ads.getVotePicMonitorUrl());
                }
            });
        }
    }


    /**
     * Semi-transparent dark backing, 211 units wide and offset 15 units from the left; that offset
     * leaves room on the left edge of the panel.
     */
    private void addContentBg() {
        contentBg = new ImageView(mContext);
        contentBg.setBackgroundColor(Color.parseColor("#801c1c1c"));
        FrameLayout.LayoutParams rl=new FrameLayout.LayoutParams(
                (int)(scale*211),FrameLayout.LayoutParams.MATCH_PARENT);
        rl.leftMargin = (int)(scale*15);
        rl.gravity=Gravity.START|Gravity.TOP;
        contentLayout.addView(contentBg,rl);
    }

    /**
     * The ad is 190 by 76 units and anchored to the bottom; the scroll view's 85-unit bottom
     * margin and the down arrow's 88-unit margin keep them clear of it.
     */
    private void addAdsImg() {
        adsImgParams = new FrameLayout.LayoutParams(
                (int) (190 * scale),
                (int) (76 * scale),
                Gravity.BOTTOM);
        adsImgParams.leftMargin = (int) (25 * scale);
        adsImgParams.rightMargin = (int) (10 * scale);
        adsImgParams.bottomMargin = 0;
        contentLayout.addView(mAdsImg, adsImgParams);
        setAdsData();
    }

    /**
     * Title text is limited to two lines inside a 50-unit-high box at the top; longer titles are
     * cut by the line limit.
     */
    private void addTitle() {
        title = new TextView(mContext);
        title.getPaint().setFakeBoldText(true);
        title.setText(titleTxt);
        title.setTextColor(Color.parseColor("#E6FFFFFF"));
        title.setMaxLines(2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * scale));

        rl.leftMargin = (int) (25 * scale);
        rl.rightMargin = (int) (10 * scale);
        rl.topMargin = (int) (4 * scale);
        rl.gravity = Gravity.START | Gravity.TOP;
        contentLayout.addView(title, rl);
    }

    /**
     * Up arrow sits just under the title and starts half-transparent, because a new list is at its
     * top; the scroll listener changes this later.
     */
    private void addArrowUpImage() {
        mArrowUpView = new ArrowView(mContext, 0);
        FrameLayout.LayoutParams rl2 = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext, 25),
                NorvarexUIUtil.dip2px(mContext, 13)
        );
        rl2.topMargin = (int) (50 * scale);
        rl2.leftMargin = (int) (15 * scale);
        rl2.gravity = Gravity.CENTER_HORIZONTAL;

        contentLayout.addView(mArrowUpView, rl2);
        mArrowUpView.setLineColor(0x88ffffff);
        mArrowUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is posted to the scroll view's queue rather than run at once, so it
                // runs after any layout pass that is still pending.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        // One step is 52.75 units, the height of a normal row, so each tap moves
                        // the list by one option.
                        scrollview.scrollBy(0, -(int) (52.75 * scale));
                    }
                });
            }
        });

    }

    /**
     * Down arrow is anchored 88 units above the bottom, just above the ad, and starts fully white
     * because there is content below when the arrows are shown.
     */
    private void addArrowDownImg() {
        mArrowDownView = new ArrowView(mContext, 1);
        FrameLayout.LayoutParams rl2 = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext, 25),
                NorvarexUIUtil.dip2px(mContext, 13)
        );
        rl2.bottomMargin = (int) (88 * scale);
        rl2.leftMargin = (int) (15 * scale);
        rl2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mArrowDownView.setLineColor(Color.WHITE);

        contentLayout.addView(mArrowDownView, rl2);
        mArrowDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollview.scrollBy(0, (int) (52.75 * scale));
            }
        });
    }

    /**
     * The list is 210 by 203 units and starts 68 units from the top, under the title and up arrow.
     * Four rows (three of 52.75 plus a last one of 45.75, 204 units) about fill it, which is why
     * the arrows are only needed for more than four options.
     */
    private void addScrollView() {
        scrollview = new ObservableBounceScrollView(mContext);
        scrollview.setVerticalScrollBarEnabled(false);
        // Over-scroll bounce is set up on the scroll view by the helper before the listener below
        // is attached.
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                (int) (210 * scale),
                (int) (203 * scale));
        rl.topMargin = (int) (68 * scale);
        rl.leftMargin = (int) (15 * scale);
        rl.bottomMargin = (int) (85 * scale);
        scrollview.setLayoutParams(rl);
        contentLayout.addView(scrollview);
        scrollview.setScrollViewListener(new ScrollViewBounceListener() {
            @Override
            public void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy) {
                //判断 滚动监听点击事件是否到底部。
                View contentView = scrollView.getChildAt(0);
                // The bottom test comes first. If the child's measured height is no more than
                // scroll offset plus view height, the list counts as at the bottom, so the down
                // arrow dims and the up arrow brightens. At offset 0 the reverse happens, and in
                // between both arrows are fully white.
                if (contentView != null && contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                    //滚动到底部
                    NorvarexLog.e("Video++", "============滚动到底部===");
                    mArrowDownView.setLineColor(0x88ffffff);
                    mArrowUpView.setLineColor(Color.WHITE);

                } else if (scrollView.getScrollY() == 0) {
                    //滚动到了顶部
                    NorvarexLog.e("Video++", "============滚动到顶部===");
                    mArrowDownView.setLineColor(Color.WHITE);
                    mArrowUpView.setLineColor(0x88ffffff);
                } else {
                    mArrowUpView.setLineColor(Color.WHITE);
                    mArrowDownView.setLineColor(Color.WHITE);
                }
            }

        });
        addItemRootLayout();
    }

    //添加Item布局
    private void addItemRootLayout() {
        itemRootLayout = new LinearLayout(mContext);
        itemRootLayout.setOrientation(LinearLayout.VERTICAL);//设置垂直布局
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollview.addView(itemRootLayout, rl);
    }

    /**
     * Builds one unvoted row per option with a picture, a shortened title, a hidden count and a
     * vote button. It also stores each option's list index through setPos so doVote can write the
     * updated option back into the same slot.
     */
    private void initSecondView_Before(MsgBean msgBean) {
        final List<QoptionsBean> options = msgBean.getQoptions();
        final int length = options.size();
        //长度不超过4隐藏上下按钮
        if (length <= 4) {
            mArrowUpView.setVisibility(View.INVISIBLE);
            mArrowDownView.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < length; i++) {
            final int num = i;
            //总布局
            FrameLayout framLayout = new FrameLayout(mContext);
            RelativeLayout.LayoutParams rlrl;
            // The last row is 45.75 units, the card height, while the others are 52.75, which
            // leaves a 7-unit gap under each card but none after the final one. For example, with
            // five options only index 4 is short; with four only index 3 is; with three or fewer
            // every row keeps the gap.
            if ((i == 3 && length == 4) || (length > 4 && i == length - 1)) {
                rlrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45.75 * scale)); //rl
            } else {
                rlrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (52.75 * scale)); //rl
            }
            itemRootLayout.addView(framLayout, rlrl);

            FrameLayout tt = new FrameLayout(mContext);
            RelativeLayout.LayoutParams temp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45.75 * scale)); //rl
            framLayout.addView(tt, temp2);

            // Unvoted cards get a faint orange 1 px border; the result view uses the same colour
            // for options that were not chosen.
            int brdercolor = Color.parseColor("#66ed6a29");
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(1, brdercolor);
            tt.setBackgroundDrawable(gd);

            //添加对应的S图
            NorvarexImageView imgView = new NorvarexImageView(mContext);
            imgView.setReport(LiveOsManager.sLivePlatform.getReport());
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final QoptionsBean poption = options.get(i);
            poption.setPos(num);
            String linkUrl = poption.getPic();

            NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_small_loading"))
                    .setUrl(linkUrl).build();
            imgView.loadImageWithGif(imageInfo);

            // The picture is a square 2 px smaller than the card so the 1 px border stays visible
            // above and below it.
            FrameLayout.LayoutParams temp3 = new FrameLayout.LayoutParams((int) (45.75 * scale) - 2, (int) (45.75 * scale) - 2);
            temp3.leftMargin = (int) (10 * scale);
            temp3.topMargin = (int) 1;
            temp3.bottomMargin = 1;
            tt.addView(imgView, temp3);

            //图片的说明
            TextView tvDesc = new TextView(mContext);
            tvDesc.getPaint().setFakeBoldText(true);
            //未投票说明
            String imgTxt = poption.getTitle();
            // Titles longer than five characters keep only the first four here and get "..."
            // appended, so "ABCDEFG" shows as "ABCD...".
            if (imgTxt.length() > 5) {
                imgTxt = imgTxt.substring(0, 4) + "...";
            }
            tvDesc.setText(imgTxt);
            tvDesc.setTextColor(color);
            tvDesc.setSingleLine(true);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams temp4 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (22 * scale));
            temp4.leftMargin = (int) (76.02 * scale);
            temp4.topMargin = (int) (4 * scale);
            temp4.rightMargin = (int) (10 * scale);
            temp4.gravity = Gravity.START | Gravity.TOP;
            tt.addView(tvDesc, temp4);

            TextView tvAllNum = new TextView(mContext);
            tvAllNum.setGravity(Gravity.BOTTOM);
            //总票数
            tvDesc.getPaint().setFakeBoldText(true);
            // Counts are masked until the user votes; real numbers appear only in the result rows.
            tvAllNum.setText("????票");
            tvAllNum.setTextColor(color);
            tvAllNum.setLines(1);
            tvAllNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            FrameLayout.LayoutParams temp5 = new FrameLayout.LayoutParams(
                    (int) (160 * scale),
                    (int) (22 * scale));
            temp5.leftMargin = (int) (76.02 * scale);
            temp5.bottomMargin = (int) (4 * scale);
            temp5.gravity = Gravity.START | Gravity.BOTTOM;
            tt.addView(tvAllNum, temp5);

            TextView tvSend = new TextView(mContext);
            tvSend.setGravity(Gravity.CENTER);
            //投票按钮
            tvSend.setClickable(true);
            tvSend.setText("投票");
            tvSend.setTextColor(color);
            tvSend.setLines(1);
            tvSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // The vote button is a small filled orange rounded rectangle in the card's
            // bottom-right corner.
            int brdercolor1 = Color.parseColor("#ed6a29");
            GradientDrawable gd1 = new GradientDrawable();//创建drawable
            gd1.setCornerRadius(5);
            gd1.setStroke(1, brdercolor1);
            gd1.setColor(brdercolor1);
            tvSend.setBackgroundDrawable(gd1);
            FrameLayout.LayoutParams temp6 = new FrameLayout.LayoutParams(
                    (int) (48 * scale),
                    (int) (20 * scale));
            temp6.rightMargin = (int) (7 * scale);
            temp6.bottomMargin = (int) (5 * scale);
            temp6.gravity = Gravity.BOTTOM | Gravity.END;
            tt.addView(tvSend, temp6);
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The vote flag is stored before doVote runs, so if doVote throws the message
                    // still counts as voted on the next show. The exception is printed and
                    // reported, and no result view is built.
                    try {
                        PreferenceMgVoteUtil.voted(mContext, mTagId);
                        doVote(options, poption);
                        //后台统计
                        LiveOsManager.getStatUtil().cat11(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            });
        }
    }

    /**
     * Handles a tap on one option. It notifies the inherited vote listener, adds the ad's
     * multiplier to the option's local count, stores the voted item, sends the vote through
     * VoteUtils and marks the message in PreferenceUtils. It then hides and slides the list and
     * rebuilds it as results one second later.
     */
    private void doVote(final List<QoptionsBean> options, final QoptionsBean poption) {
        if (mVoteClickListener != null) {
            mVoteClickListener.onVoteClick(poption.getId());
        }
        int currentCount = poption.getCount();
        // The multiplier is parsed as an integer, so a non-numeric value throws here, after the
        // listener call, and the click handler's catch reports it. For example, a count of 10 with
        // a multiplier of 2 becomes 12.
        int addValue = Integer.valueOf(ads.getMultiple());
        currentCount = currentCount + addValue * 1;
        poption.setCount(currentCount);
        // Writes the option back at the index stored by initSecondView_Before, which matches its
        // place in the list as built there.
        options.set(poption.getPos(), poption);
        PreferenceMgVoteUtil.saveVotedItem(mContext, mTagId, poption.getId());
        //上传投票请求
        VoteUtils votePostRequest = new VoteUtils();
        votePostRequest.setAds(true);
        // The request carries the option's list position and the ad's multiplier as strings, plus
        // the message id and the specify index from the ad.
        votePostRequest.setIndex(String.valueOf(poption.getPos()) + "");
        votePostRequest.setMultiple(ads.getMultiple() + "");
        votePostRequest.setSpecifyIdx(ads.getSpecifyIdx());
        votePostRequest.setTagId(mTagId);
        votePostRequest.toVote();
        PreferenceUtils.putVoteItemMark(mContext, mTagId, poption.getId());
        PreferenceUtils.putBoolean(mContext, mTagId, true);
        msgBean.setQoptions(options);
        scrollview.setVisibility(View.INVISIBLE);
        openview();
        // A Handler created in the click callback uses the main thread's looper, so the delayed
        // rebuild touches views on the UI thread. The one-second delay lets the 500 ms slide-out
        // finish first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    initSecondView_After(msgBean, true);
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        }, 1000);
    }

    /**
     * Rebuilds the list as results. It clears the rows, sorts the options with
     * VoteItemCountComparator, sums all counts and adds one result row per option with the
     * picture, title, formatted count and an animated percentage. The stored voted item id is
     * highlighted. isFirst is not read here.
     */
    public void initSecondView_After(final MsgBean msgBean, boolean isFirst) {
        // The id stored by saveVotedItem decides which card gets the strong border; equals is
        // called on this value, so it must be present whenever this runs.
        String votedItemId = PreferenceMgVoteUtil.getVotedItem(mContext, mTagId);
        itemRootLayout.removeAllViews();
        scrollview.setVisibility(View.VISIBLE);
        List<QoptionsBean> options = msgBean.getQoptions();
        // Sorting happens in place on the list from getQoptions, so the row order and the crown on
        // index 0 follow the comparator's order.
        Collections.sort(options, new VoteItemCountComparator());
        final int length = options.size();
        //长度不超过4隐藏上下按钮
        if (length <= 4) {
            mArrowUpView.setVisibility(View.INVISIBLE);
            mArrowDownView.setVisibility(View.INVISIBLE);
        }
        // Counts that throw when read are reported and treated as 0, both in this total and in the
        // per-row percentage below, so one bad option cannot stop the list.
        int countTotal = 0;
        for (int i = 0; i < length; i++) {
            int count;
            try {
                count = options.get(i).getCount();
            } catch (Exception e) {
                LiveOsManager.sLivePlatform.getReport().report(e);
                count = 0;
            }
            countTotal += count;
        }
        DecimalFormat df = new DecimalFormat(".0000", new DecimalFormatSymbols(Locale.US));//设置保留位数
        for (int i = 0; i < length; i++) {
            //总布局
            FrameLayout framLayout = new FrameLayout(mContext);
            RelativeLayout.LayoutParams rlrl;
            if ((i == 3 && length == 4) || (length > 4 && i == length - 1)) {
                rlrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45.75 * scale)); //rl
            } else {
                rlrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (52.75 * scale)); //rl
            }
            itemRootLayout.addView(framLayout, rlrl);

            FrameLayout tt = new FrameLayout(mContext);
            RelativeLayout.LayoutParams temp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (45.75 * scale)); //rl
            framLayout.addView(tt, temp2);

            NorvarexImageView imgView = new NorvarexImageView(mContext);
            imgView.setReport(LiveOsManager.sLivePlatform.getReport());
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final QoptionsBean poption = options.get(i);
            String url = poption.getPic();

            NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_small_loading"))
                    .setUrl(url).build();
            imgView.loadImageWithGif(imageInfo);

            FrameLayout.LayoutParams temp3 = new FrameLayout.LayoutParams((int) (45.75 * scale) - 2, (int) (45.75 * scale) - 2);
            temp3.leftMargin = (int) (10 * scale);
            temp3.topMargin = (int) 1;
            temp3.bottomMargin = 1;
            tt.addView(imgView, temp3);
            int brdercolor;
            // The chosen option keeps a solid orange border and full opacity; every other option
            // gets a faint border and its picture is dimmed to 40 percent.
            if (votedItemId.equals(poption.getId())) {
                //投票了对应的按钮
                brdercolor = Color.parseColor("#ed6a29");
            } else {
                //灰化处理
                brdercolor = Color.parseColor("#66ed6a29");
                imgView.setAlpha(0.4f);
            }

            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(1, brdercolor);
            tt.setBackgroundDrawable(gd);
            // Only the first row after sorting gets the small badge at the bottom left of its
            // picture.
            if (i == 0) {
                //最高票图片
                ImageView imgView1 = new ImageView(mContext);
                imgView1.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_mgtv_icon_dim"));
                FrameLayout.LayoutParams temp6 = new FrameLayout.LayoutParams(
                        (int) (16 * scale),
                        (int) (16 * scale));
                temp6.gravity = Gravity.START | Gravity.BOTTOM;
                temp6.leftMargin = (int) (39 * scale);
                tt.addView(imgView1, temp6);
            }
            //图片的说明
            TextView tvDesc = new TextView(mContext);
            tvDesc.getPaint().setFakeBoldText(true);

            String imgTxt = poption.getTitle();
            // Result titles keep five characters before the "..." (one more than the vote rows),
            // so "ABCDEFG" shows as "ABCDE...".
            if (imgTxt.length() > 5) {
                imgTxt = imgTxt.substring(0, 5) + "...";
            }
            tvDesc.setText(imgTxt);
            tvDesc.setTextColor(color);
            tvDesc.setSingleLine(true);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams temp4 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (22 * scale));
            temp4.leftMargin = (int) (70 * scale);
            temp4.topMargin = (int) (4 * scale);
            temp4.rightMargin = (int) (10 * scale);
            temp4.gravity = Gravity.START | Gravity.TOP;
            tt.addView(tvDesc, temp4);

            TextView tvAllNum = new TextView(mContext);
            tvAllNum.setGravity(Gravity.BOTTOM);
            //总票数
            tvDesc.getPaint().setFakeBoldText(true);
            // Counts go through voteNumType, so large numbers are shown in units of ten thousand
            // or one hundred million.
            tvAllNum.setText(voteNumType(poption.getCount()));
            tvAllNum.setTextColor(color);
            tvAllNum.setLines(1);
            tvAllNum.setTextSize(12);
            FrameLayout.LayoutParams temp5 = new FrameLayout.LayoutParams(
                    (int) (160 * scale),
                    (int) (22 * scale));
            temp5.leftMargin = (int) (70 * scale);
            temp5.bottomMargin = (int) (4 * scale);
            temp5.gravity = Gravity.START | Gravity.BOTTOM;
            tt.addView(tvAllNum, temp5);


            RiseNumberTextView riseNumberTextView = new RiseNumberTextView(mContext);
            // The flag is cleared in handleVote before vote rows are built and set here after the
            // first row, so the slide-in from 210 units left runs on the first card of the first
            // result build.
            if (!type) {
                //首次显示时播放入场动画
                Animation translateAnimation = new TranslateAnimation(-((int) (210 * scale)), 0, 0, 0);
                translateAnimation.setDuration(500);
                tt.setAnimation(translateAnimation);
                translateAnimation.startNow();
                type = true;
            }

            float floatTotal = 0;
            // A zero total leaves every percentage at 0 instead of dividing by zero.
            if (countTotal != 0) {
                int count;
                try {
                    count = options.get(i).getCount();
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                    count = 0;
                }

                // The share is rounded to four decimals with a US-locale format so the dot
                // separator always parses. For example, 1 of 3 votes gives ".3333", parsed as
                // 0.3333 and shown as 33.33 after the multiply below.
                floatTotal = Float.parseFloat(df.format((float) count / countTotal));
            }

            // The text view counts up to the percentage value over one second once started.
            riseNumberTextView.withNumber(floatTotal * 100);
            riseNumberTextView.setDuration(1000);
            riseNumberTextView.start();

            riseNumberTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            riseNumberTextView.setTextColor(Color.parseColor("#ffffff"));
            riseNumberTextView.setLines(1);
            riseNumberTextView.setTextSize(12);

            FrameLayout.LayoutParams temp6 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            temp6.rightMargin = (int) (7 * scale);
            temp6.bottomMargin = (int) (5 * scale);
            temp6.gravity = Gravity.BOTTOM | Gravity.END;
            tt.addView(riseNumberTextView, temp6);
        }
    }

    /**
     * 设置动态效果
     */
    private StateListDrawable addStateDrawable(Context context, int idNormal, int idPressed, int idFocused) {
        StateListDrawable sd = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(
                idNormal);
        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(
                idPressed);
        Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(
                idFocused);
        sd.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, focused);
        sd.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressed);
        sd.addState(new int[]{android.R.attr.state_focused}, focused);
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{android.R.attr.state_enabled}, normal);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    /**
     * 判断票数是小于万，还是大于等于万且小于亿，还是大于等于亿
     *
     * @param str 票数
     * @return 结果数字类型字符串
     */
    private String voteNumType(int str) {
        // Negative counts match no branch and come back as "0".
        String flag="0";
        long str_ = str;
        try {
            if (Long.valueOf(str_) < 10000) {
                flag = str + "票";
            } else if (Long.valueOf(str_) >= 10000 && Long.valueOf(str_) < 100000000) {
                // These formats use the device's default locale, so the decimal separator can
                // differ from the dot shown in the examples.
                DecimalFormat df = new DecimalFormat("######0.00");
                flag = df.format((double) Long.valueOf(str_) / 10000) + "万票";
            } else if (Long.valueOf(str_) >= 100000000) {
                DecimalFormat df = new DecimalFormat("#0.00");
                flag = df.format((double) Long.valueOf(str_) / 100000000) + "亿票";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
        return flag;
    }
}
