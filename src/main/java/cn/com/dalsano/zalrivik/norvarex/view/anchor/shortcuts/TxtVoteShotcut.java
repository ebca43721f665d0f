/*
 * Builds a small vote card that sits on the right edge, filled from resultBean. The card is a
 * panel with rounded left corners, holding a one-line title and up to four option rows. initView
 * builds the views and fillData writes text into them, so fillData relies on initView having run
 * first. resultBean and context come from BaseShotcut. Each option becomes a fixed-size TextView
 * appended to a vertical LinearLayout under the title.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class TxtVoteShotcut extends BaseShotcut {
    private FrameLayout contentView;
    private TextView titleView;
    private LinearLayout listView;
    private FrameLayout.LayoutParams contentParams;

    public TxtVoteShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initContentView();
        addView(contentView);
    }

    /**
     * The panel is 60x75 dp, pinned to the parent's end edge and centred vertically; the title and
     * list views must exist before they are added to it.
     */
    private void initContentView() {
        contentView = new FrameLayout(context);
        int contentWidth = NorvarexUIUtil.dip2px(context, 60);
        int contentHeight = NorvarexUIUtil.dip2px(context, 75);
        contentParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        contentParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        contentView.setLayoutParams(contentParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        int corner = NorvarexUIUtil.dip2px(context,5);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the left corners are rounded (5 dp) and the right side sits flush with the edge.
        gradientDrawable.setCornerRadii(new float[]{corner, corner, 0, 0, 0, 0, corner, corner});
        gradientDrawable.setColor(Color.parseColor("#7286DA"));
        contentView.setBackgroundDrawable(gradientDrawable);
        //初始化contentView布局
        initTitleView();
        initListView();
        contentView.addView(titleView);
        contentView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 16 dp top margin places the option list below the title, which sits 4 dp from the
        // top; END gravity keeps the rows against the panel's right side.
        layoutParams.topMargin = NorvarexUIUtil.dip2px(context, 16);
        layoutParams.gravity = Gravity.END;
        listView.setLayoutParams(layoutParams);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = NorvarexUIUtil.dip2px(context,4);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void fillData() {
        // resultBean must be set before this runs, and getVoteList must not return null, because
        // addVoteItemView calls size() on it directly.
        titleView.setText(resultBean.getTitle());
        List<QoptionsBean> votelist = resultBean.getVoteList();
        addVoteItemView(votelist);
    }

    /**
     * Rows are appended without clearing listView, so a second call adds another set of rows below
     * the first.
     */
    protected void addVoteItemView(List<QoptionsBean> votelist) {
        int itemViewHeight = NorvarexUIUtil.dip2px(context, 10);
        // At most four options are shown: with six options line becomes 4 and options 4 and 5 are
        // never read; with zero options the loop adds nothing.
        int line = votelist.size();
        if(votelist.size()>4){
            line = 4 ;
        }
        int itemViewLeftMargin =   NorvarexUIUtil.dip2px(context, 6);
        int itemWidth = NorvarexUIUtil.dip2px(context,57);
        for (int i = 0; i < line; i++) {
            QoptionsBean qoptionsBean = votelist.get(i) ;
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.START);
            tv.setSingleLine();
            tv.setTextSize(8);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine(true);
            tv.setTextColor(Color.WHITE);
            tv.setText(qoptionsBean.getTitle());
            tv.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    itemWidth,
                    itemViewHeight);
            // Despite its name, this 6 dp value is the gap above each 57x10 dp row.
            layoutParams.topMargin = itemViewLeftMargin;
            layoutParams.gravity = Gravity.END;
            tv.setLayoutParams(layoutParams);
            // The first option gets a background colour of its own and the rest share another;
            // this replaces the colour set a few lines above.
            if (i == 0) {
                tv.setBackgroundColor(Color.parseColor("#9EAEF2"));
            } else {
                tv.setBackgroundColor(Color.parseColor("#889AE6"));
            }
            listView.addView(tv);
        }
    }

}
