/*
 * Drives the do-not-disturb screens under Robolectric against a WatchBackend that Watch.signIn
 * starts fresh for each test and tearDown stops. One test follows the whole path: it clicks add on
 * the list, carries the started Intent through a Parcel to the add screen, and submits. It then
 * reads the SHX4G_Set_SILENCETIME body the backend recorded and pauses and resumes the list so it
 * shows one row. The other test gives the add screen a TotalNoDisturbingBean that already holds
 * 22:00 to 06:00 and checks that submitting the same period only shows a toast.
 */
package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddNoDisturbingActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.NoDisturbingActivity;
import cc.velleza.zhongxing.oldmanwatch.bean.NoDisturbingBean;
import cc.velleza.zhongxing.oldmanwatch.bean.TotalNoDisturbingBean;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** Do-not-disturb periods added from NoDisturbingActivity on AddNoDisturbingActivity and listed by NoDisturbingActivity. */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbingTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend plus a newly stored user and bindings, so Watch.sent only
        // sees commands from the current test.
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp so no backend outlives its test.
        backend.stop();
    }

    @Test
    public void addedPeriodReachesTheWatchAndIsListed() throws Exception {
        ActivityController<NoDisturbingActivity> screen = Robolectric.buildActivity(NoDisturbingActivity.class).setup();
        NoDisturbingActivity list = screen.get();
        list.findViewById(R.id.add_img).performClick();
        // Under Robolectric the click only records the Intent; it is taken here and the add screen
        // is built from it by hand below.
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        // between activities the platform hands on a parcelled copy of the extras, not the list's own object
        Parcel parcel = Parcel.obtain();
        add.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        add = Intent.CREATOR.createFromParcel(parcel);
        AddNoDisturbingActivity adding = Robolectric.buildActivity(AddNoDisturbingActivity.class, add).setup().get();
        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        adding.findViewById(R.id.submit_bt).performClick();
        // Finishing is the add screen's sign that the submit went through; waitFor pumps the main
        // looper so the worker thread's reply can be delivered.
        assertTrue(Watch.waitFor(adding::isFinishing));

        // The body holds data.Data, an array whose first element is the period; 22:00 and 06:00
        // are the times the add screen submits when nothing is changed.
        JsonObject period = Watch.sent(backend, "SHX4G_Set_SILENCETIME").getAsJsonObject("data").getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("22:00", period.get("Starttime").getAsString());
        assertEquals("06:00", period.get("Stoptime").getAsString());

        // Pausing and resuming the list is what makes it load the periods again; the adapter must
        // then hold exactly the one period just added.
        screen.pause().resume();
        RecyclerView rows = list.findViewById(R.id.list_v);
        assertTrue(Watch.waitFor(() -> rows.getAdapter().getItemCount() == 1));
    }

    @Test
    public void samePeriodTwiceIsRefused() throws Exception {
        // The existing period goes in through the same extra the list screen uses, so the
        // duplicate needs no backend call to set up.
        TotalNoDisturbingBean total = new TotalNoDisturbingBean();
        NoDisturbingBean old = new NoDisturbingBean();
        old.setStarttime("22:00");
        old.setStoptime("06:00");
        total.getTotalList().add(old);
        AddNoDisturbingActivity add = Robolectric.buildActivity(AddNoDisturbingActivity.class,
                new Intent().putExtra(NoDisturbingActivity.TOTAL_NO_DISTURBING_FILED, total)).setup().get();
        Thread.sleep(350); // xUtils drops a click that comes within 300 ms of the last one
        add.findViewById(R.id.submit_bt).performClick();

        assertEquals(add.getString(R.string.tips_no_disturbing_exists), ShadowToast.getTextOfLatestToast());
        // Gives a wrongly sent command time to reach the backend; sent returns null only when no
        // command of that name was recorded.
        Thread.sleep(300);
        assertNull(Watch.sent(backend, "SHX4G_Set_SILENCETIME"));
    }
}
