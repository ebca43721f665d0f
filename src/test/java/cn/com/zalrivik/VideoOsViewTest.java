/*
 * Robolectric tests of VideoOsView against a fresh OverlayServer. The provider gives horizontal
 * 1280x720 and vertical 720x405 video sizes, plus a position supplier that reads the volatile
 * `position` field. Tests move that field across each overlay kind's span from
 * OverlayServer.startOf and endOf. They check which named views show in the window, landscape,
 * vertical and push layouts, and that they leave again. Tests that use MQTT point
 * norvarex.mqtt.uri at a broker the server starts, then wait for the client request and the cached
 * framework file before the server sends banners or flows. Other tests follow clicks through to
 * the clipboard, the server, link pages and the host's listener.
 */
package cn.com.zalrivik;

import static cn.com.zalrivik.OverlayTestHost.adapter;
import static cn.com.zalrivik.OverlayTestHost.findText;
import static cn.com.zalrivik.OverlayTestHost.find;
import static cn.com.zalrivik.OverlayTestHost.shown;
import static cn.com.zalrivik.OverlayTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.norvarex.common.webview.WebViewDialog;
import cn.com.zalrivik.norvarex.base.TipsView;
import cn.com.zalrivik.norvarex.listener.OnOutsideLinkClickListener;

import cn.com.zalrivik.norvarex.utils.FileUtil;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.os.VideoOsView;
import standin.OverlayServer;

/** The on-demand overlay view, as a host sets it over a playing video, against the ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoOsViewTest {
    private OverlayServer server;
    private VideoOsView view;
    private Provider provider;
    /** The host player's position, in ms. */
    private volatile long position = 5000;

    @Before
    public void start() throws Exception {
        server = OverlayTestHost.startServer();
        view = new VideoOsView(RuntimeEnvironment.getApplication());
        provider = new Provider.Builder().setAppKey("app-key").setVideoPath("http://video.example/1.mp4")
                .setHorVideoWidth(1280).setHorVideoHeight(720).setVerVideoWidth(720).setVerVideoHeight(405).build();
        // Tests that need a link listener call setVideoPlusAdapter again with a second adapter,
        // before start.
        view.setVideoPlusAdapter(adapter(provider, () -> position));
    }

    @After
    public void stop() {
        view.onDestroy();
        server.stop();
    }

    /** Plays the video at a kind's time, then past its end: each named view shows in the layer, then leaves it. */
    private void showsAtItsTimeThenCloses(final ViewGroup layer, String kind, final String... views) throws Exception {
        position = OverlayServer.startOf(kind) + 500;
        // The wait holds until every named view is shown together, not just the first to arrive.
        waitFor(() -> shown(layer).containsAll(Arrays.asList(views)));
        for (String name : views) {
            assertTrue(shown(layer) + " lacks " + name, shown(layer).contains(name));
        }
        // a mid-roll clip leaves 800 ms after its end
        position = OverlayServer.endOf(kind) + 1000;
        // The wait holds until none of the named views is left in the layer.
        waitFor(() -> Collections.disjoint(shown(layer), Arrays.asList(views)));
        assertTrue(shown(layer).toString(), Collections.disjoint(shown(layer), Arrays.asList(views)));
    }

    @Test
    public void adInfoAndVoteWindowsShowAtTheirTimeAndCloseAfter() throws Exception {
        view.start();
        showsAtItsTimeThenCloses(view.getWindowLayout(), "Vote", "AdInfoWindow", "VoteWindow");
        // The Vote kind puts nothing into the landscape show layout.
        assertEquals("[]", shown(view.getLandscapeShowLayout()).toString());
    }

    @Test
    public void closeButtonsTakeOverlaysAwayBeforeTheirEnd() throws Exception {
        view.start();
        // The test waits for both close controls: the "Close" text in the window layout and the
        // view tagged closeButtonView beside the video.
        waitFor(() -> findText(view.getWindowLayout(), "Close") != null && view.getLandscapeShowLayout().findViewWithTag("closeButtonView") != null);
        findText(view.getWindowLayout(), "Close").performClick();
        waitFor(() -> !shown(view.getWindowLayout()).contains("AdInfoWindow"));
        // Only the clicked window leaves. VoteWindow keeps showing until its own end.
        assertEquals("[VoteWindow]", shown(view.getWindowLayout()).toString());
        Thread.sleep(1000); // clicks closer together count as one
        view.getLandscapeShowLayout().findViewWithTag("closeButtonView").performClick();
        // The landscape layer must end up completely empty, not merely without one named view.
        waitFor(() -> view.getLandscapeShowLayout().getChildCount() == 0);
        assertEquals("[]", shown(view.getLandscapeShowLayout()).toString());
    }

    @Test
    public void couponAndCodeGiftsShowAndTheCodeCopies() throws Exception {
        view.start();
        position = OverlayServer.startOf("CodeGift") + 500;
        waitFor(() -> findText(view.getWindowLayout(), "Copy") != null);
        // The Copy click puts the gift code on the clipboard, and the test reads the first item of
        // the primary clip.
        findText(view.getWindowLayout(), "Copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The position is already past CodeGift's start, so the helper only adds the check that
        // both gift windows show and then leave.
        showsAtItsTimeThenCloses(view.getWindowLayout(), "CodeGift", "CouponGiftWindow", "CodeGiftWindow");
    }

    @Test
    public void adGiftAndWikisShowAndClose() throws Exception {
        view.start();
        showsAtItsTimeThenCloses(view.getWindowLayout(), "AdGift", "AdGiftWindow", "BasicWikiWindow", "BasicMixWindow");
    }

    @Test
    public void cardGameTellsTheCardsStillMissing() throws Exception {
        view.start();
        position = OverlayServer.startOf("CardGame") + 500;
        // The card game's text saying how many cards are still missing must show before the
        // window's timing is checked.
        waitFor(() -> findText(view.getWindowLayout(), "还差3张哦") != null);
        assertNotNull(findText(view.getWindowLayout(), "还差3张哦"));
        showsAtItsTimeThenCloses(view.getWindowLayout(), "CardGame", "CardGameWindow");
    }

    @Test
    public void chatBubbleListsItsMessages() throws Exception {
        view.start();
        position = OverlayServer.startOf("Bubble") + 500;
        // The wait holds until the ListView exists and holds exactly one message.
        waitFor(() -> find(view.getWindowLayout(), ListView.class) != null && find(view.getWindowLayout(), ListView.class).getCount() == 1);
        ListView messages = find(view.getWindowLayout(), ListView.class);
        assertEquals(1, messages.getCount());
        // The row is built straight from the adapter so its name and text can be read.
        View message = messages.getAdapter().getView(0, null, messages);
        assertNotNull(findText(message, "Bubble host"));
        assertNotNull(findText(message, "Hello from the bubble"));
        showsAtItsTimeThenCloses(view.getWindowLayout(), "Bubble", "BubbleWindow");
    }

    @Test
    public void tipsAndTagsShowBesideTheVideoAndClose() throws Exception {
        view.start();
        // One Tag time span brings all five views into the landscape show layout, and all five
        // must leave after it.
        showsAtItsTimeThenCloses(view.getLandscapeShowLayout(), "Tag",
                "ImageTipView", "GatTipTagView", "EasyShopWindow", "LotteryTipWindow", "FitTagView");
    }

    @Test
    public void midRollClipPlaysOverTheVideo() throws Exception {
        view.start();
        showsAtItsTimeThenCloses(view.getWindowLayout(), "VideoClip", "MediaClipView");
    }

    @Test
    public void scheduledAdIsFetchedAtItsTime() throws Exception {
        view.start();
        // One second before the scheduled ad, the view must already have asked the server for its
        // summary.
        position = OverlayServer.AD_START - 1000;
        waitFor(() -> server.requests().contains("GET /api/server/summary"));
        // The ad shows half a second into its slot and is gone half a second after the slot ends.
        position = OverlayServer.AD_START + 500;
        waitFor(() -> findText(view.getWindowLayout(), "Scheduled ad") != null);
        assertNotNull(findText(view.getWindowLayout(), "Scheduled ad"));
        position = OverlayServer.AD_END + 500;
        waitFor(() -> findText(view.getWindowLayout(), "Scheduled ad") == null);
        assertNull(findText(view.getWindowLayout(), "Scheduled ad"));
    }

    @Test
    public void portraitShowsTheLandscapeHintThenFadesIt() throws Exception {
        view.start();
        // The landscape hint appears as the first child of the vertical layout.
        waitFor(() -> view.getVerticalLayout().getChildCount() > 0);
        View hint = view.getVerticalLayout().getChildAt(0);
        assertTrue(hint instanceof TipsView);
        // Idling six seconds of the paused main-looper clock runs the hint's delayed fade without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(hint.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void aClickOnALinkOpensTheLinkPage() throws Exception {
        view.start();
        position = OverlayServer.startOf("BasicWiki") + 500;
        waitFor(() -> findText(view.getWindowLayout(), "BasicWiki over the video") != null);
        findText(view.getWindowLayout(), "BasicWiki over the video").performClick();
        // Idling runs the work the click posted, so the link page dialog is showing when it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog && page.isShowing());
        assertEquals(server.baseUrl() + "/page", shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // Opening the page also takes the clicked wiki view out of the window layout.
        assertEquals(null, findText(view.getWindowLayout(), "BasicWiki over the video"));
        page.dismiss();
    }

    @Test
    public void withTheServiceSettingOffALinkGoesToTheHostsListener() throws Exception {
        // The setting must be changed before start, so the overlays read it as off.
        server.setToMyApp(false);
        final List<String> opened = new ArrayList<>();
        view.setVideoPlusAdapter(adapter(provider, () -> position, new OnOutsideLinkClickListener() {
            @Override
            public void onOutsideLinkClick(String url) {
                opened.add(url);
            }

            @Override
            public void onOutsideLinkClose() {
            }
        }));
        view.start();
        position = OverlayServer.startOf("BasicWiki") + 500;
        waitFor(() -> findText(view.getWindowLayout(), "BasicWiki over the video") != null);
        findText(view.getWindowLayout(), "BasicWiki over the video").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link reaches the host listener exactly once, and no page dialog is opened in its
        // place.
        assertEquals(Collections.singletonList(server.baseUrl() + "/page"), opened);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "land")
    public void aPushBannerComesByMqttAndLeavesAfterItsDuration() throws Exception {
        // startBroker returns the broker URI. It is set before start so the view's MQTT client
        // connects there.
        System.setProperty("norvarex.mqtt.uri", server.startBroker());
        view.start();
        final File banner = new File(FileUtil.getCachePath(RuntimeEnvironment.getApplication()) + OverlayServer.PUSH_TYPE);
        // The push is sent only after the view has asked for its MQTT client settings and has
        // cached the push framework file. A message sent earlier would find nothing to show it.
        waitFor(() -> server.requests().contains("GET /api/mqtt/client") && banner.isFile());
        // A 3000 ms duration lets the banner leave within the wait without any change to the
        // position.
        server.showPush("push-1", "News over the video", 3000);
        waitFor(() -> findText(view.getPushLayout(), "News over the video") != null);
        assertEquals("[PushWindow]", shown(view.getPushLayout()).toString());
        waitFor(() -> view.getPushLayout().getChildCount() == 0);
        assertEquals("[]", shown(view.getPushLayout()).toString());
    }

    @Test
    public void aWindowFlowComesByMqttAndLeavesAfterItsLifeAndOnHideFlow() throws Exception {
        System.setProperty("norvarex.mqtt.uri", server.startBroker());
        // Past the end of Vote, no timed window is in the window layout, so anything shown there
        // comes from the flow.
        position = OverlayServer.endOf("Vote") + 1000; // no timed window shows here
        view.start();
        final File window = new File(FileUtil.getCachePath(RuntimeEnvironment.getApplication()) + "AdInfo");
        waitFor(() -> server.requests().contains("GET /api/mqtt/client") && window.isFile());
        server.showFlow("mqtt-1", "Live offer", 3000);
        waitFor(() -> findText(view.getWindowLayout(), "Live offer") != null);
        assertEquals("[AdInfoWindow]", shown(view.getWindowLayout()).toString());
        waitFor(() -> view.getWindowLayout().getChildCount() == 0);
        assertEquals("[]", shown(view.getWindowLayout()).toString());
        // A 600000 ms life, ten minutes, outlasts the wait, so only hideFlow can take this window
        // away.
        server.showFlow("mqtt-2", "Offer till hidden", 600000);
        waitFor(() -> findText(view.getWindowLayout(), "Offer till hidden") != null);
        assertNotNull(findText(view.getWindowLayout(), "Offer till hidden"));
        server.hideFlow("mqtt-2");
        waitFor(() -> view.getWindowLayout().getChildCount() == 0);
        assertEquals("[]", shown(view.getWindowLayout()).toString());
    }

    @Test
    public void anOverlayWithoutItsFrameworkFileShowsNothingAndTheOthersShow() throws Exception {
        // Without the AdInfo framework file, only that overlay goes missing. The window layout
        // keeps VoteWindow and the landscape layout keeps CardTipTagView.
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
        // the row's click area lies over its title
        findText((View) findText(view.getWindowLayout(), "A").getParent(), "").performClick();
        waitFor(() -> server.votes("opt-1") == 1 && findText(view.getWindowLayout(), "1") != null);
        assertEquals(1, server.votes("opt-1"));
        assertNotNull(findText(view.getWindowLayout(), "1"));
    }

    @Test
    public void aTurnOfTheScreenLeavesEachWindowOnce() throws Exception {
        view.start();
        position = OverlayServer.startOf("Vote") + 500;
        waitFor(() -> shown(view.getWindowLayout()).containsAll(Arrays.asList("AdInfoWindow", "VoteWindow")));
        // After the turn and a second of looper time, each window must appear exactly once, with
        // no duplicate added by the re-layout.
        view.notifyConfigurationChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[AdInfoWindow, VoteWindow]", shown(view.getWindowLayout()).toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void aPushBannerKeepsItsDurationAcrossATurnOfTheScreen() throws Exception {
        System.setProperty("norvarex.mqtt.uri", server.startBroker());
        view.start();
        final File banner = new File(FileUtil.getCachePath(RuntimeEnvironment.getApplication()) + OverlayServer.PUSH_TYPE);
        waitFor(() -> server.requests().contains("GET /api/mqtt/client") && banner.isFile());
        // The banner lives 6000 ms. The 4000 ms idled after the turn is shorter, so the banner
        // must still show unless the turn cut its life short.
        server.showPush("push-1", "News over the video", 6000);
        waitFor(() -> findText(view.getPushLayout(), "News over the video") != null);
        view.notifyConfigurationChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNotNull(findText(view.getPushLayout(), "News over the video"));
    }
}
