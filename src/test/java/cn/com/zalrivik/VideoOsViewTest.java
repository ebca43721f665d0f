package cn.com.zalrivik;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import cn.com.zalrivik.pub.os.VideoOsView;
import standin.OverlayServer;

/** The on-demand overlay view, as a host sets it over a playing video, against the ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoOsViewTest {
    private OverlayServer server;

    @Before
    public void startServer() throws Exception {
        server = OverlayServer.startNew();
        UrlConfig.setHost(server.baseUrl());
        System.setProperty("norvarex.track.url", server.baseUrl() + "/track");
        // no broker in this test: the MQTT client gets a refused loopback port
        System.setProperty("norvarex.mqtt.uri", "tcp://127.0.0.1:1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startRequestsTheVideoConfiguration() throws Exception {
        VideoOsView view = new VideoOsView(RuntimeEnvironment.getApplication());
        view.setVideoPlusAdapter(new VideoPlusAdapter() {
            @Override
            public Provider createProvider() {
                return new Provider.Builder().setAppKey("app-key").setVideoPath("http://video.example/1.mp4")
                        .setHorVideoWidth(1280).setHorVideoHeight(720).setVerVideoWidth(720).setVerVideoHeight(405).build();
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
        view.start();
        long end = System.currentTimeMillis() + 10000;
        while (!server.requests().contains("POST /api/video/config") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(server.requests().toString(), server.requests().contains("POST /api/video/config"));
        view.onDestroy();
    }
}
