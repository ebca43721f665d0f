/*
 * Shows a floating shop card tied to a point on the video. The card is a dark rounded box holding
 * a title, a price and a round image button, and a ViewBreath marker sits beside it.
 * updateLocation picks one of four corner layouts from the point's quadrant, and that choice also
 * sets the zoom-in and zoom-out animations. It then positions this layout and shows it; when that
 * show animation ends, it attaches the card and zooms it in. Tapping the marker toggles the card
 * between zoomed in and zoomed out, and each zoom-in starts a 15-second timer that zooms it back
 * out, while setUpData fills the texts and the button.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveBaseAnimLayout;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

import java.util.List;

public class SuspensionShopStyle1 extends NorvarexLiveBaseAnimLayout {

    //view
    private FrameLayout mContentLayout;
    private ViewBreath viewBreath;
    /**
     * mSolidParams is taken from the marker's own params, and the corner methods only change its
     * gravity, so it must be non-null before any of them runs. mContentParams is rebuilt by every
     * corner method. mPriceParams pins the price to the card's bottom-start.
     */
    private FrameLayout.LayoutParams mSolidParams, mContentParams, mPriceParams;
    /**
     * Both stay null until one of the four corner methods runs, yet the marker tap and the timer
     * start them, so a corner method has to be called first.
     */
    private Animation mZoomAnimation, mZoomOutAnimation;
    private TextView mTitleView, mPriceView;
    private RadiisImageView mBtnView;


    /**
     * Auto-hide countdown. startDownTimer replaces it, and a manual zoom-out or clearAnimation
     * nulls it.
     */
    private TimeCountUtil mTimeCountUtil;
    /**
     * Set true at the end of the zoom-in animation and false at the end of zoom-out.
     */
    private boolean mZoom;
    /**
     * False while either zoom animation runs. This makes marker taps do nothing mid-animation and
     * skips the zoom-in after the show animation.
     */
    private boolean mStartAnim = true;

    public SuspensionShopStyle1(Context context) {
        super(context);
    }

    public SuspensionShopStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuspensionShopStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initLiveLayout(Context context) {
        // The card is built here but not attached; updateLocation adds it only after the show
        // animation ends. The marker goes in at index 0, below any child the base layout already
        // added.
        super.initLiveLayout(context);
        initContentView();
        initBreathView();
        initTitleView();
        initPriceView();
        initBtnView();
        mContentLayout.addView(mTitleView);
        mContentLayout.addView(mPriceView);
        mContentLayout.addView(mBtnView);
        addView(viewBreath, 0);
    }

    private void initContentView() {
        mContentLayout = new FrameLayout(mContext);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius 8 is in pixels, unlike the dp sizes used elsewhere here.
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(Color.parseColor("#37000000"));
        mContentLayout.setBackgroundDrawable(gradientDrawable);
    }

    private void initBreathView() {
        viewBreath = new ViewBreath(mContext);
        viewBreath.setClickable(true);
        mSolidParams = (FrameLayout.LayoutParams) viewBreath.getLayoutParams();
        viewBreath.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation listeners keep mStartAnim false until onAnimationEnd, so a tap
                // during a running zoom is dropped.
                if (!mStartAnim) {
                    return;
                }
                // A manual zoom-out cancels the auto-hide timer, so its onFinish cannot start a
                // second zoom-out later.
                if (mZoom) {
                    if (mTimeCountUtil != null) {
                        mTimeCountUtil.cancel();
                        mTimeCountUtil = null;
                    }
                    mContentLayout.startAnimation(mZoomOutAnimation);
                } else {
                    // The zoom-in starts even when there is no pinch listener or
                    // FastClickUtil.isFastClick(500) returns true; those checks only gate onPinch.
                    // The 15-second timer starts from the animation's end listener, not here.
                    mContentLayout.startAnimation(mZoomAnimation);
                    if (mOnPinchListener == null) {
                        return;
                    }
                    if (FastClickUtil.isFastClick(500)) {
                        return;
                    }
                    mOnPinchListener.onPinch();
                }
            }
        });
    }

    private void initPriceView() {
        mPriceView = new TextView(mContext);
        mPriceView.setSingleLine();
        mPriceView.setTextColor(Color.parseColor("#FF9933"));
        mPriceView.setTextSize(12);
        mPriceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPriceParams.gravity = Gravity.START | Gravity.BOTTOM;
        mPriceParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mPriceView.setLayoutParams(mPriceParams);
        // The 30dp side of the title and price padding matches the side the marker is aligned to;
        // rightTop and rightBottom swap it to the end.
        mPriceView.setPadding(NorvarexUIUtil.dip2px(mContext, 30), 0, 0, 0);
    }

    private void initTitleView() {
        mTitleView = new TextView(mContext);
        mTitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleView.setMaxLines(2);
        mTitleView.setMaxEms(10);
        // 2dp of extra spacing is added on top of a 1.2 line-height multiplier.
        mTitleView.setLineSpacing(NorvarexUIUtil.dip2px(mContext, 2), 1.2f);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(11);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 30), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 15), 0);
    }

    private void initBtnView() {
        mBtnView = new RadiisImageView(mContext);
        mBtnView.setClickable(true);
        // Only rightBottom changes this button's rightMargin, to 30dp. The other corner methods
        // leave whatever value it already has.
        int buttomSize = NorvarexUIUtil.dip2px(mContext, 20);
        mBtnView.setCircle(buttomSize / 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(buttomSize, buttomSize);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 15);
        layoutParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mBtnView.setLayoutParams(layoutParams);
    }

    /**
     * Takes the title from the first desc entry and the price from the last. For example, with 3
     * entries the title is index 0, the price is index 2, and index 1 is unused. A null ball, desc
     * or btn list throws; the exception is reported, and the views stay partly filled.
     */
    public void setUpData(MsgBean msgBean) {
        try {
            AdsOrBallBean adsOrBallBean = msgBean.getBall();
            int size = msgBean.getBall().getDesc().size();
            if (size > 0) {
                String title = adsOrBallBean.getDesc().get(0).getContent();
                // An empty title keeps the text already shown.
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                }
                // With exactly one entry, that entry is the title, so the price view is left
                // unchanged.
                if (size != 1) {
                    String price = adsOrBallBean.getDesc().get(size - 1).getContent();
                    mPriceView.setText(price);
                }
            }

            String url;
            final String mPath;
            List<BtnBean> btnBean = adsOrBallBean.getBtn();
            int tempSize = btnBean.size();
            // Default button image, used when there is no button entry or the first entry's pic is
            // empty.
            url = "http://sdkcdn.shop.example/images/android/live_cart.png";
            if (tempSize > 0) {
                BtnBean bean = btnBean.get(0);
                if (!TextUtils.isEmpty(bean.getPic())) {
                    url = bean.getPic();
                }
                // The path is captured per call. With no button entries, no listener is set, and
                // any earlier one stays.
                mPath = bean.getUrl();
                mBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A button tap restarts the 15-second countdown, so the card stays open 15
                        // s past the last tap. The path is forwarded only if it is non-empty and a
                        // listener is set.
                        startDownTimer(15 * 1000);
                        if (!TextUtils.isEmpty(mPath)) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onClick(mPath);
                            }
                        }
                    }
                });
            }
            NorvarexImageInfo bitmap = new NorvarexImageInfo.Builder().setUrl(url).build();
            mBtnView.showImg(bitmap);

        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Top-left layout: zoom animations whose end listeners update mZoom and mStartAnim and start
     * the timer after zoom-in, the marker gravity, and a 140x63dp card inset 15dp from the top and
     * start. Each call replaces both animations and the card params.
     */
    public void leftTop() {
        mZoomAnimation = AnimUtils.inLeftTopZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = true;
                mStartAnim = true;
                startDownTimer(15 * 1000);
            }
        });
        mZoomOutAnimation = AnimUtils.outLeftTopZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = false;
                mStartAnim = true;
            }
        });
        mSolidParams.gravity = Gravity.START | Gravity.TOP;
        viewBreath.setLayoutParams(mSolidParams);

        mContentParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 140), NorvarexUIUtil.dip2px(mContext, 63));
        mContentParams.gravity = Gravity.START | Gravity.TOP;
        mContentParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentParams.topMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentLayout.setLayoutParams(mContentParams);
        // Restores the start-side 30dp padding in case an earlier rightTop or rightBottom call
        // swapped it.
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 30), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 15), 0);
        mPriceView.setPadding(NorvarexUIUtil.dip2px(mContext, 30), 0, 0, 0);
    }

    /**
     * Same as leftTop, but anchored bottom-start, with a bottom margin in place of the top margin.
     */
    public void leftBottom() {
        mZoomAnimation = AnimUtils.inLeftBottomZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = true;
                mStartAnim = true;
                startDownTimer(15 * 1000);
            }
        });
        mZoomOutAnimation = AnimUtils.outLeftBottomZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = false;
                mStartAnim = true;
            }
        });

        mSolidParams.gravity = Gravity.START | Gravity.BOTTOM;
        viewBreath.setLayoutParams(mSolidParams);

        mContentParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 140), NorvarexUIUtil.dip2px(mContext, 63));
        mContentParams.gravity = Gravity.START | Gravity.BOTTOM;
        mContentParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentLayout.setLayoutParams(mContentParams);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 30), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 15), 0);
        mPriceView.setPadding(NorvarexUIUtil.dip2px(mContext, 30), 0, 0, 0);
    }

    /**
     * Mirror of leftTop on the end side. The title and price paddings swap so that the 30dp gap is
     * at the end.
     */
    public void rightTop() {
        mZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = true;
                mStartAnim = true;
                startDownTimer(15 * 1000);

            }
        });

        mZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = false;
                mStartAnim = true;
            }
        });

        mSolidParams.gravity = Gravity.END | Gravity.TOP;
        viewBreath.setLayoutParams(mSolidParams);

        mContentParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 140), NorvarexUIUtil.dip2px(mContext, 63));
        mContentParams.gravity = Gravity.END | Gravity.TOP;
        mContentParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentParams.topMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentLayout.setLayoutParams(mContentParams);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 15), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 30), 0);
        mPriceView.setPadding(NorvarexUIUtil.dip2px(mContext, 15), 0, 0, 0);
    }

    /**
     * Mirror of leftBottom on the end side. It also sets the button 30dp from the card's end, a
     * change the other corner methods never undo.
     */
    public void rightBottom() {
        mZoomAnimation = AnimUtils.inRightBottomZoomRightAnimation();
        mZoomAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = true;
                mStartAnim = true;
                startDownTimer(15 * 1000);
            }
        });
        mZoomOutAnimation = AnimUtils.outRightBottomZoomLeftAnimation();
        mZoomOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStartAnim = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mZoom = false;
                mStartAnim = true;
            }
        });

        mSolidParams.gravity = Gravity.END | Gravity.BOTTOM;
        viewBreath.setLayoutParams(mSolidParams);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBtnView.getLayoutParams();
        layoutParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 30);
        mBtnView.setLayoutParams(layoutParams);
        mContentParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 140), NorvarexUIUtil.dip2px(mContext, 63));
        mContentParams.gravity = Gravity.END | Gravity.BOTTOM;
        mContentParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 15);
        mContentLayout.setLayoutParams(mContentParams);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 15), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 30), 0);
        mPriceView.setPadding(NorvarexUIUtil.dip2px(mContext, 15), 0, 0, 0);

    }

    /**
     * x and y are fractions of the video size. Example, taking dip2px(140) as 140: video 1000x560
     * on a 1080x1920 screen with x=0.8, y=0.2 gives point (800,112). That is right of 540 and
     * above 960, so rightTop runs, pointX becomes 800-140+15=675, and the offsets 40 and 680 give
     * margins (715,792).
     */
    public void updateLocation(LocationHelper location, float x, float y, int position, boolean isLand) {
        //确定方位
        int screenWidth = location.getScreenWidth(position);
        int screenHeight = location.getScreenHeight(position);
        int videoWidth = location.getVideoWidth(position, isLand);
        int videoHeight = location.getVideoHeight(position, isLand);
        int pointX = (int) (videoWidth * x);
        int pointY = (int) (videoHeight * y);
        int cardWidth = NorvarexUIUtil.dip2px(mContext, 140);
        int cardHeight = NorvarexUIUtil.dip2px(mContext, 63);
        int volume = NorvarexUIUtil.dip2px(mContext, 15);

        int halfWidth = (int) (screenWidth / 2);
        int halfHeight = (int) (screenHeight / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // A point exactly on a half line goes to the left branches when pointX ≤ halfWidth. With
        // pointX right of centre and pointY exactly halfHeight, neither right branch matches, so
        // the else uses leftTop.
        if (pointX <= halfWidth && pointY <= halfHeight) {
            leftTop();
        } else if (pointX <= halfWidth && pointY >= halfHeight) {
            leftBottom();
            // Moves the top edge up by the card height plus the 15dp inset, so the card opens
            // upward from the point.
            pointY -= cardHeight;
            pointY -= volume;
        } else if (pointX > halfWidth && pointY < halfHeight) {
            rightTop();
            // Moves left by the card width minus the 15dp inset, so the card opens toward the
            // start from the point.
            pointX -= cardWidth;
            pointX += volume;
        } else if (pointX > halfWidth && pointY > halfHeight) {
            rightBottom();
            pointX -= cardWidth;
            pointX += volume;
            // Unlike the leftBottom branch, the 15dp is added back, so the net upward shift is
            // cardHeight minus 15dp.
            pointY -= cardHeight;
            pointY += volume;
        } else {
            leftTop();
        }
        // Offset of the centred video inside the screen on each axis. abs keeps it non-negative
        // whichever size is larger.
        int needX = Math.abs((screenWidth - videoWidth) / 2);
        int needY = Math.abs((screenHeight - videoHeight) / 2);
        params.leftMargin = pointX + needX;
        params.topMargin = pointY + needY;
        setLayoutParams(params);
        // Waits for a layout pass with the new params before showing. The listener removes itself
        // first, so it fires once per updateLocation call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                show(1000, new NorvarexAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This override also cancels any running countdown and card animation
                        // before the card zooms in again.
                        clearAnimation();
                        if (mContentLayout.getParent() == null) {
                            // Added only on the first show, at the end of the child list.
                            // bringChildToFront then puts the marker back above the card.
                            SuspensionShopStyle1.this.addView(mContentLayout, -1);
                            SuspensionShopStyle1.this.bringChildToFront(viewBreath);
                        }
                        mContentLayout.setVisibility(VISIBLE);
                        // Skipped when a zoom animation is already running.
                        if (mStartAnim && mZoomAnimation != null) {
                            mContentLayout.startAnimation(mZoomAnimation);
                        }
                    }
                });
            }
        });
    }

    /**
     * Called with 15000 after each zoom-in and each button tap. Its only handled event is
     * onFinish, which zooms the card out.
     */
    public void startDownTimer(long millisInFuture) {
        if (mTimeCountUtil != null) {
            // Cancelling the old countdown keeps just one pending zoom-out at a time.
            mTimeCountUtil.cancel();
        }
        mTimeCountUtil = new TimeCountUtil(millisInFuture, 1000);
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                mContentLayout.startAnimation(mZoomOutAnimation);
            }
        });
        mTimeCountUtil.start();
    }

    @Override
    public void clearAnimation() {
        try {
            // Errors here are reported, not thrown. updateLocation also calls this when the show
            // animation ends.
            super.clearAnimation();
            mContentLayout.clearAnimation();
            if (mTimeCountUtil != null) {
                mTimeCountUtil.cancel();
                mTimeCountUtil = null;
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
}
