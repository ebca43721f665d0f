package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BloodOxygenActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.BloodPressureActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.BodyHeatActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.HeartRateActivity;
import cc.velleza.zhongxing.oldmanwatch.view.health.ShowBloodOxygenWithoutPiView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chart screens draw their readings, and the back row (an @Event id, numeric in three of them) closes them. */
@RunWith(RobolectricTestRunner.class)
public class HealthChartsTest {

    /** xUtils drops an @Event click made within 300 ms (wall clock, kept in a static) of the last one, which may be an earlier test's. */
    private static void assertBackFinishes(Activity activity) throws InterruptedException {
        Thread.sleep(350);
        activity.findViewById(R.id.back_ll).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartRateShowsTheSelectedHourAndBackCloses() throws Exception {
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        List<String> texts = HealthTestHost.drawnTexts(activity.findViewById(R.id.show_heart_rate_view));
        // hour index 7 is selected; the readings alternate 80, 60, ...
        assertTrue(texts.toString(), texts.contains("60"));
        assertTrue(texts.contains("24:00"));
        assertBackFinishes(activity);
    }

    @Test
    public void bloodPressureShowsBothValuesOfTheSelectedHourAndBackCloses() throws Exception {
        BloodPressureActivity activity = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        List<String> texts = HealthTestHost.drawnTexts(activity.findViewById(R.id.show_blood_pressure_view));
        assertTrue(texts.toString(), texts.contains("100mmHg"));
        assertTrue(texts.contains("140mmHg"));
        assertBackFinishes(activity);
    }

    @Test
    public void bloodOxygenShowsTheSelectedHourAndBackCloses() throws Exception {
        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        List<String> texts = HealthTestHost.drawnTexts(activity.findViewById(R.id.show_body_heat_view));
        // hour index 7 is selected; the readings alternate 99, 80, ...
        assertTrue(texts.toString(), texts.contains("80"));
        assertBackFinishes(activity);
    }

    @Test
    public void bloodOxygenCanSelectTheLastHour() {
        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        ShowBloodOxygenWithoutPiView chart = activity.findViewById(R.id.show_body_heat_view);
        chart.setSelectTimeIndex(ShowBloodOxygenWithoutPiView.INDEX_SELECT_TIME24);
        List<String> texts = HealthTestHost.drawnTexts(chart);
        // the 24th reading is 80; the fallback hour index 6 would show 99
        assertTrue(texts.toString(), texts.contains("80"));
    }

    @Test
    public void bodyHeatShowsTheSelectedHourAndBackCloses() throws Exception {
        BodyHeatActivity activity = Robolectric.buildActivity(BodyHeatActivity.class).setup().get();
        List<String> texts = HealthTestHost.drawnTexts(activity.findViewById(R.id.show_body_heat_view));
        // hour index 7 is selected; the readings alternate 36.8, 36.2, ...
        assertTrue(texts.toString(), texts.contains("36.2°C"));
        assertBackFinishes(activity);
    }
}
