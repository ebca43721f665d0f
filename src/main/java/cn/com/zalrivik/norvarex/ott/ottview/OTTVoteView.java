/*
 * Draws a server-configured vote panel and keeps it in step with the vote service. initView stores
 * the flow, node and resource ids, checks the node's endTime and requests this device's vote mark.
 * The status reply (what 800) stores the mark, draws the whole tree through the recursive
 * onJsonWindowView and asks for counts (what 100), whose reply redraws the voted list.
 * onJsonWindowView shows the before-vote option list when the mark is 0, and shows the voted list
 * once a positive mark and counts are both present. The options are mutable JSONObjects in
 * mVoteJsonList, shared by both lists, and setJsonPercent writes counts, a total and crown flags
 * into them.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.ott.ottutils.VoteCountComparaotr;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.UnixUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.GoView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;
import cn.com.zalrivik.norvarex.widgets.VoteContentItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ott投票/多选项内容布局
 */
public class OTTVoteView extends OTTFitWindow {
    /**
     * 是否投过票
     */
    protected boolean isVote = false;
    /**
     * 是否按有序排序
     */
    protected boolean isSequence = false;
    /**
     * 是否获取到数据
     */
    protected boolean isGetVote = false;
    /**
     * 是否需要滚动
     */
    protected boolean isScroll = false;
    /**
     * 选项是否处于顶部
     */
    protected boolean isTop = true;
    /**
     * 选项是否处于底部
     */
    protected boolean isBottom;

    /**
     * 选项区域的高度
     */
    private int mScrollHight = 0;
    /**
     * 配置的选项JsonArray
     */
    protected List<JSONObject> mVoteJsonList = new ArrayList<>();
    /**
     * 投票后的结构
     */
    protected TreeStruct mVotedTreeStruct;
    /**
     * 滑动框子
     */
    private ScrollView mScrollView;
    /**
     * 用户投的票
     */
    protected String mSelectOptionId;
    /**
     * Flow id from the order flow data; sent with the count and vote requests and passed to every
     * connection call.
     */
    protected String mFlowId;
    /**
     * Node id of the flow node; sent next to mFlowId in the count and vote requests.
     */
    protected String mNodeId;
    /**
     * Listener given to initView, reused when a server reply redraws the voted list and no
     * listener is passed in.
     */
    protected OnVideoOsTagClickListener mTagClickListener;
    /**
     * 向上滚动按钮
     */
    protected static final String TAG_ID_SCROLL_UP = "scrollup";
    /**
     * 向下滚动按钮
     */
    protected static final String TAG_ID_SCROLL_DOWN = "scrolldown";
    /**
     * json_id
     */
    protected static final String JSON_ID = "_id";
    /**
     * 自定义当前View的id，投票次数
     */
    public static final String ADD_JSON_COUNT_SPECIAL_FIELD = "lgfCount";
    /**
     * 自定义当前View的id，文字排行
     */
    public static final String ADD_JSON_WORD_SPECIAL_FIELD = "lgfWord";
    /**
     * 自定义当前View的id,皇冠
     */
    public static final String ADD_JSON_CROWN_SPECIAL_FIELD = "lgfCrown";
    /**
     * 当前缩放scale
     */
    private float scale = 0;
    /**
     * 标记值
     */
    private int mMark = 0;
    /**
     * 广告位
     */
    private RadiisImageView mAdsImgView;
    /**
     * 广告位边框
     */
    private RadiisFrameLayout mAdsRounderView;
    /**
     * 判断当前广告是否可以获取焦点
     */
    private boolean mCanRequestFocus = false;
    /**
     * 广告位获取焦点前最topmargin
     */
    private int initTopMargin = 0;
    /**
     * 提示框
     */
    private RadiisFrameLayout mTipView;
    /**
     * Label whose id is "tipText"; its hint text is set as soon as it is built.
     */
    private TextView mTipLabel;
    /**
     * Resource id from the order flow data; it is the last path segment of the vote-status URL
     * used by both the mark fetch and the mark upload.
     */
    private String mResourceId;
    /**
     * 判断当前的divide结构时间是否过期，过期就为true
     */
    private boolean isOverDate = false;

    /**
     * Sizes the ad image to 5/23 of the screen width and keeps its ratio to a 440-unit design
     * width, so the fixed design sizes in focusView and unfocusView scale with the screen.
     */
    public OTTVoteView(Context context) {
        super(context);
        // The int cast truncates: a 1920-pixel screen gives 1920 * 5 / 23 = 417.39, so 417, and
        // scale is 417 / 440, about 0.948.
        int mAdsImgViewWidth = (int) (NorvarexUIUtil.getScreenWidth(mContext) * 5.00f / 23.00f);
        scale = mAdsImgViewWidth / 440f;

    }

    /**
     * Only stores the node and starts the status request; nothing is drawn until the status reply
     * arrives.
     */
    @Override
    public void initView(TimeNode timeNode, OnVideoOsTagClickListener listener) {
        setRelativeParams(timeNode, listener);
    }

    /**
     * Builds the ad border with a 5dp corner radius and a 2-pixel stroke, white when focused and
     * transparent otherwise, so the border keeps its size either way.
     */
    private Drawable getImgRoundConer(boolean isFocus) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(NorvarexUIUtil.dip2px(mContext, 5));
        if (isFocus) {
            gradientDrawable.setStroke(2, Color.WHITE);
        } else {
            gradientDrawable.setStroke(2, Color.TRANSPARENT);
        }
        return gradientDrawable;
    }


    /**
     * Turns one TreeStruct node into views under parentLayout, chosen by its constructor string,
     * and descends into children for container types. Some branches keep views in fields (tip, ad
     * image, ad border, scroll view) or set flags (isSequence, isScroll) that later branches and
     * handlers read. Child order in the tree therefore matters: a scrollbutton is built only after
     * its voteview has set isScroll. The method runs again with mVotedTreeStruct to draw the voted
     * list.
     */
    @Override
    public void onJsonWindowView(TreeStruct treeStruct, FrameLayout parentLayout, OnVideoOsTagClickListener listener) {
        String targetType = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        // A node without children leaves length at 0, so the child loops and the per-row loops in
        // the vote branches do nothing.
        int length = 0;
        List<TreeStruct> structs = treeStruct.getChildren();
        if (null != structs) {
            length = structs.size();
        }
        switch (targetType) {
            case "view":
                RadiisFrameLayout viewLayout = LocationTypeUtil.createView(mContext, attribute);
                if (null == viewLayout) {
                    return;
                }
                parentLayout.addView(viewLayout);
                LocationTypeUtil.setClick(mContext, viewLayout, mTimeNode, treeStruct, listener);
                // Children go into this view, not parentLayout, so nested nodes are placed inside
                // the container.
                for (int index = 0; index < length; index++) {
                    onJsonWindowView(structs.get(index), viewLayout, listener);
                }
                // The tipImage container gets a white, fully rounded background. The adRounder
                // container is kept so focusView can resize and show it around the ad.
                if ("tipImage".equals(attribute.get_id())) {
                    mTipView = viewLayout;
                    viewLayout.setBackgroundDrawable(createBackColor());
                } else if (TextUtils.equals("adRounder", attribute.get_id())) {
                    mAdsRounderView = viewLayout;

                }
                break;
            case "label":
                TextView textView = LocationTypeUtil.createTextView(mContext, attribute, false);
                textView.setClickable(true);
                LocationTypeUtil.setText(mContext, textView, mTimeNode, attribute);
                LocationTypeUtil.setClick(mContext, textView, mTimeNode, treeStruct, listener);
                parentLayout.addView(textView);
                // The tipText label gets its fixed hint text right after it is added.
                if (TextUtils.equals("tipText", attribute.get_id())) {
                    //TipTextView执行设置数据代码
                    mTipLabel = textView;
                    setTipViewBackground();
                }
                break;
            case "imageview":
                RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, attribute);
                String id = attribute.get_id();
                // Only the adsImg view gets an image, the key handler and focus handling; other
                // lowercase imageview nodes are added without an image being set here.
                if ("adsImg".equals(id)) {
                    mAdsImgView = imageView;
                    imageView.setOnKeyListener(newOnKeyListener());
                    // Runs after createImageView so the layout params it reads for the starting
                    // top margin already exist.
                    setAdsImageViewFocusChangeListener();
                    LocationTypeUtil.setImage(mContext, imageView, mTimeNode, treeStruct);
                }
                LocationTypeUtil.setClick(mContext, imageView, mTimeNode, treeStruct, listener);
                parentLayout.addView(imageView);
                break;
            // The camel-case constructor always has its image set, unlike the lowercase branch.
            case "imageView":
                RadiisImageView radiisImageView = LocationTypeUtil.createImageView(mContext, attribute);
                LocationTypeUtil.setImage(mContext, radiisImageView, mTimeNode, treeStruct);
                LocationTypeUtil.setClick(mContext, radiisImageView, mTimeNode, treeStruct, listener);
                parentLayout.addView(radiisImageView);
                break;
            case "goimageview":
                GoView goView = new GoView(mContext);
                goView.setClickable(true);
                goView.onJsonView(mTimeNode, treeStruct, listener);
                parentLayout.addView(goView);
                break;
            // Container for the whole vote; the vote click and the count reply find it by tag 700
            // to swap the before-vote and voted lists.
            case "voteview":
                FrameLayout voteLayout = LocationTypeUtil.createView(mContext, attribute);
                if (voteLayout == null) {
                    return;
                }
                // A sequence of "1" makes setJsonPercent reorder the shared option list; any other
                // value keeps the configured order.
                isSequence = "1".equals(attribute.getSequence());
                voteLayout.setTag(700);
                parentLayout.addView(voteLayout);
                LocationTypeUtil.setClick(mContext, voteLayout, mTimeNode, treeStruct, listener);
                JSONObject dataJson = mTimeNode.getNode().getFlowNode().getNodeData();
                // Options are read from the node data under the key the attribute names.
                JSONArray options = dataJson.optJSONArray(attribute.getVoteViewKey());
                int optionLength = options.length();
                // More than four options turn on the scroll buttons, because the scroll logic
                // treats a page as four rows; with exactly four, isScroll stays false and
                // scrollbutton nodes are skipped.
                if (optionLength > 4) {
                    isScroll = true;
                }
                // Options are appended to mVoteJsonList, which both content lists and
                // setJsonPercent read afterwards.
                for (int index = 0; index < optionLength; index++) {
                    mVoteJsonList.add(options.optJSONObject(index));
                }
                // Children are built only after isScroll and the option list are set, so
                // scrollbutton and content children can rely on them.
                for (int index = 0; index < length; index++) {
                    onJsonWindowView(structs.get(index), voteLayout, listener);
                }
                break;
            case "scrollbutton":
                // With four or fewer options no scroll button is built at all.
                if (!isScroll) {
                    return;
                } else {
                    RadiisImageView scrollImg = LocationTypeUtil.createScrollBtnImageView(mContext, attribute);
                    String tagId = attribute.get_id();
                    if (TAG_ID_SCROLL_UP.equals(tagId)) {
                        LocationTypeUtil.setImageVoteBtnState(mContext, scrollImg, mTimeNode, attribute, false);
                        // Tags 500 and 600 mark the up and down buttons inside the vote container.
                        scrollImg.setTag(500);
                        scrollImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts only when a scroll view has been built and isTop is false.
                                if (mScrollView != null && !isTop) {
                                    View view = mScrollView.getChildAt(0);
                                    if (view == null) {
                                        return;
                                    }
                                    NorvarexLog.e("======111111=====" + view.getPaddingTop() + "=====" + mScrollView.getScrollY() + "===item====" + mScrollHight);
                                    // The inner list's top padding is taken as the topmost scroll
                                    // position.
                                    int srcollTop = view.getPaddingTop();
                                    int scrollY = mScrollView.getScrollY();
                                    if (scrollY == srcollTop) {
                                        return;
                                    }
                                    // Moves up a full page when more than a page remains above the
                                    // top, otherwise snaps to the top. For example, with a page of
                                    // 400 and top 0, scrollY 600 moves to 200, and the next press
                                    // moves from 200 to 0.
                                    boolean isScreen = scrollY - mScrollHight > srcollTop;
                                    if (isScreen) {
                                        mScrollView.scrollBy(0, -mScrollHight);
                                    } else {
                                        mScrollView.scrollTo(0, srcollTop);
                                    }
                                }
                            }
                        });
                    } else if (TAG_ID_SCROLL_DOWN.equals(tagId)) {
                        LocationTypeUtil.setImageVoteBtnState(mContext, scrollImg, mTimeNode, attribute, true);
                        scrollImg.setTag(600);
                        scrollImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts only when a scroll view has been built and isBottom is
                                // false.
                                if (mScrollView != null && !isBottom) {
                                    View view = mScrollView.getChildAt(0);
                                    if (view == null) {
                                        return;
                                    }
                                    NorvarexLog.e("======111111=====" + view.getPaddingTop() + "=====" + mScrollView.getScrollY() + "===item====" + mScrollHight);
                                    int srcollTop = view.getPaddingTop();
                                    int size = mVoteJsonList.size();
                                    int scrollY = mScrollView.getScrollY();
                                    // One row is mScrollHight / 4 in integer division, and the
                                    // content ends at row height times option count plus top. If a
                                    // full page still fits before that end, it scrolls by a page;
                                    // otherwise it snaps to the last full page. With a page of
                                    // 400, six options and top 0, rows are 100 and the end is 600.
                                    // From 0 it scrolls by a page, and once scrollY plus 400
                                    // reaches 600 it snaps to (6 - 4) * 100 = 200.
                                    if (((scrollY + mScrollHight) < ((double) (mScrollHight / 4)) * size + srcollTop)) {
                                        mScrollView.scrollBy(0, mScrollHight);
                                    } else {
                                        mScrollView.scrollTo(0, (int) ((size - 4) * (double) (mScrollHight / 4) + srcollTop));
                                    }

                                }
                            }
                        });
                    }
                    parentLayout.addView(scrollImg);
                }
                break;
            // Before-vote list, built only while the vote is open and no mark is stored, meaning
            // this device has not voted.
            case "votecontent":
                NorvarexLog.i("=====投票前状态=====" + mMark);
                if (!isOverDate && mMark == 0) {
                    NorvarexLog.i("=====投票前状态进入=====" + mMark);
                    // The node's real height becomes the page size the scroll buttons use;
                    // Integer.valueOf throws on a non-numeric value.
                    mScrollHight = Integer.valueOf(attribute.getRealHight());
                    FrameLayout itemFrame = new FrameLayout(mContext);
                    FrameLayout.LayoutParams itemFrameParams = LocationTypeUtil.createParams(mContext, itemFrame, attribute);
                    LocationTypeUtil.setClick(mContext, itemFrame, mTimeNode, treeStruct, listener);
                    parentLayout.addView(itemFrame);
                    mScrollView = new ScrollView(mContext);
                    mScrollView.setVerticalScrollBarEnabled(false);
                    mScrollView.setVerticalFadingEdgeEnabled(false);
                    mScrollView.setHorizontalScrollBarEnabled(false);
                    final RadiisImageView scrollUp = (RadiisImageView) parentLayout.findViewWithTag(500);
                    final RadiisImageView scrollDown = (RadiisImageView) parentLayout.findViewWithTag(600);
                    LinearLayout mLinearLayout = new LinearLayout(mContext);
                    mLinearLayout.setTag("scrollview");
                    mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    // A ScrollView holds one child, so all option rows go into this vertical
                    // LinearLayout.
                    mScrollView.addView(mLinearLayout);
                    itemFrame.addView(mScrollView, itemFrameParams);
                    int markVoteCount = mVoteJsonList.size();
                    for (int i = 0; i < markVoteCount; i++) {
                        // createVoteBeforeItemView can be overridden to change the row type.
                        final VoteContentItemView mVoteBeforeContentItemView = createVoteBeforeItemView();
                        // The captured index becomes this option's bit in the mark.
                        final int finalI = i;
                        mVoteBeforeContentItemView.setOnVoteItemListener(new VoteContentItemView.onVoteItemListener() {
                            @Override
                            public void onVoteItem(String optionId) {
                                try {
                                    if (mVoteOptionItemClickListener != null) {
                                        mVoteOptionItemClickListener.onVoteOptionItemClickListener(optionId);
                                    }

                                    mSelectOptionId = optionId;//取出投票的选项 id
                                    FrameLayout layout = (FrameLayout) findViewWithTag(700);
                                    // Removing itemFrame takes the whole before-vote list out of
                                    // the tag 700 container.
                                    layout.removeView(itemFrame);
                                    try {
                                        // Adds one to the chosen option's count so totals include
                                        // this vote before server counts arrive; an error is only
                                        // logged so the vote is still sent.
                                        setJsonPercent(null, optionId);//添加lgf百分比
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    onJsonWindowView(mVotedTreeStruct, layout, listener);
                                    onVoteConnectServerJsonHttp();
                                    // Bit i of the mark records option i: choosing the third
                                    // option (i = 2) gives 1 << 2 = 4.
                                    mMark = 1 << finalI;
                                    NorvarexLog.i("=====点击投票选项的mark值的计算======", mMark + "");
                                    postVoteMarkToServer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Every child node of votecontent is applied to each row, together with
                        // that row's option JSON.
                        JSONObject itemJson = mVoteJsonList.get(i);
                        for (int j = 0; j < length; j++) {
                            mVoteBeforeContentItemView.onJsonVoteContentView(mVoteBeforeContentItemView, itemJson, mTimeNode, structs.get(j), listener);
                        }
                        NorvarexLog.i("======OttVoteBeforeItem======" + mVoteBeforeContentItemView.toString());
                        NorvarexLog.i("======OttVoteBeforeItemTag======" + mVoteBeforeContentItemView.findViewWithTag("ottItemClick").toString());
                        // Each row's "ottItemClick" child gets the shared key handler.
                        mVoteBeforeContentItemView.findViewWithTag("ottItemClick").setOnKeyListener(newOnKeyListener());
                        mLinearLayout.addView(mVoteBeforeContentItemView);
                    }
                    // Focus starts on the first option row.
                    mLinearLayout.getChildAt(0).findViewWithTag("ottItemClick").requestFocus();
                }
                break;
            case "votedcontent":
                NorvarexLog.i("==========投票后的状态=======" + mMark);
                // The node is stored before the check so the click handler and the count reply can
                // redraw it later, even when nothing is drawn now.
                this.mVotedTreeStruct = treeStruct;
                // && binds tighter than ||, so this reads (open and mark > 0 and counts received)
                // or (over and counts received). After the end time, the voted list shows on every
                // device once counts arrive, with no row marked when the mark is 0.
                if (!isOverDate && (mMark > 0 && isVote) || isOverDate && isVote) {
                    NorvarexLog.i("==========投票后的状态进入=======" + mMark);
                    // As in the before-vote branch, the node's real height sets the scroll page
                    // size.
                    mScrollHight = Integer.valueOf(attribute.getRealHight());
                    FrameLayout voteContentLayout = new FrameLayout(mContext);
                    FrameLayout.LayoutParams votedContentParams = LocationTypeUtil.createParams(mContext, voteContentLayout, attribute);
                    LocationTypeUtil.setClick(mContext, voteContentLayout, mTimeNode, treeStruct, listener);
                    parentLayout.addView(voteContentLayout);
                    mScrollView = new ScrollView(mContext);
                    mScrollView.setVerticalScrollBarEnabled(false);
                    mScrollView.setVerticalFadingEdgeEnabled(false);
                    mScrollView.setHorizontalScrollBarEnabled(false);
                    final RadiisImageView scrollUp = (RadiisImageView) parentLayout.findViewWithTag(500);
                    final RadiisImageView scrollDown = (RadiisImageView) parentLayout.findViewWithTag(600);
                    LinearLayout mLinearLayout = new LinearLayout(mContext);
                    mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    mScrollView.addView(mLinearLayout);
                    voteContentLayout.addView(mScrollView, votedContentParams);
                    int size = mVoteJsonList.size();
                    NorvarexLog.i("=====投票进入======");
                    for (int i = 0; i < size; i++) {
                        // Voted rows are always OTTAfterVoteItemView, whatever
                        // createVoteBeforeItemView returns.
                        OTTAfterVoteItemView votedContentItemView = new OTTAfterVoteItemView(mContext);
                        JSONObject itemJson = mVoteJsonList.get(i);
                        for (int j = 0; j < length; j++) {
                            votedContentItemView.onJsonVoteContentView(votedContentItemView, itemJson, mTimeNode, structs.get(j), listener);
                        }

                        //判断被点中的选项
                        if (mMark == 1 << i) {
                            NorvarexLog.i("======判断哪个选项被选中======" + i);
                            votedContentItemView.markVotedItem();
                        }
                        NorvarexLog.i("======mVotedContentItemView======" + votedContentItemView.toString());
                        NorvarexLog.i("======OttVoteafterItemTag======" + votedContentItemView.findViewWithTag("ottItemClick").toString());
                        //VoteAfterItem的按键点击事件
                        votedContentItemView.findViewWithTag("ottItemClick").setOnKeyListener(newOnKeyListener());
                        mLinearLayout.addView(votedContentItemView);
                    }
                    // Focus goes to the ad when its banner has a link, otherwise to the first row.
                    if (mCanRequestFocus) {
                        mAdsImgView.requestFocus();
                    } else {
                        mLinearLayout.getChildAt(0).findViewWithTag("ottItemClick").requestFocus();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Create before vote Item View
     *
     * @return VoteContentItemView
     */
    protected VoteContentItemView createVoteBeforeItemView() {
        // Default row type for the before-vote list.
        return new OTTBeforeVoteItemView(mContext);
    }

    @Override
    public void setHttpParams(ILocationModel location) {
        // Delegates unchanged to the base class.
        super.setHttpParams(location);
    }

    @Override
    public void getMessage(Message msg) throws Exception {
        // Each message reaches the base class first; the codes below are then handled here: 100
        // count data, 101 and 103 reissue the count and vote requests, 800 status reply, 801
        // mark-upload reply.
        super.getMessage(msg);
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                try {
                    // Set before parsing, so a reply counts as received for the voted branch even
                    // when it lacks data.
                    isVote = true;
                    String data = (String) msg.obj;
                    JSONObject mVoteCountJson = new JSONObject(data);
                    // Counts come under "data" as a map from option _id to count; without it
                    // nothing is redrawn.
                    JSONObject data1 = mVoteCountJson.optJSONObject("data");
                    if (data1 == null) {
                        return;
                    }
                    if (mVoteJsonList == null) {
                        return;
                    }
                    setJsonPercent(data1, null);
                    FrameLayout frameLayout = (FrameLayout) findViewWithTag(700);
                    // Redraws the voted list into the tag 700 container, using the listener saved
                    // by initView.
                    onJsonWindowView(mVotedTreeStruct, frameLayout, mTagClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 101:
                onVoteCountConnectServerJsonHttp();
                break;
            case 103:
                onVoteConnectServerJsonHttp();
                break;
            case 800:
                //投票状态获取成功后的返回值
                NorvarexLog.i("====从服务端返回的值=====" + msg);
                // Stores the mark, draws the whole tree for it, then asks for counts so the voted
                // list can be filled.
                setmMarkValue((String) msg.obj);
                initViewByMark();
                //投票计数接口
                onVoteCountConnectServerJsonHttp();
                break;
            case 801:
                NorvarexLog.i("====POST到服务端的返回数据=====" + msg);
                // Stores the mark value from the upload reply and refreshes counts; the tree is
                // not rebuilt here.
                setmMarkValue((String) msg.obj);
                onVoteCountConnectServerJsonHttp();

                break;
            default:
                break;
        }
    }

    /**
     * 将当前投票的百分比计算出来
     *
     * @param mOptionId 当前病投的选项
     */
    private void setJsonPercent(JSONObject data, String mOptionId) throws Exception {
        //Json数据全取出来然后计算
        if (mVoteJsonList.size() <= 0) {
            return;
        }
        // Writes counts, a shared total under lgfCount and crown flags into the option objects;
        // rows read these fields, and no percentage is stored here. With an optionId (local
        // click), the chosen option gets lgfWord and its count plus one. With data (server reply),
        // every count is replaced by the server value. Counts of 3, 5 and 2 give lgfCount "10" on
        // all three.
        int size = mVoteJsonList.size();
        long countNumSum = 0;
        if (!TextUtils.isEmpty(mOptionId)) {
            //空处理：留给点击投票方法设置 count 值，当前点击的选项尚未得到服务端的正确数据，只能自己加1处理
            for (int m = 0; m < size; m++) {
                JSONObject mItemJson = mVoteJsonList.get(m);
                if (mItemJson == null) {
                    continue;
                }
                // Matches by _id and stops at the first hit; a missing or non-numeric count makes
                // Long.valueOf throw, and the caller catches and logs it.
                if (mOptionId.equals(mItemJson.optString(JSON_ID))) {
                    mItemJson.put(ADD_JSON_WORD_SPECIAL_FIELD, true);
                    long countNum = Long.valueOf(mItemJson.optString("count")) + 1;
                    mItemJson.put("count", String.valueOf(countNum));
                    break;
                }
            }
        }
        for (int i = 0; i < size; i++) {
            JSONObject item = mVoteJsonList.get(i);
            if (item == null) {
                continue;
            }
            if (data != null) {
                String id = item.optString(JSON_ID);
                // Server data is keyed by option _id. An id missing from data stores "0" as the
                // count.
                item.put("count", data.optString(id, "0"));//添加计数的次数
            }


            // Counts are parsed back from strings; the sum is a long.
            countNumSum += Long.valueOf(item.optString("count"));//计数的总值
        }
        //给每个item确定总值
        for (int i = 0; i < size; i++) {
            JSONObject json = mVoteJsonList.get(i);
            if (json == null) {
                continue;
            }
            json.put(ADD_JSON_COUNT_SPECIAL_FIELD, String.valueOf(countNumSum));
        }
        // In sequence mode the shared list itself is sorted, so rows drawn afterwards follow
        // VoteCountComparaotr's order, and the first element alone gets the crown.
        if (isSequence) {
            Collections.sort(mVoteJsonList, new VoteCountComparaotr());
            for (int k = 0; k < mVoteJsonList.size(); k++) {
                mVoteJsonList.get(k).put(ADD_JSON_CROWN_SPECIAL_FIELD, false);
            }
            mVoteJsonList.get(0).put(ADD_JSON_CROWN_SPECIAL_FIELD, true);
            return;

        }
        // Otherwise a copy is sorted to find the crowned id, leaving the configured order
        // untouched; every option with that _id gets the crown.
        List<JSONObject> ordinaryList = new ArrayList<>();
        ordinaryList.addAll(mVoteJsonList);
        Collections.sort(ordinaryList, new VoteCountComparaotr());
        String mMaxCountId = ordinaryList.get(0).optString(JSON_ID);

        if (!TextUtils.isEmpty(mMaxCountId)) {
            for (int j = 0; j < size; j++) {
                JSONObject mItemJson = mVoteJsonList.get(j);
                if (mItemJson == null) {
                    continue;
                }
                if (mMaxCountId.equals(mItemJson.optString(JSON_ID))) {
                    mItemJson.put(ADD_JSON_CROWN_SPECIAL_FIELD, true);
                } else {
                    mItemJson.put(ADD_JSON_CROWN_SPECIAL_FIELD, false);
                }

            }
            return;

        }


    }

    /**
     * 从服务端获取投票计数
     */
    private void onVoteCountConnectServerJsonHttp() {
        // The LinkedHashMap keeps insertion order, so the JSON string passed to the token function
        // has a fixed key order. The same flowId, nodeId and utctime are repeated in the query
        // string, and the reply arrives as what 100.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("flowId", mFlowId);
        params.put("nodeId", mNodeId);
        String nowTime = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", nowTime);
        String str = NorvarexMapUtil.mapToJson(params);
        // The token is derived from the location key, the JSON params and the package name.
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), str, mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE + "?utctime=" + nowTime + "&flowId=" + mFlowId + "&nodeId=" + mNodeId;
        if (null != mConnectUtil) {
            mConnectUtil.getHttpConnect(url, 100, "", mLocationModel.getKeyBase64(), token, mLocationModel.getIdentity(), mFlowId);
        }

    }


    /**
     * 用户投票后，将所选选项提交到服务端
     */
    private void onVoteConnectServerJsonHttp() {
        // Sends the chosen option by POST with the same signing scheme. Its reply code 102 has no
        // case in getMessage here and reaches only the base class.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("flowId", mFlowId);
        params.put("nodeId", mNodeId);
        params.put("optionId", mSelectOptionId);
        String utctime = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", utctime);
        String str = NorvarexMapUtil.mapToJson(params);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), str, mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE;
        if (null != mConnectUtil) {
            try {
                // Any exception from the POST is caught and logged.
                mConnectUtil.postHttpConnect(url, 102, params, "", mLocationModel.getKeyBase64(), token, mLocationModel.getIdentity(), mFlowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enlarges the ad to 501 x 189 design units times scale and lifts it 8dp, then shows the 504 x
     * 193 border lifted 9dp so it frames the image. With scale 0.948 the image becomes 474 x 179
     * pixels.
     */
    private void focusView() {
        FrameLayout.LayoutParams mFocusParams = (FrameLayout.LayoutParams) mAdsImgView.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (501 * scale), (int) (189 * scale));
        // Left margin and gravity come from the current params, so only size and top change.
        params.leftMargin = mFocusParams.leftMargin;
        // Offsets are taken from initTopMargin, captured once, so repeated focus changes do not
        // accumulate.
        params.topMargin = initTopMargin - NorvarexUIUtil.dip2px(mContext, 8f);//此处数值为边框距离广告位的距离；
        params.gravity = mFocusParams.gravity;
        NorvarexLog.i("====广告图获取焦点topmargin====" + mFocusParams.topMargin);
        mAdsImgView.setLayoutParams(params);
        FrameLayout.LayoutParams roundParams = new FrameLayout.LayoutParams((int) (504 * scale), (int) (193 * scale));


        roundParams.leftMargin = mFocusParams.leftMargin;
        roundParams.topMargin = initTopMargin - NorvarexUIUtil.dip2px(mContext, 9f);

        roundParams.gravity = mFocusParams.gravity;
        mAdsRounderView.setLayoutParams(roundParams);
        mAdsRounderView.setBackgroundDrawable(getImgRoundConer(true));
        mAdsRounderView.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the ad to 414 x 154 design units times scale, places it 8dp below its starting top
     * margin and hides the border.
     */
    private void unfocusView() {
        FrameLayout.LayoutParams mUnfocusParams = (FrameLayout.LayoutParams) mAdsImgView.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (414 * scale), (int) (154 * scale));
        params.leftMargin = mUnfocusParams.leftMargin;
        params.topMargin = initTopMargin + NorvarexUIUtil.dip2px(mContext, 8f);//此处数值为边框距离广告位的距离；
        params.gravity = mUnfocusParams.gravity;
        NorvarexLog.i("====广告图没有获取焦点topmargin====" + mUnfocusParams.topMargin);
        mAdsImgView.setLayoutParams(params);
        mAdsRounderView.setVisibility(View.GONE);
    }

    /**
     * 广告位添加监听，用于改变大小和添加股边框、获取而与焦点的draw
     */
    private void setAdsImageViewFocusChangeListener() {
        // Read before any focus change, so focusView and unfocusView always offset from the
        // original position.
        initTopMargin = ((FrameLayout.LayoutParams) mAdsImgView.getLayoutParams()).topMargin;
        // Sets mCanRequestFocus from the banner link, so it must run before the branch below.
        checkNodeData();
        if (mCanRequestFocus) {
            mAdsImgView.setFocusable(true);
            mAdsImgView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusView();
                    } else {
                        unfocusView();
                    }
                }
            });

        } else {
            // Without a link, the ad cannot take focus and keeps its size.
            mAdsImgView.setFocusable(false);
        }
    }

    /**
     * 获取投票状态 mark值，0为没有投票，大于0为已投选项的标记
     */
    private void getVoteStatus() {
        // Only utctime is signed; the device client id and resource id go into the URL path. The
        // reply arrives as what 800.
        Map<String, String> params = new LinkedHashMap<>();
        String nowTime = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", nowTime);
        String str = NorvarexMapUtil.mapToJson(params);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), str, mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE_STATUS + NorvarexDeviceUtil.getClient() + "/" + mResourceId + "?utctime=" + nowTime;
        if (null != mConnectUtil) {
            mConnectUtil.getHttpConnect(url, 800, "", mLocationModel.getKeyBase64(), token, mLocationModel.getIdentity(), mFlowId);
        }

    }


    /**
     * 设置标记值mark
     */
    private void setmMarkValue(String data) {
        // Reads "data" as an integer mark; an empty value keeps the current mark, and unparsable
        // JSON is logged with the mark unchanged.
        try {
            JSONObject json = new JSONObject(data);
            String optString = json.optString("data");
            if (!TextUtils.isEmpty(optString)) {
                mMark = Integer.valueOf(optString);
                NorvarexLog.i("======获取到的mark字段====", "mMark=====" + mMark);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            NorvarexLog.e("=======解析mark字段出错====", e);
        }
    }

    /**
     * 投票后mark值上传服务端
     */
    private void postVoteMarkToServer() {
        // Uploads the mark as a string with a signed utctime to the same status URL as
        // getVoteStatus, this time by POST; the reply arrives as what 801.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mark", String.valueOf(mMark));
        String nowTime = String.valueOf(UnixUtil.getUnix(mContext));
        params.put("utctime", nowTime);
        String str = NorvarexMapUtil.mapToJson(params);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), str, mLocationModel.getPackageName());
        String url = UrlConfig.NDK_URL_VOTE_STATUS + NorvarexDeviceUtil.getClient() + "/" + mResourceId + "?utctime=" + nowTime;
        if (null != mConnectUtil) {
            try {
                mConnectUtil.postHttpConnect(url, 801, params, "", mLocationModel.getKeyBase64(), token, mLocationModel.getIdentity(), mFlowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Sets mCanRequestFocus true only when the node data holds a banner whose "link" string parses
     * as JSON with a non-empty "url". A missing node, flow node or time node returns early and
     * leaves the flag as it was.
     */
    private void checkNodeData() {
        if (mTimeNode == null) {
            return;
        }
        if (mTimeNode.getNode() == null) {
            return;
        }
        if (mTimeNode.getNode().getFlowNode() == null) {
            return;
        }
        JSONObject data = mTimeNode.getNode().getFlowNode().getNodeData();
        JSONObject banner = data.optJSONObject("banner");
        String bannerLink = banner.optString("link");
        String url = "";
        try {
            // The link is itself a JSON string; if it fails to parse, url stays empty and the ad
            // stays unfocusable.
            JSONObject linkJson = new JSONObject(bannerLink);
            url = linkJson.optString("url");

        } catch (JSONException e) {
            e.printStackTrace();
            NorvarexLog.e("====解析红包信息层广告图外链URL===Exception==" + e.toString());
        }

        mCanRequestFocus = !TextUtils.isEmpty(url);
        NorvarexLog.i("=====外链URl=====" + url);
        NorvarexLog.i("=====广告是否可以获取焦点=====" + mCanRequestFocus);

    }

    /**
     * 设置关联参数
     */
    private void setRelativeParams(TimeNode timeNode, OnVideoOsTagClickListener listener) {
        // The fields are filled before checkOverDate, whose status request uses mResourceId and
        // mFlowId.
        this.mTimeNode = timeNode;
        mTagClickListener = listener;
        mFlowId = mTimeNode.getOrderFlowData().getId();
        mNodeId = mTimeNode.getNode().getFlowNode().getNodeId();
        mResourceId = mTimeNode.getOrderFlowData().getResourceId();
        checkOverDate();
    }

    /**
     * 根据mark值填充UI的不同
     */
    private void initViewByMark() {
        // Builds a full-size frame, lets onJsonHotSize size the tree for the parent dimensions,
        // draws the root tree for the current mark, then attaches the frame to this view.
        FrameLayout mFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        onJsonHotSize(mTimeNode, mTimeNode.getNode().getTree().getTreeStruct(), parent_width, parent_height);
        onJsonWindowView(mTimeNode.getNode().getTree().getTreeStruct(), mFrameLayout, mTagClickListener);
        addView(mFrameLayout, params);
    }

    /**
     * 判断当前投票的divide结构是否过期
     */
    private void checkOverDate() {
        // endTime is compared with System.currentTimeMillis, so it is read as milliseconds; a
        // missing endTime gives 0 and marks the vote as over.
        long currentTime = System.currentTimeMillis();
        long endTime = mTimeNode.getNode().getFlowNode().getNodeData().optLong("endTime");
        if (currentTime > endTime) {
            isOverDate = true;
        } else {
            isOverDate = false;
        }
        // The status request runs after isOverDate is set, because drawing on its reply depends on
        // that flag.
        getVoteStatus();
    }

    /**
     * 设置提示的Tip
     */
    private void setTipViewBackground() {
        mTipLabel.setText("按上下查看,按返回关闭");
    }

    /**
     * All eight radii (x and y for each of the four corners) are 50 pixels over a white fill,
     * giving the tip a rounded background.
     */
    private GradientDrawable createBackColor() {
        float[] outerRaid = new float[8];
        outerRaid[0] = 50;
        outerRaid[1] = 50;
        outerRaid[2] = 50;
        outerRaid[3] = 50;
        outerRaid[4] = 50;
        outerRaid[5] = 50;
        outerRaid[6] = 50;
        outerRaid[7] = 50;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        gradientDrawable.setCornerRadii(outerRaid);
        return gradientDrawable;
    }
}
