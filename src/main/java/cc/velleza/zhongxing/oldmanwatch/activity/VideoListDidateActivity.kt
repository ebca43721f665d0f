/*
 * Shows the detail screen for one educational resource taken from the intent: a header with image,
 * name, price, author, age range and description, and a list below it. Without chapters the list
 * shows the intent's contents. With chapters, pages of chapters are fetched through HttpService
 * and appended on load-more. When the current device's type is S4GWatch, the play and stop buttons
 * send a device command. Otherwise play opens MusicActivity with the adapter's list and the
 * chapter index. initView must run first because it creates mCurrentBean, which holds the shown
 * item and the paging request; refreshHeader sets curChapterIndex, and the play paths read it.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cc.velleza.zhongxing.oldmanwatch.R
import cc.velleza.zhongxing.oldmanwatch.config.Api
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction
import cc.velleza.zhongxing.oldmanwatch.config.GpsService
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig
import cc.velleza.zhongxing.oldmanwatch.entity.Device
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil

import cn.yc.base.App
import cn.yc.base.BaseActivity
import cn.yc.base.bean.EdBean
import cn.yc.base.bean.HttpRespnse
import cn.yc.base.bean.message.VideoListDidateEventMessage
import cn.yc.base.http.service.HttpService
import cn.yc.base.listener.BaseOnItemListener
import cn.yc.base.listener.HttpCallListener
import cn.yc.base.view.activity.MusicActivity
import cn.yc.base.view.adapter.VideoListAdapter
import cn.yc.base.view.custom.xrecycler.XRecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder

import java.io.UnsupportedEncodingException

import kotlinx.android.synthetic.main.activity_video_didate1.*

import retrofit2.Call

class VideoListDidateActivity : BaseActivity() {

    /**
     * Created once in initView; getData supplies the list passed to MusicActivity, and
     * getChapterData supplies the chapters accumulated across pages.
     */
    var mAdapter: VideoListAdapter? = null

    /**
     * Holds the item shown in the header (replaced by refreshHeader), the list from the intent,
     * and the request whose page fields load-more and onError move.
     */
    var mCurrentBean: VideoListDidateEventMessage? = null

    /**
     * True only when the current device's supportDeviceType equals S4GWatch; it turns play into a
     * send-command button and keeps the stop button visible.
     */
    private var mHasFourWatch: Boolean = false

    /**
     * 网络调用
     */
    private var mApiExecutor: ApiExecutor? = null

    var mNetHelper: NetHelper? = null

    /**
     * Created lazily by the first refreshData call and reused by later calls.
     */
    private var mService: HttpService? = null

    /**
     * Returns the layout resource id cast to T rather than an inflated view; the inflater argument
     * is not used.
     */
    override fun <T> inflaterView(inflater: LayoutInflater?): T {
        return R.layout.activity_video_didate1 as T
    }

    override fun initView() {
        mCurrentBean = VideoListDidateEventMessage()
        // These extra keys match the ones put when MusicActivity is started from the play button.
        mCurrentBean!!.currentBean = intent.getParcelableExtra("EduResource")
        mCurrentBean!!.list = intent.getParcelableArrayListExtra("EduResourceList")
        mApiExecutor = ApiExecutor.newInstance(this)
        mNetHelper = NetHelper.getInstance()
        var device: Device = VellezaConfig.getCurDevice()
        device?.let {
            mHasFourWatch = device.supportDeviceType == VellezaConfig.SupportDeviceType.S4GWatch
        }
        // In S4GWatch mode the play button gets the send label; in the other mode the stop button
        // is hidden, because only the command path can stop playback.
        if (mHasFourWatch){
            video_didate_play.text = getString(R.string.btn_send)
        }else{
            video_didate_stop.visibility = View.GONE
        }
        video_didate_back?.setOnClickListener {
            finish()
        }
        video_didate_stop.setOnClickListener {
            playOrStopEduResource(device, false)
        }
        video_didate_play.setOnClickListener {
            if (mHasFourWatch){
                playOrStopEduResource(device)
                return@setOnClickListener
            }
            val intent = Intent()
            mCurrentBean?.let { currentBean: VideoListDidateEventMessage ->
                var list: ArrayList<EdBean.AudioinfosBean.ContentsBean> = mAdapter?.getData() as ArrayList<EdBean.AudioinfosBean.ContentsBean>? ?: arrayListOf()
                if (list.size > 0) {
                    currentBean.list = list
                    intent.setClass(this, MusicActivity::class.java)
                    intent.putExtra("EduResource", currentBean.currentBean)
                    intent.putParcelableArrayListExtra("EduResourceList", currentBean.list)
                    // The chapter index is passed along so MusicActivity opens on the chapter that
                    // is currently in the header.
                    intent.putExtra("EduChapter", curChapterIndex)
                    startActivity(intent)
                }
            }
        }
        var chapterBean: EdBean.AudioinfosBean.ContentsBean.Chapter? = null
        mCurrentBean?.let {
            it.currentBean?.apply {
                // Chapter mode requires has_chapter == 1 and a non-empty chapters list; the header
                // starts on the first chapter.
                if (has_chapter == 1 && chapters != null && chapters!!.isNotEmpty()) {
                    chapterBean = chapters!!.get(0)
                }
                refreshHeader(this, chapterBean)
                video_didate_rv?.let { recyclerView ->
                    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.setPullRefreshEnabled(false)
                    recyclerView.setLoadingMoreProgressStyle(7)
                    // Guards against creating a second adapter and listener if initView runs
                    // again.
                    if (mAdapter == null) {
                        mAdapter = VideoListAdapter()
                        mAdapter?.onCreate(recyclerView.context)
                        mAdapter?.setOnItemListener(object : BaseOnItemListener<Any?> {
                            override fun itemClick(t: Any?) {
                                t?.let {
                                    // In chapter mode a clicked item is a Chapter, and the header
                                    // keeps the adapter's first content bean, so curChapterIndex
                                    // becomes the chapter's index within that bean's chapters.
                                    var hasChapter = mCurrentBean?.currentBean!!.has_chapter == 1
                                    if (hasChapter) {
                                        refreshHeader(mAdapter!!.getData()!![0] as EdBean.AudioinfosBean.ContentsBean, t as EdBean.AudioinfosBean.ContentsBean.Chapter)
                                    } else {
                                        refreshHeader(t as EdBean.AudioinfosBean.ContentsBean)
                                    }
                                }
                            }
                        })
                        recyclerView.adapter = mAdapter
                    }

                    //重新刷新数据
                    mAdapter?.apply {
                        // In chapter mode the chapters come from the query below, otherwise the intent's contents.
                        if (mCurrentBean?.currentBean!!.has_chapter != 1) refreshData(mCurrentBean?.list)
                    }
                    //监听开始重新请求数据
                    recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
                        override fun onRefresh() {
                        }

                        override fun onLoadMore() {
                            // After a failed request the page has already been rolled back in
                            // onError, so advancing here asks for the failed page again.
                            mCurrentBean?.apply {
                                request.let {
                                    // For example, page 1 covering items 1..20 becomes page 2
                                    // covering 21..40.
                                    it.setPage(20, it.pageBean.pageIndex + 1, it.pageBean.end + 1, it.pageBean.end + 20)
                                    refreshData()
                                }
                            }
                        }
                    })
                }
                // Chapter mode fetches its first page here and enables load-more; in the other
                // mode the intent's list is final.
                if (has_chapter == 1) {
                    video_didate_rv?.setLoadingMoreEnabled(true)
                    refreshData()
                }
            }
        }
    }

    /**
     * Builds a command carrying the resource and chapter, encodes it as a byte-array string inside
     * the device request, and posts it through NetHelper; stop sends providerId -1 instead of 1.
     */
    fun playOrStopEduResource(device: Device, isPlay: Boolean = true) {
        mCurrentBean?.apply {
            currentBean?.let { bean ->
                mApiExecutor?.executeWithRetrofit(Api.SHX520_Send_Device_Command_V2, object : ApiAction<Any>() {
                    override fun request(api: String, service: Class<*>, callback: HttpCallback<*>): Call<*> {
                        // The reply is kept as a raw String so that isSuccessed can compare it to
                        // fixed text.
                        callback.setResultParseSetting(false, String::class.java)
                        var chapterBean: EdBean.AudioinfosBean.ContentsBean.Chapter? = null
                        if (bean.has_chapter == 1 && bean.chapters != null && bean.chapters!!.isNotEmpty()) {
                            // curChapterIndex must lie within chapters; in chapter mode those are
                            // the accumulated chapters that onNext writes back into the item.
                            chapterBean = bean.chapters!![curChapterIndex]
                        }
                        // For example, play with no chapter gives providerId 1, chapterId '' and
                        // chapter_no 0.
                        val data = "{'cmd':12,'data':{'providerId':" + (if (isPlay) 1 else -1) + ",'resId':'${bean.id}','chapterId':'${chapterBean?.chapter_id ?: ""}','chapter_no':${if (chapterBean != null) chapterBean!!.order_no else 0}}"
                        var content = "{'Serialnumber':'${device.SerialNumber}','Command':'636B','Cache_Desc':'','Cache_DataSre':'','Data':%s}"
                        try {
                            // The UTF-8 bytes become a boxed Byte array, and its string form
                            // replaces %s as the Data value.
                            val arr = JSONHelper.primitiveTypeArrayToPackagedArray(data.toByteArray(charset("UTF-8")), Byte::class.java, true)
                            content = String.format(content, JSONHelper.arrayToString(arr))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        return mNetHelper!!.invoke(Api.getApi(Api.SHX520_Send_Device_Command_V2), false, content, GpsService::class.java, callback)
                    }

                    override fun isSuccessed(returnData: Any?): Boolean {
                        // Success means the reply equals this exact text; any other reply counts
                        // as failure.
                        return "命令提交成功" == returnData
                    }

                    override fun response(returnValue: ReturnValue) {
                        ToastUtil.showToastCenter(this@VideoListDidateActivity, if (returnValue.isSuccess) R.string.tips_data_operation_success else R.string.tips_data_operation_fail)
                    }

                })
            }
        }
    }

    /**
     * Hands the reply's contents to the adapter; the second argument tells it whether the contents
     * are in chapter mode.
     */
    private val mRefreshData: (EdBean) -> Unit = { data: EdBean ->
        data.audioinfos?.let {
            it.contents?.let { it1 ->
                mAdapter?.let { adapter -> adapter.refreshData(it1, mCurrentBean?.currentBean!!.has_chapter == 1) }
            }
        }
    }

    /**
     * Index into the header item's chapters list; it stays 0 until refreshHeader receives a
     * chapter.
     */
    var curChapterIndex: Int = 0

    /**
     * Makes bean the current item, records the chapter's index when one is given, and fills every
     * header view from bean; the name shows the chapter's name when a chapter is given.
     */
    fun refreshHeader(bean: EdBean.AudioinfosBean.ContentsBean, chapter: EdBean.AudioinfosBean.ContentsBean.Chapter? = null) {
        mCurrentBean?.apply {
            currentBean = bean
        }
        if (chapter != null) {
            // indexOf compares by equals; a chapter that is not in the list yields -1.
            curChapterIndex = bean.chapters!!.indexOf(chapter)
        }
        val uri = Uri.parse(bean.icon)
        val builder = GenericDraweeHierarchyBuilder(resources)
        // The progressbar drawable serves for loading, failure and retry alike.
        builder.setFailureImage(R.drawable.progressbar)
                .setRetryImage(R.drawable.progressbar)
                .setProgressBarImage(R.drawable.progressbar)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
        video_didate_img?.apply {
            hierarchy = builder.build()
        }
        video_didate_img?.setImageURI(uri)
        video_didate_name?.apply {
            text = if (chapter != null) chapter.name else bean.name
        }
        video_didate_title?.apply {
            text = bean.name ?: ""
        }
        // The price, not an age, is passed in: 0 or less shows the free text, and 15 shows "15".
        var getAge = fun(age: Int): String {
            return if (age <= 0) {
                getString(R.string.free)
            } else {
                age.toString()
            }
        }
        video_didate_toll?.apply {
            text = getAge(bean.price)
        }
        video_didate_author?.apply {
            text = bean.author ?: ""
        }
        video_didate_age?.apply {
            // For example, age_from 3 and age_to 6 show "3-6".
            text = "${bean.age_from}-${bean.age_to}"
        }

        // A null description leaves the view unchanged; a blank one hides it.
        bean.description?.let {
            if (it.trim().isEmpty()) {
                video_didate_description?.visibility = View.GONE
                video_didate_description?.text = ""
            } else {
                video_didate_description?.visibility = View.VISIBLE
                video_didate_description?.text = it
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Creates the service when needed, installs a fresh result listener, then requests chapters or
     * the content list depending on the current item's has_chapter.
     */
    fun refreshData() {
        // The apply block runs only when mService is still null.
        mService ?: apply {
            mService = HttpService(this)
        }
        mService?.apply {
            // The listener is replaced on each call, so only the latest one handles results.
            mCallListener = object : HttpCallListener {
                override fun onError(code: Int, msg: String?) {
                    Log.e(TAG, "onError " + code + " " + msg)
                    msg?.let {
                        App.app?.let {
                            it.resources?.getString(R.string.tips_network_error)
                            video_didate_rv?.loadMoreComplete()
                            mCurrentBean?.let {
                                it.request?.let { it1 ->
                                    it1.setPage(20, it1.pageBean.pageIndex - 1, it1.pageBean.start - 20, it1.pageBean.start - 1)
                                    // A duration of 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(App.app, msg.toString(), 0).show()
                                }
                            }
                        }
                    }
                }

                override fun <T : Any?> onNext(data: HttpRespnse<T>) {
                    Log.e(TAG, "onNext");
                    // Ends the load-more spinner on every reply before the data is checked.
                    video_didate_rv?.loadMoreComplete()
                    data.data?.let {
                        Log.e(TAG, "onNext " + it);

                        if (it is EdBean) {
                            Log.e(TAG, "onNext " + it.audioinfos?.toString())
                            if (mCurrentBean?.currentBean!!.has_chapter == 1) {
                                // In chapter mode only the first content bean of the reply is
                                // used.
                                it.audioinfos?.contents?.get(0)?.let { bean ->
                                    if (bean.chapters == null || bean.chapters!!.isEmpty()) {
                                        video_didate_rv?.setNoMore(true)
                                        return
                                    }
                                    // A non-null author in the reply is replaced with the current
                                    // item's author, and a null author stays null.
                                    bean.author = if (bean.author != null) mCurrentBean?.currentBean?.author else null
                                    mRefreshData.invoke(it)
                                    // The reply holds one page: the header's item takes every chapter
                                    // loaded so far, which the indexes below and the Play command use.
                                    bean.chapters = mAdapter?.getChapterData()
                                    // Re-selects the chapter at curChapterIndex from the grown
                                    // list, so the header keeps the chapter it showed.
                                    refreshHeader(bean, mAdapter?.getChapterData()!![curChapterIndex])
                                    // Load-more stops once the loaded chapters reach
                                    // chapter_count.
                                    if (bean.chapters!!.size >= bean.chapter_count) {
                                        video_didate_rv?.setNoMore(true)
                                    }
                                }
                            } else {
                                mRefreshData.invoke(it)
                            }
                        }
                    }
                }
            }
            mCurrentBean?.apply {
                // Chapter requests set chapter to "1" and put the item's id in a JSON array, for
                // example an id 42 gives ["42"].
                if (currentBean!!.has_chapter == 1) {
                    request.chapter = "1"
                    request.content_ids = "[\"${currentBean!!.id}\"]"
                    query(request)
                } else {
                    // Clears the chapter filter that an earlier chapter-mode request may have left
                    // on the shared request.
                    request.chapter = ""
                    loadVideoList(request)
                }
            }
        }
    }

}
