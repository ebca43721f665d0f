/*
 * Shows a full-screen background image as the launch screen. When
 * VellezaMultidex.isMainLauncherActivityNeedShowing is true, it closes itself after 3000 ms, and
 * every finish opens LoginActivity first.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import cc.velleza.zhongxing.oldmanwatch.R
import com.velleza.support.multidex.VellezaMultidex
import com.velleza.support.multidex.VellezaSplashActivity

class LauncherActivity : VellezaSplashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the flag is false no timer is set, so this screen stays until something else calls
        // finish.
        if (VellezaMultidex.isMainLauncherActivityNeedShowing) {
            window.decorView.postDelayed({
                                             finish()
                                         }, 3000)
        }

        setContentView(ImageView(this).also { it.setBackgroundResource(R.drawable.running_bg) })
    }

    /**
     * Any call to finish, including the delayed one, starts LoginActivity before closing this
     * screen.
     */
    override fun finish() {
        startActivity(Intent(this, LoginActivity::class.java))
        super.finish()
    }
}
