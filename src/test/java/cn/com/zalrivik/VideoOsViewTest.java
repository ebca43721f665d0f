package cn.com.zalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
    private VideoOsView view;
    /** The host player's position, in ms. */
    private volatile long position = 5000;

    @Before
    public void start() throws Exception {
        server = OverlayServer.startNew();
        UrlConfig.setHost(server.baseUrl());
        System.setProperty("norvarex.track.url", server.baseUrl() + "/track");
        // no broker in these tests: the MQTT client gets a refused loopback port
        System.setProperty("norvarex.mqtt.uri", "tcp://127.0.0.1:1");
        view = new VideoOsView(RuntimeEnvironment.getApplication());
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
                        return position;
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

    /** Runs the main looper (and the SDK's requests) until the condition holds or 20 s pass. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static List<String> shown(ViewGroup layer) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            names.add(layer.getChildAt(i).getClass().getSimpleName());
        }
        return names;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startRequestsTheVideoConfiguration() throws Exception {
        view.start();
        waitFor(() -> server.requests().contains("POST /api/video/config"));
        assertTrue(server.requests().toString(), server.requests().contains("POST /api/video/config"));
    }

    @Test
    public void overlaysShowAtTheirTimeAndCloseAfter() throws Exception {
        view.start();
        waitFor(() -> view.getWindowLayout().getChildCount() == 2 && view.getLandscapeShowLayout().getChildCount() == 1);
        assertTrue(shown(view.getWindowLayout()).toString(), shown(view.getWindowLayout()).contains("AdInfoWindow"));
        assertTrue(shown(view.getWindowLayout()).toString(), shown(view.getWindowLayout()).contains("VoteWindow"));
        assertEquals("[CardTipTagView]", shown(view.getLandscapeShowLayout()).toString());

        position = 40000;
        waitFor(() -> view.getWindowLayout().getChildCount() == 0 && view.getLandscapeShowLayout().getChildCount() == 0);
        assertEquals("[]", shown(view.getWindowLayout()).toString());
        assertEquals("[]", shown(view.getLandscapeShowLayout()).toString());
    }

    @Test
    public void anOverlayWithoutItsFrameworkFileShowsNothingAndTheOthersShow() throws Exception {
        server.leaveOutFramework("AdInfo");
        view.start();
        waitFor(() -> view.getWindowLayout().getChildCount() == 1 && view.getLandscapeShowLayout().getChildCount() == 1);
        assertEquals("[VoteWindow]", shown(view.getWindowLayout()).toString());
        assertEquals("[CardTipTagView]", shown(view.getLandscapeShowLayout()).toString());
    }

    @Test
    public void aVoteIsCountedByTheServerAndItsCountShown() throws Exception {
        view.start();
        waitFor(() -> findText(view.getWindowLayout(), "A") != null);
        findText(view.getWindowLayout(), "A").performClick();
        waitFor(() -> server.votes("opt-1") == 1 && findText(view.getWindowLayout(), "1") != null);
        assertEquals(1, server.votes("opt-1"));
        assertNotNull(findText(view.getWindowLayout(), "1"));
    }
}
