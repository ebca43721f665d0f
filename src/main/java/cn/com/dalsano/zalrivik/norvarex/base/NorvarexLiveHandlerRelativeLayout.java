/*
 * FrameLayout that implements MessageController by forwarding every call to a controller injected
 * with setMessageController. Until one is set, or after null is passed, each method returns
 * without effect, so messages sent or listeners registered earlier are dropped rather than queued.
 * setWhatAndDelayMillis is the one method that does not forward directly: it goes through this
 * class's own setters.
 */
package cn.com.dalsano.zalrivik.norvarex.base;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.MessageController;

public class NorvarexLiveHandlerRelativeLayout extends FrameLayout implements MessageController {


    /**
     * The only state; declared as the interface but assigned only through setMessageController.
     */
    private MessageController handlerMessageController;


    public NorvarexLiveHandlerRelativeLayout(Context context) {
        super(context);
    }

    public NorvarexLiveHandlerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NorvarexLiveHandlerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setHandleMessageListener or any send, since calls made while this is
     * null are discarded.
     */
    public void setMessageController(HandlerMessageController messageController) {
        handlerMessageController = messageController;
    }


    @Override
    public void setDelayMillis(long mDelayMillis) {
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.setDelayMillis(mDelayMillis);
    }

    @Override
    public void setWhat(int mWhat) {
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.setWhat(mWhat);
    }

    @Override
    public void setWhatAndDelayMillis(int mWhat, long mDelayMillis) {
        if (isMsgControllerEmpty()) {
            return;
        }

        // Each setter rechecks the controller; the what value is applied before the delay.
        setWhat(mWhat);
        setDelayMillis(mDelayMillis);
    }

    @Override

    public void sendEmptyMsgDelayed() {
        if (isMsgControllerEmpty()) {
            return;
        }

        handlerMessageController.sendEmptyMsgDelayed();

    }

    @Override
    public void sendEmptyMsgDelayed(int what, long mDelayMillis) {
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.sendEmptyMsgDelayed(what, mDelayMillis);
    }

    @Override
    public void sendEmptyMsg() {
        if (isMsgControllerEmpty()) {
            return;
        }

        handlerMessageController.sendEmptyMsg();
    }

    @Override
    public void sendEmptyMsg(int what) {
        if (isMsgControllerEmpty()) {
            return;
        }

        handlerMessageController.sendEmptyMsg(what);
    }

    @Override
    public void sendMsgDelayed(Message msg, long mDelayMillis) {
        if (isMsgControllerEmpty()) {
            return;
        }

        handlerMessageController.sendMsgDelayed(msg, mDelayMillis);
    }

    @Override
    public void sendMsg(Message msg) {
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.sendMsg(msg);
    }

    @Override
    public void cancelMsg(int what) {
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.cancelMsg(what);
    }

    @Override
    public void cancelMsg() {
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.cancelMsg();
    }

    /**
     * Shared guard for every forwarding method.
     */
    private boolean isMsgControllerEmpty() {
        return handlerMessageController == null;
    }

    @Override
    public void setHandleMessageListener(HandleMseageListener handleMessageListener) {
        // A listener set before the controller is lost and must be registered again after
        // setMessageController.
        if (isMsgControllerEmpty()) {
            return;
        }
        handlerMessageController.setHandleMessageListener(handleMessageListener);
    }
}
