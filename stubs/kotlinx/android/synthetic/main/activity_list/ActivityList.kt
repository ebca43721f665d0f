// Stand-in for the views that the kotlin-android-extensions plugin (removed from Kotlin) generated
// for layout activity_list: each property looks up the view of the same id.
package kotlinx.android.synthetic.main.activity_list

import android.app.Activity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.velleza.zhongxing.oldmanwatch.R
import com.weavey.loading.lib.LoadingLayout

/**
 * Uncached, unlike the plugin's lookups.
 */
val Activity.mRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.mRefreshLayout)
val Activity.mLoadingLayout: LoadingLayout get() = findViewById(R.id.mLoadingLayout)
