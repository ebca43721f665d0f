/*
 * Builds the image views of a vote tag from layout attributes and links their focus pictures.
 * initIconView creates one image view per attribute, tags it with the attribute id and branches on
 * that id. The plain image loads its picture. The close image is stored and offset past the
 * parent's top-right corner. The tip image takes focus and is offset below the parent's bottom
 * edge. Focus changes on the tip swap both the tip and close pictures between their focused and
 * unfocused resources, so the close view must already be built when the tip's focus changes.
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
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

public class OTTVoteTagView extends OTTFitTagBaseView {
    private RadiisImageView mCloseView;

    /**
     * Drawable ids are looked up by name once in the constructor; each pair holds the focused and
     * unfocused picture that the tip's focus listener switches between.
     */
    private int voteTipFocusImgId = 0;
    private int voteTipUnFocusImgId = 0;

    private int voteCloseFocusImgId = 0;
    private int voteCloseUnFocusImgId = 0;

    private FrameLayout.LayoutParams mImageCloseParams;
    private FrameLayout.LayoutParams mImageTipParams;

    public OTTVoteTagView(Context context) {
        super(context);
        initResIds(context);
    }

    private void initResIds(Context context) {
        voteTipFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_vote_focus");
        voteTipUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_os_vote_unfocus");

        voteCloseFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_focus");
        voteCloseUnFocusImgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_cancel_unfocus");
    }

    /**
     * Stores the view in the field so the tip's focus listener can reach it, and starts it with
     * the focused picture because the tip view requests focus when it is built.
     */
    private void initCloseView(final RadiisImageView mCloseView) {
        this.mCloseView = mCloseView;
        mCloseView.getImageView().setImageResource(voteCloseFocusImgId);
    }

    private void initTipView(final RadiisImageView imageView, int Width, int Height) {
        imageView.setFocusable(true);
        imageView.requestFocus();
        imageView.setOnKeyListener(newOnKeyListener());
        // The focus listener is attached only after requestFocus, so the focused tip picture is
        // set directly here rather than through the listener.
        imageView.getImageView().setImageResource(voteTipFocusImgId);
        imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imageView.getImageView().setImageResource(voteTipFocusImgId);
                    mCloseView.getImageView().setImageResource(voteCloseFocusImgId);
                } else {
                    imageView.getImageView().setImageResource(voteTipUnFocusImgId);
                    mCloseView.getImageView().setImageResource(voteCloseUnFocusImgId);
                }
            }
        });
        setLayoutParamForTip(Width, Height, imageView);
    }

    @Override
    protected void initIconView(FrameLayout layout, Attribute attribute, TreeStruct treeStruct, OnVideoOsTagClickListener videoOsTagClickListener, String beyondViewShow) {
        RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, attribute);
        String id = attribute.get_id();
        imageView.setTag(id);
        layout.addView(imageView);
        if (TextUtils.equals("accessview_image", id)) {
            LocationTypeUtil.setImage(mContext, imageView, mTimeNode, treeStruct);
        } else if (TextUtils.equals("closeImage", id)) {
            initCloseView(imageView);
            setLayoutParamForClose(Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
        } else if (TextUtils.equals("tipImage", id)) {
            initTipView(imageView, Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
            setBeyondViewShow(imageView, beyondViewShow);
        }

        // Click handling and animation apply to every image view, whatever its id.
        setClick(mContext, imageView, mTimeNode, treeStruct, videoOsTagClickListener);
        addAnimation(attribute, imageView);
    }

    private void setLayoutParamForClose(int WH, int HH) {
        mImageCloseParams = new FrameLayout.LayoutParams(WH, HH);
        mImageCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Negative margins with top-right gravity shift the view by its full size: a 40 by 30
        // close image moves 30 px up and 40 px right, so its bottom-left corner meets the parent's
        // top-right corner.
        mImageCloseParams.topMargin = -HH;
        mImageCloseParams.rightMargin = -WH;
        mCloseView.setLayoutParams(mImageCloseParams);
    }

    private void setLayoutParamForTip(int WH, int HH, RadiisImageView view) {
        mImageTipParams = new FrameLayout.LayoutParams(WH, HH);
        mImageTipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The view is pushed down by its own height plus a 10 dp gap: with a height of 60 px and
        // 10 dp equal to 20 px, bottomMargin is -80, leaving the tip's top edge 20 px below the
        // parent's bottom.
        mImageTipParams.bottomMargin = -HH - NorvarexUIUtil.dip2px(mContext, 10);
        view.setLayoutParams(mImageTipParams);
    }
}
