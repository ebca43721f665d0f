/*
 * Builds a landscape vote panel anchored to the bottom of the screen. Its translucent root is 40%
 * of screen height and holds two areas: a left area three quarters of screen width, with a small
 * icon, the ad title and a horizontally scrolling row of option cards; and a square right area
 * showing the ad picture. The constructor sizes the root first, then builds the left and right
 * areas, because both read the derived height. Before a vote, addVoteBeforeItemView fills the row
 * with clickable cards; after a vote, addVoteAfterItemView or updateVoteList show per-card results
 * and highlight the stored choice. showResult replaces all content with a result view on a 15
 * second timer.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * 实现了横屏的投票样式
 */
public class LandscapeIWantPicVoteView extends LandscapeVoteView {

    /**
     * Small animated icon in the top-left corner; its address is fixed and does not depend on the
     * bound message.
     */
    private NorvarexImageView iconImg;

    private FrameLayout leftLayout;
    private FrameLayout rightLayout;

    private TextView titleView;

    private LinearLayout listView;
    private HorizontalScrollView horizontalScrollView;

    private NorvarexImageView adsImg;

    private FrameLayout.LayoutParams titleParams;
    private FrameLayout.LayoutParams iconParams;
    private FrameLayout.LayoutParams adsParams;
    private FrameLayout.LayoutParams scrollViewParams;
    private FrameLayout.LayoutParams listViewParams;
    private FrameLayout.LayoutParams leftParams;
    private FrameLayout.LayoutParams rightParams;

    private LandscapeVoteResultView landscapeVoteResultView;

    private int color = 0;

    /**
     * Set in initLeftLayout and read by initScrollView and initListView, so it must be computed
     * before either of them runs.
     */
    int leftWidth = 0;

    private LocationHelper mLocationModel;

    public LandscapeIWantPicVoteView(Context context, LocationHelper locationModel) {
        super(context);
        mLocationModel = locationModel;
        // Screen height must be known before setParams, because height is derived from it; e.g. a
        // screen height of 1080 gives a panel height of 432.
        mScreenHeight = mLocationModel.getScreenHeight(1);
        width = mLocationModel.getScreenWidth(1);
        scale = 0.4f;
        // ARGB colour: black with a low alpha, shared by the root and both side areas.
        color = Color.parseColor("#37000000");
        // Order matters: setParams sets height, which leftParams and rightParams then copy.
        setParams();
        initLeftLayout();
        initRightLayout();
        mRootLayout.addView(leftLayout);
        mRootLayout.addView(rightLayout);
    }

    /**
     * 实现切换UI
     */
    public void showResult(MsgBean msgBean) {
        // Drops the left and right areas entirely; the voting UI is not restored by this class
        // afterwards.
        mRootLayout.removeAllViews();
        // The result view gets a new message that carries only the current ad title as its ball
        // title plus the options of the passed message, so ads must already be set before this
        // call.
        MsgBean bean = new MsgBean();
        AdsOrBallBean adsOrBallBean = new AdsOrBallBean();
        adsOrBallBean.setTitle(ads.getTitle());
        bean.setBall(adsOrBallBean);
        bean.setQoptions(msgBean.getQoptions());
        landscapeVoteResultView = new LandscapeVoteResultView(context, mLocationModel);
        landscapeVoteResultView.bindData(bean);
        mRootLayout.addView(landscapeVoteResultView);
        // Starts a countdown of 15000 ms, i.e. 15 seconds, for the result view.
        startDownTimer(15000);
    }

    private void initLeftLayout() {
        leftLayout = new FrameLayout(context);
        leftLayout.setBackgroundColor(color);
        // E.g. a screen width of 1920 gives a left area of 1440 px.
        leftWidth = (int) (width * 0.75);
        leftParams = new FrameLayout.LayoutParams(leftWidth, height);
        leftParams.gravity = Gravity.LEFT | Gravity.START;
        leftLayout.setLayoutParams(leftParams);
        initIconView();
        initTitleView();
        initScrollView();
        leftLayout.addView(iconImg);
        leftLayout.addView(titleView);
        leftLayout.addView(horizontalScrollView);
    }

    private void initIconView() {
        iconImg = new NorvarexImageView(context);
        iconImg.setReport(LiveOsManager.sLivePlatform.getReport());
        // Icon width is 7% of screen height and its height keeps a 26:15 ratio; e.g. 1080 gives 75
        // wide and 75*15/26 = 43 tall.
        int iconWidth = (int) (mScreenHeight * 0.07);
        int iconHeight = iconWidth * 15 / 26;
        iconParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.leftMargin = (int) (mScreenHeight * 0.02);
        iconParams.topMargin = (int) (mScreenHeight * 0.03);
        iconImg.setLayoutParams(iconParams);
        NorvarexImageInfo loadImageInfo = new NorvarexImageInfo.Builder()
                .setUrl("http://sdkcdn.example/images/android/norvarex_vote_style_panda_icon.png")
                .build();
        iconImg.loadImageWithGif(loadImageInfo);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(13);
        titleParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title starts at 12% of screen height, clear of the icon, which ends at 2% + 7% = 9%;
        // e.g. 1080 gives an icon span of 21 to 96 px and a title at 129 px.
        titleParams.leftMargin = (int) (mScreenHeight * 0.12);
        titleParams.topMargin = (int) (mScreenHeight * 0.02);
        titleView.setLayoutParams(titleParams);
    }

    private void initScrollView() {
        horizontalScrollView = new HorizontalScrollView(context);
        // Hides the scroll bar; the row can still be dragged when cards exceed the visible width.
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        scrollViewParams = new FrameLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row starts at 9% of screen height and each card is 30% tall, so it fits inside the
        // 40% root; e.g. 1080 gives 97 + 324 = 421 px, which is at most 432.
        scrollViewParams.topMargin = (int) (mScreenHeight * 0.09);
        horizontalScrollView.setLayoutParams(scrollViewParams);
        initListView();
        horizontalScrollView.addView(listView);

    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listViewParams = new FrameLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listViewParams);
    }

    private void initRightLayout() {
        rightLayout = new FrameLayout(context);
        rightLayout.setBackgroundColor(color);
        // The right area is a height-by-height square aligned to the right edge; with a 1920 by
        // 1080 screen, 1440 + 432 = 1872 px, leaving a 48 px gap between the areas.
        rightParams = new FrameLayout.LayoutParams(height, height);
        rightParams.gravity = Gravity.RIGHT | Gravity.END;
        rightLayout.setLayoutParams(rightParams);
        initAdsView();
        rightLayout.addView(adsImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null listener leaves the ad picture without a click handler. This must be called after
     * construction, since adsImg is created in the constructor.
     */
    public void setOnAdsClickListner(final OnItemClickListener adsClickLitener) {
        if (adsClickLitener == null) {
            return;
        }
        adsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad URL is read at click time, so the latest ads value is used, and a click
                // with an empty URL does nothing.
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

    private void setParams() {
        // Panel height is 40% of screen height (scale is set in the constructor), stretched across
        // the full width and pinned to the bottom.
        height = (int) (mScreenHeight * scale);
        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        rootParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(rootParams);
        mRootLayout.setBackgroundColor(color);
    }

    @Override
    protected void showExtraInfo() {
        // Fills the title, stops the vote icon from moving and loads the ad picture.
        titleView.setText(ads.getTitle());
        mVoteIconView.canMove(false);
        showAds();
    }

    private void showAds() {
        // With no ad, the right area stays empty and no warning is logged.
        if (ads == null) {
            return;
        }
        String url = ads.getTitlePic();
        // An empty title picture URL logs a warning at level w and leaves the ad image unloaded.
        if (TextUtils.isEmpty(url)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(),
                    "load image error,because ads getTitlePic url is null");
            return;
        }
        // Shows the named loading drawable until the picture arrives; the result callback is
        // tagged with the message id and the ad id.
        NorvarexImageInfo loadImageInfo = new NorvarexImageInfo.Builder()
                .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(context, "norvarex_live_loading"))
                .setUrl(url)
                .build();
        adsImg.loadImageWithGif(loadImageInfo,
                new LiveImageDownloadResultImpl(msgBean.getId(), ads.getId()));
    }

    @Override
    public void addVoteAfterItemView() {
        // Reads the locally stored voted option for this tagId; if none is stored, no card is
        // highlighted.
        String votedItem = PreferenceMgVoteUtil.getVotedItem(context, tagId);
        for (int i = 0, size = qoptionsList.size(); i < size; i++) {
            final VoteItemView itemView = new VoteItemView(context, i);
            final QoptionsBean option = qoptionsList.get(i);
            itemView.bindData(option);

            String id = option.getId();
            // Order matters: resetBackgroundColor rewrites the stroke in the dark colour, and
            // resetUI then overrides it with the highlight stroke. Reversing these two calls would
            // lose the highlight.
            itemView.resetBackgroundColor();
            // Each option id must be non-null here, because equals is called on it.
            if (id.equals(votedItem)) {
                itemView.resetUI();
            }
            itemView.showResult();

            // A card can be voted again only when the ball allows repeat votes; otherwise the
            // click is disabled, overriding the setClickable(true) in the card constructor.
            if (msgBean != null && msgBean.getBall().isVoteRepeat()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(option);
                        itemView.resetUI();
                    }
                });
            } else {
                itemView.setClickable(false);
            }
            listView.addView(itemView);
        }
    }

    @Override
    public void addVoteBeforeItemView() {

        for (int i = 0, size = qoptionsList.size(); i < size; i++) {
            final VoteItemView itemView = new VoteItemView(context, i);
            final QoptionsBean option = qoptionsList.get(i);
            // Only this pre-vote path records each option's index in the list on the option
            // itself.
            option.setPos(i);
            itemView.bindData(option);
            // A click votes for that option and highlights its card; highlights on other cards are
            // not cleared.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doVote(option);
                    itemView.resetUI();
                }
            });
            listView.addView(itemView);
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsList) {
        // Reuses the existing cards instead of rebuilding them: child i is rebound to entry i. The
        // new list therefore needs at least as many entries as there are cards.
        this.qoptionsList = qoptionsList;
        String votedItem = PreferenceMgVoteUtil.getVotedItem(context, tagId);
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final QoptionsBean qoption = qoptionsList.get(i);
            final VoteItemView itemView = (VoteItemView) listView.getChildAt(i);
            itemView.bindData(qoption);
            String id = qoption.getId();
            itemView.resetBackgroundColor();
            if (id.equals(votedItem)) {
                itemView.resetUI();
            }
            itemView.showResult();
            // When repeat votes are not allowed, the card's earlier click state is left unchanged.
            if (msgBean != null && msgBean.getBall().isVoteRepeat()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(qoption);
                        itemView.resetUI();
                    }
                });
            }
        }
    }

    /**
     * One option card: a picture box with a mask and centred result text, with the option title
     * below it; each card owns its own GradientDrawable.
     */
    private class VoteItemView extends FrameLayout implements IBindData<QoptionsBean> {

        private Context context;

        private FrameLayout.LayoutParams imgParams;
        private LinearLayout.LayoutParams rootParams;
        private FrameLayout.LayoutParams imgLayoutParams;

        private FrameLayout imgLayout;
        private FrameLayout maskView;

        private TextView titleView;
        private TextView resultView;

        private NorvarexImageView imgView;
        /**
         * These shadow the outer width and height and hold this card's own size.
         */
        private int width = 0;
        private int height = 0;

        private QoptionsBean qoptionsBean;

        private GradientDrawable gradientDrawable;
        private String clickColor = "#50C9E3";

        public VoteItemView(Context context, int pos) {
            super(context);
            this.context = context;
            setClickable(true);
            setParams(pos);
            initImgLayout();
            initTitleView();
            addView(imgLayout);
            addView(titleView);
        }

        private void setParams(int pos) {
            //图片框宽
            width = (int) (mScreenHeight * 0.24);
            //图片框高
            height = (int) (mScreenHeight * 0.3);
            //item总框
            rootParams = new LinearLayout.LayoutParams(width, height);
            if (pos != 0) {
                rootParams.leftMargin = (int) (mScreenHeight * 0.03);
            }
            setLayoutParams(rootParams);
        }

        private void initTitleView() {
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(params);
        }

        private void initImgLayout() {
            imgLayout = new FrameLayout(context);
            //图片框高
            int imgHeight = (int) (mScreenHeight * 0.25);
            imgLayoutParams = new FrameLayout.LayoutParams(width, imgHeight);
            imgLayout.setLayoutParams(imgLayoutParams);
            initMaskView();
            initImgView();
            initResultView();
            imgLayout.addView(imgView);
            imgLayout.addView(maskView);
            imgLayout.addView(resultView);
        }

        private void initResultView() {
            resultView = new TextView(context);
            resultView.setTextSize(10);
            resultView.setTextColor(Color.WHITE);
            resultView.setSingleLine(true);
            resultView.setGravity(Gravity.CENTER);
            // Hidden until showResult, so a card shows no count before the vote.
            resultView.setVisibility(INVISIBLE);
            resultView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            resultView.setLayoutParams(params);
        }

        private void initImgView() {
            imgView = new NorvarexImageView(context);
            imgView.setReport(LiveOsManager.sLivePlatform.getReport());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imgView.setLayoutParams(imgParams);
        }

        private void initMaskView() {
            maskView = new FrameLayout(context);
            gradientDrawable = new GradientDrawable();
            int radius = NorvarexUIUtil.dip2px(context, 2);
            // Eight values, an x and a y radius for each of the four corners, all set to 2 dp.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            gradientDrawable.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF767D84"));
            // A translucent dark fill over the picture, with a grey 1 dp border.
            gradientDrawable.setColor(Color.parseColor("#772C343D"));
            maskView.setBackgroundDrawable(gradientDrawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            maskView.setLayoutParams(params);
        }

        @Override
        public void bindData(QoptionsBean qoptionsBean) {
            // Stores the option, sets its title and reloads its picture; rebinding the same card
            // replaces all three.
            this.qoptionsBean = qoptionsBean;
            titleView.setText(qoptionsBean.getTitle());
            showImg();
        }

        public QoptionsBean getData() {
            return qoptionsBean;
        }

        private void showImg() {
            if (qoptionsBean == null) {
                return;
            }
            String url = qoptionsBean.getPic();
            // An empty picture URL logs a warning and leaves whatever picture the card already
            // shows.
            if (TextUtils.isEmpty(url)) {
                LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(),
                        "load image error, because qoptionsBean.getPic is null");
                return;
            }
            NorvarexImageInfo loadImageInfo = new NorvarexImageInfo.Builder()
                    .setRadius(5)
                    .setUrl(url)
                    .build();
            imgView.loadImageWithGif(loadImageInfo);
        }

        /**
         * bindData must run first, because the stored option's count is read here.
         */
        public void showResult() {
            //拿到结果
            resultView.setVisibility(VISIBLE);
            int count = qoptionsBean.getCount();
            // 类型0按百分比显示，否则显示票数
            if (mQoptionsType == 0) {
                int scale = new ComputeVoteUtils().computeScale(count, getTotalCount());
                resultView.setText(String.format("%d%%", scale));
            } else {
                resultView.setText(String.valueOf(count));
            }
        }

        private void resetUI() {
            // Only the stroke changes to the highlight colour; the fill set earlier is kept. The
            // drawable is set again so the mask redraws.
            gradientDrawable.setStroke(NorvarexUIUtil.dip2px(context, 1), Color.parseColor("#FF8DE1F2"));
            maskView.setBackgroundDrawable(gradientDrawable);
        }

        public void resetBackgroundColor() {
            // Darker fill with a matching border 2 raw pixels wide (not dp), so the border blends
            // into the fill. An alpha of 153 out of 255, about 60%, applies to the whole drawable.
            gradientDrawable.setColor(Color.parseColor("#1C2228"));
            gradientDrawable.setStroke(2, Color.parseColor("#1C2228"));
            gradientDrawable.setAlpha(153);
            maskView.setBackgroundDrawable(gradientDrawable);
        }

    }

}
