// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCMediaDevice: keeps the speaker and camera flags; startCameraVideo hands out a local preview canvas.
package com.juphoon.cloud;

/**
 * Keeps the speaker and camera flags only in memory and posts the change callbacks to the client's
 * main handler; enableSpeaker calls back only on an actual change, and stopVideo does nothing.
 */
public class JCMediaDevice {
    public static final int RENDER_FULL_SCREEN = 0;
    public static final int RENDER_FULL_CONTENT = 1;

    private final JCClient client;
    private final JCMediaDeviceCallback callback;
    private boolean speakerOn, frontCamera = true;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        return new JCMediaDevice(client, callback);
    }

    public boolean enableSpeaker(boolean enable) {
        if (speakerOn != enable) {
            speakerOn = enable;
            client.main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAudioOutputTypeChange(speakerOn);
                }
            });
        }
        return true;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean switchCamera() {
        frontCamera = !frontCamera;
        client.main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCameraUpdate();
            }
        });
        return true;
    }

    public JCMediaDeviceVideoCanvas startCameraVideo(int renderType) {
        return new JCMediaDeviceVideoCanvas(client.context);
    }

    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
    }
}
