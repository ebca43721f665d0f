/*
 * Renders a window by walking the TreeStruct tree of a TimeNode and creating one Android view per
 * node. initView passes the root and the parent size to onJsonHotSize, builds the tree into a
 * full-size FrameLayout, then attaches that layout. The constructor strings "view",
 * "imageview"/"imageView" and "loopview" are handled; any other string adds nothing, and its
 * subtree is skipped.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.widgets.LoopView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.List;

public class BasicMixWindow extends FitWindowView {
    protected static final String NODE_TYPE_LOOPVIEW = "loopview";

    public BasicMixWindow(Context context) {
        super(context);

    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        // Stored in the inherited field because the recursive builder and the click and image
        // helpers read mTimeNode, not a parameter.
        this.mTimeNode = mTimeNode;
        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TreeStruct rootTreeStruct = mTimeNode.getNode().getTree().getTreeStruct();
        onJsonHotSize(mTimeNode, rootTreeStruct, parent_width, parent_height);
        onJsonWindowView(mTimeNode.getNode().getTree().getTreeStruct(), frameLayout, onVideoOsTagClickListener);
        addView(frameLayout, frameLayoutParams);
    }

    @Override
    public void onJsonWindowView(TreeStruct treeStruct, final FrameLayout parent, final OnVideoOsTagClickListener onVideoOsTagClickListener) {
        String nodeType = treeStruct.getConstructor();
        final Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> children = treeStruct.getChildren();
        // Null children count as zero, so the child loop below does nothing.
        int childrenSize = children != null ? children.size() : 0;
        switch (nodeType) {
            case "view":
                RadiisFrameLayout frameLayout = LocationTypeUtil.createView(mContext, attribute);
                // When createView returns null, this node and all its descendants are dropped;
                // otherwise the children are built inside the new layout.
                if (frameLayout != null) {
                    parent.addView(frameLayout);
                    LocationTypeUtil.setClick(mContext, frameLayout, mTimeNode, treeStruct, onVideoOsTagClickListener);
                    for (int i = 0; i < childrenSize; i++) {
                        onJsonWindowView(children.get(i), frameLayout, onVideoOsTagClickListener);
                    }
                }
                break;
            case "imageview":
            case "imageView":
                // Image nodes are leaves: their children are never visited.
                RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, attribute);
                LocationTypeUtil.setImage(mContext, imageView, mTimeNode, treeStruct);
                LocationTypeUtil.setClick(mContext, imageView, mTimeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(imageView);
                break;
            case NODE_TYPE_LOOPVIEW:
                // The whole loopview subtree is handed to LoopView, which receives this window and
                // the inherited location model.
                LoopView loopView = new LoopView(mContext, mLocationModel);
                loopView.onJsonTreeLoopView(mTimeNode, treeStruct, this, loopView, onVideoOsTagClickListener);
                parent.addView(loopView);
                break;

        }
    }
}
