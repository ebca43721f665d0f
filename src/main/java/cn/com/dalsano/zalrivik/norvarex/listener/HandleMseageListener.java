/*
 * Callback through which a caller supplies the processing for an android.os.Message handled by a
 * Handler.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import android.os.Message;

public interface HandleMseageListener {
    /**
     * 使用Handler发送Message，用户对Message进行的处理方法
     *
     * @param msg 消息对象
     */
    void handleMessage(Message msg);
}
