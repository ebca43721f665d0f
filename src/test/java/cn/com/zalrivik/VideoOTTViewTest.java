/*
 * Robolectric tests of VideoOTTView as the focused content of an Activity. The view gets a
 * Provider and a position supplier that reads the volatile `position` field, so a test moves
 * playback just by assigning that field. OverlayTestHost.startServer supplies the OverlayServer
 * the overlays come from. OverlayServer.startOf and endOf give each overlay kind's time span.
 * Tests drive overlays with D-pad key events injected through the window, then check the shown
 * views, the focused view and what the server recorded. stop destroys the view before it stops the
 * server.
 */
package cn.com.zalrivik;

import static cn.com.zalrivik.OverlayTestHost.adapter;
import static cn.com.zalrivik.OverlayTestHost.findText;
import static cn.com.zalrivik.OverlayTestHost.find;
import static cn.com.zalrivik.OverlayTestHost.shown;
import static cn.com.zalrivik.OverlayTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.norvarex.common.webview.WebViewDialog;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.ott.VideoOTTView;
import standin.OverlayServer;

/** The TV overlay view over a playing video: its overlays take the D-pad focus when asked. */
@RunWith(RobolectricTestRunner.class)
public class VideoOTTViewTest {
    private OverlayServer server;
    private VideoOTTView view;
    private Activity activity;
    /** The host player's position, in ms. */
    private volatile long position = 5000;

    @Before
    public void start() throws Exception {
        server = OverlayTestHost.startServer();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        view = new VideoOTTView(activity);
        activity.setContentView(view);
        // in front, its window has the remote's keys
        controller.windowFocusChanged(true);
        // The horizontal video size given to the view is 1920x1080.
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
        // Half a second past the kind's start is safely inside its span. The wait that follows
        // gives the polling view time to notice.
        position = OverlayServer.startOf(kind) + 500;
        waitFor(() -> shown(layer).contains(name));
        // This is checked again after the wait, with the current list of shown views in the
        // message, so a failure shows what was on screen.
        assertTrue(shown(layer) + " lacks " + name, shown(layer).contains(name));
        // One second past the kind's end leaves time for the view to take the overlay down.
        position = OverlayServer.endOf(kind) + 1000;
        waitFor(() -> !shown(layer).contains(name));
        assertFalse(shown(layer).toString(), shown(layer).contains(name));
    }

    @Test
    public void tvOverlaysShowInTheirOwnViews() throws Exception {
        view.start();
        // AdGift goes to the window layout and GatTip to the landscape show layout. Each is
        // checked in its own layer.
        showsItsOwnView(view.getWindowLayout(), "AdGift", "OTTADFitWindowView");
        showsItsOwnView(view.getLandscapeShowLayout(), "GatTip", "OTTFitTagView");
    }

    @Test
    public void tvCardGameCollectsACardWithTheServer() throws Exception {
        view.start();
        position = OverlayServer.startOf("CardGame") + 500;
        // The collect prompt appears only after the card game has run. The server's mark of "1"
        // for res-CardGame then confirms that the collect request reached it.
        waitFor(() -> findText(view.getWindowLayout(), "还差两张就成功啦!继续收集") != null);
        assertEquals("1", server.cardMark("res-CardGame"));
        assertNotNull(findText(view.getWindowLayout(), "还差两张就成功啦!继续收集"));
        showsItsOwnView(view.getWindowLayout(), "CardGame", "OTTCardGameWindow");
    }

    /** A key of the remote, pressed and let go, through the window as the device sends it. */
    private void press(int keyCode) {
        // The key goes down and then up through the window, as the remote sends it. Idling the
        // main looper runs the key handling and anything it posted before the test goes on.
        activity.getWindow().injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.getWindow().injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVoteCastWithTheRemoteReachesTheServerAndItsResultShows() throws Exception {
        view.start();
        waitFor(() -> findText(view.getWindowLayout(), "B") != null);
        // the host puts the focus on the window (its title), DOWN moves it to the first option
        view.forceFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The wait holds until both the server has counted the vote and the view shows the
        // returned count of 1.
        waitFor(() -> server.votes("opt-1") == 1 && findText(view.getWindowLayout(), "1") != null);
        assertEquals(1, server.votes("opt-1"));
        assertNotNull(findText(view.getWindowLayout(), "1"));
        // After the vote, the focus stays inside the vote window, on a view tagged "ottItemClick".
        assertTrue(view.findFocus() != null && "ottItemClick".equals(view.findFocus().getTag()));
    }

    @Test
    public void tvAdGiftBannerTakesTheFocusAndFollowsItsLink() throws Exception {
        view.start();
        position = OverlayServer.startOf("AdGift") + 500;
        waitFor(() -> shown(view.getWindowLayout()).contains("OTTADFitWindowView"));
        // the focus lands on the windows' close areas at the top, DOWN moves it to the banner below
        view.forceFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> view.findFocus() instanceof RadiisImageView);
        View banner = view.findFocus();
        assertTrue(String.valueOf(banner), banner instanceof RadiisImageView);
        // enlarged past the 0.8 of its panel that the framework gives it
        assertTrue(banner.getLayoutParams().width > 0.8f * ((View) banner.getParent()).getWidth());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The page dialog may open through posted work, so the test waits for it rather than
        // reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog && page.isShowing());
        // The WebView inside the dialog must have loaded the server's base URL plus "/page".
        assertEquals(server.baseUrl() + "/page", shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // The dialog is dismissed so it does not stay showing.
        page.dismiss();
    }

    /** On a dense screen a focused vote row's title is 12 dp high, before the vote and after it. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aFocusedVoteRowsTitleIsTwelveDpOnADenseScreen() throws Exception {
        view.start();
        waitFor(() -> findText(view.getWindowLayout(), "A") != null);
        view.forceFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // On xhdpi the density is 2.0, so 12 dp is 24 px. The 1f tolerance in the asserts allows
        // for rounding.
        float twelveDp = 12 * activity.getResources().getDisplayMetrics().density;
        // The size is read on the focused row before the vote and, at the end, after the row is
        // redrawn with its count.
        assertEquals(twelveDp, findText(view.findFocus(), "A").getTextSize(), 1f);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> server.votes("opt-1") == 1 && findText(view.getWindowLayout(), "1") != null);
        assertEquals(twelveDp, findText(view.findFocus(), "A").getTextSize(), 1f);
    }
}
