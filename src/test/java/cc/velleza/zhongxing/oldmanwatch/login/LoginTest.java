/*
 * Drives login, registration, password recovery and the unauthorized-watch path through real
 * activities against a fresh WatchBackend per test. Setup points the saved main_host at the
 * backend, clears the current user and grants the permissions the screens ask for. Teardown
 * restores the HTTP proxy properties and S520WATCH_DOMAIN, which some tests change, then closes
 * Leftovers and stops the backend. Replies come from worker threads, so each flow leans on
 * waitFor. login, waitFor, find and registerAndLogIn are static and package-visible, so other
 * tests can reuse them.
 */
package cc.velleza.zhongxing.oldmanwatch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.ForgetPasswordActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.LoginActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.RegisterActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.RunLoadingActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.UnauthorizedDevicesActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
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

/** Login, registration and password recovery against the watch backend stand-in (config key main_host). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private WatchBackend backend;
    /**
     * S520WATCH_DOMAIN is a static that several tests overwrite, so its value is kept here and
     * written back in tearDown.
     */
    private String domain;
    /**
     * JUnit builds a new instance per test, so these hold the proxy properties as they were before
     * each test; tearDown restores or clears them from these.
     */
    private final String proxyHost = System.getProperty("http.proxyHost"), proxyPort = System.getProperty("http.proxyPort");

    @Before
    public void setUp() throws Exception {
        domain = VellezaConfig.S520WATCH_DOMAIN;
        backend = WatchBackend.startNew();
        // Screens that read the saved server reach the backend through this main_host entry.
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "main_host", backend.getBaseUrl());
        // Each login assertion starts from no current user, so a null after a failed login shows
        // nothing was saved.
        VellezaConfig.put(VellezaConfig.Config.CurUser, null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.GET_TASKS", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void tearDown() {
        // back to surefire's unserved proxy, so that no later test reaches a named host
        if (proxyHost == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", proxyHost);
        if (proxyPort == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", proxyPort);
        VellezaConfig.S520WATCH_DOMAIN = domain;
        Leftovers.close();
        backend.stop();
    }

    /** Runs the main looper until the condition holds (replies come from worker threads), 20 s at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s limit; sleeping before idling gives worker threads
        // time to post their replies for the looper to run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The final check is returned instead of asserted, so each caller decides whether a
        // timeout fails the test.
        return condition.getAsBoolean();
    }

    static LoginActivity login(String name, String password) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_user)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        clickLogin(activity);
        return activity;
    }

    private static void clickLogin(Activity activity) throws Exception {
        // Clears earlier toasts so that the wait below reacts only to this click's answer.
        ShadowToast.reset();
        // Each call pops one recorded intent, so looping until null drains every screen started
        // earlier.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // screens this one opened before
        }
        // The wait after the click peeks rather than pops, leaving the new intent queued for the
        // caller.
        activity.findViewById(R.id.btn_login).performClick();
        // the screen answers with a new screen or a toast
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void seededAccountLogsInAndOpensTheMainScreen() throws Exception {
        Activity activity = login(WatchBackend.LOGIN_NAME, WatchBackend.PASSWORD);

        // The stored user carries exactly the name and password typed in.
        assertEquals(WatchBackend.LOGIN_NAME, VellezaConfig.getCurUser().LoginName);
        assertEquals(WatchBackend.PASSWORD, VellezaConfig.getCurUser().getPassWord());
        List<Device_Bind> binds = VellezaConfig.getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);
        // The seeded account has one bound watch, and that watch becomes the current device.
        assertEquals(1, binds.size());
        assertEquals(WatchBackend.WATCH_SERIAL, VellezaConfig.getCurDeviceSerialnumber());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysWithTheCodesMessage() throws Exception {
        Activity activity = login(WatchBackend.LOGIN_NAME, "wrong-password");

        assertEquals(activity.getString(R.string.tips_login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(VellezaConfig.getCurUser());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        // A failed login keeps the user on this screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        Activity activity = login(WatchBackend.LOGIN_NAME, "");

        // tips_not_be_null is a format string filled with the password label; a null current user
        // afterwards shows no login took place.
        assertEquals(String.format(activity.getString(R.string.tips_not_be_null), activity.getString(R.string.password)),
                ShadowToast.getTextOfLatestToast());
        assertNull(VellezaConfig.getCurUser());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launcherEntryRunLoadingOpensTheLoginScreenOnTheSavedServer() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved against the manifest, so the test fails unless
        // RunLoadingActivity is a launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent start = null;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // The start intent is built from the resolved entry with NEW_TASK, as a launcher would
            // start it.
            if (entry.activityInfo.name.equals(RunLoadingActivity.class.getName()))
                start = new Intent(launcher).setClassName(app, entry.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        assertNotNull(start);
        VellezaConfig.S520WATCH_DOMAIN = "http://watch.example"; // the code's own server until the saved one applies
        Activity splash = Robolectric.buildActivity(RunLoadingActivity.class, start).setup().get();
        // Moves the looper clock 4 s so that the splash's delayed work runs and it starts the next
        // screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The saved main_host from setUp has replaced the domain set just before the splash ran.
        assertEquals(backend.getBaseUrl(), VellezaConfig.S520WATCH_DOMAIN);
    }

    @Test
    public void forgottenPasswordIsSentByMail() throws Exception {
        // a server other than the Chinese one recovers by e-mail
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText("guardian@example.com");
        activity.findViewById(R.id.btn_send).performClick();
        // The reply comes from a worker thread, so the test waits until an AlertDialog is the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(String.format(activity.getString(R.string.tips_send_password_to_email), ""), message.getText().toString());
    }

    /**
     * Login screen → "register" → form → code dialog (code sent by mail or SMS) → account; the login
     * form gets the new account back and logs it in.
     */
    static void registerAndLogIn(WatchBackend backend, String name, boolean chineseServer) throws Exception {
        // The login screen is built first because registration is started from it for a result,
        // which later fills it in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (chineseServer) {
            // the Chinese server's name, reached through the JVM's HTTP proxy setting
            VellezaConfig.S520WATCH_DOMAIN = "http://watch.example";
            // The JVM's proxy properties send HTTP requests for the server name to the backend's
            // port on loopback; tearDown restores them.
            System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        }
        login.findViewById(R.id.tv_register).performClick();
        // Taking the for-result intent keeps the request for receiveResult below.
        Intent toRegister = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        ((EditText) register.findViewById(R.id.et_user)).setText(name);
        ((EditText) register.findViewById(R.id.et_email)).setText(name + "@example.com");
        ((EditText) register.findViewById(R.id.et_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.et_confirm_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.et_nickname)).setText("Nurse");
        ((EditText) register.findViewById(R.id.et_phone)).setText("13700000009");
        register.findViewById(R.id.btn_register).performClick();
        // The code dialog uses the tag BindRelationInvalidDialogFragment; its appearance means the
        // request for a code was answered.
        assertTrue(waitFor(() -> register.getSupportFragmentManager().findFragmentByTag("BindRelationInvalidDialogFragment") != null));
        // Lets the dialog fragment create its view, so requireView does not throw.
        ShadowLooper.idleMainLooper();
        DialogFragment codeDialog = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("BindRelationInvalidDialogFragment");
        View dialogView = codeDialog.requireView();
        // The Chinese server sends the code by SMS to the phone number, others by mail to the
        // address, so the expected notice differs.
        String sentTo = chineseServer
                ? String.format(register.getString(R.string.tips_send_verification_code_to_phone), "13700000009")
                : String.format(register.getString(R.string.tips_send_verification_code_to_email), name + "@example.com");
        assertNotNull(find(dialogView, TextView.class, sentTo));
        // The dialog's first EditText takes the backend's fixed verification code.
        find(dialogView, EditText.class, null).setText(WatchBackend.VERIFY_CODE);
        find(dialogView, Button.class, register.getString(R.string.register)).performClick();
        // The register screen finishes once the account has been created.
        assertTrue(waitFor(register::isFinishing));

        // Robolectric does not pass results between activities built separately, so the register
        // screen's result is handed to the login screen by hand.
        Shadows.shadowOf(login).receiveResult(toRegister, Shadows.shadowOf(register).getResultCode(),
                Shadows.shadowOf(register).getResultIntent());
        clickLogin(login);
        assertEquals(name, VellezaConfig.getCurUser().LoginName);
    }

    @Test
    public void registrationByMailCodeGivesAnAccountThatLogsIn() throws Exception {
        registerAndLogIn(backend, "nurse", false);
    }

    @Test
    public void registrationBySmsCodeOnTheChineseServerGivesAnAccountThatLogsIn() throws Exception {
        registerAndLogIn(backend, "nurse2", true);
    }

    @Test
    public void watchOfAnotherGuardianShowsWhoManagesIt() throws Exception {
        // a second account bound to the seeded watch, not yet allowed by its main guardian
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        // The second account and its binding are made with direct NetHelper calls, skipping the
        // screens: verify the address, register, bind, then disable.
        NetHelper net = NetHelper.getInstance();
        android.content.Context app = RuntimeEnvironment.getApplication();
        net.invoke(Api.R_VailEmail_V2, "{'Email':'aide@example.com'}", String.class, app);
        net.invoke(Api.R_registerUser_V1, "{'P':{'_id':'aide','Pwd':'aide1234','Email':'aide@example.com','Email_Code':'"
                + WatchBackend.VERIFY_CODE + "'}}", String.class, app);
        String watch = "'LoginName':'aide','Serialnumber':'" + WatchBackend.WATCH_SERIAL + "'";
        net.invoke(Api.R_BindDevice_V3, "{" + watch + "}", String.class, app);
        // IsEnable false leaves the new binding not yet allowed, which sends this account to the
        // unauthorized screen after login.
        net.invoke(Api.R_UpdateBindDeviceEnable_V1, "{" + watch + ",'IsEnable':false}", String.class, app);

        Activity login = login("aide", "aide1234");
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(UnauthorizedDevicesActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UnauthorizedDevicesActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.lv_devices);
        // The adapter is set only once the device list has arrived.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // A null view is enough here; only position 0 is used by the click.
        list.performItemClick(null, 0, 0);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog names the seeded account that manages the watch.
        assertTrue(message.getText().toString().contains(WatchBackend.LOGIN_NAME));
    }

    /** The first view of this type (showing this text, when given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given the root is cast to TextView, so type must then be a TextView
        // subtype; contentEquals compares the characters and not the CharSequence class.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // Null when no view in the tree matches.
        return null;
    }

    @Test
    public void enterKeyInTheAddressFieldAsksForTheCode() throws Exception {
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        // Built without an intent from the login screen, so no result is expected here.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_user)).setText("porter");
        ((EditText) register.findViewById(R.id.et_email)).setText("porter@example.com");
        ((EditText) register.findViewById(R.id.et_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.et_confirm_password)).setText("secret12");
        ((EditText) register.findViewById(R.id.et_nickname)).setText("Porter");
        ((EditText) register.findViewById(R.id.et_phone)).setText("13700000008");
        ((EditText) register.findViewById(R.id.et_address)).onEditorAction(EditorInfo.IME_NULL);

        // The IME_NULL action on the address field, sent above, starts the same code request as
        // the register button, so the code dialog appears.
        assertTrue(waitFor(() -> register.getSupportFragmentManager().findFragmentByTag("BindRelationInvalidDialogFragment") != null));
    }
}
