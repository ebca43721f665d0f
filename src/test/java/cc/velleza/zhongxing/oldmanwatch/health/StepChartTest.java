/*
 * Opens rows of the device management screen through HealthTestHost.openDeviceManagementRow and
 * checks which page MainActivity shows next. A fresh WatchBackend is started for each test. Setup
 * binds no watch itself; the helper is handed the backend, and teardown logs out through
 * HealthTestHost.logOut before stopping it.
 */
package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.fragment.StepCountFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.TumbleAlarmFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WatchBackend;

/** Device management's step chart page and its fall-alarm page. */
@RunWith(RobolectricTestRunner.class)
public class StepChartTest {
    private WatchBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = WatchBackend.startNew();
    }

    @After
    public void stopBackend() {
        HealthTestHost.logOut();
        backend.stop();
    }

    @Test
    public void stepsRowShowsTheWeekChartWithTheSelectedDaysCount() {
        MainActivity main = HealthTestHost.openDeviceManagementRow(backend, R.string.step);
        // The row is found by its step label, but the page's title comes from function_pedometer.
        assertTrue(HealthTestHost.page(main) instanceof StepCountFragment);
        assertEquals(main.getString(R.string.function_pedometer), HealthTestHost.text(main, R.id.toolbar_title_t));

        // The chart's values are drawn rather than held in TextViews, so the assertion searches
        // the strings drawn by data_view; the list goes into the failure message.
        List<String> texts = HealthTestHost.drawnTexts(main.findViewById(R.id.data_view));
        // the seventh of the points 15000, 25000, ... is selected
        assertTrue(texts.toString(), texts.contains("15000"));
    }

    @Test
    public void fallAlarmRowShowsItsPage() {
        MainActivity main = HealthTestHost.openDeviceManagementRow(backend, R.string.function_tumble_alarm);
        // The cast fails the test if any other page is showing.
        TumbleAlarmFragment page = (TumbleAlarmFragment) HealthTestHost.page(main);
        assertEquals(main.getString(R.string.function_tumble_alarm), HealthTestHost.text(main, R.id.toolbar_title_t));

        // its only row is the footer with the save button (its adapter is empty)
        assertEquals(1, ((ListView) page.getView()).getFooterViewsCount());
    }
}
