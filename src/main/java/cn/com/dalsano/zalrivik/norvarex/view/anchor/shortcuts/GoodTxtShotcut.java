/*
 * Builds a tile showing a title and a price on a translucent box of 140 by 63, centered in the
 * root. The title comes from the first description entry. The price comes from the last entry, and
 * only when there is more than one. Both texts are indented 30 from the box's left edge. The price
 * is pinned to the bottom-start corner.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class GoodTxtShotcut extends BaseShotcut {
    private FrameLayout contentView;
    private FrameLayout.LayoutParams contentParams;
    private TextView titleView;
    private TextView priceView;
    private FrameLayout.LayoutParams priceParams;

    public GoodTxtShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initContentView();
        addView(contentView);
    }

    private void initContentView() {
        contentView = new FrameLayout(context);
        int contentWidth = NorvarexUIUtil.dip2px(context, 140);
        int contentHeight = NorvarexUIUtil.dip2px(context, 63);
        contentParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        contentParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentParams);
        // The colour string is ARGB, so the alpha byte makes the box background translucent over
        // the video.
        contentView.setBackgroundColor(Color.parseColor("#36000000"));
        initTitleView();
        initPriceView();
        contentView.addView(titleView);
        contentView.addView(priceView);
    }

    private void initPriceView() {
        priceView = new TextView(context);
        priceView.setSingleLine();
        priceView.setTextColor(Color.parseColor("#FF9933"));
        priceView.setTextSize(12);
        priceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceParams.gravity = Gravity.BOTTOM | Gravity.START;
        // Lifts the price 5 off the bottom so it sits clear of the title's two lines.
        priceParams.bottomMargin = NorvarexUIUtil.dip2px(context, 5);
        priceView.setLayoutParams(priceParams);
        priceView.setPadding(NorvarexUIUtil.dip2px(context, 30), 0, 0, 0);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setMaxEms(10);
        titleView.setLineSpacing(NorvarexUIUtil.dip2px(context, 2), 1.2f);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        // The right padding of 15 keeps the two-line, ellipsized title away from the box's right
        // edge.
        titleView.setPadding(NorvarexUIUtil.dip2px(context, 30), NorvarexUIUtil.dip2px(context, 3), NorvarexUIUtil.dip2px(context, 15), 0);

    }


    @Override
    protected void fillData() {
        showTitleAndPrice();

    }

    /**
     * With entries [A, B, C], A becomes the title, C the price, and B is not shown. With a single
     * entry, A is only the title and the price stays empty. An empty list leaves both views
     * untouched.
     */
    private void showTitleAndPrice() {
        int listSize = resultBean.getDescList().size();
        if (listSize <= 0) {
            return;
        }
        String title = resultBean.getDescList().get(0).getContent();
        // An empty title is skipped. The price text is set without this check.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (listSize != 1) {
            String price = resultBean.getDescList().get(listSize - 1).getContent();
            priceView.setText(price);
        }
    }
}
