/*
 * Adds fixed spacing around RecyclerView items laid out by a LinearLayoutManager. Each item gets
 * the gap before it and gaps on both cross-axis sides, and only the last item also gets the
 * trailing gap.
 */
package cc.velleza.zhongxing.oldmanwatch.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;//左右间距
    private int topBottom;//顶部和底部间距

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass; any other layout manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // If another decoration has already set a side that this one would set, outRect is left
        // untouched.
        if (leftRight != 0 && outRect.left != 0) return;
        if (leftRight != 0 && outRect.right != 0) return;
        if (topBottom != 0 && outRect.top != 0) return;
        if (topBottom != 0 && outRect.bottom != 0) return;
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {//垂直方向
            // With topBottom 10 and five items, each item gets top 10, so rows are 10 apart; only
            // item 4 also gets bottom 10.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) outRect.bottom = topBottom;
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        } else {//水平方向
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) outRect.right = leftRight;
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
