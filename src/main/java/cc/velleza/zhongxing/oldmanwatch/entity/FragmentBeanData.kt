/*
 * Wraps one Fragment in a mutable data class with generated equality.
 */
package cc.velleza.zhongxing.oldmanwatch.entity

import androidx.fragment.app.Fragment

data class FragmentBeanData(var mFragment: Fragment)
