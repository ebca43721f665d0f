/*
 * Builds the screen in code: a FrameLayout holding a VideoView with a VideoOsView stacked on top,
 * both filling the parent so the overlay covers the video. onCreate gives the overlay its adapter
 * and then starts the overlay, starting playback only when a path was passed in. The adapter sizes
 * the landscape and portrait video areas from the screen's sides. Pause and restart from the SDK
 * go straight to the VideoView, and onDestroy passes the end of life on to the overlay.
 */
package cn.com.zalrivik.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import cn.com.zalrivik.pub.os.VideoOsView;

/**
 * How a host sets the on-demand overlays over its player: a VideoView, a VideoOsView over it and
 * the adapter that tells the SDK the app key, the video and the player's position. The video is
 * the intent's "video" extra.
 */
public class OverlayExampleActivity extends Activity {

    /**
     * Intent key read in onCreate. Without it, no path is set on the VideoView, but the overlay
     * still starts.
     */
    public static final String EXTRA_VIDEO = "video";

    private VideoView mVideoView;
    private VideoOsView mOverlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String video = getIntent().getStringExtra(EXTRA_VIDEO);
        FrameLayout root = new FrameLayout(this);
        mVideoView = new VideoView(this);
        mOverlayView = new VideoOsView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added second, so it draws above the video, and FrameLayout offers it touches before the
        // VideoView.
        root.addView(mOverlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mOverlayView.setVideoPlusAdapter(new ExampleAdapter(video));
        // A null extra skips setVideoPath and start, so nothing plays; the adapter still receives
        // null as its path.
        if (video != null) {
            mVideoView.setVideoPath(video);
            mVideoView.start();
        }
        mOverlayView.start();
    }

    public VideoOsView getOverlayView() {
        return mOverlayView;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    @Override
    protected void onDestroy() {
        mOverlayView.onDestroy();
        super.onDestroy();
    }

    private class ExampleAdapter extends VideoPlusAdapter {
        private final String mVideo;

        ExampleAdapter(String video) {
            mVideo = video;
        }

        @Override
        public Provider createProvider() {
            // Width and height are read each time a provider is made. Taking the max and min of
            // the pair gives the same sizes in either orientation.
            int width = NorvarexUIUtil.getScreenWidth(OverlayExampleActivity.this);
            int height = NorvarexUIUtil.getScreenHeight(OverlayExampleActivity.this);
            // Landscape uses the long side by the short side. Portrait uses the short side as
            // width and 9/16 of it as height, with integer division. For example, a 1080 x 1920
            // screen gives 1920 x 1080 and 1080 x 607.
            return new Provider.Builder()
                    .setAppKey("YOUR_APP_KEY")
                    .setVideoPath(mVideo)
                    .setVideoTitle("Example")
                    .setHorVideoWidth(Math.max(width, height))
                    .setHorVideoHeight(Math.min(width, height))
                    .setVerVideoWidth(Math.min(width, height))
                    .setVerVideoHeight(Math.min(width, height) * 9 / 16)
                    .build();
        }

        @Override
        public IMediaControlListener buildMediaController() {
            return new IMediaControlListener() {
                @Override
                public long getCurrentPosition() {
                    // VideoView reports the position in milliseconds as an int, which is widened
                    // to long here.
                    return mVideoView.getCurrentPosition();
                }

                @Override
                public void pause() {
                    mVideoView.pause();
                }

                @Override
                public void restart() {
                    // VideoView.start resumes from where pause left off rather than from the
                    // beginning.
                    mVideoView.start();
                }
            };
        }
    }
}
