/*
 * Builds a picture-vote strip: a 150 by 40 coloured bar with rounded top corners, anchored to the
 * bottom-center of the root. A one-line title of width 50 sits at the left. A horizontal row of up
 * to four option thumbnails starts at left margin 45. fillData sets the title from the bean and
 * adds one image view per option. Each view loads that option's picture.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class PicVoteShotcut extends BaseShotcut {

    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentParams;
    private TextView titleView;
    private LinearLayout listView;
    private FrameLayout.LayoutParams listParams;

    public PicVoteShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initContentView();
        addView(contentView);
    }

    private void initContentView() {
        contentView = new FrameLayout(context);
        int contentWidth = NorvarexUIUtil.dip2px(context, 150);
        int contentHighth = NorvarexUIUtil.dip2px(context, 40);
        contentParams = new FrameLayout.LayoutParams(contentWidth, contentHighth);
        contentParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentView.setLayoutParams(contentParams);
        GradientDrawable drawable = new GradientDrawable();
        int corner = NorvarexUIUtil.dip2px(context, 5);
        // GradientDrawable reads these as x,y radius pairs for top-left, top-right, bottom-right
        // and bottom-left, so only the top two corners are rounded.
        float radii[] = {corner, corner, corner, corner, 0, 0, 0, 0};
        drawable.setCornerRadii(radii);
        drawable.setColor(Color.parseColor("#7286DA"));
        contentView.setBackgroundDrawable(drawable);
        initTitleView();
        initListView();

        contentView.addView(titleView);
        contentView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER_VERTICAL;
        // The thumbnail row is offset by 45 from the bar's left edge and centered vertically in
        // the 40-high bar.
        listParams.leftMargin = NorvarexUIUtil.dip2px(context, 45);
        listView.setLayoutParams(listParams);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(9);
        int contentWidth = NorvarexUIUtil.dip2px(context, 50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = NorvarexUIUtil.dip2px(context, 5);
        params.gravity = Gravity.CENTER_VERTICAL;
        titleView.setLayoutParams(params);
    }

    @Override
    protected void fillData() {
        titleView.setText(resultBean.getTitle());
        addVoteItemView(resultBean.getVoteList());
    }

    /**
     * Takes at most the first 4 options. Each thumbnail is 20 by 28 with a left margin of 3, so 4
     * thumbnails span 4 × 23 = 92 and end at 45 + 92 = 137, inside the 150-wide bar.
     */
    protected void addVoteItemView(List<QoptionsBean> voteList) {
        int size = voteList.size();
        if (size > 4) {
            size = 4;
        }
        int width = NorvarexUIUtil.dip2px(context, 20);
        int height = NorvarexUIUtil.dip2px(context, 28);
        int left = NorvarexUIUtil.dip2px(context, 3);
        for (int i = 0; i < size; i++) {
            QoptionsBean bean = voteList.get(i);
            NorvarexImageView itemView = new NorvarexImageView(context);
            itemView.setReport(LiveOsManager.sLivePlatform.getReport());
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, height);
            itemParams.leftMargin = left;
            itemView.setLayoutParams(itemParams);
            String url = bean.getPic();
            /***
             * 图片的url为空,返回
             */
            if (TextUtils.isEmpty(url)) {
                // The return leaves the loop, so options after one with an empty picture get no
                // view, while those already added stay.
                LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error,because url is null");
                return;
            }

            NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder().setUrl(url).build();
            itemView.loadImageWithGif(imageInfo);
            // The view is added only after its load has started, so a skipped option leaves no
            // empty slot.
            listView.addView(itemView);
        }
    }

}
