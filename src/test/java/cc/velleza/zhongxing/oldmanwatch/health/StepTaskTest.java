package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.fragment.PedometterTaskProgressFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.TumbleAlarmFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WatchBackend;

/** Job 63: the step task page shows the watch's target and how much of it is done. */
@RunWith(RobolectricTestRunner.class)
public class StepTaskTest {
    private WatchBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = WatchBackend.startNew();
        HealthTestHost.selectStandInWatch(backend);
    }

    @After
    public void stopBackend() {
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, null);
        backend.stop();
    }

    @Test
    public void progressShowsTargetAndPercentDone() throws Exception {
        SHX520Device_Config config = NetHelper.getInstance().invoke(Api.GetSHX520_Config,
                Collections.singletonMap("Serialnumber", WatchBackend.WATCH_SERIAL), SHX520Device_Config.class,
                RuntimeEnvironment.getApplication());
        TumbleAlarmFragment opener = new TumbleAlarmFragment();
        HealthTestHost host = HealthTestHost.show(opener);
        PedometterTaskProgressFragment task = new PedometterTaskProgressFragment();
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        args.putInt("steps", config.getTargetStepCount());
        task.setArguments(args);
        task.setTargetFragment(opener, 1);
        host.getSupportFragmentManager().beginTransaction().hide(opener)
                .add(R.id.layout_fragment_listitem, task).commitNow();

        assertEquals("6000", HealthTestHost.text(host, R.id.tv_task_step));
        // 3256 of 6000 steps
        View progress = host.findViewById(R.id.pb_task_progress);
        progress.layout(0, 0, 400, 400);
        final List<String> texts = new ArrayList<>();
        progress.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("54%"));
        HealthTestHost.close(host);
    }
}
