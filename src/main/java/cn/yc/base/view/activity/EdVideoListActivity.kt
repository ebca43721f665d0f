/*
 * Shows a paged list of video entries for the category passed in the launching intent, loading
 * pages through HttpService into an XRecyclerView. initView builds the request, sets up the
 * adapter and the refresh and load-more listeners, then starts a refresh. Both listeners adjust
 * state and call refreshData, whose callbacks stop the matching spinner, append entries to
 * mBena.list and pass the page to mRefreshData. mRequestType, mType and mRequestError are shared
 * by these callbacks and by onKeyDown, which uses them to cancel a pending request on Back instead
 * of leaving.
 */
package cn.yc.base.view.activity

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.yc.base.App
import cn.yc.base.BaseActivity
import cn.yc.base.R
import cn.yc.base.bean.EdBean
import cn.yc.base.bean.HttpRespnse
import cn.yc.base.bean.PageBean
import cn.yc.base.bean.message.VideoListDidateEventMessage
import cn.yc.base.bean.request.EDVideoListRequest
import cn.yc.base.http.service.HttpService
import cn.yc.base.listener.BaseOnItemListener
import cn.yc.base.listener.HttpCallListener
import cn.yc.base.view.adapter.EdVideoAdapter
import cn.yc.base.view.custom.xrecycler.XRecyclerView

class EdVideoListActivity : BaseActivity() {
    /**
     * One request object is reused for every call, so loadVideoList sends whichever page window
     * the listeners last set on it.
     */
    private val mRequest = EDVideoListRequest()

    private var mPageBean: PageBean = PageBean()

    /**
     * Entries from each successful EdBean response are appended to its list, while a failed
     * refresh nulls both list and currentBean.
     */
    private var mBena: VideoListDidateEventMessage = VideoListDidateEventMessage()

    private var mAdapter: EdVideoAdapter? = null

    private var mService: HttpService? = null

    /**
     * 0 while a refresh is pending, 1 while a load-more is pending, 2 once a handled response or
     * error arrives; the callbacks read it to choose refreshComplete or loadMoreComplete.
     */
    private var mRequestType: Int = 0

    private var mType = 0//正在请求数据标识

    private var mRequestError: Int = 0

    private var mCurrentBean: EdBean.AudioinfosBean.ContentsBean? = null

    /**
     * Hands the parsed page to the adapter and marks the screen idle, so a later Back press
     * finishes the activity normally.
     */
    private val mRefreshData = { data: EdBean ->
        mAdapter?.refreshData(data)
        mRequestType = 2
        mType = 0
    }

    override fun <T : Any?> inflaterView(inflater: LayoutInflater?): T {
        return R.layout.activity_video as T
    }

    override fun initView() {
        // The extra is wrapped in brackets, so "12" is sent as "[12]"; a missing extra becomes
        // "[null]" because toString is called on the nullable string.
        mRequest.cat_ids = ("[" + intent.getStringExtra("video_id").toString() + "]")
        mRequest.verbose = ("1")
        mRequest.chapter = ("1")
        // First page: index 1, 20 per page, window 0..20, the same values onRefresh resets to.
        mRequest.setPage(20, 1, 0, 20)

        findViewById<ImageButton?>(R.id.video_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView?>(R.id.video_title)?.text = intent.getStringExtra("video_title")

        // The adapter, the listeners and the first load are all set up only when the list view is
        // found.
        findViewById<XRecyclerView?>(R.id.video_rv)?.let {
            it.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
            it.layoutManager = LinearLayoutManager(it.context)
            it.setPullRefreshEnabled(true)
            it.setLoadingMoreProgressStyle(7)
            // The adapter is created once and then reused, so refreshes and load-mores feed the
            // same instance.
            if (mAdapter == null) {
                mAdapter = EdVideoAdapter()
                mAdapter?.onCreate(it.context)
                mAdapter?.setOnItemListener(object : BaseOnItemListener<EdBean.AudioinfosBean.ContentsBean?> {
                    override fun itemClick(data: EdBean.AudioinfosBean.ContentsBean?) {
                        if (data == null) {
                            return
                        }
                        val intent = Intent()
                        intent.setClassName(
                            this@EdVideoListActivity,
                            "cc.velleza.zhongxing.oldmanwatch.activity.VideoListDidateActivity"
                        )
                        // Navigation happens only while the adapter holds at least one item,
                        // passing the tapped entry and the adapter's full list.
                        val count = mAdapter?.itemCount
                        if (count != null && count > 0) {
                            intent.putExtra("EduResource", data)
                            intent.putParcelableArrayListExtra("EduResourceList",mAdapter!!.getData())
                            startActivity(intent)
                            mAdapter?.setClick(false)
                        }
                    }
                })
                findViewById<XRecyclerView?>(R.id.video_rv)?.setAdapter(mAdapter)
            }



            it.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // A refresh resets the error flag and empties the adapter before the first
                    // page is requested again.
                    mRequestType = 0
                    mRequestError = 0
                    mType = 1
                    Log.e(TAG, "onRefresh")
                    mAdapter?.clearData()
                    mRequest.setPage(20, 1, 0, 20)
                    refreshData()
                }

                override fun onLoadMore() {
                    mRequestType = 1
                    mType = 1
                    // mRequestError stays set once a load-more fails and is cleared by a
                    // pull-to-refresh or a successful load-more.
                    if (mRequestError == 0) {
                        // The page window advances by 20: from index 1 covering 0..20, the next
                        // request is index 2 covering 21..40. It only advances when the previous
                        // load-more succeeded; after a failure the failed window is sent
                        // again.
                        mRequest.setPage(
                            20,
                            mRequest.pageBean.pageIndex + 1,
                            mRequest.pageBean.getEnd() + 1,
                            mRequest.pageBean.getEnd() + 20
                        )
                        // Both branches send the request; they differ only in whether the page
                        // window was advanced first.
                        refreshData()
                    } else {
                        refreshData()
                    }
                }
            })
            // Set before refresh() so the callbacks treat the first response as a refresh.
            mRequestType = 0
            it.refresh()
        }
    }

    fun refreshData() {
        // The service is built once and kept, so cancelRequest in onKeyDown acts on the same
        // instance that sent the request.
        mService = mService ?: HttpService(this)
        mService?.let {
            // The callback is replaced on every call; it reads the current field values when the
            // response arrives.
            it.mCallListener = (object : HttpCallListener {

                    override fun onError(code: Int, msg:String?) {
                        Log.e(TAG, "onError $code $msg")
                        // The request kind is saved before mRequestType is set to idle, because
                        // the branch below needs to know which kind failed.
                        val requestType = mRequestType
                        mRequestType = 2
                        mType = 0
                        if (msg != null) {
                            val app = App.app
                            if (app != null) {
                                app.resources?.getString(R.string.tips_network_error)
                                // A failed refresh drops the accumulated entries, while a failed
                                // load-more keeps them.
                                if (requestType == 0) {
                                    mBena.currentBean = null
                                    mBena.list = null
                                    findViewById<XRecyclerView?>(R.id.video_rv)?.refreshComplete()
                                } else {
                                    mRequestError = 1
                                    findViewById<XRecyclerView?>(R.id.video_rv)?.loadMoreComplete()
                                    // A failed load-more keeps the page window on the failed
                                    // page so the next load-more, which skips advancing while
                                    // mRequestError is set, re-requests the same page.

                                }
                                Toast.makeText(App.app, msg.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }


                override fun <T> onNext(data: HttpRespnse<T>) {
                    Log.e(TAG, "onNext")
                    // The spinner matching the pending request is stopped before the payload is
                    // inspected.
                    if (mRequestType == 0) {
                        findViewById<XRecyclerView?>(R.id.video_rv)?.refreshComplete()
                    } else {
                        mRequestError = 0
                        findViewById<XRecyclerView?>(R.id.video_rv)?.loadMoreComplete()
                    }
                    val respnse: HttpRespnse<T> = data
                    if (respnse.data != null) {
                        Log.e(TAG, "onNext " + respnse.data)
                        // Only EdBean payloads are copied and shown; for any other payload only
                        // mType is cleared below.
                        if (respnse.data is EdBean) {
                            Log.e(TAG, "onNext " + (respnse.data as EdBean).audioinfos.toString())
                            if (mBena.list == null) {
                                mBena.list = ArrayList<EdBean.AudioinfosBean.ContentsBean>()
                            }

                            // Without any contents a single empty placeholder entry is added
                            for (count in 0 until (if ((respnse.data as EdBean).audioinfos != null && (respnse.data as EdBean).audioinfos?.contents != null)
                                (respnse.data as EdBean).audioinfos!!.contents!!.size else
                                1) step 1) {
                                // With three contents entries, three items are appended; when
                                // audioinfos or its contents is null, one blank ContentsBean is
                                // appended instead.
                                mBena.list?.add(
                                    (if (
                                        (respnse.data as EdBean).audioinfos?.contents?.get(count) != null) {
                                        (respnse.data as EdBean).audioinfos?.contents?.get(count)!!
                                    } else {
                                        EdBean.AudioinfosBean.ContentsBean()
                                    })
                                )
                            }
                            mRefreshData((respnse.data as EdBean))
                        }

                    }
                    // When data is null or not an EdBean, mRequestType keeps its 0 or 1 value and
                    // only mType is reset here.
                    mType = 0

                }

                }
            )
                    // Sends mRequest with the page window as it stands now.
                    it.loadVideoList(mRequest)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back while a request is pending (mType 1, mRequestType 0 or 1) stops the spinner, cancels
     * the request and consumes the key; in any other state the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mType == 0) {
                return super.onKeyDown(keyCode, event)
            } else {
                return if (mRequestType == 2) {
                    super.onKeyDown(keyCode, event)
                } else if (mRequestType == 0) {
                    findViewById<XRecyclerView?>(R.id.video_rv)?.refreshComplete()
                    mService?.cancelRequest()
                    true
                } else {
                    findViewById<XRecyclerView?>(R.id.video_rv)?.loadMoreComplete()
                    mService?.cancelRequest()
                    true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
