/*
 * Builds a vote card that slides out of a CloudWindow, with a spinner layer and a content layer
 * stacked in one FrameLayout. The content layer holds an ad image, a GO link badge, an icon, a
 * title and a scrollable list of options. show() copies the MsgBean into fields and derives a
 * scale from screen height, and every size is a design unit multiplied by that scale. handleVote
 * then picks the list to draw: clickable option rows if PreferenceMgVoteUtil has no vote stored
 * for the tag id, or percentage bars if it has one. A tap records the vote locally and sends it
 * through VoteUtils, and one second later the list is redrawn as results.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.OnViewClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.CloudWindow;
import cn.com.dalsano.zalrivik.norvarex.view.RiseNumberTextView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 芒果专用文字开头投票
 */

public class MgTxtVote extends CloudWindow {
    /**
     * Created on the first accepted ad tap with a 600 ms setting and reused for every later tap,
     * so the same instance decides when doClick fires.
     */
    private MultipleClickListener multipleClickListener = null;
    /**
     * Also keys the voted flag, the voted option id and the success timestamp in the preference
     * helpers.
     */
    private String mTagId = null;//投票框id
    private String mDgId = null;//广告球id,
    private OnViewClickListener adsClickListener;

    private FrameLayout rootLayout;
    private FrameLayout.LayoutParams link_title_rlp;
    private RelativeLayout.LayoutParams rootLayoutParams;
    private FrameLayout.LayoutParams loadingLayoutParams;
    private FrameLayout.LayoutParams loadingImgParams;
    private FrameLayout.LayoutParams adsImgParams;
    private FrameLayout.LayoutParams contentLayoutParams;
    private FrameLayout.LayoutParams linkLayoutParams;
    private FrameLayout contentLayout;
    private FrameLayout linkLayout;
    private FrameLayout loadingLayout;
    private MsgBean msgBean;
    private ImageView loadingImg;
    private NorvarexImageView mAdsImg;
    private String adsUrl;
    private AdsOrBallBean ads;
    private String adsLink;
    private ImageView contentBg;
    /**
     * Fixed text shown inside the link badge.
     */
    private static final String sGo = "GO";
    private ImageView linkBg;
    private TextView linkTitle;
    private ImageView icon;
    private TextView title;
    private ScrollView scrollview;
    private LinearLayout itemRootLayout;
    private String titleText;
    /**
     * Screen height divided by 375, set in show(); for a screen height of 750, scale is 2.0 and a
     * 225 design width becomes 450 pixels. It stays 1.0 until show runs.
     */
    private float scale = 1.0f;
    private float height = 0;
    private boolean type = false;
    private String mOptionId = null;
    private String mLinkUrl = null;

    /**
     * Only the containers, the spinner and the ad image view are built here, because they do not
     * depend on scale; every scaled child is added later in show().
     */
    public MgTxtVote(Context context) {
        super(context);
        initView();
    }

    @Override
    public void openRightLayout() {
        super.openRightLayout();

    }

    /**
     * The root, content and loading setters use the same 225-unit width, so the spinner layer
     * exactly covers the content layer. Height stays MATCH_PARENT from the init methods.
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
     * setData must run first because the add methods read titleText, adsUrl and adsLink, and scale
     * must be set before any sizing. The content layer is hidden and the spinner shown, but
     * handleVote runs synchronously at the end and swaps them back in the same call. For example,
     * a scaleScreenHeight of 600 gives a scale of 1.6.
     */
    public void show(float h, float scaleScreenHeight, MsgBean bean) {
        setData(bean);
        this.scale = scaleScreenHeight / 375;
        setRootLayoutSize();
        setContentLayoutSize();
        setLoadingLayoutSize();
        initContentBg();
        addAdsImg();
        addLinkLayout();
        addIcon();
        addTitle();
        addScrollView();
        contentLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        openRightLayout();
        handleVote();
    }

    /**
     * Draws the unvoted rows or the results, depending on the stored voted flag for mTagId. Any
     * exception from either builder is logged and reported rather than thrown.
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
            NorvarexLog.e("投票出错啦");
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
        // Runs after the try block, so the content layer replaces the spinner even when building
        // the list failed.
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void initRootLayout() {
        rootLayout = new FrameLayout(mContext);
        // RelativeLayout params, because rootLayout is handed to CloudWindow.addSecondView in
        // initView.
        rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void initContentLayout() {
        contentLayout = new FrameLayout(mContext);
        contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Dark grey layer with a centred rotating image, shown while the content is being filled.
     */
    private void initLoadingLayout() {
        loadingLayout = new FrameLayout(mContext);
        loadingLayout.setBackgroundColor(Color.parseColor("#333333"));
        loadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        initLoadingImg();
    }

    private void initLoadingImg() {
        loadingImg = new ImageView(mContext);
        loadingImg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_loading_rotate_anim_img"));
        loadingImgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingImgParams.gravity = Gravity.CENTER;
        loadingLayout.addView(loadingImg, loadingImgParams);
        RotateAnimation rotateAnimation = AnimUtils.initRotateAnimation(true, 1500, true, -1);
        // Started at construction time, so the spinner is already turning when show() makes the
        // layer visible.
        loadingImg.startAnimation(rotateAnimation);
    }

    private void initLinkLayout() {
        linkLayout = new FrameLayout(mContext);
        // Starts invisible; addLinkLayout makes it visible only when the ball has a non-empty url.
        linkLayout.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        initRootLayout();
        initContentLayout();
        initLoadingLayout();
        initImgView();
        initLinkLayout();
        // Loading is added before content, so the content layer draws above it once it is visible.
        rootLayout.addView(loadingLayout, loadingLayoutParams);
        rootLayout.addView(contentLayout, contentLayoutParams);
        addSecondView(rootLayout, rootLayoutParams);
    }


    /**
     * Receives adsLink when the ad image is tapped; with no listener set, taps on the ad do
     * nothing.
     */
    public void setAdsClickListener(OnViewClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    private void initImgView() {
        mAdsImg = new NorvarexImageView(mContext);
        mAdsImg.setReport(LiveOsManager.sLivePlatform.getReport());
        mAdsImg.setClickable(true);
        mAdsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a listener and a link are needed. The click monitor is reported on every
                // tap that passes this check, even when the MultipleClickListener does not fire
                // doClick for that tap.
                if (adsClickListener != null && !TextUtils.isEmpty(adsLink)) {
                    if (multipleClickListener == null) {
                        // The Handler binds to the thread running onClick, which is the UI thread
                        // for view clicks.
                        multipleClickListener = new MultipleClickListener(new Handler(), 600);
                        multipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                            @Override
                            public void doClick() {
                                adsClickListener.onClick(adsLink);
                            }
                        });
                    }
                    multipleClickListener.onClick(view);
                    CommonMonitorUtil.clickMonitor(mContext, ads.getVotePicMonitorUrl());
                }
            }
        });
    }

    /**
     * Rebuilds the list as results. It clears the rows, restores the scroll view layout and
     * visibility (doVote hides it), sums all counts, finds the leading option, and then builds one
     * 60-unit row per option. Each row has a title, a bar whose length follows the option's share,
     * an animated percentage and an icon that appears only on the leading row. Exceptions are
     * logged and reported, not thrown.
     */
    public void initSecondView_After(MsgBean msg, boolean isAfterVotes) {
        try {
            itemRootLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParamss = new FrameLayout.LayoutParams((int) (210 * scale),
                    (int) (240 * scale));
            layoutParamss.leftMargin = (int) (15 * scale);
            // A title longer than 10 characters pushes the list 20 units lower to leave room for a
            // second title line; this must match the same check in addScrollView.
            if (titleText.length() > 10) {
                layoutParamss.topMargin = (int) (150 * scale);
            } else {
                layoutParamss.topMargin = (int) (130 * scale);
            }
            scrollview.setLayoutParams(layoutParamss);
            scrollview.setVisibility(View.VISIBLE);
            List<QoptionsBean> qoptions = msg.getQoptions();
            int length = qoptions.size();
            float barLength = 0;

            int max = 0;//最大
            int maxIndex = 0;//最大
            int totalCount = 0;

            // A count that fails to read counts as 0. Because the comparison is strict, on a tie
            // the first highest option keeps the icon, and if every count is 0, maxIndex stays 0.
            for (int i = 0; i < length; i++) {
                int count = 0;
                try {
                    count = qoptions.get(i).getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (max < count) {
                    max = count;
                    maxIndex = i;
                }
                totalCount = totalCount + count;
            }
            // Locale.US keeps the decimal separator a dot, so Float.parseFloat can read the
            // formatted text back. The share is cut to four decimals, so 1 of 3 votes formats as
            // ".3333" and parses to 0.3333.
            DecimalFormat decimalFormat = new DecimalFormat(".0000", DecimalFormatSymbols.getInstance(Locale.US));
            final String votedItem = PreferenceMgVoteUtil.getVotedItem(mContext, mTagId);

            for (int i = 0; i < length; i++) {
                final QoptionsBean option = qoptions.get(i);
                //父布局
                FrameLayout itemRootLayout = new FrameLayout(mContext);
                RelativeLayout.LayoutParams itemRootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (60 * scale));
                this.itemRootLayout.addView(itemRootLayout, itemRootParams);
                // totalCount is the same for every row, so when it is 0 no share is computed and
                // barLength stays 0 for all rows: minimum bars showing 0.
                if (totalCount != 0) {
                    int count = 0;
                    try {
                        count = option.getCount();

                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                    //计算比例
                    float width = (float) count / (float) totalCount;
                    barLength = Float.parseFloat(decimalFormat.format(width));
                }
                TextView optionTitle = new TextView(mContext);
                optionTitle.getPaint().setFakeBoldText(true);
                optionTitle.setText(option.getTitle());
                optionTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                optionTitle.setTextColor(Color.parseColor("#EAEAEA"));
                optionTitle.setLines(1);
                optionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                // votedItem is the option id that doVote saved, so the user's own choice is drawn
                // in yellow.
                if (option.getId().equals(votedItem)) {
                    optionTitle.setTextColor(Color.parseColor("#FCEE21"));
                }


                FrameLayout.LayoutParams optionMarginParams = new FrameLayout.LayoutParams((int) (160 * scale),
                        (int) (22 * scale));
                optionMarginParams.leftMargin = (int) (7 * scale);
                optionMarginParams.topMargin = 0;
                optionMarginParams.gravity = Gravity.START | Gravity.TOP;
                itemRootLayout.addView(optionTitle, optionMarginParams);
                final ImageView item_Bar = new ImageView(mContext);
                // Corner radii go as x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the right end of the bar is rounded, by 15 units.
                float[] rids = {0, 0, 15 * scale, 15 * scale, 15 * scale, 15 * scale, 0, 0};
                item_Bar.setBackgroundDrawable(GradientType(Color.parseColor("#638DE0"), rids));
                // The width is 50 units plus up to 100 more for the share. At scale 1, a 0.25
                // share gives 75 pixels, no votes gives 50 and all votes gives 150.
                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                        (int) ((50 + 100 * barLength) * scale), (int) (26 * scale));

                barParams.leftMargin = (int) 0;
                barParams.topMargin = (int) (22 * scale);
                barParams.gravity = Gravity.START | Gravity.TOP;
                itemRootLayout.addView(item_Bar, barParams);
                // Slides each bar in from the left by 80 units times its share over one second,
                // and type becomes true after the same second.
                if (isAfterVotes) {
                    TranslateAnimation translateAnimation = new TranslateAnimation((int) -(barLength * 80 * scale), 0, 0, 0);
                    translateAnimation.setDuration(1000);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setFillEnabled(true);
                    item_Bar.setAnimation(animationSet);
                    animationSet.startNow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            type = true;
                        }
                    }, 1000);
                }
                RiseNumberTextView itemNum = new RiseNumberTextView(mContext);
                // Counts up to the share as a percentage over one second, so 0.3333 targets 33.33.
                itemNum.withNumber(100 * barLength);
                itemNum.setDuration(1000);
                itemNum.start();
                itemNum.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                itemNum.setTextColor(Color.parseColor("#1A1A1A"));
                itemNum.setLines(1);
                itemNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                FrameLayout.LayoutParams itemNumMarginParams = new FrameLayout.LayoutParams((int) (80 * scale),
                        (int) (22 * scale));
                itemNumMarginParams.leftMargin = (int) (7 * scale);
                itemNumMarginParams.topMargin = (int) (25 * scale);
                itemNumMarginParams.gravity = Gravity.START | Gravity.TOP;
                itemRootLayout.addView(itemNum, itemNumMarginParams);
                ImageView numIcon = new ImageView(mContext);
                numIcon.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_dim"));
                FrameLayout.LayoutParams numIconParams = new FrameLayout.LayoutParams((int) (16 * scale),
                        (int) (16 * scale));
                // Measured without bounds to get the text's natural width, so the icon sits 15
                // units past where the title text ends.
                optionTitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredWidth = optionTitle.getMeasuredWidth();
                numIconParams.leftMargin = (int) ((15 * scale + measuredWidth));
                numIconParams.topMargin = (int) (2 * scale);
                numIconParams.gravity = Gravity.START | Gravity.TOP;
                // Rows other than the leader keep the icon as an invisible view rather than
                // dropping it.
                if (maxIndex != i) {
                    numIcon.setVisibility(View.INVISIBLE);
                }
                itemRootLayout.addView(numIcon, numIconParams);
            }

        } catch (Exception e) {
            NorvarexLog.e("更新投票出错啦");
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * The dark card is 211 units wide and starts 15 units in, which leaves a strip on the left
     * where the 30-unit icon at margin 0 hangs over the card edge.
     */
    private void initContentBg() {
        contentBg = new ImageView(mContext);
        contentBg.setBackgroundColor(Color.parseColor("#1A1A1A"));
        FrameLayout.LayoutParams contentBgParams = new FrameLayout.LayoutParams(
                (int) (211 * scale),
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentBgParams.leftMargin = (int) (15 * scale);
        contentBgParams.topMargin = (int) (0);
        contentBgParams.gravity = Gravity.START | Gravity.TOP;
        contentLayout.addView(contentBg, contentBgParams);
    }


    /**
     * mAdsImg was built once in initView and is added here at the top of the card, 210 by 84
     * units. The image loads, and its exposure is reported, only when the ball has a vote picture
     * url.
     */
    private void addAdsImg() {
        adsImgParams = new FrameLayout.LayoutParams((int) (210 * scale), (int) (84 * scale));
        adsImgParams.leftMargin = (int) (15 * scale);
        adsImgParams.topMargin = (int) (0);
        contentLayout.addView(mAdsImg, adsImgParams);
        mAdsImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(adsUrl)) {
            NorvarexImageInfo info = new NorvarexImageInfo.Builder().setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_icon_vote_ad"))
                    .setUrl(adsUrl).build();
            mAdsImg.loadImageWithGif(info);
            CommonMonitorUtil.exposureMonitor(mContext, ads.getVotePicMonitorUrl());
        }

    }


    /**
     * A 60 by 24 unit badge pinned to the top end, 54 units down, so it overlays the lower right
     * of the 84-unit ad image.
     */
    private void addLinkLayout() {
        linkLayoutParams = new FrameLayout.LayoutParams((int) (60 * scale), (int) (24 * scale));
        linkLayoutParams.gravity = Gravity.END | Gravity.TOP;
        linkLayoutParams.topMargin = (int) (54 * scale);
        contentLayout.addView(linkLayout, linkLayoutParams);
        int color = Color.parseColor("#a3000000");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float cornerRadius = NorvarexUIUtil.dip2px(mContext, 13);
        // Radii are x/y pairs from top-left clockwise. The right-hand corners get a zero
        // horizontal radius, so the badge is squared where it meets the card's right edge. The 13
        // dp radius goes through dip2px and does not follow scale.
        float[] corners = {cornerRadius, cornerRadius, 0, cornerRadius, 0, cornerRadius, cornerRadius, cornerRadius};
        drawable.setCornerRadii(corners);
        drawable.setStroke(1, color);
        linkLayout.setBackgroundDrawable(drawable);
        addLinkBg();
        addLinkTitle();
        if (!TextUtils.isEmpty(adsLink)) {
            linkLayout.setVisibility(View.VISIBLE);
        } else {
            linkLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Small 10-unit image right-aligned inside the badge, with the GO text on its left.
     */
    private void addLinkBg() {
        linkBg = new ImageView(mContext);
        linkBg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_icon_vote_on"));
        FrameLayout.LayoutParams linkBgParams = new FrameLayout.LayoutParams((int) (10 * scale), (int) (10 * scale));
        linkBgParams.rightMargin = (int) (10 * scale);
        linkBgParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        linkLayout.addView(linkBg, linkBgParams);
    }

    private void addLinkTitle() {
        linkTitle = new TextView(mContext);
        linkTitle.setTextColor(Color.parseColor("#F0FFFFFF"));
        linkTitle.setText(sGo);
        link_title_rlp = new FrameLayout.LayoutParams((int) (30 * scale), (int) (23 * scale));
        link_title_rlp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        link_title_rlp.leftMargin = (int) (10 * scale);
        linkLayout.addView(linkTitle, link_title_rlp);
    }

    /**
     * Placed at left margin 0, 69 units down, so it overlaps the card's left edge beside the
     * title.
     */
    private void addIcon() {
        icon = new ImageView(mContext);
        icon.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_iva_sdk_icon_vote"));
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int) (30 * scale), (int) (30 * scale));
        iconParams.leftMargin = (int) (0);
        iconParams.topMargin = (int) (69 * scale);
        iconParams.gravity = Gravity.START | Gravity.TOP;
        contentLayout.addView(icon, iconParams);
    }

    /**
     * Capped at two lines in a 180 by 50 unit box starting at 90 units; the list below moves down
     * for titles over 10 characters to fit the second line.
     */
    private void addTitle() {
        title = new TextView(mContext);
        title.getPaint().setFakeBoldText(true);

        title.setText(titleText);
        title.setTextColor(Color.parseColor("#FFFFFF"));
        title.setMaxLines(2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams optionMarginParams = new FrameLayout.LayoutParams((int) (180 * scale),
                (int) (50 * scale));
        optionMarginParams.leftMargin = (int) (32 * scale);
        optionMarginParams.topMargin = (int) (90 * scale);
        optionMarginParams.gravity = Gravity.START | Gravity.TOP;
        contentLayout.addView(title, optionMarginParams);
    }

    /**
     * Holds the option rows under the title. Its scroll bar is hidden, and the 240-unit height
     * means longer lists scroll.
     */
    private void addScrollView() {
        scrollview = new ScrollView(mContext);
        scrollview.setVerticalScrollBarEnabled(false);
        FrameLayout.LayoutParams optionMarginParams = new FrameLayout.LayoutParams((int) (210 * scale),
                (int) (240 * scale));
        optionMarginParams.leftMargin = (int) (15 * scale);
        if (titleText.length() > 10) {
            optionMarginParams.topMargin = (int) (150 * scale);
        } else {
            optionMarginParams.topMargin = (int) (130 * scale);
        }
        contentLayout.addView(scrollview, optionMarginParams);
        addItemRootLayout();
    }

    /**
     * One vertical LinearLayout inside the scroll view; both list builders append their 60-unit
     * rows here, and initSecondView_After clears it first.
     */
    private void addItemRootLayout() {
        itemRootLayout = new LinearLayout(mContext);
        itemRootLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollview.addView(itemRootLayout, itemParams);
    }

    /**
     * Builds one clickable row per option: a black box rounded on the left, a round button image
     * and the option title. Each option's index is stored with setPos so doVote can put the
     * updated option back in the same list slot. Exceptions go up to handleVote.
     */
    private void initSecondView_Before(final MsgBean msg) throws Exception {
        final List<QoptionsBean> qoptions = msg.getQoptions();
        int count = qoptions.size();
        for (int i = 0; i < count; i++) {
            //父布局
            FrameLayout itemRootLayout = new FrameLayout(mContext);
            RelativeLayout.LayoutParams itemRootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (60 * scale));
            this.itemRootLayout.addView(itemRootLayout, itemRootParams);
            //投票框
            ImageView item_frame = new ImageView(mContext);
            // Left corners rounded by 20 units; the right corners stay square.
            float[] rid = {20 * scale, 20 * scale, 0, 0, 0, 0, 20 * scale, 20 * scale};
            item_frame.setBackgroundDrawable(GradientType(Color.parseColor("#000000"), rid));
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
                    (int) (200 * scale),
                    (int) (40 * scale));
            itemParams.leftMargin = (int) (15 * scale);
            itemParams.topMargin = (int) (0);
            itemParams.gravity = Gravity.START | Gravity.TOP;
            itemRootLayout.addView(item_frame, itemParams);
            //按钮图标
            final Button vote_icon = new Button(mContext);
            FrameLayout.LayoutParams vote_icon_parmars = new FrameLayout.LayoutParams((int) (20 * scale),
                    (int) (20 * scale));
            vote_icon_parmars.leftMargin = (int) (25 * scale);
            vote_icon_parmars.topMargin = (int) (10 * scale);
            vote_icon_parmars.gravity = Gravity.START | Gravity.TOP;
            vote_icon.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_vote_btn_normal"));
            // The button does not take clicks, so a tap anywhere on the row reaches the row's
            // listener.
            vote_icon.setClickable(false);
            final QoptionsBean option = qoptions.get(i);
            option.setPos(i);
            itemRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The voted flag is stored before doVote runs, so the card reopens in
                        // results mode even if doVote throws. doVote hides the list at once, so no
                        // second row can be tapped.
                        PreferenceMgVoteUtil.voted(mContext, mTagId);
                        doVote(vote_icon, qoptions, option);
                        LiveOsManager.getStatUtil().cat11(mTagId, mDgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            });
            itemRootLayout.addView(vote_icon, vote_icon_parmars);
            //标题
            TextView optionTitle = new TextView(mContext);
            optionTitle.getPaint().setFakeBoldText(true);

            optionTitle.setText(option.getTitle());
            optionTitle.setTextColor(Color.parseColor("#EAEAEA"));
            optionTitle.setLines(1);
            optionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            FrameLayout.LayoutParams optionMarginParams = new FrameLayout.LayoutParams((int) (160 * scale),
                    (int) (22 * scale));
            optionMarginParams.leftMargin = (int) (55 * scale);
            optionMarginParams.topMargin = (int) (9 * scale);
            optionMarginParams.gravity = Gravity.START | Gravity.TOP;
            itemRootLayout.addView(optionTitle, optionMarginParams);
        }
    }

    /**
     * Notifies mVoteClickListener with the option id, swaps in the pressed image, and adds the
     * ball's multiple to the local count. It then saves the chosen id, sends the vote by position
     * through VoteUtils, hides and slides away the list, and rebuilds it as results after one
     * second.
     */
    private void doVote(View vote_icon, List<QoptionsBean> qoptions, QoptionsBean option) {
        if (mVoteClickListener != null) {
            mVoteClickListener.onVoteClick(option.getId());
        }
        vote_icon.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_vote_btn_pressed"));
        // The ball's multiple is parsed as an int; a count of 10 with a multiple of "2" becomes
        // 12. A non-numeric multiple throws NumberFormatException, which the row listener catches
        // and reports.
        int length = Integer.valueOf(msgBean.getBall().getMultiple());
        option.setCount(option.getCount() + 1 * length);
        qoptions.set(option.getPos(), option);
        PreferenceMgVoteUtil.saveVotedItem(mContext, mTagId, option.getId());
        VoteUtils votor = new VoteUtils();
        votor.setAds(true);
        votor.setIndex(String.valueOf(String.valueOf(option.getPos())));
        votor.setMultiple(String.valueOf(ads.getMultiple()));
        votor.setSpecifyIdx(ads.getSpecifyIdx());
        votor.setTagId(mTagId);
        votor.toVote();
        msgBean.setQoptions(qoptions);
        scrollview.setVisibility(View.INVISIBLE);
        closeScrollView();
        // The one-second delay matches the slide duration; initSecondView_After makes the scroll
        // view visible again.
        new Handler().postDelayed(new Runnable() {
            @Override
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
     * Solid fill with a zero-width stroke in the same colour. The array is the eight corner radii,
     * x then y for each corner from top-left clockwise, not a colour.
     */
    public GradientDrawable GradientType(int whichColor, float[] garyColor) {
        GradientDrawable drawable_gradent = new GradientDrawable();
        drawable_gradent.setColor(whichColor);
        drawable_gradent.setCornerRadii(garyColor);
        drawable_gradent.setStroke(0, whichColor);
        return drawable_gradent;
    }

    /**
     * Moves the list right by 210 units, its full width, over one second.
     */
    public void closeScrollView() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 210 * scale, 0, 0);
        translateAnimation.setDuration(1000);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillEnabled(true);
        scrollview.setAnimation(animationSet);
        animationSet.startNow();
    }

    /**
     * Copies the bean's id, its ball and the ball's id, url, title and vote picture into fields. A
     * bean without a ball fails here with a NullPointerException before anything is drawn.
     */
    public void setData(MsgBean msgBean) {
        this.msgBean = msgBean;
        this.mTagId = msgBean.getId();
        this.ads = msgBean.getBall();
        this.mDgId = ads.getId();
        adsLink = ads.getUrl();
        titleText = ads.getTitle();
        adsUrl = ads.getVotePic();
    }


    /**
     * Stores the current time under mTagId, used as both key arguments, once the vote succeeds.
     * The write is skipped when the tag id is empty.
     */
    @Override
    public void onVoteSuccess() {
        super.onVoteSuccess();
        if (!TextUtils.isEmpty(mTagId)) {
            PreferenceUtils.putLong(mContext, mTagId, mTagId, System.currentTimeMillis());
        }
    }

    /**
     * The top of the line past the last one gives the full text height, and the compound top and
     * bottom padding are added to it. It needs a view that has been laid out, since getLayout
     * returns null before that.
     */
    private int getTextViewHeight(TextView view) {
        Layout layout = view.getLayout();
        int desired = layout.getLineTop(view.getLineCount());
        int padding = view.getCompoundPaddingTop() + view.getCompoundPaddingBottom();
        return desired + padding;
    }

}
