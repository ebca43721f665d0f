/*
 * Shows a list of content items as rows with an image, name and either an age range or an author,
 * in one of two modes. In plain mode each `ContentsBean` is one row. In chapter mode each chapter
 * of the first content item is one row, and all rows reuse that item's icon and author. `onCreate`
 * must run before any view is created, because it sets the inflater and the backing list.
 * `refreshData` chooses the mode and loads rows, and a click on a row passes that row's bean to
 * the listener unless `setClick(true)` has blocked clicks.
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

class VideoListAdapter : RecyclerView.Adapter<VideoListAdapter.EdViewHolder>() {

    private var mData: ArrayList<EdBean.AudioinfosBean.ContentsBean>? = null
    /**
     * Filled only in chapter mode. It is never cleared here, so each chapter-mode refresh appends
     * to the chapters already held.
     */
    private var mChapterData: ArrayList<EdBean.AudioinfosBean.ContentsBean.Chapter>? = null
    private var mListener: BaseOnItemListener<Any>? = null
    private var mCtx: Context? = null
    private var mLayout: LayoutInflater? = null
    private var mViewHolder: EdViewHolder? = null
    /**
     * Chooses the row source, the bound fields and the layout that `onCreateViewHolder` inflates.
     */
    private var hasChapter = false

    fun setOnItemListener(listener: BaseOnItemListener<Any>) {
        mListener = listener
    }

    /**
     * While true, row clicks are ignored.
     */
    private var click = false

    fun setClick(click: Boolean) {
        this.click = click
    }

    fun onCreate(context: Context) {
        mCtx = context
        // `onCreateViewHolder` dereferences this with `!!`, so a view created before this call
        // throws.
        mLayout = mLayout ?: LayoutInflater.from(context)
        mData = ArrayList()
    }

    /**
     * With null data nothing changes and nothing is redrawn, but the mode flag is still updated.
     * In chapter mode the list is replaced by `data` and the first item's chapters are added. For
     * example, one item with 3 chapters gives 3 rows. In plain mode `data` is appended to the rows
     * already held.
     */
    fun refreshData(data: ArrayList<EdBean.AudioinfosBean.ContentsBean>?, hasChapter: Boolean = false) {
        Log.e("EdAdapter", "apply no ${mData?.size}")
        this.hasChapter = hasChapter
        if (data != null) {
            if (hasChapter) {
                mData = data
                if (mChapterData == null) {
                    mChapterData = ArrayList()
                }
                data.firstOrNull()?.chapters?.let { mChapterData!!.addAll(it) }
            } else {
                mData?.addAll(data)
            }
            notifyDataSetChanged()
        }
    }

    fun getData(): ArrayList<EdBean.AudioinfosBean.ContentsBean>? {
        return mData
    }

    fun getChapterData(): ArrayList<EdBean.AudioinfosBean.ContentsBean.Chapter>? {
        return mChapterData
    }

    /**
     * In chapter mode every row binds content item 0 for its image and author, and binds the
     * chapter at `position` for its name.
     */
    override fun onBindViewHolder(holder: EdViewHolder, position: Int) {
        Log.e("EdAdapter", "onBindViewHolder$itemCount")
        val data = mData?.getOrNull(if (hasChapter) 0 else position)

        data?.let { bean ->
            val uri = Uri.parse(bean.icon)
            val hierachy = GenericDraweeHierarchyBuilder(mCtx?.resources)
                    .setFailureImage(R.drawable.progressbar)
                    .setRetryImage(R.drawable.progressbar)
                    .setProgressBarImage(R.drawable.progressbar)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build()

            holder.itemView.findViewById<SimpleDraweeView>(R.id.video_list_item_img)
                    .hierarchy = hierachy

            holder.itemView.findViewById<SimpleDraweeView>(R.id.video_list_item_img)
                    .setImageURI(uri)

            if (hasChapter) {
                holder.itemView.findViewById<TextView>(R.id.video_list_item_name).text = mChapterData?.get(position)?.name ?: ""
                holder.itemView.findViewById<TextView>(R.id.list_item_author).text = bean.author
                holder.itemView.findViewById<TextView>(R.id.video_list_item_age)?.visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.video_list_item_name).text = bean.name?: ""
                holder.itemView.findViewById<TextView>(R.id.video_list_item_age)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.video_list_item_age)?.text = "${bean.age_from}-${bean.age_to}"
            }

            // The listener captures the bound `position` and sends either the chapter or the
            // content item at that index, depending on the mode.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!click)
                        mListener?.itemClick(if (hasChapter) mChapterData?.get(position) else mData?.get(position))
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // Counts chapters in chapter mode and content items otherwise, and gives 0 while the
        // active list is null.
        return if (hasChapter) mChapterData?.size ?: 0 else mData?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EdViewHolder {
        // The layout depends on the mode at the time the view is created.
        val v = mLayout!!.inflate(if (hasChapter) R.layout.list_item_chapter else R.layout.item_video_list_item, parent, false)
        mViewHolder = EdViewHolder(v)
        return mViewHolder!!
    }

    inner class EdViewHolder(v: View) : RecyclerView.ViewHolder(v)
    inner class EmptyViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
