/*
 * Builds a card-style tag overlay for a TV screen. For each child attribute it creates an image
 * view, tags it with the attribute id, and styles it according to that id. The tip and close
 * images swap between focused and unfocused drawables together whenever the tip gains or loses
 * focus. The tip takes focus at once and handles the back key through the base listener. Negative
 * margins place both buttons outside the parent's box: the close button off the top-right corner
 * and the tip below the bottom edge.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

/**
 * 卡片提示
 */
public class OTTCardTipTagView extends OTTFitTagBaseView {
    /**
     * Both are assigned only when their attribute ids are processed. The tip's focus listener also
     * touches the close view, so the close image needs to exist before the tip's focus changes.
     */
    private RadiisImageView mTipView, mCloseView;


    private FrameLayout.LayoutParams mImageCloseParams, mImageTipParams;

    private int cardtipTipFocusImgId = 0;
    private int cardtipTipUnFocusImgId = 0;
    private int cardtipCloseFocusImgId = 0;
    private int cardtipCloseUnFocusImgId = 0;

    public OTTCardTipTagView(Context context) {
        super(context);
        initResIds(context);
    }

    private void initResIds(Context context) {
        cardtipTipFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_card_focus");
        cardtipTipUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_card_unfocus");
        cardtipCloseFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_focus");
        cardtipCloseUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_unfocus");
    }

    @Override
    public void initView(TimeNode data, OnVideoOsTagClickListener listener) {
        super.initView(data, listener);
    }

    @Override
    protected void initIconView(FrameLayout rootLayout, Attribute attribute, TreeStruct scaleModel, OnVideoOsTagClickListener listener, String mPsc) {
        String id = attribute.get_id();
        RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, attribute);
        imageView.setTag(id);
        rootLayout.addView(imageView);

        // The plain and background image ids both load the node's image content. Every branch then
        // falls through to the shared click and animation setup at the end.
        if (TextUtils.equals("accessview_image", id) || (TextUtils.equals("accessview_image_bg", id))) {
            LocationTypeUtil.setImage(mContext, imageView, mTimeNode, scaleModel);
        } else if (TextUtils.equals("closeImage", id)) {//关闭按钮
            mCloseView = ((RadiisImageView) (rootLayout.findViewWithTag("closeImage")));
            // The close button starts in its focused drawable because the tip requests focus as
            // soon as it is built.
            mCloseView.getImageView().setImageResource(cardtipCloseFocusImgId);
            setLayoutParamForClose(Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
        } else if (TextUtils.equals("tipImage", id)) {//提示按钮
            mTipView = ((RadiisImageView) (rootLayout.findViewWithTag("tipImage")));
            mTipView.getImageView().setImageResource(cardtipTipFocusImgId);
            // Only the tip is made focusable, so the close image follows the tip's focus state and
            // the two always show a matching pair of drawables.
            mTipView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mTipView.getImageView().setImageResource(cardtipTipFocusImgId);
                        mCloseView.getImageView().setImageResource(cardtipCloseFocusImgId);
                    } else {
                        mTipView.getImageView().setImageResource(cardtipTipUnFocusImgId);
                        mCloseView.getImageView().setImageResource(cardtipCloseUnFocusImgId);
                    }
                }
            });
            setBeyondViewShow(mTipView, "ImageTip");
            setLayoutParamForTip(Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
            mTipView.setFocusable(true);
            // Taking focus right away makes the tip the target of remote keys, so a back press
            // reaches the listener attached next, which asks the delete listener to remove this
            // tag.
            mTipView.requestFocus();
            mTipView.setOnKeyListener(newOnKeyListener());
        } else if (TextUtils.equals("accessview_bg2", id) || TextUtils.equals("accessview_bg1", id)) {
            // The two background ids ignore the node's image and always use a fixed card
            // background drawable.
            imageView.getImageView().setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_card_bg"));
        }
        setClick(mContext, imageView, mTimeNode, scaleModel, listener);
        addAnimation(attribute,imageView);
    }

    /**
     * Left empty and without a super call, so this view applies no rotation for any degree.
     */
    @Override
    protected void setRotation(int degree, View iconSubContainer, View textSubContainer, View IconRootContainer, View desRootContainer, View titleTextView, View desTextView, View iconImageView) {

    }

    /**
     * Negative margins equal to the size push the button fully outside the parent. For w=40 and
     * h=30, the top margin is -30 and the right margin is -40, so the button's lower-left corner
     * meets the parent's upper-right corner.
     */
    private void setLayoutParamForClose(int w, int h) {
        mImageCloseParams = new FrameLayout.LayoutParams(w, h);
        mImageCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mImageCloseParams.topMargin = -h;
        mImageCloseParams.rightMargin = -w;
        mCloseView.setLayoutParams(mImageCloseParams);
    }

    /**
     * Centres the tip horizontally and drops it below the parent. With h=50 the bottom margin is
     * -50 minus 10dp, which leaves a 10dp gap between the parent's bottom edge and the tip's top.
     */
    private void setLayoutParamForTip(int w, int h) {
        mImageTipParams = new FrameLayout.LayoutParams(w, h);
        mImageTipParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        mImageTipParams.bottomMargin = -h - NorvarexUIUtil.dip2px(mContext, 10);
        mTipView.setLayoutParams(mImageTipParams);
    }
}
