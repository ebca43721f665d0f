/*
 * Feeds a RecyclerView with a flat list of video content entries from an EdBean, each shown with a
 * cover image, name, author, age range and price. onCreate must run first to set up the inflater
 * and the list. After that, refreshData appends contents, clearData empties the list and empty
 * adds a single placeholder row. getItemViewType reads each entry's type, which onCreateViewHolder
 * maps to the video layout for 10 and to the generic empty layout for anything else. Taps on video
 * rows reach the listener unless clicks are blocked.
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
import com.facebook.drawee.view.SimpleDraweeView
import java.util.ArrayList

class EdVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mListener: BaseOnItemListener<EdBean.AudioinfosBean.ContentsBean>? = null

    fun setOnItemListener(listener: BaseOnItemListener<EdBean.AudioinfosBean.ContentsBean>) {
        this.mListener = listener
    }

    /**
     * When true, row taps are ignored; the flag is read at tap time, so rows that are already
     * bound follow it too.
     */
    private var click = false
    fun setClick(click: Boolean) {
        this.click = click
    }

    private var mCtx: Context? = null
    private var mLayout: LayoutInflater? = null

    /**
     * Keeps an existing inflater but always starts a new, empty list, dropping earlier rows
     * without notifying.
     */
    fun onCreate(context: Context) {
        this.mCtx = context
        mLayout = mLayout ?: LayoutInflater.from(context)
        mData = ArrayList()
    }

    private var mViewHolder: EdVideoViewHolder? = null
    private var mEmpViewHolder: EmptyViewHolder? = null

    private var mData: ArrayList<EdBean.AudioinfosBean.ContentsBean>? = null

    /**
     * Notifies only when rows were actually removed; a null or empty list is left alone.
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
     * Returns the adapter's own list object, so changes the caller makes show up in the adapter
     * without any notify.
     */
    fun getData(): ArrayList<EdBean.AudioinfosBean.ContentsBean>? {
        return mData
    }

    /**
     * Adds a type-1 entry, which onCreateViewHolder turns into the generic empty layout, and
     * notifies at once.
     */
    fun empty() {
        val bean = EdBean.AudioinfosBean.ContentsBean()
        bean.type = 1
        mData?.add(bean)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 10) {
            val view = mLayout!!.inflate(R.layout.item_ed_video, parent, false)
            val viewHolder = EdVideoViewHolder(view)
            mViewHolder = viewHolder
            return viewHolder
        }
        val view = mLayout!!.inflate(R.layout.empty, parent, false)
        val viewHolder = EmptyViewHolder(view)
        mEmpViewHolder = viewHolder
        return viewHolder
    }

    /**
     * Appends to the rows already present, so a caller who wants a fresh list calls clearData
     * first. Nothing happens when onCreate has not run or contents is missing.
     */
    fun refreshData(edBean: EdBean) {
        Log.e("EdAdapter", "apply no ${mData?.size}== ${edBean.audioinfos?.contents?.size}")
        val contents = edBean.audioinfos?.contents
        if (mData != null && contents != null) {
            mData?.addAll(contents)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.e("EdAdapter", "onBindViewHolder${itemCount}")
        // The binding is chosen by holder class rather than by type, so only rows created as
        // EdVideoViewHolder are filled.
        if (mData == null || mData!![position] == null) {
            return
        }
        val bean = mData!![position]
        if (holder is EdVideoViewHolder) {
            val ico = bean.icon
            val icon_uri = Uri.parse(ico)
            //定义占位图
            val resources = GenericDraweeHierarchyBuilder(mCtx?.resources)
            resources.setFailureImage(R.drawable.progressbar)
                    .setRetryImage(R.drawable.progressbar)
                    .setProgressBarImage(R.drawable.progressbar)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            // The views are looked up as nullable, so a layout that lacks one of these ids simply
            // skips that field.
            val darwee_image = holder.itemView.findViewById<SimpleDraweeView?>(R.id.video_item_img)
            darwee_image?.hierarchy = resources.build()
            holder.itemView.findViewById<SimpleDraweeView?>(R.id.video_item_img)?.setImageURI(icon_uri)
            holder.itemView.findViewById<TextView?>(R.id.video_item_name)?.text = "${bean.name ?: ""}"
            holder.itemView.findViewById<TextView?>(R.id.video_item_author)?.text = bean.author ?: ""

            // Shows the raw bounds joined by a dash, for example age_from 3 and age_to 6 give
            // "3-6".
            holder.itemView.findViewById<TextView?>(R.id.video_item_age)?.text = "${bean.age_from}-${bean.age_to}"
            // A price of zero or below shows the free string resource; any higher price shows the
            // number itself as text.
            var price = mCtx?.getString(R.string.free)
            if (bean.price > 0) {
                price = "${bean.price}"
            }
            holder.itemView.findViewById<TextView?>(R.id.video_item_toll)?.text = price

            // The position is fixed at bind time, and the listener receives the entry that is at
            // that index when the row is tapped.
            holder.itemView.setOnClickListener {
                if (!click) {
                    mListener?.itemClick(mData?.get(position))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * A null list or a null entry counts as type 10, the video row.
     */
    override fun getItemViewType(position: Int): Int {
        val type = mData?.get(position)?.type ?: 10
        return type
    }

    /**
     * 正文的viewholder
     */
    inner class EdVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * empty的viewholder
     */
    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
