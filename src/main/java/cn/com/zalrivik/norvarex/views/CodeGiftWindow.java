/*
 * Builds a code gift window whose copy button works through a shared CopyView. initView creates
 * that CopyView before walking the layout tree, because onJsonWindowView hands it the attribute of
 * the "sideview" container and the text view of each "button" node. Containers recurse into their
 * children, and labels and images are created and wired to setClick. Buttons instead get a
 * copy-aware click through setClickWithCopy. Unknown constructors add nothing.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.widgets.CopyView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.List;

public class CodeGiftWindow extends FitWindowView {
    /**
     * Created and tagged 400 in initView, filled during the tree walk, and not added to the layout
     * in this class.
     */
    protected CopyView mCopyView;

    public CodeGiftWindow(Context context) {
        super(context);
    }

    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        this.mTimeNode = mTimeNode;
        mCopyView = new CopyView(mContext);
        // Must be created before onJsonWindowView runs, since the "view" and "button" cases call
        // into it.
        mCopyView.setTag(400);
        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Sizing runs over the whole tree before any view is built.
        onJsonHotSize(mTimeNode, mTimeNode.getNode().getTree().getTreeStruct(), parent_width, parent_height);
        onJsonWindowView(mTimeNode.getNode().getTree().getTreeStruct(), frameLayout, onVideoOsTagClickListener);
        addView(frameLayout, layoutParams);
    }

    @Override
    public void onJsonWindowView(TreeStruct mJson, FrameLayout mFrameLayout, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        String mType = mJson.getConstructor();
        final Attribute attribute = mJson.getAttribute();
        List<TreeStruct> mNodeJsons = mJson.getChildren();
        int mCount = 0;
        if (mNodeJsons != null) {
            mCount = mNodeJsons.size();
        }
        switch (mType) {
            case "view":
                RadiisFrameLayout frameLayout = LocationTypeUtil.createView(mContext, attribute);
                //设置加载,点击
                LocationTypeUtil.setClick(mContext, frameLayout, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(frameLayout);
                String id = attribute.get_id();
                // Only a container whose id is "sideview" is tagged 300 and passes its attribute
                // to the CopyView through setShadowAttribute.
                if (!TextUtils.isEmpty(id) && "sideview".equals(id)) {
                    frameLayout.setTag(300);
                    mCopyView.setShadowAttribute(attribute);
                }
                for (int i = 0; i < mCount; i++) {
                    TreeStruct layerOneNodeJson = mNodeJsons.get(i);
                    onJsonWindowView(layerOneNodeJson, frameLayout, onVideoOsTagClickListener);

                }
                break;
            case "button":
                //复制按钮
                TextView copyTextView = LocationTypeUtil.createTextView(mContext, attribute, true);
                LocationTypeUtil.setText(mContext, copyTextView, mTimeNode, attribute);
                mFrameLayout.addView(copyTextView);
                // Every button passes its text view and attribute to the same CopyView, in tree
                // order.
                mCopyView.setCopyView(copyTextView, attribute);
                // Buttons use setClickWithCopy, which also receives the CopyView and this window,
                // in place of setClick.
                LocationTypeUtil.setClickWithCopy(copyTextView, mCopyView, this, mTimeNode, attribute, onVideoOsTagClickListener);
                break;
            case "label":
                TextView textView1 = LocationTypeUtil.createTextView(mContext, attribute, false);
                //设置文字
                LocationTypeUtil.setText(mContext, textView1, mTimeNode, attribute);
                // Only a label whose title key is "code" gets the integer tag 200.
                if ("code".equals(attribute.getTitleKey())) {
                    textView1.setTag(200);
                }
                //设置点击
                LocationTypeUtil.setClick(mContext, textView1, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(textView1);
                break;
            case "imageView":
                final RadiisImageView mRadiisImageView = LocationTypeUtil.createImageView(mContext, attribute);
                //判断如何填充（本地图片获取网络图片）
                LocationTypeUtil.setImage(mContext, mRadiisImageView, mTimeNode, mJson);
                //类型监听 图片
                LocationTypeUtil.setClick(mContext, mRadiisImageView, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(mRadiisImageView);
                break;
            // Handled the same way as the "imageView" spelling above.
            case "imageview":
                final RadiisImageView mRadiisImageView1 = LocationTypeUtil.createImageView(mContext, attribute);
                //判断如何填充（本地图片获取网络图片）
                LocationTypeUtil.setImage(mContext, mRadiisImageView1, mTimeNode, mJson);
                //类型监听 图片
                LocationTypeUtil.setClick(mContext, mRadiisImageView1, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(mRadiisImageView1);
                break;
        }

    }
}
