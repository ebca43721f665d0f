/*
 * Runs the early-education screens under Robolectric against a local catalogue HTTP server, plus a
 * watch backend for the tests that need a login or a sent command. setUp points the static
 * Api.ED_API at a fresh server, and tearDown puts the old value back. The helpers build on each
 * other: itemList feeds detail, which feeds secondChapterOfLullabies1 and
 * bothPagesOfBedtimeStories1. Each tap returns the Intent it fired, and the test builds the next
 * activity from that Intent, because Robolectric records started activities but does not launch
 * them. Replies arrive on network threads and are posted to the paused main looper, so waitFor has
 * to alternate settle with real sleeps.
 */
package cn.yc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VideoListDidateActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.fragment.DeviceManageFragment;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cn.yc.base.bean.EdBean;
import cn.yc.base.http.service.HttpService;
import cn.yc.base.utils.Api;
import cn.yc.base.view.activity.EdDidateActivity;
import cn.yc.base.view.activity.EdVideoListActivity;
import cn.yc.base.view.activity.MusicActivity;
import cn.yc.base.view.custom.xrecycler.XRecyclerView;
import cn.yc.base.view.fragment.EarlyeducationFragment;
import standin.CatalogueServer;
import standin.WatchBackend;

/**
 * The early-education jobs against the catalogue stand-in: category grid, sub-categories, paged
 * item list, item detail, playing on the phone, chapter items (sent to the 4G watch or played on
 * the phone), back during the grid's load, and the messages for a failed token or list.
 * retrofit2 is instrumented only so that this class gets its own sandbox (shared with StartApp), in
 * which Retrofit's platform is first made as on a phone (see mainThreadCallbacks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class EarlyEducationTest {

    /**
     * Goes into the grid fragment's arguments; aCategoryOpensItsSubCategories expects the token
     * "token-IMEI-1", so this id must reach the token request.
     */
    private static final String DEVICE_ID = "IMEI-1";

    private CatalogueServer server;
    /**
     * Api.ED_API is static and outlives a test, so the value from before setUp is kept here and
     * restored, also after anHttpErrorOnTheItemListShowsTheNetworkMessage rewrites it.
     */
    private String savedApi;
    /**
     * Set only by showGrid; tests that never call it leave this null, so assertEmptyRow and
     * host.getString work only after showGrid.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Must come before anything loads retrofit2.Platform, because Retrofit picks its platform
        // once, when that class is initialized. In the same sandbox, later calls find it already
        // initialized and only re-check the result.
        mainThreadCallbacks();
        server = CatalogueServer.start();
        // Saved before the overwrite, so tearDown restores what was there before this test and not
        // a previous server's URL.
        savedApi = Api.ED_API;
        Api.ED_API = server.baseUrl();
    }

    @After
    public void tearDown() {
        // Restored before the server stops, so nothing later is left pointing at a closed port.
        Api.ED_API = savedApi;
        server.stop();
    }

    /** As a user gets there: drawer, "Manage watch", "Early education"; the page takes this phone's device id. */
    @Test
    public void gridLoadsFromManageWatchInTheMainScreen() throws Exception {
        WatchBackend backend = WatchBackend.startNew();
        try {
            // openEarlyEducation returns before the main thread has run the grid's replies; the
            // settle below lets the load go through.
            MainActivity main = openEarlyEducation(backend);
            settle();

            XRecyclerView grid = content(main).requireView().findViewById(R.id.ed_rv);
            // two spacer rows on each side of the three categories
            waitFor(() -> grid.getAdapter().getItemCount() == 7);
            assertEquals("Stories", text(grid, 2, R.id.ed_item_tv));
            assertEquals("English", text(grid, 4, R.id.ed_item_tv));
            // The page has to hand HttpService the same IMEI that VellezaConfig derives for this
            // phone.
            assertEquals(VellezaConfig.getMyAndroidDeviceIMEI(main), HttpService.Companion.getMyAndroidImei());

            // a touch passes both activities' checks of the current page; back returns to the list
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // A direct KEYCODE_BACK down on MainActivity; with the grid loaded, back pops to the
            // management page instead of cancelling anything.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            settle();
            assertTrue(content(main) instanceof DeviceManageFragment);
        } finally {
            logOut(backend);
        }
    }

    /** Back while the grid still loads cancels the load and keeps the page. */
    @Test
    public void backDuringTheGridsLoadCancelsItAndStays() throws Exception {
        WatchBackend backend = WatchBackend.startNew();
        try {
            MainActivity main = openEarlyEducation(backend);
            // Pressed before any settle, so the grid's token and list requests are still in
            // flight.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            settle();
            assertTrue(content(main) instanceof EarlyeducationFragment);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.netword_0), ShadowToast.getTextOfLatestToast());
            settle();
            // After the cancel the adapter holds a single row, not the 7 of a finished load.
            assertEquals(1, content(main).requireView().<XRecyclerView>findViewById(R.id.ed_rv).getAdapter().getItemCount());
        } finally {
            logOut(backend);
        }
    }

    /** "Lullabies 1" lists each of its chapters once; on the 4G watch Play sends the chosen one (636B). */
    @Test
    public void aChapterItemSendsTheChosenChapterToThe4GWatch() throws Exception {
        WatchBackend backend = WatchBackend.startNew();
        try {
            // Logs in against the backend without the UI, so the bind it chooses decides whether
            // Play sends a command or plays locally.
            storeLogin(backend);
            secondChapterOfLullabies1().findViewById(R.id.video_didate_play).performClick();
            String command = sentCommand(backend, 1);
            // Worked example: item 0 of sub-category 22 has resId 22-0; the row at position 1 has
            // chapterId suffix c1, and chapter_no counts from 1, so it is 2.
            assertTrue(command, command.contains("'resId':'22-0','chapterId':'22-0-c1','chapter_no':2"));
        } finally {
            logOut(backend);
        }
    }

    /** "Bedtime stories 1" (60 chapters), its second page loaded: each chapter listed once; Play sends or plays chapter 55. */
    @Test
    public void chaptersOfBothPagesOfALongItemPlay() throws Exception {
        WatchBackend backend = WatchBackend.startNew();
        try {
            storeLogin(backend);
            Activity detail = bothPagesOfBedtimeStories1();
            XRecyclerView chapters = detail.findViewById(R.id.video_didate_rv);
            for (int i = 0; i < 60; i++) {
                // Titles must run Chapter 1..60 in order; a chapter repeated or skipped across the
                // page boundary would shift every later title.
                assertEquals("Chapter " + (i + 1), text(chapters, i, R.id.video_list_item_name));
            }
            // Position 54 is chapterId c54 and chapter_no 55, by the same off-by-one as in the
            // Lullabies test.
            tapAndPlay(detail, 54);
            String command = sentCommand(backend, 1);
            assertTrue(command, command.contains("'chapterId':'12-0-c54','chapter_no':55"));

            // The bind is replaced and the detail rebuilt, so the same tap now starts
            // MusicActivity on chapter 55's media instead of sending a 636B.
            notA4GWatch();
            detail = bothPagesOfBedtimeStories1();
            tapAndPlay(detail, 54);
            assertEquals(ShadowMediaPlayer.State.STARTED, playOnThePhone(shadowOf(detail).getNextStartedActivity(), "12-0-c54.wav").getState());
        } finally {
            logOut(backend);
        }
    }

    /** The nth (from 1) command the watch backend got: a 636B, its Data decoded. */
    private static String sentCommand(WatchBackend backend, int n) {
        // Rebuilt on every poll because commands() can keep growing between polls; only
        // SHX520_Send_Device_Command_V2 calls count, so logins and bind lookups are skipped.
        List<JsonObject> sent = new ArrayList<>();
        waitFor(() -> {
            sent.clear();
            for (JsonObject c : backend.commands()) {
                if ("SHX520_Send_Device_Command_V2".equals(c.get("method").getAsString())) sent.add(c.getAsJsonObject("body"));
            }
            return sent.size() >= n;
        });
        // Data is a JSON array of byte values, rebuilt byte by byte and decoded as UTF-8 so the
        // test can search the text.
        assertEquals("636B", sent.get(n - 1).get("Command").getAsString());
        JsonArray data = sent.get(n - 1).getAsJsonArray("Data");
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i).getAsByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void aCategoryOpensItsSubCategories() {
        XRecyclerView grid = showGrid();
        // Seven rows, as in the first test; position 2 is the first category, "Stories", whose id
        // is "1".
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        Intent next = click(host, grid, 2);
        assertEquals("1", next.getStringExtra("ed_id"));
        assertEquals("token-" + DEVICE_ID, next.getStringExtra("video_token"));

        // The grid only fires the Intent, so the sub-category screen is built from it here.
        Activity subCategories = start(next, EdDidateActivity.class);
        XRecyclerView list = subCategories.findViewById(R.id.ed_didate_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("Stories", ((TextView) subCategories.findViewById(R.id.ed_didate_title)).getText().toString());
        assertEquals("Fairy tales", text(list, 2, R.id.ed_item_tv));
        assertEquals("Bedtime stories", text(list, 3, R.id.ed_item_tv));
    }

    @Test
    public void aSubCategoryOpensItsItemsAndASecondPageLoads() {
        // Starts the sub-category screen directly from extras, without going through the grid.
        Activity subCategories = start(new Intent().putExtra("ed_id", "1").putExtra("ed_name", "Stories"), EdDidateActivity.class);
        XRecyclerView sub = subCategories.findViewById(R.id.ed_didate_rv);
        waitFor(() -> sub.getAdapter().getItemCount() == 6);
        Intent next = click(subCategories, sub, 2);
        // "Fairy tales" at row 2 has id 11; "Bedtime stories" is 12, as the chapter tests use.
        assertEquals("11", next.getStringExtra("video_id"));

        // itemList has already waited for 21 rows, i.e. positions 0..20 of the first window.
        XRecyclerView items = itemList(next).findViewById(R.id.video_rv);
        // the first page is the window 0..20, the next one 21..40 (the sub-category has 25 items)
        assertEquals("Fairy tales 21", text(items, 20, R.id.video_item_name));
        // There is no real fling in the test, so the idle state is delivered by hand; with row 20
        // just scrolled into view, this asks XRecyclerView for the next page.
        items.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // 21 + the remaining 4 items gives 25.
        waitFor(() -> items.getAdapter().getItemCount() == 25);
        assertEquals("Fairy tales 25", text(items, 24, R.id.video_item_name));
    }

    @Test
    public void anItemOpensItsDetail() {
        Activity detail = detail();
        // Position 2 of sub-category 11 is item 3; the author and age lines come from the same
        // reply.
        assertEquals("Fairy tales 3", ((TextView) detail.findViewById(R.id.video_didate_name)).getText().toString());
        assertEquals("Author 11", ((TextView) detail.findViewById(R.id.video_didate_author)).getText().toString());
        assertEquals("3-6", ((TextView) detail.findViewById(R.id.video_didate_age)).getText().toString());
        assertEquals(detail.getString(R.string.label_play), ((TextView) detail.findViewById(R.id.video_didate_play)).getText().toString());
        // The stop button is hidden until something plays.
        assertEquals(View.GONE, detail.findViewById(R.id.video_didate_stop).getVisibility());
    }

    @Test
    public void playStartsMusicActivityOnTheItemsUrl() {
        Activity detail = detail();
        detail.findViewById(R.id.video_didate_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), play.getComponent().getClassName());
        EdBean.AudioinfosBean.ContentsBean item = play.getParcelableExtra("EduResource");
        // The media URL is the base URL with /audio/v2/ swapped for
        // /media/<sub-category>-<position>.wav, here 11-2.wav.
        assertEquals(server.baseUrl().replace("/audio/v2/", "/media/11-2.wav"), item.getPlay_url());
        assertEquals(ShadowMediaPlayer.State.STARTED, playOnThePhone(play, "11-2.wav").getState());
    }

    /** MusicActivity opened by Play's intent, once it has taken the stand-in's media file of that name. */
    private ShadowMediaPlayer playOnThePhone(Intent play, String media) {
        String url = server.baseUrl().replace("/audio/v2/", "/media/" + media);
        // Registers a 1000 ms track with zero preparation delay for exactly this URL, so the
        // player can prepare and start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // Captures the shadow of the player MusicActivity creates; if it creates more than one,
        // the last one wins.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(shadow));
        Robolectric.buildActivity(MusicActivity.class, play).setup();
        settle();
        // Confirms the activity asked for this URL and not some other one.
        assertEquals(DataSource.toDataSource(url), player.get().getDataSource());
        return player.get();
    }

    /** On a watch that is not 4G, Play starts the chosen chapter on the phone. */
    @Test
    public void playStartsTheChosenChapterOnThePhone() {
        // Must come before the detail opens, so the non-4G bind is in place when Play is handled.
        notA4GWatch();
        Activity detail = secondChapterOfLullabies1();
        detail.findViewById(R.id.video_didate_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShadowMediaPlayer.State.STARTED, playOnThePhone(play, "22-0-c1.wav").getState());
    }

    /** The item does not load: Play leaves the unprepared player alone (a device's player throws there). */
    @Test
    public void playAfterAFailedLoadDoesNotStartThePlayer() {
        Activity detail = detail();
        detail.findViewById(R.id.video_didate_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        String url = server.baseUrl().replace("/audio/v2/", "/media/11-2.wav");
        // Makes setDataSource throw for this URL, as an unreachable server would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            // ASSERT turns any call made in a wrong state into a test failure instead of letting
            // it pass silently, so a start() on the unprepared player would fail here.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            player.set(shadow);
        });
        Activity music = Robolectric.buildActivity(MusicActivity.class, play).setup().get();
        settle();
        music.findViewById(R.id.music_play).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, player.get().getState());
    }

    @Test
    public void aFailedTokenShowsTheNetworkMessageAndTheEmptyRow() {
        // Only the token request fails; the expected message, netword_0, differs from the one for
        // a failed list in the next test.
        server.failPath("refresh_device_token");
        XRecyclerView grid = showGrid();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.netword_0), ShadowToast.getTextOfLatestToast());
        assertEmptyRow(grid);
    }

    @Test
    public void aFailedListShowsTheNetworkErrorAndTheEmptyRow() {
        server.failPath("list");
        XRecyclerView grid = showGrid();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.tips_network_error), ShadowToast.getTextOfLatestToast());
        assertEmptyRow(grid);
    }

    /** The grid fragment in an activity, with the device id in its arguments as the app would pass it. */
    private XRecyclerView showGrid() {
        // A bare FragmentActivity needs no login, unlike MainActivity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EarlyeducationFragment fragment = new EarlyeducationFragment();
        Bundle args = new Bundle();
        args.putString(App.Companion.getKey_My_Android_Device_Id(), DEVICE_ID);
        fragment.setArguments(args);
        // commitNow creates the fragment's view before requireView is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView().findViewById(R.id.ed_rv);
    }

    private static Activity itemList(Intent intent) {
        Activity items = start(intent, EdVideoListActivity.class);
        XRecyclerView list = items.findViewById(R.id.video_rv);
        // 21 rows, the first page of 0..20.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        return items;
    }

    /** The third item of "Fairy tales" opened from the item list, on a watch that is not 4G. */
    private static Activity detail() {
        notA4GWatch();
        return detail("11", "Fairy tales", 2);
    }

    private static void notA4GWatch() {
        try {
            // Builds the bind from JSON as the server would send it; a parse error becomes a test
            // failure.
            VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, new Device_Bind(new JSONObject(
                    "{\"Serialnumber\":\"" + DEVICE_ID + "\",\"Dev\":{\"SerialNumber\":\"" + DEVICE_ID + "\",\"DeviceTypeID\":2}}")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** "Lullabies 1" (three chapters) opened on the current watch, its chapters loaded, the second one tapped. */
    private static Activity secondChapterOfLullabies1() {
        Activity detail = detail("22", "Lullabies", 0);
        XRecyclerView chapters = detail.findViewById(R.id.video_didate_rv);
        // isNoMore turns true once XRecyclerView has been told there are no further pages; three
        // chapters fit in one page.
        waitFor(chapters::isNoMore);
        assertEquals(3, chapters.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so every
        // helper scrolls and settles before it looks a row up.
        chapters.scrollToPosition(1);
        settle();
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a chapter row writes that chapter's title into the detail's name field.
        assertEquals("Chapter 2", ((TextView) detail.findViewById(R.id.video_didate_name)).getText().toString());
        return detail;
    }

    /** "Bedtime stories 1" opened on the current watch: its first page (chapters 0..50), then the next, to the end. */
    private static Activity bothPagesOfBedtimeStories1() {
        Activity detail = detail("12", "Bedtime stories", 0);
        XRecyclerView chapters = detail.findViewById(R.id.video_didate_rv);
        // The first chapter page covers 0..50, so it has 51 rows.
        waitFor(() -> chapters.getAdapter().getItemCount() == 51);
        chapters.scrollToPosition(50);
        settle();
        // Row 50 is visible, so idle asks for the next page; 51 + 9 = 60.
        chapters.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(chapters::isNoMore);
        assertEquals(60, chapters.getAdapter().getItemCount());
        return detail;
    }

    /** Taps the chapter row at this position, then Play. */
    private static void tapAndPlay(Activity detail, int position) {
        XRecyclerView chapters = detail.findViewById(R.id.video_didate_rv);
        chapters.scrollToPosition(position);
        settle();
        chapters.findViewHolderForAdapterPosition(position).itemView.performClick();
        detail.findViewById(R.id.video_didate_play).performClick();
    }

    /** The item at this position of a sub-category's item list, opened from that list. */
    private static Activity detail(String subCategory, String title, int position) {
        Activity items = itemList(new Intent().putExtra("video_id", subCategory).putExtra("video_title", title));
        // The item list starts the main app's VideoListDidateActivity, so the test compares class
        // names as strings.
        Intent next = click(items, items.findViewById(R.id.video_rv), position);
        assertEquals("cc.velleza.zhongxing.oldmanwatch.activity.VideoListDidateActivity", next.getComponent().getClassName());
        return Robolectric.buildActivity(VideoListDidateActivity.class, next).setup().get();
    }

    /** The user and the watch bindings (from the backend stand-in), stored as LoginActivity stores them. */
    private static void storeLogin(WatchBackend backend) {
        // Must be set before the NetHelper call below, which goes to this domain.
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.PassWord = WatchBackend.PASSWORD;
        user.Phone = WatchBackend.USER_PHONE;
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        // A synchronous request that returns the bind list directly; a deviceTypeids filter with
        // every supported type keeps the list complete.
        List<Device_Bind> binds = NetHelper.getInstance().invokeReturnCollection(cc.velleza.zhongxing.oldmanwatch.config.Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", user.LoginName,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
        // The current bind is whichever one canAllowUserControlDevice picks from the list, as at
        // login.
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, VellezaConfig.canAllowUserControlDevice(RuntimeEnvironment.getApplication(), binds));
    }

    /**
     * As a user gets there: drawer, "Manage watch", "Early education"; the page is shown (its load
     * started) and the main thread has run nothing else yet.
     */
    private static MainActivity openEarlyEducation(WatchBackend backend) {
        storeLogin(backend);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Row 0 of the drawer list is "Manage watch".
        ListView entries = main.findViewById(cc.velleza.zhongxing.oldmanwatch.R.id.listView_son);
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        settle();
        ArrayList<View> rows = new ArrayList<>();
        // Finds the Early education row by its visible text rather than by position.
        content(main).requireView().findViewsWithText(rows, main.getString(R.string.function_early_education), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Commits the fragment switch without idling the looper, so the page's load has started
        // but none of its replies have been handled.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    private static void logOut(WatchBackend backend) {
        // Clears what storeLogin and notA4GWatch stored, so the next test starts logged out.
        VellezaConfig.put(VellezaConfig.Config.CurUser, null);
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, null);
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, null);
        backend.stop();
    }

    /** The page in the main screen's content area. */
    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(cc.velleza.zhongxing.oldmanwatch.R.id.layout_fragment_listitem);
    }

    private static Activity start(Intent intent, Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row at this position and returns the activity it starts. */
    private static Intent click(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the Intent it returns, so each tap's Intent is read only
        // once; null means the tap started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        settle();
        // Scrolls and settles first, so the row is laid out before the lookup.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The single row that EdAdapter.empty() adds, drawn with layout empty. */
    private void assertEmptyRow(XRecyclerView grid) {
        // Lets the empty row be laid out before the holder lookup.
        settle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(host.getString(R.string.sdk_ed_empty),
                ((TextView) grid.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    /**
     * On a device Retrofit delivers replies on the main thread, which it picks when it sees the
     * Dalvik VM; this lets it see that while its platform is first made (OkHttp is left as is).
     */
    public static void mainThreadCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        // Retrofit checks this property when it chooses its platform; the old value is put back in
        // finally, even if loading fails.
        System.setProperty("java.vm.name", "Dalvik");
        Class<?> platform;
        try {
            // initialize=true runs Platform's static setup now, while the property reads Dalvik.
            platform = Class.forName("retrofit2.Platform", true, EarlyEducationTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Method get = platform.getDeclaredMethod("get");
        get.setAccessible(true);
        // Fails if Platform had already been set up with the JVM value, e.g. when something loaded
        // it first.
        assertEquals("Android", get.invoke(null).getClass().getSimpleName());
    }

    /** Runs what the main thread has due, layout passes included. */
    private static void settle() {
        // Advances the main looper's clock by 50 ms and runs every task due within that time,
        // including posted layout passes and replies.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Lets the stand-in answer and the main thread run the replies until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 501 checks with 20 ms sleeps between them, roughly 10 s of real time for the
        // servers' threads to answer.
        for (int i = 0; ; i++) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A load-more of the item list fails, then is tried again: the missing page comes once, no row twice. */
    @Test
    public void aFailedLoadMoreTriedAgainAddsItsPageOnce() {
        XRecyclerView items = itemList(new Intent().putExtra("video_id", "11").putExtra("video_title", "Fairy tales")).findViewById(R.id.video_rv);
        // Scrolling to row 20, the last of the first page, is what lets the idle event below ask
        // for more.
        items.scrollToPosition(20);
        settle();
        server.failPath("list");
        // This load-more fails; the toast shows that the failure was handled before the retry.
        items.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        server.failPath(null);
        items.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Waits for any growth; the exact 25 then shows the retried page was added once and the
        // failed one added nothing.
        waitFor(() -> items.getAdapter().getItemCount() > 21);
        assertEquals(25, items.getAdapter().getItemCount());
        // Row 21 must be the first item of the second page, not a repeat of page one.
        assertEquals("Fairy tales 22", text(items, 21, R.id.video_item_name));
    }

    /** A load-more of a long item's chapters fails, then is tried again: each chapter is listed once. */
    @Test
    public void aFailedChapterPageTriedAgainListsEachChapterOnce() {
        notA4GWatch();
        Activity detail = detail("12", "Bedtime stories", 0);
        XRecyclerView chapters = detail.findViewById(R.id.video_didate_rv);
        waitFor(() -> chapters.getAdapter().getItemCount() == 51);
        chapters.scrollToPosition(50);
        settle();
        // Only the chapter query fails, leaving the first 51 rows in place.
        server.failPath("query");
        chapters.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        server.failPath(null);
        chapters.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(chapters::isNoMore);
        assertEquals(60, chapters.getAdapter().getItemCount());
        // Row 51 is the first chapter of the second page, so a doubled page would put a repeated
        // title here.
        assertEquals("Chapter 52", text(chapters, 51, R.id.video_list_item_name));
    }

    /** The catalogue answers the item list with an HTTP error: the load ends with the network message. */
    @Test
    public void anHttpErrorOnTheItemListShowsTheNetworkMessage() {
        // Under this extra path segment the server answers with an HTTP error, not with a network
        // failure.
        Api.ED_API = server.baseUrl() + "moved/";
        Activity items = start(new Intent().putExtra("video_id", "11").putExtra("video_title", "Fairy tales"), EdVideoListActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(items.getString(R.string.netword_0), ShadowToast.getTextOfLatestToast());
    }
}
