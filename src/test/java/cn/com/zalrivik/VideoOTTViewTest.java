package cn.com.zalrivik;

import static cn.com.zalrivik.OverlayTestHost.adapter;
import static cn.com.zalrivik.OverlayTestHost.findText;
import static cn.com.zalrivik.OverlayTestHost.shown;
import static cn.com.zalrivik.OverlayTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zalrivik.pub.Provider;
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
        server = OverlayTestHost.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoOTTView(activity);
        activity.setContentView(view);
        view.setVideoPlusAdapter(adapter(new Provider.Builder().setAppKey("app-key").setVideoPath("http://video.example/1.mp4")
                .setHorVideoWidth(1920).setHorVideoHeight(1080).build(), () -> position));
    }

    @After
    public void stop() {
        view.onDestroy();
        server.stop();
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
