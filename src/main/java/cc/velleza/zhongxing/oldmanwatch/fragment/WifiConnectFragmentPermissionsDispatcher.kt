/*
 * Puts the fragment's attemptLogin behind the fine-location permission. The check-and-request
 * entry point parks a pending call in file-level state. The fragment's permission-result callback
 * must forward here, so that the parked call runs on grant and is cleared either way.
 */
@file:JvmName("WifiConnectFragmentPermissionsDispatcher")

package cc.velleza.zhongxing.oldmanwatch.fragment

import android.view.View
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ATTEMPTLOGIN = 6

val PERMISSION_ATTEMPTLOGIN: Array<String> = arrayOf("android.permission.ACCESS_FINE_LOCATION")

/**
 * Holds at most one parked call; a second request made before the result arrives replaces the
 * first.
 */
private var PENDING_ATTEMPTLOGIN: GrantableRequest? = null

/**
 * Runs attemptLogin at once when ACCESS_FINE_LOCATION is already held; otherwise stores the call and asks
 * the system, finishing it from onRequestPermissionsResult.
 */
fun WifiConnectFragment.attemptLoginWithPermissionCheck(it: View) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_ATTEMPTLOGIN)) {
        attemptLogin(it)
    } else {
        PENDING_ATTEMPTLOGIN = WifiConnectFragmentAttemptLoginPermissionRequest(this, it)
        requestPermissions(PERMISSION_ATTEMPTLOGIN,
            REQUEST_ATTEMPTLOGIN
        )
    }
}

fun WifiConnectFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ATTEMPTLOGIN -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_ATTEMPTLOGIN?.grant()
            }
            PENDING_ATTEMPTLOGIN = null
        }
    }
}
