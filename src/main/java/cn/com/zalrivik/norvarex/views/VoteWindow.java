/*
 * Builds an interactive vote panel from a tree of layout nodes, with onJsonWindowView recursing
 * through the tree and choosing a view for each node's constructor type. The "voteview" node fills
 * mVoteJsonList and isScroll before its children run, so the "scrollbutton", "votecontent" and
 * "votedcontent" children depend on coming after it. Before a vote, the options appear as rows in
 * a scroll view. Tapping a row stores the vote state in preferences, posts the choice, removes
 * those rows and draws the voted layout from locally updated counts. Server replies reach
 * getMessage by code: a count reply (100) merges server counts through setJsonPercent and redraws
 * the voted layout into the frame tagged 700. Shared state (option list, scroll view, top/bottom
 * flags, page height) links the builders, the arrow click handlers and the scroll listeners.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.utils.UnixUtil;
import cn.com.zalrivik.norvarex.widgets.GoView;
import cn.com.zalrivik.norvarex.widgets.OverScrollView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;
import cn.com.zalrivik.norvarex.widgets.VoteContentItemView;
import cn.com.zalrivik.norvarex.widgets.VotedContentItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The warnings are suppressed for the raw Comparator in VoteComparator, which Collections.sort
 * uses without type checks.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class VoteWindow extends FitWindowView {

    // Copy of the per-flow vote flag kept in preferences. It is reread in initView, votecontent
    // and votedcontent, so it follows later writes.
    protected boolean isVote = false;

    // Option objects copied from the node data by the voteview case. setJsonPercent changes them
    // in place, adding counts and flags, and in sequence mode it also reorders them.
    protected List<JSONObject> mVoteJsonList = new ArrayList<>();

    // Extra key that setJsonPercent writes into an option object; it is set to true on the option
    // the user just picked.
    public static final String ADD_JSON_WORD_SPECIAL_FIELD = "lgfWord";

    // Extra key holding the total of all option counts as a string; every option gets the same
    // value.
    public static final String ADD_JSON_COUNT_SPECIAL_FIELD = "lgfCount";

    // Extra key marking the option with the highest count; setJsonPercent clears it on every
    // option before setting it again.
    public static final String ADD_JSON_CROWN_SPECIAL_FIELD = "lgfCrown";

    // Compared with the _id of a scrollbutton node to decide which arrow it becomes.
    protected static final String TAG_ID_SCROLL_UP = "scrollup";

    protected static final String TAG_ID_SCROLL_DOWN = "scrolldown";

    // Key of the option id, both in each option object and in the server's count data.
    protected static final String JSON_ID = "_id";

    // Set from the voteview attribute: "1" means setJsonPercent sorts the shown list itself by
    // count, highest first.
    protected boolean isSequence = true;

    // True once counts are ready, from a local vote or a count reply. votedcontent builds its rows
    // only when this flag and isVote are both true.
    protected boolean isGetVote = false;

    // True when there are more than four options; it gates the arrow buttons and the scroll
    // listeners.
    protected boolean isScroll = false;

    // Updated by the scroll listener and read by the up arrow to ignore clicks at the top. It
    // starts true because a new list opens at its top.
    protected boolean isTop = true;

    protected boolean isBottom;


    // The votedcontent node, kept so the voted layout can be built later, after a vote or a count
    // reply.
    protected TreeStruct mVotedTreeStruct;

    protected OnVideoOsTagClickListener mTagClickListener;

    protected String mNodeId;

    protected String mFlowId;

    // Replaced each time a content list is built; the arrow handlers always act on the latest one.
    private OverScrollView mScrollView;

    // Attributes saved from the scrollbutton nodes so the scroll listener can restyle the arrow
    // images as the position changes.
    private Attribute mAttributeScrollDown;

    private Attribute mAttributeScrollUp;

    // Height of the content area, parsed from its attribute. The arrows use it as one page of
    // scrolling, and a quarter of it as one row.
    private int mScrollHight = 0;

    public VoteWindow(Context context) {
        super(context);
    }


    // Saves the node and listener, reads the flow and node ids, marks the vote as done once its
    // end time has passed, then builds the whole tree into a fresh full-size frame.
    @Override
    public void initView(TimeNode mTimeNode, OnVideoOsTagClickListener mTagClickListener) {
        this.mTimeNode = mTimeNode;
        this.mTagClickListener = mTagClickListener;
        mFlowId = mTimeNode.getOrderFlowData().getId();
        mNodeId = mTimeNode.getNode().getFlowNode().getNodeId();

        // Read before the end-time check below, so this value ignores expiry. The reread in
        // votecontent sees it and shows no option rows for an expired vote.
        isVote = PreferenceUtils.isVoteState(mContext, mFlowId);
        // optLong gives 0 when endTime is absent, so such a node always counts as past its end
        // time.
        long endTime = mTimeNode.getNode().getFlowNode().getNodeData().optLong("endTime");
        long currentTime = System.currentTimeMillis();
        if (currentTime > endTime) {
            PreferenceUtils.putVoteState(mContext, mFlowId, true);
        }

        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        NorvarexLog.i("=========投票1====");
        onJsonHotSize(mTimeNode, mTimeNode.getNode().getTree().getTreeStruct(), parent_width, parent_height);
        NorvarexLog.i("=========投票333====");
        onJsonWindowView(mTimeNode.getNode().getTree().getTreeStruct(), frameLayout, mTagClickListener);
        NorvarexLog.i("=========投票222===");
        addView(frameLayout, frameParams);
    }

    // Recursive builder: it creates a view for this node inside mFrameLayout and, for container
    // types, calls itself for each child with the new view as parent. Unknown constructor types
    // add nothing.
    @Override
    public void onJsonWindowView(TreeStruct mTreeStruct,
                                 FrameLayout mFrameLayout,
                                 final OnVideoOsTagClickListener mTagClickListener) {
        String constructor = mTreeStruct.getConstructor();
        final Attribute attribute = mTreeStruct.getAttribute();
        List<TreeStruct> childList = mTreeStruct.getChildren();
        // Stays 0 without children, so every child loop below is skipped.
        int size = 0;
        if (childList != null) {
            size = childList.size();
        }

        NorvarexLog.i("========类型====" + constructor + "=====宽===" + attribute.getRealWidth() + "===高=====" + attribute.getRealHight());
        switch (constructor) {
            case "view":

                RadiisFrameLayout frameLayout = LocationTypeUtil.createView(mContext,attribute);
                if (frameLayout == null) {
                    // With no view created, the node's whole subtree is skipped.
                    return;
                }
                mFrameLayout.addView(frameLayout);

                LocationTypeUtil.setClick(mContext,frameLayout, mTimeNode, mTreeStruct, mTagClickListener);
                for (int i =0;i<size;i++) {
                    onJsonWindowView(childList.get(i), frameLayout, mTagClickListener);
                }
                break;
            case "label":
                TextView mTextView = LocationTypeUtil.createTextView(mContext,attribute,false);
                mTextView.setClickable(true);
                LocationTypeUtil.setText(mContext, mTextView, mTimeNode, attribute);
                LocationTypeUtil.setClick(mContext,mTextView, mTimeNode, mTreeStruct, mTagClickListener);
                mFrameLayout.addView(mTextView);
                break;
            case "imageView":
                RadiisImageView mImageView = LocationTypeUtil.createImageView(mContext,attribute);
                LocationTypeUtil.setImage(mContext,mImageView, mTimeNode ,mTreeStruct);
                LocationTypeUtil.setClick(mContext,mImageView, mTimeNode, mTreeStruct, mTagClickListener);
                mFrameLayout.addView(mImageView);
                break;
            case "goimageview":
                GoView goView = new GoView(mContext);
                goView.setClickable(true);
                goView.onJsonView(mTimeNode,mTreeStruct,mTagClickListener);
                mFrameLayout.addView(goView);
                break;

            case "voteview":

                RadiisFrameLayout voteFrameLayout = LocationTypeUtil.createView(mContext,attribute);
                if (voteFrameLayout == null) {
                    return;
                }

                isSequence = "1".equals(attribute.getSequence());
                // Tag 700 lets the item click handler and the count reply find this frame again to
                // put the voted layout into it.
                voteFrameLayout.setTag(700);
                mFrameLayout.addView(voteFrameLayout);

                LocationTypeUtil.setClick(mContext,voteFrameLayout, mTimeNode, mTreeStruct, mTagClickListener);
                // The option list is read from the node data under the key named by the attribute.
                JSONArray mVoteJsonArray = mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray(attribute.getVoteViewKey());
                int length = mVoteJsonArray.length();
                // For example, six options set isScroll, so the scroll buttons are created and the
                // list scrolls; four or fewer do not.
                if (length > 4) {
                    isScroll = true;
                }
                for (int i = 0; i < length; i++) {
                    mVoteJsonList.add(mVoteJsonArray.optJSONObject(i));
                }

                for (int i =0;i<size;i++) {
                    onJsonWindowView(childList.get(i), voteFrameLayout, mTagClickListener);
                }
                break;

            case "votecontent":
                // Built only when no vote is stored for this flow, which also covers a vote past
                // its end time.
                isVote = PreferenceUtils.isVoteState(mContext, mFlowId);
                if (!isVote) {
                    mScrollHight = Integer.valueOf(attribute.getRealHight());

                    FrameLayout voteBeforeLayout = new FrameLayout(mContext);
                    FrameLayout.LayoutParams layoutParams = LocationTypeUtil.createParams(mContext,voteBeforeLayout, attribute);
                    LocationTypeUtil.setClick(mContext,voteBeforeLayout, mTimeNode, mTreeStruct, mTagClickListener);
                    mFrameLayout.addView(voteBeforeLayout);

                    mScrollView = new OverScrollView(mContext);
                    mScrollView.setVerticalScrollBarEnabled(false);

                    // Tags 500 and 600 are set by the scrollbutton case. The arrows must be
                    // earlier siblings in the same parent, or the lookup fails and no scroll
                    // listener is attached.
                    final RadiisImageView mScrollUpView = (RadiisImageView) mFrameLayout.findViewWithTag(500);
                    final RadiisImageView mScrollDownView = (RadiisImageView) mFrameLayout.findViewWithTag(600);
                    if (isScroll && mScrollUpView != null && mScrollDownView != null) {
                        // Each callback updates the end flags, then restyles both arrows: the
                        // arrow toward the edge just reached gets true, the other gets false;
                        // mid-scroll both get false.
                        mScrollView.setOnScrollListener(new OverScrollView.OnScrollListener() {
                            @Override
                            public void onScrolledToBottom() {
                                isBottom = true;
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollDownView, mTimeNode, mAttributeScrollDown, true);
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollUpView, mTimeNode, mAttributeScrollUp, false);
                            }

                            @Override
                            public void onScrolledToTop() {
                                isTop = true;
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollDownView, mTimeNode, mAttributeScrollDown, false);
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollUpView, mTimeNode, mAttributeScrollUp, true);

                            }

                            @Override
                            public void onScrolled() {
                                isBottom = false;
                                isTop = false;
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollDownView, mTimeNode, mAttributeScrollDown, false);
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollUpView, mTimeNode, mAttributeScrollUp, false);
                            }
                        });
                    }

                    final LinearLayout mLinearLayout = new LinearLayout(mContext);
                    mLinearLayout.setTag("scrollview");
                    mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    mScrollView.addView(mLinearLayout);
                    voteBeforeLayout.addView(mScrollView, layoutParams);

                    // Final copy so the click listener below can remove this layout.
                    final FrameLayout finalVoteBeforeLayout = voteBeforeLayout;

                    int itemSize = mVoteJsonList.size();

                    // One row per option; every child template node of votecontent is applied to
                    // each row with that option's object.
                    for (int i = 0; i < itemSize; i++) {
                        final VoteContentItemView mVoteBeforeItemView = createVoteBeforeItemView();
                        mVoteBeforeItemView.setOnVoteItemListener(new VoteContentItemView.onVoteItemListener() {
                            @Override
                            public void onVoteItem(String mOptionsId) {
                                try {
                                    if (mVoteOptionItemClickListener != null) {
                                        mVoteOptionItemClickListener.onVoteOptionItemClickListener(mOptionsId);
                                    }

                                    mSelectOptionId = mOptionsId;
                                    // Preference key made by joining the flow id and the option
                                    // id, e.g. "f1" and "o2" give "f1o2".
                                    String cacheId = mTimeNode.getOrderFlowData().getId() + mSelectOptionId;

                                    PreferenceUtils.putVoteState(mContext, cacheId, true);
                                    PreferenceUtils.putVoteState(mContext, mFlowId, true);
                                    onVoteConnectServerJsonHttp();

                                    // Finds the frame tagged 700 anywhere in this window; the name
                                    // hides the method parameter.
                                    FrameLayout mFrameLayout =(FrameLayout) findViewWithTag(700);
                                    mFrameLayout.removeView(finalVoteBeforeLayout);

                                    try {
                                        // With null data, the counts come from the option objects
                                        // themselves; the chosen one gains one vote.
                                        setJsonPercent(null,mOptionsId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    isGetVote = true;
                                    onJsonWindowView(mVotedTreeStruct,mFrameLayout,mTagClickListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        JSONObject jsonObject = mVoteJsonList.get(i);
                        for (int j = 0; j < size; j++) {
                            TreeStruct mChildTreeStruct = childList.get(j);
                            mVoteBeforeItemView.onJsonVoteContentView(mVoteBeforeItemView,jsonObject, mTimeNode, mChildTreeStruct, mTagClickListener);
                        }

                        // This call sits inside the loop, so one count request goes out per option
                        // row, e.g. five requests for five options.
                        onVoteCountConnectServerJsonHttp();
                        mLinearLayout.addView(mVoteBeforeItemView);
                    }
                }
                break;
            case "votedcontent":
                NorvarexLog.i("==========进入Vote=======");
                // Saved on every visit, even when nothing is built, so a later vote or reply can
                // render this node.
                mVotedTreeStruct = mTreeStruct;
                isVote = PreferenceUtils.isVoteState(mContext, mFlowId);
                // On the first pass from initView, isGetVote is still false, so nothing is built
                // here; a stored vote instead triggers the count request below.
                if (isVote && isGetVote) {
                    mScrollHight = Integer.valueOf(attribute.getRealHight());
                    FrameLayout votedLayout = new FrameLayout(mContext);
                    FrameLayout.LayoutParams layoutParams = LocationTypeUtil.createParams(mContext,votedLayout, attribute);
                    LocationTypeUtil.setClick(mContext,votedLayout, mTimeNode, mTreeStruct, mTagClickListener);
                    mFrameLayout.addView(votedLayout);


                    mScrollView = new OverScrollView(mContext);
                    mScrollView.setVerticalScrollBarEnabled(false);

                    final RadiisImageView mScrollUpView = (RadiisImageView) mFrameLayout.findViewWithTag(500);
                    final RadiisImageView mScrollDownView = (RadiisImageView) mFrameLayout.findViewWithTag(600);
                    if (isScroll && mScrollUpView != null && mScrollDownView != null) {
                        mScrollView.setOnScrollListener(new OverScrollView.OnScrollListener() {
                            @Override
                            public void onScrolledToBottom() {
                                isBottom = true;
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollDownView, mTimeNode, mAttributeScrollDown, true);
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollUpView, mTimeNode, mAttributeScrollUp, false);
                            }

                            @Override
                            public void onScrolledToTop() {
                                isTop = true;
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollDownView, mTimeNode, mAttributeScrollDown, false);
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollUpView, mTimeNode, mAttributeScrollUp, true);
                            }

                            @Override
                            public void onScrolled() {
                                isBottom = false;
                                isTop = false;
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollDownView, mTimeNode, mAttributeScrollDown, false);
                                LocationTypeUtil.setImageVoteBtnState(mContext, mScrollUpView, mTimeNode, mAttributeScrollUp, false);

                            }
                        });
                    }
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    mScrollView.addView(linearLayout);
                    votedLayout.addView(mScrollView, layoutParams);

                    int itemSize = mVoteJsonList.size();

                    NorvarexLog.i("=====投票进入======");
                    // Each option gets one row built from every votedcontent child template, using
                    // the counts and flags setJsonPercent wrote into it.
                    for (int i = 0; i < itemSize; i++) {
                        VotedContentItemView mVotedItemView = new VotedContentItemView(mContext);
                        JSONObject jsonObject = mVoteJsonList.get(i);
                        for (int j = 0; j < size; j++) {
                            TreeStruct mChildTreeStruct = childList.get(j);
                            mVotedItemView.onJsonVoteContentView(mVotedItemView,jsonObject, mTimeNode, mChildTreeStruct, mTagClickListener);
                        }
                        linearLayout.addView(mVotedItemView);
                    }
                    return;
                } else {
                    // Already voted but without counts yet: ask the server. Its reply (code 100)
                    // sets isGetVote and calls back here to draw the rows.
                    if (isVote && !isGetVote) {
                        onVoteCountConnectServerJsonHttp();
                    }
                }
                break;

            case "imageview":
                RadiisImageView mRadiisImageView = LocationTypeUtil.createImageView(mContext,attribute);
                LocationTypeUtil.setImage(mContext,mRadiisImageView, mTimeNode ,mTreeStruct);
                LocationTypeUtil.setClick(mContext,mRadiisImageView, mTimeNode, mTreeStruct, mTagClickListener);
                mFrameLayout.addView(mRadiisImageView);
                break;
            case "scrollbutton":
                // Without more than four options no arrows are made, so votecontent finds no tags
                // 500 or 600.
                if (isScroll) {
                    RadiisImageView radiisImageView = LocationTypeUtil.createScrollBtnImageView(mContext,attribute);
                    String scrollTag = attribute.get_id();
                    if (TAG_ID_SCROLL_UP.equals(scrollTag)) {
                        mAttributeScrollUp = attribute;
                        LocationTypeUtil.setImageVoteBtnState(mContext, radiisImageView, mTimeNode, attribute, false);
                        radiisImageView.setTag(500);
                        radiisImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mScrollView == null) return;
                                NorvarexLog.i("======111111====="+mScrollView.getChildAt(0).getPaddingTop()+"====="+mScrollView.getScrollY()+"===item===="+mScrollHight);
                                if (isTop) return;
                                View childView = mScrollView.getChildAt(0);
                                if (childView ==null) return;
                                // The list's top padding is where the first row starts.
                                final int firstItemTop =   childView.getPaddingTop() ;
                                final int scrollY = mScrollView.getScrollY();
                                if (scrollY == firstItemTop) return;
                                // Scrolls up a full page while one is left above, otherwise snaps
                                // to the top. E.g. page 400, padding 0, scrollY 600:
                                // 600-400=200>0, so it scrolls by -400 to 200; the next click
                                // gives -200, so it goes to 0.
                                boolean isHigh = scrollY - mScrollHight > firstItemTop ;
                                if (isHigh) {
                                    mScrollView.scrollBy(0, -(mScrollHight));
                                } else {
                                    mScrollView.scrollTo(0, firstItemTop);
                                }
                            }
                        });
                    } else if (TAG_ID_SCROLL_DOWN.equals(scrollTag)) {
                        mAttributeScrollDown = attribute;
                        LocationTypeUtil.setImageVoteBtnState(mContext, radiisImageView, mTimeNode, attribute, true);
                        radiisImageView.setTag(600);
                        radiisImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mScrollView == null) return;
                                NorvarexLog.i("======111111====="+mScrollView.getChildAt(0).getPaddingTop()+"====="+mScrollView.getScrollY()+"===item===="+mScrollHight);
                                if (isBottom) return;

                                View childView = mScrollView.getChildAt(0);
                                if (childView ==null) return;
                                final int firstItemTop =   childView.getPaddingTop() ;
                                int lastIndex = mVoteJsonList.size();
                                final int scrollY = mScrollView.getScrollY();
                                // four items fill one page of the scroll area
                                final double totalHeight = mScrollHight /4 * (lastIndex);
                                // While the page's lower edge stays above the end of the rows,
                                // move one page down. E.g. page 400, six options, scrollY 0:
                                // 400<600, so scroll by 400.
                                boolean isHight = (scrollY + mScrollHight) < totalHeight + firstItemTop;
                                if (isHight) {
                                    mScrollView.scrollBy(0, mScrollHight);
                                } else {
                                    // Otherwise jump to where the last four rows fill the page:
                                    // (6-4)*100 = 200 in that example.
                                    lastIndex -= 4;
                                    mScrollView.scrollTo(0, (int) ( lastIndex * (mScrollHight/4) + firstItemTop));
                                }
                            }
                        });
                    }

                    mFrameLayout.addView(radiisImageView);
                }
                break;
        }

    }


    // Factory for the pre-vote rows; a subclass can override it to supply its own row type.
    protected VoteContentItemView createVoteBeforeItemView() {
        return new VoteContentItemView(mContext);
    }

    @Override
    public void setHttpParams(ILocationModel mLocationModel) {
        super.setHttpParams(mLocationModel);
    }

    // Handles the reply codes given to the requests below: 100 is the count reply, 102 the vote
    // reply, which stores the voted flag. 101 and 103 send the count and vote requests again.
    @Override
    public void getMessage(Message message) throws Exception {
        super.getMessage(message);
        if (message == null) {
            return;
        }
        switch (message.what) {
            case 100:
                try {
                    // Set before parsing, so the voted layout is allowed to build even if a later
                    // step fails.
                    isGetVote = true;
                    String mRespondStr = (String) message.obj;
                    JSONObject dataJsonObject = new JSONObject(mRespondStr);
                    JSONObject mDataJsonObject = dataJsonObject.optJSONObject("data");
                    if (mDataJsonObject == null) {
                        return;
                    }
                    if (mVoteJsonList == null) {
                        return;
                    }
                    setJsonPercent(mDataJsonObject,null);

                    FrameLayout   mFrameLayout =(FrameLayout) findViewWithTag(700);

                    // The votedcontent case still needs the stored vote flag, so a count reply
                    // that comes before any vote updates the numbers but draws nothing.
                    onJsonWindowView(mVotedTreeStruct,mFrameLayout,mTagClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 101:
                onVoteCountConnectServerJsonHttp();
                break;
            case 102:
                PreferenceUtils.putVoteState(mContext, mFlowId, true);
                break;
            case 103:
                onVoteConnectServerJsonHttp();
                break;
        }

    }

    /**
     * Updates the counts, the total and the crown flag of every vote option.
     *
     * @param mDataJsonObject counts from the server keyed by option id, or null
     * @param lgfWordId id of the option the user just voted for, or null
     */
    private void setJsonPercent(JSONObject mDataJsonObject, String lgfWordId) throws Exception {
        if (mVoteJsonList.size() <= 0) return;
        int itemSize = mVoteJsonList.size();
        long totalVoteCount = 0;
        // Local vote path: mark the chosen option and add one to its count string, e.g. "3"
        // becomes "4". Counts must be decimal strings; an empty one makes Long.valueOf throw,
        // which the callers catch.
        if (!TextUtils.isEmpty(lgfWordId)) {
            for (int i = 0; i < itemSize; i++) {
                JSONObject jsonObject = mVoteJsonList.get(i);
                if (jsonObject == null) continue;
                String idValue = jsonObject.optString(JSON_ID);
                if (lgfWordId.equals(idValue)) {
                    jsonObject.put(ADD_JSON_WORD_SPECIAL_FIELD, true);
                    long optCount = Long.valueOf(jsonObject.optString("count"));
                    jsonObject.put("count", String.valueOf(optCount + 1L));
                    break;
                }
            }
        }

        // Totals every count, e.g. 4, 2 and 1 give 7.
        for (int i = 0; i < itemSize; i++) {
            JSONObject jsonObject = mVoteJsonList.get(i);
            if (jsonObject == null) continue;
            // Server counts replace local ones. An option id missing from data gets a count of
            // zero.
            if (mDataJsonObject != null) {
                String optCount = mDataJsonObject.optString(jsonObject.optString(JSON_ID), "0");
                jsonObject.put("count", optCount);
            }
            totalVoteCount += Long.valueOf(jsonObject.optString("count"));
        }

        // Every option gets the same total, e.g. "7", and loses any earlier crown.
        for (int i = 0; i < itemSize; i++) {
            JSONObject jsonObject = mVoteJsonList.get(i);
            if (jsonObject == null) continue;
            jsonObject.put(ADD_JSON_COUNT_SPECIAL_FIELD, String.valueOf(totalVoteCount));
            jsonObject.remove(ADD_JSON_CROWN_SPECIAL_FIELD);

        }

        // Sequence mode sorts the shown list itself, so rows redraw highest first, and the first
        // entry gets the crown. Collections.sort is stable, so ties keep their earlier order.
        if (isSequence) {
            Collections.sort(mVoteJsonList, new VoteComparator());
            mVoteJsonList.get(0).put(ADD_JSON_CROWN_SPECIAL_FIELD, true);
        } else {
            // Otherwise a sorted copy finds the leader while the shown order stays as it is. The
            // crown goes to every option whose id equals the leader's; an empty leader id sets no
            // crown.
            List<JSONObject> arrayList = new ArrayList<>();
            arrayList.addAll(mVoteJsonList);
            Collections.sort(arrayList, new VoteComparator());
            String firstVoteJSONObject = arrayList.get(0).optString(JSON_ID);
            if (!TextUtils.isEmpty(firstVoteJSONObject)) {
                for (int i = 0; i < itemSize; i++) {
                    JSONObject jsonObject = mVoteJsonList.get(i);
                    if (jsonObject == null) continue;
                    if (firstVoteJSONObject.equals(jsonObject.optString(JSON_ID))) {
                        jsonObject.put(ADD_JSON_CROWN_SPECIAL_FIELD, true);
                    } else {
                        jsonObject.put(ADD_JSON_CROWN_SPECIAL_FIELD, false);
                    }
                }
            }
        }
    }


    /**
     * Requests the current vote counts of this flow node.
     */
    private void onVoteCountConnectServerJsonHttp() {
        // LinkedHashMap keeps insertion order, so the JSON used for the token is always flowId,
        // nodeId, utctime. The token is computed over that JSON, so changing keys or order changes
        // the token.
        Map<String, String> parameter = new LinkedHashMap<>();
        parameter.put("flowId", mFlowId);
        parameter.put("nodeId", mNodeId);
        String utcTime = String.valueOf(UnixUtil.getUnix(mContext));
        parameter.put("utctime", utcTime);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(parameter), mLocationModel.getPackageName());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(UrlConfig.NDK_URL_VOTE);
        urlBuilder.append("?utctime=")
                .append(utcTime)
                .append("&flowId=")
                .append(mFlowId)
                .append("&nodeId=")
                .append(mNodeId);
        String url = urlBuilder.toString();
        if (null != mConnectUtil) {
            // GET request whose reply comes back to getMessage with code 100.
            mConnectUtil.getHttpConnect(url, 100, "", mLocationModel.getKeyBase64(), token, mLocationModel.getIdentity(), mFlowId);
        }
    }


    // Set by the row click handler just before the vote request reads it as optionId; code 103
    // resends whatever value it holds at that time.
    protected String mSelectOptionId;

    /**
     * Submits the selected vote option to the server.
     */
    private void onVoteConnectServerJsonHttp() {
        // Builds the token the same way as the count request, with optionId added before utctime,
        // then posts the parameters to the same base URL, with reply code 102.
        Map<String, String> parameter = new LinkedHashMap<>();
        parameter.put("flowId", mFlowId);
        parameter.put("nodeId", mNodeId);
        parameter.put("optionId", mSelectOptionId);
        parameter.put("utctime", String.valueOf(UnixUtil.getUnix(mContext)));
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(parameter), mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE;
        if (null != mConnectUtil) {
            try {
                mConnectUtil.postHttpConnect(url, 102, parameter, "", mLocationModel.getKeyBase64(), token, mLocationModel.getIdentity(), mFlowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Orders option objects by count, highest first. optLong reads numeric strings and gives 0 for
    // a missing count, e.g. "9" sorts before "4".
    private static class VoteComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            JSONObject jsonObject0 = (JSONObject) arg0;
            JSONObject jsonObject1 = (JSONObject) arg1;
            return new Long(jsonObject1.optLong("count")).compareTo(new Long(jsonObject0.optLong("count")));
        }
    }

}
