/*
 * Fragment counterpart of BaseActivity. Its view comes from inflaterView, and initView runs in
 * onViewCreated, after that view exists. Both overrides are final, so subclasses only implement
 * the BaseListener hooks.
 */
package cn.yc.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.yc.base.listener.BaseListener

abstract class BaseFragment : Fragment(), BaseListener {
    protected var TAG = ""

    init {
        // Set during construction, so TAG holds the concrete subclass name before any lifecycle
        // callback.
        TAG = this@BaseFragment.javaClass.simpleName
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
