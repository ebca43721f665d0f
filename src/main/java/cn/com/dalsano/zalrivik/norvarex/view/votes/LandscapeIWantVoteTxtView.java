/*
 * Builds a landscape voting overlay pinned to the bottom of the screen: a translucent left panel
 * with an icon, the ad title and a horizontally scrolling row of option tiles, beside a square ad
 * image on the right. Sizes are derived from the screen height taken from the LocationHelper, so
 * setParams must compute the panel height before either panel is built. The parent calls the
 * addVote hooks to fill the row, either as clickable ballots before voting or as results after
 * voting. updateVoteList rebinds the existing tiles in place with fresh counts. showResult swaps
 * the whole overlay for a taller LandscapeVoteResultView and starts the parent's countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class LandscapeIWantVoteTxtView extends LandscapeVoteView {
    private LinearLayout listView;
    private NorvarexImageView iconImg, adsImg;
    private TextView titleView;
    private LandscapeVoteResultView landscapeVoteResultView;
    private HorizontalScrollView horizontalScrollView;

    private LocationHelper mLocationModel;
    private FrameLayout rightLayout, leftLayout;
    private FrameLayout.LayoutParams scrollViewParams, titleParams, iconParams, adsParams, listViewParams, leftParams, rightParams;
    private int leftWidth = 0;

    private static final String reportTag = LandscapeIWantVoteTxtView.class.getSimpleName();
    private int multiple = 0;

    /**
     * The order of calls matters: scale and the screen size must be set before setParams, which
     * derives height, and both panels read height and width while they are built. With a screen
     * height of 1080 the panel is (int)(1080 * 0.32) = 345 pixels tall.
     */
    public LandscapeIWantVoteTxtView(Context context, LocationHelper helper) {
        super(context);
        mLocationModel = helper;

        mScreenHeight = helper.getScreenHeight(1);
        width = helper.getScreenWidth(1);
        scale = 0.32f;
        setParams();

        initLeftLayout();
        initRightLayout();
        mRootLayout.addView(leftLayout);
        mRootLayout.addView(rightLayout);
    }

    /**
     * The right panel is a height-by-height square aligned to the end edge, so the ad image fills
     * a 345 x 345 area in the example above; it is laid out independently of the left panel's 80%
     * width.
     */
    private void initRightLayout() {
        rightLayout = new FrameLayout(context);
        rightLayout.setBackgroundColor(Color.parseColor("#37000000"));
        rightParams = new FrameLayout.LayoutParams(height, height);
        rightParams.gravity = Gravity.END;
        rightLayout.setLayoutParams(rightParams);
        initAdsView();
        FrameLayout.LayoutParams adsImgParams = new FrameLayout.LayoutParams(-1, -1);
        rightLayout.addView(adsImg, adsImgParams);
    }


    /**
     * Discards the voting layout and rebuilds the root at 40% of the screen height (432 for 1080)
     * instead of 32%. The casts to FrameLayout.LayoutParams assume both this view and the root are
     * already attached under FrameLayout parents. The result view gets a fresh MsgBean carrying
     * only the ad title and the incoming options, not the rest of msgBean.
     */
    public void showResult(MsgBean msgBean) {
        mRootLayout.removeAllViews();
        scale = 0.4f;
        height = (int) (mScreenHeight * scale);
        rootParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        rootParams.height = height;
        mRootLayout.setLayoutParams(rootParams);

        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) getLayoutParams();
        viewParams.height = height;
        setLayoutParams(viewParams);

        MsgBean bean = new MsgBean();
        AdsOrBallBean ballBean = new AdsOrBallBean();
        ballBean.setTitle(ads.getTitle());
        bean.setBall(ballBean);
        bean.setQoptions(msgBean.getQoptions());
        landscapeVoteResultView = new LandscapeVoteResultView(context,mLocationModel);
        landscapeVoteResultView.bindData(bean);

        mRootLayout.addView(landscapeVoteResultView);

        startDownTimer(15000);
    }

    /**
     * A null listener leaves the ad image with no click handler. The ad URL is read at tap time,
     * so a later change to ads is picked up, and an empty URL makes the tap do nothing.
     */
    public void setOnAdsClickListner(final OnItemClickListener adsClickLitener) {
        if (adsClickLitener == null) {
            return;
        }
        adsImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(ads.getUrl())) {
                    adsClickLitener.onClick(ads.getUrl());
                }
            }
        });

    }

    private void initAdsView() {
        adsImg = new NorvarexImageView(context);
        adsImg.setReport(LiveOsManager.sLivePlatform.getReport());
        adsImg.setClickable(true);

    }

    private void initLeftLayout() {
        leftLayout = new FrameLayout(context);
        leftLayout.setBackgroundColor(Color.parseColor("#37000000"));
        // The left panel takes 80% of the overlay width; the list and scroll view below reuse
        // leftWidth so the row scrolls within that span.
        leftWidth = (int) (width * 0.8);
        leftParams = new FrameLayout.LayoutParams(leftWidth, height);
        leftParams.gravity = Gravity.START;

        leftLayout.setLayoutParams(leftParams);
        initIconView();
        initTitleView();
        initScrollView();
        leftLayout.addView(iconImg);
        leftLayout.addView(titleView);
        leftLayout.addView(horizontalScrollView);
    }


    private void initScrollView() {
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        scrollViewParams = new FrameLayout.LayoutParams(leftWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the option row below the icon and title: 0.14 of a 1080 screen height gives 151
        // pixels.
        scrollViewParams.topMargin = (int) (mScreenHeight * 0.14);
        horizontalScrollView.setLayoutParams(scrollViewParams);
        initListView();
        horizontalScrollView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listViewParams = new FrameLayout.LayoutParams(leftWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listViewParams);

    }


    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(13f);
        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The left margin of 0.12 * 1080 = 129 pixels keeps the title clear of the icon, which
        // sits at a 21 pixel margin.
        titleParams.leftMargin = (int) (mScreenHeight * 0.12);
        titleParams.topMargin = (int) (mScreenHeight * 0.02);
        titleView.setLayoutParams(titleParams);
    }

    private void initIconView() {
        iconImg = new NorvarexImageView(context);
        iconImg.setReport(LiveOsManager.sLivePlatform.getReport());
        // With a screen height of 1080, iconHeight is 75 and iconWidth is 75 * 15 / 26 = 43 by
        // integer division; the params constructor takes width first, so the view is laid out 75
        // wide and 43 tall.
        int iconHeight = (int) (mScreenHeight * 0.07);
        int iconWidth = iconHeight * 15 / 26;
        iconParams = new FrameLayout.LayoutParams(iconHeight, iconWidth);
        iconParams.leftMargin = (int) (mScreenHeight * 0.02);
        iconImg.setLayoutParams(iconParams);
        NorvarexImageInfo iconInfo = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.sdk-assets.example/images/android/norvarex_vote_style_panda_icon.png")
                .build();
        iconImg.loadImageWithGif(iconInfo);

    }


    private void setParams() {
        height = (int) (mScreenHeight * scale);

        rootParams = new FrameLayout.LayoutParams(-1, height);
        rootParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(rootParams);
    }

    /**
     * Runs once the ad data is available: it fills the title, keeps the parent's vote icon from
     * being dragged, and starts the ad image load.
     */
    @Override
    protected void showExtraInfo() {
        titleView.setText(ads.getTitle());
        mVoteIconView.canMove(false);
        showAds();
    }


    /**
     * Builds the row for a user who has already voted. The option whose id matches the id stored
     * for tagId gets the highlighted stroke; every other tile just shows its result. A null stored
     * id matches no option. Taps cast another vote only when the ball allows repeat voting;
     * otherwise a tile stays clickable but only repaints itself locally.
     */
    @Override
    public void addVoteAfterItemView() {
        final String localVoteId = PreferenceMgVoteUtil.getVotedItem(context, tagId);
        int size = qoptionsList.size();
        for (int i = 0; i < size; i++) {
            VoteItemView voteItemView = new VoteItemView(context, i);
            final QoptionsBean itemdata = qoptionsList.get(i);
            voteItemView.bindData(itemdata);
            final String qoptionId = itemdata.getId();
            voteItemView.resetBackgroundColor();
            // Calls equals on the option id, so each option must carry a non-null id.
            if (qoptionId.equals(localVoteId)) {
                voteItemView.resetUIByMqtt();
            } else {
                voteItemView.showResult();
            }
            if (msgBean != null && msgBean.getBall().isVoteRepeat()) {
                voteItemView.setItemViewClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doVote(itemdata);
                    }
                });
            }
            listView.addView(voteItemView);
        }
    }

    /**
     * Builds the row before voting: every tile is bound, records its index through setPos, and
     * casts a vote through doVote when tapped.
     */
    @Override
    public void addVoteBeforeItemView() {
        int size = qoptionsList.size();
        for (int i = 0; i < size; i++) {
            final VoteItemView voteItemView = new VoteItemView(context, i);
            final QoptionsBean itemdata = qoptionsList.get(i);
            //记录选项所在的位置
            itemdata.setPos(i);
            voteItemView.bindData(itemdata);
            voteItemView.setItemViewClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doVote(itemdata);
                }
            });
            listView.addView(voteItemView);
        }

    }

    @Override
    public void updateVoteList(List<QoptionsBean> optionsBeen) {
        qoptionsList = optionsBeen;
        int size = qoptionsList.size();
        for (int i = 0; i < size; i++) {
            new VoteItemView(context, i);
            NorvarexLog.e("投票后 i==" + i + " 票数==" + qoptionsList.get(i).getCount());
        }
        // Rebinds only the tiles already in the row, pairing child j with optionsBeen.get(j). The
        // new list must hold at least as many entries as there are children, and extra entries get
        // no tile.
        int qoptionsCount = listView.getChildCount();
        final String localVoteId = PreferenceMgVoteUtil.getVotedItem(context, tagId);

        for (int j = 0; j < qoptionsCount; j++) {
            VoteItemView voteItem = (VoteItemView) listView.getChildAt(j);
            final QoptionsBean bean = optionsBeen.get(j);
            voteItem.bindData(bean);
            final String qoptionId = voteItem.getData().getId();
            voteItem.resetBackgroundColor();
            if (qoptionId.equals(localVoteId)) {
                voteItem.resetUIByMqtt();
            } else {
                voteItem.showResult();
            }
            // Replacing the listener makes the tile vote with the fresh bean. Without repeat
            // voting the tile is made unclickable, so its click handler no longer runs even though
            // an older listener may still be stored.
            if (msgBean != null && msgBean.getBall().isVoteRepeat()) {
                voteItem.setItemViewClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doVote(bean);
                    }
                });
            } else {
                voteItem.setClickable(false);
            }
        }

    }

    /**
     * One option tile: a rounded background strip holding a centred text, which shows the option
     * title until results appear and then the percentage or count, plus a bottom line that shows
     * the title once results are visible.
     */
    private class VoteItemView extends FrameLayout implements IBindData<QoptionsBean> {
        private LinearLayout.LayoutParams rootParams;
        private FrameLayout.LayoutParams titleAndResultParams, bgParams, itemTitleParams;
        private TextView titleAndResultView, itemTitleView;
        private FrameLayout bgView;
        private QoptionsBean qoptionsBean;
        private OnClickListener onClickListener;
        private Context context;
        private int width = 0, height = 0;


        /** 点击后背景颜色 */
        private String clickColor = "#50C9E3";
        /** 正常背景颜色 */
        private String unClickColor = "#1C2228";
        /**
         * One drawable per tile, mutated in place by every colour-state method and reassigned to
         * bgView each time.
         */
        private GradientDrawable gradientDrawable;


        /**
         * initBackgroundColor must run before initBgView, because the background view takes
         * gradientDrawable as its drawable. initBgView also creates titleAndResultView, which
         * bindData writes to.
         */
        public VoteItemView(Context context, int position) {
            super(context);
            this.context = context;
            setClickable(true);
            setRootParams(position);
            initBackgroundColor();
            initBgView();
            initItemTitleView();
            addView(bgView);
            addView(itemTitleView);


            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The external listener runs first; then the tile always switches to its
                    // clicked look and shows results, even when no listener was set.
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    resetUIByClick();

                }
            });
        }

        public QoptionsBean getData() {
            return qoptionsBean;
        }

        private void initItemTitleView() {
            itemTitleView = new TextView(context);
            itemTitleView.setVisibility(INVISIBLE);
            itemTitleView.setTextColor(Color.WHITE);
            itemTitleView.setTextSize(14f);
            itemTitleView.setSingleLine(true);
            itemTitleView.setGravity(Gravity.CENTER);
            itemTitleView.setEllipsize(TextUtils.TruncateAt.END);
            itemTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            itemTitleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            itemTitleView.setLayoutParams(itemTitleParams);
        }

        /*
            设置对应的点击回调
        */
        public void setItemViewClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /*
            显示对应的标题，以及处理背景色,有点击局部刷新时调用
        */
        public void resetUIByClick() {
            showResult();
            setClickBackgroundColor();
        }

        /*更新option*/
        public void resetUIByMqtt() {
            showResult();
            setMqttBackgroundColor();
        }


        /**
         * Resting state: fill and stroke both use the normal colour at 255 * 60 / 100 = 153 alpha,
         * the same alpha the constructor starts with.
         */
        public void resetBackgroundColor() {
            gradientDrawable.setColor(Color.parseColor(unClickColor));
            gradientDrawable.setStroke(2, Color.parseColor(unClickColor));
            gradientDrawable.setAlpha((int) ((255 * (float) 60) / 100));
            bgView.setBackgroundDrawable(gradientDrawable);
        }

        /**
         * Marks the stored vote: normal fill with a highlight-coloured 2 pixel stroke at 255 * 80
         * / 100 = 204 alpha.
         */
        public void setMqttBackgroundColor() {
            gradientDrawable.setColor(Color.parseColor(unClickColor));
            gradientDrawable.setStroke(2, Color.parseColor(clickColor));
            gradientDrawable.setAlpha((int) ((255 * (float) 80) / 100));
            bgView.setBackgroundDrawable(gradientDrawable);
        }


        /**
         * Needs bindData first, since qoptionsBean is read here. When mQoptionsType is 0 the
         * centre text becomes a percentage, e.g. a scale of 37 formats as "37%"; for any other
         * type it shows the raw count.
         */
        public void showResult() {
            itemTitleView.setVisibility(VISIBLE);
            int count = qoptionsBean.getCount();
            if (mQoptionsType == 0) {
                ComputeVoteUtils computeUtils = new ComputeVoteUtils();
                int scale = computeUtils.computeScale(count, getTotalCount());
                String percent = String.format("%d%%", scale);
                titleAndResultView.setText(percent);
            } else {
                titleAndResultView.setText(String.valueOf(count));
            }

        }

        private void initBgView() {
            bgView = new FrameLayout(context);
            // The background strip is 0.09 of the screen height (97 for 1080) and sits at the top
            // of the 162 pixel tile, leaving room below for the bottom title line.
            bgParams = new FrameLayout.LayoutParams(-1, (int) (mScreenHeight * 0.09));
            bgView.setBackgroundDrawable(gradientDrawable);
            bgView.setLayoutParams(bgParams);
            initTitleAndResultView();
            bgView.addView(titleAndResultView);

        }


        /**
         * A tile is 0.288 x 0.15 of the screen height (311 x 162 for 1080). Only tiles after the
         * first get a 32 pixel left margin, so the gaps fall between tiles and not before the
         * first one.
         */
        private void setRootParams(int position) {
            width = (int) (mScreenHeight * 0.288);
            height = (int) (mScreenHeight * 0.15);

            rootParams = new LinearLayout.LayoutParams(width, height);
            if (position != 0) {
                rootParams.leftMargin = (int) (mScreenHeight * 0.03);
            }
            setLayoutParams(rootParams);
        }

        private void initTitleAndResultView() {
            titleAndResultView = new TextView(context);
            titleAndResultView.setTextColor(Color.WHITE);
            titleAndResultView.setTextSize(14f);
            titleAndResultView.setSingleLine(true);
            titleAndResultView.setGravity(Gravity.CENTER);
            titleAndResultView.setEllipsize(TextUtils.TruncateAt.END);
            titleAndResultParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleAndResultParams.gravity = Gravity.CENTER;
            titleAndResultView.setLayoutParams(titleAndResultParams);
        }

        /**
         * Clicked state: fill and stroke both use the highlight colour at 204 alpha.
         */
        public void setClickBackgroundColor() {

            gradientDrawable.setColor(Color.parseColor(clickColor));
            gradientDrawable.setStroke(2, Color.parseColor(clickColor));
            gradientDrawable.setAlpha((int) ((255 * (float) 80) / 100));
            bgView.setBackgroundDrawable(gradientDrawable);
        }

        private void initBackgroundColor() {

            gradientDrawable = new GradientDrawable();
            // All eight radii, an x and y pair for each of the four corners, are set to 2 dp
            // converted to pixels. No stroke is set here; the first stroke comes from a
            // colour-state method.
            int roundRaidus = NorvarexUIUtil.dip2px(context, 2);
            gradientDrawable.setCornerRadii(new float[]{roundRaidus, roundRaidus, roundRaidus, roundRaidus,
                    roundRaidus, roundRaidus, roundRaidus, roundRaidus});
            gradientDrawable.setColor(Color.parseColor(unClickColor));
            gradientDrawable.setAlpha(153);

        }

        /**
         * Writes the title into both text views. The bottom one stays invisible until showResult,
         * so before results only the centre text shows the title.
         */
        @Override
        public void bindData(QoptionsBean qoptionsBean) {
            this.qoptionsBean = qoptionsBean;
            titleAndResultView.setText(qoptionsBean.getTitle());
            itemTitleView.setText(qoptionsBean.getTitle());
        }

    }

    /**
     * With no title image URL, a warning is reported and the ad image is left unloaded. Otherwise
     * a placeholder looked up by resource name shows while loading, and the download result is
     * tracked with tagId and dgId.
     */
    private void showAds() {
        final String titlePic = ads.getTitlePic();
        if (TextUtils.isEmpty(titlePic)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, this.getClass().getName(), "load image error,because ads.getTitlePic url is null");
            return;
        }
        Drawable placeHolderDrawable = NorvarexResourceUtil.getDrawable(context, "norvarex_live_loading");
        NorvarexImageInfo adsInfo = new NorvarexImageInfo.Builder()
                .setPlaceHolderImage(placeHolderDrawable)
                .setUrl(titlePic)
                .build();
        adsImg.loadImageWithGif(adsInfo, new LiveImageDownloadResultImpl(tagId, dgId));
    }
}
