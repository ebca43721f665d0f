package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddAlarmClockActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.AlarmClockActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WatchBackend;

/** Job 43: an alarm clock added on AddAlarmClockActivity is sent as the whole list and then listed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void addedAlarmReachesTheWatchAndIsListed() throws Exception {
        AddAlarmClockActivity add = Robolectric.buildActivity(AddAlarmClockActivity.class).setup().get();
        add.findViewById(R.id.submit_bt).performClick();
        assertTrue(Watch.waitFor(add::isFinishing));

        JsonObject data = Watch.sent(backend, "SHX4G_REMIND").getAsJsonObject("data");
        assertEquals(WatchBackend.WATCH_SERIAL, data.get("_id").getAsString());
        JsonObject clock = data.getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("06", clock.get("Start_H").getAsString());
        assertEquals("30", clock.get("Start_M").getAsString());

        AlarmClockActivity list = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_v);
        assertTrue(Watch.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("06:30", ((TextView) rows.getChildAt(0).findViewById(R.id.time_t)).getText().toString());
    }
}
