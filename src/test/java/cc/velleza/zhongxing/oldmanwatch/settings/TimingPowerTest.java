/*
 * Checks that flipping the timed power switch on TimingPowerManageActivity is saved on the watch.
 * After the click the test reads the device back through NetHelper. It waits until the device's
 * power-off flag equals the switch's new state and the WatchBackend has recorded an SHX4G_BOOTOFF
 * command.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertTrue;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.TimingPowerManageActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** Timed power on/off switched on TimingPowerManageActivity reads back from the watch's record. */
@RunWith(RobolectricTestRunner.class)
public class TimingPowerTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static boolean powerOffOpen() {
        Map<String, Object> params = new HashMap<>();
        params.put("SerialNumber", WatchBackend.WATCH_SERIAL);
        // A synchronous GetDeviceDetial call made apart from the screen, so the check reads what
        // the backend stored, not what the screen shows.
        Device watch = NetHelper.getInstance().invoke(Api.GetDeviceDetial, params, Device.class, RuntimeEnvironment.getApplication());
        return watch.getSHX4GConfig().getPowerOff().isIsopen();
    }

    @Test
    public void switchedTimedPowerReadsBack() throws Exception {
        TimingPowerManageActivity screen = Robolectric.buildActivity(TimingPowerManageActivity.class).setup().get();
        // The screen loads its current settings on a worker thread; the sleep and looper idle let
        // that reply land first, so the click toggles from the loaded state.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        SwitchView power = screen.findViewById(R.id.switch_sleep);
        power.performClick();
        // Read after the click, so it is the state the screen should have sent, whichever state it
        // started from.
        boolean expected = power.getSwitchStatus();

        // Both halves must hold in the same poll: the stored flag matches and the command was
        // actually sent.
        assertTrue(Watch.waitFor(() -> powerOffOpen() == expected && Watch.sent(backend, "SHX4G_BOOTOFF") != null));
    }
}
