/*
 * Runs LoginActivity.attemptLogin only once seven runtime permissions are all held. When any is
 * missing, it stores a pending request that holds the activity weakly along with the clicked view,
 * then asks the system. LoginActivity must forward its onRequestPermissionsResult here so that a
 * full grant can replay the login. The pending request lives in one static slot, so a second call
 * before the result replaces the first.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.view.View;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
    private static final int REQUEST_ATTEMPTLOGIN = 3;

    private static final String[] PERMISSION_ATTEMPTLOGIN = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE","android.permission.GET_TASKS",
    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private static GrantableRequest PENDING_ATTEMPTLOGIN;

    private LoginActivityPermissionsDispatcher() {
    }

    static void attemptLoginWithPermissionCheck(LoginActivity target, View v) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ATTEMPTLOGIN)) {
            target.attemptLogin(v);
        } else {
            // Kept until the result arrives. The weak reference lets a destroyed activity be
            // collected, and grant then does nothing.
            PENDING_ATTEMPTLOGIN=new LoginActivityAttemptLoginPermissionRequest(target, v);
            ActivityCompat.requestPermissions(target, PERMISSION_ATTEMPTLOGIN, REQUEST_ATTEMPTLOGIN);
        }
    }

    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ATTEMPTLOGIN:
            // The login runs only if every permission was granted. In every case the slot is then
            // cleared, so a later result cannot replay it.
            if(PermissionUtils.verifyPermissions(grantResults)){
                if (PENDING_ATTEMPTLOGIN != null) {
                    PENDING_ATTEMPTLOGIN.grant();
                }
            }
                PENDING_ATTEMPTLOGIN = null;
            default:
                break;
        }
    }

    private static final class LoginActivityAttemptLoginPermissionRequest implements GrantableRequest {
        private final WeakReference<LoginActivity> weakTarget;
        private final View v;
        private LoginActivityAttemptLoginPermissionRequest(LoginActivity target, View v) {
            this.weakTarget = new WeakReference<LoginActivity>(target);
            this.v = v;
        }
        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_ATTEMPTLOGIN, REQUEST_ATTEMPTLOGIN);
        }
        @Override
        public void grant() {
            LoginActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.attemptLogin(v);
        }
        @Override
        public void cancel() {
        }
    }
}
