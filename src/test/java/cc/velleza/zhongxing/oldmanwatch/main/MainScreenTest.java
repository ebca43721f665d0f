/*
 * Drives MainActivity and the screens it leads to against a WatchBackend that is started anew in
 * setUp, with the user and bindings stored first as a login would leave them. Each test taps a
 * control, then polls with a waitFor helper until the worker threads have answered. It then checks
 * one of three things: the commands sent to the seeded watch (read back by sent), the bindings the
 * backend now returns (backendBinds), or the fragment and text the screen shows. tearDown closes
 * every screen opened through Leftovers before stopping the backend. findText and clickText search
 * a view tree depth first for an exact text.
 */
package cc.velleza.zhongxing.oldmanwatch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.TTSController;
import cc.velleza.zhongxing.oldmanwatch.activity.AddWatchActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.ScanningBindDeviceActivity1;
import cc.velleza.zhongxing.oldmanwatch.activity.SimpleGPSNaviActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VoiceActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.fragment.BaseMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.DeviceManageFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.GoogleHistoryRouteFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.GoogleMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.MapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.SlidingFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechSynthesizer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.yc.base.EarlyEducationTest;
import cn.yc.base.view.custom.xrecycler.XRecyclerView;

import standin.CatalogueServer;
import standin.WatchBackend;

/**
 * The main screen after login: the user and the watch bindings are stored as LoginActivity stores
 * them, with the bindings from the backend stand-in. Retrofit delivers replies on the main thread, as on a phone
 * (see EarlyEducationTest.mainThreadCallbacks, whose sandbox this class shares).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class MainScreenTest {
    /**
     * Created in setUp and stopped in tearDown for every test, so commands and bindings recorded
     * by one test never reach the next.
     */
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        // Called before the backend starts and before any screen opens, so replies of this test
        // are delivered through the main looper that the waitFor helpers drive.
        EarlyEducationTest.mainThreadCallbacks();
        backend = WatchBackend.startNew();
        storeLogin();
    }

    /** The user and the bindings (from the backend), stored as LoginActivity stores them. */
    private void storeLogin() {
        // Must come before the bindings request below, since NetHelper builds its URLs from this
        // domain.
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        // The typed password is kept on CurUser, as reLogin later resends it.
        user.PassWord = WatchBackend.PASSWORD;
        // This phone is what callBackListeningMakesTheWatchCallTheGuardian expects the MONITOR
        // command to carry.
        user.Phone = WatchBackend.USER_PHONE;
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        // Synchronous request; the type list follows the enum's declaration order, so the body
        // reads e.g. {'LoginName':'…','deviceTypeids':[1,2,3,5,6,7,4]}.
        List<Device_Bind> binds = NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", user.LoginName,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
        // Keeps the current watch when it is still in binds and usable, else takes the first
        // usable one. Tests that call storeLogin again therefore keep the seeded watch selected
        // even after another is bound.
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, VellezaConfig.canAllowUserControlDevice(RuntimeEnvironment.getApplication(), binds));
    }

    @After
    public void tearDown() {
        // Closes the screens this test opened with Leftovers.open; the backend stops only after
        // them.
        Leftovers.close();
        backend.stop();
    }

    private MainActivity startMain() {
        MainActivity activity = Leftovers.open(MainActivity.class, null).get();
        // Runs the work posted during start-up, so the content and drawer fragments are attached
        // before any assertion.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of wall clock. On timeout it returns quietly and
        // the assertion after it fails instead. The sleep lets worker threads reply;
        // idleMainLooper runs what they posted but does not move the looper's clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Same, for up to that many seconds, letting the main looper's clock run as it waits. */
    private static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        // seconds × 20 rounds, e.g. 70 s gives 1400 rounds. Each round advances the looper's clock
        // by 50 ms, so delayed and repeating tasks such as timed location requests also run.
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The body of the last command of that method sent to the seeded watch, or null. */
    private JsonObject sent(String method) {
        // The loop keeps overwriting body, so the last matching command wins; commands to any
        // other serial are skipped. null when none matched, which is what the waitFor conditions
        // test for.
        JsonObject body = null;
        for (JsonObject c : backend.commands()) {
            if (method.equals(c.get("method").getAsString()) && WatchBackend.WATCH_SERIAL.equals(c.get("Serialnumber").getAsString())) {
                body = c.getAsJsonObject("body");
            }
        }
        return body;
    }

    /**
     * The fragment currently in that container, e.g. the map page or the drawer.
     */
    private static Fragment in(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Opens the drawer's first entry and returns the page it shows. */
    private static View openDeviceManagement(MainActivity activity) {
        ListView entries = activity.findViewById(R.id.listView_son);
        // getView builds a fresh row for the click; the adapter's count and the row at position 0
        // decide which page opens.
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        ShadowLooper.idleMainLooper();
        Fragment content = in(activity, R.id.layout_fragment_listitem);
        // Fails early when the first entry shows another page, before callers search its view.
        assertEquals(DeviceManageFragment.class, content.getClass());
        return content.getView();
    }

    @Test
    public void showsTheGoogleMapAndTheDrawerOutsideChina() {
        MainActivity activity = startMain();

        // canAllowUserControlDevice in storeLogin made the seeded watch current.
        assertEquals(WatchBackend.WATCH_SERIAL, VellezaConfig.getCurDeviceSerialnumber());
        // With the default qualifiers the Google map page is chosen; showsTheAMapInChina checks
        // the other branch.
        assertEquals(GoogleMapFragment.class, in(activity, R.id.layout_fragment_listitem).getClass());
        assertEquals(SlidingFragment.class, in(activity, R.id.layout_fragment_sliding).getClass());
        ListView entries = activity.findViewById(R.id.listView_son);
        // Seven drawer entries, the same seven that eachDrawerPageShowsItsOwnTitle walks.
        assertEquals(7, entries.getAdapter().getCount());
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField looks only in type, not in owner's runtime class, so mGoogleMap is read
        // via BaseMapFragment although the owner is a GoogleMapFragment.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theMapComesToTheWatchsPosition() throws Exception {
        MainActivity activity = startMain();
        GoogleMap googleMap = (GoogleMap) field(BaseMapFragment.class, in(activity, R.id.layout_fragment_listitem), "mGoogleMap");
        // Tolerance of 0.01 degrees, as in the assertions below.
        waitFor(() -> Math.abs(googleMap.getCameraPosition().target.latitude - WatchBackend.WATCH_LAT) < 0.01);

        assertEquals(WatchBackend.WATCH_LAT, googleMap.getCameraPosition().target.latitude, 0.01);
        assertEquals(WatchBackend.WATCH_LNG, googleMap.getCameraPosition().target.longitude, 0.01);
    }

    @Test
    public void theGoogleMapFollowsTheWatchAndEndsTheRadarLocate() throws Exception {
        MainActivity activity = startMain();
        GoogleMapFragment map = (GoogleMapFragment) in(activity, R.id.layout_fragment_listitem);
        GoogleMap googleMap = (GoogleMap) field(BaseMapFragment.class, map, "mGoogleMap");

        // The last argument is reported back as the battery level, shown as "37%" for the second
        // move below.
        backend.moveWatch(WatchBackend.WATCH_SERIAL, 22.6101, WatchBackend.WATCH_LNG, 42);
        // The looper clock must run here, since the new position only arrives through later
        // location requests.
        waitFor(70, () -> Math.abs(googleMap.getCameraPosition().target.latitude - 22.6101) < 1e-6);
        assertEquals(22.6101, googleMap.getCameraPosition().target.latitude, 1e-6);
        backend.moveWatch(WatchBackend.WATCH_SERIAL, 22.6202, WatchBackend.WATCH_LNG, 37);
        // The second move is made before the location button, so the camera can only reach 22.6202
        // through this locate request.
        activity.findViewById(R.id.imageButton_location).performClick();
        String located = activity.getString(R.string.tips_position_success);
        // Waits for both the camera and the success tip, since either may come first.
        waitFor(70, () -> Math.abs(googleMap.getCameraPosition().target.latitude - 22.6202) < 1e-6
                && findText(activity.findViewById(android.R.id.content), located) != null);

        assertNotNull(findText(activity.findViewById(android.R.id.content), located));
        assertEquals(22.6202, googleMap.getCameraPosition().target.latitude, 1e-6);
        // getInfoWindow(null) builds the marker's window; 37 from the second moveWatch appears
        // there with a percent sign.
        assertEquals("37%", ((TextView) map.getInfoWindow(null).findViewById(R.id.pop_device_power)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsTheAMapInChina() {
        // The zh-rCN qualifiers make the main screen pick MapFragment instead of
        // GoogleMapFragment.
        MainActivity activity = startMain();

        assertEquals(MapFragment.class, in(activity, R.id.layout_fragment_listitem).getClass());
    }

    @Test
    public void findTheWatchRingsIt() throws Exception {
        MainActivity activity = startMain();

        activity.findViewById(R.id.imageButton_search).performClick();
        // The command goes out on a worker thread, so the click alone does not record it.
        waitFor(() -> sent("SHX4G_FIND") != null);

        assertNotNull(sent("SHX4G_FIND"));
    }

    @Test
    public void locateNowAsksTheWatchForAFix() throws Exception {
        MainActivity activity = startMain();

        activity.findViewById(R.id.img_location).performClick();
        waitFor(() -> sent("SHX4G_CR") != null);

        assertNotNull(sent("SHX4G_CR"));
    }

    @Test
    public void callBackListeningMakesTheWatchCallTheGuardian() throws Exception {
        MainActivity activity = startMain();

        activity.findViewById(R.id.ly_text_push).performClick();
        waitFor(() -> sent("SHX4G_MONITOR") != null);

        // MONITOR carries the phone stored on CurUser by storeLogin.
        assertEquals(WatchBackend.USER_PHONE, sent("SHX4G_MONITOR").get("MONITOR").getAsString());
    }

    @Test
    public void theSosNumbersReachTheWatchAndAreKept() throws Exception {
        MainActivity activity = startMain();
        Thread.sleep(500); // the map's start-up device details come in before the user types
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.drawable.sos).performClick();
        // The SOS dialog is a PopupWindow, read back through the application's shadow.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.id_edRewardName)).setText("110");
        ((EditText) popup.findViewById(R.id.id_edRewardName1)).setText("120");
        ((EditText) popup.findViewById(R.id.id_edRewardName2)).setText("119");
        popup.findViewById(R.id.id_buttonSend).performClick();
        // getSosNumber parses the JSON array stored under SosNumber_<serial>; size 3 appears only
        // once saveSosNumber has written ["110","120","119"].
        waitFor(() -> VellezaConfig.getSosNumber(activity).size() == 3);

        assertEquals("110", sent("SHX4G_SOS").get("sos1").getAsString());
        assertEquals(Arrays.asList("110", "120", "119"), VellezaConfig.getSosNumber(activity));
    }

    @Test
    public void anOfflineWatchIsNotRungAndTheOfflineMessageShows() throws Exception {
        // storeLogin is run again so the stored bindings are refetched with the watch now offline.
        backend.setOnline(WatchBackend.WATCH_SERIAL, false);
        storeLogin();
        MainActivity activity = startMain();

        activity.findViewById(R.id.imageButton_search).performClick();

        // The offline toast is shown on the click itself, so no wait is needed.
        assertEquals(activity.getString(R.string.device_isonline), ShadowToast.getTextOfLatestToast());
        assertNull(sent("SHX4G_FIND"));
    }

    @Test
    public void deviceManagementUnbindsTheWatch() throws Exception {
        MainActivity activity = startMain();
        View page = openDeviceManagement(activity);

        clickText(page, activity.getString(R.string.label_delete));
        // Deleting asks for confirmation first; its positive button sends the unbind.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Queries the backend afresh each round until the seeded binding is gone.
        waitFor(() -> backendBinds().isEmpty());

        assertTrue(backendBinds().isEmpty());
    }

    /**
     * Early education opened while the map's first location answer is held: the map's late draw fails and it stops
     * its timer; the grid (three categories, two spacer rows on each side) stays. The Google map, then the AMap map.
     */
    @Test
    public void earlyEducationOpenedWhileTheMapLocatesKeepsItsGrid() throws Exception {
        CatalogueServer catalogue = CatalogueServer.start();
        // The catalogue address is swapped for this test and restored in finally, so later tests
        // sharing the sandbox see the usual value.
        String api = cn.yc.base.utils.Api.ED_API;
        cn.yc.base.utils.Api.ED_API = catalogue.baseUrl();
        try {
            for (String qualifiers : new String[]{"en-rUS", "zh-rCN"}) {
                // en-rUS yields the Google map and zh-rCN the AMap map, so each round covers one
                // of them.
                RuntimeEnvironment.setQualifiers(qualifiers);
                // The next GetMobileDevicAndLocation answer is held for 4000 ms, so it arrives
                // after early education has replaced the map.
                backend.holdNext("GetMobileDevicAndLocation", 4000);
                MainActivity activity = startMain();
                clickText(openDeviceManagement(activity), activity.getString(R.string.function_early_education));
                waitFor(12, () -> false); // the location answer comes after 4 s

                XRecyclerView grid = in(activity, R.id.layout_fragment_listitem).requireView().findViewById(R.id.ed_rv);
                // 7 = 2 spacer rows + 3 categories + 2 spacer rows.
                assertEquals(7, grid.getAdapter().getItemCount());
                // Closes this round's main screen before the next qualifiers start another.
                Leftovers.close();
            }
        } finally {
            cn.yc.base.utils.Api.ED_API = api;
            catalogue.stop();
        }
    }

    @Test
    public void returningToTheMapTwiceFromAPageKeepsOneMapThatBackLeaves() {
        MainActivity activity = startMain();
        openDeviceManagement(activity);

        for (int i = 0; i < 2; i++) {
            activity.notifyToActivity(SlidingFragment.NOTIFICATION_RETURN_MAP, null); // close the drawer, back to the map
            ShadowLooper.idleMainLooper();
        }

        // Counts every GoogleMapFragment still held by the manager after the two returns; exactly
        // one may remain.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GoogleMapFragment).count());
        activity.onBackPressed(); // as on the map the screen opens with
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachDrawerPageShowsItsOwnTitle() {
        MainActivity activity = startMain();
        ListView entries = activity.findViewById(R.id.listView_son);
        // Entry 0 has no string id here; its title comes from R.array.picName[0] below.
        int[] titles = {0, R.string.function_video_voice, R.string.function_phone_book, R.string.function_message,
                R.string.function_health_monitoring, R.string.function_remote_photograph, R.string.function_security_fence};

        for (int i = 0; i < titles.length; i++) {
            entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, 0);
            ShadowLooper.idleMainLooper();
            String title = i == 0 ? activity.getResources().getStringArray(R.array.picName)[0] : activity.getString(titles[i]);
            // Exactly one title may show, so a page leaving an older title visible fails.
            assertEquals(Arrays.asList(title), titlesShown(activity.findViewById(R.id.base_tab)));
        }
    }

    /** The non-empty titles the tab bar shows. */
    private static List<String> titlesShown(View bar) {
        List<String> shown = new java.util.ArrayList<>();
        // Every id is looked up under base_tab; a missing one gives null and fails on isShown.
        for (int id : new int[]{R.id.tv_title, R.id.common_title, R.id.toolbar_title_t, R.id.title, R.id.tv_title_describe}) {
            TextView title = bar.findViewById(id);
            // isShown is true only when the view and all its ancestors are visible; empty titles
            // are skipped.
            if (title.isShown() && title.getText().length() > 0) {
                shown.add(title.getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void addWatchBindsTheTypedImei() throws Exception {
        Activity activity = Robolectric.buildActivity(AddWatchActivity.class).setup().get();
        // The form is the first child of the content, and its first child is the IMEI field.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("862222000000002");

        clickText(form, activity.getString(R.string.add_watch));
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // 2 bindings: the seeded watch plus the typed IMEI.
        assertEquals(2, backendBinds().size());
    }

    @Test
    public void traceReplayOpensTheHistoryPage() {
        MainActivity activity = startMain();

        activity.findViewById(R.id.imageButton_trace_replay).performClick();
        // Runs the tasks due within the next 500 ms, which idleMainLooper alone would leave
        // waiting.
        Shadows.shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(GoogleHistoryRouteFragment.class, in(activity, R.id.layout_fragment_listitem).getClass());
    }

    @Test
    public void takeAPhotoAsksTheWatch() throws Exception {
        MainActivity activity = startMain();

        // The handler is called directly with the download button as its view.
        activity.Download_Img(activity.findViewById(R.id.btn_download));
        waitFor(() -> sent("SHX520StartTakePhoto") != null);

        assertNotNull(sent("SHX520StartTakePhoto"));
    }

    @Test
    public void powerOffFromTheMapMenuTurnsTheWatchOff() throws Exception {
        MainActivity activity = startMain();

        activity.findViewById(R.id.ly_power_manager).performClick();
        // The negative button is the one that sends SHX4G_POWEROFF.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> sent("SHX4G_POWEROFF") != null);

        assertNotNull(sent("SHX4G_POWEROFF"));
    }

    @Test
    public void theDrawerSetsTheWorkingMode() throws Exception {
        MainActivity activity = startMain();

        activity.findViewById(R.id.button_modesetting).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioGroup) popup.getContentView().findViewById(R.id.radiogroup)).check(R.id.mode_defaut);
        waitFor(() -> sent("SHX4G_profile") != null);

        assertNotNull(sent("SHX4G_profile"));
    }

    @Test
    public void aScannedQrCodeBindsTheWatch() throws Exception {
        ScanningBindDeviceActivity1 activity = Robolectric.buildActivity(ScanningBindDeviceActivity1.class).setup().get();

        // Only the decoded text, an IMEI, is given; the second argument is null.
        activity.handleDecode(new Result("862222000000003", null, null, BarcodeFormat.QR_CODE), null);
        waitFor(activity::isFinishing);

        // 2 bindings: the seeded watch plus the scanned IMEI.
        assertEquals(2, backendBinds().size());
    }

    @Test
    public void deviceManagementSwitchesToAnotherWatch() throws Exception {
        Map<String, Object> bind = new HashMap<>();
        bind.put("LoginName", WatchBackend.LOGIN_NAME);
        bind.put("Serialnumber", "862222000000004");
        bind.put("Name", "Grandma");
        // Binds a second watch on the backend for the same login before storeLogin refetches the
        // bindings.
        NetHelper.getInstance().invoke(Api.R_BindDevice_V3, bind, String.class, RuntimeEnvironment.getApplication());
        storeLogin();
        MainActivity activity = startMain();
        View page = openDeviceManagement(activity);

        // A row's text is the name line and the IMEI line joined by "\n"; clicking it must make
        // that watch current.
        clickText(page, activity.getString(R.string.device_name1) + "Grandma\n"
                + activity.getString(R.string.device_imei) + ": 862222000000004");

        assertEquals("862222000000004", VellezaConfig.getCurDeviceSerialnumber());
    }

    @Test
    public void navigationShowsTheWayToTheWatch() throws Exception {
        // Positions travel as LatLng extras together with the watch's address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleGPSNaviActivity.class)
                .putExtra("my_LatLng", new LatLng(22.5400, 114.0500))
                .putExtra("watch_LatLng", new LatLng(WatchBackend.WATCH_LAT, WatchBackend.WATCH_LNG))
                .putExtra("addressName", WatchBackend.WATCH_ADDRESS);
        Activity activity = Robolectric.buildActivity(SimpleGPSNaviActivity.class, intent).setup().get();

        // A null text returns the first TextView in the content, here the info line.
        View info = findText(activity.findViewById(android.R.id.content), null);
        // The info line starts with the address followed by a newline.
        assertTrue(((TextView) info).getText().toString().startsWith(WatchBackend.WATCH_ADDRESS + "\n"));
        // the route search's answer is spoken by the navigation voice prompts
        SpeechSynthesizer speech = (SpeechSynthesizer) field(TTSController.class, TTSController.ttsManager, "mSpeechSynthesizer");
        waitFor(() -> !speech.spoken().isEmpty());
        // Exactly one prompt is spoken for the route search's answer.
        assertEquals(1, speech.spoken().size());
    }

    @Test
    public void theRecordButtonOpensVoiceChatWithA4GWatch() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        MainActivity activity = startMain();

        activity.findViewById(R.id.imageButton_recored).performClick();

        // The tap must have started VoiceActivity rather than any other screen.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bluetoothAntiLossSwitchesTheWatchsBluetoothOn() throws Exception {
        MainActivity activity = startMain();

        // The click alone only starts the request; the command is checked once a worker thread has
        // sent it.
        activity.findViewById(R.id.imageButton_bluetooth).performClick();
        waitFor(() -> sent("SHX520BluetoothControl") != null);

        assertNotNull(sent("SHX520BluetoothControl"));
    }

    private List<Device_Bind> backendBinds() {
        // Asks the backend afresh rather than reading the stored DeviceBinds, so unbinding and
        // binding show up at once.
        return NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", WatchBackend.LOGIN_NAME,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
    }

    /** Clicks the first view under root showing the text. */
    private static void clickText(View root, String text) {
        View found = findText(root, text);
        // The text doubles as the failure message when nothing matches.
        assertNotNull(text, found);
        found.performClick();
        // Runs the work the click posted, such as fragment changes.
        ShadowLooper.idleMainLooper();
    }

    /** The first TextView under view showing text (any TextView when text is null). */
    private static View findText(View view, String text) {
        // Matches the whole text exactly, checking a view before its children.
        if (view instanceof TextView && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so the first match in depth-first order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
