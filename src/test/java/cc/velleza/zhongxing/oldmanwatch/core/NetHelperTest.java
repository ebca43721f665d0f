/*
 * Runs NetHelper against a local WatchBackend HTTP server, whose base URL replaces the static
 * VellezaConfig.S520WATCH_DOMAIN before each test. One test makes a blocking call that is parsed
 * into a Device. Another makes an asynchronous Retrofit call whose callback has to arrive on the
 * main looper. The third runs VellezaConfig.reLogin with the right and then a wrong stored
 * password. Each test gets its own backend, which is stopped afterwards.
 */
package cc.velleza.zhongxing.oldmanwatch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.RobotService;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Call;
import retrofit2.Response;
import standin.WatchBackend;

/** NetHelper against the watch backend stand-in (stubs/standin), reached through VellezaConfig's domain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetHelperTest {
    /**
     * A fresh server for each test, started in startBackend and stopped in stopBackend.
     */
    private WatchBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = WatchBackend.startNew();
        // The domain is a static field, so it must be set before the first NetHelper call of the
        // test, or requests go elsewhere.
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void syncCallComesBackAsDevice() {
        // This overload blocks the test thread until the reply has been parsed into a Device, so
        // no looper idling is needed.
        Device device = NetHelper.getInstance().invoke(Api.GetDeviceDetial,
                Collections.singletonMap("SerialNumber", WatchBackend.WATCH_SERIAL), Device.class, RuntimeEnvironment.getApplication());
        assertEquals(WatchBackend.WATCH_SERIAL, device.SerialNumber);
        // The type is taken from the parsed reply; this check fails if the backend's device type
        // does not map to S4GWatch.
        assertEquals(VellezaConfig.SupportDeviceType.S4GWatch, device.getSupportDeviceType());
        assertNotNull(device.LastLocation.getGpsTime()); // an ASMX date "/Date(ms)/"
        assertNotNull(device.getSHX4GConfig());
    }

    @Test
    public void asyncCallAnswersOnTheMainThread() {
        final List<Device_Bind> binds = new ArrayList<>();
        // A one-element array lets the anonymous callback record a result that the test thread
        // reads later.
        final boolean[] onMain = {false};
        // The same body that HealthTestHost.openDeviceManagementRow sends; the type ids from
        // getAllSupportDeviceTypeStr go inside the brackets.
        String body = String.format("{'LoginName':'%s','deviceTypeids':[%s]}", WatchBackend.LOGIN_NAME,
                VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr());
        NetHelper.getInstance().invoke(Api.getApi(Api.R_GetBindDevicesByLoginName_V3), false, body, RobotService.class,
                new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The result is recorded here and asserted after the loop, once the
                        // callback has surely run.
                        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                        try {
                            // as ApiExecutor.executeWithRetrofit builds the rows of a Device_Bind list
                            binds.add(new Device_Bind(new JSONObject(response.body().getAsJsonArray("d").get(0).toString())));
                        } catch (Exception e) {
                            // This is thrown while idleMainLooper runs the callback on the test
                            // thread, so a parse error fails the test.
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        // Polls at most 200 times with 50 ms sleeps, about 10 s in all. The reply comes in on a
        // worker thread and is posted to the main looper, so each idle gives the callback a chance
        // to run. If the reply never arrives, binds stays empty and binds.get(0) below throws.
        for (int i = 0; i < 200 && binds.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            sleep(50);
        }
        assertTrue(onMain[0]);
        assertEquals(WatchBackend.WATCH_SERIAL, binds.get(0).Serialnumber);
        assertEquals(WatchBackend.WATCH_SERIAL, binds.get(0).Dev.SerialNumber);
        assertTrue(binds.get(0).Dev.LastLocation.IsOnline);
    }

    @Test
    public void reLoginLogsTheStoredUserInAgain() {
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.setPassWord(WatchBackend.PASSWORD);
        // reLogin logs in again with the name and password of the user stored here.
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        assertTrue(VellezaConfig.reLogin());
        // The phone number comes only from the backend's reply, so this shows the stored user was
        // replaced with the logged-in one.
        assertEquals(WatchBackend.USER_PHONE, VellezaConfig.getCurUser().getPhone());
        assertEquals(WatchBackend.PASSWORD, VellezaConfig.getCurUser().getPassWord());

        // The same object is changed and stored again, and now the backend refuses the login, so
        // reLogin returns false.
        user.setPassWord("wrong");
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        assertFalse(VellezaConfig.reLogin());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so a caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
