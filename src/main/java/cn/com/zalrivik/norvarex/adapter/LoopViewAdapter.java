/*
 * Builds each ViewPager page from a layout tree. The page position picks both a TreeStruct from
 * the inherited list and a JSONObject from mLoopJsonAry, and onJsonView walks the tree
 * recursively. It creates one view per node from the node's constructor name and fills it from
 * that page's JSON. setLoopJsonAry has to run before the pager asks for a page, because
 * onCreateView indexes mLoopJsonAry by the same position as the TreeStruct list. Image nodes also
 * write a per-image, per-page view record through PreferenceUtils, so their tracking call happens
 * once per key.
 */
package cn.com.zalrivik.norvarex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.zalrivik.norvarex.base.BasePagerAdapter;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.utils.TrackUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoopViewAdapter extends BasePagerAdapter<TreeStruct> {

    /**
     * Per-page data, index-aligned with the TreeStruct list and replaced as a whole by
     * setLoopJsonAry.
     */
    private List<JSONObject> mLoopJsonAry;
    private OnVideoOsTagClickListener mListener;
    private ILocationModel model;
    private TimeNode mTimeNode;
    /**
     * Preference namespace under which the per-image, per-position counts are stored.
     */
    private static final String TAG_TRUCK = "videoosLoopAdapter";

    public LoopViewAdapter(Context context, List<TreeStruct> list, ViewPager viewPager) {
        super(context, list, viewPager);
    }

    @Override
    public View onCreateView(int position) {
        // Each page gets a new FrameLayout as the root that onJsonView fills.
        FrameLayout frameLayout = new FrameLayout(mContext);
        JSONObject jsonObject = mLoopJsonAry.get(position);
        TreeStruct treeStruct = list.get(position);
        onJsonView(treeStruct, jsonObject, frameLayout, position);
        return frameLayout;
    }

    /**
     * The list reference is stored as given, so later changes to that list show up in pages built
     * afterwards.
     */
    public void setLoopJsonAry(List<JSONObject> loopJsonAry, TimeNode timeNode, ILocationModel model) {
        if (mLoopJsonAry == null) {
            mLoopJsonAry = new ArrayList<>();
        }
        this.mTimeNode = timeNode;
        this.mLoopJsonAry = loopJsonAry;
        this.model = model;
    }

    public void setVideoTagClick(OnVideoOsTagClickListener listener) {
        this.mListener = listener;
    }


    /**
     * Adds the view for one node into frameLayout and then recurses into the node's children with
     * the same JSON and position. "view", "upvotebutton" and "upvoteContent" pass their new view
     * as the children's parent. "scrollContent" only applies layout parameters, so its children
     * land in the current frame. A constructor name not listed adds nothing. The method returns
     * the frame it was given.
     */
    private FrameLayout onJsonView(TreeStruct treeStruct, JSONObject goalJsonAry, FrameLayout frameLayout, int position) {
        RadiisImageView imageView;
        String constructor = treeStruct.getConstructor();
        // A node with null children is handled as a leaf.
        int childCount = 0;
        if (treeStruct.getChildren() != null) {
            childCount = treeStruct.getChildren().size();
        }
        Attribute att = treeStruct.getAttribute();
        switch (constructor) {
            case "view":
                RadiisFrameLayout rootLayout = LocationTypeUtil.createView(mContext, att);
                frameLayout.addView(rootLayout);
                for (int i = 0; i < childCount; i++) {
                    onJsonView(treeStruct.getChildren().get(i), goalJsonAry, rootLayout, position);
                }
                break;
            case "scrollContent":
                LocationTypeUtil.createParams(mContext, frameLayout, att);
                for (int i = 0; i < childCount; i++) {
                    onJsonView(treeStruct.getChildren().get(i), goalJsonAry, frameLayout, position);
                }
                break;
            case "imageview":
                // The id comes from a top-level "_id", or else from "_id" inside an "image"
                // object. If both are empty, the image node adds no view and writes no record.
                String imgId = goalJsonAry.optString("_id");
                if (TextUtils.isEmpty(imgId)) {
                    //兼容老的数据没有_id节点，将image节点微json对象，解析_id字段
                    JSONObject optJSONObject = goalJsonAry.optJSONObject("image");
                    if (optJSONObject != null) {
                        imgId = optJSONObject.optString("_id");
                    }
                }
                // The key joins the id and page index as strings, e.g. id "a1" on page 2 gives
                // "a12".
                String key = imgId + position;
                if (!TextUtils.isEmpty(imgId)) {
                    imageView = LocationTypeUtil.createImageView(mContext, att);
                    // This code only ever stores the value 1, so the track call runs the first
                    // time this key is seen. It does not run again while that preference value
                    // stays stored.
                    int count = PreferenceUtils.getLoopCountStat(mContext, TAG_TRUCK, key);
                    if (count == 0) {
                        PreferenceUtils.putLoopCountStat(mContext, TAG_TRUCK, key, 1);
                        TrackUtil.track(mContext, mTimeNode, String.valueOf(10), imgId);
                    }
                    LocationTypeUtil.setImageWithJson(mContext, imageView, mTimeNode, treeStruct, goalJsonAry, false);
                    frameLayout.addView(imageView);
                }
                break;
            // Unlike "imageview", this spelling builds the image without the id check or any
            // tracking.
            case "imageView":
                imageView = LocationTypeUtil.createImageView(mContext, att);
                LocationTypeUtil.setImageWithJson(mContext, imageView, mTimeNode, treeStruct, goalJsonAry, false);
                frameLayout.addView(imageView);
                break;
            case "label":
                TextView textView = LocationTypeUtil.createTextView(mContext, att, false);
                LocationTypeUtil.setTextWithJson(mContext, textView, treeStruct, goalJsonAry);
                LocationTypeUtil.setClickWithJson(mContext, textView, goalJsonAry, mTimeNode, treeStruct, mListener);
                frameLayout.addView(textView);
                break;
            case "button":
                // A button differs from a label only in the true flag passed to createTextView.
                TextView textButton = LocationTypeUtil.createTextView(mContext, att, true);
                LocationTypeUtil.setTextWithJson(mContext, textButton, treeStruct, goalJsonAry);
                LocationTypeUtil.setClickWithJson(mContext, textButton, goalJsonAry, mTimeNode, treeStruct, mListener);
                frameLayout.addView(textButton);
                break;
            case "upvotebutton":
                RadiisFrameLayout rootUpvoteView = LocationTypeUtil.createView(mContext, att);
                LocationTypeUtil.setClick(mContext, rootUpvoteView, mTimeNode, treeStruct, mListener);
                frameLayout.addView(rootUpvoteView);
                for (int i = 0; i < childCount; i++) {
                    onJsonView(treeStruct.getChildren().get(i), goalJsonAry, rootUpvoteView, position);
                }
                break;
            case "upvoteContent":
                // This call receives the whole page list and the position, not just this page's
                // JSON.
                FrameLayout bubbleRootView = LocationTypeUtil.setUpvoteContent(mContext, model, frameLayout, mLoopJsonAry, mTimeNode, att, position);
                frameLayout.addView(bubbleRootView);
                for (int i = 0; i < childCount; i++) {
                    // Children here are laid out with the index of the page being built.
                    onJsonView(treeStruct.getChildren().get(i), goalJsonAry, bubbleRootView, position);
                }
                break;
            case "favoriteLabel":
                // The background flag is false only when the tree node reached through mTimeNode
                // is "BasicWiki".
                boolean hasbg = true;
                if (mTimeNode.getNode().getTree().getNode().equals("BasicWiki")) {
                    hasbg = false;
                }
                TextView createTextView = LocationTypeUtil.createTextView(mContext, att, hasbg);
                createTextView.setTag(100);
                LocationTypeUtil.setFavoriteLabel(model, mContext, createTextView, mLoopJsonAry, mTimeNode, att, position);
                frameLayout.addView(createTextView);
                break;
        }
        return frameLayout;
    }
}
