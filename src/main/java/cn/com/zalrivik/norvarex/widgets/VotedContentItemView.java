/*
 * Builds the view hierarchy for one vote option by walking a TreeStruct tree and attaching a view
 * for each node to the parent passed in. onJsonVoteContentView switches on the node's constructor
 * string and builds each view with LocationTypeUtil. Container nodes call it again for their
 * children, passing the same option JSON and TimeNode down the whole subtree. Voted state is read
 * from PreferenceUtils with a key made of the order-flow id followed by the option's "_id". The
 * protected hooks are empty or minimal here, so a subclass can change the percent view, crown
 * image and OTT handling without touching the tree walk.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONObject;

public class VotedContentItemView extends FrameLayout{

    protected Context mContext;
    /**
     * Reassigned at every "imageview" node, so after a walk it holds the image view created last.
     */
    protected RadiisImageView mImageView;
    public VotedContentItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Recursive: each call adds at most one view to parent, and container cases then recurse with
     * that new view as parent. A constructor string that matches no case adds nothing and skips
     * that node's children.
     */
    public void onJsonVoteContentView(FrameLayout parent, JSONObject jsonObject, TimeNode timeNode, TreeStruct treeStruct, OnVideoOsTagClickListener onVideoOsTagClickListener){
        String typeId = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> childTree = treeStruct.getChildren();
        // A null child list counts as zero children, so the loops below run no iterations.
        int childCount = childTree != null ? childTree.size() : 0;
        switch (typeId){
            case "view":
                RadiisFrameLayout mViewContent = LocationTypeUtil.createView(mContext, timeNode, treeStruct);
                // The click handler is registered with this item view, not with mViewContent.
                LocationTypeUtil.setClick(mContext, this, timeNode, treeStruct, onVideoOsTagClickListener);
                // The two ids are joined with no separator, e.g. order-flow id "A1" and option
                // "_id" "7" give the key "A17".
                String stateId = timeNode.getOrderFlowData().getId() + jsonObject.optString("_id");
                // Integer.valueOf requires whole-number width and height text here; a value like
                // "120.5" throws NumberFormatException.
                LocationTypeUtil.setBackground(mContext, mViewContent, LocationTypeUtil.setRadiis(attribute, Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight())), attribute, PreferenceUtils.isVoteState(mContext,stateId));
                parent.addView(mViewContent);
                // Runs after mViewContent is attached, with the node's attribute id and the
                // option's "_id"; empty in this class.
                handleOttItemView(mViewContent,attribute.get_id(),jsonObject.optString("_id"));
                for (int j = 0; j < childCount; j++) {
                    TreeStruct childItemStruct = childTree.get(j);
                    onJsonVoteContentView(mViewContent,jsonObject,timeNode,childItemStruct,onVideoOsTagClickListener);
                }
                break;
            case "imageview":
                NorvarexLog.i("=======typeid======imageivew");
                mImageView = LocationTypeUtil.createImageView(mContext, attribute);
                if ("crownImage".equals(attribute.get_id())) {
                    // Location type "4" gives the crown a fixed size and margins with bottom
                    // gravity; Float.parseFloat accepts decimal text and the cast drops the
                    // fraction, e.g. "120.5" becomes 120.
                    if(TextUtils.equals(attribute.getLocationType(),"4")){
                        NorvarexLog.i("======皇冠图片的location类型===="+attribute.getLocationType());
                        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int width = (int)Float.parseFloat(attribute.getRealWidth());
                        int heigth = (int)Float.parseFloat(attribute.getRealHight());
                        int leftMargin = Integer.valueOf(attribute.getX());
                        int topMargin = Integer.valueOf(attribute.getY());
                        // Inside a FrameLayout subclass, LayoutParams resolves to
                        // FrameLayout.LayoutParams, so this cast matches the object built above.
                        LayoutParams layoutParam = (LayoutParams) layoutParams;
                        layoutParam.width = width;
                        layoutParam.height =heigth;
                        layoutParam.leftMargin= leftMargin;
                        layoutParam.topMargin=topMargin;
                        layoutParam.gravity = Gravity.BOTTOM;
                        mImageView.setLayoutParams(layoutParam);
                    }
                    // The crown image is only filled when the option JSON has lgfCrown true;
                    // otherwise the empty image view is still added below.
                    createCrownImage(mImageView, jsonObject, timeNode, treeStruct);
                } else {
                    String stateIdImage = timeNode.getOrderFlowData().getId()+jsonObject.optString("_id");
                    LocationTypeUtil.setImageWithVoteJson(mContext, mImageView, timeNode, treeStruct, jsonObject,PreferenceUtils.isVoteState(mContext,stateIdImage));
                }
                LocationTypeUtil.setClick(mContext, mImageView, timeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(mImageView);
                break;
            case "content":
                RadiisFrameLayout mContent = LocationTypeUtil.createView(mContext, attribute);
                LocationTypeUtil.setClick(mContext, mContent, timeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(mContent);
                for (int j = 0; j < childCount; j++) {
                    TreeStruct childItemStruct = childTree.get(j);
                    onJsonVoteContentView(mContent,jsonObject,timeNode,childItemStruct,onVideoOsTagClickListener);
                }
                break;
            case "flexibleview":
                RadiisFrameLayout mFlexView = LocationTypeUtil.createView(mContext, attribute);
                LocationTypeUtil.setClick(mContext, mFlexView, timeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(mFlexView);
                for (int j = 0; j < childCount; j++) {
                    TreeStruct childItemStruct = childTree.get(j);
                    onJsonVoteContentView(mFlexView,jsonObject,timeNode,childItemStruct,onVideoOsTagClickListener);
                }
                break;
            case "label":
                NorvarexLog.i("=======typeid======label=====");
                TextView labView = LocationTypeUtil.createTextView(mContext, jsonObject,timeNode,treeStruct, false);
                if ("fitSizeView".equals(attribute.get_id())) {
                    String stateTitle = timeNode.getOrderFlowData().getId()+jsonObject.optString("_id");
                    // A voted option takes its text color from the click status, any other option
                    // from the normal status.
                    if (PreferenceUtils.isVoteState(mContext,stateTitle)) {
                        JSONObject jsonobjState = attribute.getClickStatus();
                        // A fitSizeView label with no status object or no textColor keeps its
                        // default text color.
                        String textColor = jsonobjState == null ? "" : jsonobjState.optString("textColor");
                        if(!TextUtils.isEmpty(textColor)) {
                            labView.setTextColor(Color.parseColor(NorvarexColorUtil.parseColor(textColor)));
                        }
                    }else {
                        JSONObject jsonobjState = attribute.getNormalStatus();
                        String textColor = jsonobjState == null ? "" : jsonobjState.optString("textColor");
                        if(!TextUtils.isEmpty(textColor)) {
                            labView.setTextColor(Color.parseColor(NorvarexColorUtil.parseColor(textColor)));
                        }
                    }
                }
                LocationTypeUtil.setClick(mContext, labView, timeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(labView);
                break;
            case "button":
                    // Unlike labels, buttons are built from the attribute alone, and
                    // setTextWithJson fills their text from the option JSON afterwards.
                    TextView btnView = LocationTypeUtil.createTextView(mContext, attribute,true);
                    LocationTypeUtil.setTextWithJson(mContext, btnView, treeStruct, jsonObject);
                    LocationTypeUtil.setClick(mContext, btnView, timeNode, treeStruct, onVideoOsTagClickListener);
                    parent.addView(btnView);
                break;
            case "percentview":
                PercentView precentView = createPercentView();
                // The tag lets the percent view be located later with findViewWithTag.
                precentView.setTag("percentview");
                precentView.onJsonPercentView(timeNode,treeStruct,jsonObject,precentView,onVideoOsTagClickListener);
                parent.addView(precentView);
                handleOttPercentView(precentView);
                break;
            case "ottprogressview":
                // Empty in this class, so an "ottprogressview" node adds no view unless a subclass
                // overrides it.
                createAndAddOttProgrogressView(parent,  attribute, jsonObject);
                break;
            case "progressview":
                RadiisFrameLayout mProgView = LocationTypeUtil.createView(mContext, attribute);
                LocationTypeUtil.setClick(mContext, mProgView, timeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(mProgView);
                for (int j = 0; j < childCount; j++) {
                    TreeStruct childItemStruct = childTree.get(j);
                    onJsonVoteContentView(mProgView,jsonObject,timeNode,childItemStruct,onVideoOsTagClickListener);
                }
                break;
            case "percentlabel":
                PercentTextView percentLabView = LocationTypeUtil.createPercentTextView(mContext, attribute, jsonObject,false);
                LocationTypeUtil.setClick(mContext, percentLabView, timeNode, treeStruct, onVideoOsTagClickListener);
                parent.addView(percentLabView);
                // The 1000 ms duration is set before start() so the animation uses it.
                percentLabView.setDuration(1000L);
                percentLabView.start();
                break;
        }

    }

    /**
     * Factory hook so a subclass can supply its own PercentView.
     */
    protected PercentView createPercentView() {
        return new PercentView(mContext);
    }


    /**
     * optBoolean yields false when "lgfCrown" is missing or not a boolean, so the crown is skipped
     * in that case.
     */
    private void createCrownImage(RadiisImageView mImageView, JSONObject jsonObject, TimeNode timeNode, TreeStruct treeStruct) {
        if(jsonObject.optBoolean("lgfCrown")){
            setCrownImage(mImageView,jsonObject,timeNode,treeStruct);
        }
    }

    protected void setCrownImage(final RadiisImageView mImageView, JSONObject jsonObject, TimeNode timeNode, TreeStruct treeStruct){
        // Loads the image with false as the state flag, regardless of the stored vote state, then
        // makes the crown non-clickable.
        LocationTypeUtil.setImageWithJson(mContext, mImageView, timeNode, treeStruct, jsonObject,false);
        mImageView.setClickable(false);
    }

    /**
     * 创建和添加 OTT 点赞进度条状态
     */
    protected void createAndAddOttProgrogressView(FrameLayout parent,  Attribute attribute, JSONObject jsonObject){
    }

    /**
     * 处理 Ott 样式 item 的一些视图、点击事件等
     */
    protected void handleOttItemView(View scaleContentView,String attributeId,String voteId) {

    }
    protected void handleOttPercentView(PercentView percentView){

    }
}
