package cc.velleza.zhongxing.oldmanwatch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assume;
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

import standin.WatchBackend;
import zxing.decoding.QrScanHandler;

/**
 * The main screen after login: the user and the watch bindings are stored as LoginActivity stores
 * them, with the bindings from the backend stand-in. MainActivity is named, not referenced, so
 * this file compiles while it is left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String PKG = "cc.velleza.zhongxing.oldmanwatch.";
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = WatchBackend.startNew();
        storeLogin();
    }

    /** The user and the bindings (from the backend), stored as LoginActivity stores them. */
    private void storeLogin() {
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.PassWord = WatchBackend.PASSWORD;
        user.Phone = WatchBackend.USER_PHONE;
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        List<Device_Bind> binds = NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", user.LoginName,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, VellezaConfig.canAllowUserControlDevice(RuntimeEnvironment.getApplication(), binds));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppCompatActivity startMain() {
        Class<? extends Activity> type;
        try {
            type = Class.forName(PKG + "activity.MainActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("MainActivity is not in this build yet", e);
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private boolean commandSent(String method) {
        for (JsonObject c : backend.commands()) {
            if (method.equals(c.get("method").getAsString()) && WatchBackend.WATCH_SERIAL.equals(c.get("Serialnumber").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static Fragment in(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void showsTheGoogleMapAndTheDrawerOutsideChina() {
        AppCompatActivity activity = startMain();

        assertEquals(WatchBackend.WATCH_SERIAL, VellezaConfig.getCurDeviceSerialnumber());
        assertEquals(PKG + "fragment.GoogleMapFragment", in(activity, R.id.layout_fragment_listitem).getClass().getName());
        assertEquals(PKG + "fragment.SlidingFragment", in(activity, R.id.layout_fragment_sliding).getClass().getName());
        ListView entries = activity.findViewById(R.id.listView_son);
        assertEquals(7, entries.getAdapter().getCount());
    }

    @Test
    public void theMapComesToTheWatchsPosition() throws Exception {
        AppCompatActivity activity = startMain();
        Fragment map = in(activity, R.id.layout_fragment_listitem);
        java.lang.reflect.Field field = Class.forName(PKG + "fragment.BaseMapFragment").getDeclaredField("mGoogleMap");
        field.setAccessible(true);
        GoogleMap googleMap = (GoogleMap) field.get(map);
        waitFor(() -> Math.abs(googleMap.getCameraPosition().target.latitude - WatchBackend.WATCH_LAT) < 0.01);

        assertEquals(WatchBackend.WATCH_LAT, googleMap.getCameraPosition().target.latitude, 0.01);
        assertEquals(WatchBackend.WATCH_LNG, googleMap.getCameraPosition().target.longitude, 0.01);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsTheAMapInChina() {
        AppCompatActivity activity = startMain();

        assertEquals(PKG + "fragment.MapFragment", in(activity, R.id.layout_fragment_listitem).getClass().getName());
    }

    @Test
    public void aDrawerEntrySwitchesTheContent() {
        AppCompatActivity activity = startMain();
        ListView entries = activity.findViewById(R.id.listView_son);

        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        ShadowLooper.idleMainLooper();

        Fragment content = in(activity, R.id.layout_fragment_listitem);
        assertNotNull(content);
        assertEquals(PKG + "fragment.DeviceManageFragment", content.getClass().getName());
        assertTrue(content.isVisible());
    }

    @Test
    public void findTheWatchRingsIt() throws Exception {
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.imageButton_search).performClick();
        waitFor(() -> commandSent("SHX4G_FIND"));

        assertTrue(commandSent("SHX4G_FIND"));
    }

    @Test
    public void locateNowAsksTheWatchForAFix() throws Exception {
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.img_location).performClick();
        waitFor(() -> commandSent("SHX4G_CR"));

        assertTrue(commandSent("SHX4G_CR"));
    }

    @Test
    public void anOfflineWatchIsNotRungAndTheOfflineMessageShows() throws Exception {
        backend.setOnline(WatchBackend.WATCH_SERIAL, false);
        storeLogin();
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.imageButton_search).performClick();

        assertEquals(activity.getString(R.string.device_isonline), ShadowToast.getTextOfLatestToast());
        assertTrue(!commandSent("SHX4G_FIND"));
    }

    @Test
    public void deviceManagementUnbindsTheWatch() throws Exception {
        AppCompatActivity activity = startMain();
        ListView entries = activity.findViewById(R.id.listView_son);
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        ShadowLooper.idleMainLooper();
        View page = in(activity, R.id.layout_fragment_listitem).getView();

        clickText(page, activity.getString(R.string.label_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backendBinds().isEmpty());

        assertTrue(backendBinds().isEmpty());
    }

    @Test
    public void addWatchBindsTheTypedImei() throws Exception {
        Class<? extends Activity> type = Class.forName(PKG + "activity.AddWatchActivity").asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("862222000000002");

        clickText(form, activity.getString(R.string.add_watch));
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(2, backendBinds().size());
    }

    @Test
    public void traceReplayOpensTheHistoryPage() {
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.imageButton_trace_replay).performClick();
        Shadows.shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(PKG + "fragment.GoogleHistoryRouteFragment", in(activity, R.id.layout_fragment_listitem).getClass().getName());
    }

    @Test
    public void takeAPhotoAsksTheWatch() throws Exception {
        AppCompatActivity activity = startMain();

        activity.getClass().getMethod("Download_Img", View.class).invoke(activity, activity.findViewById(R.id.btn_download));
        waitFor(() -> commandSent("SHX520StartTakePhoto"));

        assertTrue(commandSent("SHX520StartTakePhoto"));
    }

    @Test
    public void powerOffFromTheMapMenuTurnsTheWatchOff() throws Exception {
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.ly_power_manager).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> commandSent("SHX4G_POWEROFF"));

        assertTrue(commandSent("SHX4G_POWEROFF"));
    }

    @Test
    public void theDrawerSetsTheWorkingMode() throws Exception {
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.button_modesetting).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioGroup) popup.getContentView().findViewById(R.id.radiogroup)).check(R.id.mode_defaut);
        waitFor(() -> commandSent("SHX4G_profile"));

        assertTrue(commandSent("SHX4G_profile"));
    }

    @Test
    public void aScannedQrCodeBindsTheWatch() throws Exception {
        Class<? extends Activity> type = Class.forName(PKG + "activity.ScanningBindDeviceActivity1").asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();

        ((QrScanHandler) activity).handleDecode(new Result("862222000000003", null, null, BarcodeFormat.QR_CODE), null);
        waitFor(activity::isFinishing);

        assertEquals(2, backendBinds().size());
    }

    @Test
    public void deviceManagementSwitchesToAnotherWatch() throws Exception {
        Map<String, Object> bind = new HashMap<>();
        bind.put("LoginName", WatchBackend.LOGIN_NAME);
        bind.put("Serialnumber", "862222000000004");
        bind.put("Name", "Grandma");
        NetHelper.getInstance().invoke(Api.R_BindDevice_V3, bind, String.class, RuntimeEnvironment.getApplication());
        storeLogin();
        AppCompatActivity activity = startMain();
        ListView entries = activity.findViewById(R.id.listView_son);
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        ShadowLooper.idleMainLooper();

        clickText(in(activity, R.id.layout_fragment_listitem).getView(), activity.getString(R.string.device_name1) + "Grandma\n"
                + activity.getString(R.string.device_imei) + ": 862222000000004");

        assertEquals("862222000000004", VellezaConfig.getCurDeviceSerialnumber());
    }

    @Test
    public void navigationShowsTheWayToTheWatch() throws Exception {
        Class<? extends Activity> type = Class.forName(PKG + "activity.SimpleGPSNaviActivity").asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("my_LatLng", new LatLng(22.5400, 114.0500))
                .putExtra("watch_LatLng", new LatLng(WatchBackend.WATCH_LAT, WatchBackend.WATCH_LNG))
                .putExtra("addressName", WatchBackend.WATCH_ADDRESS);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        View info = findText(activity.findViewById(android.R.id.content), null);
        assertTrue(((TextView) info).getText().toString().startsWith(WatchBackend.WATCH_ADDRESS + "\n"));
    }

    @Test
    public void theRecordButtonOpensVoiceChatWithA4GWatch() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.imageButton_recored).performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + "activity.VoiceActivity", next.getComponent().getClassName());
    }

    @Test
    public void bluetoothAntiLossSwitchesTheWatchsBluetoothOn() throws Exception {
        AppCompatActivity activity = startMain();

        activity.findViewById(R.id.imageButton_bluetooth).performClick();
        waitFor(() -> commandSent("SHX520BluetoothControl"));

        assertTrue(commandSent("SHX520BluetoothControl"));
    }

    private List<Device_Bind> backendBinds() {
        return NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", WatchBackend.LOGIN_NAME,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
    }

    /** Clicks the first view under root showing the text. */
    private static void clickText(View root, String text) {
        View found = findText(root, text);
        assertNotNull(text, found);
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first TextView under view showing text (any TextView when text is null). */
    private static View findText(View view, String text) {
        if (view instanceof TextView && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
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
