/*
 * Shows a vertical stack of ChainView text chips built from the message's text list, revealing one
 * chip every 500 ms, and places the stack over the video. setUpData must run before
 * updateLocation, because addItemView accumulates the mWidth and mHeight that updateLocation uses
 * for sizing and clamping. A 15-second countdown plays a zoom-out that hides the stack and close
 * icon and shows mViewBreath. updateLocation, item taps (when a text listener is set) and each
 * completed zoom-in restart it. Tapping mViewBreath zooms the stack back in. mInLeft picks the
 * left or right animation pair.
 */
package cn.com.dalsano.zalrivik.norvarex.view.txt;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveTagBaseLayout;
import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.ViewBreath;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoreChainLayout extends NorvarexLiveTagBaseLayout {

    /**
     * Countdown length in milliseconds (15 s) before the stack collapses.
     */
    private static final int TIME_COUNT_DOWN = 15 * 1000;

    private Animation mInLeftZoomAnimation;
    private Animation mInLeftZoomOutAnimation;
    private Animation mInRightZoomAnimation;
    private Animation mInRightZoomOutAnimation;
    private LinearLayout mLinearLayout;
    private HandlerMessageController hanMsgController;
    private ViewBreath mViewBreath;
    private TimeCountUtil mTimeCountUtil;
    /**
     * mWidth holds the widest chip seen and mHeight the summed chip heights plus 3 dp gaps. Both
     * only grow, and updateLocation sizes the list from them.
     */
    private int mWidth;
    private int mHeight;
    private NorvarexImageView mCloseIcon;
    private int mCloseWidht;
    private OnCloseListener mCloseListener;
    private TxtClickListener txtClickListener;
    private int mCloseTime;
    /**
     * Set by updateLocation. The mViewBreath click and the countdown end read it to pick the left
     * or right zoom animation.
     */
    private boolean mInLeft;

    @Override
    protected void initLiveLayout(Context context) {
        super.initLiveLayout(context);
        initAnim();
        initLinearLayout();
        initHandlerController();
        initViewBreath();
        initCloseIcon();
        // mCloseIcon was already added inside initCloseIcon, so it comes before the list and
        // mViewBreath in child order.
        addView(mLinearLayout);
        addView(mViewBreath);
    }

    private void initCloseIcon() {
        mCloseIcon = new NorvarexImageView(mContext);
        mCloseWidht = NorvarexUIUtil.dip2px(mContext, 22);
        // A square 22 dp icon. updateLocation also adds mCloseWidht to the outer width.
        LinearLayout.LayoutParams paramsClose = new LinearLayout.LayoutParams(mCloseWidht, mCloseWidht);
        mCloseIcon.loadImage("http://sdkcdn.example/images/android/live_close.png");
        // Stays hidden until a zoom-in finishes. A tap reaches mCloseListener only if one was set.
        mCloseIcon.setVisibility(GONE);
        mCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
        addView(mCloseIcon, paramsClose);
    }

    private void initLinearLayout() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void initHandlerController() {
        hanMsgController = new HandlerMessageController();
        hanMsgController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // msg.obj carries the ChainView queued by addItemView. Each chip slides in
                    // from the left as it is appended. The 3 dp bottom margin matches the gap
                    // counted into mHeight. Exceptions are dropped silently, so a failed chip is
                    // simply missing.
                    ChainView chainView = (ChainView) msg.obj;
                    chainView.startLeftAnim();
                    mLinearLayout.addView(chainView);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = NorvarexUIUtil.dip2px(mContext, 3);
                    chainView.setLayoutParams(params);
                } catch (Exception e) {

                }

            }
        });
    }

    private void initViewBreath() {
        mViewBreath = new ViewBreath(mContext);
        mViewBreath.setVisibility(GONE);
        mViewBreath.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the zoom-in for the current side. ZoomAnimationListener then hides
                // mViewBreath and shows the list.
                if (mInLeft) {
                    mLinearLayout.startAnimation(mInLeftZoomAnimation);
                } else {
                    mLinearLayout.startAnimation(mInRightZoomAnimation);
                }
            }
        });

    }

    public void initAnim() {
        // Both zoom-in animations share one listener and both zoom-out animations share the other.
        // Each listener holds the layout only weakly and does nothing once it has been collected.
        ZoomAnimationListener listener = new ZoomAnimationListener(this);
        ZoomOutAnimationListener outListener = new ZoomOutAnimationListener(this);
        mInLeftZoomAnimation = AnimUtils.inLeftTopZoomRightAnimation();
        mInLeftZoomAnimation.setAnimationListener(listener);
        mInLeftZoomOutAnimation = AnimUtils.outLeftTopZoomLeftAnimation();
        mInLeftZoomOutAnimation.setAnimationListener(outListener);
        mInRightZoomAnimation = AnimUtils.inRightTopZoomRightAnimation();
        mInRightZoomAnimation.setAnimationListener(listener);
        mInRightZoomOutAnimation = AnimUtils.outRightTopZoomLeftAnimation();
        mInRightZoomOutAnimation.setAnimationListener(outListener);
    }

    @Override
    public void setUpData(MsgBean msgBean) {
        super.setUpData(msgBean);
        mCloseTime = msgBean.getCloseTime();
        // Any failure, such as a non-numeric style in addItemView, ends the loop at that item.
        // Chips already queued stay, and the rest are skipped silently.
        try {
            if (mLiveHotDataMsg != null) {
                List<TextBean> list = mLiveHotDataMsg.getBall().getTextList();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TextBean textList = list.get(i);
                    addItemView(textList, i);
                }
            }
        } catch (Exception e) {

        }

    }

    public void setOnCloseListener(OnCloseListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    public void setOnTxtClickListener(TxtClickListener txtClickListener) {
        this.txtClickListener = txtClickListener;
    }

    private void addItemView(final TextBean textList, int index) {
        // The style number is passed to LiveTheme.getTheme for the chip background. A non-numeric
        // value throws NumberFormatException up to setUpData.
        int style = Integer.valueOf(textList.getStyle());
        final String text = textList.getContent();
        final String url = textList.getUrl();
        final ChainView chainView = new ChainView(mContext);
        chainView.setBackgroundTextColor(LiveTheme.getTheme(style));
        chainView.setTitle(text);
        chainView.setClickable(true);
        chainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the list is collapsed. Otherwise the countdown restarts
                // only when a text listener is set, and the click monitor is reported on every
                // accepted tap.
                if (mLinearLayout.getVisibility() == View.GONE) {
                    return;
                }
                if (txtClickListener != null) {
                    startDownTimer(TIME_COUNT_DOWN);
                    txtClickListener.onClick(url, textList.getMobileLinkOption());
                }
                CommonMonitorUtil.clickMonitor(getContext(), textList.getMonitorUrl());
            }
        });
        // Example: three chips 35 dp high give mHeight = 35 + (35 + 3) + (35 + 3) dp, each term
        // converted to pixels separately, while mWidth keeps the widest chip.
        int width = chainView.getTextWidth();
        int hight = chainView.getTextHight();
        if (mWidth < width) {
            mWidth = width;
        }
        if (index == 0) {
            mHeight = mHeight + hight;
        } else {
            mHeight = mHeight + hight + NorvarexUIUtil.dip2px(mContext, 3);
        }
        // The index serves as both message code and delay factor. Chip i is shown after i*500 ms
        // (0, 500 and 1000 for three chips), and clearHandlerMsgs cancels by the same codes.
        hanMsgController.sendMsgDelayed(chainView, index, index * 500);
    }

    public void updateLocation(LocationHelper locationHelper, float xRatio, float yRatio, int direction, boolean isVerticalFullScreen) {
        XyAndSizeHelper relationAndSizeHelper = new XyAndSizeHelper(locationHelper);
        relationAndSizeHelper.setDirection(direction);
        relationAndSizeHelper.setXyAndSizeBean(mLiveHotDataMsg.getXyAndSizeBean());
        relationAndSizeHelper.setVerticalFullScreen(isVerticalFullScreen);
        // valueOffset is the width XyAndSizeHelper computes for this message's size bean and
        // direction. The target coordinates are the ratios scaled to the video size and truncated
        // to int.
        relationAndSizeHelper.computeLocationInWindow(0, 0);
        int valueOffset = relationAndSizeHelper.getWidth();
        int videoWidth = locationHelper.getVideoWidth(direction, isVerticalFullScreen);
        int videoHeight = locationHelper.getVideoHeight(direction, isVerticalFullScreen);
        int targetLeft = (int) (videoWidth * xRatio);
        int targetTop = (int) (videoHeight * yRatio);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
        mLinearLayout.setLayoutParams(params);
        // Compares the anchor plus half of valueOffset with the video centre. Example: video width
        // 1000, valueOffset 100 and xRatio 0.6 give 50 + 600 - 500 = 150, so the stack is
        // end-aligned. xRatio 0.4 gives -50 and the left layout.
        int left = (valueOffset >> 1) + targetLeft - (videoWidth >> 1);
        if (left > 0) {
            mInLeft = false;
            loadInRight();
        } else {
            mInLeft = true;
            loadInLeft();
        }
        final int textViewWidth = NorvarexUIUtil.getViewWidth(mViewBreath);
        // The outer width is kept apart from mWidth, which stays the list width across calls.
        int outerWidth;
        if (direction == 1 && valueOffset > mWidth) {
            outerWidth = valueOffset + 100;
        } else {
            outerWidth = mWidth + mCloseWidht;
        }
        // At most one horizontal and one vertical clamp apply per call.
        if (targetLeft + outerWidth >= videoWidth) {
            targetLeft = videoWidth - outerWidth;
        } else if (targetLeft < 0) {
            targetLeft = 0;
        }
        if (targetTop < 0) {
            targetTop = 0;
        } else if (targetTop + mHeight > videoHeight) {
            targetTop = videoHeight - mHeight;
        }
        // The height is the larger of mHeight and the mViewBreath width measured above. The
        // margins then place the whole layout at the clamped position.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(outerWidth, mHeight >= textViewWidth ? mHeight : textViewWidth);
        params1.topMargin = targetTop;
        params1.leftMargin = targetLeft;
        setLayoutParams(params1);
        startDownTimer(TIME_COUNT_DOWN);
    }

    private void loadInLeft() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCloseIcon.getLayoutParams();
        // Puts the close icon at the start, offset by mWidth, so it sits just right of the list.
        params.gravity = Gravity.START;
        params.leftMargin = mWidth;
        mCloseIcon.setLayoutParams(params);
    }

    private void loadInRight() {
        // The close icon sits mWidth from the end, just left of the list, and both the list and
        // mViewBreath are end-aligned. These casts need the children to carry
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCloseIcon.getLayoutParams();
        params.gravity = Gravity.END;
        params.rightMargin = mWidth;
        mCloseIcon.setLayoutParams(params);

        FrameLayout.LayoutParams paramsViewB = (FrameLayout.LayoutParams) mViewBreath.getLayoutParams();
        paramsViewB.gravity = Gravity.END;
        mViewBreath.setLayoutParams(paramsViewB);

        FrameLayout.LayoutParams paramsLinear = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        paramsLinear.gravity = Gravity.END;
        mLinearLayout.setLayoutParams(paramsLinear);
    }

    public void startDownTimer(long time) {
        // Cancelling first keeps a single countdown alive, so repeated calls restart the time
        // rather than stacking timers. onFinish zooms out toward the side in mInLeft.
        cancelTimer();
        mTimeCountUtil = new TimeCountUtil(time, 1000);
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                if (mInLeft) {
                    mLinearLayout.startAnimation(mInLeftZoomOutAnimation);

                } else {
                    mLinearLayout.startAnimation(mInRightZoomOutAnimation);

                }
            }

        });
        mTimeCountUtil.start();
    }

    private void cancelTimer() {
        // Nulling the field makes a second cancel a no-op.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
            mTimeCountUtil = null;
        }
    }


    @Override
    public void clearAnimation() {
        // Animations on the chips, mViewBreath and the list stop first. Then the countdown and
        // pending reveal messages are cancelled, so nothing restarts them. Exceptions are
        // swallowed.
        try {
            super.clearAnimation();
            clearLinearLayoutChildViewAinmation();
            mViewBreath.clearAnimation();
            mLinearLayout.clearAnimation();
            this.cancelTimer();
            clearHandlerMsgs();
        } catch (Exception e) {

        }
    }

    private void clearHandlerMsgs() {
        // Cancels codes 0 through size - 1, matching the indices used by addItemView. A null
        // message or ball throws here, and the catch in clearAnimation absorbs it.
        int size = mLiveHotDataMsg.getBall().getTextList().size();
        for (int i = 0; i < size; i++) {
            hanMsgController.cancelMsg(i);
        }
    }

    private void clearLinearLayoutChildViewAinmation() {
        int childCount = mLinearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLinearLayout.getChildAt(i);
            childAt.clearAnimation();
        }
    }

    public MoreChainLayout(Context context) {
        super(context);
    }


    /**
     * Receives the tapped chip's URL and its mobile link option.
     */
    public interface TxtClickListener {
        void onClick(String urlString, int option);
    }

    /**
     * At zoom-in start, mViewBreath hides and mOnPinchListener is notified. At the end, the
     * countdown restarts, the list and close icon show, and every text item's exposure monitor is
     * reported, once per completed zoom-in.
     */
    static class ZoomAnimationListener extends NorvarexAnimationListener {
        private WeakReference<MoreChainLayout> mReference;

        public ZoomAnimationListener(MoreChainLayout targe) {
            mReference = new WeakReference<>(targe);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            MoreChainLayout target = mReference.get();
            if (target == null) {
                return;
            }
            target.mViewBreath.setVisibility(GONE);
            if (target.mOnPinchListener != null) {
                target.mOnPinchListener.onPinch();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            MoreChainLayout target = mReference.get();
            if (target == null) {
                return;
            }
            target.startDownTimer(TIME_COUNT_DOWN);
            target.mLinearLayout.setVisibility(VISIBLE);
            target.mCloseIcon.setVisibility(VISIBLE);
            if (target.mLiveHotDataMsg != null && target.mLiveHotDataMsg.getBall() != null) {
                List<TextBean> arr = target.mLiveHotDataMsg.getBall().getTextList();
                for (TextBean textBean : arr) {
                    CommonMonitorUtil.exposureMonitor(target.mContext, textBean.getMonitorUrl());
                }
            }

        }
    }

    /**
     * At zoom-out end the layout returns to the collapsed state, the inverse of what
     * ZoomAnimationListener shows at its end.
     */
    static class ZoomOutAnimationListener extends NorvarexAnimationListener {
        private WeakReference<MoreChainLayout> mReference;

        public ZoomOutAnimationListener(MoreChainLayout targe) {
            mReference = new WeakReference<>(targe);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            MoreChainLayout target = mReference.get();
            if (target == null) {
                return;
            }
            target.mViewBreath.setVisibility(VISIBLE);
            target.mLinearLayout.setVisibility(GONE);
            target.mCloseIcon.setVisibility(GONE);
        }
    }

}
