/*
 * Checks that the push service is brought back and resubscribes. The tests set PopMessageService's
 * static flags directly, and tearDown resets them so they do not carry over into the next test.
 * The first test only builds DaemonService, sends a time-tick broadcast and reads which services
 * the application was asked to start. The second toggles the push switch in DeviceActivity.
 * runPushService plays the system's part for every start request, and the test checks that a topic
 * push still arrives after the switch goes on, off and on again. It ends by reading the message
 * center's unread count.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.DeviceActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.service.DaemonService;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import org.junit.After;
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
 * Keep-alive of the push service: while push is on, the time tick that DaemonService
 * listens to starts PopMessageService again when it is not running; push switched off and on again in
 * settings subscribes the user's topic again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushKeepAliveTest {
    private WatchBackend backend;
    /**
     * The running service instance, kept across runPushService calls; null when none exists, so
     * the next start request creates one.
     */
    private ServiceController<PopMessageService> pop;

    @After
    public void tearDown() {
        // Each step is guarded because the first test starts no backend and may leave no service;
        // the static flag is cleared regardless so it cannot leak into the next test.
        if (pop != null) pop.destroy();
        PopMessageService.isRunning = false;
        if (backend != null) SignedIn.stop(backend);
    }

    @Test
    public void timeTickRestartsThePushService() {
        // isRunning true stands for push being on, isServiceRunning false for the service being
        // down: the only case in which the tick must restart it.
        PopMessageService.isRunning = true; // push is on
        PopMessageService.isServiceRunning = false;
        // Creating and starting DaemonService registers its time-tick listener before the
        // broadcast is sent.
        Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        // Clearing the record means the next started service can only come from the tick.
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PopMessageService.class.getName(), started.getComponent().getClassName());
        // The default true makes a missing extra fail, so the restart must carry the kill-by-user
        // flag explicitly as false.
        assertFalse(started.getBooleanExtra("OPTION_Kill_SELF_PUSH_BY_USER", true));
    }

    /** Runs the push service on each start the app asked for, as the system would (stopped by itself: destroyed). */
    private void runPushService() {
        // Idling first lets posted work issue its start requests before the queue is drained.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start; (start = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            // Start requests for other services are skipped; only PopMessageService is run here.
            if (!PopMessageService.class.getName().equals(start.getComponent().getClassName())) continue;
            // One instance is kept for all starts, as the system delivers onStartCommand to a
            // service already running.
            if (pop == null) pop = Robolectric.buildService(PopMessageService.class, start).create();
            pop.withIntent(start).startCommand(0, 1);
            // After stopSelf the instance is destroyed and dropped, so switching push on again
            // builds a new service, as it would on a device.
            if (Shadows.shadowOf(pop.get()).isStoppedBySelf()) {
                pop.destroy();
                pop = null;
            }
        }
    }

    @Test
    public void pushSwitchedOffAndOnInSettingsStillArrives() throws Exception {
        backend = SignedIn.start();
        SignedIn.bindMqttService();
        // Push starts off so the first click turns it on.
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "isMessagePush", false);
        SwitchView push = SignedIn.open(DeviceActivity.class, new Intent()).findViewById(R.id.switch_push);
        push.performClick(); // on
        runPushService();
        // pushWhenSubscribed returns a positive value only once the app's client has subscribed to
        // the topic.
        assertTrue(SignedIn.pushWhenSubscribed(backend, "SOS alarm", "SOS alarm") > 0);
        assertNotNull(SignedIn.notified("SOS alarm"));

        push.performClick(); // off
        runPushService();
        for (int i = 0; i < 20; i++) { // a second later, as a person taps it on again
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        push.performClick(); // on again
        runPushService();
        assertTrue("the app never subscribed again", SignedIn.pushWhenSubscribed(backend, "SOS again", "SOS again") > 0);
        backend.pushFromWatch(WatchBackend.WATCH_SERIAL, "SOS last", "SOS last", "", 1, 1);
        assertNotNull(SignedIn.notified("SOS last"));
        // Drawer index 3 opens the message center.
        RecyclerView list = SignedIn.main(3).get().findViewById(R.id.template_messagecenter_listview);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter().getItemCount() == 1));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // All three pushes (SOS alarm, SOS again, SOS last) came from the same watch and are
        // unread, so they share one row with a count of "3".
        assertEquals("3", ((TextView) row.itemView.findViewById(R.id.messagecenter_item_warn)).getText().toString());
    }
}
