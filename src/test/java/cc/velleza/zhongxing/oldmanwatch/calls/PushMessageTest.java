package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.PopMessageActivity;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/**
 * The push receiver (job 52): PopMessageService connects with Paho to the broker that the backend
 * stand-in names; a message a watch sends is stored and notified, and the notification opens its
 * thread (job 55), which shows the next one as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private WatchBackend backend;
    private ServiceController<PopMessageService> pop;

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
        // Robolectric binds no service by itself: hand the Paho client the real MqttService
        Application app = RuntimeEnvironment.getApplication();
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqtt.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        if (pop != null) {
            pop.destroy();
            PopMessageService.isRunning = false;
        }
        SignedIn.stop(backend);
    }

    @Test
    public void alarmFromTheWatchIsNotified() throws Exception {
        PopMessageService.isRunning = true; // push is on
        pop = Robolectric.buildService(PopMessageService.class).create().startCommand(0, 1);

        // the watch raises an SOS once the app's client has subscribed to its topic
        int reached = 0;
        for (int i = 0; i < 300 && reached == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            if (i % 10 == 9) {
                reached = backend.pushFromWatch(WatchBackend.WATCH_SERIAL, "SOS", "SOS alarm", "", 1, 1);
            }
        }
        assertTrue("the app never subscribed to its topic", reached > 0);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = SignedIn.waitFor(() -> {
            for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
                if ("SOS".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
            }
            return null;
        });
        assertEquals("chatMessage", shown.getChannelId());

        // its tap opens the thread (job 55), which lists the stored message
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        Activity thread = SignedIn.open(PopMessageActivity.class, open);
        ListView rows = thread.findViewById(R.id.template_popmessage_listview);
        assertEquals(1, rows.getAdapter().getCount());

        // a second alarm while the thread is open: the service hands it to the thread, which shows it
        backend.pushFromWatch(WatchBackend.WATCH_SERIAL, "SOS", "SOS again", "", 1, 1);
        Intent update = SignedIn.waitFor(() -> SignedIn.started(thread, PopMessageActivity.class));
        assertSame(thread, SignedIn.deliver(thread, update));
        assertEquals(2, rows.getAdapter().getCount());
    }
}
