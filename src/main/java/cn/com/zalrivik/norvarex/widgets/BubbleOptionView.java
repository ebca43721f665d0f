/*
 * Lays out one answer option of a bubble message and its button, placing the options side by side
 * within the bubble width. A tap is recorded in both the option's JSON and the message's JSON. The
 * constructor reads the whole message JSON once for the bubble width, bubble height and option
 * count. onJsonBubbleOptionView then walks the option's tree: the option node sizes, positions and
 * attaches this view, and its button child gets either a tap handler or, once any option of the
 * message has been tapped, a fixed locked style. A tap sends a track event and hands the option's
 * messages array to the listener set through setOnBubbleOptionClick.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnBubbleOptionClickListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.BubbleUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.TrackUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BubbleOptionView extends FrameLayout {
    private static final String NODE_TYPE_BUBBLE_OPTION_VIEW = "bubbleOptionView";
    private static final String NODE_TYPE_BUTTON = "button";
    private Context mContext;
    /**
     * The whole message JSON, shared with the other options of the same bubble; its
     * lgfBubbleBtnClickTag flag marks that some option was tapped.
     */
    private JSONObject mRootJson;
    /**
     * The bubble width, the bubble height and the option count (length) all stay 0 when the
     * content array is missing or empty.
     */
    private int mRootWidth;
    private int mRootHight;
    private int length;
    private OnBubbleOptionClickListener mBubbleOptionClickListener;

    public BubbleOptionView(Context context, JSONObject rootJson) {
        super(context);
        mContext = context;
        mRootJson = rootJson;
        JSONArray messageOptionJson = rootJson.optJSONArray("content");
        if (messageOptionJson != null && messageOptionJson.length() > 0) {
            mRootWidth = rootJson.optInt("lgfBubbleWidth");
            mRootHight = rootJson.optInt("lgfBubbleHight");
            length = messageOptionJson.length();
        }
    }

    /**
     * Builds part of an option for one tree node. Here mJsonObj is the option item, not the
     * message, and j is its index among the options.
     */
    public void onJsonBubbleOptionView(FrameLayout rootView, final JSONObject mJsonObj, final TimeNode node, TreeStruct treeStruct, final OnVideoOsTagClickListener listener, int j) {
        String name = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        String type = mJsonObj.optString("type");
        String titleOption = mJsonObj.optString("__type");
        List<TreeStruct> children = treeStruct.getChildren();
        int child = 0;
        if (children != null)
            child = children.size();
        switch (name) {
            case NODE_TYPE_BUBBLE_OPTION_VIEW:
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin;
                // The option size comes from the item JSON and is 0 when missing.
                int realWidth = mJsonObj.optInt("lgfBubbleOptionWidth");
                int realHight = mJsonObj.optInt("lgfBubbleOptionHight");
                // options are centered side by side within the root bubble width
                margin = (mRootWidth - realWidth * length) / 2 + realWidth * j;
                // Y is parsed as a whole number and used as the top or bottom margin; a decimal
                // string throws NumberFormatException.
                int topBottomMargin = Integer.valueOf(attribute.getY());
                float[] radiis = LocationTypeUtil.setRadiis(attribute, realWidth, realHight);
                // The background is set on this option view, with corner radii computed from the
                // option size.
                LocationTypeUtil.setBackground(mContext, this, radiis, attribute, false);
                params.width = realWidth;
                params.height = realHight;
                // Right-anchored types use margin as a right margin, so option 0 sits nearest the
                // right edge and the order is mirrored on screen.
                switch (attribute.getLocationType()) {
                    /** 左上 */
                    case "0":
                        params.gravity = Gravity.START | Gravity.TOP;
                        params.leftMargin = margin;
                        params.topMargin = topBottomMargin;
                        break;
                    /** 右上 */
                    case "1":
                        params.gravity = Gravity.END | Gravity.TOP;
                        params.rightMargin = margin;
                        params.topMargin = topBottomMargin;
                        break;
                    /** 右下 */
                    case "2":
                        params.gravity = Gravity.END | Gravity.BOTTOM;
                        params.rightMargin = margin;
                        params.bottomMargin = topBottomMargin;
                        break;
                    /** 左下 */
                    case "3":
                        params.gravity = Gravity.START | Gravity.BOTTOM;
                        params.leftMargin = margin;
                        params.bottomMargin = topBottomMargin;
                        break;
                    /** 居中 */
                    case "4":
                        params.gravity = Gravity.CENTER;
                        // With horizontally centered gravity the margin counts from the centered
                        // spot, so half of the bubble width minus the option width is subtracted.
                        // With the numbers above, (300 - 80) / 2 = 110 turns 30, 110 and 190 into
                        // -80, 0 and 80.
                        params.leftMargin = margin - (mRootWidth - realWidth) / 2;
                        params.topMargin = topBottomMargin;
                        break;
                    /** 居左 */
                    case "5":
                        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                        params.leftMargin = margin;
                        params.topMargin = topBottomMargin;
                        break;
                    /** 居右 */
                    case "6":
                        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                        params.rightMargin = margin;
                        params.topMargin = topBottomMargin;
                        break;
                    /** 居上 */
                    case "7":
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        params.leftMargin = margin - (mRootWidth - realWidth) / 2;
                        params.topMargin = topBottomMargin;
                        break;
                    /** 居下 */
                    case "8":
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        params.leftMargin = margin - (mRootWidth - realWidth) / 2;
                        params.bottomMargin = topBottomMargin;
                        break;
                    // Unknown location types fall back to the top-left placement of type 0.
                    default:
                        params.gravity = Gravity.START | Gravity.TOP;
                        params.leftMargin = margin;
                        params.topMargin = topBottomMargin;
                        break;
                }
                setLayoutParams(params);
                // This view is added to rootView here, and its children are then built into it
                // with the same index.
                rootView.addView(this);
                for (int i = 0; i < child; i++) {
                    onJsonBubbleOptionView(this, mJsonObj, node, children.get(i), listener, j);
                }
                break;

            case NODE_TYPE_BUTTON:
                TextView view2;
                view2 = LocationTypeUtil.createTextView(mContext, attribute, true);
                // Once any option of this message has been tapped, the flag in the root JSON makes
                // each button built afterwards show the locked style with no tap handler; the
                // tapped option's own flag picks its text color.
                if (mRootJson.optBoolean("lgfBubbleBtnClickTag")) {
                    if (mJsonObj.optBoolean("lgfBubbleBtnClickTag")) {
//                        点击的morecolor格式
                        view2.setTextColor(Color.parseColor("#89FA9208"));
                    } else {
//                        未点击的morecolor格式

                        view2.setTextColor(Color.parseColor("#75ffffff"));
                    }
                    GradientDrawable drawable = new GradientDrawable();
                    // Width and height are parsed as whole numbers here, so decimal strings throw
                    // NumberFormatException.
                    radiis = LocationTypeUtil.setRadiis(attribute, Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
                    drawable.setCornerRadii(radiis);
                    drawable.setColor(Color.parseColor("#42ffffff"));
                    view2.setBackgroundDrawable(drawable);
                } else {
                    // The style above is chosen when the button is built, so a tap does not
                    // restyle the button it lands on.
                    view2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both flags are set before the messages are checked, so tapping an
                            // option that has no messages still gives the locked style on the next
                            // build.
                            BubbleUtil.addFieldWithJson(mRootJson, "lgfBubbleBtnClickTag", true);
                            BubbleUtil.addFieldWithJson(mJsonObj, "lgfBubbleBtnClickTag", true);
//                        点击事件监听

                            JSONArray curMessagesJson = mJsonObj.optJSONArray("messages");
                            if (curMessagesJson == null || curMessagesJson.length() <= 0) {
                                return;
                            }

                            // The track event uses code 9 and carries the message's userId.
                            if (mRootJson != null) {
                                String userId = mRootJson.optString("userId");
                                TrackUtil.track(mContext, node, String.valueOf(9) ,userId);
                            }
                            // The listener receives the option's non-empty messages array; with no
                            // listener the tap only sets the flags and tracks.
                            if (mBubbleOptionClickListener != null) {
                                mBubbleOptionClickListener.onBubbleOptionClick(curMessagesJson);
                            }
                        }
                    });
                }

                String optTitle = mJsonObj.optString("content");
                // Empty or missing content leaves the button text as createTextView set it.
                if (!TextUtils.isEmpty(optTitle)) {
                    view2.setText(optTitle);
                }
                rootView.addView(view2);
                break;

        }
    }

    /**
     * Null stops taps from being forwarded.
     */
    public void setOnBubbleOptionClick(OnBubbleOptionClickListener listener) {
        this.mBubbleOptionClickListener = listener;
    }
}
