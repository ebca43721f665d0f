/*
 * Builds a card game window from the time node's layout tree. initView stores the node and runs
 * onJsonHotSize over the tree with the parent size. It then builds the views into a full-size
 * FrameLayout, which is added to this window last. onJsonWindowView recurses through "view"
 * containers and creates image, label and card game views, each wired to
 * LocationTypeUtil.setClick. Other constructors add nothing, and their subtrees are skipped.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.widgets.CardGameView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.List;

/**
 * 卡牌游戏窗口
 */

public class CardGameWindow extends FitWindowView {

    public CardGameWindow(Context context) {
        super(context);

    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        // Stored first, because onJsonWindowView and the LocationTypeUtil calls read the mTimeNode
        // field rather than the parameter.
        this.mTimeNode = mTimeNode;
        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        NorvarexLog.i("========类型=====1111==");
        // Sizing runs over the whole tree before any view is built, so view creation sees whatever
        // onJsonHotSize has applied to the attributes.
        onJsonHotSize(mTimeNode, mTimeNode.getNode().getTree().getTreeStruct(), parent_width, parent_height);
        NorvarexLog.i("========类型=====2222==");
        onJsonWindowView(mTimeNode.getNode().getTree().getTreeStruct(), frameLayout, onVideoOsTagClickListener);
        NorvarexLog.i("========类型=====3333==");
        // The filled container is attached only after the whole tree has been built.
        addView(frameLayout, layoutParams);
    }

    @Override
    public void onJsonWindowView(TreeStruct mJson, FrameLayout mFrameLayout, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        String mType = mJson.getConstructor();
        Attribute attribute = mJson.getAttribute();
        List<TreeStruct> mNodeJsons = mJson.getChildren();
        int mCount = 0;
        if (mNodeJsons != null) {
            mCount = mNodeJsons.size();
        }
        // Logs each visited node's type and real width and height.
        NorvarexLog.i("========类型=======" + mType + "======宽====" + attribute.getRealWidth() + "========高===" + attribute.getRealHight());
        switch (mType) {
            case "view":
                RadiisFrameLayout frameLayout = LocationTypeUtil.createView(mContext, attribute);
                // A null container skips this node and all of its children.
                if (frameLayout == null) {
                    break;
                }
                mFrameLayout.addView(frameLayout);
                //设置加载,点击
                LocationTypeUtil.setClick(mContext, frameLayout, mTimeNode, mJson, onVideoOsTagClickListener);
                for (int i = 0; i < mCount; i++) {
                    TreeStruct layerOneNodeJson = mNodeJsons.get(i);
                    onJsonWindowView(layerOneNodeJson, frameLayout, onVideoOsTagClickListener);
                }
                break;
            case "imageview":
                RadiisImageView radiisImageView = LocationTypeUtil.createImageView(mContext, attribute);
                //判断如何填充（本地图片获取网络图片）
                LocationTypeUtil.setImage(mContext, radiisImageView, mTimeNode, mJson);
                //类型监听 图片
                LocationTypeUtil.setClick(mContext, radiisImageView, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(radiisImageView);
                break;
            // Handled the same way as the lower-case "imageview" above.
            case "imageView":
                final RadiisImageView mRadiisImageView = LocationTypeUtil.createImageView(mContext, attribute);
                //判断如何填充（本地图片获取网络图片）
                LocationTypeUtil.setImage(mContext, mRadiisImageView, mTimeNode, mJson);
                //类型监听 图片
                LocationTypeUtil.setClick(mContext, mRadiisImageView, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(mRadiisImageView);
                break;
            case "label":
                TextView textView1 = LocationTypeUtil.createTextView(mContext, attribute, false);
                //设置文字
                LocationTypeUtil.setText(mContext, textView1, mTimeNode, attribute);
                //设置点击
                LocationTypeUtil.setClick(mContext, textView1, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(textView1);
                break;
            case "cardgameview":
                CardGameView cardGameView = new CardGameView(mContext);
                // The card view receives this node itself, so its children are not walked here;
                // null and 0 are passed as the remaining arguments.
                cardGameView.onJsonTreeCardListView(mTimeNode, mJson, cardGameView, onVideoOsTagClickListener, null, 0);
                LocationTypeUtil.setClick(mContext, cardGameView, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(cardGameView);
                break;
        }
    }
}
