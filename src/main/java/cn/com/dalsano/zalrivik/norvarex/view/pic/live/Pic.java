/*
 * Contract for timed picture overlays on the video. In PicBaseView, setData must come before
 * setLocation and startAnimation, because both read the stored message. Listeners can be attached
 * at any point before the events they handle.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.interf.OnItemClickListener;

public interface Pic {
    /**
     * 计算位置大小
     */
    void setLocation(int videoDirection, boolean isVeticalFullScreen, LocationHelper location);

    /**
     * 开始展示动画
     */
    void startAnimation();

    /**
     * 设置图片的点击事件
     */
    void setOnItemListener(OnItemClickListener onClickListener);


    void setData(MsgBean bean);

    void setOnCloseButtonClickListener(OnCloseListener closeListener);

    void setOnTimeCountDownListener(OnTimeCountDownListener listener);

    /**
     * In PicBaseView this stops and drops the countdown timer.
     */
    void cancel();
}
