/*
 * A full-width dialog anchored to the bottom that shows a three-column grid of icons with labels;
 * tapping a cell reports it to an ItemClickListener and closes the dialog. onCreate fills the icon
 * list and the label list once, and the adapter reads both by the same position. show and dismiss
 * run slide animations on the root layout, and the real dismissal waits until the hide animation
 * ends.
 */
package cc.velleza.zhongxing.oldmanwatch.view.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.velleza.zhongxing.oldmanwatch.R
import cn.yc.base.search
import cn.yc.base.view.custom.percent.PercentLinearLayout

class ListDialog : Dialog {

    /**
     * Entry i is the label for mDrawableIds[i]; getItemCount uses the icon count, so this list
     * needs at least as many entries as there are icons.
     */
    private var mDataList = ArrayList<String>()

    private var mDrawableIds = ArrayList<Int>()

    internal var backgroundSnackBar = Color.parseColor("#333333")

    private var mListener: ItemClickListener? = null

    internal var activity: Activity

    /**
     * The text argument is not stored and no listener is set, so a tap only closes this dialog.
     */
    constructor(activity: Activity, text: String,) : super(activity, android.R.style.Theme_Translucent) {
        this.activity= activity
    }

    constructor(activity: Activity, listener: ItemClickListener) : super(activity, android.R.style.Theme_Translucent) {
        this.activity= activity

        mListener = listener

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_list)
        this.setCanceledOnTouchOutside(true)
        findViewById<PercentLinearLayout>(R.id.root).setBackgroundColor(backgroundSnackBar)

        // Fills both lists only while the icon list is empty; the icon order here has to match the
        // order of the entries in the string array.
        if (mDrawableIds.isEmpty()) {
            mDrawableIds.add(R.drawable.type_58_index01)
            mDrawableIds.add(R.drawable.type_58_index02)
            mDrawableIds.add(R.drawable.type_58_index03)
            mDrawableIds.add(R.drawable.type_58_index04)
            mDrawableIds.add(R.drawable.type_58_index05)
            mDrawableIds.add(R.drawable.type_58_index06)
            mDrawableIds.add(R.drawable.type_58_index07)
            mDrawableIds.add(R.drawable.type_58_index08)
            mDrawableIds.add(R.drawable.type_58_index09)


            val mDataListArrays = activity.resources.getStringArray(R.array.user_type_58)

            mDataListArrays?.forEach { mDataList.add(it) }
        }

        findViewById<RecyclerView>(R.id.dialog_recycler)?.apply {

            layoutManager = GridLayoutManager(activity, 3)

            adapter = MyAdapter()
        }
    }

    override fun show() {
        super.show()
        // Rewritten on every show: full width, height fitted to content, no offset, pinned to the
        // bottom centre.
        val window = window
        if (window != null) {
            val wl = window.attributes
            wl.x = 0
            wl.y = 0
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            wl.alpha = 1.0f
            wl.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL //设置重力
            window.attributes = wl        }
        findViewById<PercentLinearLayout>(R.id.root)?.visibility = View.VISIBLE
        findViewById<PercentLinearLayout>(R.id.root)?.startAnimation(AnimationUtils.loadAnimation(activity, 
                R.anim.snackbar_show_animation))
    }

    override fun dismiss() {

        val animation = AnimationUtils.loadAnimation(activity, R.anim.snackbar_hide_animation)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                super@ListDialog.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        findViewById<PercentLinearLayout>(R.id.root)?.startAnimation(animation)
    }

    /**
     * Back starts the animated dismiss here; onBackPressed is left empty, so the default back
     * handling adds no immediate close.
     */
    override fun onKeyDown(keyCode: Int,event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            dismiss()
        return super.onKeyDown(keyCode, event)
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
    }

    override fun onBackPressed() {

    }

    interface ItemClickListener {
        fun onItem(value: String, name: String)
    }

    inner class MyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return mDrawableIds.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            (holder as? MyViewHolder)?.run {

                itemView.findViewById<ImageView>(R.id.dialog_list_item_bg).setBackgroundResource(mDrawableIds[position])

                itemView.findViewById<TextView>(R.id.dialog_list_item_title).text= mDataList[position].search("@")

                itemView.setOnClickListener {

                    // The listener gets the label from its first "@" through its end, with the "@"
                    // included (e.g. "x@father" gives "@father"), plus the shown title text.
                    val value = mDataList[position]

                    val start = value.indexOf("@")

                    val end = mDataList[position].length

                    mListener?.onItem( value.substring(start,end),itemView.findViewById<TextView>(R.id.dialog_list_item_title).text.toString())

                    // Called after the listener has run, so the hide animation starts only once
                    // the tap has been reported.
                    dismiss()
                }
            }
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
