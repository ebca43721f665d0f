/*
 * Builds a tile listing up to four text rows, stacked vertically and centered in the root. Each
 * row is a one-line label with a themed, semi-transparent background. fillData adds the rows one
 * at a time. While it does, addItemView widens listWidth to the widest measured row. After the
 * loop the list is resized to that width and to the summed row heights.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class TxtShotcut extends BaseShotcut {

    private LinearLayout listView;
    private FrameLayout.LayoutParams listViewParams;
    /**
     * Only ever grows: each addItemView call raises it to the widest row seen. Nothing resets it,
     * so a second bind starts from the earlier widest row.
     */
    private int listWidth = 0;
    /**
     * Set in initView and read by both fillData and addItemView, so initView must run first, as
     * bindData does.
     */
    private int itemHeight;

    public TxtShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewParams.gravity = Gravity.CENTER;
        listView.setLayoutParams(listViewParams);
        addView(listView);
        itemHeight = NorvarexUIUtil.dip2px(context, 20);
    }


    @Override
    protected void fillData() {
        List<TextBean> list = resultBean.getTextList();
        int size = list.size();
        if (size >= 4) {
            size = 4;
        }
        // The height counts rows of 20 dp plus their 3 dp top margins; for example, 3 rows give
        // 69 dp.
        int listHeight = (itemHeight + NorvarexUIUtil.dip2px(context, 3)) * size;
        for (int i = 0; i < size; i++) {
            TextBean bean = list.get(i);
            String content = bean.getContent();
            addItemView(content, i);
        }

        // listWidth is final only after the loop, which is why the list params are updated here
        // rather than when the list is created.
        listViewParams.width = listWidth;
        listViewParams.height = listHeight;
        listView.setLayoutParams(listViewParams);
    }

    private void addItemView(String text, int j) {
        TextView textView = new TextView(context);
        textView.setTextSize(6);
        textView.setTextScaleX(1.0f);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        // Colours cycle through theme indices 0, 1, 2, so the first and fourth rows share a
        // colour.
        textView.setBackgroundColor(LiveTheme.getTheme(j % 3));
        int padding = NorvarexUIUtil.dip2px(context, 15);
        textView.setPadding(padding, 0, padding, 0);
        // Alpha 100 of 255 applies to this row's background drawable only, not to its text.
        textView.getBackground().setAlpha(100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        int spance = NorvarexUIUtil.dip2px(context, 3);
        params.topMargin = spance;
        textView.setLayoutParams(params);
        listView.addView(textView);
        textView.setText(text);
        // Measured after the padding and text are set, so the 15-unit padding on each side counts
        // toward the width used for the list.
        int width = NorvarexUIUtil.getViewWidth(textView);
        if (listWidth < width) {
            listWidth = width;
        }
    }

}
