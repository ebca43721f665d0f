/*
 * Runs the example live host activity under Robolectric against a local LiveServer that the SDK
 * reaches as its proxy, and checks that the overlays the server lists or pushes (ads, tags,
 * lotteries, missions, wallets, link windows) appear, go away and report user actions back. Each
 * test loads JSON replies into the server, opens the activity, then polls with waitFor, which runs
 * the main looper while the SDK's requests complete. It inspects the result through the
 * depth-first view searches find, collect, findText and dot. Pushed messages are only shown once
 * the host has subscribed, so tests wait on server.subscribed() before pushing. The server, the
 * activity controller and the static IgnoreHttps flag are set up before each test and torn down
 * after it.
 */
package cn.com.dalsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.dalsano.example.LiveExampleActivity;
import cn.com.dalsano.zalrivik.norvarex.view.CustomStyleShapeColor;
import cn.com.dalsano.zalrivik.norvarex.view.FlowLayout;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.PromptShopViewNew;
import cn.com.dalsano.zalrivik.norvarex.view.SideBarView;
import cn.com.dalsano.zalrivik.norvarex.view.VerticalWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.DragGridView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.EntranceItemView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.GridItemView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.txt.ChainView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.EntranceView;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallTagView;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseItemView;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseListView;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.VerticalTouTiaoView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.ManguoWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PromoCodePageView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.WalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryingView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.PicBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.norvarex.IgnoreHttps;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import cn.com.zalrivik.pub.live.VideoLiveView;
import standin.LiveServer;

/** The live overlays, from the example host's start, against the live ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveExampleTest {
    /**
     * A picture ad at (0.1, 0.1) sized 0.2 x 0.2 with screenType 1, which the placement test reads
     * as portrait full-screen coordinates; the ad body has type PicAds.
     */
    private static final String PIC_AD = "{\"_id\":\"pic-1\",\"isDone\":true,\"android\":true,\"x\":\"0.1\",\"y\":\"0.1\","
            + "\"width\":\"0.2\",\"height\":\"0.2\",\"ex\":60,\"screenType\":1,"
            + "\"ads\":{\"_id\":\"dg-pic\",\"__t\":\"PicAds\",\"pic\":\"http://cdn.example/ad.png\",\"display\":0}}";
    /**
     * A text ad with one text entry "Hello" and screenType 0; tests derive variants from it by
     * plain string replace, so the exact substrings matched there must stay in this literal.
     */
    private static final String TEXT_AD = "{\"_id\":\"text-1\",\"isDone\":true,\"android\":true,\"x\":\"0.1\",\"y\":\"0.5\","
            + "\"width\":\"0.4\",\"height\":\"0.1\",\"ex\":60,\"screenType\":0,"
            + "\"ads\":{\"_id\":\"dg-text\",\"__t\":\"TextAds\",\"textList\":[{\"_id\":\"t1\",\"content\":\"Hello\"}]}}";

    /**
     * A vote ad whose two options start at counts 1 and 2, so one vote for the second option makes
     * 3 of 4; tests rename its id and key by string replace.
     */
    private static final String VOTE_AD = "{\"_id\":\"vote-1\",\"isDone\":true,\"android\":true,\"x\":\"0.1\",\"y\":\"0.1\","
            + "\"width\":\"0.4\",\"height\":\"0.4\",\"ex\":60,\"screenType\":0,"
            + "\"qoptions\":[{\"_id\":\"o1\",\"title\":\"Red\",\"count\":1},{\"_id\":\"o2\",\"title\":\"Blue\",\"count\":2}],"
            + "\"ads\":{\"_id\":\"dg-vote\",\"__t\":\"VoteAds\",\"title\":\"Which?\",\"style\":0,\"multiple\":1}}";

    /**
     * A String.format template: %d takes the release time in milliseconds and %b the isComplete
     * flag, so one literal serves both the running and the finished lottery.
     */
    private static final String LOTTERY = "{\"_id\":\"lot-1\",\"android\":true,\"action\":0,\"type\":\"Normal\",\"screenType\":0,"
            + "\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.3\",\"height\":\"0.3\",\"release\":%d,\"isComplete\":%b,"
            + "\"winner\":[{\"participantId\":\"u-9\",\"participantName\":\"Lucky\"}],"
            + "\"dg\":{\"title\":\"Prize draw\",\"amount\":1,\"prize\":[\"Phone\"]}}";

    /**
     * Created fresh in start and stopped in stop, so no replies or recorded requests carry over
     * between tests.
     */
    private LiveServer server;
    /**
     * Null until a test opens the host; closedHostGetsNoMoreMessages sets it back to null after
     * destroying, which is why stop checks it.
     */
    private ActivityController<LiveExampleActivity> activity;

    /** The anchor's tools: one text ball. */
    private static final String BALLS = "{\"pn\":0,\"ps\":10,\"count\":1,\"result\":[{\"_id\":\"b-1\",\"__t\":\"_txt_\","
            + "\"title\":\"Hi\",\"inSetting\":true,\"textList\":[{\"content\":\"Hello\"}]}]}";

    /** One message: the ad or tag around a ball of the given type ("ads" for ads, "ball" for tags). */
    private static String ad(String id, String key, String type, String extra) {
        // Every message built here shares the same place and size; only the id, the key holding
        // the body, the body type and the extra JSON fields (which must begin with a comma)
        // differ.
        return "{\"_id\":\"" + id + "\",\"isDone\":true,\"android\":true,\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.4\","
                + "\"height\":\"0.4\",\"ex\":60,\"screenType\":0,\"created\":\"2026-01-01T00:00:00.000Z\",\"" + key
                + "\":{\"_id\":\"dg-" + id + "\",\"__t\":\"" + type + "\",\"title\":\"T\",\"pic\":\"http://cdn.example/a.png\"" + extra + "}}";
    }

    @Before
    public void start() throws Exception {
        // Every test gets its own server, so the lists set by one test never answer requests from
        // another.
        server = LiveServer.startNew();
        // Makes the SDK's HTTP traffic go to this server, including requests to the cdn1 and cdn2
        // example hosts used by serveFromTwoCdns.
        server.useAsProxy();
        // A static flag, so it stays set for the whole JVM until stop clears it again.
        IgnoreHttps.sIsIgnoreHttps = true;
        // The default resource for most tests; tests that need tags, lotteries, missions or
        // inventory switch it before opening the host.
        server.setResource("plat_tag");
    }

    @After
    public void stop() {
        // The guard covers tests that never opened a host, failed before it, or already destroyed
        // it and cleared the field.
        if (activity != null) {
            activity.destroy();
        }
        // Stopped before the flag is cleared, so no request still in flight sees the flag reset
        // while the server is running.
        server.stop();
        IgnoreHttps.sIsIgnoreHttps = false;
    }

    private VideoLiveView open() {
        return open(new Intent());
    }

    private VideoLiveView open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the live view exists
        // once this returns.
        activity = Robolectric.buildActivity(LiveExampleActivity.class, intent).setup();
        return activity.get().getLiveView();
    }

    /** The anchor's screen, signed in (its tools shown) and listening to the stand-in's pushes. */
    private VideoLiveView openAnchor() throws Exception {
        // Switched before opening, because the host reads its replies as soon as the activity
        // starts.
        server.setResource("tag");
        server.setList("/api/v1/ball", BALLS);
        final VideoLiveView view = open(new Intent().putExtra(LiveExampleActivity.EXTRA_ANCHOR, true));
        // Waiting for the subscription as well as the tools lets anchor tests push or place tags
        // right after this returns without the message being missed.
        waitFor(() -> find(view, EntranceView.class) != null && server.subscribed());
        assertNotNull("anchor tools not shown", find(view, EntranceView.class));
        return view;
    }

    /** Runs the main looper (and the SDK's requests) until the condition holds or 20 s pass. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // waitFor never fails on its own: when the time runs out it simply returns, and the
        // assertion that follows each call is what reports the failure.
        waitFor(condition, 20000);
    }

    private void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is wall-clock time, since the SDK's network work runs on real threads while
        // the looper runs on Robolectric's paused clock.
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the first idle, so a condition that already holds
        // returns at once with no looper work.
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Advances the paused main looper by 100 ms of simulated time to run posted UI work
            // and delayed callbacks, then sleeps 50 ms of real time so background request threads
            // can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The first view of the given kind among the overlays, or null. */
    private static <T> T find(View root, Class<T> kind) {
        // Depth-first and pre-order: the root itself is tested first, then each child subtree in
        // child order, so the first match in that order wins.
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureAdTheServerListsAppears() throws Exception {
        // The host's first ads request gets this list, so the picture ad should appear with no
        // push.
        server.setList("/api/v1/adsTags", "[" + PIC_AD + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, PicBaseView.class) != null);
        // The failure message prints every recorded request, which shows what the host fetched
        // when the user lookup is missing.
        assertTrue(server.requests().toString(), server.requests().contains("GET /api/v1/getUser"));
        assertEquals(LiveExampleActivity.PLATFORM_ID, server.params("/api/v1/adsTags").get("platformId"));
        // in portrait its picture sits at the served place (0.1, 0.1) and size (0.2 x 0.2) of the full-screen video
        // (screenType 1: the portrait screen's coordinates)
        PicBaseView pic = find(view, PicBaseView.class);
        // The expected numbers use the same SDK helpers as the host; for example, a portrait width
        // of 320 gives a left of (int) (320 * 0.1f) = 32.
        int width = NorvarexUIUtil.getVerticalScreenWidth(activity.get());
        // The larger of the two screen sides is taken as the height, so the check stays the same
        // however the screen reports its axes.
        int height = Math.max(NorvarexUIUtil.getScreenWidth(activity.get()), NorvarexUIUtil.getScreenHeight(activity.get()));
        assertEquals((int) (width * 0.1f), pic.getLeft());
        assertEquals((int) (height * 0.1f), pic.getTop());
        // The size is checked on the picture's first child rather than on PicBaseView itself;
        // (int) truncates, so a 0.2 * 321 width expects 64.
        assertEquals((int) (0.2 * width), pic.getChildAt(0).getWidth());
        assertEquals((int) (0.2 * height), pic.getChildAt(0).getHeight());
    }

    @Test
    public void adServedFromSeveralCdnAddressesCountsAsShownOnce() throws Exception {
        // The display window below runs from one hour before to one hour after this moment, so
        // both opens in this test fall inside it.
        long now = System.currentTimeMillis();
        // the ad may be shown twice within the hour
        serveFromTwoCdns("/api/v1/adsTags", "/ads.json", "[" + PIC_AD.replace("\"ex\":60,", "\"ex\":60,\"customizeDisplayDate\":[{\"start\":"
                + (now - 3600000) + ",\"end\":" + (now + 3600000) + ",\"num\":2}],") + "]");
        final VideoLiveView view = open();
        // Each open fetches the ad file once from each of the two CDN hosts, so the count reaches
        // 2 after the first open and 4 after the second.
        waitFor(() -> fetched("/ads.json") == 2
                && find(view, PicBaseView.class) != null);
        assertNotNull("ad not shown", find(view, PicBaseView.class));
        // A condition that is never true just runs the looper for one second, giving any late
        // duplicate display from the second CDN time to count.
        waitFor(() -> false, 1000);
        // The first host is closed before the second opens, so the second display comes from a
        // fresh activity and not from the old view.
        activity.destroy();
        final VideoLiveView again = open();
        waitFor(() -> fetched("/ads.json") == 4
                && find(again, PicBaseView.class) != null);
        // With num 2, this second display is only allowed if the two fetches of the first open
        // were counted as a single showing.
        assertNotNull("ad shown once not shown the second time it may be", find(again, PicBaseView.class));
    }

    @Test
    public void emptyAdsReplyToAHostWithoutWedgeListenerDoesNotCrash() throws Exception {
        // An empty body, not an empty JSON list, is what this host must handle.
        server.setList("/api/v1/adsTags", "");
        final List<Throwable> crashes = new ArrayList<>();
        // The previous handler is kept so the finally block can put it back; leaving the
        // collecting handler in place would hide crashes in later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread without their own handler are gathered here instead of
        // ending the test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            open();
            waitFor(() -> server.requests().contains("GET /api/v1/adsTags"));
            // This wait succeeds early only if a crash arrives; when the host behaves, it uses the
            // full two seconds to let a late crash show.
            waitFor(() -> !crashes.isEmpty(), 2000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    @Test
    public void closedHostGetsNoMoreMessages() throws Exception {
        final VideoLiveView view = open();
        // pushed until the host, once subscribed, shows it
        for (int n = 0; n < 40 && find(view, MoreChainLayout.class) == null; n++) {
            server.push("{\"type\":\"adsTag\",\"msg\":" + TEXT_AD + "}");
            waitFor(() -> find(view, MoreChainLayout.class) != null, 500);
        }
        assertNotNull("pushed ad not shown", find(view, MoreChainLayout.class));
        // the host is closed while votes keep coming
        Thread votes = new Thread(() -> {
            // 300 distinct vote ids make each push a new ad rather than an update of the same one.
            for (int n = 0; n < 300; n++) {
                server.push("{\"type\":\"adsTag\",\"msg\":" + VOTE_AD.replace("vote-1", "vote-" + n) + "}");
            }
        });
        // The pusher is started before the host is destroyed, so pushes keep arriving before,
        // during and after the destroy.
        votes.start();
        activity.destroy();
        // Cleared so stop does not destroy the same activity a second time.
        activity = null;
        // Joining waits for all 300 pushes to be sent before the check.
        votes.join();
        // Waits up to two seconds for a late push to add a child to the closed host's vertical
        // layout; passing means the whole wait runs out with none added.
        waitFor(() -> view.getVerticalLayout().getChildCount() > 0, 2000);
        assertEquals("the closed host still shows pushed ads", 0, view.getVerticalLayout().getChildCount());
    }

    /** Pushes each message, waits for its view, pushes the deletion and waits for the view to go. */
    private void pushedAppearsAndGoes(VideoLiveView view, String show, String delete, Object[][] kinds) throws Exception {
        // The first push goes out only after the host has subscribed; earlier pushes would not be
        // shown.
        waitFor(server::subscribed);
        // Each row is {id, message JSON, view class}; the id must match the message's _id for the
        // deletion to target it.
        for (Object[] kind : kinds) {
            final String id = (String) kind[0];
            final Class<?> type = (Class<?>) kind[2];
            server.push("{\"type\":\"" + show + "\",\"msg\":" + kind[1] + "}");
            waitFor(() -> find(view, type) != null);
            assertNotNull(id + " not shown", find(view, type));
            // The deletion message carries only the id, so the host must find the shown view from
            // that id alone.
            server.push("{\"type\":\"" + delete + "\",\"msg\":{\"_id\":\"" + id + "\"}}");
            // Waiting for the view to go before the next row keeps one row's view from being
            // mistaken for the next, since several rows use their own view class.
            waitFor(() -> find(view, type) == null);
            assertNull(id + " still shown after " + delete, find(view, type));
        }
    }

    @Test
    public void pushedAdsAppearAndGoWhenDeleted() throws Exception {
        pushedAppearsAndGoes(open(), "adsTag", "deleteAdsTag", new Object[][]{
                {"pic-1", PIC_AD, PicBaseView.class},
                {"text-1", TEXT_AD, MoreChainLayout.class},
                {"vote-1", VOTE_AD, FlowLayout.class},
                {"news-1", ad("news-1", "ads", "NewsAds", ",\"briefContent\":\"Brief\",\"androidRelate\":{\"package\":\"p\"}"),
                        VerticalTouTiaoView.class},
                {"hb-1", ad("hb-1", "ads", "HongBaoAds", ""), WalletView.class},
                {"v-1", ad("v-1", "ads", "VideoAds", ",\"videoList\":[{\"_id\":\"w1\",\"source\":\"http://cdn.example/v.mp4\"}]"),
                        VideoDragFrameLayout.class},
        });
    }

    @Test
    public void pushedTagsAppearAndGoWhenDeleted() throws Exception {
        // Tags come through a different resource than ads, so the server is switched before the
        // host opens.
        server.setResource("tag");
        pushedAppearsAndGoes(open(), "showTag", "deleteTag", new Object[][]{
                {"g-1", ad("g-1", "ball", "GoodsBall", ",\"display\":1,\"desc\":[{\"content\":\"Nice\"}],\"btn\":[{\"label\":\"Buy\"}]"),
                        SmallMallTagView.class},
                {"pb-1", ad("pb-1", "ball", "PicBall", ""), PicBaseView.class},
                {"tb-1", ad("tb-1", "ball", "TextBall", ",\"textList\":[{\"_id\":\"t1\",\"content\":\"Hi\"}]"), MoreChainLayout.class},
                {"vb-1", VOTE_AD.replace("vote-1", "vb-1").replace("\"ads\"", "\"ball\"").replace("VoteAds", "VoteBall"), FlowLayout.class},
        });
    }

    @Test
    public void voteReachesTheServerAndItsCountShows() throws Exception {
        server.setList("/api/v1/adsTags", "[" + VOTE_AD + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, FlowLayout.class) != null);
        FlowLayout options = find(view, FlowLayout.class);
        assertNotNull("vote not shown", options);
        // Child 1 of the option layout is the second option, Blue, which matches the optionIdx of
        // 1 expected at the server.
        options.getChildAt(1).performClick();
        waitFor(() -> server.requests().contains("POST /api/v1/adsTags/vote-1/vote"));
        assertEquals("1", server.params("/api/v1/adsTags/vote-1/vote").get("optionIdx"));
        String result = String.valueOf(((TextView) find(view, FlowLayout.class).getChildAt(1)).getText());
        // Blue goes from 2 to 3 votes out of a new total of 4, so the expected text is 75 percent:
        // 3 / 4 = 0.75.
        assertEquals("Blue 75%", result);
    }

    @Test
    public void lotteryEntryReachesTheServerAndItsWinnersShowWhenItEnds() throws Exception {
        server.setResource("lottery");
        // The release time is a minute ahead with isComplete false, so the lottery is still open
        // when the host lists it.
        server.setList("/api/v1/lottery/platform", "[" + String.format(LOTTERY, System.currentTimeMillis() + 60000, false) + "]");
        final VideoLiveView view = open();
        // The subscription is awaited as well, since the lotteryComplete push later in the test
        // would otherwise be missed.
        waitFor(() -> find(view, LotteryingView.class) != null && server.subscribed());
        LotteryingView lottery = find(view, LotteryingView.class);
        assertNotNull("lottery not shown", lottery);
        List<NorvarexImageView> images = new ArrayList<>();
        collect(lottery, NorvarexImageView.class, images);
        // The last image in depth-first order within the lottery view is the one tapped to take
        // part.
        images.get(images.size() - 1).performClick();
        waitFor(() -> server.requests().contains("POST /api/v1/lottery/lot-1/participate"));
        // The participation is sent under the example host's login id.
        assertEquals(LiveExampleActivity.LOGIN_ID, server.params("/api/v1/lottery/lot-1/participate").get("participantId"));
        // The same template with the release at the current time and isComplete true marks the
        // lottery as finished; its winner list names Lucky.
        server.push("{\"type\":\"lotteryComplete\",\"msg\":" + String.format(LOTTERY, System.currentTimeMillis(), true) + "}");
        waitFor(() -> findText(view, "Lucky") != null);
        assertNotNull("winner not shown", findText(view, "Lucky"));
        // Once the winners show, the running lottery view must be gone, so the two do not show
        // together.
        assertNull("ended lottery still shown", find(view, LotteryingView.class));
    }

    @Test
    public void voteLotteryWithoutItsVoteOpensOnATapOfItsIcon() throws Exception {
        server.setResource("lottery");
        // A lottery of type Vote with no vote body of its own, still open a minute ahead.
        server.setList("/api/v1/lottery/platform", "[{\"_id\":\"lv-1\",\"android\":true,\"action\":0,\"type\":\"Vote\","
                + "\"screenType\":0,\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.3\",\"height\":\"0.3\","
                + "\"release\":" + (System.currentTimeMillis() + 60000) + ",\"isComplete\":false}]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, LotteryVoteView.class) != null);
        LotteryVoteView lottery = find(view, LotteryVoteView.class);
        assertNotNull("vote lottery not shown", lottery);
        // The tap goes to the first RadiisImageView inside the lottery view, found in depth-first
        // order.
        find(lottery, RadiisImageView.class).performClick();
        // One second of simulated time lets any animation or delayed removal run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("vote lottery gone after a tap of its icon", find(view, LotteryVoteView.class));
        // The lottery's ScrollView holds its list; that view turning visible is taken as the list
        // opening.
        assertTrue("its list did not open", find(lottery, ScrollView.class).getVisibility() == View.VISIBLE);
    }

    @Test
    public void lotteryServedFromSeveralCdnAddressesShowsOnce() throws Exception {
        server.setResource("lottery");
        // The lottery file is served by both CDN hosts, so the host receives the same lottery
        // twice.
        serveFromTwoCdns("/api/v1/lottery/platform", "/lottery.json", "[" + String.format(LOTTERY, System.currentTimeMillis() + 60000, false) + "]");
        final VideoLiveView view = open();
        waitFor(() -> fetched("/lottery.json") == 2
                && find(view, LotteryingView.class) != null);
        assertNotNull("lottery not shown", find(view, LotteryingView.class));
        // An extra second of looper time lets the second copy arrive, so a duplicate view would be
        // counted below.
        waitFor(() -> false, 1000);
        List<LotteryingView> lotteries = new ArrayList<>();
        collect(view, LotteryingView.class, lotteries);
        assertEquals("the lottery shows more than once", 1, lotteries.size());
    }

    /** Opens the landscape host, taps the wallet and checks that its promo page shows the code served for dg. */
    private void assertWalletShowsTheServedPromoCode(String dg) throws Exception {
        // EXTRA_DIRECTION 1 opens the host in its landscape layout; the tests that call this also
        // run with the land qualifier.
        final VideoLiveView view = open(new Intent().putExtra(LiveExampleActivity.EXTRA_DIRECTION, 1));
        waitFor(() -> find(view, ManguoWalletView.class) != null);
        find(view, ManguoWalletView.class).performClick();
        // The code is known only once the server has handed it out, so the wait checks for a
        // non-null code before searching for its text, and also requires that text to be on
        // screen.
        waitFor(() -> server.promoCode(dg) != null && findText(view, server.promoCode(dg)) != null
                && findText(view, server.promoCode(dg)).isShown());
        assertNotNull("promo page not shown", find(view, PromoCodePageView.class));
        // The code is searched inside the promo page itself, so matching text elsewhere on the
        // host does not pass.
        TextView code = findText(find(view, PromoCodePageView.class), server.promoCode(dg));
        assertTrue("served code not shown", code != null && code.isShown());
    }

    /** The list at path names two CDN addresses, which both serve body as file. */
    private void serveFromTwoCdns(String path, String file, String body) {
        // The list reply names two CDN addresses; requests are recorded by path alone, so fetches
        // from both hosts count under the same file.
        server.setList(path, "{\"cdn\":[\"http://cdn1.example" + file + "\",\"http://cdn2.example" + file + "\"]}");
        server.setList(file, body);
    }

    /** How often the host fetched file. */
    private long fetched(String file) {
        // Counts exact "GET " + file entries among the recorded requests; each host that fetched
        // the file adds one.
        return server.requests().stream().filter(("GET " + file)::equals).count();
    }

    /**
     * Adds every view of the kind in the same depth-first pre-order as find, the root included; a
     * view that matches is still searched for nested matches.
     */
    private static <T> void collect(View root, Class<T> kind, List<T> into) {
        if (kind.isInstance(root)) {
            into.add(kind.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), kind, into);
            }
        }
    }

    private static TextView findText(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView view : texts) {
            // A substring match, so a short needle such as "1" returns the first text in tree
            // order that merely contains it.
            if (String.valueOf(view.getText()).contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** The anchor's dot for a tag (or ball) id, or null. */
    private static DotBaseView dot(View root, String id) {
        List<DotBaseView> dots = new ArrayList<>();
        collect(root, DotBaseView.class, dots);
        for (DotBaseView dot : dots) {
            // Dots are matched by their view tag, which the tests expect to hold the tag or ball
            // id as a String.
            if (id.equals(dot.getTag())) {
                return dot;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, and the meta state is 0, so no modifier
        // keys are held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatching to the view runs its own touch handling and that of its children, skipping
        // the window and its parents.
        view.dispatchTouchEvent(event);
        // Returned to the pool once dispatched, since MotionEvent.obtain may hand out recycled
        // events.
        event.recycle();
    }

    /** A finger put down on the middle of the view, held for the given time, and lifted. */
    private void press(View view, long millis) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        // The hold is simulated looper time, so a 1500 ms hold runs long-press callbacks without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        // 200 ms after the lift lets click handling posted on the looper run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * A praise mission with two options, the second one marked doBlame; its empty interval and
     * light settings are present but empty.
     */
    private static final String MISSION = "{\"_id\":\"m-1\",\"android\":true,\"ex\":60,\"screenType\":0,"
            + "\"dg\":{\"type\":\"Praise\",\"title\":\"Like\",\"burstLightSet\":{},\"intervalComplete\":[],"
            + "\"praiseSet\":{\"praiseOption\":[{\"pic\":\"http://cdn.example/p.png\"},{\"pic\":\"http://cdn.example/b.png\",\"doBlame\":true}]}}}";

    @Test
    public void praiseMissionAppearsAndGoesWhenDeleted() throws Exception {
        server.setResource("mission");
        server.setList("/api/v1/mission", "[" + MISSION + "]");
        final VideoLiveView view = open();
        // The subscription is awaited as well, since the deletion and the new mission below arrive
        // as pushes.
        waitFor(() -> find(view, PraiseListView.class) != null && server.subscribed());
        assertNotNull("listed mission not shown", find(view, PraiseListView.class));
        server.push("{\"type\":\"missionTagDel\",\"msg\":{\"_id\":\"m-1\"}}");
        waitFor(() -> find(view, PraiseListView.class) == null);
        assertNull("deleted mission still shown", find(view, PraiseListView.class));
        // The new mission carries a different id, so it cannot be mistaken for the deleted one.
        server.push("{\"type\":\"missionTag\",\"msg\":" + MISSION.replace("m-1", "m-2") + "}");
        waitFor(() -> find(view, PraiseListView.class) != null);
        assertNotNull("pushed mission not shown", find(view, PraiseListView.class));
    }

    @Test
    public void praiseTapsAreCountedByTheServer() throws Exception {
        server.setResource("mission");
        server.setList("/api/v1/mission", "[" + MISSION + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, PraiseItemView.class) != null && server.subscribed());
        // the first row is open: its children are head, background, count, praise and blame buttons
        View praise = find(view, PraiseItemView.class).getChildAt(3);
        waitFor(praise::isShown);
        praise.performClick();
        praise.performClick();
        // Each tap must send its own POST, so the wait is for exactly two.
        waitFor(() -> server.requests().stream().filter("POST /api/v1/mission/m-1"::equals).count() == 2);
        // shown again, a new list has only the stand-in's count
        server.push("{\"type\":\"missionTagDel\",\"msg\":{\"_id\":\"m-1\"}}");
        waitFor(() -> find(view, PraiseItemView.class) == null);
        server.push("{\"type\":\"missionTag\",\"msg\":" + MISSION + "}");
        waitFor(() -> find(view, PraiseItemView.class) != null
                && "2".equals(String.valueOf(((TextView) find(view, PraiseItemView.class).getChildAt(2)).getText())));
        assertEquals("2", String.valueOf(((TextView) find(view, PraiseItemView.class).getChildAt(2)).getText()));
    }

    @Test
    public void missionServedFromSeveralCdnAddressesShowsOnce() throws Exception {
        server.setResource("mission");
        // The mission file is served by both CDN hosts, so the host receives the same mission
        // twice.
        serveFromTwoCdns("/api/v1/mission", "/mission.json", "[" + MISSION + "]");
        final VideoLiveView view = open();
        waitFor(() -> fetched("/mission.json") == 2
                && find(view, PraiseListView.class) != null);
        assertNotNull("mission not shown", find(view, PraiseListView.class));
        waitFor(() -> false, 1000);
        List<PraiseListView> missions = new ArrayList<>();
        collect(view, PraiseListView.class, missions);
        assertEquals("the mission shows more than once", 1, missions.size());
    }

    @Test
    @Config(qualifiers = "land")
    public void walletPromoPageShowsTheCodeTheServerHandsOut() throws Exception {
        // A wallet ad of style 2 with an after-open page, a QR code page and a promo page; the
        // helper then taps the wallet and looks for the code served for dg-hb-2.
        server.setList("/api/v1/adsTags", "[" + ad("hb-2", "ads", "HongBaoAds", ",\"style\":2,\"afterOpen\":{},\"qrCodePage\":{},"
                + "\"promoCodePage\":{\"slogan\":\"Gift\"}") + "]");
        assertWalletShowsTheServedPromoCode("dg-hb-2");
    }

    @Test
    @Config(qualifiers = "land")
    public void walletWithoutAfterOpenPageStillShowsItsPromoPage() throws Exception {
        // Unlike the test above, this wallet has no afterOpen entry, and its promo page must show
        // all the same.
        server.setList("/api/v1/adsTags", "[" + ad("hb-3", "ads", "HongBaoAds", ",\"style\":2,\"qrCodePage\":{},"
                + "\"promoCodePage\":{\"slogan\":\"Gift\"}") + "]");
        assertWalletShowsTheServedPromoCode("dg-hb-3");
    }

    @Test
    public void anchorPlacesATagThatReachesTheServerAndShows() throws Exception {
        final VideoLiveView view = openAnchor();
        // Opening as anchor signs in with the server's login token.
        assertEquals(LiveServer.LOGIN_TOKEN, server.params("/api/v1/signin").get("token"));
        // Tapping the entrance opens the tool grid, whose first GridItemView holds the single text
        // ball listed in BALLS.
        find(view, EntranceItemView.class).performClick();
        waitFor(() -> find(view, GridItemView.class) != null);
        DragGridView grid = find(view, DragGridView.class);
        GridItemView tool = find(grid, GridItemView.class);
        assertNotNull("tool grid not shown", tool);
        // the finger goes down on the tool and drags its ball out onto the video
        int[] at = new int[2];
        // The tool's window position gives the drag's start point at the middle of the tool.
        tool.getLocationInWindow(at);
        float x = at[0] + tool.getWidth() / 2f;
        float y = at[1] + tool.getHeight() / 2f;
        // The drag moves 150 px up if there is room above, else 150 px down; for example y 400
        // drags to 250 and y 100 drags to 250.
        float to = y > 150 ? y - 150 : y + 150;
        // A down then cancel on the grid, at the tool's top left corner, goes before the tool
        // itself receives the drag.
        touch(grid, MotionEvent.ACTION_DOWN, tool.getLeft() + 1, tool.getTop() + 1);
        touch(grid, MotionEvent.ACTION_CANCEL, tool.getLeft() + 1, tool.getTop() + 1);
        touch(tool, MotionEvent.ACTION_DOWN, x, y);
        touch(tool, MotionEvent.ACTION_MOVE, x, to);
        touch(tool, MotionEvent.ACTION_UP, x, to);
        // The dropped ball shows as a dot tagged with the ball id b-1 until the server assigns a
        // tag id.
        waitFor(() -> dot(view, "b-1") != null);
        DotBaseView placing = dot(view, "b-1");
        assertNotNull("ball not dropped", placing);
        // A plain tap on the dropped dot places the tag; the server then gives it the id tag-1.
        press(placing, 0);
        waitFor(() -> server.tags().size() == 1 && dot(view, "tag-1") != null);
        // The placement request names the ball, and the stored tag holds that same ball.
        assertEquals("b-1", server.params("/api/v1/tags/").get("ball"));
        assertEquals("b-1", server.tags().get("tag-1").getAsJsonObject("ball").get("_id").getAsString());
        assertNotNull("placed tag not shown", dot(view, "tag-1"));
    }

    @Test
    public void anchorsTagComesBackAfterRestartAndResumes() throws Exception {
        openAnchor();
        // The tag is placed at the server directly, so the restarted host must get it from the
        // server and not from the first activity.
        server.placeTag("b-1");
        activity.destroy();
        // openAnchor switches the resource and opens a new host; the old one is destroyed first so
        // only the new one shows the tag.
        final VideoLiveView restarted = openAnchor();
        waitFor(() -> dot(restarted, "tag-1") != null);
        DotBaseView tag = dot(restarted, "tag-1");
        assertNotNull("kept tag not shown after restart", tag);
        // The first tap pauses the tag and the second resumes it, each reaching the server as a
        // request.
        press(tag, 0);
        waitFor(() -> server.isPaused("tag-1"));
        assertTrue("pause did not reach the stand-in", server.isPaused("tag-1"));
        press(tag, 0);
        waitFor(() -> !server.isPaused("tag-1"));
        assertTrue(server.requests().contains("POST /api/v1/tags/tag-1/resume"));
    }

    @Test
    public void anchorDeletesATagAndItGoes() throws Exception {
        final VideoLiveView view = openAnchor();
        server.placeTag("b-1");
        waitFor(() -> dot(view, "tag-1") != null);
        DotBaseView tag = dot(view, "tag-1");
        assertNotNull("pushed tag not shown", tag);
        // A 1500 ms hold followed by a plain tap is the gesture sequence after which the tag is
        // expected to be deleted.
        press(tag, 1500);
        press(tag, 0);
        waitFor(() -> server.tags().isEmpty());
        assertTrue("tag not deleted at the stand-in", server.tags().isEmpty());
        // The dot must go as well, and it is checked after the server list is already empty.
        assertNull("deleted tag still shown", dot(view, "tag-1"));
    }

    @Test
    public void anchorsTagServedFromSeveralCdnAddressesShowsOnce() throws Exception {
        // The kept tag list is served by both CDN hosts before the anchor opens, so the host
        // receives tag-1 twice.
        serveFromTwoCdns("/api/v1/tags", "/tags.json", "[{\"_id\":\"tag-1\",\"ball\":{\"_id\":\"b-1\",\"__t\":\"_txt_\",\"title\":\"Hi\","
                + "\"textList\":[{\"content\":\"Hello\"}]},\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.3\",\"height\":\"0.1\","
                + "\"screenType\":1,\"isDone\":true,\"android\":true,\"ex\":60}]");
        final VideoLiveView view = openAnchor();
        waitFor(() -> fetched("/tags.json") == 2 && dot(view, "tag-1") != null);
        assertNotNull("kept tag not shown", dot(view, "tag-1"));
        waitFor(() -> false, 1000);
        List<DotBaseView> dots = new ArrayList<>();
        collect(view, DotBaseView.class, dots);
        // Only dots tagged tag-1 are counted, since the anchor's screen may hold other dots.
        assertEquals("the tag shows more than once", 1, dots.stream().filter(dot -> "tag-1".equals(dot.getTag())).count());
    }

    @Test
    public void textLinkOpensTheLinkWindow() throws Exception {
        // Turns the server's web view setting on, which the link tests need for the link windows.
        server.setWebView(true);
        // The text entry gets a url, so a tap on its chain view should open the link window.
        server.setList("/api/v1/adsTags", "[" + TEXT_AD.replace("\"content\":\"Hello\"",
                "\"content\":\"Hello\",\"url\":\"http://link.example/page\"") + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, ChainView.class) != null);
        find(view, ChainView.class).performClick();
        // In portrait the link opens the vertical web view window.
        waitFor(() -> find(view, VerticalWebViewWindow.class) != null);
        assertNotNull("link window not shown", find(view, VerticalWebViewWindow.class));
    }

    @Test
    @Config(qualifiers = "land")
    public void sideBarOpensFromATextLinkAndWorks() throws Exception {
        server.setWebView(true);
        // linkOption 1 with a sideBar object makes the same text link open a side bar with a
        // title, a description, a like and a button.
        server.setList("/api/v1/adsTags", "[" + TEXT_AD.replace("\"content\":\"Hello\"",
                "\"content\":\"Hello\",\"url\":\"http://link.example/page\",\"linkOption\":1,\"sideBar\":{\"textTitle\":\"Side\","
                + "\"textDescription\":\"More\",\"needPraised\":true,\"btn\":{\"content\":\"Go\",\"link\":\"http://link.example/more\"}}") + "]");
        final VideoLiveView view = open(new Intent().putExtra(LiveExampleActivity.EXTRA_DIRECTION, 1));
        waitFor(() -> find(view, ChainView.class) != null);
        find(view, ChainView.class).performClick();
        // Opening the side bar also fetches the ad's praise count, so both are awaited before
        // checking.
        waitFor(() -> findText(view, "Side") != null && server.requests().contains("GET /api/v1/adsTags/text-1/praise"));
        SideBarView side = find(view, SideBarView.class);
        assertNotNull("side bar not shown", side);
        assertNotNull(findText(side, "More"));
        // its like reaches the stand-in and the new count shows
        final CustomStyleShapeColor like = find(side, CustomStyleShapeColor.class);
        // The like gets its click listener only after the side bar is set up, so tapping earlier
        // would do nothing.
        waitFor(like::hasOnClickListeners);
        like.performClick();
        waitFor(() -> server.requests().contains("POST /api/v1/adsTags/text-1/praise"));
        assertTrue(server.requests().contains("POST /api/v1/adsTags/text-1/praise"));
        // After one like, a text containing 1 is expected in the side bar; findText returns the
        // first such text in tree order.
        assertEquals("1", String.valueOf(findText(side, "1").getText()));
        // its button opens the link window
        findText(side, "Go").performClick();
        waitFor(() -> find(view, LandscapeWebViewWindow.class) != null);
        // In landscape the button opens the landscape web view window.
        assertNotNull("link window not shown", find(view, LandscapeWebViewWindow.class));
    }

    @Test
    public void textAdWithoutTextDoesNotStopTheAdsListedAfterIt() throws Exception {
        // Renamed to text-0 with an empty text list and style 1, and listed before the picture ad.
        String noText = TEXT_AD.replace("text-1", "text-0").replace("[{\"_id\":\"t1\",\"content\":\"Hello\"}]", "[],\"style\":1");
        server.setList("/api/v1/adsTags", "[" + noText + "," + PIC_AD + "]");
        final VideoLiveView view = open();
        // Passing means the host went on past the empty text ad to show the next ad in the list.
        waitFor(() -> find(view, PicBaseView.class) != null);
        assertNotNull("the ad listed after the text ad without text not shown", find(view, PicBaseView.class));
    }

    @Test
    public void anchorsTapWithASmallMoveOpensTheTools() throws Exception {
        final VideoLiveView view = openAnchor();
        EntranceView entrance = find(view, EntranceView.class);
        float x = entrance.getWidth() / 2f;
        // The touch lands a quarter of the way down the entrance, at its middle across.
        float y = entrance.getHeight() / 4f;
        touch(entrance, MotionEvent.ACTION_DOWN, x, y);
        // A move of 2 px across and 1 px down must still count as a tap.
        touch(entrance, MotionEvent.ACTION_MOVE, x + 2, y + 1);
        touch(entrance, MotionEvent.ACTION_UP, x + 2, y + 1);
        waitFor(() -> find(view, GridItemView.class) != null);
        assertNotNull("a tap with a small move did not open the tools", find(view, GridItemView.class));
    }

    @Test
    public void shopServedFromSeveralCdnAddressesShowsOnceInDebugMode() throws Exception {
        server.setResource("inventory");
        // The inventory reply holds one list naming goods g-1 and the goods ball g-1 itself,
        // served from both CDN hosts.
        serveFromTwoCdns("/api/v1/inventory", "/inventory.json", "{\"result\":{\"_id\":\"inv-1\",\"list\":[\"g-1\"]},"
                + "\"goodsBall\":[{\"_id\":\"g-1\",\"__t\":\"GoodsBall\",\"title\":\"Tea\"}]}");
        // Debug mode is switched on the first host, which is then closed; the second host opens
        // already in debug mode.
        switchDebugMode(open());
        try {
            activity.destroy();
            final VideoLiveView view = open();
            // Two opens times two CDN hosts makes four fetches of the inventory file.
            waitFor(() -> fetched("/inventory.json") == 4
                    && find(view, PromptShopViewNew.class) != null);
            assertNotNull("shop not shown in debug mode", find(view, PromptShopViewNew.class));
            waitFor(() -> false, 1000);
            List<PromptShopViewNew> shops = new ArrayList<>();
            collect(view, PromptShopViewNew.class, shops);
            assertEquals("the shop shows more than once", 1, shops.size());
        } finally {
            // Switching again in finally toggles debug mode back, so later tests do not start in
            // it even if this one fails.
            switchDebugMode(activity.get().getLiveView());
        }
    }

    /** Five taps on the video's top left corner open the SDK's debug dialog; its OK switches debug mode. */
    private void switchDebugMode(VideoLiveView view) {
        // Five quick down and up pairs at (5, 5) near the top left corner are the taps that open
        // the debug dialog.
        for (int n = 0; n < 5; n++) {
            touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            touch(view, MotionEvent.ACTION_UP, 5, 5);
        }
        // Robolectric keeps the latest alert dialog; its positive button confirms the switch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main looper, so the mode change is applied before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
