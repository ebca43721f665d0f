/*
 * Provides the shared base for list screens. onCreate sets up the common list layout, sends
 * pull-to-refresh to onRefresh and shows a loading status on a fresh start. Subclasses override
 * onRefresh and onLoadMoreRequested, which are empty here, and can change the loading layout's
 * status through setLoadingLayoutEmpty.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.graphics.Color
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.velleza.zhongxing.oldmanwatch.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.weavey.loading.lib.LoadingLayout
import kotlinx.android.synthetic.main.activity_list.*

/**
 * 列表界面基本样式
 *
 */
abstract class BaseListActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    override fun initViews() {
    }

    override fun registerListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        mRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        mRefreshLayout.setOnRefreshListener(this)

        // Tapping reload in the loading layout runs the same refresh path as a pull gesture, so
        // subclasses handle both in onRefresh.
        mLoadingLayout.setOnReloadListener { onRefresh() }

        if (savedInstanceState == null) {
            mLoadingLayout.setStatus(LoadingLayout.Loading)
        }
    }

    protected fun setLoadingLayoutEmpty(@LoadingLayout.Flavour drawable: Int) {
        mLoadingLayout.setStatus(drawable)
    }

    /**
     * 列表刷新监听事件
     */
    override fun onRefresh() {

    }

    /**
     * 列表加载更多监听事件
     */
    override fun onLoadMoreRequested() {

    }
}
