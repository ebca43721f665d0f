package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import cc.velleza.zhongxing.oldmanwatch.service.DaemonService;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Keep-alive of the push service (job 53): while push is on, the time tick that DaemonService
 * listens to starts PopMessageService again when it is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class PushKeepAliveTest {

    @After
    public void tearDown() {
        PopMessageService.isRunning = false;
    }

    @Test
    public void timeTickRestartsThePushService() {
        PopMessageService.isRunning = true; // push is on
        PopMessageService.isServiceRunning = false;
        Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PopMessageService.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("OPTION_Kill_SELF_PUSH_BY_USER", true));
    }
}
