/*
 * Drives PopMessageService end to end. setUp starts the session and binds the MQTT service.
 * tearDown destroys the service and clears its static flag only if a test created it. The one test
 * runs the whole chain: start the service, have the backend push once subscribed, read the
 * notification, and open the thread from its content intent. A second push then produces another
 * start of PopMessageActivity, which is delivered to the thread already open.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.PopMessageActivity;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import standin.WatchBackend;

/**
 * The push receiver: PopMessageService connects with Paho to the broker that the backend
 * stand-in names; a message a watch sends is stored and notified, and the notification opens its
 * thread, which shows the next one as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private WatchBackend backend;
    private ServiceController<PopMessageService> pop;

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
        SignedIn.bindMqttService();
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
        // isRunning is set before the start so the service treats push as switched on.
        pop = Robolectric.buildService(PopMessageService.class).create().startCommand(0, 1);

        // the watch raises an SOS once the app's client has subscribed to its topic
        assertTrue("the app never subscribed to its topic", SignedIn.pushWhenSubscribed(backend, "SOS", "SOS alarm") > 0);
        Notification shown = SignedIn.notified("SOS");
        // Watch messages are posted on the "chatMessage" channel.
        assertEquals("chatMessage", shown.getChannelId());

        // its tap opens the thread, which lists the stored message
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        Activity thread = SignedIn.open(PopMessageActivity.class, open);
        ListView rows = thread.findViewById(R.id.template_popmessage_listview);
        assertEquals(1, rows.getAdapter().getCount());

        // a second alarm while the thread is open: the service hands it to the thread, which shows it
        backend.pushFromWatch(WatchBackend.WATCH_SERIAL, "SOS", "SOS again", "", 1, 1);
        // The service hands the new message over by starting the thread activity again, so the
        // test polls until that start request is recorded.
        Intent update = SignedIn.waitFor(() -> SignedIn.started(thread, PopMessageActivity.class));
        // deliver must return the open thread itself, so no second thread is created and the same
        // adapter grows from 1 row to 2.
        assertSame(thread, SignedIn.deliver(thread, update));
        assertEquals(2, rows.getAdapter().getCount());
    }
}
