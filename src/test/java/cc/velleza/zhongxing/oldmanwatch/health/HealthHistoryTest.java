/*
 * Checks that the health history screen fills its list from the backend bound to the current
 * watch. Each test starts a fresh WatchBackend and points the saved device binding at it. It then
 * opens HealthHistoryActivity and waits for the adapter to receive records. Finally it lays the
 * list out so that its first row exists and can be read.
 */
package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.HealthHistoryActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WatchBackend;

/** The 30-day history lists the records the stand-in holds, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest {
    private WatchBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = WatchBackend.startNew();
        HealthTestHost.selectStandInWatch(backend);
    }

    @After
    public void stopBackend() {
        // The binding lives in VellezaConfig and outlives this test, so it is cleared before the
        // backend it points at goes away.
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, null);
        backend.stop();
    }

    @Test
    public void listsTheStoredDays() throws Exception {
        HealthHistoryActivity activity = Robolectric.buildActivity(HealthHistoryActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.list_v);
        // Records arrive after the activity is set up, so the adapter starts empty; the exact
        // count is checked only once the first records have landed.
        HealthTestHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; a fixed
        // 1080×1920 size gives the first row room, so getChildAt(0) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 0 is the first row in adapter order.
        View newest = list.getChildAt(0);
        assertEquals("70" + activity.getString(R.string.time_per_minute),
                ((TextView) newest.findViewById(R.id.heart_rate_value_t)).getText().toString());
        assertEquals("3000" + activity.getString(R.string.step),
                ((TextView) newest.findViewById(R.id.count_step_value_t)).getText().toString());
    }
}
