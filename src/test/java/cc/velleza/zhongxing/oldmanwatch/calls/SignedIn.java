package cc.velleza.zhongxing.oldmanwatch.calls;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;
import cc.velleza.zhongxing.oldmanwatch.service.PopSocket;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DataBaseHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/**
 * The state the login screen leaves behind for the seeded account of the backend stand-in (user and
 * bindings), the way pushed messages reach the app, and small waits for replies that come back
 * through the main looper.
 */
final class SignedIn {
    private SignedIn() {
    }

    static WatchBackend start() throws Exception {
        // the calling service's session is the app's, kept across screens: start logged out
        JuphoonManager.getInstance().loginOut();
        ShadowLooper.idleMainLooper();
        WatchBackend backend = WatchBackend.startNew();
        // Every request after this line, including reLogin's, goes to the backend started here.
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.setPassWord(WatchBackend.PASSWORD);
        // CurUser holds only the login name and password; reLogin then replaces it with the user
        // the backend serves.
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        VellezaConfig.reLogin(); // the user as the backend serves him (his Username is not his login)
        // The bindings are fetched as the login screen does, for every supported device type.
        List<Device_Bind> binds = NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", user.LoginName,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
        // The current binding is the one canAllowUserControlDevice picks out of the fetched list.
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind,
                VellezaConfig.canAllowUserControlDevice(RuntimeEnvironment.getApplication(), binds));
        return backend;
    }

    /** A screen, closed at the test's end (it leaves EventBus and the calling service). */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Leftovers.open(type, intent).get();
    }

    /**
     * Hands a screen's start on as the platform does by its launch mode: a screen on top whose mode is not standard
     * gets the intent in onNewIntent, otherwise a new screen opens. Returns the screen that got it.
     */
    static Activity deliver(Activity top, Intent intent) throws Exception {
        // The launch mode is read from the manifest entry of the intent's target.
        ActivityInfo info = top.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // A different screen on top, or standard mode, means the platform would open a new screen.
        if (!top.getClass().getName().equals(info.name) || info.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return open(Class.forName(info.name).asSubclass(Activity.class), intent);
        }
        // Only a screen opened through Leftovers gets onNewIntent; any other top screen is
        // returned without receiving the intent.
        for (ActivityController<?> screen : Leftovers.opened) {
            if (screen.get() == top) screen.newIntent(intent);
        }
        ShadowLooper.idleMainLooper();
        return top;
    }

    static void stop(WatchBackend backend) {
        // Screens are closed before the logout, so they leave EventBus and the calling service
        // first; the backend stops last.
        Leftovers.close();
        JuphoonManager.getInstance().loginOut();
        ShadowLooper.idleMainLooper();
        backend.stop();
    }

    /** The main screen, and one of its drawer pages (in the drawer's order; -1: the map it opens on). */
    static ActivityController<MainActivity> main(int page) {
        ActivityController<MainActivity> main = Leftovers.open(MainActivity.class, null);
        ShadowLooper.idleMainLooper();
        // A negative page leaves the main screen on its map.
        if (page < 0) return main;
        ListView entries = main.get().findViewById(cc.velleza.zhongxing.oldmanwatch.R.id.listView_son);
        // The entry's view comes from the adapter, and the page index serves as both position and
        // id.
        entries.performItemClick(entries.getAdapter().getView(page, null, entries), page, page);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Hands the app the last message the backend pushed, as PopSocket posts what arrives on its topic. */
    static void relayLastPush(WatchBackend backend) {
        List<JsonObject> pushed = backend.pushedMessages();
        JsonArray rows = new JsonArray();
        // Only the last pushed message is relayed; with nothing pushed, get(-1) throws.
        rows.add(pushed.get(pushed.size() - 1));
        JsonObject grid = new JsonObject();
        // The message carries a one-row grid with total 1, as PopSocket's UserMsgPush data does.
        grid.addProperty("total", 1);
        grid.add("rows", rows);
        PopSocket.MqttCustomMessage message = new PopSocket.MqttCustomMessage();
        message.cmd = "UserMsgPush";
        message.data = grid.toString();
        EventBus.getDefault().post(message);
    }

    /**
     * Stores the messages the backend pushed as the push receiver does (ApiAction.getPopMessage):
     * owned by the login, tagged rows with MsgType -2.
     */
    static void storePushed(WatchBackend backend) {
        // Only the digits of a date are kept, e.g. "/Date(1600000000000)/" becomes 1600000000000
        // ms.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) ->
                new Date(Long.parseLong(json.getAsString().replaceAll("\\D", "")))).create();
        List<MG_UserMsgM> rows = new ArrayList<>();
        for (JsonObject row : backend.pushedMessages()) {
            MG_UserMsgM msg = gson.fromJson(row, MG_UserMsgM.class);
            msg.setUserId(WatchBackend.LOGIN_NAME);
            // Rows whose Desc starts with "[SHX520_" are stored with MsgType -2; all others keep
            // the MsgType the backend sent.
            if (msg.getDesc() != null && msg.getDesc().startsWith("[SHX520_")) msg.setMsgType(-2);
            rows.add(msg);
        }
        new DBManager(RuntimeEnvironment.getApplication(), DataBaseHelper.dataBaseName, null, DataBaseHelper.VERSION, 1)
                .add(rows);
    }

    /** The next screen the activity started of that type (others it started before are passed over), or null. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // Every started activity is consumed, so those of other types are gone for later calls.
        for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /**
     * Draws the screen frame by frame for about 0.6 s, as the display would: the drawer slides only as it is drawn.
     * The choreographer is paused meanwhile, so that a frame comes only as the clock reaches it (40 at most).
     */
    static void drawFrames(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // The decor must already be laid out: Bitmap.createBitmap throws on a width or height of
        // 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        ShadowChoreographer.setPaused(true);
        // 40 frames of 16 ms each come to 640 ms.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        // The choreographer is unpaused again so later tests run frames as usual.
        ShadowChoreographer.setPaused(false);
    }

    /** A click on a view bound with xUtils' @Event, which drops clicks less than 300 ms after the last one. */
    static void tap(View view) throws InterruptedException {
        // 350 ms is above xUtils' 300 ms gap, so the click is never dropped as a repeat.
        Thread.sleep(350);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the value is there (10 s at most). */
    static <T> T waitFor(Callable<T> value) throws Exception {
        // 200 rounds of 50 ms give 10 s; a value counts only when it is non-null and not false.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        // After the timeout, one last result is returned as it stands, which may be null or false.
        return value.call();
    }

    /** Robolectric binds no service by itself: hands the Paho client the real MqttService. */
    static void bindMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        // A new MqttService is created on every call, and its binder is what every later bind
        // receives.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqtt.onBind(new Intent()));
    }

    /** The watch raises an alarm every 0.5 s until the app's client has subscribed to its topic; the topics it reached. */
    static int pushWhenSubscribed(WatchBackend backend, String title, String text) throws InterruptedException {
        int reached = 0;
        // 300 rounds of 50 ms give up to 15 s; a push goes out every 10th round (0.5 s) and stops
        // at the first topic reached.
        for (int i = 0; i < 300 && reached == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            if (i % 10 == 9) reached = backend.pushFromWatch(WatchBackend.WATCH_SERIAL, title, text, "", 1, 1);
        }
        return reached;
    }

    /** The notification of this title that the push service shows (10 s at most), or null. */
    static Notification notified(String title) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return waitFor(() -> {
            for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
                // A notification without a title is read as "null" and never matches.
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
            }
            return null;
        });
    }

    /** The last command the backend got under this method name, or null. */
    static JsonObject command(WatchBackend backend, String method) {
        JsonObject found = null;
        for (JsonObject c : backend.commands()) {
            // The loop runs to the end, so the last matching command wins over earlier ones.
            if (method.equals(c.get("method").getAsString())) found = c;
        }
        return found;
    }
}
