package cc.velleza.zhongxing.oldmanwatch.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.JuphoonLoginStateBean;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** A video call with the watch (job 51) on the Juphoon stand-in, the account being the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private WatchBackend backend;
    private final List<Integer> loginStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = SignedIn.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        JuphoonManager.getInstance().loginOut();
        ShadowLooper.idleMainLooper();
        backend.stop();
    }

    @Subscribe
    public void onLoginState(JuphoonLoginStateBean state) {
        loginStates.add(state.getLoginState());
    }

    /** Logs in as the user's phone and opens the call screen, which invites the watch and calls it. */
    private Activity placeCall() throws Exception {
        final JuphoonManager manager = JuphoonManager.getInstance();
        manager.login(WatchBackend.USER_PHONE, "PASSWORD_PLACEHOLDER");
        ShadowLooper.idleMainLooper();
        assertEquals(JCClient.STATE_LOGINED, manager.getLoginState());
        assertEquals(Integer.valueOf(JCClient.STATE_LOGINED), loginStates.get(loginStates.size() - 1));

        Activity screen = Robolectric.buildActivity(SignedIn.screen("VideoCallingActivity")).setup().get();
        JCCallItem item = SignedIn.waitFor(() -> manager.getCall().getActiveCallItem());
        assertNotNull(item);
        assertEquals(WatchBackend.WATCH_SERIAL, item.getUserId());
        assertTrue(item.getVideo());
        assertNotNull(SignedIn.command(backend, "SHX4G_STD_Video_DOWNVCWW"));
        return screen;
    }

    @Test
    public void callPlacedFromTheCallScreenIsEndedByItsHangUpButton() throws Exception {
        Activity screen = placeCall();
        JCCallItem item = JuphoonManager.getInstance().getCall().getActiveCallItem();

        screen.findViewById(R.id.end1_qmui_radius_img).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(JuphoonManager.getInstance().getCall().getActiveCallItem());
        assertEquals(JCCallItem.STATE_CANCELED, item.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void watchHangingUpEndsTheCall() throws Exception {
        Activity screen = placeCall();

        // the push row the backend relays when the watch hangs up, as PopSocket posts it
        JsonObject row = new JsonObject();
        row.addProperty("Title", "UPVCALLTIME");
        row.addProperty("From", WatchBackend.WATCH_SERIAL);
        row.addProperty("To", WatchBackend.LOGIN_NAME);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        JsonObject message = new JsonObject();
        message.addProperty("cmd", "UserMsgPush");
        message.addProperty("data", data.toString());
        EventBus.getDefault().post(new Gson().fromJson(message,
                Class.forName("cc.velleza.zhongxing.oldmanwatch.service.PopSocket$MqttCustomMessage")));
        ShadowLooper.idleMainLooper();

        assertNull(JuphoonManager.getInstance().getCall().getActiveCallItem());
        assertTrue(screen.isFinishing());
    }
}
