package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * 倒计时结束监听器
 */
public interface OnTimeCountDownListener {
    /**
     * 倒计时完成监听事件
     */
    void onFinish();

}
