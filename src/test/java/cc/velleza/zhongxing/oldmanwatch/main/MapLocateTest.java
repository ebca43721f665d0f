package cc.velleza.zhongxing.oldmanwatch.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.settings.Watch;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/**
 * The map's remote recording with an S520 watch, on the Google map and on the AMap map. The map fragments are
 * instrumented, so that the times they take from System.currentTimeMillis follow the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cc.velleza.zhongxing.oldmanwatch.fragment")
public class MapLocateTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
        Watch.setWatchType(backend, VellezaConfig.SupportDeviceType.S520Watch.getType());
    }

    @After
    public void tearDown() {
        Leftovers.close();
        backend.stop();
    }

    private long recordCommands() {
        return backend.commands().stream().filter(c -> "SHX520StartRecord".equals(c.get("method").getAsString())).count();
    }

    /** Taps the record button and waits until the watch has the record command and its reply is in. */
    private void record(View button) throws InterruptedException {
        long before = recordCommands();
        button.performClick();
        Watch.waitFor(() -> recordCommands() > before);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private static void passTime(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A recording cancelled after the screen paused and resumed, then started again 100 s later: the first
     * recording's five-minute timeout leaves the new one waiting until its own five minutes are up.
     */
    @Test
    public void aNewRecordingOutlastsTheTimeoutOfACancelledOne() throws Exception {
        for (String qualifiers : new String[]{"en-rUS", "zh-rCN"}) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            ActivityController<MainActivity> main = Leftovers.open(MainActivity.class, null);
            ShadowLooper.idleMainLooper();
            View button = main.get().findViewById(R.id.imageButton_recored);

            record(button);
            main.pause().resume();
            button.performClick(); // cancels it
            passTime(100);
            record(button);
            passTime(210);

            assertTrue(qualifiers, ((AnimationDrawable) button.getBackground()).isRunning());
            passTime(100); // its own five minutes are up
            assertFalse(qualifiers, ((AnimationDrawable) button.getBackground()).isRunning());
            Leftovers.close();
        }
    }
}
