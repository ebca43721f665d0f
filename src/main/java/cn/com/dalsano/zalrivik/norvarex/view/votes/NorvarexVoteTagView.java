/*
 * Builds a free-placed vote tag: a 180x60 dp image, plus an optional delayed close button and ad
 * label, put at the helper's x and y and kept inside the video bounds. The constructor adds the
 * image and creates the handler controller. setLocation stores the bean, loads the icon, adds the
 * optional children, clamps the position, and then arranges the children by the half of the video
 * the tag falls in: on the left half the close button moves to the right, and on the right half
 * the image and label move to the right. Finally a scale animation plays on the image. The single
 * delayed handler message only reveals the close button.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.MangoAdsTextView;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class NorvarexVoteTagView extends FrameLayout {
    private NorvarexImageView mImageView;
    private NorvarexImageView mCloseImage;
    private int mImageWidth;
    private int mImageHeight;
    private View.OnClickListener clickListener;
    private int mCloseTime;//关闭时间
    private HandlerMessageController mController;
    private Context context;
    private MsgBean liveHotDataMsg;
    private int mMangoTextOffSet;
    private MangoAdsTextView mAdsText;
    private int mAdsTextWidth;
    /**
     * Read only at click time, so it can be set before or after setLocation.
     */
    private OnCloseListener mOnCloseListener;  //关闭vote框架接口

    public NorvarexVoteTagView(Context context) {
        super(context);
        this.context = context;
        initView();
        initMessageController();
    }

    private void initMessageController() {
        mController = new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                // Every message reveals the close button; only one is posted, and only after
                // addCloseButton has created it.
                mCloseImage.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setImgClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Without gravity or margins; setLocation later replaces these with exact size and margins.
     */
    public void setParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    //添加用户在屏幕指定位置的布局控件
    public void initView() {
        setParams();
        initImgView();
        // The one-argument addView keeps the params set in initImgView.
        addView(mImageView);
    }


    private void initImgView() {
        mImageWidth = NorvarexUIUtil.dip2px(context, 180);
        mImageHeight = NorvarexUIUtil.dip2px(context, 60);
        mImageView = new NorvarexImageView(context);
        LayoutParams layoutParams = new LayoutParams(mImageWidth, mImageHeight);
        mImageView.setReport(LiveOsManager.sLivePlatform.getReport());
        mImageView.setScaleType(ImageView.ScaleType.FIT_START);
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                    // Monitors fire only when a click listener is set, and read them from the bean
                    // stored by setLocation.
                    CommonMonitorUtil.clickMonitor(context, liveHotDataMsg.getBall().getMonitors());
                }
            }
        });
        mImageView.setLayoutParams(layoutParams);
    }

    //精简后的controller传递过来的数据

    /**
     * @param location       位置助手类
     * @param liveHotDataMsg 当前数据
     */
    public void setLocation(LocationHelper location, MsgBean liveHotDataMsg) {
        this.liveHotDataMsg = liveHotDataMsg;
        // The bean is stored first because setIcon reads its ids for the download result.
        setIcon(liveHotDataMsg.getBall().getTitlePic());
        mCloseTime = liveHotDataMsg.getCloseTime();
        //得到关闭时间 mCloseTime  -1代表不显示关闭 单位：秒
        int closeHeight = 0;
        if (mCloseTime != -1) {
            addCloseButton();//添加关闭按钮
            closeHeight = NorvarexUIUtil.dip2px(context, 20);
            // Close time is in seconds, so 3 posts the reveal after 3000 ms; the message code is
            // not checked by the handler.
            mController.sendEmptyMsgDelayed(1, mCloseTime * 1000);
        }
        if (liveHotDataMsg.isAdvertise()) {//如果是广告
            mMangoTextOffSet = NorvarexUIUtil.dip2px(context, 24);//广告偏移量
            addAdaTextView();//添加广告文字
        }
        int videoWidth = 0;
        int videoHeight = 0;
        int x = 0, y = 0;

        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(location);
        xyAndSizeHelper.setDirection(Configuration.ORIENTATION_PORTRAIT);
        xyAndSizeHelper.setData(liveHotDataMsg);
        xyAndSizeHelper.setVerticalFullScreen(true);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        videoWidth = xyAndSizeHelper.getVideoWidth();
        videoHeight = xyAndSizeHelper.getVideoHeight();
        x = xyAndSizeHelper.getX();
        y = xyAndSizeHelper.getY();

        int layoutWidth = mImageWidth + closeHeight;
        // Example with close button and ad label: 200 dp wide and 104 dp tall.
        int layoutHeight = mImageHeight + closeHeight + mMangoTextOffSet;
        //图片的实际宽度和高度   考虑到关闭按钮带来的影响

        int left = 0;
        int top = 0;
        // If the tag would overflow the right edge it is pulled back: videoWidth 1080, layoutWidth
        // 600, x 700 gives left 480. Otherwise a negative x is clamped to 0.
        if (x + layoutWidth > videoWidth) {
            left = videoWidth - layoutWidth;
        } else {
            if (x > 0) {
                left = x;
            } else {
                left = 0;
            }
        }

        // Bottom overflow moves the tag up to end at the video height. Otherwise top keeps y, and
        // when even the close row lies above the top edge, left is reset to 0.
        if (y + layoutHeight > videoHeight) {
            top = videoHeight - layoutHeight;
        } else {
            top = y;
            if (y + closeHeight < 0) {
                left = 0;
            }
        }
        // 判断位置是否在左边 如果在  关闭按钮放置在右边
        if (left <= (videoWidth >> 1)) {
            loadInLeft();
        } else {
            loadInRight();
        }
        // With no gravity FrameLayout places from the top-start corner, so these margins act as
        // absolute offsets.
        LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);

        startAnim();
    }

    private void loadInRight() {
        // On the right half, the image and label go bottom-end; the label is centred under the
        // image by its right margin, and the image is raised 24 dp when the label exists. The
        // close button keeps its default top-start place.
        FrameLayout.LayoutParams imgParams = (LayoutParams) mImageView.getLayoutParams();
        imgParams.gravity = Gravity.BOTTOM | Gravity.END;
        if (mAdsText != null) {
            FrameLayout.LayoutParams adsMagoParams = (LayoutParams) mAdsText.getLayoutParams();
            adsMagoParams.gravity = Gravity.BOTTOM | Gravity.END;
            adsMagoParams.rightMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(adsMagoParams);
            imgParams.bottomMargin = NorvarexUIUtil.dip2px(context, 24);
        }
        mImageView.setLayoutParams(imgParams);
    }

    private void loadInLeft() {
        // On the left half, the close button moves to the top-right corner, away from the image.
        if (mCloseImage != null) {
            FrameLayout.LayoutParams closeParams = (LayoutParams) mCloseImage.getLayoutParams();
            closeParams.gravity = Gravity.END;
            mCloseImage.setLayoutParams(closeParams);
        }

        FrameLayout.LayoutParams imgParams = (LayoutParams) mImageView.getLayoutParams();
        imgParams.gravity = Gravity.BOTTOM;
        if (mAdsText != null) {
            FrameLayout.LayoutParams adsMagoParams = (LayoutParams) mAdsText.getLayoutParams();
            adsMagoParams.gravity = Gravity.BOTTOM;
            // Centres the label under the left-anchored image: at density 1, 90 − 17 = 73 px.
            adsMagoParams.leftMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
            mAdsText.setLayoutParams(adsMagoParams);
            imgParams.bottomMargin = NorvarexUIUtil.dip2px(context, 24);
        }
        mImageView.setLayoutParams(imgParams);


    }

    private void addAdaTextView() {
        mAdsText = new MangoAdsTextView(context);
        mAdsTextWidth = NorvarexUIUtil.dip2px(context, 34);
        // No gravity here; loadInLeft or loadInRight, which setLocation always calls, set the
        // label's final gravity and margin.
        LayoutParams adsTextParams = new LayoutParams(mAdsTextWidth, NorvarexUIUtil.dip2px(context, 14));
        adsTextParams.rightMargin = (mImageWidth >> 1) - (mAdsTextWidth >> 1);
        addView(mAdsText, adsTextParams);
    }


    private void addCloseButton() {
        mCloseImage = new NorvarexImageView(context);
        mCloseImage.setVisibility(View.INVISIBLE);
        int size = NorvarexUIUtil.dip2px(context, 20);
        LayoutParams closeParams = new LayoutParams(size, size);
        // The button starts INVISIBLE and the controller's message makes it visible.
        mCloseImage.loadImage("http://sdkcdn.videojj.com/images/android/norvarex_live_close.png");
        addView(mCloseImage, closeParams);
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes to mOnCloseListener, not to the image's clickListener.
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
    }

    public void startAnim() {
        Animation animation = AnimUtils.middleToScaleAnimation();
        // Only the image is animated, not the whole tag.
        mImageView.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mImageView.clearAnimation();
    }

    public void setIcon(String url) {
        // A null or empty URL skips loading, leaving the image as it is.
        if (!TextUtils.isEmpty(url)) {
            Drawable placeholder = NorvarexResourceUtil.getDrawable(context, "norvarex_live_icon_vote_ad");
            NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                    .setPlaceHolderImage(placeholder)
                    .setUrl(url)
                    .build();
            mImageView.loadImageWithGif(info, new LiveImageDownloadResultImpl(liveHotDataMsg.getId(), liveHotDataMsg.getBall().getId()));
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

}
