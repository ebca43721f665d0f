/*
 * Rebuilds a set of text labels for the banner page on show. show is the single point that
 * redraws: setList calls it with page 0, setViewPager calls it with the pager's current item, and
 * every page change calls it again. Each redraw clears the old labels and makes one TextView for
 * every "label" child of the top-level elements, filled from the JSON item of that page. Labels
 * get click handling only when a TimeNode has been set first.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import java.util.List;

import cn.com.norvarex.common.widget.banner.AutoScrollViewPager;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;

/**
 * The text over a loop banner: the content elements of the framework file filled with the item
 * of the current page.
 */
public class LoopContent extends FrameLayout {

    private final ILocationModel mModel;
    /**
     * The top-level elements; only their direct children are turned into labels.
     */
    private List<TreeStruct> mList;
    /**
     * One JSON object per banner page; show picks one by page index modulo its size.
     */
    private List<JSONObject> mLoopJsonAry;
    private TimeNode mTimeNode;
    private OnVideoOsTagClickListener mListener;

    public LoopContent(Context context, ILocationModel model) {
        super(context);
        this.mModel = model;
    }

    /**
     * The immediate show(0) shows nothing unless the loop JSON list is already set. Set it before
     * calling this, or call setViewPager afterwards, to get content at once.
     */
    public void setList(List<TreeStruct> list) {
        this.mList = list;
        show(0);
    }

    public void setLoopJsonAry(List<JSONObject> loopJsonAry) {
        this.mLoopJsonAry = loopJsonAry;
    }

    /**
     * Read when show runs, so it must be set before the pager or list triggers a redraw for labels
     * to become clickable.
     */
    public void setTimeNode(TimeNode timeNode) {
        this.mTimeNode = timeNode;
    }

    public void setVideoTagClick(OnVideoOsTagClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Each call adds one more page listener to the pager. The first show follows the pager's
     * current page, not page 0.
     */
    public void setViewPager(AutoScrollViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        show(viewPager.getCurrentItem());
    }

    private void show(int position) {
        // Clearing comes before the checks, so an empty or missing list leaves the view blank
        // instead of keeping the previous page's labels.
        removeAllViews();
        if (mList == null || mLoopJsonAry == null || mLoopJsonAry.isEmpty()) {
            return;
        }
        // The modulo wraps pager positions past the item count. With 3 items, position 4 uses item
        // 1.
        JSONObject item = mLoopJsonAry.get(position % mLoopJsonAry.size());
        for (TreeStruct treeStruct : mList) {
            // Top-level elements without children are skipped. Grandchildren are never visited, so
            // nesting deeper than one level produces no labels.
            if (treeStruct.getChildren() == null) {
                continue;
            }
            for (TreeStruct child : treeStruct.getChildren()) {
                // An element with no parsed attribute cannot be laid out, so it is skipped along
                // with any kind other than "label".
                if (!"label".equals(child.getConstructor()) || child.getAttribute() == null) {
                    continue;
                }
                TextView label = LocationTypeUtil.createTextView(getContext(), child.getAttribute(), false);
                // A null from the factory skips just that label; the other labels are still added.
                if (label == null) {
                    continue;
                }
                LocationTypeUtil.setTextWithJson(getContext(), label, child, item);
                if (mTimeNode != null) {
                    LocationTypeUtil.setClickWithJson(getContext(), label, item, mTimeNode, child, mListener);
                }
                addView(label);
            }
        }
    }
}
