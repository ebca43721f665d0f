/*
 * Builds a nested Android view hierarchy from a TreeStruct tree by walking it depth first in
 * onJsonTreeView, which switches on each node's constructor string. A content node becomes a new
 * rounded frame that fills its parent. A label node becomes a TextView whose text comes from
 * either the JSON object or the default TimeNode. A flexibleview node configures and attaches this
 * FlexibleView itself, and container nodes then recurse into their children with the new view as
 * parent. Every node is placed by the same location-code table, which maps a code to a gravity
 * corner and turns x and y into margins from that corner. Labels share the default TimeNode as
 * scratch state: a fitSizeView label writes a size offset into it and a later changeView label
 * reads it, so the first must come earlier in the walk.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONObject;

public class FlexibleView extends RadiisFrameLayout {
    /**
     * Label ids with special sizing. A label with the fit-size id measures itself and saves how
     * much smaller it is than its declared size in the shared TimeNode. A label with the change id
     * subtracts that saved amount from its own position.
     */
    private static final String TAG_FIT_SIZE_VIEW = "fitSizeView";
    private static final String TAG_CHANGE_VIEW = "changeView";
    /**
     * Context from the constructor, used to create every child view built during the walk.
     */
    private Context mContext;
    /***
     *伸缩规则 0：不能伸长也不能缩短
     * 1:不能伸长但能缩短
     * 2：自由伸缩
     */
    private int mFlexibleSize;
    /***
     * 宽度（不能伸长也不能缩短）
     */
    private int mWidthFlexible;
    /***
     * 高度（不能伸长也不能缩短）
     */
    private int mHightFlexible;
    /***
     * 父容器宽度
     */
    private int mWidthParent;
    /***
     * 父容器高度
     */
    private int mHightParent;

    public FlexibleView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Creates the view for one node and adds it to frameLayout. For content and flexibleview nodes
     * it then recurses over the children in list order with the new container as their parent, so
     * child coordinates are relative to that container and later children are added on top of
     * earlier ones. The same jsonObject, defaultTimeNode and listener are passed unchanged to the
     * whole subtree. A null constructor or location-code string throws NullPointerException from
     * the string switch.
     */
    public void onJsonTreeView(final FrameLayout frameLayout, final JSONObject jsonObject,
                               final TimeNode defaultTimeNode, final TreeStruct treeStruct, final OnVideoOsTagClickListener listener) {
        final String conStr = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> treeStructs = treeStruct.getChildren();
        // A null child list is treated as empty, so leaf nodes skip the recursion loops.
        int childLen = treeStructs == null ? 0 : treeStructs.size();
        // Unrecognised constructor strings fall to the default branch: no view is created and the
        // node's children are not visited.
        switch (conStr) {
            case "content":
                RadiisFrameLayout mContentView = new RadiisFrameLayout(mContext);
                FrameLayout.LayoutParams mContentViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Real sizes may be decimal strings and are truncated, so "120.7" gives 120. Here
                // they only feed the corner radii, because the content view itself is sized to
                // match its parent.
                int width = (int) Float.parseFloat(attribute.getRealWidth());
                int height = (int) Float.parseFloat(attribute.getRealHight());
                // Integer.valueOf accepts whole numbers only; a position such as "12.5" throws
                // NumberFormatException.
                int x = Integer.valueOf(attribute.getX());
                int y = Integer.valueOf(attribute.getY());
                // Replaces the WRAP_CONTENT values passed to the constructor.
                mContentViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mContentViewLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                // Codes 0 to 3 pin the view to the top-left, top-right, bottom-right and
                // bottom-left corner, with x measured from the pinned horizontal edge and y from
                // the pinned vertical edge. Codes 4 to 8 centre on one or both axes and still
                // apply x and y as offset margins, and any other code falls back to top-left. For
                // example, code 2 with x 10 and y 20 puts the view 10 px from the right and 20 px
                // from the bottom.
                switch (attribute.getLocationType()) {
                    case "0":
                        mContentViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                    case "1":
                        mContentViewLayoutParams.gravity = Gravity.END | Gravity.TOP;
                        mContentViewLayoutParams.rightMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                    case "2":
                        mContentViewLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                        mContentViewLayoutParams.rightMargin = x;
                        mContentViewLayoutParams.bottomMargin = y;
                        break;
                    case "3":
                        mContentViewLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.bottomMargin = y;
                        break;
                    case "4":
                        mContentViewLayoutParams.gravity = Gravity.CENTER;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                    case "5":
                        mContentViewLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                    case "6":
                        mContentViewLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        mContentViewLayoutParams.rightMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                    case "7":
                        mContentViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                    case "8":
                        mContentViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.bottomMargin = y;
                        break;
                    default:
                        mContentViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
                        mContentViewLayoutParams.leftMargin = x;
                        mContentViewLayoutParams.topMargin = y;
                        break;
                }
                // Layout params are set before the view is added, so the parent lays it out with
                // the computed gravity and margins from the first pass.
                mContentView.setLayoutParams(mContentViewLayoutParams);
                mContentView.setGradient(mContext, attribute);
                float[] radiisTotal = LocationTypeUtil.setRadiis(attribute, width, height);
                LocationTypeUtil.setBackground(mContext, mContentView, radiisTotal, attribute, false);
                LocationTypeUtil.setClick(mContext, mContentView, defaultTimeNode, treeStruct, listener);
                frameLayout.addView(mContentView);
                // Children are built into the new content view, not into frameLayout.
                for (int i = 0; i < childLen; i++) {
                    final TreeStruct childTreeStruct = treeStructs.get(i);
                    onJsonTreeView(mContentView, jsonObject, defaultTimeNode, childTreeStruct, listener);
                }
                break;
            case "label":
                TextView mLabelView = new TextView(mContext);
                LocationTypeUtil.setLabel(mLabelView, attribute, false);
                // Without a JSON object the text comes from the default TimeNode and the node's
                // attribute; otherwise it is taken from the JSON object for this node.
                if (jsonObject == null) {
                    LocationTypeUtil.setText(mContext, mLabelView, defaultTimeNode, attribute);
                } else {
                    LocationTypeUtil.setTextWithJson(mContext, mLabelView, treeStruct, jsonObject);
                }
                // Outside the fit-size case these two values are the label's width and height
                // taken from its real size; in that case they are its measured size.
                int xOffSet;
                int yOffSet;
                // The position may be shifted below for a change-id label before it becomes the
                // margins.
                int label_x = Integer.valueOf(attribute.getX());
                int label_y = Integer.valueOf(attribute.getY());
                switch (attribute.get_id()) {
                    case TAG_FIT_SIZE_VIEW:
                        // An UNSPECIFIED spec lets the TextView report its natural size for the
                        // text set above, which is why the text is applied before this branch.
                        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        mLabelView.measure(makeMeasureSpec, makeMeasureSpec);
                        xOffSet = mLabelView.getMeasuredWidth();
                        yOffSet = mLabelView.getMeasuredHeight();
                        // Stores declared size minus measured size in the shared TimeNode,
                        // overwriting any earlier value. A declared width of 200 with a measured
                        // width of 150 saves an x offset of 50.
                        defaultTimeNode.setxOffSet((int) Float.parseFloat(attribute.getRealWidth()) - xOffSet);
                        defaultTimeNode.setyOffSet((int) Float.parseFloat(attribute.getRealHight()) - yOffSet);
                        break;
                    case TAG_CHANGE_VIEW:
                        xOffSet = (int) Float.parseFloat(attribute.getRealWidth());
                        yOffSet = (int) Float.parseFloat(attribute.getRealHight());
                        // Moves this label by the offset a fit-size label saved earlier: with a
                        // saved x offset of 50, x 300 becomes 250. If no fit-size label ran first,
                        // whatever the TimeNode already holds is used.
                        label_x = label_x - defaultTimeNode.getxOffSet();
                        label_y = label_y - defaultTimeNode.getyOffSet();
                        break;
                    default:
                        xOffSet = (int) Float.parseFloat(attribute.getRealWidth());
                        yOffSet = (int) Float.parseFloat(attribute.getRealHight());
                        break;
                }
                // Corner radii are computed from the size the label actually uses, whether
                // measured or declared.
                float[] setRadiiLabel = LocationTypeUtil.setRadiis(attribute, xOffSet, yOffSet);
                FrameLayout.LayoutParams mLabelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // A fit-size label keeps WRAP_CONTENT so it stays at its natural text size; all
                // other labels get the fixed width and height.
                if (TAG_FIT_SIZE_VIEW.equals(attribute.get_id())) {
                    mLabelLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    mLabelLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    mLabelLayoutParams.width = xOffSet;
                    mLabelLayoutParams.height = yOffSet;
                }
                // Same location-code table as the content branch, using the possibly shifted label
                // position.
                switch (attribute.getLocationType()) {
                    case "0":
                        mLabelLayoutParams.gravity = Gravity.START | Gravity.TOP;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                    case "1":
                        mLabelLayoutParams.gravity = Gravity.END | Gravity.TOP;
                        mLabelLayoutParams.rightMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                    case "2":
                        mLabelLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                        mLabelLayoutParams.rightMargin = label_x;
                        mLabelLayoutParams.bottomMargin = label_y;
                        break;
                    case "3":
                        mLabelLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.bottomMargin = label_y;
                        break;
                    case "4":
                        mLabelLayoutParams.gravity = Gravity.CENTER;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                    case "5":
                        mLabelLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                    case "6":
                        mLabelLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        mLabelLayoutParams.rightMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                    case "7":
                        mLabelLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                    case "8":
                        mLabelLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.bottomMargin = label_y;
                        break;
                    default:
                        mLabelLayoutParams.gravity = Gravity.START | Gravity.TOP;
                        mLabelLayoutParams.leftMargin = label_x;
                        mLabelLayoutParams.topMargin = label_y;
                        break;
                }
                LocationTypeUtil.setBackground(mContext, mLabelView, setRadiiLabel, attribute, false);
                mLabelView.setLayoutParams(mLabelLayoutParams);
                frameLayout.addView(mLabelView);
                break;
            case "flexibleview":
                /**
                 * 添加伸缩容器的子容器前要考虑宽高的计算比例
                 * 父容器比例：parentWidth = w1/w0
                 * 子容器比例：childWidth =  parentWidth / parentView.childWidth
                 * 其它同理
                 */
                String rule = attribute.getFlexibleForbiddenConfig();
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // This node configures and attaches the current FlexibleView instance instead of
                // creating a new view. The fields set below keep the values of the last
                // flexibleview node handled.
                FlexibleView flexibleView = this;
                // Truncated real size, used for the fixed-size rule, the corner radii and the
                // parent size computed below.
                mWidthFlexible = (int) Float.parseFloat(attribute.getRealWidth());
                mHightFlexible = (int) Float.parseFloat(attribute.getRealHight());
                int flexible_x = Integer.valueOf(attribute.getX());
                int flexible_y = Integer.valueOf(attribute.getY());
                // Rule 0 fixes the view to its real size. Rules 1, 2 and any other value let it
                // wrap its content, and differ only in the mFlexibleSize code stored; a null rule
                // throws NullPointerException.
                switch (rule) {
                    case "0":
                        //不能伸长也不能缩短
                        mFlexibleSize = 0;
                        mLayoutParams.width = mWidthFlexible;
                        mLayoutParams.height = mHightFlexible;
                        break;
                    case "1":
                        //不能伸长但能缩短
                        mFlexibleSize = 1;
                        mLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        mLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        break;
                    case "2":
                        //自由伸缩
                        mFlexibleSize = 2;
                        mLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        mLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        break;
                    // -1 marks an unrecognised rule.
                    default:
                        mFlexibleSize = -1;
                        mLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        mLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        break;
                }
                // Derives the parent size by dividing the real size by the node's width ratio: a
                // real width of 300 with a width of "0.5" gives 600. A ratio of "0" divides to
                // infinity, which the int cast turns into Integer.MAX_VALUE. A non-numeric ratio
                // throws NumberFormatException.
                mWidthParent = (int) (mWidthFlexible / Float.valueOf(attribute.getWidth()));
                mHightParent = (int) (mHightFlexible / Float.valueOf(attribute.getHeight()));
                // Same location-code table as the other branches, using the flexibleview's own x
                // and y.
                switch (attribute.getLocationType()) {
                    case "0":
                        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                    case "1":
                        mLayoutParams.gravity = Gravity.END | Gravity.TOP;
                        mLayoutParams.rightMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                    case "2":
                        mLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                        mLayoutParams.rightMargin = flexible_x;
                        mLayoutParams.bottomMargin = flexible_y;
                        break;
                    case "3":
                        mLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.bottomMargin = flexible_y;
                        break;
                    case "4":
                        mLayoutParams.gravity = Gravity.CENTER;
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                    case "5":
                        mLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                    case "6":
                        mLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        mLayoutParams.rightMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                    case "7":
                        mLayoutParams.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                    case "8":
                        mLayoutParams.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.bottomMargin = flexible_y;
                        break;
                    default:
                        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
                        mLayoutParams.leftMargin = flexible_x;
                        mLayoutParams.topMargin = flexible_y;
                        break;
                }
                flexibleView.setLayoutParams(mLayoutParams);
                flexibleView.setGradient(mContext, attribute);
                float[] radiis = LocationTypeUtil.setRadiis(attribute, mWidthFlexible, mHightFlexible);
                LocationTypeUtil.setBackground(mContext, flexibleView, radiis, attribute, false);
                // Content and flexibleview nodes get a click handler here; label nodes receive
                // none in this method.
                LocationTypeUtil.setClick(mContext, flexibleView, defaultTimeNode, treeStruct, listener);
                frameLayout.addView(flexibleView);
                // Children are added into this FlexibleView and reuse the same shared TimeNode, so
                // fit-size and change labels under it still interact.
                for (int i = 0; i < childLen; i++) {
                    final TreeStruct childTreeStruct = treeStructs.get(i);
                    onJsonTreeView(flexibleView, jsonObject, defaultTimeNode, childTreeStruct, listener);
                }
                break;
            default:
                break;
        }
    }

}
