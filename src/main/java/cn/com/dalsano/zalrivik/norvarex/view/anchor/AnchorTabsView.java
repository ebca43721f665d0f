/*
 * Builds a horizontally scrolling strip of TabItemView tabs on a dark background, with a 1dp light
 * line at the bottom. setParams must come first, because it creates the line, the scroll view and
 * the tab row from the given width and height. The item size, bar size, margin and listener
 * setters must then run before bindData, because bindData passes the bean's types to the
 * TabItemFactory and builds one tab per factory tab using those values. Clicks and selectionItem
 * both leave only the chosen tab selected and record it in currentIndex, and selectionItem also
 * scrolls that tab to the centre.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.TabItemFactory;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class AnchorTabsView extends FrameLayout implements IBindData<AnchorBean> {
    private Context context;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout listView;
    private FrameLayout.LayoutParams rootParams;
    private FrameLayout.LayoutParams scrollViewParams;
    private FrameLayout.LayoutParams listViewParams;
    private int height = 0;
    private int width = 0;
    /**
     * Index of the selected tab; it starts at 0 to match the first tab, which addTabItems selects.
     */
    private int currentIndex = 0;
    private View lineView;
    int itemWidth = 0;
    int itemHeight = 0;
    int leftMargin = 0;
    int barWidth = 0;
    int barHeight = 0;
    private TabItemFactory verticalTabItemFactory;
    private OnTabClickListener onTabClickListener;
    private AnchorBean anchorBean;
    private List<String> types;

    public AnchorTabsView(Context context) {
        super(context);
        this.context = context;
        verticalTabItemFactory = new TabItemFactory(context);
    }

    protected void setParams(FrameLayout.LayoutParams params) {
        this.rootParams = params;
        this.height = params.height;
        this.width = params.width;
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#12181F"));
        // The line is added before the scroll view, so the scroll view, which has the full strip
        // height, draws above it.
        initLine();
        initScrollView();
    }

    private void initScrollView() {
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        scrollViewParams = new FrameLayout.LayoutParams(width, height);
        horizontalScrollView.setLayoutParams(scrollViewParams);
        initListView();
        addView(horizontalScrollView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        // The tab row gets the same size as the whole strip.
        listViewParams = new FrameLayout.LayoutParams(width, height);
        listView.setLayoutParams(listViewParams);
        horizontalScrollView.addView(listView);
    }

    private void initLine() {
        lineView = new View(context);
        int h = NorvarexUIUtil.dip2px(context, 1);
        FrameLayout.LayoutParams lineViewParams = new FrameLayout.LayoutParams(width, h);
        lineViewParams.gravity = Gravity.BOTTOM;
        lineView.setLayoutParams(lineViewParams);
        lineView.setBackgroundColor(Color.parseColor("#F7F9FD"));
        addView(lineView);
    }


    protected void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    protected void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    protected void setBarSize(int barWidth, int barHeight) {
        this.barWidth = barWidth;
        this.barHeight = barHeight;
    }

    protected void setItemLeftMargin(int in) {
        leftMargin = in;
    }

    private void addTabItems() {
        // The count comes from the factory, which bindData has already primed with the type names.
        int tabSize = verticalTabItemFactory.getTabSize();
        for (int i = 0; i < tabSize; i++) {
            final TabItemView tabItemView = new TabItemView(context);
            // A final copy of i, so that each anonymous click listener keeps its own tab index.
            final int index = i;
            tabItemView
                    .bindIndex(i)
                    .setParams(itemWidth, itemHeight, leftMargin)
                    .initBarView(barWidth, barHeight)
                    .setItemClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every other tab is cleared first, whatever happens next.
                            unSelectedOtherItemView(index);
                            // Clicking the current tab again neither toggles it nor notifies the
                            // listener; only a change of tab does.
                            if (currentIndex != index) {
                                tabItemView.setSelected(!tabItemView.isSelected());
                                if (onTabClickListener != null) {
                                    onTabClickListener.onClick(index);
                                }
                            }
                            currentIndex = index;
                        }
                    })
                    .setSelector(verticalTabItemFactory.getSelectedIcon(i), verticalTabItemFactory.getUnSelectedIcon(i))
                    .setSelected(i == 0);
            listView.addView(tabItemView);
        }
    }

    @Override
    public void bindData(AnchorBean data) {
        this.anchorBean = data;
        this.types = data.getTypes();
        // The factory must receive the type names before addTabItems asks it for the tab count and
        // the icons.
        verticalTabItemFactory.initIconsNamePrefix(types);
        addTabItems();
    }

    private void unSelectedOtherItemView(int index) {
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast holds because addTabItems only adds TabItemView children to this row.
            TabItemView item = (TabItemView) listView.getChildAt(i);
            if (index != i) {
                if (item.isSelected()) {
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * Selects a tab from code: it centres the tab, selects it and clears the others, but it does
     * not call onTabClickListener.
     */
    protected void selectionItem(int position, int scrollViewWidth) {
        srcoll(position, scrollViewWidth);
        TabItemView tabItemView = (TabItemView) listView.getChildAt(position);
        tabItemView.setSelected(true);
        unSelectedOtherItemView(position);
        currentIndex = position;
    }

    /**
     * Centres the child in the visible width, for example left 300, width 100, view width 400
     * gives 300 + 50 - 200 = 150. This needs the row to have been laid out, or left and width are
     * 0.
     */
    private void srcoll(int position, int scrollViewWidth) {
        View child = listView.getChildAt(position);
        int cWidth = child.getMeasuredWidth();
        int left = child.getLeft();
        int half = scrollViewWidth / 2;
        int scorllX = left + cWidth / 2 - half;
        horizontalScrollView.smoothScrollTo(scorllX, 0);
    }

    public interface OnTabClickListener {
        void onClick(int index);
    }
}
