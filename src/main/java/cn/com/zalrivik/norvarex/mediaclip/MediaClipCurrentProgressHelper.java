/*
 * Polls the bound view's current clip position once a second on the handler from NorvarexUIUtil
 * and calls the finish listener once that position reaches mDuration. bindData sets the limit and
 * starts the loop, and cancelTimer stops it. The runnable keeps rescheduling itself only while a
 * listener is set.
 */
package cn.com.zalrivik.norvarex.mediaclip;

import android.os.Handler;

import cn.com.norvarex.common.utils.NorvarexUIUtil;

class MediaClipCurrentProgressHelper {

    private Handler handler;

    private MediaPlayerSurfaceView videoView;
    private int mDuration;
    private CurrentVideoFinishListener mWedgePlayFinishListener;

    public MediaClipCurrentProgressHelper() {
        handler = NorvarexUIUtil.getHandler();
    }

    public void setWedgePlayFinishListener(CurrentVideoFinishListener wedgePlayFinishListener) {
        mWedgePlayFinishListener = wedgePlayFinishListener;
    }

    public void bindVideoView(MediaPlayerSurfaceView videoView) {
        this.videoView = videoView;
    }

    public void bindData(int totalDuration) {
        this.mDuration = totalDuration;
        // Removing any pending callback first keeps a single polling loop running, so repeated
        // bindData calls do not stack extra once-a-second loops.
        cancelTimer();
        handler.post(updateThread);
    }

    public void cancelTimer() {
        handler.removeCallbacks(updateThread);
    }

    Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            // With no listener the runnable returns without reposting, which ends the loop until
            // bindData posts it again.
            if (mWedgePlayFinishListener == null)
                return;

            if (videoView.getCurrentPosition() >= mDuration) {
                mWedgePlayFinishListener.onFinish();
            }
            // The callback reposts itself after onFinish too, so the check runs again a second
            // later.
            handler.postDelayed(updateThread, 1000);

        }
    };

    public interface CurrentVideoFinishListener {
        void onFinish();
    }
}
