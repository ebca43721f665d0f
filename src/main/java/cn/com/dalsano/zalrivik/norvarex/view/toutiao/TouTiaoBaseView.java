/*
 * Shared base for the news cards: it stores the bound message and its ad, and owns a handler that
 * turns two delayed message codes into actions. bindData saves the data and calls the subclass's
 * showInfo. Subclasses post sCLOSEVIEW_SHOW to reveal their close button through showCloseView,
 * and sVIEW_CLOSE to report the card closed through the disappear listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;

/**
 * 头条基类
 */

public abstract class TouTiaoBaseView extends FrameLayout implements IBindData<MsgBean> {

    /**
     * Codes that subclasses post with a delay; the handler routes the first to showCloseView and
     * the second to the close listener.
     */
    protected static final int sCLOSEVIEW_SHOW = 0x3e9;
    protected static final int sVIEW_CLOSE = 0x3ea;
    protected Context context;
    protected FrameLayout.LayoutParams rootParams;
    protected AdsOrBallBean ads;
    protected HandlerMessageController handler;
    protected MsgBean msgBean;
    protected OnCloseListener disappearListener;

    public TouTiaoBaseView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        // The handler and its listener are ready before any subclass constructor body runs, so
        // subclasses can post messages from then on.
        handler = new HandlerMessageController();
        initMessageListener();
    }

    protected void initMessageListener() {
        handler.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case sCLOSEVIEW_SHOW:
                        showCloseView();
                        break;
                    case sVIEW_CLOSE:
                        // With no listener set, the auto-close message is dropped without effect.
                        if (disappearListener != null) {
                            disappearListener.onClose();
                        }
                        break;
                }
            }
        });
    }

    public void setDisappearListener(OnCloseListener disappearListener) {
        this.disappearListener = disappearListener;
    }

    @Override
    public void bindData(MsgBean msgBean) {
        this.msgBean = msgBean;
        // msgBean must be non-null. Its ball becomes ads, which may be null, and showInfo runs at
        // once with both fields set.
        AdsOrBallBean ballBean = msgBean.getBall();
        this.ads = ballBean;
        showInfo();
    }

    protected abstract void showCloseView();

    protected abstract void showInfo();

    public abstract void startAnimation();
}
