/*
 * Builds an auto-scrolling carousel from a tree of layout nodes, choosing what to do by each
 * node's constructor string. The root loopview node sizes this layout, puts the pager into
 * topView, and reads its pages as a JSON array from the time node's data. For every page object it
 * recurses over the root's children, which only record themselves into the scrollContent,
 * pageControl or content lists and create the indicator and content view once. After the
 * recursion, those lists and the page objects are handed to the adapter, indicator and content
 * view, which all share one pager. The lists are fields that are never cleared, so each call adds
 * to them.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.norvarex.common.widget.banner.AutoScrollViewPager;
import cn.com.zalrivik.norvarex.adapter.LoopViewAdapter;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.views.LoopContent;
import cn.com.zalrivik.norvarex.views.LoopViewIndicator;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoopView extends FrameLayout {
    private static final String NODE_TYPE_LOOPVIEW = "loopview";
    private static final String NODE_TYPE_SCROLLCONTROL = "scrollContent";
    private static final String NODE_TYPE_PAGECONTROL = "pageControl";
    private static final String NODE_TYPE_CONTENT = "content";


    private LoopViewAdapter mAdapter;
    private AutoScrollViewPager mViewPager;
    private LoopViewIndicator mIndicator;
    private LoopContent mContentView;
    private Context mContext;

    /**
     * Child node trees collected during recursion; because children are visited once per page, 3
     * pages with one scrollContent child leave 3 entries here.
     */
    private List<TreeStruct> mAdapterTreeStruct = new ArrayList<>();
    /**
     * Page JSON objects in array order with null entries skipped, so this can hold fewer items
     * than the computed page count.
     */
    private List<JSONObject> mAdapterJsonAry = new ArrayList<>();
    private List<TreeStruct> mIndicatorJsonAry = new ArrayList<>();
    private List<TreeStruct> mContentTreeStruct = new ArrayList<>();
    private ILocationModel model;

    public LoopView(Context context) {
        super(context);
        initView(context);
    }

    public LoopView(Context context, ILocationModel model) {
        super(context);
        this.model = model;
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Resets the stored loop-count state under both keys before a new pager and adapter are
        // built.
        PreferenceUtils.reseLoopCountState(mContext, "videoosloopstat");
        PreferenceUtils.reseLoopCountState(mContext, "videoosLoopAdapter");
        mViewPager = new AutoScrollViewPager(mContext);
        // Auto-scroll starts here, before any adapter exists; a later single-page result stops it
        // again.
        mViewPager.startAutoScroll();
        // Created with a null list; its real data arrives through the setters at the end of the
        // loopview case.
        mAdapter = new LoopViewAdapter(mContext, null, mViewPager);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pager's scrolling when the view leaves the window, then resets the stored loop
        // state if a context is held.
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
        if (mContext == null) {
            return;
        }
        PreferenceUtils.resetLoopState(mContext);
    }

    public void onJsonTreeLoopView(TimeNode timeNode, TreeStruct treeStruct, FrameLayout centerView, FrameLayout topView, OnVideoOsTagClickListener listener) {
        String constructor = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> children = treeStruct.getChildren();
        int childrenSize = 0;
        if (children != null) {
            childrenSize = children.size();
        }
        // Sizes are parsed as floats and truncated, e.g. "120.7" gives 120; x and y must be plain
        // integer strings or Integer.valueOf throws NumberFormatException. These values are
        // computed for every node, but only the content case uses them.
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int height = (int) Float.parseFloat(attribute.getRealHight());
        String gravity = attribute.getGravity();
        String possionValuesX = attribute.getX();
        int x = Integer.valueOf(possionValuesX);
        String possionValuesY = attribute.getY();
        int y = Integer.valueOf(possionValuesY);
        float[] radiis = LocationTypeUtil.setRadiis(attribute, width, height);
        attribute.getBackgroundColor();
        switch (constructor) {
            case NODE_TYPE_LOOPVIEW:
                // The pager goes into topView rather than this layout, while the indicator and
                // content view are added to this layout.
                LocationTypeUtil.createParams(mContext,this, attribute);
                topView.addView(mViewPager);
                String loopViewKey = attribute.getLoopViewKey();
                if (!TextUtils.isEmpty(loopViewKey)) {
                    // If the key is present but the node data has no array under it, the count
                    // stays 1, so scrolling is disabled, yet no page is added because there is no
                    // object to read.
                    int loopViewcount = 1;
                    JSONArray loopViewAry = timeNode.getNode().getFlowNode().getNodeData().optJSONArray(loopViewKey);
                    if (loopViewAry != null) {
                        loopViewcount = loopViewAry.length();
                    }
                    // a single page must not scroll or react to touches
                    if (loopViewcount == 1) {
                        mViewPager.stopAutoScroll();
                        mViewPager.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                    for (int i = 0; i < loopViewcount; i++) {
                        JSONObject jsonObject = loopViewAry != null ? loopViewAry.optJSONObject(i) : null;
                        if (jsonObject != null) {
                            mAdapterJsonAry.add(jsonObject);
                            for (int j = 0; j < childrenSize; j++) {
                                TreeStruct childLoopView = children.get(j);
                                // Each page pass re-runs the children, so their trees are appended
                                // once per non-null page object.
                                onJsonTreeLoopView(timeNode, childLoopView, centerView, topView, listener);
                            }
                        }
                    }
                }
                // This wiring runs even when loopViewKey is empty, and in that case the adapter
                // receives empty page data.
                mAdapter.setVideoTagClick(listener);
                mAdapter.setList(mAdapterTreeStruct);
                mAdapter.setLoopJsonAry(mAdapterJsonAry, timeNode, model);
                mViewPager.setAdapter(mAdapter);
                // The indicator and content view exist only if a pageControl or content child was
                // seen during the recursion above.
                if (mIndicator != null) {
                    mIndicator.setList(mIndicatorJsonAry);
                    mIndicator.setLoopJsonAry(timeNode, mAdapterJsonAry);
                    mIndicator.setViewPager(mViewPager);
                }
                if (mContentView != null) {
                    mContentView.setLoopJsonAry(mAdapterJsonAry);
                    mContentView.setTimeNode(timeNode);
                    mContentView.setVideoTagClick(listener);
                    mContentView.setList(mContentTreeStruct);
                    mContentView.setViewPager(mViewPager);
                }

                break;
            case NODE_TYPE_SCROLLCONTROL:
                mAdapterTreeStruct.add(treeStruct);
                break;
            case NODE_TYPE_PAGECONTROL:
                mIndicatorJsonAry.add(treeStruct);
                // Only the first pageControl node creates and positions the indicator; later ones
                // just add their trees.
                if (mIndicator == null) {
                    mIndicator = new LoopViewIndicator(mContext);
                    LocationTypeUtil.createParams(mContext, mIndicator, attribute);
                    addView(mIndicator);
                }
                break;
            case NODE_TYPE_CONTENT:
                mContentTreeStruct.add(treeStruct);
                // Like the indicator, the content view is built once, sized and placed from the
                // first content node's width, height, x and y.
                if (mContentView == null) {
                    mContentView = new LoopContent(mContext, model);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.width = width;
                    params.height = height;
                    params.leftMargin = x;
                    params.topMargin = y;
                    LocationTypeUtil.setBackground(mContext, mContentView, radiis, attribute,false);
                    LocationTypeUtil.setGravity(gravity, params);
                    addView(mContentView, params);
                }
                break;
        }
    }
}
