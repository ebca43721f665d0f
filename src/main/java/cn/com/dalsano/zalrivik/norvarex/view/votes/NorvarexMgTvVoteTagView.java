/*
 * Builds a vote tag overlay pinned to the right edge: a 180x60 dp image, plus an optional close
 * button and ad label, placed vertically inside the video area and slid in from the right. The
 * constructor sets wrap-content top-end params, adds the image and creates the handler controller.
 * setLocation then reads the message bean, adds the optional children, loads the icon, computes
 * the top margin through XyAndSizeHelper and starts the entrance animation. Two delayed messages
 * on mController drive later steps: one reveals the close button after the close time, the other
 * plays a short horizontal nudge on the image once the slide-in ends.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class NorvarexMgTvVoteTagView extends FrameLayout {
    private Context mContext;
    private NorvarexImageView mImageView;
    private NorvarexImageView mCloseImage;
    private int mImageWidth;
    private int mImageHeight;
    private View.OnClickListener clickListener;
    private int mCloseTime;//关闭时间
    private MsgBean liveHotDataMsg;
    /**
     * Vertical space reserved below the image for the ad label; stays 0 unless the message is an
     * ad, then 24 dp, added to the layout height and used as the image's bottom margin.
     */
    private int mMangoTextOffSet;
    private HandlerMessageController mController;
    /**
     * Message codes posted to mController; the handler's switch tells them apart and ignores any
     * other value.
     */
    private final static int sIMAGE_START_ANIM = 1003;
    private final static int sCLOSE_BUTTON_SHOW = 1004; //显示关闭按钮


    public NorvarexMgTvVoteTagView(Context context) {
        super(context);
        mContext = context;
        setParams();
        initView(context);
        initMessageController();
    }

    private void initMessageController() {
        mController = new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case sIMAGE_START_ANIM:
                        // translateAnimation3 is created in startAnim before this message is
                        // posted, so it exists by the time this runs.
                        mImageView.startAnimation(translateAnimation3);
                        break;
                    case sCLOSE_BUTTON_SHOW:
                        mCloseImage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Runs in the constructor before any child is added; setLocation later replaces these params
     * with an exact size and top margin.
     */
    public void setParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(layoutParams);
    }

    /**
     * The same listener serves both the image and, until setOnCloseListener replaces it, the close
     * button.
     */
    public void setImgClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    //添加用户在屏幕指定位置的布局控件

    public void initView(final Context context) {
        mImageWidth = NorvarexUIUtil.dip2px(mContext, 180);
        mImageHeight = NorvarexUIUtil.dip2px(mContext, 60);
        mImageView = new NorvarexImageView(context);
        // The image is anchored bottom-end so that the close button (default top-start) and the ad
        // label fit around it.
        LayoutParams layoutParams = new LayoutParams(mImageWidth, mImageHeight, Gravity.BOTTOM | Gravity.END);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                    // Click monitors fire only when a listener is set, and read them from the bean
                    // stored by setLocation.
                    CommonMonitorUtil.clickMonitor(context, liveHotDataMsg.getBall().getMonitors());
                }
            }
        });
        addView(mImageView, layoutParams);
    }

    //精简后的controller传递过来的数据

    /**
     * @param currentMsg 当前数据
     * @param helper     助手类
     */
    public void setLocation(MsgBean currentMsg, LocationHelper helper) {
        // Stored first because setIcon reads the title picture URL and ids from this bean.
        liveHotDataMsg = currentMsg;
        mCloseTime = currentMsg.getCloseTime();
        //得到关闭时间 mCloseTime  -1代表不显示关闭 单位：秒
        int videoHeight = 0;
        int closeHeight = 0;
        if (mCloseTime != -1) {
            addCloseButton();//添加关闭按钮
            closeHeight = NorvarexUIUtil.dip2px(mContext, 20);
            // Close time is in seconds and the delay in milliseconds, so a close time of 5 posts
            // the reveal after 5000 ms.
            mController.sendEmptyMsgDelayed(sCLOSE_BUTTON_SHOW, mCloseTime * 1000);

        }
        if (currentMsg.isAdvertise()) {//如果是广告
            // Must be set before addAdaTextView, whose resetImageParams copies this value into the
            // image's bottom margin.
            mMangoTextOffSet = NorvarexUIUtil.dip2px(mContext, 24);//广告偏移量
            addAdaTextView();//添加广告文字
        }
        setIcon();
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(helper);
        xyAndSizeHelper.setDirection(Configuration.ORIENTATION_PORTRAIT);
        xyAndSizeHelper.setData(currentMsg);
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        // 得到当前控件位置
        videoHeight = xyAndSizeHelper.getVideoHeight();
        int y;
        y = xyAndSizeHelper.getY();

        int layoutWidth = mImageWidth + closeHeight;
        // Example with close button and ad label: width 180+20 = 200 dp, height 60+20+24 = 104 dp.
        int layoutHeight = mImageHeight + closeHeight + mMangoTextOffSet;
        //图片的实际宽度和高度   考虑到关闭按钮带来的影响
        if (y + closeHeight > 0) {
            if (y + layoutHeight >= videoHeight) {
                y = videoHeight - layoutHeight;
            }
        } else {
            y = 0;
        }

        LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
        // Only the top margin comes from the helper; the helper's x is not used, and END gravity
        // keeps the tag at the right edge.
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = y;
        setLayoutParams(layoutParams);

        startAnim();
    }

    private void resetImageParams() { //重新设置params
        LayoutParams imgParams = (LayoutParams) mImageView.getLayoutParams();
        // Lifts the image by the ad offset so the label sits in the freed space below it.
        imgParams.bottomMargin = mMangoTextOffSet;
        mImageView.setLayoutParams(imgParams);
    }

    private void addCloseButton() {
        // Each call adds a new 20 dp close view; it starts INVISIBLE and the sCLOSE_BUTTON_SHOW
        // message makes it visible.
        mCloseImage = new NorvarexImageView(mContext);
        mCloseImage.setVisibility(View.INVISIBLE);
        int size = NorvarexUIUtil.dip2px(mContext, 20);
        LayoutParams closeParams = new LayoutParams(size, size);
        mCloseImage.loadImage("http://sdkcdn.videojj.com/images/android/norvarex_live_close.png");
        addView(mCloseImage, closeParams);
        mCloseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    private void addAdaTextView() {
        MangoAdsTextView adsText = new MangoAdsTextView(mContext);
        int adsTextWidth = NorvarexUIUtil.dip2px(mContext, 34);
        LayoutParams adsTextParams = new LayoutParams(adsTextWidth, NorvarexUIUtil.dip2px(mContext, 14), Gravity.BOTTOM | Gravity.END);
        // Centres the label under the image: at density 1, 90 − 17 = 73 px from the right.
        adsTextParams.rightMargin = (mImageWidth >> 1) - (adsTextWidth >> 1);
        addView(adsText, adsTextParams);
        resetImageParams();
    }

    /**
     * Nudge animation built in startAnim and played on the image by the sIMAGE_START_ANIM handler
     * case.
     */
    TranslateAnimation translateAnimation3;

    public void startAnim() {
        // Slides the whole tag in from one own-width to the right over 400 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        startAnimation(animation);

        // Nudge from 4 dp right back to 0 with overshoot, 200 ms, repeated once so it plays twice.
        translateAnimation3 = new TranslateAnimation(NorvarexUIUtil.dip2px(mContext, 4), 0, 0, 0);
        translateAnimation3.setInterpolator(new OvershootInterpolator());
        translateAnimation3.setDuration(200);
        translateAnimation3.setRepeatCount(1);
        //回车后信息区域向左移动


        animation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The nudge starts 600 ms after the slide-in finishes.
                mController.sendEmptyMsgDelayed(sIMAGE_START_ANIM, 600);
            }
        });
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Also stops the image's own nudge, which the parent's clearAnimation does not cover.
        mImageView.clearAnimation();
    }

    public void setHideIcon() {  //隐藏图标
        if (mImageView.getVisibility() == View.VISIBLE) {
            mImageView.setVisibility(View.GONE);
        }
    }

    public void setIcon() {
        Drawable placeholder = NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_icon_vote_ad");
        try {
            NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(placeholder)
                    .setUrl(liveHotDataMsg.getBall().getTitlePic())
                    .build();
            // Any exception while building or loading the image is reported rather than thrown.
            mImageView.loadImageWithGif(info, new LiveImageDownloadResultImpl(liveHotDataMsg.getId(), liveHotDataMsg.getBall().getId()));
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public void setOnCloseListener(final OnCloseListener listener) {
        // Replaces the forwarding click set in addCloseButton; does nothing if no close button
        // exists, so it takes effect only after setLocation with a close time other than -1.
        if (listener != null && mCloseImage != null) {
            mCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClose();
                }
            });
        }
    }
}
