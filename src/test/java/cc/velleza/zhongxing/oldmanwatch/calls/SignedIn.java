package cc.velleza.zhongxing.oldmanwatch.calls;

import android.app.Activity;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assume;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/**
 * The state the login screen leaves behind for the seeded account of the backend stand-in (user and
 * current watch), and small waits for replies that come back through the main looper.
 */
final class SignedIn {
    private SignedIn() {
    }

    static WatchBackend start() throws Exception {
        WatchBackend backend = WatchBackend.startNew();
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.Username = WatchBackend.LOGIN_NAME;
        user.Phone = WatchBackend.USER_PHONE;
        user.setPassWord(WatchBackend.PASSWORD);
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        Device_Bind bind = new Device_Bind(new JSONObject().put("Serialnumber", WatchBackend.WATCH_SERIAL)
                .put("LoginName", WatchBackend.LOGIN_NAME).put("IsEnable", true).put("IsMain", true));
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, new ArrayList<>(Collections.singletonList(bind)));
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, bind);
        return backend;
    }

    /** A screen of the app by name, so this file compiles while the screen is left out of the build. */
    static Class<? extends Activity> screen(String simpleName) {
        try {
            return Class.forName("cc.velleza.zhongxing.oldmanwatch.activity." + simpleName).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(simpleName + " is not in this build yet", e);
            return null;
        }
    }

    /** Runs the main looper until the value is there (10 s at most). */
    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        return value.call();
    }

    /** The last command the backend got under this method name, or null. */
    static JsonObject command(WatchBackend backend, String method) {
        JsonObject found = null;
        for (JsonObject c : backend.commands()) {
            if (method.equals(c.get("method").getAsString())) found = c;
        }
        return found;
    }
}
