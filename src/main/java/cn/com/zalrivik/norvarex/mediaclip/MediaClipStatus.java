/*
 * Callbacks for remaining play time and for the end of playback.
 */
package cn.com.zalrivik.norvarex.mediaclip;

 interface MediaClipStatus {
    void onPlaying(int time);

    void onFinish();
}
