/*
 * Shows a full-screen, dimmed, transparent dialog whose white panel sits at the bottom and holds a
 * title, a tip, a code input with an attached get-code button and a confirm button.
 * showInvalidDialog packs its texts and request code into the arguments, and onCreateView unpacks
 * them into fields. onCreateView then builds a full-size overlay and asks createDialogView for the
 * panel. The panel is built only for the two request codes declared in the companion. The get-code
 * button runs a shared 60-second countdownTimer that onDestroyView cancels. Confirm sends the
 * trimmed input back through onActivityResult of the target fragment, or of the host activity when
 * there is no target.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import cc.velleza.zhongxing.oldmanwatch.R

import java.util.ArrayList

/**
 * Subclasses supply the code-sending step through onGetInvalidCode and may adjust the panel's
 * lifted layout params through oemTarget; createDialogView can be overridden to build a different
 * panel.
 */
open class BindRelationInvalidDialogFragment : AppCompatDialogFragment(){

    companion object {
        /**
         *  此对话框用户输入数据信息后的结果返回< 码 >.
         */
        @JvmStatic
        val Key_InvalidCode = "Key_InvalidCode"
        /**
         * 为到库显示额外参数的键
         */
        @JvmStatic
        val Key_ExtraData = "Key_ExtraData"

        /**
         * Each vararg entry must be a pair {stateSet, colors}. colors[0] is the fill, colors[1]
         * the stroke color and colors[2] the stroke width in pixels. colors[0] is read
         * unconditionally, so each colors array needs at least one entry. States are added in
         * argument order, and StateListDrawable uses the first state set that matches, so pressed
         * must come before not-pressed.
         */
        @JvmStatic
        fun generateCustomStateListDrawable(
                shape: Int,
                corners: FloatArray?,
                vararg stateValueAndConfigs: Array<IntArray?>?
        ): MyStateListDrawable? {

            val drawable = MyStateListDrawable()

            for (stateValueAndConfig in stateValueAndConfigs) {
                // A malformed entry aborts the whole build and returns null, discarding states
                // added so far; the caller then sets a null background.
                if (stateValueAndConfig == null || stateValueAndConfig.size != 2) return null
                val stateSet = stateValueAndConfig[0]
                val colors = stateValueAndConfig[1]
                if (stateSet == null || colors == null) return null
                val gradient = GradientDrawable()
                gradient.shape = shape

                // corners of any size other than 1, 4 or 8 leave the shape with square corners.
                if (corners != null) {
                    if (corners.size == 1) {
                        gradient.cornerRadius = corners[0]
                    } else if (corners.size == 8) {
                        gradient.cornerRadii = corners
                    } else if (corners.size == 4) {
                        // Expands four per-corner radii into the eight x/y values GradientDrawable
                        // expects. For example {0, r, r, 0} becomes {0,0, r,r, r,r, 0,0}, so
                        // top-left and bottom-left are square and the right corners are rounded.
                        val fs = kotlin.FloatArray(8)
                        for (i in corners.indices) {
                            val i1 = i * 2
                            fs[i1] = corners[i]
                            fs[i1 + 1] = corners[i]
                        }
                        gradient.cornerRadii = fs
                    }
                }

                gradient.setColor(colors[0])
                // The stroke is only applied when both a color and a width are given; two-element
                // color arrays produce a fill only.
                if (colors.size >= 3) {
                    gradient.setStroke(colors[2], colors[1])
                }

                drawable.addState(stateSet, gradient)
            }

            return drawable
        }

        /**
         * 设置【对话框方式】显示.<br></br>
         *
         * @param activity
         * @param targetFragment
         * @param title
         * @param tips
         * @param btnGetText
         * @param btnConfirmText
         */
        @JvmStatic
        fun showInvalidDialog(activity: AppCompatActivity, reqCode: Int, targetFragment: Fragment? = null, title: String?, tips: String?,
                              btnGetText: String?, btnConfirmText: String?, bindRelationInvalidDialogFragment: BindRelationInvalidDialogFragment = BindRelationInvalidDialogFragment()) {
            // An instance passed in with its own arguments keeps them, and the extra keys later
            // come back to the caller inside Key_ExtraData.
            val arguments = bindRelationInvalidDialogFragment.getArguments() ?: Bundle()
            arguments.putInt("ReqCode", reqCode)
            arguments.putString("Title", title)
            arguments.putString("Tips", tips)
            arguments.putString("BtnGetText", btnGetText)
            arguments.putString("BtnConfirmText", btnConfirmText)

            bindRelationInvalidDialogFragment.setArguments(arguments)
            if (targetFragment != null) {
                // Registering reqCode as the target request code lets onCreateView read it back
                // through targetRequestCode.
                bindRelationInvalidDialogFragment.setTargetFragment(targetFragment, reqCode)
            }

            // The target's fragmentManager is null when the target is not attached, and the !!
            // below then throws, so the target must be attached when this is called.
            val supportFragmentManager = if (targetFragment == null) activity.supportFragmentManager else targetFragment.fragmentManager
            bindRelationInvalidDialogFragment.show(supportFragmentManager!!, "BindRelationInvalidDialogFragment")
        }

        /** 邮箱请求码 */
        @JvmStatic
        val ReqCode_Invalid_Email = 0xFF0001
        /** 手机请求码*/
        @JvmStatic
        val ReqCode_Invalid_Phone = 0xFF0002

        /** 记录每次添加的状态集与对应 drawable 的 StateListDrawable */
        class MyStateListDrawable : StateListDrawable() {
            /**
             * Mirrors every addState call in insertion order, pairing each state set with its
             * drawable.
             */
            var statesDrawableList: MutableList<StatesDrawable> = ArrayList()

            override fun addState(stateSet: IntArray, drawable: Drawable) {
                super.addState(stateSet, drawable)
                val statesDrawable = StatesDrawable()
                statesDrawable.stateSet = stateSet
                statesDrawable.drawable = drawable
                statesDrawableList.add(statesDrawable)
            }

            /**
             * Being inner, each entry keeps a reference to the owning MyStateListDrawable.
             */
            inner class StatesDrawable {
                var stateSet: IntArray? = null
                var drawable: Drawable? = null
            }
        }
    }

    /**
     * These five fields are filled from targetRequestCode and the arguments in onCreateView,
     * before createDialogView reads them.
     */
    var reqCode: Int = 0
    var title: String? = null
    var tips: String? = null
    var btnGetText: String? = null
    var btnConfirmText: String? = null

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 5dp gives
     * 13.75 + 0.5 = 14.25, so 14 px. It needs an attached context.
     */
    fun dip2px(dpValue: Float): Int {
        val resources = context!!.resources
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * On API 16 and above the background property is used; older versions use the deprecated
     * setter.
     */
    fun setBackgroundDrawableCompat(v: View, background: Drawable?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.background = background
        } else {
            @Suppress("DEPRECATION") v.setBackgroundDrawable(background)
        }
    }

    /**
     * Created in createDialogView and started either right after the panel is laid out or after a
     * successful code request. It is cancelled in onDestroyView.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * 使用注意：<br></br>
     * 父类的窗口的背景灰色半透明遮罩
     */
    override fun onStart() {
        super.onStart()

        /** 这里实现的效果就是半透明灰色遮罩 */
        dialog!!.window!!.let { window ->
            val wl = window.attributes
            // Half dimming behind the window. Together with the transparent background and
            // full-screen size, only the overlay and the white panel are visible. The overlay
            // covers the whole screen, so taps outside the panel reach its click listener.
            wl.dimAmount = 0.5f

            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT

            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.attributes = wl
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling here stops onTick and onFinish from touching a button whose view has been
        // destroyed. Nulling the field drops the timer that references that button.
        countDownTimer?.cancel()
        countDownTimer = null
    }


    /**
     * reqCode comes first from targetRequestCode, which is set when a target fragment was given.
     * It falls back to the "ReqCode" argument only when that value is 0.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (targetRequestCode.apply {
            reqCode = this
        }).also {
            arguments?.let { bd ->
                if(reqCode == 0) {
                    reqCode = bd.getInt("ReqCode")
                }

                btnGetText = bd.getString("btnGetText")
                title = bd.getString("Title")
                tips = bd.getString("Tips")
                btnGetText = bd.getString("BtnGetText")
                btnConfirmText = bd.getString("BtnConfirmText")
            }
        }

        //-------:拿到对话框的容器:-------------------------------
        var lp: ViewGroup.LayoutParams? = ViewGroup.LayoutParams(0, 0)
        // Adding and removing a throwaway View makes the container generate layout params of its
        // own type. The full-size overlay then reuses them. Without a container, plain 0×0 params
        // are used and then widened.
        container?.let {
            View(context!!).also {
                container.addView(it)
                lp = it.layoutParams
                container.removeView(it)
            }
        }
        return if (lp != null) {
            lp!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            ConstraintLayout(context!!).also { layout ->
                layout.layoutParams = lp
                // A tap outside the dialog first hides the keyboard; only when no keyboard was
                // showing does it dismiss.
                layout.setOnClickListener {
                    (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.also { imm ->
                        //输入法显示时则关闭输入法，否则关闭对话框
                        if (!imm.hideSoftInputFromWindow(layout.windowToken, 0)) {
                            // hideSoftInputFromWindow returns false when no keyboard was hidden,
                            // and only then does the tap dismiss the dialog.
                            dismissAllowingStateLoss()
                        }
                    }
                }
                // With adjust-resize, the visible display frame shrinks when the keyboard opens.
                // The global layout listener in createDialogView measures that change.
                dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                // The built-in panel is already added to the layout inside createDialogView, so it
                // has a parent and is skipped here. Adding it again would throw
                // IllegalStateException. An override that returns a detached view gets it added.
                createDialogView(layout, reqCode)?.takeIf {
                    it.parent == null
                }?.also { dialogView ->
                    layout.addView(dialogView)
                }
            }
                    //--------------------------  ConstraintLayout end
        } else {
            // Only reached when lp is null, in which case the default dialog view is used.
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     * 创建对话框的视图
     * @param container
     * @return
     */
    @SuppressLint("ResourceAsColor")
    open fun createDialogView(container: ConstraintLayout, reqCode: Int): View? {
        // Any other request code yields null, leaving the overlay empty. Tapping it then just
        // dismisses the dialog.
        return if (reqCode == ReqCode_Invalid_Email || reqCode == ReqCode_Invalid_Phone) {

            // 对话框内子视图的 id
            val Check_TITLE_ID = 0xFF0001
            // These ids only serve as constraint anchors among the children of dialogLayout.
            val Check_INPUT_TIP = 0xFF0002
            val Check_INPUT = 0xFF0003

            //一、整个对话框  ---------------------------------------
            val padding = dip2px(16f)
            // 一级 根视图
            val dialogLayout = ConstraintLayout(context!!)
            dialogLayout.setBackgroundColor(Color.WHITE)
            dialogLayout.setPadding(padding, padding, padding, padding)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) dialogLayout.setPaddingRelative(padding, padding, padding, padding)
            // Besides hiding the keyboard, this listener consumes taps on the panel. Because the
            // panel handles the tap, the overlay's dismiss listener does not fire for it.
            dialogLayout.setOnClickListener {
                (dialogLayout.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.also {
                    it.hideSoftInputFromWindow(dialogLayout.windowToken, 0)
                }
            }
            // Width 0 with left and right constrained to the parent means match-constraints, so
            // the panel spans the full width. The bottom constraint pins it to the bottom of the
            // overlay.
            var lpDialogLayout: ViewGroup.LayoutParams =  ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply{
                this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            dialogLayout.setLayoutParams(lpDialogLayout)
            container.addView(dialogLayout)
            //-------------------------------------------------

            val screenHeight = context!!.resources.displayMetrics.heightPixels

            val r = Rect()
            // The listener runs on every layout pass and is never removed. The keyboard is taken
            // to be shown whenever the visible frame ends above the full screen height.
            container.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    // isAlive guards against using an observer that has been replaced after
                    // detachment.
                    if (container?.getViewTreeObserver()?.isAlive == true) {

                        (dialog!!.window!!.let { window ->
                            window.decorView.getWindowVisibleDisplayFrame(r)
                            (dialogLayout.layoutParams as ViewGroup.MarginLayoutParams).also { lp ->
                                if (r.bottom < screenHeight) {     //键盘弹出
                                    // For example, with a screen 2000 px high and a visible bottom
                                    // of 1200, the keyboard is 800 px. A 600 px panel then gets an
                                    // 800 px bottom margin. A 900 px panel is left in place.
                                    val keyboardH = screenHeight - r.bottom
                                    if (keyboardH > dialogLayout.measuredHeight) {
                                        // Only changing the margin when its value actually differs
                                        // avoids re-setting layout params on every pass.
                                        // Re-setting them would request another layout and fire
                                        // this listener again.
                                        if (lp.bottomMargin == 0) {
                                            lp.bottomMargin = keyboardH
                                            // Passes the lifted params through the subclass hook,
                                            // tagged with action 1, before they are applied.
                                            dialogLayout.layoutParams = oemTarget(1, lp)
                                        }
                                    }
                                } else {
                                    // When the keyboard closes, the panel drops back to the bottom
                                    // edge.
                                    if (lp.bottomMargin != 0) {
                                        lp.bottomMargin = 0
                                        dialogLayout.layoutParams = lp
                                    }
                                }
                            }
                        })
                    }
                }
            })

            //二、对话框内容集 -------------------------------------
            // 1.-- 标记
            var lpTextView: ViewGroup.LayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // The title sits centered at the top of the panel and anchors the tip below it.
            val tvTitle = TextView(context!!).apply {
                this.layoutParams = lpTextView
                this.id = Check_TITLE_ID
                text = title
                textSize = 18f
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                dialogLayout.addView(this)
            }

            // 2.-- 提示文字
            lpTextView = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                this.topToBottom = Check_TITLE_ID           //基于标记靠边
                // The relative margins are set as well on API 17 and above, so that start and end
                // take precedence over left and right.
                this.setMargins(padding, dip2px(36f), padding, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.marginEnd = padding
                    this.marginStart = padding
                }
            }
            val tvEmail = TextView(context!!).apply {
                this.layoutParams = lpTextView
                this.id = Check_INPUT_TIP
                text = tips
                textSize = 16f
                setTextColor(Color.BLACK)
                dialogLayout.addView(this)
            }

            // 3.-- 验证码输入区域
            val radius = dip2px(5f).toFloat()

            // These resource colors feed both buttons: bt_pressed for the pressed state and
            // bt_normal otherwise.
            val color = context!!.resources.getColor(R.color.bt_normal)
            val color1 = context!!.resources.getColor(R.color.bt_pressed)

            // Width 0 between the parent edges makes the input full width, at a fixed height of
            // 45dp.
            lpTextView = ConstraintLayout.LayoutParams(0, dip2px(45f)).apply {
                this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID             //基于邮箱提示靠边
                this.topToBottom = Check_INPUT_TIP
                this.topMargin = dip2px(16f)
            }
            val editText = EditText(context!!).apply {
                this.layoutParams = lpTextView
                this.id = Check_INPUT
                textSize = 16f
                setTextColor(Color.BLACK)

                val roundedEditTextStyle = GradientDrawable()
                roundedEditTextStyle.shape = GradientDrawable.RECTANGLE
                roundedEditTextStyle.cornerRadius = radius
                // A 5 px grey border with the same corner radius as the buttons.
                roundedEditTextStyle.setStroke(5, 0xFF9B9B9B.toInt())     //边框颜色+线宽
                setBackgroundDrawableCompat(this, roundedEditTextStyle)
                dialogLayout.addView(this)
            }

            //--- 获取码
            val fontColor = if (Color.red(color) <= 127 || Color.green(color) <= 127 || Color.blue(color) <= 127) Color.WHITE else Color.BLACK
            val tvGetCode = Button(context!!).apply {
                // Height 0 between the input's top and bottom makes the button exactly as tall as
                // the input. It is aligned to the input's end, so it overlays the input's right
                // edge.
                lpTextView = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0).apply {
                    this.rightToRight = Check_INPUT
                    this.endToEnd = Check_INPUT
                    this.topToTop = Check_INPUT                     //辅助文字与输入框
                    this.bottomToBottom = Check_INPUT
                }
                this.layoutParams = lpTextView
                val p = dip2px(4f)
                this.setPadding(p, p, p, p)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) this.setPaddingRelative(p, p, p, p)
                this.minWidth = dip2px(48f)
                this.textSize = 16f
                this.text = btnGetText
                this.gravity = Gravity.CENTER
                this.setTextColor(fontColor)
                // The right corners are rounded to match the input's right edge. The button shows
                // bt_pressed while pressed and bt_normal otherwise.
                val btnGetEnableBg = generateCustomStateListDrawable(
                        GradientDrawable.RECTANGLE, floatArrayOf(0f, radius, radius, 0f),
                        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(color1)),
                        arrayOf(intArrayOf(-android.R.attr.state_pressed), intArrayOf(color))
                )

                // A flat grey background used while the countdown runs, with the same right-side
                // rounding.
                val bgNormal = GradientDrawable()
                bgNormal.shape = GradientDrawable.RECTANGLE
                bgNormal.cornerRadii = floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
                bgNormal.setColor(0xFF959595.toInt())

                this@BindRelationInvalidDialogFragment.setBackgroundDrawableCompat(this, btnGetEnableBg)

                setOnClickListener {
                    // Disabling first blocks repeat requests. The button stays disabled until the
                    // subclass invokes the success callback, which restyles it, clears the input
                    // and starts the countdown.
                    it.isEnabled = false

                    onGetInvalidCode(it) {
                        (it as Button).setTextColor(Color.BLACK)
                        this@BindRelationInvalidDialogFragment.setBackgroundDrawableCompat(it, bgNormal)
                        editText.text = null
                        countDownTimer?.start()
                    }
                }

                // Sixty seconds with one-second ticks. For example, onTick at 59500 ms shows
                // "59s". onFinish restores the enabled background, the label and the color.
                countDownTimer = object : CountDownTimer(1 * 60 * 1000.toLong(), 1 * 1000) {
                    override fun onFinish() {
                        this@BindRelationInvalidDialogFragment.setBackgroundDrawableCompat(this@apply, btnGetEnableBg)
                        this@apply.isEnabled = true
                        this@apply.text = btnGetText
                        this@apply.setTextColor(fontColor)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        this@apply.text = (millisUntilFinished / 1000).toString() + "s"
                    }
                }

                // Runs after the button has been measured. The input's right padding grows by the
                // button's width so typed text stays clear of it. The countdown starts as soon as
                // the panel appears, so the button is disabled for the first 60 seconds.
                this.post {
                    editText.setPadding(p, p, p + this.measuredWidth, p)
                    editText.requestFocus()
                    this@apply.isEnabled = false
                    this@apply.setTextColor(Color.BLACK)
                    this@BindRelationInvalidDialogFragment.setBackgroundDrawableCompat(this, bgNormal)
                    editText.text = null
                    countDownTimer?.start()
                }
                dialogLayout.addView(this)
            }

            // 4.-- 确认按钮
            val btHeight = dip2px(40f)
            // Centered below the input, 40dp high, with a uniform corner radius.
            lpTextView = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btHeight).apply {
                this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                this.topToBottom = Check_INPUT
                this.topMargin = dip2px(32f)
            }

            Button(context!!).apply {
                this.layoutParams = lpTextView
                this.textSize = 16f
                this.text = btnConfirmText
                this.gravity = Gravity.CENTER
                this.setTextColor(fontColor)


                this@BindRelationInvalidDialogFragment.setBackgroundDrawableCompat(this, generateCustomStateListDrawable(
                        GradientDrawable.RECTANGLE, floatArrayOf(radius),
                        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(color1)),
                        arrayOf(intArrayOf(-android.R.attr.state_pressed), intArrayOf(color))
                ))

                setOnClickListener {
                    val strCode = editText.text.toString().trim()
                    // Blank or whitespace-only input is ignored, and the dialog stays open.
                    if (strCode.isEmpty()) return@setOnClickListener

                    val tgtFgm = this@BindRelationInvalidDialogFragment.getTargetFragment()
                    val data = Intent().apply {
                        putExtra(Key_InvalidCode, strCode)
                        // The whole arguments bundle is returned. That includes ReqCode, the texts
                        // and any extra keys the caller put in.
                        putExtra(Key_ExtraData, this@BindRelationInvalidDialogFragment.arguments)
                    }
                    // onActivityResult returns Unit, so the run block executes only when there is
                    // no target fragment.
                    tgtFgm?.onActivityResult(reqCode, Activity.RESULT_OK, data)
                            ?: run {
                                try {
                                    // Activity.onActivityResult is protected and is looked up on
                                    // Activity itself. Reflective invocation still dispatches to
                                    // the host activity's override. Any failure is only printed,
                                    // and the dialog is still dismissed.
                                    Activity::class.java.getDeclaredMethod("onActivityResult",
                                            Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType,
                                            Intent::class.java).let {
                                                it.setAccessible(true)
                                                it.invoke(activity, reqCode, Activity.RESULT_OK, data)
                                            }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                    dismissAllowingStateLoss()
                }
                dialogLayout.addView(this)
            }//------------ 对话框内容集 end ------------------------
            dialogLayout
        }
        else null
    }

    /**
     * Identity by default. createDialogView calls it with action 1 when lifting the panel above
     * the keyboard, so a subclass can adjust those params.
     */
    open fun <T> oemTarget(action: Int = 0, target: T): T {
        return target
    }

    //================ 供子类实现的方法 ========================================================
    /**
     * 发送验证码
     * @param btnGet
     * @param getSuccessTask
     */
    open fun onGetInvalidCode(btnGet: View, getSuccessTask: (() -> Unit)?) {

    }

}//--- end
