/*
 * Lays out a compact tag: a 30dp icon over a rounded, semi-transparent bar that holds a
 * single-line title and a close button. The bar starts GONE, and showInfo computes its width from
 * the measured title. Subclasses implement startAnimation to reveal the bar and call showClose
 * when done. Delayed close-show and auto-close messages go through the base handler, and
 * clearAnimation drops them.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * 头条竖向 tag view
 */

public abstract class VerticalSmallTouTiaoView extends TouTiaoBaseView {

    protected NorvarexImageView mTagIcon;
    protected TextView mNewTitle;

    /**
     * height is the 30dp bar height. width stays 0 until setNewTitle stores the icon-plus-title
     * width, which subclasses use to widen the view.
     */
    protected int height = 0, width = 0;
    private FrameLayout.LayoutParams mIconLayoutParams, mTitleLayoutParams, contentParams, closeParams;
    protected FrameLayout contentView;
    private NorvarexImageView closeView;

    /**
     * This package-private field hides the base's rootParams. This class and its subclasses in
     * this package use this one, so the base's field stays null for these views.
     */
    FrameLayout.LayoutParams rootParams;

    public VerticalSmallTouTiaoView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        height = NorvarexUIUtil.dip2px(context, 30);
        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Aligned to the parent's top-end with 12dp margins. WRAP_CONTENT keeps the view only as
        // wide as the icon while the bar is GONE.
        rootParams.gravity = Gravity.END;
        int margin = NorvarexUIUtil.dip2px(context, 12);
        rootParams.topMargin = margin;
        rootParams.rightMargin = margin;
        setLayoutParams(rootParams);
        initView();
    }

    private void initView() {
        initContentView();
        initIcon();
        // The bar is added before the icon, so the icon draws above the bar's left end.
        addView(contentView);
        addView(mTagIcon);
    }

    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        closeView.setClickable(true);
        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reports the close through disappearListener, so setDisappearListener
                // must be called before the button can be shown.
                disappearListener.onClose();
            }
        });
        int w_h = NorvarexUIUtil.dip2px(context, 30);
        closeParams = new FrameLayout.LayoutParams(w_h, w_h);
        closeParams.gravity = Gravity.END;
        closeParams.rightMargin = NorvarexUIUtil.dip2px(context, 3);
        closeView.setLayoutParams(closeParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/news_close.png")
                .build();
        closeView.loadImageWithGif(info);
    }

    /**
     * A close time of 0 shows the button at once, a positive value delays it by that many seconds,
     * and a negative value schedules nothing.
     */
    protected void showClose() {
        int closeTime = msgBean.getCloseTime();
        if (closeTime == 0) {
            closeView.setVisibility(View.VISIBLE);
        } else if (closeTime > 0) {
            handler.sendEmptyMsgDelayed(sCLOSEVIEW_SHOW, closeTime * 1000);
        }
    }

    private void initContentView() {
        contentView = new FrameLayout(context);
        // Hidden until the subclass animation shows it; setNewTitle sets its real width later.
        contentView.setVisibility(GONE);
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                height);
        contentView.setLayoutParams(contentParams);

        initBackground();
        initNewTitle();
        initCloseView();

        contentView.addView(mNewTitle);
        contentView.addView(closeView);
    }

    private void initBackground() {
        // Fill and 1px stroke share the same color, black with partial alpha, drawn with 8dp
        // corners.
        int mStrokeColor = Color.parseColor("#C8000000");
        int mImageBackground = Color.parseColor("#C8000000");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(mImageBackground);
        int px = NorvarexUIUtil.dip2px(context, 8);
        float[] borderRadius = {px, px, px, px, px, px, px, px};
        gradientDrawable.setCornerRadii(borderRadius);
        gradientDrawable.setStroke(1, mStrokeColor);
        contentView.setBackgroundDrawable(gradientDrawable);
    }

    private void initNewTitle() {
        mNewTitle = new TextView(context);
        mTitleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        mNewTitle.setSingleLine(true);
        mNewTitle.setTextSize(10);
        mNewTitle.setTextColor(Color.WHITE);
        mNewTitle.setEllipsize(TextUtils.TruncateAt.END);

        // The 40dp left padding keeps the text clear of the 30dp icon laid over the bar's left
        // end.
        mNewTitle.setPadding(NorvarexUIUtil.dip2px(context, 40),
                0,
                NorvarexUIUtil.dip2px(context, 20),
                0);
        mTitleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mNewTitle.setLayoutParams(mTitleLayoutParams);

    }

    private void initIcon() {
        mTagIcon = new NorvarexImageView(context);
        mTagIcon.setReport(LiveOsManager.sLivePlatform.getReport());
        int width_height = NorvarexUIUtil.dip2px(context, 30);
        mIconLayoutParams = new FrameLayout.LayoutParams(width_height, width_height);
        mIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mTagIcon.setLayoutParams(mIconLayoutParams);
    }


    @Override
    public void showInfo() {
        // ads must be non-null here, and getTitle must return non-null, since neither is checked.
        setNewIcon();
        setNewTitle();
    }

    private void setNewTitle() {
        String title = ads.getTitle();
        // Titles of 10 or more characters keep their first 10 and get "..." appended. A
        // 12-character title becomes 13 characters, and a title of exactly 10 characters still
        // gains the dots.
        if (title.length() >= 10) {
            title = title.substring(0, 10) + "...";
        }
        mNewTitle.setText(title);
        // Bar width is 30dp plus the title's measured width after the text is set; the same value
        // is kept in width for the widening animation.
        width = NorvarexUIUtil.dip2px(context, 30) + NorvarexUIUtil.getViewWidth(mNewTitle);
        contentParams.width = width;
        contentView.setLayoutParams(contentParams);
    }

    private void setNewIcon() {
        String imgUrl = ads.getNewsPic();
        // The picture URL is passed through without an empty check.
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setRadius(8)
                .setUrl(imgUrl)
                .build();
        mTagIcon.loadImageWithGif(info, new LiveImageDownloadResultImpl(msgBean.getId(), ads.getId()));
    }

    @Override
    protected void showCloseView() {
        closeView.setVisibility(VISIBLE);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mNewTitle.clearAnimation();
        mTagIcon.clearAnimation();
        // Drops every pending close-show and auto-close message, so none fires after the view is
        // cleared.
        handler.removeAllMessge();
    }
}
