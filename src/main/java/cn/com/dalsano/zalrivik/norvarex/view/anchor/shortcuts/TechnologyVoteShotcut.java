/*
 * Builds a text-vote tile: a 65 by 65 box placed at the vertical center of the root's end edge.
 * The box holds a one-line title across its full width. Below the title is a vertical list of up
 * to four option labels, 50 wide and right-aligned. fillData puts the bean's title into the header
 * and adds one label per option. The first label gets a distinct background colour from the rest.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class TechnologyVoteShotcut extends BaseShotcut {
    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentParams;
    private TextView titleView;
    private LinearLayout listView;
    private FrameLayout.LayoutParams listParams;

    /**
     * Title spans the full 65 width and wraps its height. The list's top margin of 18 places the
     * options below it.
     */
    private FrameLayout.LayoutParams titleParams;

    public TechnologyVoteShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initContentView();
        addView(contentView);

    }

    private void initContentView() {
        int contentHeight = NorvarexUIUtil.dip2px(context, 65);
        int contentWidth = NorvarexUIUtil.dip2px(context, 65);
        contentView = new FrameLayout(context);
        contentParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        contentParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        contentView.setLayoutParams(contentParams);
        initTitleView();
        initListView();
        contentView.addView(titleView);
        contentView.addView(listView);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        GradientDrawable drawable = new GradientDrawable();
        int corner = NorvarexUIUtil.dip2px(context, 5);
        // Pairs run top-left, top-right, bottom-right, bottom-left, so the header's left corners
        // are rounded and its right corners are square.
        float radii[] = {corner, corner, 0, 0, 0, 0, corner, corner};
        drawable.setCornerRadii(radii);
        drawable.setColor(Color.parseColor("#7286DA"));
        titleView.setBackgroundDrawable(drawable);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        int listWidth = NorvarexUIUtil.dip2px(context, 50);
        int listHeight = NorvarexUIUtil.dip2px(context, 48);
        listParams = new FrameLayout.LayoutParams(listWidth, listHeight);
        // The list is 50 wide against the box's 65 and aligned to the end, leaving a 15 gap on the
        // start side.
        listParams.topMargin = NorvarexUIUtil.dip2px(context, 18);
        listParams.gravity = Gravity.END;
        listView.setLayoutParams(listParams);
    }


    @Override
    protected void fillData() {
        titleView.setText(resultBean.getTitle());
        addVoteItemView(resultBean.getVoteList());
    }

    /**
     * Takes at most the first 4 options, stacked top to bottom inside the 48-high list. Every
     * label after the first gets a top margin of 2 to separate it from the one above.
     */
    protected void addVoteItemView(List<QoptionsBean> voteList) {
        int size = voteList.size();
        if (size > 4) {
            size = 4;
        }
        int topMargin = NorvarexUIUtil.dip2px(context, 2);
        for (int i = 0; i < size; i++) {
            QoptionsBean bean = voteList.get(i);
            TextView item = new TextView(context);
            item.setBackgroundColor(Color.GREEN);
            item.setTextColor(Color.WHITE);
            item.setTextSize(6);
            item.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.END;
            // The first option's label gets a different background from the others. Its background
            // and top margin are set here, replacing the value set above.
            if (i == 0) {
                item.setBackgroundColor(Color.parseColor("#9EAEF2"));
            } else {
                item.setBackgroundColor(Color.parseColor("#666E92"));
                itemParams.topMargin = topMargin;
            }
            item.setLayoutParams(itemParams);
            item.setText(bean.getTitle());
            listView.addView(item);
        }
    }
}
