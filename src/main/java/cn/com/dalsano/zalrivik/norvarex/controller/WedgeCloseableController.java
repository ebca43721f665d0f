/*
 * Counts down the seconds before an inserted item can be closed, with one tick per second. After
 * setCloseTime, startCountDown posts the first delayed message. Each tick decrements closeTime; if
 * the result is still positive, it reschedules and reports the remaining count. The tick that
 * reaches zero or below calls handleClose instead.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;

/**
 * 中插关闭的倒数倒数
 */
public class WedgeCloseableController {

    private HandlerMessageController mHandlerController;
    private CloseableListener closeableListener;
    private int closeTime;

    public WedgeCloseableController() {
        mHandlerController = new HandlerMessageController();
        // Uses message code 1 with a 1000 ms delay for every sendEmptyMsgDelayed call below.
        mHandlerController.setWhatAndDelayMillis(1,1000);
        mHandlerController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                // The decrement happens before the check. For example, closeTime 3 gives
                // countDown(2), then countDown(1), then handleClose on the third tick; a start
                // value of 0 or below closes on the first tick.
                closeTime--;
                if (closeTime > 0 ){
                    mHandlerController.sendEmptyMsgDelayed();
                    if(closeableListener != null){
                        closeableListener.countDown(closeTime);
                    }
                }else {
                    if(closeTime <= 0){
                        if(closeableListener != null){
                            closeableListener.handleClose();
                        }
                    }
                }
            }
        });
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public void startCountDown(){
        mHandlerController.sendEmptyMsgDelayed();
    }

    public void setCloseableListener(CloseableListener closeableListener) {
        this.closeableListener = closeableListener;
    }

    /**
     * Cancelling leaves closeTime at its current value, so a later startCountDown resumes from
     * there unless setCloseTime is called again.
     */
    public void cancel(){
        mHandlerController.cancelMsg();
    }

    public interface CloseableListener{
        public void handleClose();
        public void countDown(int i);
    }
}
