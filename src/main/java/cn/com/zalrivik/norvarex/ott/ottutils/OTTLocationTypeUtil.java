/*
 * Binds click handling and image loading for tag views, using a node's attribute and its flow-node
 * JSON data. setImage resolves an image path, loads the image and fires show tracking. When it
 * finds a link, it rewrites the attribute's click, click type and click tracking list. setClick
 * reads those fields to pick a click branch, so a link found by setImage reaches setClick only if
 * setImage runs first. setImageWithJson does similar work from a supplied status JSON. It sends a
 * show tracking URL only when PreferenceUtils.isLoopStat returns false for the key made of image
 * id plus source.
 */
package cn.com.zalrivik.norvarex.ott.ottutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;
import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.httpconnect.StatUtil;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisCardImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTTLocationTypeUtil extends LocationTypeUtil {

    /**
     * Reads the attribute's click path, click type and link type, then sets a click listener on v
     * according to the click type. Type "1" resolves a link object from node data, type "0"
     * resolves a slot id from the trigger map, and any other type only gives a sideview an empty
     * listener. A null attribute returns without setting any listener.
     */
    public static void setClick(final Context mContext, final View v,
                                final TimeNode mTimeNode, final TreeStruct mStruct,
                                final OnVideoOsTagClickListener mTagClickListener) {
        final Attribute mAttribute = mStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        final String mTypeID = mAttribute.get_id();
        final String mClick = mAttribute.getClick();
        final String mClickType = mAttribute.getClickType();
        final String mLinkType = mAttribute.getLinkType();

        switch (mClickType) {
            case "1":
                // The click value is split on a literal pipe. For example, "SLOT_1|link" gives
                // ["SLOT_1","link"] with length 2, while a value with no pipe gives length 1 and
                // is looked up as a single key.
                String[] split = mClick.split("\\|");
                if (split == null) {
                    return;
                }
                int length = split.length;
                JSONObject linkObject = null;

                // For image views that have a normal status, the link is searched under imageKey
                // with "link" appended. For example, imageKey "banner" becomes "banner|link", so
                // nodeData.banner.link is used, and nodeData[mClick] is the fallback. An empty
                // imageKey leaves linkObject null.
                if ("imageview".equals(mStruct.getConstructor())) {
                    JSONObject imageStatus = mAttribute.getNormalStatus();
                    if (imageStatus != null) {
                        String imageKey = imageStatus.optString("imageKey");
                        if (!TextUtils.isEmpty(imageKey)) {
                            // contains is a substring test, so a key that already holds "link"
                            // anywhere, such as "linkImage", gets no suffix.
                            if (!imageKey.contains("link"))
                                imageKey += "|link";
                            String[] keys = imageKey.split("\\|");
                            int keyLength = keys.length;
                            JSONObject imageJsonObject = mTimeNode.getNode().getFlowNode().getNodeData();
                            for (int i = 0; i < keyLength && imageJsonObject != null; i++) {
                                // A missing segment at any level leads to the click lookup
                                // below.
                                imageJsonObject = imageJsonObject.optJSONObject(keys[i]);
                            }
                            if (imageJsonObject != null) {
                                linkObject = imageJsonObject;
                            } else {
                                linkObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                            }
                        }
                    } else {
                        // Without a normal status, a multi-part click uses only its first and last
                        // segments. For example, "a|b|c" reads nodeData.a.c and skips b.
                        if (length == 1) {
                            linkObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                        } else {
                            JSONObject mClickNodeObject = mTimeNode.getNode().getFlowNode().getNodeData();
                            linkObject = mClickNodeObject.optJSONObject(split[0]).optJSONObject(split[length - 1]);
                        }
                    }
                } else {
                    // Other constructors walk every segment in order. A missing level ends the
                    // walk with null, which makes setClick return without a listener.
                    if (length == 1) {
                        linkObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                    } else {
                        JSONObject mClickNodeObject = mTimeNode.getNode().getFlowNode().getNodeData();
                        for (int i = 0; i < length && mClickNodeObject != null; i++) {
                            mClickNodeObject = mClickNodeObject.optJSONObject(split[i]);
                        }
                        linkObject = mClickNodeObject;
                    }
                }
                if (linkObject == null) {
                    return;
                }
                final String mLinkUrl = linkObject.optString("url");
                final String mLinkId = linkObject.optString("_id");
                // The listener is attached only when the link has a non-empty url. Otherwise v
                // keeps whatever listener it already had.
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //默认防抖动500毫秒
                            if (FastClickUtil.isFastClick(500)) {
                                return;
                            }
                            // These close-type slots and the accessview image are hidden on click.
                            // The node's tag view is hidden when the node has one, and v itself is
                            // hidden otherwise.
                            if ("SLOT_CLOSE".equals(mClick) || "SLOT_1".equals(mClick) || "accessview_image".equals(mTypeID)) {

                                if(mTimeNode.getNode().getTagView()!=null){
                                    mTimeNode.getNode().getTagView().setVisibility(View.INVISIBLE);
                                }else {
                                    v.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (mTagClickListener != null) {
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mLinkId, mLinkUrl);
                            }

                            // Click tracking URLs come from the attribute, as set by setImage.
                            // When that list is null or empty, they fall back to the node's
                            // monitors array.
                            List<String> clickAdmaster = mAttribute.getClickAdmaster();
                            if (clickAdmaster == null || clickAdmaster.size() == 0) {
                                JSONArray clickAdmasterJson = mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray("monitors");
                                clickAdmaster = getClickAdmaster(clickAdmasterJson);
                            }
                            StatUtil.startHttpWithAdmasters(mContext, clickAdmaster);
                        }
                    });
                }
                break;
            // Click type "0" resolves a slot id through clickKey and the trigger map, and records
            // the url of the node's top-level link.
            case "0":
                final String mSlotIdstr;
                final String mUrlstr;

                String clickKey = mAttribute.getClickKey();

                if (!TextUtils.isEmpty(clickKey)) {
                    JSONObject clickKeyJson = mTimeNode.getNode().getFlowNode().getTriggerMap();
                    if (clickKeyJson != null) {
                        String[] keySplit = clickKey.split("\\|");
                        int splitLength = keySplit.length;

                        // The loop skips the first segment and stops before the last one, which is
                        // then read as a string. For example, "x|a|b|s" walks triggerMap.a.b and
                        // reads its "s" value. With one or two segments, no object is walked.
                        for (int i = 1; i < splitLength - 1; i++) {
                            clickKeyJson = clickKeyJson.optJSONObject(keySplit[i]);
                        }
                        String clickKeyObjectText = clickKeyJson.optString(keySplit[splitLength - 1]);
                        mSlotIdstr = clickKeyObjectText;

                        JSONObject nodeLinkJson = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject("link");
                        mUrlstr = nodeLinkJson != null ? nodeLinkJson.optString("url") : "";
                        // These two slot names leave v without a new click listener.
                        if ("SLOT_NONE".equals(clickKeyObjectText) || "SLOT_CLOSE_BTN".equals(clickKeyObjectText)) {
                            return;
                        }
                    } else {
                        // Without a trigger map, or without a clickKey, the slot id stays null and
                        // the url stays empty, and listeners receive these defaults.
                        mSlotIdstr = null;
                        mUrlstr = "";
                    }

                } else {
                    mSlotIdstr = null;
                    mUrlstr = "";
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtil.isFastClick(500)) {
                            return;
                        }
                        if ("SLOT_PRIMARY".equals(mClick)) {
                            // Records the chosen out-key per order and per resource; the per
                            // resource int is stored only when the out-key parses as an int.
                            String clickOutKey = mTimeNode.getNode().getFlowNode().getNodeData().optString(mAttribute.getClickOutKey());
                            String mOrderId = mTimeNode.getOrderFlowData().getId();
                            String mResourceId = mTimeNode.getOrderFlowData().getResourceId();
                            // The key is the order id joined directly to the out-key value. For
                            // example, order "o1" with out-key "2" stores true under "o12".
                            NorvarexPreferenceHelper.putBoolean(mContext, "video++_os", mOrderId + clickOutKey, true);
                            try {
                                NorvarexPreferenceHelper.putInt(mContext, "video++_os", mResourceId, Integer.valueOf(clickOutKey));
                            } catch (NumberFormatException e) {
                                // Out-key is not numeric; no int is stored.
                            }
                        }
                        // All callbacks and the click tracking below run only when a tag click
                        // listener was given. Without one, only the SLOT_PRIMARY preference writes
                        // happen.
                        if (mTagClickListener != null) {
                            if ("SLOT_CLOSE".equals(mClick) || "SLOT_1".equals(mClick) || "SLOT_PRIMARY".equals(mClick) || "accessview_image".equals(mTypeID)) {
                                // The time node is marked as clicked before its view is hidden.
                                mTimeNode.setClick(true);
                                if(mTimeNode.getNode().getTagView()!=null){
                                    mTimeNode.getNode().getTagView().setVisibility(View.INVISIBLE);
                                }else {
                                    v.setVisibility(View.INVISIBLE);
                                }
                            }
                            // A link slot, named either by mClick or by the resolved slot id,
                            // reports the node's link url and id, but only when the link's __type
                            // is "Link". When a slot id is present, it replaces mClick as the
                            // reported name.
                            if ("SLOT_LINK".equals(mClick) || TextUtils.equals("SLOT_LINK", mSlotIdstr)) {
                                JSONObject link = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject("link");
                                if (link != null) {
                                    String type = link.optString("__type");
                                    if (!TextUtils.isEmpty(type) && type.equals("Link")) {
                                        String mUrl = link.optString("url");
                                        String mslotId = link.optString("_id");
                                        //两者取一个
                                        if (!TextUtils.isEmpty(mSlotIdstr)) {
                                            mTagClickListener.OnVideoOsTagClick(mTimeNode, mSlotIdstr, mClickType, mLinkType, mslotId, mUrl);
                                        } else {
                                            mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mslotId, mUrl);
                                        }
                                    }
                                }
                            } else {
                                // Other slots report the slot id and url that were resolved before
                                // the listener was set.
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mSlotIdstr, mUrlstr);
                            }
                            //插件平台点击上报
                            StatUtil.startHttpWithAdmasters(mContext, getClickAdmaster(mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray("monitors")));
                        }
                    }
                });
                break;

            // Any other click type only gives a sideview a listener that does nothing, which
            // replaces any earlier listener on v.
            default:
                if (!TextUtils.isEmpty(mTypeID)) {
                    if ("sideview".equals(mTypeID)) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Loads the image described by the attribute's normal status. When imageKey leads to an object
     * with a non-empty src and a link, the attribute is rewritten so that setClick handles it as
     * click type "1". The method returns early on any null argument, a missing attribute or a
     * missing normal status.
     */
    public static void setImage(Context context, final RadiisCardImageView radiisCardImageView, TimeNode timeNode, TreeStruct treeStruct) {

        if (context == null || radiisCardImageView == null || timeNode == null || treeStruct == null) return;

        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) return;

        JSONObject status = attribute.getNormalStatus();

        if (status == null) return;

        String imageKey = status.optString("imageKey");
        String image = status.optString("image");
        String fillColor = status.optString("fillColor");
        status.optString("alpha");

        // With an imageKey, the path is walked in nodeData. Without one, the plain image field is
        // loaded if it is set.
        if (!TextUtils.isEmpty(imageKey)) {
            String[] keys = imageKey.split("\\|");
            int keyLength = keys.length;
            JSONObject imageJsonObject = timeNode.getNode().getFlowNode().getNodeData();
            for (int i = 0; i < keyLength && imageJsonObject != null; i++) {
                // Walks imageKey as a path; a missing segment at any level leads to the nodeData
                // string lookup below.
                imageJsonObject = imageJsonObject.optJSONObject(keys[i]);
            }
            // Show tracking fires as soon as the path resolves, before src is checked, so a
            // resolved object without src still reports its monitors.
            if (imageJsonObject != null) {
                String src = imageJsonObject.optString("src");

                JSONArray monitorsJsonArray = imageJsonObject.optJSONArray("monitors");
                List<String> showAdmaster = getShowAdmaster(monitorsJsonArray);
                StatUtil.startHttpWithAdmasters(context, showAdmaster);


                if (!TextUtils.isEmpty(src)) {
                    loadImage(radiisCardImageView.getImageView(), timeNode, attribute, src, fillColor);

                    JSONObject linkCountJsonObject = imageJsonObject.optJSONObject("link");
                    JSONObject nodeDataLinkCountJson = timeNode.getNode().getFlowNode().getNodeData().optJSONObject("link");

                    String linkUrl = null;
                    // A link inside the image object takes precedence over the node's own link. An
                    // empty url there returns without touching the attribute.
                    if (linkCountJsonObject != null) {
                        linkUrl = linkCountJsonObject.optString("url");
                        if (TextUtils.isEmpty(linkUrl)) {
                            return;
                        }
                        // A one-segment key becomes the click path directly: "link" stays "link",
                        // and "banner" becomes "banner|link", which setClick then walks in
                        // nodeData.
                        if (keyLength == 1) {
                            if ("link".equals(keys[0])) {
                                attribute.setClick("link");
                            } else {
                                attribute.setClick(keys[0] + "|link");
                            }
                        } else {
                            String clickLv = null;
                            for (int i = 0; i < keyLength; i++) {
                                clickLv += keys[i] + "|";
                            }
                            if (!keys[keyLength - 1].equals("link")) {
                                clickLv += "link";
                            }
                            attribute.setClickKey(clickLv);
                        }
                        // The image object's monitors become the click tracking list, which
                        // setClick prefers over node data.
                        attribute.setClickAdmaster(getClickAdmaster(monitorsJsonArray));
                        attribute.setClickType("1");
                        treeStruct.setAttribute(attribute);
                    } else if (nodeDataLinkCountJson != null) {
                        linkUrl = nodeDataLinkCountJson.optString("url");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            attribute.setClick("link");
                            attribute.setClickAdmaster(getClickAdmaster(monitorsJsonArray));
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    }
                } else {
                    // Without src, the status image field is loaded instead.
                    if (!TextUtils.isEmpty(image)) {
                        loadImage(radiisCardImageView.getImageView(), timeNode, attribute, image, fillColor);
                    }
                }
            } else {
                // When the path does not resolve, imageKey itself is tried as a single string key
                // in nodeData, so "cover" reads nodeData.cover. If that is empty, the status image
                // is used. loadImage is called even when both are empty.
                String imageUrl = timeNode.getNode().getFlowNode().getNodeData().optString(imageKey);
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = image;
                }
                loadImage(radiisCardImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
            }
        } else {
            if (!TextUtils.isEmpty(image)) {
                loadImage(radiisCardImageView.getImageView(), timeNode, attribute, image, fillColor);
            }
        }
    }


    /**
     * Works like setImage but reads from imageStatusJson instead of node data, and loads through
     * loadImageWithLoop with an image id. Show tracking sends only the first monitor URL, under a
     * key made of image id plus source.
     */
    public static void setImageWithJson(Context context, final RadiisCardImageView radiisCardImageView, TimeNode timeNode, TreeStruct treeStruct, JSONObject imageStatusJson) {

        if (context == null || radiisCardImageView == null || treeStruct == null) return;

        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) return;

        JSONObject status = attribute.getNormalStatus();

        if (status == null) return;

        String imageKey = status.optString("imageKey");
        String image = status.optString("image");
        String fillColor = status.optString("fillColor");
        status.optString("alpha");
        // The image id comes from the status's own _id, or else from its nested image object. It
        // prefixes the tracking key, so id "7" with src "a.png" gives "7a.png".
        String imageId = imageStatusJson.optString("_id");
        if (TextUtils.isEmpty(imageId)) {
            JSONObject imageJson = imageStatusJson.optJSONObject("image");
            if (imageJson != null) {
                imageId = imageJson.optString("_id");
            }
        }

        if (!TextUtils.isEmpty(imageKey)) {
            String[] keys = imageKey.split("\\|");
            JSONObject imageJsonObject = null;
            for (String key : keys) {
                imageJsonObject = imageStatusJson.optJSONObject(key);
            }
            if (imageJsonObject != null) {
                String src = imageJsonObject.optString("src");
                if (!TextUtils.isEmpty(src)) {
                    loadImageWithLoop(radiisCardImageView.getImageView(), timeNode, attribute, src, fillColor, imageId);
                    // The first show monitor is sent only when isLoopStat is false for this
                    // id-and-source key, and the same key is passed to onStartHttpWithAdmaster.
                    if (!PreferenceUtils.isLoopStat(context, imageId + src)) {
                        JSONArray monitorsJsonArray = imageJsonObject.optJSONArray("monitors");
                        List<String> showAdmaster = getShowAdmaster(monitorsJsonArray);
                        if (showAdmaster != null && showAdmaster.size() > 0) {
                            StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), imageId + src);
                        }
                    }
                    JSONObject linkCountJsonObject = imageJsonObject.optJSONObject("link");

                    if (linkCountJsonObject != null) {
                        String linkUrl = linkCountJsonObject.optString("url");
                        if (TextUtils.isEmpty(linkUrl)) {
                            return;
                        }
                        // Unlike setImage, a multi-segment key uses only its first segment plus
                        // "|link". This method leaves the attribute's click tracking list
                        // unchanged.
                        if (keys.length == 1) {
                            attribute.setClick("link");
                        } else {
                            attribute.setClick(keys[0] + "|link");
                        }
                        attribute.setClickType("1");
                        treeStruct.setAttribute(attribute);
                    }

                } else {
                    // Without src, the status image is loaded, and here isLoopStat is checked
                    // before loading rather than after.
                    if (!TextUtils.isEmpty(image)) {
                        if (!PreferenceUtils.isLoopStat(context, imageId + image)) {
                            JSONArray monitorsJsonArray = imageJsonObject.optJSONArray("monitors");
                            List<String> showAdmaster = getShowAdmaster(monitorsJsonArray);
                            if (showAdmaster != null && showAdmaster.size() > 0) {
                                StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), imageId + image);
                            }
                        }
                        loadImageWithLoop(radiisCardImageView.getImageView(), timeNode, attribute, image, fillColor, imageId);
                    }
                }
            } else {

                // An unresolved path falls back to imageKey as a direct string key in
                // imageStatusJson, then to the status image. Monitors are then read from
                // imageStatusJson itself.
                String imageUrl = imageStatusJson.optString(imageKey);
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = image;
                }
                loadImageWithLoop(radiisCardImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, imageId);
                if (!PreferenceUtils.isLoopStat(context, imageId + imageUrl)) {
                    JSONArray monitorsJsonArray = imageStatusJson.optJSONArray("monitors");
                    List<String> showAdmaster = getShowAdmaster(monitorsJsonArray);
                    if (showAdmaster != null && showAdmaster.size() > 0) {
                        StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), imageId + imageUrl);
                    }
                }
            }
        } else {

            if (!TextUtils.isEmpty(image)) {
                loadImageWithLoop(radiisCardImageView.getImageView(), timeNode, attribute, image, fillColor, imageId);
                if (!PreferenceUtils.isLoopStat(context, imageId + image)) {
                    JSONArray monitorsJsonArray = imageStatusJson.optJSONArray("monitors");
                    List<String> showAdmaster = getShowAdmaster(monitorsJsonArray);
                    if (showAdmaster != null && showAdmaster.size() > 0) {
                        StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), imageId + image);
                    }
                }
            }
        }

        // When the status names no imageKey, no image and no fillColor, the branches above load
        // nothing. In that case the status JSON's own src is loaded with no fill color.
        if (TextUtils.isEmpty(imageKey) && TextUtils.isEmpty(image) && TextUtils.isEmpty(fillColor)) {
            String imageUrl = imageStatusJson.optString("src");
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImageWithLoop(radiisCardImageView.getImageView(), timeNode, attribute, imageUrl, null, imageId);
            }
        }
    }

}
