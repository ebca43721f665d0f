/*
 * Checks the watch settings screen, DeviceActivity, by clicking each control and reading the
 * result back from the WatchBackend. Results are read either through the app's own NetHelper
 * queries or through Watch.sent, which returns the recorded request for an API name. setUp signs
 * in, turns local message push off and sets the reject-strangers flag on the backend before
 * building the screen. The reject switch therefore signals that the screen has loaded the watch's
 * record. Tests that flip a switch wait for that signal first, so the click starts from the loaded
 * state.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.DeviceActivity;
import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.PushSetting;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** The settings on the settings screen (DeviceActivity), each read back from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private WatchBackend backend;
    /**
     * Built once per test in setUp after the backend is seeded; some tests build more
     * DeviceActivity instances of their own.
     */
    private DeviceActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
        // Local push starts off, so the first click on the push switch in
        // pushTurnedOnAndOffForThisPhone turns it on.
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "isMessagePush", false);
        // The watch rejects strangers: that switch turning on shows the screen has read the watch's record.
        Map<String, Object> reject = new HashMap<>();
        reject.put("Serialnumber", WatchBackend.WATCH_SERIAL);
        reject.put("isopen", true);
        NetHelper.getInstance().invoke(Api.SHX4G_REJECT, reject, String.class, RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fetches the device detail fresh on every call. This API takes the serial under SerialNumber,
     * while the other calls here use Serialnumber.
     */
    private Device watch() {
        Map<String, Object> params = new HashMap<>();
        params.put("SerialNumber", WatchBackend.WATCH_SERIAL);
        return NetHelper.getInstance().invoke(Api.GetDeviceDetial, params, Device.class, RuntimeEnvironment.getApplication());
    }

    private boolean recordRead() throws InterruptedException {
        SwitchView reject = screen.findViewById(R.id.switch_no_stranger_calls);
        // True once the reject switch shows on, which happens after the screen has read the record
        // seeded in setUp.
        return Watch.waitFor(reject::getSwitchStatus);
    }

    @Test
    public void renamedWatchReadsBackRenamed() throws Exception {
        screen.findViewById(R.id.button_pull_open).performClick();
        // The rename field lives in a popup window, reached through the application shadow's
        // latest popup.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pop = popup.getContentView();
        ((EditText) pop.findViewById(R.id.id_edRewardName)).setText("Grandma");
        pop.findViewById(R.id.id_buttonSend).performClick();

        assertTrue(Watch.waitFor(() -> "Grandma".equals(watch().getDeviceName())));
    }

    @Test
    public void buttonSosAndListenNumbersReadBack() throws Exception {
        // This click opens the section holding the number fields. The checks below expect father
        // as ButtonNo1, the monitor field as ListenNo and sos as SOSNo; the mother number is not
        // checked.
        screen.findViewById(R.id.layout_pull_down).performClick();
        ((EditText) screen.findViewById(R.id.edittext_father)).setText("13700000011");
        ((EditText) screen.findViewById(R.id.edittext_mother)).setText("13700000012");
        ((EditText) screen.findViewById(R.id.edit_sos)).setText("13700000013");
        ((EditText) screen.findViewById(R.id.edit_monitor)).setText("13700000014");
        screen.findViewById(R.id.button_save).performClick();

        assertTrue(Watch.waitFor(() -> "13700000013".equals(watch().getSHX520Device_Config().getSOSNo())));
        // Read once without polling: the same save carries SOSNo, so once it reads back the other
        // numbers are expected too.
        assertEquals("13700000011", watch().getSHX520Device_Config().getButtonNo1());
        assertEquals("13700000014", watch().getSHX520Device_Config().getListenNo());
    }

    @Test
    public void sosPushTurnedOffIsKeptByTheServer() throws Exception {
        SwitchView sos = screen.findViewById(R.id.switch_sos);
        // The SOS push switch must first show on from the loaded settings; otherwise the click
        // would turn it on instead of off.
        assertTrue(Watch.waitFor(sos::getSwitchStatus));
        sos.performClick();

        assertTrue(Watch.waitFor(() -> {
            PushSetting kept = NetHelper.getInstance().invoke(Api.User_PushSetting_get, "", PushSetting.class,
                    RuntimeEnvironment.getApplication());
            // Turning SOS push off is expected to add code 1 to DisableAlarmPudh. A missing object
            // or array counts as not saved yet.
            return kept != null && kept.DisableAlarmPudh != null
                    && Arrays.stream(kept.DisableAlarmPudh).anyMatch(code -> code == 1);
        }));
    }

    @Test
    public void pushTurnedOnAndOffForThisPhone() {
        SwitchView push = screen.findViewById(R.id.switch_push);
        // The alarm manager shadow shows whether a repeating alarm is scheduled for this phone.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        push.performClick();
        // Turning push on stores the flag, broadcasts OPTION 1 to XSKSystemBroadcastReceiver's
        // action and schedules an alarm repeating every 12000 ms.
        assertTrue(VellezaConfig.getFromConfig(screen, "isMessagePush", Boolean.class));
        assertEquals(1, lastPushOption());
        assertEquals(12000L, alarms.getNextScheduledAlarm().getIntervalMs());

        // Turning it off undoes all three: the flag goes false, OPTION 2 is broadcast and no alarm
        // is left scheduled.
        push.performClick();
        assertFalse(VellezaConfig.getFromConfig(screen, "isMessagePush", Boolean.class));
        assertEquals(2, lastPushOption());
        assertNull(alarms.getNextScheduledAlarm());
    }

    private int lastPushOption() {
        // Scans every broadcast sent so far and keeps the OPTION of the last one with the
        // receiver's action, so on then off yields 2. A result of 0 means no such broadcast was
        // sent or its extra was missing.
        int option = 0;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (XSKSystemBroadcastReceiver.ACTION.equals(sent.getAction())) option = sent.getIntExtra("OPTION", 0);
        }
        return option;
    }

    @Test
    public void fallDetectionSwitchReadsBack() throws Exception {
        TextView validity = screen.findViewById(R.id.equipment_time);
        // 41: the service validity date from the watch's record
        assertTrue(Watch.waitFor(() -> validity.getText().toString().startsWith(screen.getString(R.string.validity))));
        // Both the validity text and the reject switch must show loaded data before the fall
        // switch is clicked.
        assertTrue(recordRead());
        SwitchView fall = screen.findViewById(R.id.tumble_switch);
        fall.performClick();
        // The expected value is read from the switch after the click, so the test holds whichever
        // way the loaded state started: on is 1, off is 0.
        int expected = fall.getSwitchStatus() ? 1 : 0;

        assertTrue(Watch.waitFor(() -> watch().getSHX4GConfig().getFALLDOWN() == expected));
    }

    @Test
    public void keyLockFirewallRemotePowerAndSleepPeriodReachTheWatch() throws Exception {
        assertTrue(recordRead());
        SwitchView lock = screen.findViewById(R.id.switch_device_lock);
        SwitchView sleep = screen.findViewById(R.id.switch_sleep);
        // Four controls are clicked back to back. The wait covers all three recorded APIs before
        // any value is read, since the requests can arrive in any order.
        lock.performClick();
        screen.findViewById(R.id.switch_fairwall).performClick();
        screen.findViewById(R.id.btn_switch_off).performClick();
        sleep.performClick();

        assertTrue(Watch.waitFor(() -> Watch.sent(backend, "SHX520KeylockSet") != null
                && Watch.sent(backend, "SHX520RemotePowerSet") != null && Watch.sent(backend, "SHX520SetSleepTime") != null));
        assertEquals(lock.getSwitchStatus() ? 1 : 0, Watch.sent(backend, "SHX520KeylockSet").get("klock").getAsInt());
        // btn_switch_off is the remote power button, expected to be sent as power 0.
        assertEquals(0, Watch.sent(backend, "SHX520RemotePowerSet").get("power").getAsInt());
        assertEquals(sleep.getSwitchStatus() ? 1 : 0, Watch.sent(backend, "SHX520SetSleepTime").get("isopen").getAsInt());
        assertEquals("1111111", Watch.sent(backend, "SHX520SetSleepTime").get("Week").getAsString());
        // The firewall is checked by polling the saved config rather than through Watch.sent. Its
        // Fanghuoqiang field is compared as the string true.
        Map<String, Object> params = new HashMap<>();
        params.put("Serialnumber", WatchBackend.WATCH_SERIAL);
        assertTrue(Watch.waitFor(() -> "true".equals(NetHelper.getInstance().invoke(Api.GetSHX520_Config, params,
                SHX520Device_Config.class, RuntimeEnvironment.getApplication()).getFanghuoqiang())));
    }

    @Test
    public void firewallTurnedOnShowsOnWhenTheScreenIsOpenedAgain() throws Exception {
        // This test needs the WiFi S520 watch type, set before its own screens are built. The
        // screen from setUp is built earlier and is used here only for its strings.
        Watch.setWatchType(backend, VellezaConfig.SupportDeviceType.S520WatchWithWiFi.getType());
        ActivityController<DeviceActivity> first = Robolectric.buildActivity(DeviceActivity.class).setup();
        // showedToast looks at every toast so far, so the wait passes once any screen has shown
        // the firewall-off text.
        assertTrue(Watch.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.fire_wall_off))));
        first.get().findViewById(R.id.switch_fairwall).performClick();
        assertTrue(Watch.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.tips_data_operation_success))));
        // The first screen is fully torn down, so the switch state on the next screen can only
        // come from the backend.
        first.pause().stop().destroy();

        // A new instance reads the setting again and must show on from what was saved.
        SwitchView firewall = Robolectric.buildActivity(DeviceActivity.class).setup().get().findViewById(R.id.switch_fairwall);
        assertTrue(Watch.waitFor(firewall::getSwitchStatus));
    }

    @Test
    public void checkForUpdatesSaysTheAppIsTheLatest() {
        screen.findViewById(R.id.layout_update).performClick();
        // The update check is asserted at once, without polling, against a fixed English toast.
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void factoryResetIsSentAfterConfirming() throws Exception {
        screen.findViewById(R.id.layout_reset_setting).performClick();
        // The reset only asks first; nothing is sent until the confirm dialog's positive button is
        // clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Watch.waitFor(() -> Watch.sent(backend, "SHX4G_FACTORY") != null));
        assertEquals(WatchBackend.WATCH_SERIAL, Watch.sent(backend, "SHX4G_FACTORY").get("Serialnumber").getAsString());
    }

    @Test
    public void watchWifiIsSentAndAnEmptyNameRefused() throws Exception {
        screen.findViewById(R.id.watch_wifi_connect_rl).performClick();
        android.app.Dialog wifi = ShadowDialog.getLatestDialog();
        // The first submit has an empty name and must stop at the toast. The second submit, with
        // both fields filled, is the one expected to reach SHX4G_WIFISET.
        wifi.findViewById(R.id.setting_t).performClick();
        assertEquals(screen.getString(R.string.please_input_wifi_name), ShadowToast.getTextOfLatestToast());

        ((EditText) wifi.findViewById(R.id.name_et)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.password_et)).setText("secret12");
        wifi.findViewById(R.id.setting_t).performClick();
        assertTrue(Watch.waitFor(() -> Watch.sent(backend, "SHX4G_WIFISET") != null));
        assertEquals("HomeNet", Watch.sent(backend, "SHX4G_WIFISET").get("wifiname").getAsString());
        assertEquals("secret12", Watch.sent(backend, "SHX4G_WIFISET").get("wifipassword").getAsString());
        // The success toast is awaited rather than asserted at once.
        assertTrue(Watch.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.tips_data_operation_success))));
    }
}
