/*
 * Shows a fullscreen splash screen, then applies any host and key found in the config to
 * VellezaConfig. After a fixed delay it opens LoginActivity and closes itself. The delayed
 * Runnable is posted on a Handler in onCreate, and pressing back removes it before it runs, so no
 * login screen appears. A launcher start into a task that already holds other activities is closed
 * at once instead.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager

import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig

import com.jaeger.library.StatusBarUtil

class RunLoadingActivity : BaseActivity() {

    private var runloading_bg: View? = null
    private var mRootView: View? = null

    /**
     * Splash delay in milliseconds (4000 ms), passed to postDelayed.
     */
    private var SPLASH_DISPLAY_LENGHT = 4000
    private var isFirstRunApplication: Boolean? = false

    private val mHandler = Handler()

    override fun initViews() {

    }

    override fun registerListeners() {

    }

    /**
     *  延迟进入登录界面
     */
    internal var mRunnable: Runnable = Runnable {
        // Runs on the main thread once the delay passes, opening the login screen and removing the
        // splash from the back stack.
        val intent = Intent(this@RunLoadingActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cancelCheckLoginTimeOut()

        // When the app's task is already running, a second MAIN/LAUNCHER start lands here on top;
        // finishing it returns the user to the existing screens.
        if (!isTaskRoot) {
            val intente = intent
            if (intente != null) {
                val action = intente.action
                if (intente.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        // Both window settings must come before setContentView, because requesting a feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_runloading)

        //读取配置文件，如果有域名或KEY则分别保存下来
        var main_host = VellezaConfig.getFromConfig(this, "main_host", String::class.java)
        var main_key = VellezaConfig.getFromConfig(this, "main_key", String::class.java)

        // An empty value or the text "null" in any letter case keeps the current domain.
        if (!TextUtils.isEmpty(main_host)) {
            if (!"null".equals(main_host, ignoreCase = true)) {
                VellezaConfig.S520WATCH_DOMAIN = main_host
            }
        }
        if (!TextUtils.isEmpty(main_key)) {
            // Same rule for the key: empty or "null" keeps the current VellezaConfig.KEY.
            if (!"null".equals(main_key, ignoreCase = true)) {
                VellezaConfig.KEY = main_key
            }
        }

        //获取是否是第一次安装应用
        isFirstRunApplication = VellezaConfig.getFromConfig(this, "isFirstRunApplication", Boolean::class.java)


        //发送一个延迟任务，让它在显示开始页后触发进入登录界面
        mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGHT.toLong())

    }

    override fun onBackPressed() {
        //取消进入登录界面的任务
        mHandler.removeCallbacks(mRunnable)
        finish()
    }


    override fun setStatusBar() {
        this.mStatusBarColor = resources.getColor(R.color.tab_bg)
        StatusBarUtil.setColor(this, mStatusBarColor, this.mAlpha)
    }


}
