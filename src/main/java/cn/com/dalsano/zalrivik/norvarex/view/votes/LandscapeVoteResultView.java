/*
 * Builds a bottom-anchored landscape panel that shows vote results: a fixed icon, the ball's
 * title, and a horizontally scrolling row with one bar per option. The constructor first derives
 * every size from the LocationHelper's screen height and width, then creates the children and adds
 * them. bindData reads the options and ball from the MsgBean and appends one ResultItemView per
 * option. Each item's bar height follows that option's share of the summed count and grows by
 * animation. Every option whose count equals the maximum gets a champion badge.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * 横屏投票结果页
 */
public class LandscapeVoteResultView extends FrameLayout implements IBindData<MsgBean>{

    /**
     * These three fields are filled only by bindData; before that they are null.
     */
    protected AdsOrBallBean ads;
    protected List<QoptionsBean> qoptionsList;
    protected MsgBean msgBean;

    private FrameLayout.LayoutParams rootParams;

    private FrameLayout.LayoutParams iconParams;
    private NorvarexImageView iconImg;

    private FrameLayout.LayoutParams titleParams;
    private TextView titleView;

    private FrameLayout.LayoutParams scrollViewParams;
    private FrameLayout.LayoutParams listViewParams;
    private LinearLayout listView;
    private HorizontalScrollView horizontalScrollView;

    private Context context;
    /**
     * width, height and screenHeight are set in setParams, and all child sizes below are fractions
     * of screenHeight.
     */
    private int width = 0;
    private int height = 0;
    private int screenHeight = 0;
    /**
     * Fraction of screen height used as the panel height; with a screen height of 1080 the panel
     * is 432 px tall.
     */
    private final float scale = 0.4F;
    private LocationHelper mLocationModel;


    public LandscapeVoteResultView(Context context, LocationHelper locationModel) {
        super(context);
        this.context = context;
        mLocationModel = locationModel;
        // setParams must run before the init methods because they read screenHeight and width; run
        // later, every child would be sized from zeros.
        setParams();
        initIconView();
        initTitleView();
        initScrollView();

        // Children added later are drawn on top, so the scroll row overlaps the icon and title
        // where their areas meet.
        addView(iconImg);
        addView(titleView);
        addView(horizontalScrollView);
    }

    private void initScrollView() {
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        scrollViewParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 9% top margin puts the row below the icon, whose top margin is 3% and whose height is
        // about 4% of screen height.
        scrollViewParams.topMargin = (int) (screenHeight * 0.09);
        horizontalScrollView.setLayoutParams(scrollViewParams);

        initListView();

        horizontalScrollView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listViewParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listViewParams);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(13);
        titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 12% left margin places the title right of the icon, which spans from 2% to 9% of
        // screen height.
        titleParams.leftMargin = (int) (screenHeight * 0.12);
        titleParams.topMargin = (int) (screenHeight * 0.02);
        titleView.setLayoutParams(titleParams);
    }

    private void initIconView() {
        int w;
        int h;
        iconImg = new NorvarexImageView(context);
        iconImg.setReport(LiveOsManager.sLivePlatform.getReport());
        // Icon width is 7% of screen height and its height keeps a 26:15 ratio; for 1080 that is w
        // = 75 and h = 75 * 15 / 26 = 43 after integer division.
        w = (int) (screenHeight * 0.07);
        h = w * 15 / 26;
        iconParams = new FrameLayout.LayoutParams(w, h);
        iconParams.leftMargin = (int) (screenHeight * 0.02);
        iconParams.topMargin = (int) (screenHeight * 0.03);
        iconImg.setLayoutParams(iconParams);
        iconImg.loadImageWithGif(new NorvarexImageInfo.Builder().setUrl("http://cdn.sdk.example/images/android/vote_style_panda_icon.png").build());
    }

    private void setParams() {
        screenHeight = mLocationModel.getScreenHeight(1);
        height = (int) (screenHeight * scale);
        width = mLocationModel.getScreenWidth(1);
        // Full parent width and 40% of screen height, anchored to the bottom by gravity when the
        // parent is a FrameLayout.
        rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootParams.gravity = Gravity.BOTTOM;
        setLayoutParams(rootParams);
        // Black with alpha 0x37, so the video stays visible behind the panel.
        setBackgroundColor(Color.parseColor("#37000000"));
    }

    @Override
    public void bindData(MsgBean msgbean) {
        this.msgBean = msgbean;
        // The message must carry a non-null options list and ball, because both are dereferenced
        // without checks.
        qoptionsList = msgbean.getQoptions();
        ads = msgbean.getBall();
        titleView.setText(ads.getTitle());
        addItemView();
    }

    private void addItemView() {
        ResultItemView itemView;
        int len = qoptionsList.size();
        // The maximum is computed once, before any item is built, so every item is compared
        // against the same value.
        int max = getMax();
        for (int i = 0; i < len; i++) {
            QoptionsBean qoptionBean = qoptionsList.get(i);
            itemView = new ResultItemView(context, i);
            itemView.bindData(qoptionBean);
            // Ties all get the badge; if every count is 0, max is 0 and every item shows the
            // champion.
            if (qoptionBean.getCount() == max) {
                itemView.showChampion();
            }
            listView.addView(itemView);
        }
    }

    private int getMax() {
        // Starting from 0 means an empty list yields 0 and negative counts never raise the
        // maximum.
        int max = 0;
        int len = qoptionsList.size();
        for (int i = 0; i < len; i++) {
            max = Math.max(max, qoptionsList.get(i).getCount());
        }
        return max;
    }

    /**
     * One result column: a champion badge at the top, a fixed-height frame holding a bar that is
     * anchored to its bottom, and the option title at the bottom. As an inner class it reads the
     * outer screenHeight and calls the outer getTotalCount.
     */
    private class ResultItemView extends FrameLayout implements IBindData<QoptionsBean> {

        private QoptionsBean qoptionBean;

        private Context context;

        private LinearLayout.LayoutParams rootParams;
        private int width;
        private int height;

        private FrameLayout.LayoutParams championParams;
        private NorvarexImageView championView;

        private FrameLayout.LayoutParams progressLayoutParams;
        private FrameLayout progressLayout;
        /**
         * Full bar height; a bar's pixel height is this value times its percent divided by 100.
         */
        private int progressLayoutHeight = 0;

        private FrameLayout.LayoutParams progressTxtParams;
        private TextView progressTxtView;

        private TextView titleView;

        public ResultItemView(Context context, int i) {
            super(context);
            this.context = context;
            // setParams must come first because initProgressLayout sizes its frame from the width
            // it sets.
            setParams(i);

            initChampionView();

            initProgressLayout();

            initTitleView();

            addView(championView);
            addView(progressLayout);
            addView(titleView);
        }

        private void initTitleView() {
            titleView = new TextView(context);
            titleView.setVisibility(VISIBLE);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(14);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(txtParams);
        }

        private void initChampionView() {
            championView = new NorvarexImageView(context);
            championView.setReport(LiveOsManager.sLivePlatform.getReport());
            // The badge is a square 4% of screen height. INVISIBLE keeps its space until
            // showChampion reveals it.
            int championWH = (int) (screenHeight * 0.04);
            championParams = new FrameLayout.LayoutParams(championWH, championWH);
            championParams.gravity = Gravity.CENTER_HORIZONTAL;
            championView.setLayoutParams(championParams);
            championView.setVisibility(INVISIBLE);
        }

        private void initProgressLayout() {
            // The frame is 21% of screen height (226 px for 1080). Its 5% top margin leaves room
            // above the bar for the 4% badge.
            progressLayoutHeight = (int) (screenHeight * 0.21);
            progressLayout = new FrameLayout(context);
            progressLayoutParams = new FrameLayout.LayoutParams(width, progressLayoutHeight);
            progressLayoutParams.topMargin = (int) (screenHeight * 0.05);
            progressLayout.setLayoutParams(progressLayoutParams);

            initProgressView();

            progressLayout.addView(progressTxtView);
        }

        private void initProgressView() {
            progressTxtView = new TextView(context);
            progressTxtView.setTextColor(Color.WHITE);
            progressTxtView.setTextSize(14);
            progressTxtView.setSingleLine(true);
            progressTxtView.setGravity(Gravity.CENTER);
            progressTxtView.setEllipsize(TextUtils.TruncateAt.END);
            progressTxtParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom gravity keeps the bar's base fixed, so growing its height makes it rise
            // upward.
            progressTxtParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            progressTxtView.setLayoutParams(progressTxtParams);

            Drawable shapeDrawable = getShapeDrawable();

            progressTxtView.setBackgroundDrawable(shapeDrawable);
        }

        public Drawable getShapeDrawable() {
            // Gradient runs from the bottom color to the top color. The eight radii are an x/y
            // pair for each of the four corners, all 2 dp.
            GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0xff7a81c0, 0xff04d4d1});
            int dip2px = NorvarexUIUtil.dip2px(context, 2);
            shapeDrawable.setCornerRadii(new float[]{dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px, dip2px});
            return shapeDrawable;
        }

        public void showChampion() {
            championView.setVisibility(VISIBLE);
            championView.loadImageWithGif(new NorvarexImageInfo.Builder().setUrl("http://cdn.sdk.example/images/android/vote_result_number_one.png").build());
        }

        private void setParams(int i) {
            // Each column is 29% wide and 31% tall. Every column after the first gets a 3% left
            // margin as the gap.
            width = (int) (screenHeight * 0.29);
            height = (int) (screenHeight * 0.31);
            rootParams = new LinearLayout.LayoutParams(width, height);
            if (i != 0) {
                rootParams.leftMargin = (int) (screenHeight * 0.03);
            }
            setLayoutParams(rootParams);
        }

        @Override
        public void bindData(QoptionsBean qoptionbean) {
            this.qoptionBean = qoptionbean;
            titleView.setText(qoptionbean.getTitle());
            ComputeVoteUtils computeVoteUtils = new ComputeVoteUtils();
            int allint = getTotalCount();
            // getTotalCount is recomputed for each item and used as the denominator with this
            // option's count.
            int percent = computeVoteUtils.computeScale(qoptionbean.getCount(), allint);
            // 比例过小时保留最低高度
            if (percent <= 30) {
                // With a 226 px frame, any percent up to 30 gives 226 * 30 / 100 = 67 px, while 75
                // gives 169 px.
                progressTxtParams.height = (int) (progressLayoutHeight * 30 / 100);
            } else {
                progressTxtParams.height = progressLayoutHeight * percent / 100;
            }
            // The label shows the real percent even when the bar is held at the 30% floor.
            progressTxtView.setText(String.format("%d%%", percent));
            // The target height was just stored in progressTxtParams; the animation then drives it
            // from 0 up to that value.
            growAnimation();
        }

        private void growAnimation() {
            // The "grow" property is resolved to setGrow by name, so renaming setGrow stops the
            // bar from growing.
            ObjectAnimator growAnimator = ObjectAnimator.ofInt(ResultItemView.this, "grow",
                    new int[]{0, progressTxtParams.height});
            growAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Places the badge just above the finished bar. With a 226 px frame and a 169
                    // px bar the badge top is 57, while the bar top is 54 + 57 = 111, so the badge
                    // ends about 10 px above it.
                    championParams.topMargin = progressLayoutHeight - progressTxtParams.height;
                    championView.setLayoutParams(championParams);
                }
            });
            growAnimator.setDuration(1000);
            growAnimator.start();
        }

        /**
         * Called on every animation frame; reapplying the params makes the bar relayout at the new
         * height.
         */
        public void setGrow(int grow) {
            progressTxtParams.height = grow;
            progressTxtView.setLayoutParams(progressTxtParams);
        }
    }

    /**
     * Sum of all option counts, 0 for an empty list; each ResultItemView uses it as the total its
     * percent is taken from.
     */
    private int getTotalCount() {
        int allInt = 0;
        int len2 = qoptionsList.size();
        for (int j = 0; j < len2; j++) {
            QoptionsBean qoptions = qoptionsList.get(j);
            allInt = allInt + qoptions.getCount();
        }
        return allInt;
    }
}
