/*
 * Spaces grid items in a RecyclerView: each item's adapter position gives its column, then offsets
 * either divide the spacing between columns or, with includeEdge, come from edgePadding through an
 * overridable method.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class GridSpacingItemDecoration(
    var spanCount: Int, var spaceHorizontal: Int, var spaceVertical: Int = spaceHorizontal,
    var includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {


    /**
     * Left, top, right and bottom padding, read only on the includeEdge path and filled from the
     * spacing in init.
     */
    val edgePadding: Array<Int> = arrayOf<Int>(0, 0, 0, 0)

    init {
        edgePadding[0] = spaceHorizontal
        edgePadding[1] = spaceVertical
        edgePadding[2] = spaceHorizontal
        edgePadding[3] = spaceVertical
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        if (includeEdge) {
            setItemOffsetsIfIncludeEdge(outRect, position)
        } else {
            val column = position % spanCount

            // With 3 columns and 30px, left/right are 0/20, 10/10 and 20/0, so neighbours total 30
            // and the outer edges get 0.
            outRect.left = spaceHorizontal * column / spanCount
            outRect.right = spaceHorizontal - (column + 1) * spaceHorizontal / spanCount

            // Only rows after the first get top spacing.
            if (position >= spanCount) {
                outRect.top = spaceVertical
            }
        }
    }

    open fun setItemOffsetsIfIncludeEdge(outRect: Rect, position: Int) {
        val column = position % spanCount

        if (position < spanCount) {
            outRect.top = edgePadding[1]
        }

        if ((position + 1) % spanCount != 0) {
            outRect.bottom = edgePadding[3]
        } else {
            outRect.bottom = spaceVertical
        }
        outRect.left = edgePadding[0]
        outRect.right = edgePadding[2]
    }


}
