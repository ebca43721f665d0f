package cc.velleza.zhongxing.oldmanwatch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;

import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/**
 * Login against the watch backend stand-in, reached through the config key main_host. The screens
 * are named, not referenced, so this file compiles while they are still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PKG = "cc.velleza.zhongxing.oldmanwatch.activity.";
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = WatchBackend.startNew();
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "main_host", backend.getBaseUrl());
        VellezaConfig.put(VellezaConfig.Config.CurUser, null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.GET_TASKS", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Activity start(String name) throws Exception {
        Class<? extends Activity> type;
        try {
            type = Class.forName(PKG + name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(name + " is not in this build yet", e);
            return null;
        }
        return Robolectric.buildActivity(type).setup().get();
    }

    private Activity login(String name, String password) throws Exception {
        Activity activity = start("LoginActivity");
        ((EditText) activity.findViewById(R.id.et_user)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // the replies come back through the main looper; the screen answers with a new screen or a toast
        for (int i = 0; i < 200 && Shadows.shadowOf(activity).peekNextStartedActivity() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void seededAccountLogsInAndOpensTheMainScreen() throws Exception {
        Activity activity = login(WatchBackend.LOGIN_NAME, WatchBackend.PASSWORD);

        assertEquals(WatchBackend.LOGIN_NAME, VellezaConfig.getCurUser().LoginName);
        assertEquals(WatchBackend.PASSWORD, VellezaConfig.getCurUser().getPassWord());
        List<Device_Bind> binds = VellezaConfig.getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);
        assertEquals(1, binds.size());
        assertEquals(WatchBackend.WATCH_SERIAL, VellezaConfig.getCurDeviceSerialnumber());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PKG + "MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysWithTheCodesMessage() throws Exception {
        Activity activity = login(WatchBackend.LOGIN_NAME, "wrong-password");

        assertEquals(activity.getString(R.string.tips_login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(VellezaConfig.getCurUser());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        Activity activity = login(WatchBackend.LOGIN_NAME, "");

        assertEquals(String.format(activity.getString(R.string.tips_not_be_null), activity.getString(R.string.password)),
                ShadowToast.getTextOfLatestToast());
        assertNull(VellezaConfig.getCurUser());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsSentByMail() throws Exception {
        // a server other than the Chinese one recovers by e-mail
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        Activity activity = start("ForgetPasswordActivity");
        ((EditText) activity.findViewById(R.id.et_email)).setText("guardian@example.com");
        activity.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(String.format(activity.getString(R.string.tips_send_password_to_email), ""), message.getText().toString());
    }
}
