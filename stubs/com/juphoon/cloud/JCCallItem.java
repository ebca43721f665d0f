// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCCallItem: one call with its state, direction and flags. Video canvases are plain SurfaceViews;
// the other side never sends video, and the network status always reads very good.
package com.juphoon.cloud;

import android.content.Context;

public class JCCallItem {
    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TALKING = 3;
    public static final int STATE_OK = 4;
    public static final int STATE_CANCEL = 5;
    public static final int STATE_CANCELED = 6;
    public static final int STATE_MISSED = 7;
    public static final int STATE_ERROR = 8;
    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;
    public static final int NET_STATUS_VERY_GOOD = 2;

    private final Context context;
    private final String userId;
    private final int direction;
    int state = STATE_INIT;
    boolean video, mute;
    long talkingBeginTime;
    private JCMediaDeviceVideoCanvas selfCanvas, otherCanvas;

    JCCallItem(Context context, String userId, int direction, boolean video) {
        this.context = context;
        this.userId = userId;
        this.direction = direction;
        this.video = video;
    }

    public int getState() {
        return state;
    }

    public int getDirection() {
        return direction;
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getMute() {
        return mute;
    }

    /**
     * Always false here, as is getHeld; the SDK reports hold per call.
     */
    public boolean getHold() {
        return false;
    }

    public boolean getHeld() {
        return false;
    }

    public boolean getOtherAudioInterrupt() {
        return false;
    }

    public boolean getUploadVideoStreamSelf() {
        return video;
    }

    public boolean getUploadVideoStreamOther() {
        return false;
    }

    public String getUserId() {
        return userId;
    }

    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }

    public int getVideoNetSendStatus() {
        return NET_STATUS_VERY_GOOD;
    }

    public int getAudioNetSendStatus() {
        return NET_STATUS_VERY_GOOD;
    }

    public int getVideoNetReceiveStatus() {
        return NET_STATUS_VERY_GOOD;
    }

    public int getAudioNetReceiveStatus() {
        return NET_STATUS_VERY_GOOD;
    }

    /**
     * renderType is ignored, and the canvas's SurfaceView draws nothing.
     */
    public JCMediaDeviceVideoCanvas startSelfVideo(int renderType) {
        if (selfCanvas == null) selfCanvas = new JCMediaDeviceVideoCanvas(context);
        return selfCanvas;
    }

    public void stopSelfVideo() {
        selfCanvas = null;
    }

    public JCMediaDeviceVideoCanvas startOtherVideo(int renderType) {
        if (otherCanvas == null) otherCanvas = new JCMediaDeviceVideoCanvas(context);
        return otherCanvas;
    }

    public void stopOtherVideo() {
        otherCanvas = null;
    }
}
