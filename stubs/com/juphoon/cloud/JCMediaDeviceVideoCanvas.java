// Stand-in for the Juphoon Cloud JC SDK (com.juphoon.cloud, a vendor SDK with native libraries): not served on Maven Central.
// A plain local stand-in: no server, no media; logins succeed, calls keep their state and flags, callbacks run on the main looper.
// Replaces com.juphoon.cloud.JCMediaDeviceVideoCanvas: a video render target; its view is a plain SurfaceView (nothing is rendered).
package com.juphoon.cloud;

import android.content.Context;
import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {
    private final SurfaceView videoView;

    JCMediaDeviceVideoCanvas(Context context) {
        videoView = new SurfaceView(context);
    }

    public SurfaceView getVideoView() {
        return videoView;
    }
}
