/*
 * Shows a dot as a vertical stack of single-line text rows, one per text entry of
 * anchorResultBean. setRootParams fixes the row height and places the root at the saved position
 * with wrap-content size, and initView adds the empty column. fillData then adds the rows, widens
 * width to the widest row and computes height from the row count. Finally it keeps the saved
 * position on screen and fixes the root size and margins.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * 直播主播Dot文字链
 */
public class DotTextChainView extends DotBaseView {

    private LinearLayout listView;
    private int itemHeight;

    public DotTextChainView(Context context) {
        super(context);
    }

    @Override
    protected void setRootParams() {
        // Must be set before fillData, which uses it for every row and for the total height.
        itemHeight = NorvarexUIUtil.dip2px(context, 35);
        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);
    }

    @Override
    protected void initView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(listView,lp);
    }

    @Override
    public void fillData() {
        List<TextBean> textBeens = anchorResultBean.getTextList();
        int textSize = textBeens.size();
        NorvarexLog.e("itemHeight==="+itemHeight);
        // The height counts rows and each row's 3dp top margin.
        height = (textSize) * (itemHeight + NorvarexUIUtil.dip2px(context, 3));
        for (int index = 0; index < textSize; index++) {
            TextBean text = textBeens.get(index);
            addItemView(text.getContent(),index);
        }
        // Uses the width that addItemView has raised to the widest row, so the whole block stays
        // inside the screen.
        if (lastLeftMargin + width > screenWidth) {
            lastLeftMargin = screenWidth - width;
        }
        if (lastTopMargin + height > screenHeight) {
            lastTopMargin = screenHeight - height;
        }

        // Replaces the wrap-content size from setRootParams with the computed size.
        rootParams.width = width;
        rootParams.height = height;
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);

    }

    private void addItemView(String content,int pos) {
        TextView textView = new TextView(context);
        textView.setTextSize(13);
        textView.setTextScaleX(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        // Theme colors cycle over three entries, so rows 0, 1, 2 and 3 use entries 0, 1, 2 and 0.
        textView.setBackgroundColor(LiveTheme.getTheme(pos%3));//默认颜色
        int padding = NorvarexUIUtil.dip2px(context, 15);
        textView.setPadding(padding, 0, padding, 0);
        // Drawable alpha runs from 0 to 255, so 100 leaves the row background partly transparent.
        textView.getBackground().setAlpha(100);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
        lp.topMargin=NorvarexUIUtil.dip2px(context, 3);
        textView.setLayoutParams(lp);
        listView.addView(textView);
        textView.setText(content);
        // Read after setText so the width can reflect the content; width only grows, keeping the
        // widest row seen so far.
        int textViewWidth = NorvarexUIUtil.getViewWidth(textView);
        if (width < textViewWidth) {
            width = textViewWidth;
        }
    }
}
