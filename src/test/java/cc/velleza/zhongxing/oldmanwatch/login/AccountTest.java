/*
 * Each test starts a WatchBackend, stores its URL under "main_host", grants the app's runtime
 * permissions, and logs in through LoginActivity's form. It then opens the settings screen,
 * DeviceActivity. From there the tests open the profile, password, account deletion and logout
 * screens through settings rows. Results are checked with a fresh re-login against the backend,
 * with toasts, and with the next activity each screen starts. LoginTest's helpers do the polling,
 * the view searches and the extra logins. tearDown closes any screens left open and stops the
 * backend.
 */
package cc.velleza.zhongxing.oldmanwatch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.ChangePasswordActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.DeviceActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.InfoActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.LoginActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.utils.MobileTextWatcher;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/**
 * The account jobs after a login against the watch backend stand-in, reached from the settings
 * screen as the app does: profile edit, password change, account deletion, logout, and the idle
 * re-login every screen does on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new backend for each test, so data changed by one test (profile, password, a deleted
     * account) does not reach the next.
     */
    private WatchBackend backend;
    /**
     * The controller is kept so that resumeAfterIdle can take the same settings screen through
     * pause, stop, restart and resume.
     */
    private ActivityController<DeviceActivity> controller;
    private DeviceActivity settings;

    @Before
    public void logIn() throws Exception {
        backend = WatchBackend.startNew();
        // Stored before any screen is built, so the login screen created below already sees the
        // backend's URL.
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "main_host", backend.getBaseUrl());
        // Granted on the application before any activity exists, so permission checks made by the
        // screens see them as held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.GET_TASKS", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(WatchBackend.LOGIN_NAME);
        ((EditText) login.findViewById(R.id.et_password)).setText(WatchBackend.PASSWORD);
        // The login request finishes off the main thread; waitFor polls until the login screen
        // starts its next activity.
        login.findViewById(R.id.btn_login).performClick();
        LoginTest.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull(VellezaConfig.getCurUser());
        // Settings is built directly rather than from the started intent; fromSettings then reads
        // the intents that this screen starts.
        controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        settings = controller.get();
    }

    @After
    public void tearDown() {
        Leftovers.close();
        backend.stop();
    }

    /** Clicks a row of the settings screen and opens the screen it starts. */
    private <T extends Activity> ActivityController<T> fromSettings(int row, Class<T> type) {
        settings.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, and the screen is built
        // from that intent so its extras reach it.
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The profile screen ("My details") of the user logged in, as the backend serves him. */
    private InfoActivity openProfile() {
        return fromSettings(R.id.layout_user_info, InfoActivity.class).get();
    }

    /**
     * Sends down, move and up at the centre of the view, all with the same timestamp. step[1] is 0
     * or 1, so the move and the up are dy below the down. For example, with a height of 700 and dy
     * of 100, the touch goes from y 350 to y 450.
     */
    private static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], view.getWidth() / 2f, view.getHeight() / 2f + step[1] * dy, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void profileEditIsKeptByTheBackend() throws Exception {
        InfoActivity info = openProfile();
        // The values the backend serves for this user before any edit.
        assertEquals("Male", ((Spinner) info.findViewById(R.id.spinner_sex)).getSelectedItem());
        assertEquals("1980-01-01", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());
        // The fields are typed into only after the edit button has been clicked.
        info.findViewById(R.id.id_tvEdit).performClick();
        ((EditText) info.findViewById(R.id.et_nickname)).setText("Grandson");
        ((EditText) info.findViewById(R.id.et_phone)).setText("13700000002");
        info.findViewById(R.id.item_sex).performClick();
        ShadowLooper.idleMainLooper();
        // The sex choices are in the latest popup window; position 2 is the choice that the later
        // checks read as "Female".
        ListView sexes = LoginTest.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, null);
        sexes.performItemClick(sexes.getChildAt(2), 2, 2);
        // a year back on the birthday's year wheel
        info.findViewById(R.id.item_birthday).performClick();
        ShadowLooper.idleMainLooper();
        WheelPicker years = ((WheelDatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date)).getWheelYearPicker();
        // A downward drag of one seventh of the wheel's height; the final assertion shows that it
        // moves the year back by one, 1980 to 1979.
        drag(years, years.getHeight() / 7f);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_finish).performClick();
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.id_tvConfirm).performClick();
        // Confirming sends the edit, and the screen finishes only after saving, so waiting for
        // isFinishing waits for the request.
        assertTrue(LoginTest.waitFor(info::isFinishing));

        // A fresh login reads the user back from the backend, so Sex shows the stored value, which
        // is lower-case "female" while the spinner shows "Female".
        assertTrue(VellezaConfig.reLogin());
        assertEquals("female", VellezaConfig.getCurUser().Sex);
        InfoActivity again = openProfile();
        assertEquals("Grandson", ((EditText) again.findViewById(R.id.et_nickname)).getText().toString());
        // The field's text goes through getOriginalMobileTextWatcher before it is compared with
        // the plain number that was typed.
        assertEquals("13700000002", MobileTextWatcher.getOriginalMobileTextWatcher(((EditText) again.findViewById(R.id.et_phone)).getText().toString()));
        assertEquals("Female", ((Spinner) again.findViewById(R.id.spinner_sex)).getSelectedItem());
        assertEquals("1979-01-01", ((TextView) again.findViewById(R.id.tv_birthday)).getText().toString());
    }

    @Test
    public void passwordChangeIsKeptForTheNextLogin() throws Exception {
        Activity activity = fromSettings(R.id.layout_update_password, ChangePasswordActivity.class).get();
        ((EditText) activity.findViewById(R.id.id_edOldPwd)).setText(WatchBackend.PASSWORD);
        ((EditText) activity.findViewById(R.id.id_edNewPwd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.id_edNewPwdAgain)).setText("newpass1");
        activity.findViewById(R.id.id_tvConfirm).performClick();
        // The toast is the sign that the change request has been answered.
        LoginTest.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        // Both checks together show that the new password was kept in the app's stored user and
        // accepted by the backend.
        assertEquals("newpass1", VellezaConfig.getCurUser().getPassWord());
        assertTrue(VellezaConfig.reLogin());
    }

    @Test
    public void accountDeletionLogsOut() throws Exception {
        // a second account, signed up on the login screen, deletes itself
        LoginTest.registerAndLogIn(backend, "nurse", false);
        // A new settings screen for the second account; the controller still holds the first one.
        settings = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        InfoActivity info = openProfile();
        // The delete entry is found by its label, since the test has no id for it.
        TextView delete = LoginTest.find(info.findViewById(android.R.id.content), TextView.class,
                info.getString(R.string.text_user_account_logout));
        delete.performClick();
        ShadowLooper.idleMainLooper();
        // The password dialog is the first fragment on the profile screen.
        Fragment dialog = info.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.requireView().findViewById(R.id.et_input)).setText("wrong-password");
        dialog.requireView().findViewById(R.id.btn_unbind).performClick();
        // The toast is read right after the click, with no wait, and the user is still "nurse", so
        // a wrong password stops the deletion before the account is touched.
        assertEquals(info.getString(R.string.tips_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("nurse", VellezaConfig.getCurUser().LoginName);
        ((EditText) dialog.requireView().findViewById(R.id.et_input)).setText("secret12");
        dialog.requireView().findViewById(R.id.btn_unbind).performClick();
        // After the right password, a confirmation AlertDialog appears once the request has been
        // answered.
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Deleting the account clears the user and sends the app to the login screen.
        assertNull(VellezaConfig.getCurUser());
        Intent next = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging in again with the deleted account leaves no user set, which shows the backend no
        // longer accepts it.
        LoginTest.login("nurse", "secret12");
        assertNull(VellezaConfig.getCurUser());
    }

    @Test
    public void logoutFromSettingsOpensTheLoginScreen() throws Exception {
        // Logging out needs only one looper pass before the user is cleared and the login screen
        // is started.
        settings.findViewById(R.id.btn_exit).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(VellezaConfig.getCurUser());
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Leaves the settings screen idle for longer than the re-login limit, then comes back to it and waits for the
     * re-login thread that starts (its request may take long on a loaded machine). The idle time is set last, just
     * before onResume reads it: each answer the app gets counts as use, and the screen's own requests may still be
     * answered meanwhile on a loaded machine.
     */
    private void resumeAfterIdle() throws Exception {
        // After restart the screen waits for resume, and taking the set of threads now lets the
        // re-login thread be told apart from older ones.
        controller.pause().stop().restart();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Puts the last operation about 1000 s in the past, immediately before onResume reads it.
        VellezaApplication.setLastOperateTime(System.currentTimeMillis() - 1000001L);
        controller.resume();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Joins only new threads whose class is nested in BaseActivity, which is where the
            // re-login thread comes from; other new threads are not waited for.
            if (!before.contains(thread) && thread.getClass().getEnclosingClass() == BaseActivity.class) thread.join();
        }
    }

    @Test
    public void idleScreenLogsInAgainOnResume() throws Exception {
        // The old object is kept so the test can see when re-login replaces it with a new user.
        VellezaUser stale = VellezaConfig.getCurUser();
        resumeAfterIdle();
        assertTrue(LoginTest.waitFor(() -> VellezaConfig.getCurUser() != stale));

        assertEquals(WatchBackend.LOGIN_NAME, VellezaConfig.getCurUser().LoginName);
        assertEquals(WatchBackend.PASSWORD, VellezaConfig.getCurUser().getPassWord());
    }

    @Test
    public void idleScreenLogsOutWhenTheLoginIsRefused() throws Exception {
        // the password was changed on another phone meanwhile
        VellezaConfig.getCurUser().setPassWord("changed-elsewhere");
        resumeAfterIdle();
        // A refused re-login clears the user; the looper pass then lets the screen start the login
        // activity.
        assertTrue(LoginTest.waitFor(() -> VellezaConfig.getCurUser() == null));
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
