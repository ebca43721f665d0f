package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** Job 45: do-not-disturb periods added on AddNoDisturbingActivity and listed by NoDisturbingActivity. */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbingTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent addScreen(TotalNoDisturbingBean total) {
        return new Intent(RuntimeEnvironment.getApplication(), AddNoDisturbingActivity.class)
                .putExtra(NoDisturbingActivity.TOTAL_NO_DISTURBING_FILED, total);
    }

    @Test
    public void addedPeriodReachesTheWatchAndIsListed() throws Exception {
        AddNoDisturbingActivity add = Robolectric.buildActivity(AddNoDisturbingActivity.class,
                addScreen(new TotalNoDisturbingBean())).setup().get();
        add.findViewById(R.id.submit_bt).performClick();
        assertTrue(Watch.waitFor(add::isFinishing));

        JsonObject period = Watch.sent(backend, "SHX4G_Set_SILENCETIME").getAsJsonObject("data")
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("22:00", period.get("Starttime").getAsString());
        assertEquals("06:00", period.get("Stoptime").getAsString());

        NoDisturbingActivity list = Robolectric.buildActivity(NoDisturbingActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_v);
        assertTrue(Watch.waitFor(() -> rows.getAdapter().getItemCount() == 1));
    }

    @Test
    public void samePeriodTwiceIsRefused() throws Exception {
        TotalNoDisturbingBean total = new TotalNoDisturbingBean();
        NoDisturbingBean old = new NoDisturbingBean();
        old.setStarttime("22:00");
        old.setStoptime("06:00");
        total.getTotalList().add(old);
        AddNoDisturbingActivity add = Robolectric.buildActivity(AddNoDisturbingActivity.class, addScreen(total)).setup().get();
        add.findViewById(R.id.submit_bt).performClick();

        assertEquals(add.getString(R.string.tips_no_disturbing_exists), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertNull(Watch.sent(backend, "SHX4G_Set_SILENCETIME"));
    }
}
