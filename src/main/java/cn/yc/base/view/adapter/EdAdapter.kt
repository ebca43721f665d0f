/*
 * Feeds a RecyclerView with category entries from an EdBean and picks one of three layouts for
 * each row from the entry's type field. onCreate must run first, because it sets up the inflater
 * that onCreateViewHolder dereferences and the list that refreshData, empty and clearData work on.
 * refreshData wraps the received categories in blank rows and then notifies. onBindViewHolder
 * fills only content rows (type 10) with a rounded icon and a name, and passes taps to the
 * listener unless clicks are blocked.
 */
package cn.yc.base.view.adapter

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.yc.base.R
import cn.yc.base.bean.EdBean
import cn.yc.base.listener.BaseOnItemListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import java.util.ArrayList

class EdAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped category; it stays null until setOnItemListener is called, and until
     * then taps do nothing.
     */
    private var mListener: BaseOnItemListener<EdBean.AudioinfosBean.CatsBean>? = null

    fun setOnItemListener(listener: BaseOnItemListener<EdBean.AudioinfosBean.CatsBean>) {
        this.mListener = listener
    }

    /**
     * When true, row taps are ignored; the flag is read at tap time, so it also affects rows that
     * are already bound.
     */
    private var click = false
    fun setClick(click: Boolean) {
        this.click = click
    }

    private var mCtx: Context? = null
    private var mLayout: LayoutInflater? = null

    /**
     * Keeps the first inflater ever created but replaces the list on every call, so calling it
     * again drops earlier rows without notifying.
     */
    fun onCreate(context: Context) {
        this.mCtx = context
        mLayout = mLayout ?: LayoutInflater.from(context)
        mData = ArrayList()
    }

    /**
     * Each of these holds only the most recently created holder of its kind, because RecyclerView
     * may create several.
     */
    private var mViewHolder: EdViewHolder? = null
    private var mEmpViewHolder: EmptyViewHolder? = null
    private var mEmptyViewHolder: EdEmptyViewHolder? = null

    private var mData: ArrayList<EdBean.AudioinfosBean.CatsBean>? = null

    /**
     * Notifies only when there were rows to remove; a null or empty list leaves the adapter
     * untouched.
     */
    fun clearData() {
        mData?.isNotEmpty()
        val size = mData?.size
        Log.e("EdAdapter", "apply ${size ?: 0}")
        if ((size ?: 0) > 0) {
            mData?.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Appends rather than replaces: after the existing rows it adds two type-1 blank rows, then
     * the categories, then two more blank rows, and all four blanks are the same object. With
     * three categories on an empty list the count becomes 2 + 3 + 2 = 7.
     */
    fun refreshData(edBean: EdBean) {
        Log.e("EdAdapter", "apply no ${mData?.size}")
        val bean = EdBean.AudioinfosBean.CatsBean()
        bean.type = 1
        mData?.add(bean)
        mData?.add(bean)
        mData?.apply {
            val audioinfos = edBean.audioinfos
            // A missing audioinfos or cats gives an empty list, so only the blank rows are added.
            val cats = audioinfos?.cats ?: ArrayList()
            addAll(cats)
        }
        mData?.add(bean)
        mData?.add(bean)
        for (i in 0..(mData?.size ?: 0) - 1) {
            Log.e("EdAdapter", "refreshData ${mData?.get(i)?.toString()}")
        }
        notifyDataSetChanged()
    }

    /**
     * Adds a type-12 row, which falls through to the generic empty layout. It does not notify, so
     * the row shows only after the next notify.
     */
    fun empty() {
        val bean = EdBean.AudioinfosBean.CatsBean()
        bean.type = 12
        mData?.add(bean)
    }

    /**
     * Type 10 gives the content row, type 1 the blank cell, and every other type the generic empty
     * layout; mLayout must already be set by onCreate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 10) {
            val view = mLayout!!.inflate(R.layout.item_ed, parent, false)
            val viewHolder = EdViewHolder(view)
            mViewHolder = viewHolder
            return viewHolder
        }
        if (viewType == 1) {
            val view = mLayout!!.inflate(R.layout.item_ed_empty, parent, false)
            val viewHolder = EdEmptyViewHolder(view)
            mEmptyViewHolder = viewHolder
            return viewHolder
        }
        val view = mLayout!!.inflate(R.layout.empty, parent, false)
        val viewHolder = EmptyViewHolder(view)
        mEmpViewHolder = viewHolder
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.e("EdAdapter", "onBindViewHolder${itemCount}")
        // Only type-10 rows bound to an EdViewHolder are filled; blank and empty rows keep their
        // inflated layout unchanged.
        if (mData == null || mData!![position] == null) {
            return
        }
        val type = mData!![position].type
        if (type == 10) {
            if (holder is EdViewHolder) {
                val icon = mData!![position].cat_icon_url
                val icon_ico: Uri = Uri.parse(icon)
                // Rounds the corners with radius 7 and uses a white border color, falling back to
                // color 0 when no context is set.
                val rounding = RoundingParams.fromCornersRadius(7f)
                val color = mCtx?.resources?.getColor(R.color.white)
                rounding.setBorderColor(color ?: 0)
                //定义占位图
                val resources = GenericDraweeHierarchyBuilder(mCtx?.resources)
                resources.setRoundingParams(rounding)
                        .setFailureImage(R.drawable.progressbar)
                        .setRetryImage(R.drawable.progressbar)
                        .setProgressBarImage(R.drawable.progressbar)
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                holder.itemView.findViewById<SimpleDraweeView>(R.id.ed_item_img).hierarchy = resources.build()
                holder.itemView.findViewById<SimpleDraweeView>(R.id.ed_item_img).setImageURI(icon_ico)
                holder.itemView.findViewById<TextView>(R.id.ed_item_tv).text = mData!![position].cat_name
                // The position is captured at bind time, so the listener receives whatever entry
                // sits at that index when the row is tapped.
                holder.itemView.setOnClickListener {
                    if (!click) {
                        mListener?.itemClick(mData?.get(position))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }


    /**
     * The entry's type field is the view type; a null list or a null entry reads as 10, the
     * content type.
     */
    override fun getItemViewType(position: Int): Int {
        val type = mData?.get(position)?.type ?: 10
        return type
    }

    /**
     * 正文的viewholder
     */
    inner class EdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }


    /**
     * 正文空项的viewholder
     */
    inner class EdEmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * empty的viewholder
     */
    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
