/*
 * Shows a red-packet panel inside a CloudWindow: a scaled FrameLayout that stacks a background
 * image, an ad picture, a fixed title and a claim button. The constructor builds all four children
 * with placeholder layout params and adds the panel hidden. initSize then derives one scale factor
 * from the content height, sizes every child from fixed design units and makes the panel visible.
 * setData pulls the ball bean, its after-open bean and its QR-page bean from a MsgBean, fills the
 * texts and images, and opens the window's right layout. Taps on the ad image and on the button
 * both pass a link to the listener set by setAdsClickListener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AfterOpenBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QrCodeBean;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.CloudWindow;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class QrCodeWalletView extends CloudWindow {
    private Context context;
    private RelativeLayout.LayoutParams contentParams;
    private FrameLayout contentLayout;
    private FrameLayout.LayoutParams titleParams;
    private TextView titleView;
    private FrameLayout.LayoutParams adsImgViewParams;
    // 广告图
    private NorvarexImageView adsImgView;
    private FrameLayout.LayoutParams bgImgViewParams;
    // 二维码背景图
    private NorvarexImageView mQrBgImageView;
    // 按钮
    private TextView btn;
    // 按钮Params
    private FrameLayout.LayoutParams btnParams;


    /**
     * Pixels per design unit, set by initSize as contentHeight / 375; every reset*Params method
     * multiplies its fixed sizes by it.
     */
    private float scale = 1;
    private OnItemClickListener btnClickListener;
    private OnItemClickListener adsClickListener;


    /**
     * Cached from the last accepted setData. The click handlers read these at tap time, so a later
     * setData changes which link a tap delivers.
     */
    private MsgBean msgBean;
    private AdsOrBallBean adsBean;
    private AfterOpenBean afterOpenBean;
    private QrCodeBean qrCodeBean;




    /**
     * Each is created lazily on the first qualifying tap of its control and reused afterwards.
     * Every tap replaces its response, so it acts on the link read for that tap.
     */
    private MultipleClickListener adsMultipleClickListener = null;
    private MultipleClickListener btnMultipleClickListener = null;

    public QrCodeWalletView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setBtnClickListener(OnItemClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setAdsClickListener(OnItemClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    private void initView() {
        initContentLayout();
    }

    private void initContentLayout() {
        contentLayout = new FrameLayout(context);
        // Hidden until initSize sizes it; without an initSize call the panel never becomes
        // visible.
        contentLayout.setVisibility(INVISIBLE);
        contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        initBtn();
        initBgImgView();
        initAdsImgView();
        initTitle();

        // The order of addView sets the drawing order: the background is at the bottom and the
        // button on top, so the ad image and title draw over the stretched background.
        contentLayout.addView(mQrBgImageView, bgImgViewParams);
        contentLayout.addView(adsImgView, adsImgViewParams);
        contentLayout.addView(titleView, titleParams);
        contentLayout.addView(btn, btnParams);
        addSecondView(contentLayout, contentParams);

    }

    private void initTitle() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(24);

        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }

    private void initAdsImgView() {
        adsImgView = new NorvarexImageView(context);
        adsImgView.setReport(LiveOsManager.sLivePlatform.getReport());
        adsImgView.setClickable(true);
        adsImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored unless setData supplied an after-open bean with a non-empty
                // link and an ads listener is registered.
                if (afterOpenBean == null) {
                    return;
                }
                final String link = afterOpenBean.getLink();
                if (TextUtils.isEmpty(link) || QrCodeWalletView.this.adsClickListener == null) {
                    return;
                }
                if (adsMultipleClickListener == null) {
                    adsMultipleClickListener = new MultipleClickListener(new Handler(), 600);
                }
                adsMultipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                    @Override
                    public void doClick() {
                        adsClickListener.onClick(link);
                    }
                });
                adsMultipleClickListener.onClick(v);
                // The click monitor fires on each tap that passes the checks above, whatever the
                // MultipleClickListener then does with that tap.
                CommonMonitorUtil.clickMonitor(QrCodeWalletView.this.context, afterOpenBean.getMonitors());
            }
        });

        adsImgViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    }

    private void initBgImgView() {
        mQrBgImageView = new NorvarexImageView(context);
        mQrBgImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        // FIT_XY stretches the background over the panel's full height and 220-unit width without
        // keeping its aspect ratio.
        mQrBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        bgImgViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private void initBtn() {
        btn = new TextView(context);
        btn.setLines(1);
        btn.setClickable(true);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        btn.setText("点击领取");
        btn.setBackgroundDrawable(getRoundDrawable());
        btnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adsBean is null until setData succeeds, so a tap before then does nothing. The button
                // also goes to adsClickListener, not btnClickListener.
                if (adsBean == null) {
                    return;
                }
                // The button uses the ball bean's mobile URL, not the after-open link that the ad
                // image uses.
                final String link = adsBean.getMobileUrl();
                if (TextUtils.isEmpty(link) || QrCodeWalletView.this.adsClickListener == null) {
                    return;
                }
                if (btnMultipleClickListener == null) {
                    btnMultipleClickListener = new MultipleClickListener(new Handler(), 600);
                }
                btnMultipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                    @Override
                    public void doClick() {
                        adsClickListener.onClick(link);
                    }
                });
                btnMultipleClickListener.onClick(v);

            }
        });
        btnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }

    private GradientDrawable getRoundDrawable() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#D84E43"));
        gradientDrawable.setCornerRadius(NorvarexUIUtil.dip2px(mContext, 5.0f));
        return gradientDrawable;
    }


    /**
     * A null message, or one without a ball, is ignored and earlier data and visibility stay
     * untouched. Otherwise the after-open and QR-page beans may still be null, and each set*
     * method below skips its work or falls back in that case.
     */
    public void setData(MsgBean msgBean) {
        if (msgBean == null) {
            return;
        }

        AdsOrBallBean adsOrBallBean = msgBean.getBall();
        if (adsOrBallBean == null) {
            return;
        }
        this.msgBean = msgBean;
        this.adsBean = msgBean.getBall();
        afterOpenBean = adsBean.getAfterOpenBean();
        qrCodeBean = this.adsBean.getQrCodePage();
        setTitle();
        setAdsImg();
        setBtn();
        setBgImg();
        // The window is opened last, after the texts are set and the image loads have been
        // started.
        openRightLayout();
    }

    private void setTitle() {
        titleView.setText("恭喜你获得红包");
    }

    private void setBtn() {
        if (afterOpenBean == null) {
            return;
        }
        // An empty label keeps whatever text the button already had: either the default from
        // initBtn or a label from an earlier setData.
        final String btnLabel = afterOpenBean.getBtnLabel();
        if (!TextUtils.isEmpty(btnLabel)) {
            btn.setText(btnLabel);
        }
    }

    private void setBgImg() {
        String qrBg = "http://cdn.example/images/android/qrcode_bg_one.png";
        // Falls back to a built-in default background when there is no QR-page bean or when its
        // background URL is empty.
        String bgUrl = qrCodeBean == null ? qrBg : qrCodeBean.getBackground();
        if (TextUtils.isEmpty(bgUrl)) {
            bgUrl = qrBg;
        }
        final NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder()
                .setUrl(bgUrl)
                .build();
        mQrBgImageView.loadImageWithGif(imageInfo);
    }

    private void setAdsImg() {
        if (afterOpenBean == null) {
            return;
        }
        final String imageUrl = afterOpenBean.getPicUrl();
        // With no picture URL, a warning is reported and the exposure monitor is not fired; any
        // image loaded by an earlier setData stays on screen.
        if (TextUtils.isEmpty(imageUrl)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, this.getClass().getName(), "load image error, because afterOpenBean.getPicUrl url is null");
            return;
        }
        adsImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder()
                .setUrl(imageUrl)
                .build();
        adsImgView.loadImageWithGif(imageInfo);

        // Exposure is reported when the load is started, not when the image finishes loading.
        CommonMonitorUtil.exposureMonitor(context, afterOpenBean.getMonitors());

    }

    /**
     * Sizes come from a 375-unit design height. For contentHeight 750, scale is 2: the panel is
     * 440 px wide, the title spans 50 to 150 px from the top, the ad image is 220 px square at 300
     * px, and the button is 320 by 80 px at 600 px.
     */
    public void initSize(float contentWidth, float contentHeight) {
        scale = contentHeight / 375.f;
        resetParams();
    }

    private void resetParams() {
        resetContentViewParams();
        resetBtnParams();
        resetTitleParams();
        resetAdsImgParams();
        resetBgImgParams();
    }

    private void resetBgImgParams() {
        // The width matches the content panel so the stretched background fills it; the height
        // stays MATCH_PARENT from initBgImgView.
        bgImgViewParams.width = (int) (220f * scale);
        mQrBgImageView.setLayoutParams(bgImgViewParams);
    }

    private void resetContentViewParams() {
        contentParams.width = (int) (220f * scale);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setVisibility(VISIBLE);
    }

    private void resetTitleParams() {
        titleParams.height = (int) (50f * scale);
        titleParams.topMargin = (int) (25f * scale);
        // 210 of the panel's 220 units; centred by the gravity set in initTitle, the title leaves
        // 5 units on each side.
        titleParams.width = (int) (210f * scale);
        titleView.setLayoutParams(titleParams);
    }

    private void resetAdsImgParams() {
        adsImgViewParams.width = (int) (110f * scale);
        adsImgViewParams.height = (int) (110f * scale);
        adsImgViewParams.topMargin = (int) (150f * scale);
        adsImgViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        adsImgView.setLayoutParams(adsImgViewParams);
    }

    private void resetBtnParams() {
        btnParams.width = (int) (160f * scale);
        btnParams.height = (int) (40f * scale);
        // Placed below the ad image, which ends at 150 + 110 = 260 units, leaving a 40-unit gap.
        btnParams.topMargin = (int) (300f * scale);
        btn.setLayoutParams(btnParams);
        btn.setVisibility(VISIBLE);
    }

}
