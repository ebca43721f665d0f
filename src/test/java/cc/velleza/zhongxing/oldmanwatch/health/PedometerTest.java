/*
 * Checks the pedometer fragment and its report page against a fresh WatchBackend, with the current
 * binding set in setup and cleared in teardown. The single test waits for the step count to arrive
 * and then opens the report by clicking. It waits again for the report's own count, then checks
 * the derived distance and the left-arrow guard on the first page.
 */
package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.fragment.PedometerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** The pedometer shows the watch's count, and its report page the day's record. */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {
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
    public void countThenReport() throws Exception {
        final HealthTestHost host = HealthTestHost.show(new PedometerFragment());
        // Waits on the exact count, so the check below sees the backend's value and not text shown
        // before the reply.
        HealthTestHost.waitFor(() -> "3256".equals(HealthTestHost.text(host, R.id.tv_passometer_count)));
        assertEquals("3256", HealthTestHost.text(host, R.id.tv_passometer_count));
        assertEquals("32", HealthTestHost.text(host, R.id.tv_time_value));

        host.findViewById(R.id.pedometer_result).performClick();
        HealthTestHost.waitFor(() -> "3256".equals(HealthTestHost.text(host, R.id.tv_passomerter_count)));
        // The report loads its count separately, hence the second wait; the distance then follows
        // from it: 3256 × 0.6 = 1953.6, and its first five characters give "1953.".
        assertEquals("3256", HealthTestHost.text(host, R.id.tv_passomerter_count));
        // the distance (Mi = steps * 0.6), cut to 5 characters
        assertEquals("1953.", HealthTestHost.text(host, R.id.tv_mil_count));
        // The report starts on its first page, so moving left is refused with a toast instead of
        // paging.
        host.findViewById(R.id.iv_left).performClick();
        assertEquals("This is the first page", ShadowToast.getTextOfLatestToast());
        // Closes the host before teardown stops the backend.
        HealthTestHost.close(host);
    }
}
