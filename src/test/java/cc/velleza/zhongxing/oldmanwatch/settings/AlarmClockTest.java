/*
 * Drives the alarm-clock screens against a WatchBackend that is signed in before each test and
 * stopped after it, then checks what reached the backend and what the list shows. Each screen is
 * built from the intent the previous screen started, so clicks move through the same path a user
 * takes. Saving and reloading are not finished when a click returns, so the tests poll with
 * Watch.waitFor instead of asserting at once. Watch.sent returns the recorded body for an API
 * name, so the SHX4G_REMIND checks look at the whole alarm list the screen sent.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddAlarmClockActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.AlarmClockActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.EditAlarmClockActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.WatchBackend;

/** An alarm clock added from AlarmClockActivity on AddAlarmClockActivity (or edited on EditAlarmClockActivity) is sent as the whole list and then listed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    /**
     * A new backend for each test; tearDown must stop it so the next sign-in gets its own.
     */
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
        // The add icon only starts an intent, which Robolectric records instead of launching, so
        // the test builds AddAlarmClockActivity from that same intent.
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        AddAlarmClockActivity adding = Robolectric.buildActivity(AddAlarmClockActivity.class, add).setup().get();
        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        adding.findViewById(R.id.submit_bt).performClick();
        // The test treats the add screen finishing as the sign that saving is over, before it
        // reads the sent request.
        assertTrue(Watch.waitFor(adding::isFinishing));

        // The wheels were never touched, so the test expects the add screen's starting time of
        // 06:30. That time is the first entry of the Data list, with the watch serial as _id.
        JsonObject data = Watch.sent(backend, "SHX4G_REMIND").getAsJsonObject("data");
        assertEquals(WatchBackend.WATCH_SERIAL, data.get("_id").getAsString());
        JsonObject clock = data.getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("06", clock.get("Start_H").getAsString());
        assertEquals("30", clock.get("Start_M").getAsString());

        // Pausing and resuming runs the list screen's resume path again, and the test relies on
        // that path to fetch and show the new alarm.
        screen.pause().resume();
        RecyclerView rows = list.findViewById(R.id.list_v);
        assertTrue(Watch.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        // A RecyclerView makes no row views until it is measured and laid out; 480 by 800 gives
        // the first row room.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("06:30", ((TextView) rows.getChildAt(0).findViewById(R.id.time_t)).getText().toString());
    }

    @Test
    public void editedAlarmKeepsItsRepeatDays() throws Exception {
        // 07:45 Monday to Friday, as the add screen sends it
        NetHelper.getInstance().invoke(Api.SHX4G_REMIND, "{\"data\":{\"_id\":\"" + WatchBackend.WATCH_SERIAL
                + "\",\"Data\":[{\"Start_H\":\"07\",\"Start_M\":\"45\",\"Model\":3,\"State\":true,"
                + "\"WorkWeek\":[\"0\",\"1\",\"1\",\"1\",\"1\",\"1\",\"0\"]}]}}", String.class, RuntimeEnvironment.getApplication());
        // The alarm is seeded through NetHelper before the list opens, so the first load should
        // contain it. row() returns null until a row exists, which keeps waitFor polling.
        ActivityController<AlarmClockActivity> screen = Robolectric.buildActivity(AlarmClockActivity.class).setup();
        AlarmClockActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.list_v);
        assertTrue(Watch.waitFor(() -> "07:45".equals(row(rows, R.id.time_t))));
        // Clicking a row starts the edit screen for that alarm, and the recorded intent is
        // replayed into EditAlarmClockActivity.
        rows.getChildAt(0).performClick();
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        EditAlarmClockActivity editing = Robolectric.buildActivity(EditAlarmClockActivity.class, edit).setup().get();
        // Worked example: one row down on the hour wheel takes 07 to 06, and twenty rows up on the
        // minute wheel takes 45 past 59 to 05, giving the 06:05 checked below.
        turn(editing.findViewById(R.id.hour), -1);
        turn(editing.findViewById(R.id.min), 20);
        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        editing.findViewById(R.id.modify_bt).performClick();
        assertTrue(Watch.waitFor(editing::isFinishing));

        JsonObject clock = Watch.sent(backend, "SHX4G_REMIND").getAsJsonObject("data").getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("06:05", clock.get("Start_H").getAsString() + ":" + clock.get("Start_M").getAsString());
        // Editing must keep the repeat days, so WorkWeek is compared as raw JSON. Entries 1 to 5
        // are then expected to read as Monday to Friday in the row's repeat text.
        assertEquals("[\"0\",\"1\",\"1\",\"1\",\"1\",\"1\",\"0\"]", clock.get("WorkWeek").toString());
        screen.pause().resume();
        assertTrue(Watch.waitFor(() -> "06:05".equals(row(rows, R.id.time_t))));
        assertEquals("Monday Tuesday Wednesday Thursday Friday", row(rows, R.id.repeat_t));
    }

    /** The text of this view in the first row, laid out as the screen shows it. */
    private static String row(RecyclerView rows, int id) {
        // measure(0, 0) passes unspecified size specs, and layout makes the adapter bind rows.
        // Without both, getChildAt(0) finds nothing even when the adapter has items.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Returns null while no row exists, so a caller polling with waitFor retries instead of
        // failing on a missing child.
        return rows.getChildCount() == 0 ? null : ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Drags a time wheel by this many rows, as a finger does (positive: to later values). */
    private static void turn(View wheel, int steps) {
        wheel.measure(0, 0);
        // One row is a fifth of the wheel's inner height, so the wheel is taken to show five rows.
        // For example, an inner height of 200 gives 40-pixel rows, and turn(wheel, -1) moves the
        // finger from y 2000 to 2040.
        float row = (wheel.getMeasuredHeight() - wheel.getPaddingTop() - wheel.getPaddingBottom()) / 5f;
        // Move and up share one end point, so the wheel sees one finished drag. A positive steps
        // value lowers y, which drags upward toward later values.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000 - steps * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2000 - steps * row, 0));
    }

    @Test
    public void alarmAddedWithoutRepeatIsSentAsOneTime() throws Exception {
        // Built without an intent, as a new alarm with no repeat days picked. The test expects
        // Model 1 for it, while the seeded Monday-to-Friday alarm carries Model 3.
        AddAlarmClockActivity adding = Robolectric.buildActivity(AddAlarmClockActivity.class).setup().get();
        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        adding.findViewById(R.id.submit_bt).performClick();
        assertTrue(Watch.waitFor(adding::isFinishing));

        JsonObject clock = Watch.sent(backend, "SHX4G_REMIND").getAsJsonObject("data").getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals(1, clock.get("Model").getAsInt());
    }
}
