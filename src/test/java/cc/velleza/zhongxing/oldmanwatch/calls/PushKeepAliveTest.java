package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Keep-alive of the push service (job 53): while push is on, the time tick that DaemonService
 * listens to starts PopMessageService again when it is not running. The services are named, so
 * this file compiles while they are left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class PushKeepAliveTest {
    private static final String PKG = "cc.velleza.zhongxing.oldmanwatch.service.";

    @Test
    public void timeTickRestartsThePushService() throws Exception {
        Class<?> popMessageService = service("PopMessageService");
        popMessageService.getField("isRunning").setBoolean(null, true); // push is on
        popMessageService.getField("isServiceRunning").setBoolean(null, false);
        Robolectric.buildService(service("DaemonService").asSubclass(Service.class)).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PKG + "PopMessageService", started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("OPTION_Kill_SELF_PUSH_BY_USER", true));
        popMessageService.getField("isRunning").setBoolean(null, false);
    }

    private static Class<?> service(String name) {
        try {
            return Class.forName(PKG + name);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(name + " is not in this build yet", e);
            return null;
        }
    }
}
