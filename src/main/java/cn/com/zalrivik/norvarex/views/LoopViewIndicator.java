/*
 * Draws one round white dot per loop item in a centred horizontal row and dims every dot except
 * the one for the current page. setLoopJsonAry rebuilds the dots and marks the first one, and
 * setViewPager keeps the highlight in step with page changes. select reads mCount, so the dots and
 * the count always come from the same call.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import java.util.List;

import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.banner.AutoScrollViewPager;
import cn.com.zalrivik.norvarex.constuct.TimeNode;

/**
 * The page dots under a loop banner: one per page, the current one opaque.
 */
public class LoopViewIndicator extends LinearLayout {

    private List<TreeStruct> mList;
    /**
     * The number of loop items from the last setLoopJsonAry call, or 0 for a null list. select
     * uses it as the modulus.
     */
    private int mCount;

    public LoopViewIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The pageControl elements of the framework file (their look is the dot row's params).
     */
    public void setList(List<TreeStruct> list) {
        this.mList = list;
    }

    public void setLoopJsonAry(TimeNode timeNode, List<JSONObject> loopJsonAry) {
        // Dots are removed before the count check, so a call with zero or one item clears any dots
        // from before and leaves none, since a single page needs no indicator.
        mCount = loopJsonAry == null ? 0 : loopJsonAry.size();
        removeAllViews();
        if (mCount <= 1) {
            return;
        }
        // Each dot is 6 dp square with half its size as margin on each side, so neighbouring dots
        // sit one dot-width apart.
        int size = NorvarexUIUtil.dip2px(getContext(), 6);
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.WHITE);
            dot.setBackgroundDrawable(drawable);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // Marks the first dot at once, so the row is right even before a pager is attached.
        select(0);
    }

    /**
     * Each call adds another page listener. The current item is applied at once so the highlight
     * matches a pager that is not on page 0.
     */
    public void setViewPager(AutoScrollViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The opaque dot is position modulo mCount. With 3 dots, position 5 lights dot 2 and
            // the others get alpha 0.4. The mCount > 0 test avoids a modulo by zero when there are
            // no dots.
            getChildAt(i).setAlpha(mCount > 0 && i == position % mCount ? 1f : 0.4f);
        }
    }
}
