package cn.com.zalrivik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import cn.com.zalrivik.pub.ott.VideoOTTView;
import standin.OverlayServer;

/** The TV overlay view over a playing video: its overlays take the D-pad focus when asked. */
@RunWith(RobolectricTestRunner.class)
public class VideoOTTViewTest {
    private OverlayServer server;
    private VideoOTTView view;

    @Before
    public void start() throws Exception {
        server = OverlayServer.startNew();
        UrlConfig.setHost(server.baseUrl());
        System.setProperty("norvarex.track.url", server.baseUrl() + "/track");
        System.setProperty("norvarex.mqtt.uri", "tcp://127.0.0.1:1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoOTTView(activity);
        activity.setContentView(view);
        view.setVideoPlusAdapter(new VideoPlusAdapter() {
            @Override
            public Provider createProvider() {
                return new Provider.Builder().setAppKey("app-key").setVideoPath("http://video.example/1.mp4")
                        .setHorVideoWidth(1920).setHorVideoHeight(1080).build();
            }

            @Override
            public IMediaControlListener buildMediaController() {
                return new IMediaControlListener() {
                    @Override
                    public long getCurrentPosition() {
                        return 5000;
                    }

                    @Override
                    public void pause() {
                    }

                    @Override
                    public void restart() {
                    }
                };
            }
        });
    }

    @After
    public void stop() {
        view.onDestroy();
        server.stop();
    }

    @Test
    public void shownOverlaysTakeTheFocus() throws Exception {
        view.start();
        long end = System.currentTimeMillis() + 20000;
        // the TV shows one window at a time, with the tags beside it
        while ((view.getWindowLayout().getChildCount() == 0 || view.getLandscapeShowLayout().getChildCount() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        view.forceFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.checkFocus());
    }
}
