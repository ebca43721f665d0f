package cn.com.dalsano.zalrivik.norvarex.listener;

import android.os.Message;

/**
 * Wraps a Handler. The no-argument send methods rely on the what value and delay set earlier
 * through setWhat, setDelayMillis or setWhatAndDelayMillis.
 */
public interface MessageController {
    /**
     * 设置Handler发送Message的延时时间
     *
     * @param delayMillis 延时时间
     */
    void setDelayMillis(long delayMillis);

    /**
     * 使用Handler发送消息时给添加回调处理
     *
     * @param handleMseageListener 回调
     */
    void setHandleMessageListener(HandleMseageListener handleMseageListener);

    /**
     * 发送Message到Handler中处理
     *
     * @param msg 消息
     */
    void sendMsg(Message msg);

    /**
     * 发送空消息到Handler中处理
     */
    void sendEmptyMsg();

    /**
     * 延时发送空消息到Handler中处理
     */
    void sendEmptyMsgDelayed();

    /**
     * 延时发送消息到Handler中处理
     *
     * @param msg         发送的消息
     * @param delayMillis 延时时间
     */
    void sendMsgDelayed(Message msg, long delayMillis);


    /**
     * 取消handler
     */
    void cancelMsg();

    /**
     * 设置Handler发送的Message的标识
     *
     * @param what 标识
     */
    void setWhat(int what);

    /**
     * 设置Handler发送的Message的标识和msg的延时时间
     *
     * @param what        标识
     * @param delayMillis 延时时间
     */
    void setWhatAndDelayMillis(int what, long delayMillis);

    /**
     * 根据 标识发送延时空消息
     */
    void sendEmptyMsgDelayed(int what, long delayMillis);

    /**
     * 根据 标识发送空消息
     */
    void sendEmptyMsg(int what);

    /**
     * 根据 标识 取消 Handler
     */
    void cancelMsg(int what);


}
