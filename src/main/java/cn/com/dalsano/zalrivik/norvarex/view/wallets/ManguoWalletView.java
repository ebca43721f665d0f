/*
 * Builds a floating wallet badge over a video area as one FrameLayout holding an image, a rounded
 * caption panel beside it, a round countdown label, and optionally an ad tag and a close button.
 * setData must run before setLocation, because setLocation reads the message's position bean,
 * advertise flag and close time that setData stores. setLocation then sizes the image and picks
 * the left or right layout by which half of the video the x position falls in. It then clamps the
 * badge inside the video and starts the countdown. clearAnimation stops the caption animation, a
 * pending delayed timer start and a running timer.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexStringUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class ManguoWalletView extends FrameLayout {

    private NorvarexImageView mImageView;
    private FrameLayout mTitleLayout;
    private TextView mTitleView;
    private FrameLayout.LayoutParams mRootParams;
    private int mScreenWidth;
    private TimeCountUtil mTimeCountUtil;
    private TextView mTimeView;
    /**
     * Countdown length in seconds, taken from the message; startCountDown treats 0 as no timer.
     */
    private long mDuration;
    private int mImageWidth;
    private int mImageHeight;
    private OnTimeCountDownListener timeFinishListener;
    /**
     * Caption panel height, 60% of the image height, set by loadLeft or loadRight and reused for
     * close button and timer margins.
     */
    private int mWalletDescHeight;
    /**
     * Caption panel width, 1.7 times the smaller image side; setLocation adds it into the badge
     * width.
     */
    private int mWalletTitleWidht;
    private ManguoWalletClickListener walletClickListener;
    private MsgBean liveHotDataMsg;
    private boolean mAdvertise;
    /**
     * Seconds before the close button appears; -1 means no close button is added.
     */
    private int mCloseTime;
    private NorvarexImageView mCloseImage;
    private int mCloseSize;
    private OnCloseListener mOnCloseListener;
    /**
     * Longest countdown shown, in seconds; longer durations wait first and then count down from
     * this value.
     */
    private final int DURAITON = 60;
    private int mAdsTextWidth;
    /**
     * Space reserved under the image for the ad tag: 24dp when advertising, otherwise 0.
     */
    private int mAdsTextWidthOffset;

    /**
     * Extra width for the close button, 15dp when it exists, otherwise 0.
     */
    private int mCloseSizeOffset;
    private int mTitleHightP;
    private int mRedTitleTextWidth;
    private Context context;
    private Handler mDelayHandler;
    private Runnable mDelayedStart;

    /**
     * Builds all fixed children at once; initView also sets the FrameLayout params that
     * setLocation later casts and edits.
     */
    public ManguoWalletView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public void setWalletClickListener(ManguoWalletClickListener walletClickListener) {
        this.walletClickListener = walletClickListener;
    }

    /**
     * Stores the message and its timings; call before setLocation. An empty countdown text keeps
     * the default two-line caption, otherwise the text passes through spliteWalletTitle first.
     */
    public void setData(MsgBean msgBean) {
        liveHotDataMsg = msgBean;
        mDuration = msgBean.getDuration();
        mCloseTime = msgBean.getCloseTime();
        setIcon();
        String title = msgBean.getBall().getCountDownText();
        if (!TextUtils.isEmpty(title)) {
            String text = NorvarexStringUtil.spliteWalletTitle(title);
            setTitle(text);
        }
        mAdvertise = msgBean.isAdvertise();
    }

    /**
     * The ad tag is 34x14dp, centred at the bottom, inside the 24dp strip setLocation reserves
     * under the image.
     */
    private void addMangoTextView() {
        MangoAdsTextView mangoAdsTextView = new MangoAdsTextView(context);
        mAdsTextWidth = NorvarexUIUtil.dip2px(context, 34);
        addView(mangoAdsTextView, new LayoutParams(mAdsTextWidth
                , NorvarexUIUtil.dip2px(context, 14), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    /**
     * Children are added caption layout, timer, then image, so the image is drawn over the caption
     * it overlaps.
     */
    public void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initTitle();
        initWalletImage();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the message's ball, so a click before setData has run would find no
                // message.
                CommonMonitorUtil.clickMonitor(context, liveHotDataMsg.getBall().getMonitors());
                if (walletClickListener != null) {
                    walletClickListener.onClick(v);
                }
            }
        });
    }

    private void initTitle() {
        mTitleLayout = new FrameLayout(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTitleLayout.setLayoutParams(titleParams);
        mTitleView = new TextView(context);
        // Default caption used until setTitle gets non-empty text; two lines with end ellipsis.
        mTitleView.setText("红包出现\n点击速抢");
        mTitleView.setLines(2);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(12);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleLayout.addView(mTitleView);
        mTimeView = new TextView(context);
        // Hidden until startDownTimer; the oval background looks round because both layouts give
        // it equal width and height.
        mTimeView.setVisibility(GONE);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable
                = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#d84e43"));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        mTimeView.setBackgroundDrawable(gradientDrawable);
        addView(mTitleLayout);
        addView(mTimeView);
    }

    private void initWalletImage() {
        mImageView = new NorvarexImageView(context);
        // FIT_XY stretches the picture to the exact size setLocation assigns.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        mImageView.bringToFront();
        addView(mImageView);
    }

    /**
     * Returns silently with no message or ball, and an empty URL leaves the image empty. Otherwise
     * it loads with a placeholder and GIF support, reporting the result with the message and ball
     * ids.
     */
    public void setIcon() {
        if (liveHotDataMsg == null)
            return;
        if (liveHotDataMsg.getBall() == null)
            return;

        String iconUrl = liveHotDataMsg.getBall().getPic();
        if (!TextUtils.isEmpty(iconUrl)) {
            NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(context, "norvarex_live_small_loading"))
                    .setUrl(iconUrl)
                    .build();

            mImageView.loadImageWithGif(
                    imageInfo,
                    new LiveImageDownloadResultImpl(liveHotDataMsg.getId(), liveHotDataMsg.getBall().getId()));
        }
    }

    /**
     * Empty text keeps the current caption, but the width returned by getTitleTextWidth is still
     * re-measured.
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTitleView.setText(text);
        }
        mRedTitleTextWidth = NorvarexUIUtil.getViewWidth(mTitleView);
    }

    /**
     * Position and size come from the message's XyAndSizeBean relative to the video area.
     * Everything else in the layout derives from the resulting image size.
     */
    public void setLocation(LocationHelper mLocationInWindow) {
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(mLocationInWindow);
        xyAndSizeHelper.setDirection(1);
        xyAndSizeHelper.setXyAndSizeBean(liveHotDataMsg.getXyAndSizeBean());
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        mScreenWidth = NorvarexUIUtil.getScreenWidth(context);
        int screenHeight = NorvarexUIUtil.getScreenHeight(context);
        boolean isPortrait = NorvarexUIUtil.isScreenOriatationPortrait(context);
        // In landscape the screen height value is used, so resetTextSize compares against it
        // instead.
        if (!isPortrait) {
            mScreenWidth = screenHeight;
        }
        int parentWidth = xyAndSizeHelper.getVideoWidth();
        int parentHeight = xyAndSizeHelper.getVideoHeight();
        int xInParent = xyAndSizeHelper.getX();
        int yInParent = xyAndSizeHelper.getY();
        mImageWidth = xyAndSizeHelper.getWidth();
        mImageHeight = xyAndSizeHelper.getHeight();
        if (mAdvertise) {
            addMangoTextView();
            mAdsTextWidthOffset = NorvarexUIUtil.dip2px(context, 24);
        }
        // The close button is added invisible and shown after the delay; for example a close time
        // of 3 posts after 3000 ms.
        if (mCloseTime != -1) {
            addCloseButtonView();
            mCloseSizeOffset = NorvarexUIUtil.dip2px(context, 15);
            mCloseImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCloseImage.setVisibility(View.VISIBLE);
                }
            }, mCloseTime * 1000);
        }
        // Badge height is the image height plus the ad strip, e.g. 100 + 24 = 124 with an ad tag.
        int top = mImageHeight + mAdsTextWidthOffset;
        LayoutParams imageParams = new LayoutParams(mImageWidth, mImageHeight);
        mImageView.setLayoutParams(imageParams);
        // Past the video's midpoint the image is anchored right with the caption to its left. For
        // example, width 720 and x 400 exceeds 360, so loadRight runs. This must come before the
        // width sum, which uses the caption width these methods set.
        if (xInParent > (parentWidth >> 1)) {
            loadRight();
        } else {
            loadLeft();
        }
        // Example: image 100x100 gives caption width 170; with a close button, 100 + 170 + 15 =
        // 285.
        int width = mImageWidth + mWalletTitleWidht + mCloseSizeOffset;
        int x, y;
        // Keeps the badge vertically inside the video. For example, y 500 with height 100 in a
        // 560-high video gives 600 >= 560, so y becomes 460.
        if (yInParent <= 0) {
            y = 0;
        } else if (yInParent + top >= parentHeight) {
            y = parentHeight - top;
        } else {
            y = yInParent;
        }
        // Same clamp horizontally: x 500 with width 285 in a 720-wide video gives 785 >= 720, so x
        // becomes 435.
        if (xInParent <= 0) {
            x = 0;
        } else if (xInParent + width >= parentWidth) {
            x = parentWidth - width;
        } else {
            x = xInParent;
        }

        // Assumes the params are still FrameLayout.LayoutParams, as set in initView.
        mRootParams = (FrameLayout.LayoutParams) getLayoutParams();
        mRootParams.width = width;
        mRootParams.height = top;
        mRootParams.leftMargin = x;
        mRootParams.topMargin = y;

        this.setLayoutParams(mRootParams);
        // The countdown starts only after layout, so the timer already has its size and text size.
        startCountDown();
    }

    /**
     * A 20dp square button that stays invisible until the delayed post in setLocation. A click
     * forwards to the close listener if one is set.
     */
    private void addCloseButtonView() {
        mCloseImage = new NorvarexImageView(context);
        mCloseImage.setVisibility(View.INVISIBLE);
        mCloseSize = NorvarexUIUtil.dip2px(context, 20);
        LayoutParams params = new LayoutParams(mCloseSize, mCloseSize);
        mCloseImage.loadImage("http://cdn.example/images/android/norvarex_live_close.png");
        addView(mCloseImage, params);
        mCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    public void loadLeft() {
        // Uses the smaller image side as the scale unit; the timer diameter is 40% of it, e.g.
        // 100x80 gives 80 and 32.
        int size = mImageWidth > mImageHeight ? mImageHeight : mImageWidth;
        int size2 = (int) (0.4f * size);
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        imageLayoutParams.bottomMargin = mAdsTextWidthOffset;
        mImageView.setLayoutParams(imageLayoutParams);
        // Must run before the margins below, since it sets mWalletDescHeight.
        resetTitleLocation(size);
        if (mCloseImage != null) {
            FrameLayout.LayoutParams cancelParams = (FrameLayout.LayoutParams) mCloseImage.getLayoutParams();
            // Places the close button at the top end, e.g. caption height 60 gives a 12px top and
            // 6px right margin.
            cancelParams.topMargin = (int) (mWalletDescHeight * 0.2f);
            cancelParams.rightMargin = (int) (mWalletDescHeight * 0.1f);
            cancelParams.gravity = Gravity.END;
            mCloseImage.setLayoutParams(cancelParams);
        }

        FrameLayout.LayoutParams timerParams = (FrameLayout.LayoutParams) mTimeView.getLayoutParams();
        timerParams.width = size2;
        timerParams.height = size2;
        timerParams.gravity = Gravity.END;
        timerParams.topMargin = (int) (mWalletDescHeight * 0.4f);
        timerParams.rightMargin = (int) (mWalletDescHeight * 0.2f);
        mTimeView.setLayoutParams(timerParams);
        mTitleView.startAnimation(AnimUtils.inFromLeftAnimation());
    }

    /**
     * The caption sits to the right of the image, starting at 80% of the image width so it tucks
     * under it. Example image 100x100: height 60, width 170, left margin 80, bottom margin 12 plus
     * the ad strip.
     */
    private void resetTitleLocation(int size) {
        FrameLayout.LayoutParams titleViewParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        mWalletDescHeight = (int) (mImageHeight * 0.6f);
        mWalletTitleWidht = (int) (size * 1.7f);
        titleViewParams.width = mWalletTitleWidht;
        titleViewParams.height = mWalletDescHeight;
        titleViewParams.gravity = Gravity.BOTTOM;
        titleViewParams.leftMargin = (int) (mImageWidth * 0.8f);
        titleViewParams.bottomMargin = (size / 8) + mAdsTextWidthOffset;
        resetTextSize(size);
        GradientDrawable gradientDrawable
                = new GradientDrawable();
        int intRadio = NorvarexUIUtil.dip2px(context, 35);
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, rounding the
        // right side away from the image.
        gradientDrawable.setCornerRadii(new float[]{0f
                , 0f, intRadio, intRadio, intRadio, intRadio, intRadio, 0f});
        gradientDrawable.setColor(Color.parseColor("#C8000000"));
        mTitleView.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Mirror of loadLeft, with the caption set inline. The caption is end-aligned and
     * right-margined by 80% of the image width, and the rounded corners are on its left.
     */
    public void loadRight() {
        int size = mImageWidth > mImageHeight ? mImageHeight : mImageWidth;
        int size2 = (int) (size * 0.4f);
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        imageLayoutParams.bottomMargin = mAdsTextWidthOffset;
        mImageView.setLayoutParams(imageLayoutParams);
        FrameLayout.LayoutParams titleViewParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        mWalletDescHeight = (int) (mImageHeight * 0.6f);
        mWalletTitleWidht = (int) (size * 1.7f);
        titleViewParams.width = mWalletTitleWidht;
        titleViewParams.height = mWalletDescHeight;
        titleViewParams.gravity = Gravity.END | Gravity.BOTTOM;
        titleViewParams.rightMargin = (int) (mImageWidth * 0.8f);
        titleViewParams.bottomMargin = (size / 8) + mAdsTextWidthOffset;
        resetTextSize(size);
        GradientDrawable gradientDrawable
                = new GradientDrawable();
        int intRadio = NorvarexUIUtil.dip2px(context, 35);
        gradientDrawable.setCornerRadii(new float[]{intRadio, intRadio, 0f, 0f, 0f, 0f, intRadio, intRadio});
        gradientDrawable.setColor(Color.parseColor("#C8000000"));
        mTitleView.setBackgroundDrawable(gradientDrawable);
        // Only the top margin changes, so the close button keeps FrameLayout's default top-start
        // position.
        if (mCloseImage != null) {
            FrameLayout.LayoutParams cancelParams = (FrameLayout.LayoutParams) mCloseImage.getLayoutParams();
            cancelParams.topMargin = (int) (mWalletDescHeight * 0.3f);
            mCloseImage.setLayoutParams(cancelParams);
        }
        FrameLayout.LayoutParams timerParams = (FrameLayout.LayoutParams) mTimeView.getLayoutParams();
        timerParams.width = size2;
        timerParams.height = size2;
        timerParams.gravity = Gravity.START;
        timerParams.topMargin = (int) (mWalletDescHeight * 0.4f);
        timerParams.leftMargin = (int) (mWalletDescHeight * 0.2f);
        mTimeView.setLayoutParams(timerParams);
        mTitleView.startAnimation(AnimUtils.inFromLeftAnimation());
    }

    /**
     * Text size scales with the image side in screen-width tiers: up to 480 uses 18%, 1440 and up
     * 7%, 720 to 1079 uses 14% for the caption and 10% for the timer. All other widths use 9%, so
     * size 100 on width 1080 gives 9sp.
     */
    private void resetTextSize(int size) {
        if (mScreenWidth <= 480) {
            mTitleView.setTextSize((int) (size * 0.18f));
            mTimeView.setTextSize(size * 0.18f);
        } else if (mScreenWidth >= 1440) {
            mTitleView.setTextSize((int) (size * 0.07f));
            mTimeView.setTextSize(size * 0.07f);
        } else if (mScreenWidth >= 720 && mScreenWidth < 1080) {
            mTitleView.setTextSize((int) (size * 0.14f));
            mTimeView.setTextSize(size * 0.1f);
        } else {
            mTitleView.setTextSize((int) (size * 0.09f));
            mTimeView.setTextSize(size * 0.09f);
        }
    }

    /**
     * Ticks once a second for the given seconds, converted to milliseconds.
     */
    public void startDownTimer(final long seconds) {
        mTimeView.setVisibility(View.VISIBLE);
        mTimeCountUtil = new TimeCountUtil(seconds * 1000, 1000);
        mTimeCountUtil.start();
    }

    /**
     * Equals the caption height plus 10dp, e.g. an image height of 100 gives 60 plus 10dp in
     * pixels.
     */
    public int getOffset() {
        return (int) (mImageHeight * 0.6) + NorvarexUIUtil.dip2px(context, 10);
    }

    /**
     * A duration of 0 hides the timer, and up to 60 starts at once. Longer durations wait the
     * excess and then count the last 60, so 90 waits 30 s.
     */
    public void startCountDown() {
        if (mDuration == 0) {
            mTimeView.setVisibility(View.INVISIBLE);
        } else if (mDuration <= DURAITON) {
            startDownTimer(mDuration);
        } else {
            mDelayHandler = new Handler();
            mDelayedStart = new Runnable() {
                @Override
                public void run() {
                    startDownTimer(DURAITON);
                }
            };
            mDelayHandler.postDelayed(mDelayedStart, (mDuration - DURAITON) * 1000);

        }
    }

    /**
     * Also drops a pending delayed start and cancels a running timer, so neither touches the views
     * after this call.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mTitleView.clearAnimation();
        if (mDelayHandler != null) {
            mDelayHandler.removeCallbacks(mDelayedStart);
        }
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }

    public int getTitleTextWidth() {
        return mRedTitleTextWidth;
    }

    /**
     * Inner class so its callbacks can update mTimeView and notify timeFinishListener.
     */
    class TimeCountUtil extends CountDownTimer {

        public TimeCountUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, so 59,400 ms shows 59 and 999 ms shows 0.
            String value = String.valueOf((((int) millisUntilFinished) / 1000));
            mTimeView.setText(value);
        }

        @Override
        public void onFinish() {
            if (timeFinishListener != null) {
                timeFinishListener.onFinish();
            }
        }
    }

    /**
     * Receives clicks on the whole badge after click monitors have been reported.
     */
    public interface ManguoWalletClickListener {
        public void onClick(View view);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public void setOnTimeFinishListener(OnTimeCountDownListener timeFinishListener) {
        this.timeFinishListener = timeFinishListener;
    }
}
