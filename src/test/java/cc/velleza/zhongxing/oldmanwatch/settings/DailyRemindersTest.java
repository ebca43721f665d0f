/*
 * Exercises the daily-reminder flow against a signed-in WatchBackend. The list screen opens the
 * editor for a result, the editor's result is handed back by hand, and a button in the list row
 * saves the reminder. The backend is then queried until the reminder reads back. A second test
 * opens the editor directly with an empty entry to check that saving nothing is refused.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.DailyRemindersActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.EditDailyRemindersActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520AlarmClock;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.view.StatedButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** A daily reminder written on EditDailyRemindersActivity and saved from DailyRemindersActivity. */
@RunWith(RobolectricTestRunner.class)
public class DailyRemindersTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when the tree has none. The test uses it to reach the row's StatedButton by class rather
     * than by id.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void savedReminderReadsBack() throws Exception {
        DailyRemindersActivity list = Robolectric.buildActivity(DailyRemindersActivity.class).setup().get();
        list.findViewById(R.id.imageButton_setting).performClick();
        ShadowActivity shadow = Shadows.shadowOf(list);
        // The list screen starts the editor for a result, so the intent comes from the for-result
        // record. The same intent is later passed back to receiveResult.
        Intent edit = shadow.getNextStartedActivityForResult().intent;

        EditDailyRemindersActivity editor = Robolectric.buildActivity(EditDailyRemindersActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_remark)).setText("Take the pills");
        editor.findViewById(R.id.id_tvRight).performClick();
        Intent result = Shadows.shadowOf(editor).getResultIntent();
        // The two activities are built separately, so the editor's result intent is fed to the
        // list screen's onActivityResult by hand through its shadow.
        shadow.receiveResult(edit, Activity.RESULT_OK, result);

        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // Laying out the rows creates the row views, so the StatedButton exists to be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        find(rows, StatedButton.class).performClick();

        // Polled because the save is not done when the click returns; a null answer from invoke
        // counts as not saved yet.
        assertTrue(Watch.waitFor(() -> {
            SHX520AlarmClock kept = NetHelper.getInstance().invoke(Api.SHX520Getalarmclock,
                    "{'Serialnumber':'" + WatchBackend.WATCH_SERIAL + "'}", SHX520AlarmClock.class, RuntimeEnvironment.getApplication());
            return kept != null && kept.getSHX520AlarmClockEntity().size() == 1
                    && "Take the pills".equals(kept.getSHX520AlarmClockEntity().get(0).getRemork());
        }));
    }

    @Test
    public void emptyReminderIsRefused() {
        // The extra key comes from the editor's companion object, and a freshly built entity has
        // no remark.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditDailyRemindersActivity.class)
                .putExtra(EditDailyRemindersActivity.Companion.getCurDailyReminders(), new SHX520AlarmClock.SHX520AlarmClockEntity());
        EditDailyRemindersActivity editor = Robolectric.buildActivity(EditDailyRemindersActivity.class, edit).setup().get();
        editor.findViewById(R.id.id_tvRight).performClick();

        assertEquals(editor.getString(R.string.tips_daily_reminders_not_be_null), ShadowToast.getTextOfLatestToast());
        // Refusing means the editor also stays open, not just that a toast appears.
        assertTrue(!editor.isFinishing());
    }
}
