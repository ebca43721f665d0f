/*
 * Builds the views for one chat-style bubble message by walking a TreeStruct layout tree and
 * switching on each node's constructor name. Text, images, sizes and options are read from the
 * message JSON. Plain view nodes create a child layout and recurse into it. The system, user and
 * scroll bubble nodes instead size this view itself and recurse with this view as the parent.
 * Option nodes hand each entry of the message's content array to its own BubbleOptionView, whose
 * taps are passed on to the listener set through setOnBubbleOptionClick. The message JSON is
 * shared by the whole walk and is written as well as read, so the count stored under
 * ADD_JSON_COUNT grows with each scroll node visited.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.Gradient;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnBubbleOptionClickListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.BubbleUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BubbleItemView extends RadiisFrameLayout {
    /**
     * Constructor names matched against TreeStruct.getConstructor(); a name matching none of them
     * adds nothing.
     */
    private static final String NODE_TYPE_VIEW = "view";
    private static final String NODE_TYPE_IMAGE_VIEW = "imageview";
    private static final String NODE_TYPE_BUTTON = "button";
    private static final String NODE_TYPE_LABEL = "label";
    private static final String NODE_TYPE_DIALOGUE_BOX_VIEW = "dialogueboxview";
    private static final String NODE_TYPE_BUBBLE_OPTION_VIEW = "bubbleOptionView";
    private static final String NODE_TYPE_BUBBLE_SCROLL_VIEW = "bubblescrollview";
    private static final String NODE_TYPE_BUBBLE_SYSTEM_VIEW = "bubbleSystemView";
    private static final String NODE_TYPE_BUBBLE_USER_VIEW = "bubbleUserView";

    private Context mContext;
    private static final String MESSAGE_TYPE_OPTION = "option";
    private static final String MESSAGE_TYPE_IMAGE = "image";
    private static final String MESSAGE_TYPE_STRING = "string";

    /**
     * A missing key reads as 0, so the first scroll node built from a message stores 1 and a
     * second one stores 2.
     */
    public static final String ADD_JSON_COUNT = "lgfBubbleCount";

    /**
     * Receives the messages of a tapped option from any BubbleOptionView built here; the
     * forwarders read this field at tap time, so it may be set after building.
     */
    private OnBubbleOptionClickListener mBubbleOptionClickListener;

    public BubbleItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Builds the view for one tree node and recurses into its children with the same message JSON,
     * time node and tag listener. Most nodes add their view to rootView; the bubble container
     * types add to this view instead. A return inside a case ends the whole call, so nothing more
     * is added for that node and its children are not visited.
     */
    public void onJsonTreeBubbleView(final FrameLayout rootView, final JSONObject mJsonObj, final TimeNode node, TreeStruct mTreeStruct, final OnVideoOsTagClickListener listener) {
        String name = mTreeStruct.getConstructor();
        final Attribute attribute = mTreeStruct.getAttribute();
        String type = mJsonObj.optString("type");
        List<TreeStruct> children = mTreeStruct.getChildren();
        // Stays 0 when the node has no child list, so the loops below are skipped.
        int child = 0;
        if (children != null)
            child = children.size();
        switch (name) {
            case NODE_TYPE_BUTTON:
                final android.widget.TextView mBubbleOptionButton = LocationTypeUtil.createTextView(mContext, attribute, true);
                String mOptionButtonId = attribute.get_id();
                // bubbleOptionButton2 shows option 1; bubbleOptionButton1 and other ids show
                // option 0. A button whose option is missing from the content array shows no text.
                JSONObject mOptionJson = mJsonObj.optJSONArray("content").optJSONObject(0);
                if (mOptionButtonId.equals("bubbleOptionButton2")) {
                    mOptionJson = mJsonObj.optJSONArray("content").optJSONObject(1);
                }

                mBubbleOptionButton.setText(mOptionJson == null ? "" : mOptionJson.optString("content"));
                Gradient mOptionButtonGradient = attribute.getGradient();
                if (mOptionButtonGradient != null) {
                    String[] mButtonBgColors = mOptionButtonGradient.getBackgroundColors();
                    // With no colors the method returns before the button is added to rootView, so
                    // the button is not shown at all.
                    if (mButtonBgColors == null || mButtonBgColors.length == 0) {
                        return;
                    }
                    GradientDrawable drawable = new GradientDrawable();
                    // The configured first and last colors; a single color fills the button.
                    String initStartColor = NorvarexColorUtil.parseColor(mButtonBgColors[0]);
                    String initEndColor = NorvarexColorUtil.parseColor(mButtonBgColors[mButtonBgColors.length - 1]);
                    int[] colors = {Color.parseColor(initStartColor), Color.parseColor(initEndColor)};
                    // The real width and height are parsed through Float, as in the other
                    // branches, so a decimal string such as "120.5" is accepted.
                    float[] radiis = LocationTypeUtil.setRadiis(attribute, (int) Float.parseFloat(attribute.getRealWidth()), (int) Float.parseFloat(attribute.getRealHight()));
                    drawable.setCornerRadii(radiis);
                    // painted left to right, as the other gradient backgrounds are
                    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    drawable.setColors(colors);
                    mBubbleOptionButton.setBackgroundDrawable(drawable);
                }

                rootView.addView(mBubbleOptionButton);
                break;

            case NODE_TYPE_VIEW:
                // Children of a plain view are attached to this new layout, not to rootView, so
                // their positions are relative to it.
                RadiisFrameLayout baseView = LocationTypeUtil.createView(mContext, node, mTreeStruct);

                rootView.addView(baseView);
                for (int i = 0; i < child; i++) {
                    onJsonTreeBubbleView(baseView, mJsonObj, node, children.get(i), listener);
                }
                break;

            case NODE_TYPE_IMAGE_VIEW:
                RadiisImageView mBubbleImageView = LocationTypeUtil.createImageView(mContext, attribute);

                // The image comes from the message JSON through this helper. The tap handler below
                // reads a link from the same JSON's content object, which here is an object rather
                // than the array that the button branch reads.
                LocationTypeUtil.setBubbleImageWithJson(mContext, mBubbleImageView, node, mTreeStruct, mJsonObj);
                if (listener != null) {
                    mBubbleImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Read at tap time. No tag event is sent when content, link or url is
                            // missing or when the url is empty.
                            JSONObject contentJson = mJsonObj.optJSONObject("content");
                            JSONObject linkOptionJson = null;
                            if (contentJson != null) {
                                linkOptionJson = contentJson.optJSONObject("link");
                            }
                            String linkUrl = null;
                            if (linkOptionJson != null) {
                                linkUrl = linkOptionJson.optString("url");
                            }

                            if (!TextUtils.isEmpty(linkUrl)) {
                                // The link's own _id and url are reported together with the fixed
                                // values "link", "1" and "0".
                                listener.OnVideoOsTagClick(node, "link", "1", "0", linkOptionJson.optString("_id"), linkUrl);
                            }
                        }
                    });
                }
                rootView.addView(mBubbleImageView);
                break;

            case NODE_TYPE_LABEL:

                TextView mBubbleSystemTextView = LocationTypeUtil.createBubbleSystemTextView(mJsonObj, mContext, attribute, false);
                LocationTypeUtil.setBubbleTextWithJson(mContext, mBubbleSystemTextView, node, mTreeStruct, mJsonObj);
                rootView.addView(mBubbleSystemTextView);
                break;

            case NODE_TYPE_DIALOGUE_BOX_VIEW:
                // The dialogue box fills itself from the same node and JSON, receiving rootView as
                // its parent argument, and is then added to rootView.
                DialogueBoxView mDialogueBoxView = new DialogueBoxView(mContext);
                mDialogueBoxView.onJsonTreeBubbleDialogView(rootView, mJsonObj, node, mTreeStruct, listener);
                rootView.addView(mDialogueBoxView);
                break;


            case NODE_TYPE_BUBBLE_OPTION_VIEW:
                // Only option messages build option views; for other types this node adds nothing.
                if (type.equals(MESSAGE_TYPE_OPTION)) {
                    JSONArray messagesOptionJson = mJsonObj.optJSONArray("content");
                    // A missing or empty content array returns here, before the size of this view
                    // is set.
                    if (messagesOptionJson == null || messagesOptionJson.length() <= 0) {
                        return;
                    }
                    int length = messagesOptionJson.length();
                    for (int i = 0; i < length; i++) {
                        // One BubbleOptionView is built per option, each given the whole message
                        // JSON as its root so it can read the shared bubble width and option
                        // count.
                        BubbleOptionView bubbleOptionView = new BubbleOptionView(mContext, mJsonObj);
                        // Each option's taps are passed on to this view's listener and dropped
                        // when none is set.
                        bubbleOptionView.setOnBubbleOptionClick(new OnBubbleOptionClickListener() {
                            @Override
                            public void onBubbleOptionClick(JSONArray optionMessages) {
                                if (mBubbleOptionClickListener != null) {
                                    mBubbleOptionClickListener.onBubbleOptionClick(optionMessages);
                                }
                            }
                        });
                        JSONObject itemJsonObj = messagesOptionJson.optJSONObject(i);
                        // The helper gets the option item and node attribute before the option
                        // view reads the item's lgfBubbleOptionWidth and lgfBubbleOptionHight.
                        BubbleUtil.setOptionItemJsonWidthSize(itemJsonObj, attribute);
                        // Options are added to this view, not to rootView, and i gives each option
                        // its place in the row.
                        bubbleOptionView.onJsonBubbleOptionView(this, itemJsonObj, node, mTreeStruct, listener, i);
                    }
                    // Example: a real width of "200.7" truncates to 200, and with lgfBubbleWidth
                    // 60 the width is 260; the height passed is 0.
                    int realWidth = (int) Float.parseFloat(attribute.getRealWidth()) + mJsonObj.optInt("lgfBubbleWidth");
                    LocationTypeUtil.createListParams(mContext, this, attribute, realWidth, 0, false);
                }
                break;

            case NODE_TYPE_BUBBLE_SCROLL_VIEW:
                int addCount = mJsonObj.optInt(ADD_JSON_COUNT) + 1;
                try {
                    // A failed put is ignored and the children are still built.
                    mJsonObj.put(ADD_JSON_COUNT, addCount);
                } catch (Exception e) {
                }
                for (int j = 0; j < child; j++) {
                    onJsonTreeBubbleView(this, mJsonObj, node, children.get(j), listener);
                }
                break;

            case NODE_TYPE_BUBBLE_SYSTEM_VIEW:
                // Option messages never show a system bubble. Messages that BubbleUtil does not
                // report as system are left to the user bubble branch.
                if (type.equals(MESSAGE_TYPE_OPTION)) {
                    return;
                }
                if (!BubbleUtil.isSystem(node, mJsonObj)) {
                    return;
                }
                //布局：height = content + change
                int realWidth = mJsonObj.optInt("lgfBubbleChangeDialogWidth") + (int) Float.parseFloat(attribute.getRealWidth());
                // Example: a change width of 20 and a real width of "100.9" give 120, and a change
                // height of 15 with a real height of "40" gives 55.
                int realHight = mJsonObj.optInt("lgfBubbleChangeDialogHight") + (int) Float.parseFloat(attribute.getRealHight());


                LocationTypeUtil.createListParams(mContext, this, attribute, realWidth, realHight, false);
                for (int j = 0; j < child; j++) {
                    onJsonTreeBubbleView(this, mJsonObj, node, children.get(j), listener);
                }
                break;

            case NODE_TYPE_BUBBLE_USER_VIEW:

                // The user bubble takes exactly the cases the system bubble skips: non-option
                // messages that BubbleUtil reports as not system.
                if (type.equals(MESSAGE_TYPE_OPTION)) {
                    return;
                }
                if (BubbleUtil.isSystem(node, mJsonObj)) {
                    return;
                }

                int maxWidth = mJsonObj.optInt("lgfBubbleWidth");
                int changeDialogHight = mJsonObj.optInt("lgfBubbleChangeDialogHight");
                // The width ignores the node's own width and is lgfBubbleWidth alone, 0 when
                // absent; only the height adds the node's real height to the change height.
                int width = maxWidth;
                int height = (int) Float.parseFloat(attribute.getRealHight()) + changeDialogHight;

                LocationTypeUtil.createListParams(mContext, this, attribute, width, height, false);
                for (int j = 0; j < child; j++) {
                    onJsonTreeBubbleView(this, mJsonObj, node, children.get(j), listener);
                }
        }
    }

    /**
     * Replaces any earlier listener; null stops option taps from being forwarded.
     */
    public void setOnBubbleOptionClick(OnBubbleOptionClickListener listener) {
        this.mBubbleOptionClickListener = listener;
    }
}
