package cn.com.zalrivik.norvarex.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;

/**
 * Helpers of the chat bubble: which side a message is on, and the layout fields ("lgfBubble…")
 * the bubble views write into the message JSON.
 */
public class BubbleUtil {

    /**
     * A message is the system's (the other side of the chat) unless it is from the viewer, whose
     * id is the node data's "userId".
     */
    public static boolean isSystem(TimeNode timeNode, JSONObject message) {
        // A null message counts as the system's.
        if (message == null) {
            return true;
        }
        JSONObject nodeData = null;
        if (timeNode != null && timeNode.getNode() != null && timeNode.getNode().getFlowNode() != null) {
            nodeData = timeNode.getNode().getFlowNode().getNodeData();
        }
        // With no viewer id, every message is the system's. An empty id therefore never matches a
        // message that also lacks "userId".
        String viewerId = nodeData != null ? nodeData.optString("userId") : "";
        return TextUtils.isEmpty(viewerId) || !TextUtils.equals(viewerId, message.optString("userId"));
    }

    /**
     * A null json or null key is ignored, so callers need not check.
     */
    public static void addFieldWithJson(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // not reached for a non-null key
        }
    }

    /**
     * Gives an option item the option element's size, unless the item has its own.
     */
    public static void setOptionItemJsonWidthSize(JSONObject itemJson, Attribute attribute) {
        if (itemJson == null || attribute == null) {
            return;
        }
        // An item's own size wins. A non-numeric size is skipped, and "120.7" is stored as 120,
        // truncated toward zero.
        if (!itemJson.has("lgfBubbleWidth") && SwitchNumberUtil.isNumeric(attribute.getRealWidth())) {
            addFieldWithJson(itemJson, "lgfBubbleWidth", (int) Float.parseFloat(attribute.getRealWidth()));
        }
        // The height is handled the same way, under its own key.
        if (!itemJson.has("lgfBubbleHight") && SwitchNumberUtil.isNumeric(attribute.getRealHight())) {
            addFieldWithJson(itemJson, "lgfBubbleHight", (int) Float.parseFloat(attribute.getRealHight()));
        }
    }
}
