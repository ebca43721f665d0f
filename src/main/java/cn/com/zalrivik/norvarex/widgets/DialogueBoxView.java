/*
 * Builds a chat-bubble message view by walking a TreeStruct layout tree against one message JSON
 * object. onJsonTreeBubbleDialogView maps each node's constructor to a kind: the bubble container,
 * a plain view, a label or an image. It then creates or sizes the matching Android view, adds it
 * to the given parent and recurses into the node's children with that view as their parent. The
 * message's "type" decides which content nodes produce anything: labels only for "string" and
 * images only for "image". BubbleUtil.isSystem picks between sizing and background variants, and
 * the JSON object itself carries a monitor flag that persists across builds using the same object.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.image.IImageLoaderResult;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.httpconnect.StatUtil;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.BubbleUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.utils.TrackUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对白框显示控件
 */

public class DialogueBoxView extends RadiisFrameLayout {

    /**
     * Constructor names matched against TreeStruct nodes, followed by values of the message's
     * "type" field.
     */
    private final static String NODE_TYPE_DIALOGUE_BOX_VIEW = "dialogueboxview";
    private final static String NODE_TYPE_VIEW = "view";
    private final static String NODE_TYPE_LABEL = "label";
    private final static String NODE_TYPE_IMAGE = "imageview";
    private final static String MESSAGE_TYPE_STRING = "string";
    private final static String MESSAGE_TYPE_IMAGE = "image";
    private final static String MESSAGE_TYPE_OPTION = "option";
    private Context mContext;

    public DialogueBoxView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Recursive builder: parentView receives the view made for this node, while the same mJsonObj,
     * mTimeNode and listener are passed down unchanged. The node's constructor must be non-null,
     * since a switch on a null String throws NullPointerException. An unknown constructor leaves
     * childIndex at -1, so that node and its whole subtree produce nothing.
     */
    public void onJsonTreeBubbleDialogView(final FrameLayout parentView,
                                           final JSONObject mJsonObj,
                                           final TimeNode mTimeNode,
                                           TreeStruct mTreeStruct,
                                           final OnVideoOsTagClickListener mTagClickListener) {
        String constructor = mTreeStruct.getConstructor();
        final Attribute attribute = mTreeStruct.getAttribute();
        // optString gives "" when the key is missing, so every type comparison below then fails
        // and content nodes add nothing.
        final String type = mJsonObj.optString("type");
        int childNum = 0;
        String mediaType = mJsonObj.optString("__type");
        List<TreeStruct> children = mTreeStruct.getChildren();
        if (children != null) {
            childNum = children.size();
        }
        int childIndex = -1;
        // The constructor is mapped to an index first, and the second switch builds by that index.
        switch (constructor) {
            case NODE_TYPE_DIALOGUE_BOX_VIEW://对话框样式容器

                childIndex = 0;
                break;
            case NODE_TYPE_VIEW://默认或者占位符
                childIndex = 1;
                break;
            case NODE_TYPE_LABEL://文字
                childIndex = 2;
                break;
            case NODE_TYPE_IMAGE://图片
                childIndex = 3;
                break;
        }
        switch (childIndex) {
            case 0:
                // The container is this view itself, not a new child. When BubbleUtil.isSystem
                // holds, the JSON width and height adjustments are added (optInt yields 0 when
                // absent); e.g. real width "120.7" plus 30 gives 150.
                if (BubbleUtil.isSystem(mTimeNode, mJsonObj)) {
                    int w = Integer.valueOf((int) Float.parseFloat(attribute.getRealWidth())) + mJsonObj.optInt("lgfBubbleChangeDialogWidth");
                    int h = Integer.valueOf((int) Float.parseFloat(attribute.getRealHight())) + mJsonObj.optInt("lgfBubbleChangeDialogHight");
                    LocationTypeUtil.createParams(mContext, this, attribute, w, h, false);
                } else {
                    LocationTypeUtil.createParamsWithBubbleDialog(mJsonObj, mContext, this, attribute, false);
                }
                // Children of the container are always added to this view, whatever parentView was
                // passed.
                for (int i = 0; i < childNum; i++) {
                    onJsonTreeBubbleDialogView(DialogueBoxView.this, mJsonObj, mTimeNode, children.get(i), mTagClickListener);
                }
                break;
            case 1://默认或者占位符
                // Only the node whose id is bubbleBackgroundView, in a string message, becomes the
                // rounded bubble background. Every other view node, including that id in a
                // non-string message, takes the else branch.
                if ("bubbleBackgroundView".equals(attribute.get_id()) && type.equals(MESSAGE_TYPE_STRING)) {
                    int width = Integer.valueOf((int) Float.parseFloat(attribute.getRealWidth()));
                    int height = Integer.valueOf((int) Float.parseFloat(attribute.getRealHight()));
                    int leftMargin = Integer.valueOf(attribute.getX());
                    int topMargin = Integer.valueOf(attribute.getY());
                    float[] radii = LocationTypeUtil.setRadiis(attribute, width, height);
                    RadiisFrameLayout valueView = new RadiisFrameLayout(mContext);
                    valueView.setRadii(radii);
                    FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    String gravity = attribute.getLocationType();
                    // The location type chooses the anchored corner or edge. With END gravity the
                    // x value becomes rightMargin, and with BOTTOM gravity the y value becomes
                    // bottomMargin; e.g. type "2" with x 10 and y 20 gives END|BOTTOM, rightMargin
                    // 10, bottomMargin 20. Unmatched values fall back to top-left.
                    switch (gravity) {
                        case "0"://左上
                            layoutParams.gravity = Gravity.START | Gravity.TOP;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            break;
                        case "1"://右上
                            layoutParams.gravity = Gravity.END | Gravity.TOP;
                            layoutParams.rightMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            break;
                        case "2"://右下
                            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                            layoutParams.rightMargin = leftMargin;
                            layoutParams.bottomMargin = topMargin;
                            break;
                        case "3"://左下
                            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.bottomMargin = topMargin;
                            break;
                        case "4"://居中
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            break;
                        case "5"://左侧垂直居中
                            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            break;
                        case "6"://右侧垂直居中
                            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                            layoutParams.rightMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            break;
                        case "7"://顶部居中
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                            break;
                        case "8"://底部居中
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.bottomMargin = topMargin;
                            break;
                        default:
                            layoutParams.gravity = Gravity.START | Gravity.TOP;
                            layoutParams.leftMargin = leftMargin;
                            layoutParams.topMargin = topMargin;
                    }
                    valueView.setLayoutParams(layoutParams);
                    LocationTypeUtil.setShadow(mContext, valueView, attribute);
                    // The drawable background depends on BubbleUtil.isSystem, while the shadow and
                    // radii are applied either way.
                    if (BubbleUtil.isSystem(mTimeNode, mJsonObj)) {
                        valueView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_dialog_bg"));
                    } else {
                        valueView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_dialog_user_bg"));
                    }
                    parentView.addView(valueView);
                    for (int i = 0; i < childNum; i++) {
                        onJsonTreeBubbleDialogView(valueView, mJsonObj, mTimeNode, children.get(i), mTagClickListener);
                    }
                } else {
                    // Other view nodes become a transparent RadiisImageView sized with the same
                    // JSON adjustments, which then serves as the parent of the node's children.
                    int width = Integer.valueOf((int) Float.parseFloat(attribute.getRealWidth())) + mJsonObj.optInt("lgfBubbleChangeDialogWidth");
                    int height = Integer.valueOf((int) Float.parseFloat(attribute.getRealHight())) + mJsonObj.optInt("lgfBubbleChangeDialogHight");
                    RadiisImageView mImageView = new RadiisImageView(mContext);
                    LocationTypeUtil.createParams(mContext, mImageView, attribute, width, height, false);
                    mImageView.setBackgroundColor(Color.TRANSPARENT);
                    parentView.addView(mImageView);
                    for (int i = 0; i < childNum; i++) {
                        onJsonTreeBubbleDialogView(mImageView, mJsonObj, mTimeNode, children.get(i), mTagClickListener);
                    }
                }
                break;
            case 2://文字
                if (type.equals(MESSAGE_TYPE_STRING)) {
                    TextView textView = LocationTypeUtil.createTextView(mContext, attribute, false);
                    // On screens whose width is reported as at most 854, the font is 2 dip
                    // smaller; e.g. size "14" becomes 12 dip.
                    if (NorvarexUIUtil.getScreenWidth(mContext) <= 854) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(attribute.getTextFontSize()) - 2f);
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(attribute.getTextFontSize()));
                    }
                    textView.setTextColor(Color.parseColor(NorvarexColorUtil.parseColor(attribute.getTextColor())));
                    String titleStr = mJsonObj.optString("content");
                    // Text is set only when content is non-empty, so an empty content keeps
                    // whatever createTextView applied.
                    if (!TextUtils.isEmpty(titleStr)) {
                        textView.setText(titleStr);
                    }
                    parentView.addView(textView);
                }
                break;
            case 3://图片
                if (type.equals(MESSAGE_TYPE_IMAGE)) {
                    int width = Integer.valueOf((int) Float.parseFloat(attribute.getRealWidth())) + mJsonObj.optInt("lgfBubbleChangeDialogWidth");
                    int height = Integer.valueOf((int) Float.parseFloat(attribute.getRealHight())) + mJsonObj.optInt("lgfBubbleChangeDialogHight");
                    RadiisImageView imageView = new RadiisImageView(mContext);
                    LocationTypeUtil.createParams(mContext, imageView, attribute, width, height, false);
                    // The eight radii are x/y pairs for the four corners, each 10% of the adjusted
                    // height; e.g. height 200 gives 20 px on every corner.
                    float[] radii = new float[8];
                    float cor = height * 0.1F;
                    radii[0] = cor;
                    radii[1] = cor;
                    radii[2] = cor;
                    radii[3] = cor;
                    radii[4] = cor;
                    radii[5] = cor;
                    radii[6] = cor;
                    radii[7] = cor;
                    imageView.setRadii(radii);
                    final JSONObject mContent = mJsonObj.optJSONObject("content");
                    // An image message without a content object returns before the view is added,
                    // so no image appears and no tracking runs.
                    if (mContent == null) {
                        return;
                    }
                    final String url = mContent.optString("src");
                    final String imageId = mContent.optString("_id");
                    if (!TextUtils.isEmpty(url)) {
                        // The per-image counter is checked and then set to 1, so this track call
                        // is made only while the stored count for imageId is still 0.
                        if (PreferenceUtils.getLoopCountStat(mContext, "videoosbubblestat", imageId) == 0) {
                            TrackUtil.track(mContext, mTimeNode, String.valueOf(10), imageId);
                            PreferenceUtils.putLoopCountStat(mContext, "videoosbubblestat", imageId, 1);
                        }
                        NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setUrl(url);
                        // The resize request uses the raw real size, without the JSON width and
                        // height adjustments applied to the layout.
                        int resizeWidth = Integer.valueOf((int) Float.parseFloat(attribute.getRealWidth()));
                        int resizeHeight = Integer.valueOf((int) Float.parseFloat(attribute.getRealHight()));
                        builder.setResizeWidth(resizeWidth).setResizeHeight(resizeHeight);
                        imageView.getImageView().loadImageWithGif(builder.build(), new IImageLoaderResult() {
                            @Override
                            public void loadSuccess(NorvarexImageView norvarexImageView, String realUrl, NorvarexBitmapInfo loadedImage) {
                                // A separate key, imageId plus "bubbleimage", gates the
                                // load-success track in the same check-then-set way.
                                if (PreferenceUtils.getLoopCountStat(mContext, "videoosbubblestat", imageId + "bubbleimage") == 0) {
                                    TrackUtil.track(mContext, mTimeNode, String.valueOf(12), imageId);
                                    PreferenceUtils.putLoopCountStat(mContext, "videoosbubblestat", imageId + "bubbleimage", 1);
                                }
                            }

                            @Override
                            public void loadFailure(NorvarexImageView norvarexImageView, String realUrl, Exception e) {

                            }
                        });
                        JSONArray mMonitors = mJsonObj.optJSONObject("content").optJSONArray("monitors");
                        // Impression monitors fire only while the JSON object's lgfBubbleMonitor
                        // flag is false. Setting the flag on that object stops later builds from
                        // the same object from sending them again.
                        if (mMonitors != null && mMonitors.length() > 0 && !mJsonObj.optBoolean("lgfBubbleMonitor")) {
                            try {
                                // put declares the checked JSONException, hence the catch around
                                // it.
                                mJsonObj.put("lgfBubbleMonitor", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            StatUtil.startHttpWithAdmasters(mContext, LocationTypeUtil.getShowAdmaster(mMonitors));
                        }
                    }
                    // The click handler is attached only when a listener is given; the image view
                    // is added either way.
                    if (mTagClickListener != null) {
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject linkObj = mJsonObj.optJSONObject("content").optJSONObject("link");
                                String linkUrl = linkObj != null ? linkObj.optString("url") : null;
                                // A missing link object or an empty url makes the click do
                                // nothing, so neither the listener nor the monitors are called.
                                if (TextUtils.isEmpty(linkUrl)) {
                                    return;
                                }
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, "link", "1", "0", linkObj.optString("_id"), linkUrl);
                                JSONArray mClickMonitors = mJsonObj.optJSONObject("content").optJSONArray("monitors");
                                // Click monitors are sent on every click that has a url, unlike
                                // the impression monitors, and the shared flag is still set to
                                // true.
                                if (mClickMonitors != null && mClickMonitors.length() > 0) {
                                    try {
                                        mJsonObj.put("lgfBubbleMonitor", true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    StatUtil.startHttpWithAdmasters(mContext, LocationTypeUtil.getClickAdmaster(mClickMonitors));
                                }
                            }
                        });
                    }
                    parentView.addView(imageView);
                }
                break;
        }
    }
}
