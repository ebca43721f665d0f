/*
 * Shows a grid of categories for the id passed in the intent, loaded through HttpService. initView
 * reads the extras, builds the request, installs the adapter and refresh listener, then starts a
 * refresh. refreshData sends the request and routes the result into the adapter. mRequestEroor is
 * 1 while a refresh is outstanding and 0 otherwise. The back key reads this flag to decide between
 * cancelling the refresh and leaving the screen.
 */
package cn.yc.base.view.activity

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import cn.yc.base.App
import cn.yc.base.BaseActivity
import cn.yc.base.R
import cn.yc.base.bean.EdBean
import cn.yc.base.bean.HttpRespnse
import cn.yc.base.bean.request.EDVideoListRequest
import cn.yc.base.http.service.HttpService
import cn.yc.base.listener.BaseOnItemListener
import cn.yc.base.listener.HttpCallListener
import cn.yc.base.utils.ViewUtils
import cn.yc.base.view.adapter.EdAdapter
import cn.yc.base.view.custom.xrecycler.XRecyclerView

class EdDidateActivity : BaseActivity() {
    private var mService: HttpService? = null
    private val mRequest = EDVideoListRequest()
    /**
     * Set to 1 when a refresh starts, and back to 0 after success, error or cancellation.
     */
    private var mRequestEroor = 0
    private var mAdapter: EdAdapter? = null
    /**
     * Returns the layout resource id cast to T, so callers must request an Int.
     */
    override fun <T> inflaterView(inflater: LayoutInflater?): T {
        return R.layout.activity_ed_didate as T
    }

    override fun initView() {
        var token = intent.getStringExtra("video_token")
        // The token is optional, and it is stored only when the intent carries one.
        if (token!=null){
            Log.e(TAG,"initView")
            saveToken(token)
        }

        var edId = intent.getStringExtra("ed_id")
        Log.e(TAG, "initViews() " + edId)
        // Wraps the id in brackets, so ed_id 5 gives cat_ids "[5]"; a missing id yields "[null]".
        mRequest.cat_ids = ("[" + edId + "]")

        val back = findViewById<ImageButton?>(R.id.ed_didate_back)
        back?.setOnClickListener {
            this.finish()
        }

        val title = intent.getStringExtra("ed_name")
        findViewById<TextView?>(R.id.ed_didate_title)?.text = title

        findViewById<XRecyclerView?>(R.id.ed_didate_rv)?.apply {
            ViewUtils.recyclerViewInit(this,1)
            isLoadingMoreEnabled = false
            // The adapter and its click listener are built only once, and later calls reuse them.
            if(mAdapter == null){
                mAdapter = EdAdapter()
                mAdapter?.setOnItemListener(object : BaseOnItemListener<EdBean.AudioinfosBean.CatsBean?> {
                    override fun itemClick(t: EdBean.AudioinfosBean.CatsBean?) {
                        if (t != null) {
                            val it = Intent()
                            it.setClass(this@EdDidateActivity, EdVideoListActivity ::class.java)
                            it.putExtra("video_id", t.cat_id.toString())
                            it.putExtra("video_title", t.cat_name)
                            this@EdDidateActivity.startActivity(it)
                            // Clicks are switched off on the adapter once the next screen has been
                            // started.
                            mAdapter?.setClick(false)
                        }
                    }
                })
                mAdapter?.onCreate(this.context)
               this@EdDidateActivity.findViewById<XRecyclerView?>(R.id.ed_didate_rv)?.adapter = mAdapter
            }
            // The listener is set before refresh() is called, so it is already in place when the
            // refresh runs.
            this.setLoadingListener(object: XRecyclerView.LoadingListener{
                override fun onRefresh() {
                    // Marks the request as outstanding and clears the old rows before reloading.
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

    /**
     * Shared success path: it ends the pull-refresh indicator, then hands the bean to the adapter.
     */
    private val mRefreshData:(EdBean) ->Unit = { bean ->
        findViewById<XRecyclerView?>(R.id.ed_didate_rv)?.refreshComplete()
        mAdapter?.refreshData(bean)
    }
    fun refreshData(){
        // The service is created lazily, and its callback is replaced on every refresh.
        mService = if (mService == null) HttpService(this) else mService
        mService?.mCallListener = (object : HttpCallListener {
            override fun onError(code: Int, msg: String?) {
                Log.e(TAG, "onError " + code + " " + msg)
                findViewById<XRecyclerView?>(R.id.ed_didate_rv)?.refreshComplete()
                // On failure the list is emptied and the request is counted as finished.
                mAdapter?.empty()
                mRequestEroor = 0
                if (msg != null) {
                    App.app?.let { app ->
                        app.resources?.getString(R.string.tips_network_error)
                        Toast.makeText(App.app, msg.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun <T> onNext(data: HttpRespnse<T>) {
                Log.e(TAG,"onNext")
                val d = data.getData()
                if(d!=null){
                    Log.e(TAG,"onNext "+d)
                    // Only an EdBean payload reaches mRefreshData; any other non-null payload just
                    // resets the flag.
                    if(d is EdBean){
                        Log.e(TAG,"onNext "+d.audioinfos?.toString())
                        mRefreshData(d)
                    }
                    mRequestEroor = 0
                }else{
                    // A null payload still resets the flag and ends the refresh indicator.
                    mRequestEroor = 0
                    findViewById<XRecyclerView?>(R.id.ed_didate_rv)?.refreshComplete()
                }

            }

        })
        mService?.loadVideoList(mRequest)
    }
    //处理按键事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //如果用户点击了返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // With no request outstanding, back falls through to the default handling.
            if (mRequestEroor==0){
                return super.onKeyDown(keyCode, event)
            }
            // With a request outstanding, back cancels it and resets the list instead of leaving;
            // the press is consumed in both branches.
            if (mService != null) {
                mAdapter?.clearData()
                mService?.cancelRequest()
                mAdapter?.setClick(false)
                findViewById<XRecyclerView?>(R.id.ed_didate_rv)?.refreshComplete()
                mRequestEroor = 0
                return true
            } else {
                mRequestEroor = 0
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
