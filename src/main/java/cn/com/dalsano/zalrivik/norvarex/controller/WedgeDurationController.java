/*
 * Checks a wedge video's playback position once a second and calls the finish listener when the
 * position reaches a limit. The limit is the backend-configured wedge duration, or the
 * player-reported duration when one was given and is shorter. Both durations are divided by 1000
 * before they are compared with WedgeMediaPlayer.getCurrentPosition. bindVideoView must be called
 * before startCountDown. startCountDown must not follow destory, because destory sets the handler
 * and the runnable to null.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Handler;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.WedgeMediaPlayer;
import cn.com.norvarex.common.utils.NorvarexLog;

public class WedgeDurationController {

    private WedgePlayFinishListener mWedgePlayFinishListener;
    private WedgeMediaPlayer videoView;
    /**
     * Only mRealDuration starts at -1, which means no player duration has been supplied; mDuration
     * starts at 0.
     */
    private int mDuration, mRealDuration = -1;

    public void setWedgePlayFinishListener(WedgePlayFinishListener mWedgePlayFinishListener) {
        this.mWedgePlayFinishListener = mWedgePlayFinishListener;
    }

    public void bindVideoView(WedgeMediaPlayer video) {
        videoView = video;
    }

    public void startCountDown(Wedge wedge,int realDuration){
        mDuration =wedge.getDuration() / 1000;
        // A later call with -1 leaves any player duration stored by an earlier call in place.
        if(realDuration != -1){
            mRealDuration = realDuration / 1000;
        }
        NorvarexLog.i("---当前中插真实时长== "+ mRealDuration+ " 后台配置时长="+ mDuration);
        // Removes any earlier polling chain first, so two runnables never tick at the same time.
        cancelTimer();

        handler.post(updateThread);
    }

    public interface WedgePlayFinishListener{
        public void onFinish(Wedge wedge);
    }

    public  void cancelTimer(){
        handler.removeCallbacksAndMessages(null);
    }

    public void destory(){
        handler.removeCallbacksAndMessages(null);
        this.handler = null;
        this.updateThread = null;
        this.mWedgePlayFinishListener = null;
    }

    //handler消息
    private Handler handler = new Handler();
    // 视频播放时长的后台设置
    Runnable updateThread = new Runnable() {
        public void run() {

            // With no listener, the runnable returns without rescheduling, so polling stops until
            // startCountDown is called again.
            if(mWedgePlayFinishListener == null){
                return;
            }
            int currentPosition = videoView.getCurrentPosition();

            if(mRealDuration == -1){    //没有传递真实时长
                if (currentPosition >= mDuration) {
                    // Every finish path passes null rather than the wedge, and none of them
                    // reschedules.
                    mWedgePlayFinishListener.onFinish(null);
                    return;
                }
            }else{  //判断播放器自己传递的时长与后台配置的时长大小
                // In effect the limit is the smaller of the two durations. For example, configured
                // 30000 gives 30 and player 15000 gives 15, so finish fires once the position
                // reaches 15.
                if(mRealDuration >= mDuration){//播放器时长大于等于后台配置的时长
                    if (currentPosition >= mDuration) {
                        mWedgePlayFinishListener.onFinish(null);
                        return;
                    }
                }else{//后台配置时长大于播放器的播放时长
                    if (currentPosition >= mRealDuration) {
                        mWedgePlayFinishListener.onFinish(null);
                        return;
                    }
                }
            }

            // This guards against destory having cleared the handler while a run was in progress.
            if(handler != null){
                handler.postDelayed(updateThread, 1000);
            }

        }
    };
}
