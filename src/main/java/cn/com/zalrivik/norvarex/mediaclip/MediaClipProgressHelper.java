/*
 * Once a second, reports the remaining time to the listener as totalDuration minus the bound
 * view's position summed over all clips played so far. setTotalDuration starts the loop, and
 * desotry zeroes the total and stops it.
 */
package cn.com.zalrivik.norvarex.mediaclip;

import android.os.Handler;

import cn.com.norvarex.common.utils.NorvarexUIUtil;

class MediaClipProgressHelper {
    private MediaClipStatus norvarexVideosPlayListener;
    private MediaPlayerSurfaceView mideoView;

    private int totalDuration;

    private Handler handler;

    public MediaClipProgressHelper() {
        handler = NorvarexUIUtil.getHandler();
    }

    public void setWedgePlayListener(MediaClipStatus norvarexVideosPlayListener) {
        this.norvarexVideosPlayListener = norvarexVideosPlayListener;
    }


    public void bindVideoView(MediaPlayerSurfaceView videoView) {
        this.mideoView = videoView;
    }


    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
        // The callback is posted without first removing an earlier one.
        handler.post(updateThread);

    }

    public void desotry() {
        totalDuration = 0;
        cancelTimer();
    }

    private void cancelTimer() {
        handler.removeCallbacks(updateThread);
    }

    Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            // The loop continues only while a listener is set; with none, the runnable returns
            // without reposting.
            if (norvarexVideosPlayListener != null) {
                // Example: totalDuration 30000 and a summed position of 12000 give
                // onPlaying(18000).
                norvarexVideosPlayListener.onPlaying(totalDuration - mideoView.getTotalCurrentPosition());
                handler.postDelayed(updateThread, 1000);
            }
        }
    };

}
