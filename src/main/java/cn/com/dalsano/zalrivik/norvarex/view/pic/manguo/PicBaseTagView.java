/*
 * Lays out a floating tag over a video as one FrameLayout placed by margins: a round logo, a
 * single-line title pill, an optional delayed close button and an optional ad label. setData keeps
 * the message and takes link, colour and icon from the first text item of its ball; setTitle and
 * setLogo fill the title and logo. setLocation then positions and sizes the tag, picks the left or
 * right half, has the subclass arrange children through loadLeft or loadRight, and slides the
 * title in. A click passes the stored link to the tag listener and hands the first text item's
 * cover monitors to CommonMonitorUtil.exposureMonitor.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

import java.util.List;

public abstract class PicBaseTagView extends FrameLayout implements ManguoPic {
    protected Context mContext;

    /**
     * Close button side in pixels; it stays 0 unless addCloseButtonView ran, which changes the top
     * clamp in setLocation.
     */
    protected int mCloseSize;
    protected int mTitleWidth;
    protected int mTitleHeight;

    protected int mLogoSize;
    /**
     * 20dp added to both tag width and tag height in setLocation.
     */
    protected int mCloseViewOffset;
    /**
     * Extra height below the logo for the ad label; a subclass may set it to 0 to drop that space.
     */
    protected int mAdsTextHeightOffset;
    private int mAdsTextWidth;

    /**
     * Final tag size from setLocation, applied by resetLocation.
     */
    protected int mTagWidth;
    protected int mTagHeight;

    /**
     * Semi-transparent black used for fill and stroke until setColor replaces both.
     */
    protected String mDefaultColor = "#C8000000";
    protected int strokeColor = Color.parseColor("#C8000000");
    protected int fillColor = Color.parseColor(this.mDefaultColor);
    protected int strokeWidth = 1;

    /**
     * Tag margins in pixels inside the video area, and the video size read from XyAndSizeHelper;
     * setLocation clamps the margins against that size.
     */
    protected int locationX = 0;
    protected int locationY = 0;
    protected int videoWidth = 0;
    protected int videoHeight = 0;

    protected NorvarexImageView mCloseImgView;
    protected MangoAdsTextView mAdsText;
    protected TextView mTitleView;
    protected RadiisImageView logImgView;

    private OnItemClickListener mOnItemClickListener;
    private OnCloseListener mOnCloseListener;

    private String mWebLink;
    private TextBean txtBean;

    /**
     * Message from setData; setLogo and setLocation read it later.
     */
    protected MsgBean liveHotDataMsg;

    /**
     * The title height is fixed before initView, and the constructor ends by calling initView.
     * Subclass overrides of initView therefore run before the subclass's own field initializers.
     */
    public PicBaseTagView(Context context) {
        super(context);
        this.mContext = context;
        mTitleHeight = NorvarexUIUtil.dip2px(context, 26);

        // resetLocation later casts these params back to FrameLayout.LayoutParams and rewrites
        // size and margins.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(true);

        // Nothing happens without a tag listener. With one, the listener gets mWebLink, which is
        // still null if setData never found a text item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(mWebLink);

                    // Reached only after a click listener is set; setData may have stored null.
                    if (liveHotDataMsg == null)
                        return;
                    AdsOrBallBean ball = liveHotDataMsg.getBall();
                    if (ball == null)
                        return;
                    List<TextBean> textList = ball.getTextList();
                    if (textList != null && textList.size() > 0) {
                        TextBean bean = textList.get(0);
                        if (bean == null)
                            return;
                        CommonMonitorUtil.exposureMonitor(mContext,
                                bean.getMobileSideBar().getCoverMonitors());
                    }
                }
            }
        });

        initView();
    }

    /**
     * The title is created and added here, but the logo is only created; each subclass decides
     * where to attach it.
     */
    protected void initView() {
        mCloseViewOffset = NorvarexUIUtil.dip2px(mContext, 20);
        mAdsTextHeightOffset = NorvarexUIUtil.dip2px(mContext, 20);
        setClickable(true);
        inintTitleView();
        initLogo();
    }

    /**
     * A 40dp square with corner radius half its side, which makes the logo a circle.
     */
    private void initLogo() {
        mLogoSize = NorvarexUIUtil.dip2px(mContext, 40);
        logImgView = new RadiisImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        logImgView.setLayoutParams(layoutParams);
        logImgView.setCircle(mLogoSize / 2);
    }


    /**
     * The title has no background until loadLeft or loadRight builds one from the current colours.
     */
    private void inintTitleView() {
        mTitleView = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleView.setMaxEms(15);
        mTitleView.setSingleLine();
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setMinWidth(NorvarexUIUtil.dip2px(mContext, 40));
        mTitleView.setTextColor(0xffffffff);
        mTitleView.setTextSize(14);
        mTitleView.setLayoutParams(layoutParams);
        addView(mTitleView);
    }

    @Override
    public void setData(MsgBean liveHotDataMsg) {
        this.liveHotDataMsg = liveHotDataMsg;
        if (liveHotDataMsg == null)
            return;
        AdsOrBallBean ball = liveHotDataMsg.getBall();
        if (ball == null)
            return;
        List<TextBean> textList = ball.getTextList();
        if (textList == null || textList.isEmpty())
            return;
        // Null and empty lists are both skipped.
        txtBean = textList.get(0);
        mWebLink = txtBean.getUrl();
        // Only the stored colours change here; the title background is built later in loadLeft or
        // loadRight, so setData has to run before setLocation for the colour to show.
        setColor(txtBean.getColor());
    }

    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setLogo() {
        try {
            String iconUrl = "";
            if (txtBean != null) {
                iconUrl = txtBean.getIcon();
            }
            if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals("null")) {
                logImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                NorvarexImageInfo build = new NorvarexImageInfo.Builder()
                        .setUrl(iconUrl)
                        .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_icon_ad"))
                        .build();
                logImgView.showImg(build, new LiveImageDownloadResultImpl(liveHotDataMsg.getId(), liveHotDataMsg.getBall().getId()));
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    @Override
    public void setLocation(int direction, LocationHelper videoInfo) {
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(videoInfo);
        xyAndSizeHelper.setData(liveHotDataMsg);
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.setDirection(direction);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        videoWidth = xyAndSizeHelper.getVideoWidth();
        videoHeight = xyAndSizeHelper.getVideoHeight();
        locationX = xyAndSizeHelper.getX();
        locationY = xyAndSizeHelper.getY();

        // A close time of -1 means no close button. Any other value adds the button hidden and
        // shows it that many seconds later; for example, 5 becomes a 5000 ms delay.
        final int closeTime = liveHotDataMsg.getCloseTime();
        if (closeTime != -1) {
            addCloseButtonView();
            mCloseImgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCloseImgView.setVisibility(View.VISIBLE);
                }
            }, closeTime * 1000);
        }

        if (liveHotDataMsg.isAdvertise()) {
            addAdsTextView();
        }

        // objWidth is the object width from the helper plus half the logo; for example, width 200
        // with an 80px logo gives 240.
        int objWidth = xyAndSizeHelper.getWidth() + (mLogoSize >> 1);
        // Example: title 150 + 50dp, logo 80, close offset 40 (all in px, 50dp taken as 100) gives
        // title width 250 and tag width 250 + 40 + 40 = 330.
        mTitleWidth = NorvarexUIUtil.getViewWidth(mTitleView) + NorvarexUIUtil.dip2px(mContext, 50);
        mTagWidth = mTitleWidth + (mLogoSize >> 1) + mCloseViewOffset;
        mTagHeight = mLogoSize + mAdsTextHeightOffset + mCloseViewOffset;

        // Only the left edge is clamped here; overflow on the right is handled in the right-side
        // branch below.
        if (locationX <= 0) {
            locationX = 0;
        }
        // (mLogoSize - mTitleHeight) >> 1 is half the height gap between logo and title. With logo
        // 120 and title 78 that is 21, so locationY -30 with no close button gives -9 ≤ 0 and
        // snaps to 0. If the lower bound reaches the video height, the tag is instead lifted so
        // that its full height ends at the video bottom.
        if (locationY + ((mLogoSize - mTitleHeight) >> 1) + mCloseSize <= 0) {
            locationY = 0;
        } else if (locationY + ((mLogoSize - mTitleHeight) >> 1) + mTitleHeight + mAdsTextHeightOffset + 1 >= videoHeight) {
            locationY = videoHeight - mTagHeight;
        }
        //首先判断坐标是否大于视频区域的一半
        if (locationX + (objWidth >> 1) > videoWidth >> 1) {
            // Example: videoWidth 1000, locationX 400, objWidth 300. The centre 550 is past 500,
            // and 700 fits, so locationX becomes 400 + (300 - mTagWidth), which puts the tag's
            // right edge at the object's right edge. On overflow, the tag's right edge sits at the
            // video's right edge instead.
            if (locationX + objWidth > videoWidth) {
                locationX = videoWidth - mTagWidth;
            } else {
                locationX = locationX + (objWidth - mTagWidth);
            }
            loadRight();
            startAnimation(false);
        } else {
            // On the left half the tag keeps its start at the object's left edge.
            loadLeft();
            startAnimation(true);
        }

        // Margins are applied last so that they carry the clamped and shifted values.
        resetLocation();
    }

    /**
     * The label goes at the bottom centre of the tag, in the space that mAdsTextHeightOffset adds
     * to the tag height.
     */
    private void addAdsTextView() {
        mAdsText = new MangoAdsTextView(mContext);
        mAdsTextWidth = NorvarexUIUtil.dip2px(mContext, 34);
        FrameLayout.LayoutParams adsParam = new FrameLayout.LayoutParams(mAdsTextWidth, NorvarexUIUtil.dip2px(mContext, 14), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mAdsText, adsParam);
    }


    /**
     * The button starts INVISIBLE, so it keeps its layout space until the delayed runnable shows
     * it. A click reaches the close listener only if one is set.
     */
    private void addCloseButtonView() {
        mCloseImgView = new NorvarexImageView(mContext);
        mCloseImgView.setVisibility(INVISIBLE);
        mCloseSize = NorvarexUIUtil.dip2px(mContext, 20);
        FrameLayout.LayoutParams closeLayoutParams =
                new FrameLayout.LayoutParams(mCloseSize, mCloseSize);
        mCloseImgView.loadImage("http://static.example/images/android/live_close.png");
        addView(mCloseImgView, closeLayoutParams);
        mCloseImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    /**
     * Moves the close button to the top-end corner. In these views only loadLeft calls this, so a
     * right-side tag keeps the button at FrameLayout's default top-start corner.
     */
    protected void resetCloseViewParams() {
        if (mCloseImgView != null) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mCloseImgView.getLayoutParams();
            layoutParams.gravity = Gravity.END;
            mCloseImgView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The cast requires FrameLayout.LayoutParams, meaning either the constructor's params or ones
     * of that type supplied by the parent.
     */
    public void resetLocation() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = mTagWidth;
        layoutParams.height = mTagHeight;
        layoutParams.leftMargin = locationX;
        layoutParams.topMargin = locationY;
        setLayoutParams(layoutParams);
    }

    /**
     * Subclasses place logo and title for a tag on the left half of the video, then style the
     * title background.
     */
    public abstract void loadLeft();

    public abstract void loadRight();

    /**
     * Stroke and fill are taken from the same string; null or empty keeps the current colours, and
     * Color.parseColor throws IllegalArgumentException on text it cannot parse.
     */
    public void setColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            strokeColor = Color.parseColor(color);
            fillColor = Color.parseColor(color);
        }
    }

    /**
     * Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the left end is
     * rounded, at 13dp. Alpha 153 of 255 is 60% opacity, with a 1px stroke.
     */
    public void setLoadRightTitleViewBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fillColor);
        bg.setAlpha(153);
        float fv = NorvarexUIUtil.dip2px(mContext, 13);
        bg.setCornerRadii(new float[]{fv, fv, 0f, 0f, 0f, 0f, fv, fv});
        bg.setStroke(strokeWidth, strokeColor);
        mTitleView.setBackgroundDrawable(bg);
    }

    /**
     * Mirror of the right-side background: only the right end is rounded.
     */
    public void setLoadLeftTitleViewBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fillColor);
        bg.setAlpha(153);
        float fv = NorvarexUIUtil.dip2px(mContext, 13);
        bg.setCornerRadii(new float[]{0f, 0f, fv, fv, fv, fv, 0f, 0f});
        bg.setStroke(strokeWidth, strokeColor);
        mTitleView.setBackgroundDrawable(bg);
    }

    /**
     * true slides the title in from the left edge and false from the right; subclasses wrap this
     * to add their own logo effects.
     */
    public void startAnimation(boolean isLeft) {
        mTitleView.setVisibility(VISIBLE);
        if (isLeft) {
            mTitleView.startAnimation(AnimUtils.inFromLeftAnimation());
        } else {
            mTitleView.startAnimation(AnimUtils.inFromRightAnimation());
        }
    }

    /**
     * Also stops animations on the title and logo children, which the tag's own clear does not
     * reach.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mTitleView.clearAnimation();
        logImgView.clearAnimation();
    }

    @Override
    public void setTagClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Builds a pill background with a 45px radius, 60% opacity and a 1px stroke in the fill
     * colour.
     */
    protected GradientDrawable GradientType() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(45f);
        gradientDrawable.setAlpha(153);
        gradientDrawable.setStroke(1, fillColor);
        return gradientDrawable;
    }

    @Override
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;

    }
}
