/*
 * Limits how tall a ScrollView can measure by rewriting the height measure spec before the normal
 * ScrollView measurement runs. The cap starts at 50 pixels. While wm is null and the context is a
 * BaseActivity, onMeasure resets the cap on every pass to a tenth of the default display height.
 */
package cc.velleza.zhongxing.oldmanwatch.view.scroll

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.WindowManager
import android.widget.ScrollView
import cn.yc.base.BaseActivity

/**
 *最大高度可控制的ScrollView
 */
class MaxHeightScrollView : ScrollView {

    val TAG = "MaxHeightScrollView"

    /**
     * Height cap in pixels. The value 50 stays in effect only when onMeasure does not recompute
     * it.
     */
    private var mMaxHeight = 50

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var wm: WindowManager? = null

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.e(TAG, "onMeasure " + measuredHeight + "  " + widthMeasureSpec + " " + heightMeasureSpec)
        if (wm == null && context is BaseActivity) {
            // Integer division, so a display 1920 pixels tall gives a cap of 192.
            this.mMaxHeight = (context as BaseActivity).windowManager.defaultDisplay.height / 10
        }
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        var heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // EXACTLY and AT_MOST clamp the same way and keep their mode. An EXACTLY 400 becomes EXACTLY
        // 192. An UNSPECIFIED spec becomes AT_MOST with the cap as its size, e.g. a 192 limit.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightSpecSize = if (heightSpecSize > mMaxHeight) mMaxHeight else heightSpecSize
        }
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightSpecSize = mMaxHeight
            heightSpecMode = MeasureSpec.AT_MOST
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = if (heightSpecSize > mMaxHeight) mMaxHeight else heightSpecSize
        }
        // The width spec passes through unchanged, and children can still scroll within the
        // clamped height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode))
        Log.e(TAG, "onMeasure " + measuredHeight + " " + widthMeasureSpec + " " + heightMeasureSpec + " "+this.mMaxHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }
}
