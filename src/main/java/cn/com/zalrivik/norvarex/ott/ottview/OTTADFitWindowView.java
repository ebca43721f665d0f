/*
 * Builds an ad window's views from layout attributes: a node with id "bannerImage" becomes the
 * focused image, a "bg_view" node gets a wallet background drawable, and the container gets a
 * white rounded backing. The banner grows and shows a white outline on focus only when
 * checkNodeData finds a non-empty url inside the node data's adBanner link. Without that url the
 * banner keeps a transparent border. Focus styling works by replacing the image's layout params
 * and border drawable, and the shared mImgParams field holds the params from the latest
 * replacement.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class OTTADFitWindowView extends OTTFitWindow {

    private FrameLayout.LayoutParams mImgParams;
    /**
     * Set only by checkNodeData. It stays false until a banner with a link url is processed, and
     * keeps its last value when checkNodeData returns early on a missing node.
     */
    private boolean mCanRequestFocus = false;

    public OTTADFitWindowView(Context context) {
        super(context);

    }

    @Override
    protected void createImageViewByNode(Attribute imgAttribute, TreeStruct parentTreeStruct, FrameLayout parent, OnVideoOsTagClickListener listener) {
        final RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, imgAttribute);
        LocationTypeUtil.setImage(mContext, imageView, mTimeNode, parentTreeStruct);
        LocationTypeUtil.setClick(mContext, imageView, mTimeNode, parentTreeStruct, listener);
        parent.addView(imageView);
        // Every attribute gets the image, click handling and parent insertion above and
        // addAnimation below; only these two ids get extra styling.
        if (TextUtils.equals("bannerImage", imgAttribute.get_id())) {
            // Must run before the mCanRequestFocus test below, because it is what sets that flag
            // for this banner.
            checkNodeData();
            imageView.setFocusable(true);
            imageView.requestFocus();
            imageView.setOnKeyListener(newOnKeyListener());
            if (mCanRequestFocus) {
                // Sizes come from attribute strings, so Integer.valueOf throws
                // NumberFormatException if any of them is blank or not a whole number.
                final int width = Integer.valueOf(imgAttribute.getRealWidth());
                final int height = Integer.valueOf(imgAttribute.getRealHight());
                final int bottomMargin = Integer.valueOf(imgAttribute.getY());

                // Applies the matching size at once, since requestFocus above may already have
                // given the image focus before the listener exists.
                if (imageView.isFocused()) {
                    focusView(imageView, width, height, bottomMargin);
                    imageView.setBackgroundDrawable(getImgRoundConer(true));

                } else {
                    unFocusView(imageView, width, height, bottomMargin);
                    imageView.setBackgroundDrawable(getImgRoundConer(false));

                }
                imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focusView(imageView, width, height, bottomMargin);
                            imageView.setBackgroundDrawable(getImgRoundConer(true));

                        } else {
                            unFocusView(imageView, width, height, bottomMargin);
                            imageView.setBackgroundDrawable(getImgRoundConer(false));

                        }
                    }
                });
            } else {
                imageView.setBackgroundDrawable(getImgRoundConer(false));

            }
        } else if (TextUtils.equals("bg_view", imgAttribute.get_id())) {
            imageView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_wallet_bg"));
        }


        addAnimation(imgAttribute, imageView);
    }


    /**
     * Both states share the 8dp corner radius and 2px stroke width and differ only in stroke
     * color, so focus changes the border's color but not its shape.
     */
    private Drawable getImgRoundConer(boolean isFocusView) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(NorvarexUIUtil.dip2px(mContext, 8));

        if (isFocusView) {
            gradientDrawable.setStroke(2, Color.WHITE);
        } else {
            gradientDrawable.setStroke(2, Color.TRANSPARENT);
        }
        return gradientDrawable;
    }

    private void focusView(RadiisImageView imageView, int width, int height, int bottomMargin) {


        // Enlarges by 1.2 and truncates, so a 200x100 attribute becomes 240x120. The bottom margin
        // is unchanged, so the image grows upward from the same baseline.
        mImgParams = new FrameLayout.LayoutParams((int) (width * 1.2f), (int) (height * 1.2f));
        mImgParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        mImgParams.bottomMargin = bottomMargin;
        // The 2px padding matches the 2px stroke in getImgRoundConer and keeps the bitmap inside
        // the border.
        imageView.setPadding(2, 2, 2, 2);
        imageView.setLayoutParams(mImgParams);

    }

    private void unFocusView(RadiisImageView imageView, int width, int height, int bottomMargin) {

        mImgParams = new FrameLayout.LayoutParams(width, height);
        mImgParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        mImgParams.bottomMargin = bottomMargin;
        imageView.setPadding(2, 2, 2, 2);
        imageView.setLayoutParams(mImgParams);
    }


    private void checkNodeData() {
        if (mTimeNode == null) return;
        if (mTimeNode.getNode() == null) {
            return;
        }
        if (mTimeNode.getNode().getFlowNode() == null) {
            return;
        }

        JSONObject jsonObject = mTimeNode.getNode().getFlowNode().getNodeData();
        // Expects data shaped like {"adBanner":{"link":"{\"url\":...}"}}, where link is itself a
        // JSON string that is parsed again below.
        JSONObject adBanner = jsonObject == null ? null : jsonObject.optJSONObject("adBanner");
        String linkOut = adBanner == null ? "" : adBanner.optString("link");
        String url = "";
        try {
            // When adBanner or link is absent, linkOut is "" and this constructor throws. The
            // catch logs the error, url stays empty and the flag ends up false.
            JSONObject linkOutJsonObject = new JSONObject(linkOut);
            url = linkOutJsonObject.optString("url");

        } catch (JSONException e) {

            e.printStackTrace();
            NorvarexLog.e("====解析红包信息层广告图外链URL===Exception==" + e.toString());
        }

        mCanRequestFocus = !TextUtils.isEmpty(url);
    }


    @Override
    protected void createViewByNode(RadiisFrameLayout view) {

        GradientDrawable backGradientDrawable = createBackColor();
        view.setBackgroundDrawable(backGradientDrawable);

    }

    @Override
    protected void createLabelByNode(TextView label) {
        super.createLabelByNode(label);
        label.setText("按确认查看,按返回关闭");

    }

    private GradientDrawable createBackColor() {
        //设置你的圆角的半径
        int r = 50;
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same 50px rounding.
        float[] radius = new float[]{r, r, r, r, r, r, r, r};
        GradientDrawable localGradientDrawable = new GradientDrawable();
        localGradientDrawable.setColor(Color.parseColor("#ffffff"));
        localGradientDrawable.setCornerRadii(radius);
        return localGradientDrawable;
    }
}
