/*
 * Builds one tile for a horizontal row of options, stacking a full-size picture, a title strip
 * pinned to the bottom and a centered result text in a FrameLayout. The caller must call
 * setRootParams first, because it creates and adds the three child views. After that, bindData
 * fills in the title and starts the image load from a QoptionsBean, and showResult writes a
 * percentage into the centered text.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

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
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class DotFlatItemView extends FrameLayout implements IBindData<QoptionsBean> {

    /**
     * Kept so the child views can be built later, in setRootParams.
     */
    private Context context;

    private TextView titleView;

    private TextView resultView;

    private NorvarexImageView imgView;

    private LinearLayout.LayoutParams rootParams;

    /**
     * Last bound item; showImg reads the picture address from it.
     */
    private QoptionsBean qoptionsBean;

    public DotFlatItemView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.parseColor("#3D3D3D"));
    }

    /**
     * The width comes from the caller. Every tile except the first (pos 0) gets a 15dp left gap:
     * itemWidth 200 with pos 1 gives a 200px tile placed 15dp after its neighbour. Each call
     * creates and adds a new set of children.
     */
    public void setRootParams(int itemWidth, int pos) {
        // Built as LinearLayout params, so the tile is meant for a LinearLayout parent, and its
        // height fills that parent.
        rootParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        if (pos != 0) {
            rootParams.leftMargin = NorvarexUIUtil.dip2px(context, 15);
        }
        setLayoutParams(rootParams);
        initTitleView();
        initImgView();
        initResultView();
        // Add order sets the stacking: the image is at the bottom, and the title and result text
        // draw over it.
        addView(imgView);
        addView(titleView);
        addView(resultView);
    }

    private void initResultView() {
        resultView = new TextView(context);
        resultView.setTextColor(Color.WHITE);
        resultView.setTextSize(9);
        resultView.setSingleLine();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        resultView.setLayoutParams(layoutParams);
    }

    /**
     * rate is formatted as given, with no clamping: 42 gives "42%", where %% yields the literal
     * percent sign.
     */
    public void showResult(int rate) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Same color as the background set in the constructor, now applied as a drawable.
        gradientDrawable.setColor(Color.parseColor("#3D3D3D"));
        setBackgroundDrawable(gradientDrawable);
        resultView.setText(String.format("%d%%", rate));
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setBackgroundColor(Color.parseColor("#3D3D3D"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(9);
        titleView.setPadding(NorvarexUIUtil.dip2px(context, 3), NorvarexUIUtil.dip2px(context, 2), NorvarexUIUtil.dip2px(context, 3), NorvarexUIUtil.dip2px(context, 2));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        titleView.setLayoutParams(layoutParams);
    }

    private void initImgView() {
        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        // FIT_XY stretches the picture to fill the whole tile, ignoring its aspect ratio.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgView.setLayoutParams(layoutParams);

    }

    @Override
    public void bindData(QoptionsBean data) {
        this.qoptionsBean = data;
        // data is used here, before showImg's null check, so it must be non-null.
        titleView.setText(qoptionsBean.getTitle());
        showImg();
    }

    private void showImg() {
        if (qoptionsBean == null) {
            return;
        }
        String url = qoptionsBean.getPic();
        // For a null or empty address a warning is reported and no load starts, leaving the image
        // view as it was.
        if (TextUtils.isEmpty(url)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, this.getClass().getName(),
                    "load image error,because url is null");
            return;
        }
        // Image info is built from the URL alone before the load starts.
        NorvarexImageInfo info = new NorvarexImageInfo.Builder().setUrl(url).build();
        imgView.loadImageWithGif(info);
    }
}
