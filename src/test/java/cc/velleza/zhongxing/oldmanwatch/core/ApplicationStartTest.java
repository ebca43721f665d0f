package cc.velleza.zhongxing.oldmanwatch.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.NotificationManager;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The application named by the manifest is created and its onCreate runs to the end. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * Passes only if onCreate runs to its end and nothing throws while 4 s of main-looper time is
     * idled, which covers the start made 3 s after launch.
     */
    @Test
    public void vellezaApplicationStarts() {
        // Robolectric creates the manifest's application before the test runs, so getInstance and
        // getContext must already return that same object.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, VellezaApplication.getInstance());
        assertSame(app, VellezaApplication.getContext());
        // the chat channel is made near the end of onCreate
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(VellezaApplication.NOTIFICATION_CHANNEL_ID));
        // BaseApp starts the overlay SDK 3 s after launch
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }
}
