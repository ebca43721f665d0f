/*
 * A bottom sheet that slides up when created and shows a close icon, a tab strip and a ViewPager
 * with one five-column grid of anchor items per type. bindData takes the types and a per-type map
 * from an AnchorBean, gives the tabs their data and builds the pages. Tabs and pages stay in step:
 * a tab tap moves the pager, and a page change selects the matching tab. A long press on a grid
 * item shows a detail view for it, and lifting the finger hides that view again. Closing slides
 * the sheet down and calls the close listener only when the animation ends.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.GridItemIconFactory;
import cn.com.dalsano.zalrivik.norvarex.view.pic.ViewPager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerticalAnchorView extends FrameLayout implements IBindData<AnchorBean> {

    private int height;
    private FrameLayout.LayoutParams closeParams;
    private NorvarexImageView closeImg;
    private AnchorTabsView tabsView;
    private FrameLayout.LayoutParams tabsParams;

    private ViewPager viewPager;
    private FrameLayout.LayoutParams viewPagerParams;

    private int typeSize;
    private List<String> types;
    private List<GridView> listViews;
    private Map<String, List<AnchorResultBean>> typeforResultMap;
    private OnCloseListener onCloseListener;
    private INorvarexLiveListener norvarexLivelistener;

    private ItemDetailView detailView;
    private GridItemIconFactory gridItemIconFactory;
    private Context context;

    public VerticalAnchorView(Context context) {
        super(context);
        this.context = context;
        gridItemIconFactory = new GridItemIconFactory();

        setParams();

        // The order matters: the tab setup reads closeParams.topMargin and the pager setup reads
        // tabsParams, so reordering these calls throws a NullPointerException.
        initCloseImg();

        initVerticalAnchroTabsView();

        initViewAdapter();

        // The detail view is added last, so it draws above the tabs and pager when it is shown.
        initDetail();

        open();
    }

    private void initDetail() {
        detailView = new ItemDetailView(context);
        detailView.showTop();
        detailView.setVisibility(GONE);
        addView(detailView);
    }

    /**
     * GridItemViews get this listener while bindData builds them, so it has to be set before
     * bindData to reach them.
     */
    public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
        this.norvarexLivelistener = norvarexLivelistener;
    }

    @Override
    public void bindData(AnchorBean bean) {
        tabsView.bindData(bean);
        typeSize = bean.getTypeSize();
        types = bean.getTypes();
        typeforResultMap = bean.getTypeListMap();
        // Icon names are set up before the grids are built because addGridItemView asks the
        // factory for each item's icon.
        gridItemIconFactory.initIconNames(types);
        addViewPagerItemView();
    }

    private void initViewAdapter() {
        viewPager = new ViewPager(context);
        // Up to five pages on each side of the current one stay attached, so with up to 11 types
        // every grid stays alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(pageListener);

        viewPagerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT

        );
        // With the values set earlier: the close icon's top margin is 137 dp, the tabs add 40 dp
        // and are 39 dp tall, so the pager starts about 216 dp from the top.
        viewPagerParams.topMargin = tabsParams.height + tabsParams.topMargin;
        int padding = NorvarexUIUtil.dip2px(context, 20);

        viewPager.setPadding(padding, NorvarexUIUtil.dip2px(context, 23), padding, 0);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setBackgroundColor(Color.parseColor("#292929"));
        addView(viewPager);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViewAdapter registers it.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            // Passes the index together with this view's current measured width to the tab strip.
            tabsView.selectionItem(position, VerticalAnchorView.this.getMeasuredWidth());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void addViewPagerItemView() {
        // These sizes are set before any grid is created because addGridItemView reads them when
        // it sizes each item.
        gridItemWidth = NorvarexUIUtil.dip2px(context, 44);
        gridItemHeight = NorvarexUIUtil.dip2px(context, 60);
        gridItemOffset = NorvarexUIUtil.dip2px(context, 5);
        listViews = new ArrayList<>(typeSize);
        for (int i = 0; i < typeSize; i++) {
            String type = types.get(i);
            listViews.add(createGridView(type));
        }
        VerticalViewPagerAdapter adapter = new VerticalViewPagerAdapter();
        adapter.setList(listViews);
        viewPager.setAdapter(adapter);
    }

    /**
     * Item sizes in pixels, left at 0 until bindData fills them in.
     */
    int gridItemWidth = 0;
    int gridItemHeight = 0;
    int gridItemOffset = 0;

    private GridView createGridView(String type) {
        DragGridView gridView = new DragGridView(context);
        gridView.setNumColumns(5);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);


        gridView.setHorizontalSpacing(NorvarexUIUtil.dip2px(context, 20));


        gridView.setOnItemLongPressedListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A position of -1 means the press did not land on an item, so no detail is shown,
                // but the press is still consumed by returning true.
                if (position != -1) {
                    // The cast holds because the adapter for this grid is filled only with
                    // GridItemView instances.
                    GridItemView gridItemView = (GridItemView) view;
                    AnchorResultBean data = gridItemView.getData();
                    showDetail(data);
                }
                return true;
            }
        });
        gridView.setTouchActionUpListener(new DragGridView.TouchActionUpListener() {
            @Override
            public void actionUp() {
                // Releasing the touch hides the detail view whether or not a long press showed it.
                detailView.setVisibility(GONE);
            }
        });
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addGridItemView(gridView, type);
        return gridView;
    }

    private void showDetail(AnchorResultBean data) {
        detailView.setVisibility(VISIBLE);
        detailView.bindData(data);
    }

    private void addGridItemView(GridView gridView, String type) {
        // If the map has no entry for the type, get returns null and size() throws.
        List<AnchorResultBean> anchorResultBeen = typeforResultMap.get(type);
        int itemSize = anchorResultBeen.size();
        List<GridItemView> items = new ArrayList<>(itemSize);
        // For example, 10 or more items (two full rows of five) get 40 dp vertical spacing, and 9
        // or fewer get 26 dp.
        if (itemSize >= 10) {
            gridView.setVerticalSpacing(NorvarexUIUtil.dip2px(context, 40));
        } else {
            gridView.setVerticalSpacing(NorvarexUIUtil.dip2px(context, 26));
        }
        for (int i = 0; i < itemSize; i++) {
            AnchorResultBean resultBean = anchorResultBeen.get(i);
            GridItemView gridItemView = new GridItemView(context);
            gridItemView.setParams(gridItemWidth, gridItemHeight);
            // The image is a square as wide as the item, 44 by 44 dp inside a 44 by 60 dp item,
            // which leaves 16 dp for the text below it.
            gridItemView.initImgView(gridItemWidth, gridItemWidth);
            gridItemView.setImg(gridItemIconFactory.getIconByType(resultBean.getType()));
            gridItemView.initTxtView(gridItemOffset);
            gridItemView.setNorvarexLivelistener(norvarexLivelistener);
            gridItemView.bindData(resultBean);
            items.add(gridItemView);
        }
        AnchorGridAdapter anchorGridAdapter = new AnchorGridAdapter();
        anchorGridAdapter.setData(items);
        gridView.setAdapter(anchorGridAdapter);

    }

    private void initVerticalAnchroTabsView() {
        tabsView = new AnchorTabsView(context);
        tabsView.setItemSize(NorvarexUIUtil.dip2px(context, 45), NorvarexUIUtil.dip2px(context, 39));
        tabsView.setBarSize(NorvarexUIUtil.dip2px(context, 34), NorvarexUIUtil.dip2px(context, 1));
        tabsView.setItemLeftMargin(NorvarexUIUtil.dip2px(context, 20));
        tabsParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(context, 39)
        );
        // The close icon sits 137 dp down and is 30 dp tall, so adding 40 dp puts the tab strip at
        // 177 dp, 10 dp below the icon's bottom edge.
        tabsParams.topMargin = NorvarexUIUtil.dip2px(context, 40)+ closeParams.topMargin;
        tabsView.setParams(tabsParams);
        tabsView.setOnTabClickListener(new AnchorTabsView.OnTabClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        addView(tabsView);
    }

    private void setParams() {
        // Taking the larger screen side keeps the height the same in either orientation. On a 1080
        // by 1920 screen it is 1920, so the sheet is 825 px (0.43 times 1920, truncated) plus 137
        // dp tall.
        height = Math.max(NorvarexUIUtil.getScreenWidth(context), NorvarexUIUtil.getScreenHeight(context));
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (height * 0.43d) + NorvarexUIUtil.dip2px(context, 137));
        rootParams.gravity = Gravity.BOTTOM;
        setLayoutParams(rootParams);
        // The root is fully transparent, so the 137 dp band above the close icon shows whatever
        // lies behind the sheet.
        this.setBackgroundColor(Color.parseColor("#00000000"));


    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private void initCloseImg() {
        closeImg = new NorvarexImageView(context);
        closeImg.setReport(LiveOsManager.sLivePlatform.getReport());
        closeImg.setReport(LiveOsManager.sLivePlatform.getReport());
        closeImg.setClickable(true);
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        int viewSize = NorvarexUIUtil.dip2px(context, 30);
        closeParams = new FrameLayout.LayoutParams(viewSize, viewSize);
        closeParams.gravity = Gravity.END;
        closeParams.topMargin = NorvarexUIUtil.dip2px(context, 137);
        closeParams.rightMargin = NorvarexUIUtil.dip2px(context, 10);
        closeImg.setLayoutParams(closeParams);


        NorvarexImageInfo bitmapContent = new NorvarexImageInfo.Builder()
                .setUrl("http://sdkcdn.vendor.example/images/android/norvarex_live_anchor_close.png")
                .build();
        closeImg.loadImageWithGif(bitmapContent);

        addView(closeImg);

    }


    private void close() {
        // Slides from its resting spot down by its own laid-out height, which moves it fully below
        // where it sat.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, this.getHeight());
        objectAnimator.setDuration(800);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback fires only after the 800 ms slide finishes. With no listener set,
                // the view stays attached but slid out of sight.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }

            }
        });
        objectAnimator.start();
    }

    private void open() {
        // Starts shifted down by the longer screen side, so it enters from below the visible area
        // and rises into place over one second.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }


}
