/*
 * Loads a list of early-education categories into a pull-to-refresh list and opens a detail screen
 * when a category is tapped. Loading is done in two steps. `refreshData` first calls
 * `refreshToken` if no device token is held, and once a token arrives the video list is requested
 * with the same request object. `mRequestEroor` is set to 1 while a pull refresh runs and reset to
 * 0 when the list request finishes or fails. The back key uses it to cancel a load that is still
 * running, not to leave the screen.
 */
package cn.yc.base.view.fragment

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Toast
import cn.yc.base.App
import cn.yc.base.BaseFragment
import cn.yc.base.R
import cn.yc.base.bean.EdBean
import cn.yc.base.bean.HttpRespnse
import cn.yc.base.bean.MusicTokenBean
import cn.yc.base.bean.request.EDVideoListRequest
import cn.yc.base.http.service.HttpService
import cn.yc.base.listener.BaseOnItemListener
import cn.yc.base.listener.HttpCallListener
import cn.yc.base.utils.ViewUtils
import cn.yc.base.view.activity.EdDidateActivity
import cn.yc.base.view.adapter.EdAdapter
import cn.yc.base.view.custom.xrecycler.XRecyclerView

class EarlyeducationFragment : BaseFragment() {

    private val mRequest = EDVideoListRequest()
    /**
     * Stops the refresh indicator and hands the loaded bean to the adapter.
     */
    private val mRefreshData: (data: EdBean) -> Unit = {
        view?.findViewById<XRecyclerView>(R.id.ed_rv)?.refreshComplete()
        mAdapter?.refreshData(it)
    }
    private var mService: HttpService? = null
    private var mAdapter: EdAdapter? = null
    private var mToken: String? = null
    /**
     * 1 while a pull refresh is in progress and 0 otherwise. `onKey` reads it.
     */
    private var mRequestEroor = 0

    override fun <T> inflaterView(inflater: LayoutInflater?): T {
        // Sets the device id taken from the fragment arguments on `HttpService` before any request
        // is sent.
        arguments?.getString(App.Key_My_Android_Device_Id, "")?.run { HttpService.myAndroidImei = this }
        return inflater?.inflate(R.layout.fragment_earlyeducation, null) as T
    }

    override fun initView() {
        Log.e(TAG, "initView $mAdapter")
        mRequest.verbose = ""
        mRequest.cat_ids = "[\"\"]"
        // Returns early if the adapter already has rows, so the list is not reloaded or set up
        // again when the view is created again.
        if (mAdapter?.itemCount ?: 0 > 0) return
        view?.findViewById<XRecyclerView>(R.id.ed_rv)?.apply {
            Log.e(TAG, "onViewCreated $isLoadingData $isNoMore")
            if (mAdapter == null) {
                mAdapter = EdAdapter()
                // A tap opens `EdDidateActivity` with the category id, the category name and the
                // current token, then unblocks clicks on the adapter.
                mAdapter?.setOnItemListener(object : BaseOnItemListener<EdBean.AudioinfosBean.CatsBean> {
                    override fun itemClick(t: EdBean.AudioinfosBean.CatsBean?) {
                        Log.e(TAG, "itemClick ${t?.toString()}")
                        val intent = Intent()
                        intent.setClass(activity!!, EdDidateActivity::class.java)
                        intent.putExtra("ed_id", "${t?.cat_id}")
                        intent.putExtra("ed_name", t?.cat_name)
                        intent.putExtra("video_token", mToken)
                        startActivity(intent)
                        mAdapter?.setClick(false)
                    }
                })
                mAdapter?.onCreate(context)
                setAdapter(mAdapter)
            }
            ViewUtils.recyclerViewInit(this, 1)
            setLoadingMoreEnabled(false)
            setPullRefreshEnabled(true)
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // Marks a load as running so that the back key can cancel it.
                    mRequestEroor = 1
                    mAdapter?.clearData()
                    refreshData()
                }

                override fun onLoadMore() {

                }
            })
            refresh()
        }
    }

    fun refreshToken() {
        // Creates the service lazily and keeps it, so that later calls and `cancelRequest` in
        // `onKey` use the same instance.
        val service = mService ?: HttpService(activity!!)
        mService = service
        service.getToken(mRequest, object : HttpCallListener {
            override fun onError(code: Int, msg: String?) {
                view?.findViewById<XRecyclerView>(R.id.ed_rv)?.refreshComplete()
                mAdapter?.empty()
                Toast.makeText(App.app, msg ?: resources.getString(R.string.tips_network_error), Toast.LENGTH_SHORT).show()
            }

            override fun <T : Any?> onNext(data: HttpRespnse<T>) {
                val token = data.data as? MusicTokenBean
                token?.let {
                    Log.e(TAG, "onNext")
                    val deviceToken = token.data?.device_token
                    // A response that has no device token ends the refresh with an empty list, and
                    // no list request is sent.
                    if (deviceToken == null) {
                        view?.findViewById<XRecyclerView>(R.id.ed_rv)?.refreshComplete()
                        mAdapter?.empty()
                        return@let
                    }
                    mToken = deviceToken
                    // The token is now set, so this call goes straight on to load the list.
                    refreshData()
                }
            }

        })
    }

    fun refreshData() {
        // Without a token, the list load is put off until `refreshToken` succeeds.
        if (mToken == null) {
            refreshToken()
            return
        }
        val service = mService ?: HttpService(activity!!)
        mService = service
        service.let { s ->
            s.mCallListener = object : HttpCallListener {
                override fun onError(code: Int, msg: String?) {
                    view?.findViewById<XRecyclerView>(R.id.ed_rv)?.refreshComplete()
                    mAdapter?.empty()
                    mRequestEroor = 0
                    Log.e(TAG, "onError $code $msg")
                    if (msg != null && App.app != null) {
                        val resources = App.app?.resources
                        Toast.makeText(App.app, "${resources?.getString(R.string.tips_network_error)}", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun <T : Any?> onNext(data: HttpRespnse<T>) {
                    Log.e(TAG, "onNext")
                    data.data?.run {
                        Log.e(TAG, "onNext $this")
                        // Data of any other type is dropped, but the running flag is still
                        // cleared.
                        if (this is EdBean) {
                            Log.e(TAG, "onNext ${audioinfos?.toString()}")
                            mRefreshData.invoke(this)
                        }
                        mRequestEroor = 0
                    } ?: run {
                        mRequestEroor = 0
                        view?.findViewById<XRecyclerView>(R.id.ed_rv)?.refreshComplete()
                    }

                }
            }
            s.loadVideoList(mRequest)
        }
    }

    override fun onDestroy() {
        // The adapter is released here, so a later `initView` would build a new one.
        mAdapter = null
        super.onDestroy()
    }

    override fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no refresh running, the back key is handled as usual.
            if (mRequestEroor == 0) {
                return super.onKey(keyCode, event)
            }
            // If a service exists, the running load is cancelled, the list is cleared and the key
            // is consumed. Without a service, only the flag is reset, and the key is still
            // consumed.
            mService?.apply {
                mAdapter?.clearData()
                cancelRequest()
                mAdapter?.setClick(false)
                view?.findViewById<XRecyclerView>(R.id.ed_rv)?.refreshComplete()
                mRequestEroor = 0
                return true
            } ?: run {
                mRequestEroor = 0
                Log.e(TAG, "EarlyeducationFragment onKeyDown ${view?.findViewById<XRecyclerView>(R.id.ed_rv)?.isNoMore}  ${view?.findViewById<XRecyclerView>(R.id.ed_rv)?.isLoadingData}")
            }
            true
        } else super.onKey(keyCode, event)
    }
}
