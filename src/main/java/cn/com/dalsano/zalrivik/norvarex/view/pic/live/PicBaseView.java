/*
 * Base overlay that shows one message's picture at a computed spot over the video, with an
 * optional delayed close button, an optional ads label and a countdown. setData stores the message
 * and starts the image load. setLocation then sizes and clamps the frame and places the children
 * to the left or right. startAnimation shows the picture, schedules the close button and starts
 * the countdown. Subclasses replace startAnimation with their own entry effect and call
 * startDuration when it ends, and setHandleFinish(true) sends the countdown's end to timeFinish
 * instead of the listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * 信息墙基类
 */

public class PicBaseView extends FrameLayout implements Pic {

    /**
     * 实际的view的宽度和增加边距的宽度
     */
    protected int mImageWidth = 0;
    /**
     * Outer frame size set in setLocation: the image plus the close button's reserved space, and
     * in height also the ads strip.
     */
    private int mHeight, mWidth;
    protected int mImageHeight = 0;
    protected int videoHeight = 0;
    protected int videoWidth = 0;
    protected NorvarexImageView mImageView;
    protected NorvarexImageView mCloseImgView;
    /**
     * Clamped left and top margins of this frame within the video area, also read by subclasses.
     */
    protected int locationX = 0;
    protected int locationY = 0;
    protected OnTimeCountDownListener onTimeCountDownListener;
    protected Context mContext;
    private MsgBean mLiveHotDataMsg;
    private OnItemClickListener mItemClickListener;
    private MultipleClickListener multipleClickListener = null;

    private FrameLayout.LayoutParams mLayoutParams;
    private OnCloseListener mOnCloseListener;
    /**
     * Seconds before the close button appears. A value of -1 means setLocation creates no close
     * button.
     */
    private int mCloseTime;
    private HandlerMessageController mMessageController;
    private MangoAdsTextView mAdsText;
    /**
     * Comes from msg.isAdvertise(). When true, setLocation adds the ads label and 24dp of extra
     * height.
     */
    private boolean mIsMangoads;
    private int mCloseSize;
    /**
     * When true, the countdown's end calls timeFinish instead of onTimeCountDownListener.
     */
    private boolean handleFinish = false;
    private int mAdsTextWidth;

    public PicBaseView(Context context) {
        super(context);
        mContext = context;
        mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // setLocation later reads these params back and casts them to FrameLayout.LayoutParams.
        setLayoutParams(mLayoutParams);
        initImageView();
        initMessageController();
    }

    private void initMessageController() {
        mMessageController = new HandlerMessageController();
        // Any message from the controller only makes the close button visible. startDuration posts
        // it after the close delay.
        mMessageController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                mCloseImgView.setVisibility(VISIBLE);
            }
        });
    }

    private void initImageView() {
        mImageView = new NorvarexImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        addView(mImageView);
    }

    public void setOnTimeCountDownListener(OnTimeCountDownListener onTimeCountDownListener) {
        this.onTimeCountDownListener = onTimeCountDownListener;
    }

    private void initCloseImageView() {
        mCloseImgView = new NorvarexImageView(mContext);
        // Starts invisible and is shown by the delayed handler message.
        mCloseImgView.setVisibility(INVISIBLE);
        // 20dp button inside the 22dp that setLocation reserves for it.
        mCloseSize = NorvarexUIUtil.dip2px(mContext, 20);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mCloseSize, mCloseSize);

        StringBuilder builder = new StringBuilder();
        builder.append("http://cdn.example/images/")
                .append("android/")
                .append("norvarex_live_close.png");

        mCloseImgView.loadImage(builder.toString());
        addView(mCloseImgView, layoutParams);
        mCloseImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnCloseButtonClickListener must have been called before a tap reaches this
                // line.
                mOnCloseListener.onClose();
            }
        });
    }

    /**
     * The base version has no entry effect: it clears any running image animation and starts
     * display timing at once.
     */
    @Override
    public void startAnimation() {
        mImageView.clearAnimation();
        startDuration();
    }

    @Override
    public void setOnCloseButtonClickListener(OnCloseListener closeListener) {
        this.mOnCloseListener = closeListener;
    }

    @Override
    public void setData(MsgBean msg) {
        // A null message, or one without a ball, is ignored and the earlier message is kept.
        // setLocation and startDuration read mLiveHotDataMsg, so they need an accepted message
        // first.
        if (msg == null) {
            return;
        }
        if (msg.getBall() == null) {
            return;
        }
        this.mLiveHotDataMsg = msg;
        mCloseTime = msg.getCloseTime();
        mIsMangoads = msg.isAdvertise();
        loadImage(mLiveHotDataMsg);

    }

    private void addAdsView() {
        mAdsText = new MangoAdsTextView(mContext);
        mAdsTextWidth = NorvarexUIUtil.dip2px(mContext, 34);
        int width = NorvarexUIUtil.dip2px(mContext, 14);
        // Label is 34dp wide and 14dp tall, anchored to the frame's bottom.
        LayoutParams layoutParams = new LayoutParams(mAdsTextWidth, width
                , Gravity.BOTTOM);
        addView(mAdsText, layoutParams);
    }

    private void loadImage(MsgBean msg) {
        final String picCloud = msg.getBall().getPicCloud();
        NorvarexImageInfo.Builder imgBuilder = new NorvarexImageInfo.Builder();
        imgBuilder.setUrl(picCloud).setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_small_loading"));
        NorvarexImageInfo norvarexInfo = imgBuilder.build();

        // The download result carries the message id and the ball id.
        LiveImageDownloadResultImpl liveResult = new LiveImageDownloadResultImpl(mLiveHotDataMsg.getId(), mLiveHotDataMsg.getBall().getId());
        liveResult.needCat34();
        mImageView.loadImageWithGif(norvarexInfo, liveResult);

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener == null) {
                    return;
                }
                if (multipleClickListener == null) {
                    // Created on the first tap that has a listener, then reused, so every later
                    // tap goes through this one instance (built with 600). The URL is read from
                    // mLiveHotDataMsg at click time, so a later setData changes which URL is sent.
                    multipleClickListener = new MultipleClickListener(new Handler(), 600);
                    multipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                        @Override
                        public void doClick() {
                            // Reports the mobile URL of the current data.
                            mItemClickListener.onClick(mLiveHotDataMsg.getBall().getMobileUrl());
                        }
                    });
                }
                multipleClickListener.onClick(v);
            }
        });
    }

    protected void startDuration() {
        mImageView.setVisibility(VISIBLE);
        // Seconds become milliseconds, e.g. 3 posts the close-button message after 3000 ms. A
        // negative value schedules nothing. In that case the button has already been created by
        // setLocation, which must run first.
        int closeTime = mLiveHotDataMsg.getCloseTime();
        if (closeTime >= 0) {
            mMessageController.sendEmptyMsgDelayed(0, closeTime * 1000);
        }
        long duration = mLiveHotDataMsg.getDuration();
        // Duration is in seconds; startCountDownTimer converts it.
        startCountDownTimer(duration);
    }

    /**
     * 设置位置
     */
    @Override
    public void setLocation(int direction, boolean isVeticalFullScreen, final LocationHelper leftCornetLocation) {
        XyAndSizeHelper helper = new XyAndSizeHelper(leftCornetLocation);

        helper.setDirection(direction);
        helper.setXyAndSizeBean(mLiveHotDataMsg.getXyAndSizeBean());
        helper.setVerticalFullScreen(isVeticalFullScreen);
        helper.computeLocationInWindow(0, 0);

        locationX = helper.getX();
        locationY = helper.getY();
        videoWidth = helper.getVideoWidth();
        videoHeight = helper.getVideoHeight();
        mImageWidth = helper.getWidth();
        mImageHeight = helper.getHeight();
        // The close button reserves 22dp in both width and height.
        int closeSize = 0;
        if (mCloseTime != -1) {
            initCloseImageView();
            closeSize = NorvarexUIUtil.dip2px(mContext, 22);
        }
        int adsWidth = 0;
        // The ads label adds 24dp to the height only.
        if (mIsMangoads) {
            addAdsView();
            adsWidth = NorvarexUIUtil.dip2px(mContext, 24);
        }
        mWidth = mImageWidth + closeSize;
        // Example with 44px close space and 48px ads space: a 200x100 image gives a 244x192 frame.
        mHeight = mImageHeight + closeSize + adsWidth;
        LayoutParams layoutParams = new LayoutParams(mImageWidth, mImageHeight);
        mImageView.setLayoutParams(layoutParams);
        // Vertical clamp: if the top plus closeSize is still negative, the frame moves down by
        // closeSize only (-30 with 44 becomes 14). If the bottom reaches videoHeight, the frame is
        // pulled up to end there (600-192 gives 408).
        if ((locationY + closeSize) < 0) {
            locationY += closeSize;
        } else if (locationY + mHeight >= videoHeight) {
            locationY = videoHeight - mHeight;
        }
        // Horizontal clamp into 0..videoWidth-mWidth, e.g. x 900 with width 1000 and mWidth 244
        // becomes 756. If mWidth exceeds videoWidth, the result is negative.
        if (locationX < 0) {
            locationX = 0;
        } else if (locationX + mWidth >= videoWidth) {
            locationX = videoWidth - mWidth;
        }

        // A frame starting in the left half (x <= 500 for width 1000) gets loadInLeft, with the
        // close button top-right. Otherwise the layout is mirrored, so the button always sits on
        // the side facing the video centre.
        if (locationX <= videoWidth >> 1) {
            loadInLeft();
        } else {
            loadInRight();
        }

        // Reuses the frame's current params so the size and margins replace the WRAP_CONTENT
        // values from the constructor.
        mLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        mLayoutParams.width = mWidth;
        mLayoutParams.height = mHeight;
        mLayoutParams.leftMargin = locationX;
        mLayoutParams.topMargin = locationY;
        setLayoutParams(mLayoutParams);
    }

    private void loadInRight() {
        if (mCloseImgView != null) {
            LayoutParams closeParam = (LayoutParams) mCloseImgView.getLayoutParams();
            closeParam.gravity = Gravity.START | Gravity.TOP;
            mCloseImgView.setLayoutParams(closeParam);
        }
        LayoutParams imgParams = (LayoutParams) mImageView.getLayoutParams();
        imgParams.gravity = Gravity.END | Gravity.BOTTOM;
        mImageView.setLayoutParams(imgParams);
        if (mIsMangoads) {
            LayoutParams adsParams = (LayoutParams) mAdsText.getLayoutParams();
            adsParams.gravity = Gravity.END | Gravity.BOTTOM;
            // Centres the label under the picture: half the image width minus half the label
            // width, e.g. 100-34 gives 66.
            adsParams.rightMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(adsParams);

            // Lifts the picture by the same 24dp added to mHeight, so the label fits below it.
            imgParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 24);
        }
        mImageView.setLayoutParams(imgParams);
    }

    private void loadInLeft() {
        if (mCloseImgView != null) {
            LayoutParams closeParam = (LayoutParams) mCloseImgView.getLayoutParams();
            closeParam.gravity = Gravity.END | Gravity.TOP;
            mCloseImgView.setLayoutParams(closeParam);
        }
        LayoutParams imgParams = (LayoutParams) mImageView.getLayoutParams();
        imgParams.gravity = Gravity.START | Gravity.BOTTOM;
        if (mIsMangoads) {
            LayoutParams adsParams = (LayoutParams) mAdsText.getLayoutParams();
            // The label keeps the plain BOTTOM gravity from addAdsView, so this left margin
            // centres it under the start-aligned picture.
            adsParams.leftMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(adsParams);
            //因为广告图会占用本身的长宽24
            imgParams.bottomMargin = NorvarexUIUtil.dip2px(mContext, 24);
        }

        mImageView.setLayoutParams(imgParams);
    }

    @Override
    public void clearAnimation() {
        // Any exception while tearing down goes to the platform report instead of propagating.
        try {
            super.clearAnimation();
            mImageView.clearAnimation();
            mMessageController.removeAllMessge();
            // Dropping the listener as well means a finish callback that is still pending cannot
            // notify it.
            cancel();
            onTimeCountDownListener = null;
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    @Override
    public void cancel() {
        // Clearing the field lets cancel be called repeatedly and lets startCountDownTimer create
        // a new timer.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    private MyCountDownTimer countTimer;

    /**
     * 启动倒计时
     */
    private void startCountDownTimer(long time) {
        // Only one timer runs at a time. A duration of 0 or less starts none, so no finish
        // callback ever comes. Example: 5 gives 5000 ms with 1000 ms ticks that do nothing.
        cancel();
        if (time <= 0) {
            return;
        }
        countTimer = new MyCountDownTimer(time * 1000, 1000);
        countTimer.start();
    }

    /**
     * Runs at the countdown's end only when handleFinish is true. Overrides must notify
     * onTimeCountDownListener themselves.
     */
    public void timeFinish() {

    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Chooses between the subclass hook and a direct listener call; only one of them runs.
            if (handleFinish) {
                timeFinish();
            } else {
                if (onTimeCountDownListener != null) {
                    onTimeCountDownListener.onFinish();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Called from subclass constructors, before any countdown starts.
     */
    protected void setHandleFinish(boolean doStar) {
        this.handleFinish = doStar;
    }

    @Override
    public void setOnItemListener(OnItemClickListener item) {
        this.mItemClickListener = item;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Location is not recomputed here; only the picture's GIF is refreshed.
        mImageView.refreshGif();
    }
}
