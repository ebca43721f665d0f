/*
 * Runs GoogleMapFragment.attemptAudio only once RECORD_AUDIO is granted. If the permission is
 * already held, the call runs at once. Otherwise a pending request holding the fragment and view
 * is stored, and the permission is requested with code 2. The fragment must forward its permission
 * results to onRequestPermissionsResult, which runs the pending call only when every result is
 * granted.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.view.View;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class GoogleMapFragmentPermissionsDispatcher {
	private static final int REQUEST_ATTEMPTAUDIO = 2;

	private static final String[] PERMISSION_ATTEMPTAUDIO = new String[] { "android.permission.RECORD_AUDIO" };

	/**
	 * A single static slot: a second request made before the result arrives replaces the first,
	 * and only the latest view gets the call.
	 */
	private static GrantableRequest PENDING_ATTEMPTAUDIO;

	static void attemptAudioWithPermissionCheck(GoogleMapFragment target, View v) {
		if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ATTEMPTAUDIO)) {
			target.attemptAudio(v);
		} else {
			PENDING_ATTEMPTAUDIO = new GoogleMapFragmentAttemptAudioPermissionRequest(target, v);
			target.requestPermissions(PERMISSION_ATTEMPTAUDIO, REQUEST_ATTEMPTAUDIO);
		}
	}

	static void onRequestPermissionsResult(GoogleMapFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_ATTEMPTAUDIO:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (PENDING_ATTEMPTAUDIO != null) {
					PENDING_ATTEMPTAUDIO.grant();
				}
			}
			// The slot is cleared after a denial too, so an old request cannot run on a later
			// grant.
			PENDING_ATTEMPTAUDIO = null;
			break;
		default:
			break;
		}
	}

	private GoogleMapFragmentPermissionsDispatcher() {
	}

	private static final class GoogleMapFragmentAttemptAudioPermissionRequest implements GrantableRequest {
		/**
		 * Held weakly so a pending request does not keep the fragment alive; if the fragment is
		 * gone, proceed and grant do nothing.
		 */
		private final WeakReference<GoogleMapFragment> weakTarget;
		private final View v;

		private GoogleMapFragmentAttemptAudioPermissionRequest(GoogleMapFragment target, View v) {
			this.weakTarget = new WeakReference<>(target);
			this.v = v;
		}

		@Override
		public void proceed() {
			GoogleMapFragment target = this.weakTarget.get();
			if (target == null) {
				return;
			}
			// Asks again with the same code, so the answer returns through
			// onRequestPermissionsResult.
			target.requestPermissions(PERMISSION_ATTEMPTAUDIO, REQUEST_ATTEMPTAUDIO);
		}

		@Override
		public void cancel() {
		}

		@Override
		public void grant() {
			GoogleMapFragment target = this.weakTarget.get();
			if (target == null) {
				return;
			}
			target.attemptAudio(v);

		}
	}
}
