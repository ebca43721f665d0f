/*
 * Runs MapFragment's audio and Bluetooth actions only once their runtime permissions are held.
 * Each check method either calls the action at once or saves a pending request in a static field,
 * then has the fragment request the permissions under code 4 for audio or 5 for Bluetooth. The
 * fragment's permission result must be passed to onRequestPermissionsResult, which runs the saved
 * action only if all permissions were granted and clears the saved request either way.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.view.View;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MapFragmentPermissionsDispatcher {
    private static final int REQUEST_ATTEMPTAUDIO = 4;
    private static final String[] PERMISSION_ATTEMPTAUDIO = new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * Only one pending audio request is kept; a second check before the result arrives replaces
     * the first.
     */
    private static GrantableRequest PENDING_ATTEMPTAUDIO;
    private static final int REQUEST_ATTEMPTBLUETOOTH = 5;
    private static final String[] PERMISSION_ATTEMPTBLUETOOTH = new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
    private static GrantableRequest PENDING_ATTEMPTBLUETOOTH;

    private MapFragmentPermissionsDispatcher() {
    }

    static void attemptBluetoothWithPermissionCheck(MapFragment target, View v) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ATTEMPTBLUETOOTH)) {
            target.attemptBluetooth(v);
        } else {
            // The view is saved with the request so that the action can later run with the same
            // view.
            PENDING_ATTEMPTBLUETOOTH = new MapFragmentPermissionsDispatcher.MapFragmentAttemptBluetoothPermissionRequest(target, v);
            target.requestPermissions(PERMISSION_ATTEMPTBLUETOOTH, 5);
        }

    }

    static void attemptAudioWithPermissionCheck(MapFragment target, View v) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ATTEMPTAUDIO)) {
            target.attemptAudio(v);
        } else {
            PENDING_ATTEMPTAUDIO = new MapFragmentPermissionsDispatcher.MapFragmentAttemptAudioPermissionRequest(target, v);
            target.requestPermissions(PERMISSION_ATTEMPTAUDIO, 4);
        }

    }

    /**
     * Codes other than 4 and 5 are ignored. Because the pending field is cleared even on denial, a
     * later result for the same code with no new check runs nothing.
     */
    static void onRequestPermissionsResult(MapFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_ATTEMPTAUDIO != null) {
                    PENDING_ATTEMPTAUDIO.grant();
                }

                PENDING_ATTEMPTAUDIO = null;
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_ATTEMPTBLUETOOTH != null) {
                    PENDING_ATTEMPTBLUETOOTH.grant();
                }

                PENDING_ATTEMPTBLUETOOTH = null;
            default:
        }
    }

    private static final class MapFragmentAttemptBluetoothPermissionRequest implements GrantableRequest {
        /**
         * The fragment is held weakly, so a pending request does not keep it alive; if it has been
         * collected, grant and proceed do nothing.
         */
        private final WeakReference<MapFragment> weakTarget;
        private final View v;

        private MapFragmentAttemptBluetoothPermissionRequest(MapFragment target, View v) {
            this.weakTarget = new WeakReference<>(target);
            this.v = v;
        }

        /**
         * Asks again for the same permissions under the same code, so the result reaches the same
         * case in onRequestPermissionsResult.
         */
        @Override
        public void proceed() {
            MapFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(MapFragmentPermissionsDispatcher.PERMISSION_ATTEMPTBLUETOOTH, 5);
            }

        }

        @Override
        public void grant() {
            MapFragment target = this.weakTarget.get();
            if (target != null) {
                target.attemptBluetooth(this.v);
            }

        }

        /**
         * Does nothing, so the pending field stays set until a result arrives or a new check
         * replaces it.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Mirrors the Bluetooth request: grant runs attemptAudio with the saved view, and proceed asks
     * again under code 4.
     */
    private static final class MapFragmentAttemptAudioPermissionRequest implements GrantableRequest {
        private final WeakReference<MapFragment> weakTarget;
        private final View v;

        private MapFragmentAttemptAudioPermissionRequest(MapFragment target, View v) {
            this.weakTarget = new WeakReference<>(target);
            this.v = v;
        }

        @Override
        public void proceed() {
            MapFragment target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(MapFragmentPermissionsDispatcher.PERMISSION_ATTEMPTAUDIO, 4);
            }

        }

        @Override
        public void grant() {
            MapFragment target = this.weakTarget.get();
            if (target != null) {
                target.attemptAudio(this.v);
            }

        }

        @Override
        public void cancel() {
        }
    }
}
