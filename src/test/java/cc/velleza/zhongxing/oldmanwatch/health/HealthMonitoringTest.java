/*
 * Exercises the health overview fragment and the alarm-range dialog, with a fresh WatchBackend per
 * test and the current binding set in setup and cleared in teardown. The overview tests host
 * HealthMonitoringFragment through HealthTestHost.show. They wait until the reply has filled a
 * text view, then compare each field, with units and reference prefixes taken from string
 * resources. The dialog test drives HealthSetAlarmRangeDialog on its own, fills its six fields and
 * checks that submitting is refused before the callback can run.
 */
package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.HeartRateActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.dialog.HealthSetAlarmRangeDialog;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.fragment.HealthMonitoringFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** The health overview shows what the watch last reported, opens the charts, and checks the alarm ranges. */
@RunWith(RobolectricTestRunner.class)
public class HealthMonitoringTest {
    private WatchBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = WatchBackend.startNew();
        HealthTestHost.selectStandInWatch(backend);
    }

    @After
    public void stopBackend() {
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, null);
        backend.stop();
    }

    @Test
    public void overviewShowsTheWatchValuesAndItsRanges() throws Exception {
        final HealthTestHost host = HealthTestHost.show(new HealthMonitoringFragment());
        // An empty heart-rate field means the reply has not been applied yet, so its first
        // non-empty value ends the wait.
        HealthTestHost.waitFor(() -> !HealthTestHost.text(host, R.id.heart_rate_value_t).isEmpty());
        String perMinute = host.getString(R.string.time_per_minute);
        assertEquals("72" + perMinute, HealthTestHost.text(host, R.id.heart_rate_value_t));
        // The reference line is the prefix resource, then the range 60~100, then the same
        // per-minute unit as the value.
        assertEquals(host.getString(R.string.normal_reference_value1) + "60~100" + perMinute,
                HealthTestHost.text(host, R.id.heart_rate_normal_value_t));
        assertEquals("118mmHg", HealthTestHost.text(host, R.id.higher_blood_pressure_value_t));
        assertEquals("76mmHg", HealthTestHost.text(host, R.id.lower_blood_pressure_value_t));
        // For 118/76 mmHg the state label shows the normal resource.
        assertEquals(host.getString(R.string.normal), HealthTestHost.text(host, R.id.blood_pressure_state_t));
        assertEquals("98", HealthTestHost.text(host, R.id.blood_oxygen_value_t));
        assertEquals("36.5℃", HealthTestHost.text(host, R.id.body_heat_value_t));
        assertEquals("3256", HealthTestHost.text(host, R.id.count_step_value_t));

        // the heart rate row opens its chart
        host.findViewById(R.id.heart_rate_ll).performClick();
        // Robolectric records the intent started by the click instead of launching it;
        // getNextStartedActivity takes that intent so its target class can be compared.
        assertEquals(HeartRateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rangeWithItsLowEndAboveItsHighEndIsRefused() throws Exception {
        // An empty host serves only as the dialog's context; no fragment or backend call is
        // involved.
        HealthTestHost host = HealthTestHost.start();
        // A one-element array lets the anonymous callback write a result; it stays null unless
        // onSetting runs.
        final String[] sent = {null};
        HealthSetAlarmRangeDialog dialog = new HealthSetAlarmRangeDialog.Builder(host, null)
                .setCallback(new HealthSetAlarmRangeDialog.Callback() {
                    @Override
                    public void onSetting(String heartLow, String heartHigh, String ssLow, String ssHigh, String szLow, String szHigh) {
                        sent[0] = heartLow + "-" + heartHigh;
                    }
                }).create();
        dialog.show();
        // Heart low 100 is above heart high 60, while both pressure ranges (90~140 and 60~90) are
        // ordered, so only the heart-rate check can refuse.
        String[] values = {"100", "60", "90", "140", "60", "90"};
        int[] ids = {R.id.heart_rate_l_et, R.id.heart_rate_h_et, R.id.ssy_l_et, R.id.ssy_h_et, R.id.szy_l_et, R.id.szy_h_et};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        // Submitting runs the validation; a refusal shows a toast instead of calling the callback.
        dialog.findViewById(R.id.setting_t).performClick();
        assertEquals(host.getString(R.string.please_input_right_heart_rate_range), ShadowToast.getTextOfLatestToast());
        // Still null, so onSetting was never reached.
        assertNull(sent[0]);
    }

    @Test
    public void overviewOfAWatchWithoutDetailsShowsNoValues() throws Exception {
        // Reads the binding saved in startBackend, changes only its serial and saves it back, so
        // the fragment asks for a watch the backend has no details for.
        Device_Bind bind = VellezaConfig.get(VellezaConfig.Config.CurDeviceBind, Device_Bind.class);
        bind.Serialnumber = "862222000000099"; // the server has no details for it
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, bind);
        final HealthTestHost host = HealthTestHost.show(new HealthMonitoringFragment());
        // The value fields stay empty either way, so the wait keys on the state label being
        // hidden.
        HealthTestHost.waitFor(() -> host.findViewById(R.id.blood_pressure_state_t).getVisibility() == View.GONE);
        assertEquals(View.GONE, host.findViewById(R.id.blood_pressure_state_t).getVisibility());
        assertEquals("", HealthTestHost.text(host, R.id.heart_rate_value_t));
    }
}
