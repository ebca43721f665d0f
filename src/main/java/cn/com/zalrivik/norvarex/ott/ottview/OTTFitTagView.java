/*
 * Builds a tag overlay whose close and tip buttons appear only when the node data carries a
 * non-empty link url. Processing the image attribute runs that check and sets mShow, which the
 * later close and tip branches read. The image must therefore be processed before them; otherwise
 * mShow stays at its default of false and both buttons are hidden. When shown, the tip takes
 * focus, handles back through the base listener, and swaps both buttons' drawables as its focus
 * changes. Negative margins place the buttons outside the parent, and clipping is turned off up
 * the tree for the GatTip position.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import org.json.JSONObject;

/**
 * gat标签
 */
public class OTTFitTagView extends OTTFitTagBaseView {

    private RadiisImageView mTipView, mCloseView;
    private FrameLayout.LayoutParams mImageCloseParams, mImageTipParams;
    /**
     * Defaults to false. Only checkNodeData changes it, and only when the trigger map is present.
     */
    private boolean mShow = false;
    private int gattipTipFocusImgId = 0;
    private int gattipTipUnFocusImgId = 0;
    private int gattipCloseFocusImgId = 0;
    private int gattipCloseUnFocusImgId = 0;

    public OTTFitTagView(Context context) {
        super(context);
        initResIds(context);
    }

    private void initResIds(Context context) {
        gattipTipFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_yt_focus");
        gattipTipUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_yt_unfocus");
        gattipCloseFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_focus");
        gattipCloseUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_unfocus");
    }

    @Override
    protected void initIconView(FrameLayout rootLayout, Attribute attribute, TreeStruct scaleModel, OnVideoOsTagClickListener listener, String mPsc) {
        String id = attribute.get_id();
        RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, attribute);
        imageView.setTag(id);
        rootLayout.addView(imageView);

        if (TextUtils.equals("accessview_image", id)) {//图片
            checkLinkExists(attribute);
            LocationTypeUtil.setImage(mContext, imageView, mTimeNode, scaleModel);
        } else if (TextUtils.equals("closeImage", id)) {//关闭按钮
            mCloseView = ((RadiisImageView) (rootLayout.findViewWithTag("closeImage")));
            // Reads mShow, so this button's visibility depends on whether the image attribute was
            // handled earlier in the same build.
            showCloseView();
            setLayoutParamForClose(Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
        } else if (TextUtils.equals("tipImage", id)) {//提示按钮
            mTipView = ((RadiisImageView) (rootLayout.findViewWithTag("tipImage")));
            mTipView.getImageView().setImageResource(gattipTipFocusImgId);
            mTipView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mTipView.getImageView().setImageResource(gattipTipFocusImgId);
                        mCloseView.getImageView().setImageResource(gattipCloseFocusImgId);
                    } else {
                        mTipView.getImageView().setImageResource(gattipTipUnFocusImgId);
                        mCloseView.getImageView().setImageResource(gattipCloseUnFocusImgId);
                    }
                }
            });
            // When hidden, the tip gets no key listener and no focus, so this view does not handle
            // back.
            showTipView();
            setLayoutParamForTip(Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
            // The real position code is passed here, so clipping is disabled only when it equals
            // GatTip.
            setBeyondViewShow(mTipView, mPsc);
        }
        setClick(mContext, imageView, mTimeNode, scaleModel, listener);
        addAnimation(attribute, imageView);
    }

    @Override
    protected void setBeyondViewShow(View view, String psc) {

        // Walks every ancestor and turns off child and padding clipping on each tagged
        // FrameLayout, so the negatively margined buttons can draw outside their parent. Untagged
        // frames keep their clipping, and any other position code leaves the tree untouched.
        if (TextUtils.equals("GatTip", psc)) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (parent instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) parent;
                    if (frame.getTag() != null) {
                        frame.setClipChildren(false);
                        frame.setClipToPadding(false);
                    }
                }
                parent = parent.getParent();
            }
        }
    }

    /**
     * 根据节点数据中link的url是否为空来判断链接是否存在
     */
    private void checkLinkExists(Attribute attribute) {
        if (attribute != null) {
            String mClickKey = attribute.getClickKey();
            if (!TextUtils.isEmpty(mClickKey)) {
                checkNodeData(mClickKey);
            }
        }
    }

    /**
     * If any level from the time node to the trigger map is missing, the method returns early and
     * leaves mShow unchanged. Otherwise mShow is decided from the link object in the flow node's
     * node data; a missing link or an empty url gives false.
     */
    private void checkNodeData(String mClickKey) {
        if (mTimeNode == null) {
            return;
        }
        if (mTimeNode.getNode() == null) {
            return;
        }
        if (mTimeNode.getNode().getFlowNode() == null) {
            return;
        }
        JSONObject obj = mTimeNode.getNode().getFlowNode().getTriggerMap();
        if (obj != null) {
            // The loop walks the map through the middle parts of a "|"-split key and skips the
            // first and last; a missing level makes obj null and ends the walk.
            String[] strings = mClickKey.split("\\|");
            // For a key "a|b|c" only "b" is looked up. A key with fewer than three parts looks
            // nothing up.
            int len = strings.length;
            for (int i = 1; i < len - 1 && obj != null; i++) {
                JSONObject tripObj = obj.optJSONObject(strings[i]);
                obj = tripObj;
            }
            JSONObject link = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject("link");
            if (link != null && !TextUtils.isEmpty(link.optString("url"))) {
                mShow = true;
            } else {
                mShow = false;
            }
        }
    }

    private void showCloseView() {
        if (mShow) {
            mCloseView.setVisibility(View.VISIBLE);
        } else {
            mCloseView.setVisibility(View.GONE);
        }
    }

    private void showTipView() {
        if (mShow) {
            mTipView.setOnKeyListener(newOnKeyListener());
            mTipView.setFocusable(true);
            mTipView.requestFocus();
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    /**
     * For w=40 and h=30, the margins are -30 top and -40 right, which puts the button just outside
     * the parent's top-right corner.
     */
    private void setLayoutParamForClose(int w, int h) {
        mImageCloseParams = new FrameLayout.LayoutParams(w, h);
        mImageCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mImageCloseParams.topMargin = -h;
        mImageCloseParams.rightMargin = -w;
        mCloseView.setLayoutParams(mImageCloseParams);
    }

    /**
     * With h=50 the bottom margin is -50 minus 10dp, so the tip sits centred below the parent with
     * a 10dp gap.
     */
    private void setLayoutParamForTip(int w, int h) {
        mImageTipParams = new FrameLayout.LayoutParams(w, h);
        mImageTipParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        mImageTipParams.bottomMargin = -h - NorvarexUIUtil.dip2px(mContext, 10);
        mTipView.setLayoutParams(mImageTipParams);
    }
}
