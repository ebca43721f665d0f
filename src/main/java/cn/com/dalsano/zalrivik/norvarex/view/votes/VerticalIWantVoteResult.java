package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.dalsano.zalrivik.norvarex.view.ObservableScrollView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * 功能：竖向iwantspo结果view
 */

public class VerticalIWantVoteResult extends FrameLayout implements IBindData<MsgBean> {

    private Context mContext;
    /**
     * 投票解答的选项
     */
    private List<QoptionsBean> mQoptions;

    /**
     * 总投票数
     */
    private int mTotalCount;
    /**
     * 最大的投票数
     */
    private int mMaxCount;

    private MsgBean mMsgBean;

    /**
     * A 144dp frame at the bottom of the 180dp root, which leaves a 36dp band at the top for the
     * icon and title; it holds the scroll view and any cover images.
     */
    private FrameLayout mCoverLayout;
    private ObservableScrollView mScrollView;
    private LinearLayout mScrollLayout;

    private NorvarexImageView mIcon;
    private TextView mVoteTitle;

    public VerticalIWantVoteResult(Context context) {
        super(context);
        this.mContext = context;
        //init Rootview
        initRootView();
        // Title views are added before the cover layout, so the cover layout is drawn above them
        // wherever they overlap.
        initTitleView();
        initScrollView();
    }

    /**
     * scrollview& 遮罩层
     */
    private void initScrollView() {
        mCoverLayout = new FrameLayout(mContext);
        // 144dp is enough for the tallest column: a 25dp bottom offset plus a 95dp bar, with the
        // badge 5dp above the bar's top and 16dp tall, reaches 141dp.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(mContext, 144));
        layoutParams.gravity = Gravity.BOTTOM;
        mCoverLayout.setLayoutParams(layoutParams);
        addView(mCoverLayout);
        mScrollView = new ObservableScrollView(mContext);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // Turns off the overscroll glow and bounce at the row's ends.
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(layoutParams2);
        mCoverLayout.addView(mScrollView);
        mScrollLayout = new LinearLayout(mContext);
        // Option columns are added side by side into this layout by showResult.
        mScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView.addView(mScrollLayout);
    }

    /**
     * 标题
     */
    private void initTitleView() {
        mIcon = new NorvarexImageView(mContext);
        mIcon.setReport(LiveOsManager.sLivePlatform.getReport());
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                NorvarexUIUtil.dip2px(mContext, 32),
                NorvarexUIUtil.dip2px(mContext, 19));
        // The icon takes the 10dp to 42dp span of the top band; the title's 53dp left margin
        // leaves an 11dp gap after it.
        iconParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 10);
        iconParams.topMargin = NorvarexUIUtil.dip2px(mContext, 8);
        mIcon.setLayoutParams(iconParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder().setUrl(
                "http://sdkcdn.videojj.com/images/android/norvarex_vote_style_panda_icon.png")
                .build();
        mIcon.loadImageWithGif(info);
        addView(mIcon);
        mVoteTitle = new TextView(mContext);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(mContext, 19));
        textParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 53);
        textParams.topMargin = NorvarexUIUtil.dip2px(mContext, 8);
        mVoteTitle.setLayoutParams(textParams);
        // Text size 16 uses TextView's default unit, scaled pixels.
        mVoteTitle.setTextSize(16);
        mVoteTitle.setTextColor(Color.WHITE);
        addView(mVoteTitle);
    }

    /**
     * 设置底布局
     */
    private void initRootView() {
        // Sets the view's own layout params to a full-width 180dp strip with bottom gravity, so it
        // sits at the bottom of its parent frame.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(mContext, 180));
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.parseColor("#37000000"));
    }


    @Override
    public void bindData(MsgBean msgBean) {
        mMsgBean = msgBean;
        // Every later step reads mQoptions, so it must be set before the total, the maximum and
        // showResult.
        mQoptions = mMsgBean.getQoptions();
        mTotalCount = getTotalCount();
        mMaxCount = getMax();
        // Each call appends a new set of columns to mScrollLayout.
        showResult();
    }

    public void setVoteTitle(String voteTitle) {
        mVoteTitle.setText(voteTitle);
    }

    private void showResult() {
        for (int i = 0; i < mQoptions.size(); i++) {
            QoptionsBean qoptionsBean = mQoptions.get(i);
            FrameLayout frameLayout = new FrameLayout(mContext);
            // Each column is 108dp wide with 6dp on each side, so one option takes 120dp of the
            // row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 108), LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 6);
            layoutParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 6);
            frameLayout.setLayoutParams(layoutParams);

            TextView title = new TextView(mContext);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            titleParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 5);
            title.setLayoutParams(titleParams);
            title.setTextSize(12);
            title.setTextColor(Color.WHITE);
            title.setText(qoptionsBean.getTitle());
            Drawable shapeDrawable = getShapeDrawable();
            // scale is the integer percentage that ComputeVoteUtils gives for this option's count
            // out of the total; it is shown as text and also sets the bar height.
            int scale = new ComputeVoteUtils().computeScale(qoptionsBean.getCount(), mTotalCount);
            float base = 20;
            float coffient1 = (float) scale / 100 * 75;
            // Bar height runs from 20dp at 0% to 95dp at 100%. For example, 40% gives 20 + 40 /
            // 100 * 75 = 50dp.
            float textheightDp = base + coffient1;
            TextView percent = new TextView(mContext);
            FrameLayout.LayoutParams percentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(mContext, textheightDp));
            percentParams.gravity = Gravity.BOTTOM;
            // Lifts the bar 25dp so the option title, 5dp from the bottom, stays visible beneath
            // it.
            percentParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 25);
            percent.setLayoutParams(percentParams);
            percent.setTextSize(14);
            percent.setTextColor(Color.WHITE);
            percent.setText(String.format("%d%%", scale));
            percent.setBackgroundDrawable(shapeDrawable);
            percent.setGravity(Gravity.CENTER);
            frameLayout.addView(title);
            frameLayout.addView(percent);
            if (mMaxCount == qoptionsBean.getCount()) {
                NorvarexImageView first = new NorvarexImageView(mContext);
                first.setReport(LiveOsManager.sLivePlatform.getReport());
                FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 16), NorvarexUIUtil.dip2px(mContext, 16));
                // Places the badge 5dp above the bar's top edge, which is at 25 + bar height. For
                // a 50dp bar the badge's bottom margin is 80dp, and the bar's top is at 75dp.
                firstParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, textheightDp + 30);
                firstParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                first.setLayoutParams(firstParams);
                NorvarexImageInfo info = new NorvarexImageInfo.Builder().setUrl(
                        "http://sdkcdn.videojj.com/images/android/norvarex_vote_result_number_one.png")
                        .build();
                first.loadImageWithGif(info);
                frameLayout.addView(first);
            }
            mScrollLayout.addView(frameLayout);
        }
    }

    /**
     * 遮罩层
     */
    private void setCover() {
        // Creates two 72x119dp images stretched with FIT_XY and adds them to mCoverLayout after
        // the scroll view, so they draw over the columns.
        ImageView left = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParamsLeft = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 72), NorvarexUIUtil.dip2px(mContext, 119));
        layoutParamsLeft.gravity = Gravity.START;
        left.setLayoutParams(layoutParamsLeft);
        left.setImageDrawable(BitmapUtil.getDrawable(mContext, "norvarex_live_vote_iwant_cover_right"));
        left.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView right = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParamsRight = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 72), NorvarexUIUtil.dip2px(mContext, 119));
        layoutParamsLeft.gravity = Gravity.END;
        right.setLayoutParams(layoutParamsRight);
        right.setImageDrawable(BitmapUtil.getDrawable(mContext, "norvarex_live_vote_iwant_cover_left"));
        right.setScaleType(ImageView.ScaleType.FIT_XY);
        mCoverLayout.addView(left);
        mCoverLayout.addView(right);
    }

    public Drawable getShapeDrawable() {
        // Each call returns a new instance, so no bar shares a drawable with another; the colour
        // runs from the first value at the bottom to the second at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xff7a81c0, 0xff04d4d1});
        int radius = NorvarexUIUtil.dip2px(mContext, 2);
        // The eight values are x and y radius pairs for the four corners, giving every corner a
        // 2dp radius.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return gradientDrawable;
    }

    private int getMax() {
        int size = mQoptions.size();
        // Starts at 0, so an empty list returns 0.
        int max = 0;
        for (int i = 0; i < size; i++) {
            max = Math.max(max, mQoptions.get(i).getCount());
        }
        return max;
    }

    private int getTotalCount() {
        int size = mQoptions.size();
        // An empty list gives a total of 0.
        int totalCount = 0;
        for (int i = 0; i < size; i++) {
            totalCount += mQoptions.get(i).getCount();
        }
        return totalCount;
    }


}
