package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.WatchBackend;

/** Job 43: an alarm clock added from AlarmClockActivity on AddAlarmClockActivity is sent as the whole list and then listed. */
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
        ActivityController<AlarmClockActivity> screen = Robolectric.buildActivity(AlarmClockActivity.class).setup();
        AlarmClockActivity list = screen.get();
        list.findViewById(R.id.add_img).performClick();
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        AddAlarmClockActivity adding = Robolectric.buildActivity(AddAlarmClockActivity.class, add).setup().get();
        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        adding.findViewById(R.id.submit_bt).performClick();
        assertTrue(Watch.waitFor(adding::isFinishing));

        JsonObject data = Watch.sent(backend, "SHX4G_REMIND").getAsJsonObject("data");
        assertEquals(WatchBackend.WATCH_SERIAL, data.get("_id").getAsString());
        JsonObject clock = data.getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("06", clock.get("Start_H").getAsString());
        assertEquals("30", clock.get("Start_M").getAsString());

        screen.pause().resume();
        RecyclerView rows = list.findViewById(R.id.list_v);
        assertTrue(Watch.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("06:30", ((TextView) rows.getChildAt(0).findViewById(R.id.time_t)).getText().toString());
    }
}
