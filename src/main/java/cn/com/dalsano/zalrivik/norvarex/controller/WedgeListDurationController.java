/*
 * Reports the remaining time of a whole wedge sequence once a second, computed as totalDuration
 * minus the player's total current position. setTotalDuration sets the total and
 * resetTotalDuration subtracts from it. startCountDown begins the tick loop, and desotry zeroes
 * the total and drops the handler, runnable and listener.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Handler;

import cn.com.dalsano.zalrivik.norvarex.view.wedge.WedgeMediaPlayer;

public class WedgeListDurationController {

    private WedgePlayListener wedgePlayListener;
    private WedgeMediaPlayer mideoView;
    private int totalDuration; // 中插总时长；
    private boolean isStart = false;

    /**
     * Subtracts only when the result stays non-negative. For example, a total of 20 minus 25
     * leaves 20 unchanged rather than becoming -5.
     */
    public void resetTotalDuration(int item){
        if(totalDuration - item >= 0){
            totalDuration = totalDuration - item;
        }
    }

    public void setWedgePlayListener(WedgePlayListener wedgePlayListener) {
        this.wedgePlayListener = wedgePlayListener;
    }

    public void bindVideoView(WedgeMediaPlayer video) {
        mideoView = video;
    }

    public void setTotalDuration(int cur){
        totalDuration = cur;
    }


    public void startCountDown(){
        // isStart is never cleared, so only the first call posts the runnable and every later call
        // does nothing.
        if(!isStart){
            isStart = true;
            handler.post(updateThread);
        }
    }

    public interface WedgePlayListener{
        public void onFinish();
        public void onPlaying(int leaveTime);
    }

    public void desotry(){
        totalDuration = 0;
        cancelTimer();
    }

    private  void cancelTimer(){
        handler.removeCallbacksAndMessages(null);
        handler = null;
        updateThread = null;
        wedgePlayListener = null;
    }

    //handler消息
    private Handler handler = new Handler();
    // 视频播放时长的后台设置
    Runnable updateThread = new Runnable() {
        public void run() {
            // The loop ends for good once the listener or the handler is null, as after desotry;
            // this loop never calls onFinish.
            if(wedgePlayListener != null && handler != null){
                // The value is not clamped, so it turns negative when the player position passes
                // the total.
                wedgePlayListener.onPlaying(totalDuration - mideoView.getTotalCurrentPosition());
                handler.postDelayed(updateThread, 1000);
            }
        }
    };
}
