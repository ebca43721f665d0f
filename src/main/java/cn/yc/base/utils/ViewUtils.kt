/*
 * Applies shared list styling: colors for the refresh spinner, plus a layout manager and no
 * overscroll glow for a RecyclerView.
 */
package cn.yc.base.utils

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.yc.base.R

class ViewUtils {
    companion object{
        fun swipeRefreshLayoutInit(layout:SwipeRefreshLayout){
            layout.setColorScheme(R.color.tab_bg)
            layout.setProgressBackgroundColorSchemeResource(R.color.white)
        }

        fun recyclerViewInit(rv:RecyclerView,type:Int){
            // Type 0 gives a vertical list and 1 a two-column grid; any other value leaves the
            // current layout manager as it is.
            when(type){
                0 ->{
                    rv.layoutManager = LinearLayoutManager(rv.context)
                }
                1 ->{
                    rv.layoutManager =  GridLayoutManager(rv.context, 2)
                }
            }
            rv.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }
}
