package cn.com.dalsano.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import cn.com.zalrivik.pub.live.VideoLiveView;

/**
 * How a host sets the live overlays over its stream: a VideoView playing the stream (the intent's
 * "stream" extra), a VideoLiveView over it and the adapter naming the platform, the user,
 * whether the user is the anchor ("anchor" extra) or a viewer, and the orientations the overlays
 * follow ("direction" extra: 0 portrait, 1 landscape, 2 both).
 */
public class LiveExampleActivity extends Activity {

    public static final String EXTRA_STREAM = "stream";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_DIRECTION = "direction";
    public static final String PLATFORM_ID = "YOUR_PLATFORM_ID";
    public static final String USER_ID = "YOUR_USER_ID";
    /** The platform's secret: the anchor's tools sign in with it. */
    public static final String SECRET = "YOUR_APP_SECRET";
    /** The host's signed-in viewer (lotteries take part under this id and name). */
    public static final String LOGIN_ID = "viewer-1";
    public static final String LOGIN_NAME = "Viewer";

    private VideoView mStreamView;
    private VideoLiveView mLiveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stream = getIntent().getStringExtra(EXTRA_STREAM);
        final boolean anchor = getIntent().getBooleanExtra(EXTRA_ANCHOR, false);
        // Without extras, the user is a viewer and direction is 0 (portrait).
        final int direction = getIntent().getIntExtra(EXTRA_DIRECTION, 0);
        FrameLayout root = new FrameLayout(this);
        mStreamView = new VideoView(this);
        mLiveView = new VideoLiveView(this);
        root.addView(mStreamView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the VideoView, so the overlays draw over the stream.
        root.addView(mLiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mLiveView.setVideoPlusAdapter(new VideoPlusAdapter() {
            @Override
            public Provider createProvider() {
                // min and max make the sizes independent of the orientation at the time of the
                // call. For a 1080x2340 screen: landscape video is 2340x1080, portrait video is
                // 1080x607 (1080*9/16 rounded down), and portrait full screen is 1080x2340.
                int width = NorvarexUIUtil.getScreenWidth(LiveExampleActivity.this);
                int height = NorvarexUIUtil.getScreenHeight(LiveExampleActivity.this);
                return new Provider.Builder()
                        .setPlatformId(PLATFORM_ID)
                        .setUserId(USER_ID)
                        .setAnchor(anchor)
                        .setDirection(direction)
                        .setSecret(SECRET)
                        .setLoginId(LOGIN_ID)
                        .setLoginName(LOGIN_NAME)
                        .setHorVideoWidth(Math.max(width, height))
                        .setHorVideoHeight(Math.min(width, height))
                        .setVerVideoWidth(Math.min(width, height))
                        .setVerVideoHeight(Math.min(width, height) * 9 / 16)
                        .setVerticalFullVideoWidth(Math.min(width, height))
                        .setVerticalFullVideoHeight(Math.max(width, height))
                        .build();
            }
        });
        // With no stream extra the VideoView stays idle, while the overlays still start.
        if (stream != null) {
            mStreamView.setVideoPath(stream);
            mStreamView.start();
        }
        mLiveView.start();
    }

    public VideoLiveView getLiveView() {
        return mLiveView;
    }

    @Override
    protected void onDestroy() {
        // The live view's onDestroy runs before the activity's own.
        mLiveView.onDestroy();
        super.onDestroy();
    }
}
