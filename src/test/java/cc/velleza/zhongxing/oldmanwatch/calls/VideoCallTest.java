/*
 * Covers the video call screen against the calling service, with the user's phone as the account.
 * setUp registers the test on the default EventBus so it records login states, and tearDown
 * unregisters it before stopping the backend. placeCall logs in, opens the call screen and checks
 * the outgoing call and the video command sent to the backend. Two tests end that call, one from
 * the screen's hang-up button and one by a hang-up push from the watch. The third relays a call
 * from the watch, answers it and ends it.
 */
package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.VideoCallingActivity;
import cc.velleza.zhongxing.oldmanwatch.bean.JuphoonLoginStateBean;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;

import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** A video call with the watch on the Juphoon stand-in, the account being the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private WatchBackend backend;
    /**
     * Filled on the EventBus delivery thread by onLoginState and read after the main looper is
     * idled.
     */
    private final List<Integer> loginStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SignedIn.stop(backend);
    }

    @Subscribe
    public void onLoginState(JuphoonLoginStateBean state) {
        // Records every login state posted, so the test can check the last one matches the
        // manager's.
        loginStates.add(state.getLoginState());
    }

    /** Logs in as the user's phone and opens the call screen, which invites the watch and calls it. */
    private VideoCallingActivity placeCall() throws Exception {
        // Login is followed by idling the main looper so its callbacks run; then both the manager
        // and the last posted event must report STATE_LOGINED.
        final JuphoonManager manager = JuphoonManager.getInstance();
        manager.login(WatchBackend.USER_PHONE, "PASSWORD_PLACEHOLDER");
        ShadowLooper.idleMainLooper();
        assertEquals(JCClient.STATE_LOGINED, manager.getLoginState());
        // Only the last state is compared, so intermediate states may come first; an empty list
        // would throw instead of failing the assertion.
        assertEquals(Integer.valueOf(JCClient.STATE_LOGINED), loginStates.get(loginStates.size() - 1));

        // A null intent opens the screen as an outgoing call, which places the call itself.
        VideoCallingActivity screen = SignedIn.open(VideoCallingActivity.class, null);
        JCCallItem item = SignedIn.waitFor(() -> manager.getCall().getActiveCallItem());
        assertNotNull(item);
        assertEquals(WatchBackend.WATCH_SERIAL, item.getUserId());
        assertTrue(item.getVideo());
        // Placing the call also sends the video command to the backend for the watch.
        assertNotNull(SignedIn.command(backend, "SHX4G_STD_Video_DOWNVCWW"));
        return screen;
    }

    @Test
    public void callPlacedFromTheCallScreenIsEndedByItsHangUpButton() throws Exception {
        VideoCallingActivity screen = placeCall();
        // The item is read before hanging up, because getActiveCallItem returns null afterwards.
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();

        SignedIn.tap(screen.findViewById(R.id.end1_qmui_radius_img));
        assertNull(JuphoonManager.getInstance().getCall().getActiveCallItem());
        // Ending an outgoing call that was never answered leaves it in STATE_CANCELED.
        assertEquals(JCCallItem.STATE_CANCELED, item.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void watchHangingUpEndsTheCall() throws Exception {
        VideoCallingActivity screen = placeCall();

        // The push type is the screen's hang-up constant, with the other fields left empty or
        // zero.
        backend.pushFromWatch(WatchBackend.WATCH_SERIAL, VideoCallingActivity.HANG_UP_CALLING, "", "", 0, 0);
        SignedIn.relayLastPush(backend);
        ShadowLooper.idleMainLooper();

        assertNull(JuphoonManager.getInstance().getCall().getActiveCallItem());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callFromTheWatchIsAnsweredAndEnded() throws Exception {
        ActivityController<MainActivity> main = SignedIn.main(-1); // logs in to the calling service
        assertEquals(JCClient.STATE_LOGINED, JuphoonManager.getInstance().getLoginState());

        // The watch calls the user's phone; relayLastPush then delivers the resulting push to the
        // app.
        backend.callFromWatch(WatchBackend.WATCH_SERIAL, WatchBackend.USER_PHONE, true);
        SignedIn.relayLastPush(backend);
        ShadowLooper.idleMainLooper();

        // the main screen opens the call screen for the watch's call, which it does not place again
        Intent open = SignedIn.started(main.get(), VideoCallingActivity.class);
        // The fromWatch extra marks the intent as a watch call, so the screen answers it instead
        // of placing a new one.
        assertTrue(open.getBooleanExtra("fromWatch", false));
        VideoCallingActivity screen = SignedIn.open(VideoCallingActivity.class, open);
        ShadowLooper.idleMainLooper();
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();
        assertEquals(JCCallItem.DIRECTION_IN, item.getDirection());
        assertEquals(WatchBackend.WATCH_SERIAL, item.getUserId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llVideoIncoming).getVisibility());
        // No video command reaches the backend for an incoming call, unlike in placeCall.
        assertNull(SignedIn.command(backend, "SHX4G_STD_Video_DOWNVCWW"));

        SignedIn.tap(screen.findViewById(R.id.video_answer_qmui_img));
        // Answering moves the same item to STATE_TALKING and swaps the incoming layout for the
        // in-call one.
        assertEquals(JCCallItem.STATE_TALKING, item.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llVideoIn).getVisibility());

        SignedIn.tap(screen.findViewById(R.id.end4_qmui_radius_img));
        // Hanging up a call that was talking ends in STATE_OK, not STATE_CANCELED.
        assertEquals(JCCallItem.STATE_OK, item.getState());
        assertNull(JuphoonManager.getInstance().getCall().getActiveCallItem());
        assertTrue(screen.isFinishing());
    }
}
