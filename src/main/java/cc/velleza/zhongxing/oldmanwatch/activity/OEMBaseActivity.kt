/*
 * Declares empty, overridable Activity-style lifecycle and callback hooks, so a subclass supplies
 * only the ones it needs.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.content.Intent
import android.os.Bundle

import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind

abstract class OEMBaseActivity {
    open fun onCreate(savedInstanceState: Bundle?) {

    }

    open fun onStart() {

    }

    open fun onResume() {

    }

    open fun onPause() {

    }

    open fun onStop() {

    }

    open fun onSaveInstanceState(outState: Bundle?) {

    }

    open fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }


    open fun onRestart() {

    }

    open fun onDestroy() {

    }

    open fun oem() {

    }

    open fun startActivityForResult(intent: Intent, requestCode: Int) {

    }

    open fun onDeviceSelectChanaged(device_bind: Device_Bind?) {

    }

    /**
     * The default ignores action, which defaults to 0, and returns target unchanged.
     */
    open fun <T> oemTarget(action: Int = 0, target: T): T {
        return target
    }
}
