package cc.velleza.zhongxing.oldmanwatch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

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
 * The account screens after a login against the watch backend stand-in: password change and
 * account deletion. The screens are named, not referenced, so this file compiles while they are
 * still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PKG = "cc.velleza.zhongxing.oldmanwatch.activity.";
    private WatchBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = WatchBackend.startNew();
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "main_host", backend.getBaseUrl());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.GET_TASKS", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        Activity login = start("LoginActivity");
        ((EditText) login.findViewById(R.id.et_user)).setText(WatchBackend.LOGIN_NAME);
        ((EditText) login.findViewById(R.id.et_password)).setText(WatchBackend.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 200 && Shadows.shadowOf(login).peekNextStartedActivity() == null; i++) {
            idle();
        }
        assertNotNull(VellezaConfig.getCurUser());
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

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void passwordChangeIsKeptForTheNextLogin() throws Exception {
        Activity activity = start("ChangePasswordActivity");
        ((EditText) activity.findViewById(R.id.id_edOldPwd)).setText(WatchBackend.PASSWORD);
        ((EditText) activity.findViewById(R.id.id_edNewPwd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.id_edNewPwdAgain)).setText("newpass1");
        activity.findViewById(R.id.id_tvConfirm).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }

        assertEquals(activity.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", VellezaConfig.getCurUser().getPassWord());
    }

    @Test
    public void accountDeletionLogsOut() throws Exception {
        // Robolectric's spinner reports a selection before its first layout, when InfoActivity's
        // listener finds no item view yet; a user without a sex selects nothing.
        VellezaConfig.getCurUser().Sex = "";
        Activity info = start("InfoActivity");
        findText((ViewGroup) info.findViewById(android.R.id.content), info.getString(R.string.text_user_account_logout)).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = ((FragmentActivity) info).getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.requireView().findViewById(R.id.et_input)).setText(WatchBackend.PASSWORD);
        dialog.requireView().findViewById(R.id.btn_unbind).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(VellezaConfig.getCurUser());
        Intent next = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(PKG + "LoginActivity", next.getComponent().getClassName());
    }

    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return child;
        }
        throw new AssertionError("no view shows " + text);
    }
}
