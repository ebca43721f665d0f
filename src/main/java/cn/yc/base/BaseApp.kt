/*
 * Application subclass that, at process start, sets up the player libraries, registers itself with
 * App and initialises Fresco. VideoPlus setup is posted to the UI thread with a 3000 ms delay, so
 * it is not ready right after onCreate.
 */
package cn.yc.base

import android.app.Application
import cn.com.norvarex.common.utils.NorvarexUIUtil
import cn.com.zalrivik.pub.VideoPlus
import com.facebook.drawee.backends.pipeline.Fresco
import io.vov.vitamio.Vitamio

open class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        NorvarexUIUtil.runOnUIThreadDelay({
            VideoPlus.appCreate(this@BaseApp, VideoPlus.VideoType.OTT);
        }, 3000);
        //播放器
        Vitamio.isInitialized(this)
        App.newBuild(this)
        //图片相关
        Fresco.initialize(this)
    }
}
