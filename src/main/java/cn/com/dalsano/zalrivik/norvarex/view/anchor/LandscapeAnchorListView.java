/*
 * Builds the list panel: a tab strip at the top and, below it, a pager that cannot be swiped, with
 * one three-column DragGridView page for each anchor type. bindData takes the types and the map
 * from type to items out of an AnchorBean, prepares icon names, then builds one grid of
 * GridItemViews per type and gives them to the pager. A tab click turns the page by position. A
 * long press on a cell passes that cell's bean to OnItemLongClickListener, and releasing a touch
 * calls TouchActionUpListener. Those two listeners are read when the event fires, but the live
 * listener is copied into the items during bindData, so it has to be set before that.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.GridItemIconFactory;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LandscapeAnchorListView extends FrameLayout implements IBindData<AnchorBean> {

    private AnchorTabsView tabsView;
    private FrameLayout.LayoutParams tabsViewParams;
    /**
     * Given its value in setParams, which must run before initViewAdapter uses it to size the
     * pager.
     */
    private int height = 0;
    private int width = 0;
    private UnScrollableViewPager viewPager;
    private FrameLayout.LayoutParams viewPagerParams;
    private List<String> types;
    private Map<String, List<AnchorResultBean>> typeforResultMap;
    /**
     * Taken from the bean and used as the loop bound over types, so it must not be larger than
     * types.size().
     */
    private int typeSize;
    private FrameLayout.LayoutParams rootParams;
    private OnItemLongClickListener onItemLongClickListener;
    private DragGridView.TouchActionUpListener touchActionUpListener;
    /**
     * Copied into each GridItemView while binding, so setting it later does not reach items that
     * already exist.
     */
    private INorvarexLiveListener norvarexLivelistener;
    private List<GridView> listViews;
    private Context context;
    private AnchorBean anchorBean;
    /**
     * These cell sizes in pixels are assigned in addViewPagerItemView, before any grid is filled.
     */
    int gridItemWidth = 0;
    int gridItemHeight = 0;
    int gridItemOffset = 0;
    private GridItemIconFactory gridItemIconFactory;

    protected LandscapeAnchorListView(Context context) {
        super(context);
        this.context = context;
        gridItemIconFactory = new GridItemIconFactory();
        // setParams must come before initViewAdapter, because the pager height is worked out from
        // height.
        setParams();
        setRoundCorner();
        initTabsView();
        initViewAdapter();
        addView(tabsView);
        addView(viewPager);
    }

    public void setNorvarexLivelistener(INorvarexLiveListener istener) {
        this.norvarexLivelistener = istener;
    }

    @Override
    public void bindData(AnchorBean data) {
        this.anchorBean = data;
        tabsView.bindData(data);
        this.typeSize = data.getTypeSize();
        this.types = data.getTypes();
        this.typeforResultMap = data.getTypeListMap();
        // Icon names must be ready before the grids are built, because addGridItemView asks the
        // factory for each item's icon.
        gridItemIconFactory.initIconNames(types);
        // Each bind builds a new list of pages and a new adapter, so earlier pages are dropped.
        addViewPagerItemView();
    }

    protected void updateParams(int marginRight) {
        // Only the right margin changes, and the 167x183dp size stays the same.
        rootParams.rightMargin = marginRight;
        setLayoutParams(rootParams);
    }

    private void setRoundCorner() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#162433"));
        gradientDrawable.setAlpha(178);
        gradientDrawable.setCornerRadius(NorvarexUIUtil.dip2px(context, 8));
        this.setBackgroundDrawable(gradientDrawable);
    }

    private void initViewAdapter() {
        viewPager = new UnScrollableViewPager(context);
        viewPager.setOffscreenPageLimit(5);
        int topMargin = NorvarexUIUtil.dip2px(context, 33);
        // The pager fills the space under the tab strip: 183dp - 33dp = 150dp high.
        int heightCut = height - topMargin;
        viewPagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightCut);
        viewPagerParams.topMargin = topMargin;
        viewPager.setPadding(NorvarexUIUtil.dip2px(context, 12), NorvarexUIUtil.dip2px(context, 10), NorvarexUIUtil.dip2px(context, 10), 0);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setBackgroundColor(Color.parseColor("#292929"));
        setViewPagerCornerRadii();
    }

    private void setViewPagerCornerRadii() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int cornerR = NorvarexUIUtil.dip2px(context, 5);
        // Radii come in x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // only the bottom corners are rounded and the pager meets the tab strip with square
        // corners.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerR, cornerR, cornerR, cornerR});
        gradientDrawable.setColor(Color.parseColor("#292929"));
        viewPager.setBackgroundDrawable(gradientDrawable);
    }

    private void addViewPagerItemView() {
        gridItemWidth = NorvarexUIUtil.dip2px(context, 35);
        gridItemHeight = NorvarexUIUtil.dip2px(context, 48);
        gridItemOffset = NorvarexUIUtil.dip2px(context, 3);
        listViews = new ArrayList<>(typeSize);
        // Page i holds the grid for types.get(i), and a tab click passes its position straight to
        // setCurrentItem, so the tab order must match the order of types.
        for (int i = 0; i < typeSize; i++) {
            final String type = types.get(i);
            listViews.add(createGridView(type));
        }
        VerticalViewPagerAdapter viewPagerAdapter = new VerticalViewPagerAdapter();
        viewPagerAdapter.setList(listViews);
        viewPager.setAdapter(viewPagerAdapter);
    }

    protected void setOnItemLongPressedListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    protected void setTouchActionUpListener(DragGridView.TouchActionUpListener touchActionUpListener) {
        this.touchActionUpListener = touchActionUpListener;
    }

    private DragGridView createGridView(final String type) {
        DragGridView dragGridView = new DragGridView(context);
        dragGridView.setNumColumns(3);
        dragGridView.setHorizontalScrollBarEnabled(false);
        dragGridView.setVerticalFadingEdgeEnabled(false);
        dragGridView.setHorizontalScrollBarEnabled(false);
        dragGridView.setVerticalScrollBarEnabled(false);
        dragGridView.setOnItemLongPressedListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast needs every cell to be a GridItemView, which addGridItemView makes sure
                // of. Returning true consumes the long press even when no listener is set.
                if (position != AdapterView.INVALID_POSITION && onItemLongClickListener != null) {
                    GridItemView itemView = (GridItemView) view;
                    onItemLongClickListener.onItemLongClick(itemView.getData());
                }
                return true;
            }
        });

        dragGridView.setTouchActionUpListener(new DragGridView.TouchActionUpListener() {
            @Override
            public void actionUp() {
                // The outer listener is read at release time, so it can be set or changed after
                // the grids exist.
                if (touchActionUpListener != null) {
                    touchActionUpListener.actionUp();
                }
            }
        });
        dragGridView.setVerticalSpacing(NorvarexUIUtil.dip2px(context, 10));
        dragGridView.setHorizontalSpacing(NorvarexUIUtil.dip2px(context, 20));
        dragGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid is filled before it is returned, so each page already has its adapter when the
        // pager gets it.
        addGridItemView(dragGridView, type);
        return dragGridView;
    }

    private void setParams() {
        width = NorvarexUIUtil.dip2px(context, 167);
        height = NorvarexUIUtil.dip2px(context, 183);
        rootParams = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(rootParams);
    }

    private void addGridItemView(GridView gridView, final String type) {
        // Every type in types needs a list in the map; a missing key gives null here and fails at
        // size().
        List<AnchorResultBean> list = typeforResultMap.get(type);
        int size = list.size();
        List<GridItemView> listItems = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            AnchorResultBean itemBean = list.get(i);
            GridItemView itemView = new GridItemView(context);
            itemView.setParams(gridItemWidth, gridItemHeight);
            // The image is square (35x35dp) inside the 35x48dp cell, which leaves 13dp under it
            // for the text, placed at the 3dp offset.
            itemView.initImgView(gridItemWidth, gridItemWidth);
            itemView.setImg(gridItemIconFactory.getIconByType(itemBean.getType()));
            itemView.initTxtView(gridItemOffset);
            itemView.setNorvarexLivelistener(norvarexLivelistener);
            itemView.bindData(itemBean);
            listItems.add(itemView);
        }
        AnchorGridAdapter anchorGridAdapter = new AnchorGridAdapter();
        anchorGridAdapter.setData(listItems);
        gridView.setAdapter(anchorGridAdapter);
    }

    private void initTabsView() {
        tabsView = new AnchorTabsView(context);
        tabsView.setItemSize(NorvarexUIUtil.dip2px(context, 40), NorvarexUIUtil.dip2px(context, 33));
        tabsView.setBarSize(NorvarexUIUtil.dip2px(context, 34), NorvarexUIUtil.dip2px(context, 1));
        tabsView.setItemLeftMargin(0);
        int h = NorvarexUIUtil.dip2px(context, 33);
        tabsViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        tabsView.setParams(tabsViewParams);
        tabsView.setOnTabClickListener(new AnchorTabsView.OnTabClickListener() {
            @Override
            public void onClick(int position) {
                // The tab position is used as the page index without any change.
                viewPager.setCurrentItem(position);
            }
        });
        setTagViewCornerRadii();
    }

    private void setTagViewCornerRadii() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int cornerR = NorvarexUIUtil.dip2px(context, 5);
        // The opposite of the pager: only the top corners are rounded, so the two parts join along
        // a straight edge.
        gradientDrawable.setCornerRadii(new float[]{cornerR, cornerR, cornerR, cornerR, 0, 0, 0, 0});
        gradientDrawable.setColor(Color.parseColor("#12181F"));
        tabsView.setBackgroundDrawable(gradientDrawable);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AnchorResultBean itemBean);
    }
}
