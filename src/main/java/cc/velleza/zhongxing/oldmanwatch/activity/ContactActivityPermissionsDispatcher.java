/*
 * Runs ContactActivity.attemptContacts only once READ_CONTACTS is granted. If the permission is
 * already held, the call goes straight through. Otherwise the target and view are parked in a
 * static pending request, and the system dialog is asked for with code 1. The activity must
 * forward its permission result to onRequestPermissionsResult. That method grants the pending
 * request when every result is granted, and clears it either way.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.view.View;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactActivityPermissionsDispatcher {

    private static final int REQUEST_ATTEMPTCONTACTS = 1;

    private static final String[] PERMISSION_ATTEMPTCONTACTS = new String[]{"android.permission.READ_CONTACTS"};

    /**
     * Holds at most one waiting call. A second request made before a result arrives replaces the
     * first.
     */
    private static GrantableRequest PENDING_ATTEMPTCONTACTS;

    private ContactActivityPermissionsDispatcher() {
    }

    static void attemptContactsWithPermissionCheck(ContactActivity target, View view) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ATTEMPTCONTACTS)) {
            target.attemptContacts(view);
        } else {
            PENDING_ATTEMPTCONTACTS = new ContactActivityAttemptContactsPermissionRequest(target, view);
            ActivityCompat.requestPermissions(target, PERMISSION_ATTEMPTCONTACTS, REQUEST_ATTEMPTCONTACTS);
        }
    }

    static void onRequestPermissionsResult(ContactActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ATTEMPTCONTACTS:
                // Only a full grant replays the parked call; a denial just drops it below.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ATTEMPTCONTACTS != null) {
                        PENDING_ATTEMPTCONTACTS.grant();
                    }
                }
                // Cleared on denial as well, so a later result for code 1 cannot replay an old
                // view.
                PENDING_ATTEMPTCONTACTS = null;
                break;
        }
    }

    private static final class ContactActivityAttemptContactsPermissionRequest implements GrantableRequest {

        /**
         * Weak so the static pending request does not keep the activity alive; grant and proceed
         * do nothing once it has been collected.
         */
        private final WeakReference<ContactActivity> weakTarget;

        private final View view;


        private ContactActivityAttemptContactsPermissionRequest(ContactActivity target, View view) {
            this.weakTarget = new WeakReference<ContactActivity>(target);
            this.view = view;
        }

        @Override
        public void proceed() {
            ContactActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_ATTEMPTCONTACTS, REQUEST_ATTEMPTCONTACTS);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            ContactActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.attemptContacts(view);
        }
    }
}
