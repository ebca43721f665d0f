/*
 * Gives subclasses empty lifecycle hooks to override around a fragment they wrap, plus generic oem
 * hooks keyed by an action number. onAttach keeps the context only if it is an Activity.
 * startNewActivityPageToggle forwards to that Activity cast to BaseActivity, so it needs onAttach
 * to have run first with a BaseActivity.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind

abstract class OEMBaseFragment {
    open fun onResume() {

    }

    open fun onDeviceSelectChanaged(device_bind: Device_Bind?) {

    }

    open fun onPause() {

    }

    open fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

    }

    open fun onActivityCreated(savedInstanceState: Bundle?) {

    }

    open fun onSaveInstanceState(outState: Bundle?) {

    }

    open fun onAttach(context: Context?) {
        // A non-Activity context stores null and replaces any earlier one.
        this.context = if (context is Activity) context else null
    }

    open fun onDetach() {

    }

    open fun onDestroyView() {

    }

    open fun onDestroy() {

    }

    open fun onCreate(savedInstanceState: Bundle?) {

    }

    open fun onStart() {

    }

    open fun onStop() {

    }

    open fun onHiddenChanged(hidden: Boolean) {

    }

    protected var context: Activity? = null

    fun startNewActivityPageToggle(intent: Intent) {
        (context as BaseActivity).startNewActivityPageToggle(intent)
    }

    open fun oem() {

    }

    /**
     * By default returns target unchanged and ignores action.
     */
    open fun <T> oemTargetWithReturn(action: Int = 0, target: T): T? {
        return target;
    }

    open fun oemTarget(action: Int = 0, target: Any) {

    }

}
