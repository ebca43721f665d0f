/*
 * Sends, delays and cancels Android messages through an inner Handler and passes each one it
 * handles to the HandleMseageListener. A default what and delayMillis are stored so the
 * no-argument send and cancel calls need no arguments. The inner handler holds this controller
 * only through a WeakReference. Once the controller has been collected, messages still queued are
 * dropped instead of delivered. The handler is created with Handler's no-argument constructor, so
 * it uses the looper of the thread that builds the controller.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Handler;
import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.MessageController;

import java.lang.ref.WeakReference;

public class HandlerMessageController implements MessageController {

    /**
     * Default message code, 0 until set. Used by sendEmptyMsg(), sendEmptyMsgDelayed(), the
     * sendObjDelayed overloads without a what, and cancelMsg().
     */
    private int what;
    private long delayMillis = 0;
    private HandleMseageListener handleMessageListener;
    private HandlerContorller mContorller = new HandlerContorller(this);

    public void removeAllMessge() {
        if (mContorller != null) {
            // Passing null clears every pending message and runnable on this handler.
            mContorller.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public void sendEmptyMsgDelayed() {
        sendEmptyMsgDelayed(what, delayMillis);
    }

    @Override
    public void sendEmptyMsg() {
        sendEmptyMsg(what);
    }

    @Override
    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void setHandleMessageListener(HandleMseageListener handleMessageListener) {
        this.handleMessageListener = handleMessageListener;
    }

    @Override
    public void sendEmptyMsgDelayed(int what, long delayMillis) {
        mContorller.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void sendEmptyMsg(int what) {
        mContorller.sendEmptyMessage(what);
    }

    @Override
    public void sendMsgDelayed(Message msg, long delayMillis) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        mContorller.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Uses the stored what, not an argument. A null obj sends nothing.
     */
    public void sendObjDelayed(Object obj, long delayMillis) {
        if (obj == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mContorller.sendMessageDelayed(message, delayMillis);

    }

    public void sendObjDelayed(Object obj) {
        sendObjDelayed(obj, delayMillis);
    }


    public void sendObjDelayed(Object obj, int what, long delayMillis) {
        if (obj == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mContorller.sendMessageDelayed(message, delayMillis);

    }

    /**
     * Unlike sendObjDelayed, a null obj is still sent, because the new Message always passes the
     * null check.
     */
    public void sendMsgDelayed(Object obj, int what, long delayMillis) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        sendMsgDelayed(msg, delayMillis);
    }

    @Override
    public void sendMsg(Message msg) {
        if (msg == null) {
            return;
        }
        mContorller.sendMessage(msg);
    }

    @Override
    public void cancelMsg(int what) {
        // The removeCallbacksAndMessages(null) call that follows clears all pending work, so
        // cancelling one code cancels every code. For example, with codes 1 and 2 pending,
        // cancelMsg(1) removes both.
        if (mContorller.hasMessages(what)) {
            mContorller.removeMessages(what);
        }
        mContorller.removeCallbacksAndMessages(null);
    }

    @Override
    public void cancelMsg() {
        cancelMsg(what);
    }

    @Override
    public void setWhatAndDelayMillis(int what, long delayMillis) {
        setWhat(what);
        setDelayMillis(delayMillis);
    }

    /**
     * Static so that it holds no implicit reference to the controller; the weak reference is the
     * only link.
     */
    static class HandlerContorller extends Handler {
        private WeakReference<HandlerMessageController> mReference;

        public HandlerContorller(HandlerMessageController handlerVeiwController) {
            mReference = new WeakReference<>(handlerVeiwController);
        }

        @Override
        public void handleMessage(Message msg) {
            HandlerMessageController handlerVeiwController = mReference.get();
            // The message is dropped when the controller has been collected or when no listener is
            // set.
            if (handlerVeiwController != null) {
                if (handlerVeiwController.handleMessageListener != null) {
                    handlerVeiwController.handleMessageListener.handleMessage(msg);
                }
            }
        }
    }

}
