package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.fragment.StepCountFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 64: the step chart page draws its week of points with the selected day's count. */
@RunWith(RobolectricTestRunner.class)
public class StepChartTest {

    @Test
    public void chartShowsTheSelectedDaysCount() {
        HealthTestHost host = HealthTestHost.show(new StepCountFragment());
        View chart = host.findViewById(R.id.data_view);
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        final List<String> texts = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // the seventh of the points 15000, 25000, ... is selected
        assertTrue(texts.toString(), texts.contains("15000"));
    }
}
