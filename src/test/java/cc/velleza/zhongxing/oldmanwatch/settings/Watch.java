package cc.velleza.zhongxing.oldmanwatch.settings;

import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** The backend stand-in with the seeded account signed in as LoginActivity leaves it, and small waits. */
public final class Watch {
    private Watch() {
    }

    public static WatchBackend signIn() throws Exception {
        WatchBackend backend = WatchBackend.startNew();
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.Username = WatchBackend.LOGIN_NAME;
        user.Phone = WatchBackend.USER_PHONE;
        user.setPassWord(WatchBackend.PASSWORD);
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        storeBinds();
        return backend;
    }

    /** Gives the stand-in's watch this DeviceTypeID (an S520 type brings up the settings rows only S520 watches have) and stores the bindings anew, as a login does. */
    public static void setWatchType(WatchBackend backend, int type) {
        backend.setWatchType(WatchBackend.WATCH_SERIAL, type);
        storeBinds();
    }

    private static void storeBinds() {
        VellezaUser user = VellezaConfig.getCurUser();
        List<Device_Bind> binds = NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", user.LoginName,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, binds.get(0));
    }

    /** Runs the main looper until the condition holds (replies come from worker threads), 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** The body of the last command the stand-in got under this method name, or null. */
    static JsonObject sent(WatchBackend backend, String method) {
        JsonObject found = null;
        for (JsonObject c : backend.commands()) {
            if (method.equals(c.get("method").getAsString())) found = c.getAsJsonObject("body");
        }
        return found;
    }
}
