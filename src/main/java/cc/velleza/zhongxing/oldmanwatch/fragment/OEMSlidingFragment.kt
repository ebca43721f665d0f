/*
 * Wraps a SlidingFragment in an OEMBaseFragment without overriding any hook.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

class OEMSlidingFragment(private val actionsFragment: SlidingFragment) : OEMBaseFragment() {
}
