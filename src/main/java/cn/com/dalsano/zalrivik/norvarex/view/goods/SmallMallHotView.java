/*
 * Shows a 40 dp square animated image over the video and, once placed, reports through
 * OnTimeCountDownListener one second later. Calls must go bindData first, then setLocation.
 * setLocation reads the bound MsgBean's position data, gets the video size through
 * XyAndSizeHelper, moves the view to a fixed fraction of that size and starts the one-second
 * timer.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class SmallMallHotView extends NorvarexImageView implements IBindData<MsgBean> {

    private FrameLayout.LayoutParams mRootParams;
    private Context mContext;
    private OnTimeCountDownListener mCountDownListener;
    private int mHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mLocationX;
    private int mLocationY;
    private MsgBean mMsgBean;

    public SmallMallHotView(Context context) {
        super(context);
        mContext = context;
        mHeight = NorvarexUIUtil.dip2px(mContext,40);
        setRootParams();
    }

    /**
     * The image loads with GIF support as soon as the view is built, before any data is bound; the
     * FrameLayout params set here are the ones setLocation later casts and edits.
     */
    private void setRootParams() {
        mRootParams = new FrameLayout.LayoutParams(mHeight,mHeight);
        setLayoutParams(mRootParams);
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl("http://static.example/images/android/norvarex_live_goods_car.png").build();
        loadImageWithGif(norvarexImageInfo);
    }

    public void setLocation(int orientation,LocationHelper locationHelper){
        XyAndSizeHelper xyAndSize = new XyAndSizeHelper(locationHelper);
        // mMsgBean must already be set through bindData, or this call fails.
        xyAndSize.setXyAndSizeBean(mMsgBean.getXyAndSizeBean());
        xyAndSize.setDirection(orientation);
        xyAndSize.setVerticalFullScreen(true);
        xyAndSize.computeLocationInWindow(0,0);
        mVideoWidth = xyAndSize.getVideoWidth();
        mVideoHeight = xyAndSize.getVideoHeight();

        // The view's top-left corner goes 80% across and 46% down the video; for a 1000x560 px
        // video that gives leftMargin 800 and topMargin 257 (257.6 truncated).
        mLocationX = (int)(mVideoWidth * 0.8f);
        mLocationY = (int)(mVideoHeight * 0.46f);

        mRootParams = (FrameLayout.LayoutParams)getLayoutParams();
        mRootParams.leftMargin = mLocationX;
        mRootParams.topMargin = mLocationY;
        setLayoutParams(mRootParams);

        startTimeCount();
    }

    private void startTimeCount() {
        // Alpha stays at 1 from start to end, so nothing visibly changes; the animation only
        // serves as a one-second timer whose end calls onFinish when a listener is set.
        AlphaAnimation animation = new AlphaAnimation(1f,1f);
        animation.setDuration(1000L);
        animation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(mCountDownListener != null){
                    mCountDownListener.onFinish();
                }
            }
        });
        startAnimation(animation);
    }

    /**
     * The listener is only checked when the timer ends, so it must be set within that second to be
     * told.
     */
    public void setOnTimeCountDownListener(OnTimeCountDownListener listener) {
        this.mCountDownListener = listener;
    }

    @Override
    public void bindData(MsgBean msgBean) {
        // Only stores the bean; nothing moves until setLocation reads it.
        mMsgBean = msgBean;
    }
}
