/*
 * Builds a tile holding an image and a caption: a square image at the left and a dark text panel
 * to its right. The pair is grouped in one row that is centered in the root. The layout is built
 * in initView. fillData then loads the first picture URL and shows the first description entry,
 * cut to 20 characters.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class GoodPicShotcut extends BaseShotcut {

    public GoodPicShotcut(Context context) {
        super(context);
    }

    /**
     * Row holding the image and the text panel, sized in initContentView.
     */
    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentParams;
    private NorvarexImageView advertiseView;
    private FrameLayout.LayoutParams advertiseParams;
    private FrameLayout rigthLayout;
    private FrameLayout.LayoutParams rightParams;
    /**
     * Side of the square image, which is also the height of the row and the panel; it is set in
     * initContentView before either child is built.
     */
    private int imgHeight;
    private TextView titleView;


    @Override
    protected void initView() {
        initContentView();
        addView(contentView);
    }

    /**
     * imgHeight must be set before initAdvertiseView and initRightLayout run, because both size
     * themselves from it.
     */
    private void initContentView() {
        contentView = new FrameLayout(context);
        imgHeight = NorvarexUIUtil.dip2px(context, 40);
        // The row width is the image width, plus a 5 gap, plus the 100-wide panel: 40 + 5 + 100 =
        // 145 in dip2px units.
        int contentWidth = imgHeight + NorvarexUIUtil.dip2px(context, 100) + NorvarexUIUtil.dip2px(context, 5);
        contentParams = new FrameLayout.LayoutParams(contentWidth, imgHeight);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);
        initAdvertiseView();
        initRightLayout();
        contentView.addView(advertiseView);
        contentView.addView(rigthLayout);
    }

    private void initRightLayout() {
        rigthLayout = new FrameLayout(context);
        rigthLayout.setBackgroundColor(Color.parseColor("#e0000000"));
        rightParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 100), imgHeight);
        // The panel starts after the image and the gap, so with the sizes above its left edge is
        // at 45.
        rightParams.leftMargin = imgHeight + NorvarexUIUtil.dip2px(context, 5);
        rigthLayout.setLayoutParams(rightParams);
        initTitleView();
        rigthLayout.addView(titleView);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        // Holds at most 2 lines, with an ellipsis at the end; showTitle also caps the text at 20
        // characters.
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setTextColor(Color.WHITE);
        titleView.setLineSpacing(NorvarexUIUtil.dip2px(context, 1), 1f);
        titleView.setTextSize(11);
        int padding = NorvarexUIUtil.dip2px(context, 10);
        titleView.setPadding(padding, NorvarexUIUtil.dip2px(context, 3), padding, 0);
    }

    private void initAdvertiseView() {
        advertiseView = new NorvarexImageView(context);
        advertiseView.setReport(LiveOsManager.sLivePlatform.getReport());
        advertiseView.setScaleType(ImageView.ScaleType.FIT_XY);
        advertiseParams = new FrameLayout.LayoutParams(imgHeight, imgHeight);
        advertiseView.setLayoutParams(advertiseParams);
    }

    @Override
    protected void fillData() {
        showImg();
        showTitle();
    }

    /**
     * Only the first entry of getPics is used. A null or empty array leaves the image view with
     * nothing loaded.
     */
    private void showImg() {
        String[] pics = resultBean.getPics();
        if (pics == null || pics.length == 0) {
            return;
        }
        String url = pics[0];
        NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder().setUrl(url).build();
        advertiseView.loadImageWithGif(imageInfo);

    }

    /**
     * Uses only the first description entry. An empty list or empty content leaves the title
     * blank. A 25-character text is shown as its first 20 characters.
     */
    private void showTitle() {
        if (resultBean.getDescList().size() <= 0) {
            return;
        }
        String text = resultBean.getDescList().get(0).getContent();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String showTxt;
        if (text.length() > 20) {
            showTxt = text.substring(0, 20);
        } else {
            showTxt = text;
        }
        titleView.setText(showTxt);
    }

}
