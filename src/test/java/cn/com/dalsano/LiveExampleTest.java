package cn.com.dalsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.com.dalsano.example.LiveExampleActivity;
import cn.com.dalsano.zalrivik.norvarex.view.FlowLayout;
import cn.com.dalsano.zalrivik.norvarex.view.VerticalWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.txt.ChainView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.EntranceView;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallTagView;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseListView;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.VerticalTouTiaoView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.WalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryingView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.PicBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.norvarex.IgnoreHttps;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.zalrivik.pub.live.VideoLiveView;
import standin.LiveServer;

/** The live overlays, from the example host's start, against the live ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveExampleTest {
    private static final String PIC_AD = "{\"_id\":\"pic-1\",\"isDone\":true,\"android\":true,\"x\":\"10\",\"y\":\"10\","
            + "\"width\":\"20\",\"height\":\"20\",\"ex\":60,\"screenType\":0,"
            + "\"ads\":{\"_id\":\"dg-pic\",\"__t\":\"PicAds\",\"pic\":\"http://cdn.example/ad.png\",\"display\":0}}";
    private static final String TEXT_AD = "{\"_id\":\"text-1\",\"isDone\":true,\"android\":true,\"x\":\"10\",\"y\":\"50\","
            + "\"width\":\"40\",\"height\":\"10\",\"ex\":60,\"screenType\":0,"
            + "\"ads\":{\"_id\":\"dg-text\",\"__t\":\"TextAds\",\"textList\":[{\"_id\":\"t1\",\"content\":\"Hello\"}]}}";

    private static final String VOTE_AD = "{\"_id\":\"vote-1\",\"isDone\":true,\"android\":true,\"x\":\"10\",\"y\":\"10\","
            + "\"width\":\"40\",\"height\":\"40\",\"ex\":60,\"screenType\":0,"
            + "\"qoptions\":[{\"_id\":\"o1\",\"title\":\"Red\",\"count\":1},{\"_id\":\"o2\",\"title\":\"Blue\",\"count\":2}],"
            + "\"ads\":{\"_id\":\"dg-vote\",\"__t\":\"VoteAds\",\"title\":\"Which?\",\"style\":0,\"multiple\":1}}";

    private static final String LOTTERY = "{\"_id\":\"lot-1\",\"android\":true,\"action\":0,\"type\":\"Normal\",\"screenType\":0,"
            + "\"x\":\"10\",\"y\":\"10\",\"width\":\"30\",\"height\":\"30\",\"release\":%d,\"isComplete\":%b,"
            + "\"winner\":[{\"participantId\":\"u-9\",\"participantName\":\"Lucky\"}],"
            + "\"dg\":{\"title\":\"Prize draw\",\"amount\":1,\"prize\":[\"Phone\"]}}";

    private LiveServer server;
    private ActivityController<LiveExampleActivity> activity;

    /** One listed ad: the message around a ball of the given type ("ads" for ads, "ball" for tags). */
    private static String ad(String id, String key, String type, String extra) {
        return "[{\"_id\":\"" + id + "\",\"isDone\":true,\"android\":true,\"x\":\"10\",\"y\":\"10\",\"width\":\"40\","
                + "\"height\":\"40\",\"ex\":60,\"screenType\":0,\"created\":\"2026-01-01T00:00:00.000Z\",\"" + key
                + "\":{\"_id\":\"dg-" + id + "\",\"__t\":\"" + type + "\",\"title\":\"T\",\"pic\":\"http://cdn.example/a.png\"" + extra + "}}]";
    }

    @Before
    public void start() throws Exception {
        server = LiveServer.startNew();
        server.useAsProxy();
        IgnoreHttps.sIsIgnoreHttps = true;
        server.setResource("plat_tag");
    }

    @After
    public void stop() {
        if (activity != null) {
            activity.destroy();
        }
        server.stop();
        IgnoreHttps.sIsIgnoreHttps = false;
    }

    private VideoLiveView open() {
        activity = Robolectric.buildActivity(LiveExampleActivity.class).setup();
        return activity.get().getLiveView();
    }

    /** Runs the main looper (and the SDK's requests) until the condition holds or 20 s pass. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The first view of the given kind among the overlays, or null. */
    private static <T> T find(View root, Class<T> kind) {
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
        server.setList("/api/v1/adsTags", "[" + PIC_AD + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, PicBaseView.class) != null);
        assertTrue(server.requests().toString(), server.requests().contains("GET /api/v1/getUser"));
        assertEquals(LiveExampleActivity.PLATFORM_ID, server.params("/api/v1/adsTags").get("platformId"));
        assertNotNull(find(view, PicBaseView.class));
    }

    @Test
    public void pushedTextAdAppearsAndGoesWhenDeleted() throws Exception {
        final VideoLiveView view = open();
        waitFor(() -> server.requests().contains("GET /api/v1/adsTags"));
        waitFor(() -> {
            server.push("{\"type\":\"adsTag\",\"msg\":" + TEXT_AD + "}");
            return find(view, MoreChainLayout.class) != null;
        });
        assertNotNull(find(view, MoreChainLayout.class));
        server.push("{\"type\":\"deleteAdsTag\",\"msg\":{\"_id\":\"text-1\",\"__t\":\"TextAds\"}}");
        waitFor(() -> find(view, MoreChainLayout.class) == null);
        assertNull("deleted text ad still shown", find(view, MoreChainLayout.class));
    }

    @Test
    public void voteReachesTheServerAndItsCountShows() throws Exception {
        server.setList("/api/v1/adsTags", "[" + VOTE_AD + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, FlowLayout.class) != null);
        FlowLayout options = find(view, FlowLayout.class);
        assertNotNull("vote not shown", options);
        options.getChildAt(1).performClick();
        waitFor(() -> server.requests().contains("POST /api/v1/adsTags/vote-1/vote"));
        assertEquals("1", server.params("/api/v1/adsTags/vote-1/vote").get("optionIdx"));
        String result = String.valueOf(((TextView) find(view, FlowLayout.class).getChildAt(1)).getText());
        assertEquals("Blue 75%", result);
    }

    @Test
    public void lotteryEntryReachesTheServerAndItsWinnersShow() throws Exception {
        server.setResource("lottery");
        server.setList("/api/v1/lottery/platform", "[" + String.format(LOTTERY, System.currentTimeMillis() + 60000, false) + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, LotteryingView.class) != null);
        LotteryingView lottery = find(view, LotteryingView.class);
        assertNotNull("lottery not shown", lottery);
        List<NorvarexImageView> images = new ArrayList<>();
        collect(lottery, NorvarexImageView.class, images);
        images.get(images.size() - 1).performClick();
        waitFor(() -> server.requests().contains("POST /api/v1/lottery/lot-1/participate"));
        assertEquals(LiveExampleActivity.LOGIN_ID, server.params("/api/v1/lottery/lot-1/participate").get("participantId"));
        waitFor(() -> {
            server.push("{\"type\":\"lotteryComplete\",\"msg\":" + String.format(LOTTERY, System.currentTimeMillis(), true) + "}");
            return findText(view, "Lucky") != null;
        });
        assertNotNull("winner not shown", findText(view, "Lucky"));
    }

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
            if (String.valueOf(view.getText()).contains(text)) {
                return view;
            }
        }
        return null;
    }

    private <T extends View> void listedAdAppears(String resource, String path, String json, Class<T> kind) throws Exception {
        server.setResource(resource);
        server.setList(path, json);
        final VideoLiveView view = open();
        waitFor(() -> find(view, kind) != null);
        assertNotNull(kind.getSimpleName() + " not shown", find(view, kind));
    }

    @Test
    public void newsCardAppears() throws Exception {
        listedAdAppears("plat_tag", "/api/v1/adsTags", ad("news-1", "ads", "NewsAds",
                ",\"briefContent\":\"Brief\",\"androidRelate\":{\"package\":\"p\"}"), VerticalTouTiaoView.class);
    }

    @Test
    public void redPacketWalletAppears() throws Exception {
        listedAdAppears("plat_tag", "/api/v1/adsTags", ad("hb-1", "ads", "HongBaoAds", ""), WalletView.class);
    }

    @Test
    public void insertedVideoAdIsPlaced() throws Exception {
        listedAdAppears("plat_tag", "/api/v1/adsTags", ad("v-1", "ads", "VideoAds",
                ",\"videoList\":[{\"_id\":\"w1\",\"source\":\"http://cdn.example/v.mp4\"}]"), VideoDragFrameLayout.class);
    }

    @Test
    public void goodsTagAppears() throws Exception {
        listedAdAppears("tag", "/api/v1/tags", ad("g-1", "ball", "GoodsBall",
                ",\"display\":1,\"desc\":[{\"content\":\"Nice\"}],\"btn\":[{\"label\":\"Buy\"}]"), SmallMallTagView.class);
    }

    @Test
    public void praiseMissionAppears() throws Exception {
        listedAdAppears("mission", "/api/v1/mission", "[{\"_id\":\"m-1\",\"android\":true,\"ex\":60,\"screenType\":0,"
                + "\"dg\":{\"type\":\"Praise\",\"title\":\"Like\",\"burstLightSet\":{},\"intervalComplete\":[],"
                + "\"praiseSet\":{\"praiseOption\":[{\"pic\":\"http://cdn.example/p.png\"},{\"pic\":\"http://cdn.example/b.png\",\"doBlame\":true}]}}}]",
                PraiseListView.class);
    }

    @Test
    public void anchorSignsInAndGetsItsTools() throws Exception {
        server.setResource("tag");
        server.setList("/api/v1/ball", "{\"pn\":0,\"ps\":10,\"count\":1,\"result\":[{\"_id\":\"b-1\",\"__t\":\"TextBall\","
                + "\"title\":\"Hi\",\"textList\":[{\"content\":\"Hello\"}]}]}");
        activity = Robolectric.buildActivity(LiveExampleActivity.class,
                new Intent().putExtra(LiveExampleActivity.EXTRA_ANCHOR, true)).setup();
        final VideoLiveView view = activity.get().getLiveView();
        waitFor(() -> find(view, EntranceView.class) != null);
        assertEquals(LiveServer.LOGIN_TOKEN, server.params("/api/v1/signin").get("token"));
        assertEquals(LiveServer.OPERATION_TOKEN, server.params("/api/v1/ball").get("token"));
        assertNotNull("anchor tools not shown", find(view, EntranceView.class));
    }

    @Test
    public void textLinkOpensTheLinkWindow() throws Exception {
        server.setWebView(true);
        server.setList("/api/v1/adsTags", "[" + TEXT_AD.replace("\"content\":\"Hello\"",
                "\"content\":\"Hello\",\"url\":\"http://link.example/page\"") + "]");
        final VideoLiveView view = open();
        waitFor(() -> find(view, ChainView.class) != null);
        find(view, ChainView.class).performClick();
        waitFor(() -> find(view, VerticalWebViewWindow.class) != null);
        assertNotNull("link window not shown", find(view, VerticalWebViewWindow.class));
    }
}
