/*
 * Holds a pending location-permission request for WifiConnectFragment. proceed asks for the
 * permission with code 6, grant runs attemptLogin on the stored view and cancel does nothing. Both
 * stop silently once the weakly held fragment is gone.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

import android.view.View
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class WifiConnectFragmentAttemptLoginPermissionRequest(target: WifiConnectFragment, private val it: View) : GrantableRequest {

    private val weakTarget: WeakReference<WifiConnectFragment>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_ATTEMPTLOGIN, 6)
    }

    override fun cancel() {

    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.attemptLogin(it)
    }

}
