/*
 * A clickable tab cell for a horizontal LinearLayout row, set up through chained calls that each
 * return the same view. bindIndex must come before setParams because the left margin is skipped
 * only for index 0, and the default of -1 gets the margin. initBarView must come before any
 * setSelected call, since setSelected toggles the bar's visibility and bar stays null until then.
 * Selection shows or hides the underline bar, and setSelector sets a state-based background from
 * SelectorUtils.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.util.SelectorUtils;

public class TabItemView extends FrameLayout {
    private LinearLayout.LayoutParams rootParams;
    private View bar;
    private FrameLayout.LayoutParams barParams;
    private Context context;
    private int index = -1;

    public TabItemView(Context context) {
        super(context);
        this.context = context;
        this.setClickable(true);
        this.setEnabled(true);


    }

    protected TabItemView bindIndex(int index) {
        this.index = index;
        return this;
    }

    protected TabItemView setParams(int width, int height, int leftMargin) {
        rootParams = new LinearLayout.LayoutParams(width, height);
        // For example, index 0 starts flush at the row's left edge and index 1 or later is pushed
        // right by leftMargin, which spaces the tabs apart.
        if (index != 0) {
            rootParams.leftMargin = leftMargin;
        }

        this.setLayoutParams(rootParams);
        return this;
    }

    protected TabItemView initBarView(int width, int height) {
        bar = new View(context);
        barParams = new FrameLayout.LayoutParams(width, height);
        // The bar is centred horizontally along the cell's bottom edge and acts as the underline.
        barParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bar.setLayoutParams(barParams);
        bar.setBackgroundColor(Color.parseColor("#54C3EE"));
        addView(bar);
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            bar.setVisibility(VISIBLE);
        } else {
            bar.setVisibility(INVISIBLE);
        }
    }

    protected TabItemView setItemClickListener(View.OnClickListener clickListener) {
        setOnClickListener(clickListener);
        return this;
    }

    protected TabItemView setSelector(int normal, int over) {
        setBackgroundDrawable(
                SelectorUtils.newSelector(
                        context,
                        normal,
                        over)
        );
        return this;
    }
}
