package cn.com.zalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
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
    /** The host player's position, in ms. */
    private volatile long position = 5000;

    @Before
    public void start() throws Exception {
        server = OverlayServer.startNew();
        UrlConfig.setHost(server.baseUrl());
        LocationPresenter.mPlatFrom = null;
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

    /** At a kind's time the TV view shows it in its own view, which leaves after the kind's end. */
    private void showsItsOwnView(ViewGroup layer, String kind, String name) throws Exception {
        position = OverlayServer.startOf(kind) + 500;
        waitFor(() -> shown(layer).contains(name));
        assertTrue(shown(layer) + " lacks " + name, shown(layer).contains(name));
        position = OverlayServer.endOf(kind) + 1000;
        waitFor(() -> !shown(layer).contains(name));
        assertFalse(shown(layer).toString(), shown(layer).contains(name));
    }

    @Test
    public void tvOverlaysShowInTheirOwnViews() throws Exception {
        view.start();
        showsItsOwnView(view.getWindowLayout(), "AdGift", "OTTADFitWindowView");
        showsItsOwnView(view.getLandscapeShowLayout(), "GatTip", "OTTFitTagView");
    }

    @Test
    public void tvCardGameCollectsACardWithTheServer() throws Exception {
        view.start();
        position = OverlayServer.startOf("CardGame") + 500;
        waitFor(() -> findText(view.getWindowLayout(), "还差两张就成功啦!继续收集") != null);
        assertEquals("1", server.cardMark("res-CardGame"));
        assertNotNull(findText(view.getWindowLayout(), "还差两张就成功啦!继续收集"));
        showsItsOwnView(view.getWindowLayout(), "CardGame", "OTTCardGameWindow");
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
    public void shownOverlaysTakeTheFocus() throws Exception {
        view.start();
        // the TV shows one window at a time, with the tags beside it
        waitFor(() -> view.getWindowLayout().getChildCount() > 0 && view.getLandscapeShowLayout().getChildCount() > 0);
        view.forceFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.checkFocus());
    }
}
