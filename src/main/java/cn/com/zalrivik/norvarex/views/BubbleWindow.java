/*
 * Renders a bubble window from a layout tree and feeds the node's messages into a list, one at a
 * time. onJsonWindowView builds views recursively: the "disappearView" node creates the shared
 * ListView and records the root size, and the "bubblescrollview" node mounts that list, creates
 * the BubbleAdapter once and schedules each message two seconds apart. Each scheduled message goes
 * through loadItem, where onItemSize and onJsonSize walk the layout tree to tag it as system, user
 * or option and add size deltas before it is appended to the adapter. Option clicks in the adapter
 * queue their items along the same path.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.adapter.BubbleAdapter;
import cn.com.zalrivik.norvarex.base.FitWindowView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.listener.OnBubbleOptionClickListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.BubbleUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 气泡窗口 消息逐条延时加入列表展示
 */

public class BubbleWindow extends FitWindowView {
    //气泡样式相关的类型
    private static final String NODE_TYPE_BUBBLE_OPTION = "bubbleOption";
    private static final String NODE_TYPE_BUBBLE_STRING = "bubblestring";
    //气泡显示的方向
    private static final String MODE_TYPE_BUBBLE_SCROLL = "bubblescrollview";
    //用于动画处理
    public static final String ADD_JSON_CHANGE_DIALOG_WIDTH = "lgfBubbleChangeDialogWidth";
    /**
     * Keys that onJsonSize writes into a message as size deltas: the image branch sets all four,
     * the label branch only the two DIALOG keys.
     */
    public static final String ADD_JSON_CHANGE_DIALOG_HIGHT = "lgfBubbleChangeDialogHight";
    public static final String ADD_JSON_CHANGE_WIDTH = "lgfBubbleChangeWidth";
    public static final String ADD_JSON_CHANGE_HIGHT = "lgfBubbleChangeHight";
    /**
     * Hold mRootWidth and mRootHight, which loadItem copies into every message after the size
     * pass.
     */
    public static final String ADD_JSON_ROOT_WIDTH = "lgfBubbleWidth";
    public static final String ADD_JSON_ROOT_HIGHT = "lgfBubbleHight";
    //气泡类型（系统 用户 选项）
    public static final String ADD_JSON_TYPE = "lgfBubbleType";
    //json标签为 messages的数据
    public static final String JSON_TAG_MESSAGES = "messages";
    //气泡JSON 用于区分展示
    public static final String ADD_JSON_BUTTON_TAG = "lgfBubbleBtnClickTag";
    /**
     * loadItem removes this key and ADD_JSON_BUTTON_TAG from every message before handing it to
     * the adapter.
     */
    public static final String ADD_JSON_MONITOR_TAG = "lgfBubbleMonitor";


    private static final int TGA_DELAY = 10;
    public static final String TAG_TRUCK_BUBBLE = "videoosbubblestat";

    /**
     * Size of the "disappearView" node, parsed as a float and truncated ("320.7" becomes 320).
     * Both stay 0 until that node is built, and they size the list and every message.
     */
    private int mRootWidth;
    private int mRootHight;
    /**
     * Created by the first "bubblescrollview" node, in the same case that queues the messages, and
     * reused after that.
     */
    private BubbleAdapter mAdapter;
    /**
     * Shared list created by the "disappearView" node. The "bubblescrollview" case attaches it and
     * sets its adapter, so that node has to be built after disappearView.
     */
    private ListView mListView;
    /**
     * Spacing passed to runOnUIThreadDelay between queued messages: item i gets i * 2000, so the
     * first item gets 0 and the third gets 4000.
     */
    private static final int TIME_DELAY = 2000;


    public BubbleWindow(Context context) {
        super(context);
        PreferenceUtils.reseLoopCountState(context, TAG_TRUCK_BUBBLE);
    }

    /**
     * Builds the view for one tree node inside mFrameLayout and recurses into the children of
     * container types. Unknown constructors add nothing, and their children are skipped. Every
     * built view gets LocationTypeUtil.setClick, and every type except "button" also gets
     * addAnimation.
     */
    @Override
    public void onJsonWindowView(TreeStruct mJson, FrameLayout mFrameLayout, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        String mType = mJson.getConstructor();
        final Attribute attribute = mJson.getAttribute();
        List<TreeStruct> mNodeJsons = mJson.getChildren();
        int mCount = 0;
        if (mNodeJsons != null) {
            mCount = mNodeJsons.size();
        }
        switch (mType) {
            //大view
            case "view":
                RadiisFrameLayout frameLayout = LocationTypeUtil.createView(mContext, attribute);
                if (frameLayout == null) {
                    break;
                }
                //初始化默认大泡泡
                if (attribute.get_id().equals("disappearView")) {
                    // The tag is set before the children are built, so a nested "bubblescrollview"
                    // can find this layout through findViewWithTag. Only this id records the root
                    // size and creates the list.
                    frameLayout.setTag("disappearView");
                    mRootWidth = (int) Float.parseFloat(attribute.getRealWidth());
                    mRootHight = (int) Float.parseFloat(attribute.getRealHight());
                    mListView = new ListView(mContext);
                    mListView.setSelector(new ColorDrawable(0));
                    // Stacking from the bottom with TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the newest
                    // message in view as the adapter grows.
                    mListView.setStackFromBottom(true);
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    mListView.setScrollbarFadingEnabled(false);
                    mListView.setDivider(null);
                    mListView.setDividerHeight(0);
                    mListView.setFocusable(false);
                    mListView.setFocusableInTouchMode(false);
                    mListView.setCacheColorHint(Color.TRANSPARENT);
                    mListView.setDrawSelectorOnTop(true);
                }
                mFrameLayout.addView(frameLayout);
                //设置加载,点击
                LocationTypeUtil.setClick(mContext, frameLayout, mTimeNode, mJson, onVideoOsTagClickListener);
                for (int i = 0; i < mCount; i++) {
                    TreeStruct layerOneNodeJson = mNodeJsons.get(i);
                    onJsonWindowView(layerOneNodeJson, frameLayout, onVideoOsTagClickListener);
                }
                addAnimation(attribute, frameLayout);
                break;
            //消息滚动区域 挂载列表并加载消息
            case MODE_TYPE_BUBBLE_SCROLL:
                RadiisFrameLayout scrollLayout = LocationTypeUtil.createView(mContext, attribute);
                if (scrollLayout == null) {
                    break;
                }
                mFrameLayout.addView(scrollLayout);
                //设置点击
                LocationTypeUtil.setClick(mContext, scrollLayout, mTimeNode, mJson, onVideoOsTagClickListener);
                //列表挂到disappearView下
                RadiisFrameLayout disappearLayout = (RadiisFrameLayout) mFrameLayout.findViewWithTag("disappearView");
                // findViewWithTag searches mFrameLayout and its descendants, so the scroll node
                // must lie inside the "disappearView" subtree. If no match is found, the list is
                // not attached, but the messages are still scheduled.
                if (disappearLayout != null) {
                    // The list leaves 29 dp free at the bottom. With a 300 px root at density 2,
                    // 29 dp is 58 px, so the list is 242 px high. Its left margin is the node's x
                    // attribute parsed as an int.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mRootWidth, mRootHight - NorvarexUIUtil.dip2px(mContext, 29));
                    layoutParams.leftMargin = Integer.valueOf(attribute.getX());
                    disappearLayout.addView(mListView, layoutParams);
                }
                // Only the first scroll node creates the adapter and its listener. Later ones
                // reuse them and just schedule their own messages.
                if (mAdapter == null) {
                    mAdapter = new BubbleAdapter(mContext, mTimeNode, mJson, onVideoOsTagClickListener);
                    mAdapter.setOnBubbleOptionClick(new OnBubbleOptionClickListener() {
                        @Override
                        public void onBubbleOptionClick(final JSONArray bubbleItemArray) {
                            // Queues each item of the chosen option the same way as the initial
                            // messages: its count field is reset to 0, and it is posted after i *
                            // TIME_DELAY, counted from the click.
                            final int lenght = bubbleItemArray.length();
                            for (int i = 0; i < lenght; i++) {
                                final JSONObject bubbleItem = bubbleItemArray.optJSONObject(i);
                                final int mIntTime = i * TIME_DELAY;
                                try {
                                    // optJSONObject yields null for an entry that is not an
                                    // object. The exception that put then throws is swallowed
                                    // here, and loadItem drops the null item.
                                    bubbleItem.put("lgfBubbleCount", 0);
                                } catch (Exception e) {
                                }
                                NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadItem(bubbleItem);
                                    }
                                }, mIntTime);
                            }
                        }
                    });
                    mListView.setAdapter(mAdapter);
                }
                addAnimation(attribute, scrollLayout);
                // Messages come from the "messages" array of the flow node's data. A three-item
                // array is posted at 0, 2000 and 4000, in array order.
                JSONObject JsonDate = mTimeNode.getNode().getFlowNode().getNodeData();
                JSONArray mJsonArray = JsonDate.optJSONArray(JSON_TAG_MESSAGES);
                final int lenght = mJsonArray.length();
                for (int i = 0; i < lenght; i++) {
                    final JSONObject bubbleItem = mJsonArray.optJSONObject(i);
                    try {
                        bubbleItem.put("lgfBubbleCount", 0);
                    } catch (Exception e) {
                    }
                    final int mIntTime = i * TIME_DELAY;
                    NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            loadItem(bubbleItem);
                        }
                    }, mIntTime);
                }
                break;
            case  NODE_TYPE_BUBBLE_STRING: //气泡样式（大泡泡 小泡泡。。。）
                RadiisFrameLayout mFrameLayout1 = LocationTypeUtil.createView(mContext, attribute);
                if (mFrameLayout1 == null) {
                    break;
                }
                mFrameLayout.addView(mFrameLayout1);
                //设置点击
                LocationTypeUtil.setClick(mContext, mFrameLayout1, mTimeNode, mJson, onVideoOsTagClickListener);
                for (int i = 0; i < mCount; i++) {
                    TreeStruct layerOneNodeJson = mNodeJsons.get(i);
                    onJsonWindowView(layerOneNodeJson, mFrameLayout1, onVideoOsTagClickListener);
                }
                addAnimation(attribute, mFrameLayout1);
                break;
            case "imageView":
                final RadiisImageView mRadiisImageView = LocationTypeUtil.createImageView(mContext, attribute);
                //判断如何填充（本地图片获取网络图片）
                LocationTypeUtil.setImage(mContext, mRadiisImageView, mTimeNode, mJson);
                //类型监听 图片
                LocationTypeUtil.setClick(mContext, mRadiisImageView, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(mRadiisImageView);
                addAnimation(attribute, mRadiisImageView);
                break;
            // Handled exactly like the "imageView" spelling above.
            case "imageview":
                final RadiisImageView mRadiisImageView1 = LocationTypeUtil.createImageView(mContext, attribute);
                //判断如何填充（本地图片获取网络图片）
                LocationTypeUtil.setImage(mContext, mRadiisImageView1, mTimeNode, mJson);
                //类型监听 图片
                LocationTypeUtil.setClick(mContext, mRadiisImageView1, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(mRadiisImageView1);
                addAnimation(attribute, mRadiisImageView1);
                break;
            //大泡泡个人信息框 小泡泡骚动语句框 *
            case "label":
                TextView textView1 = LocationTypeUtil.createTextView(mContext, attribute, false);
                //设置文字
                LocationTypeUtil.setText(mContext, textView1, mTimeNode, attribute);
                //设置点击
                LocationTypeUtil.setClick(mContext, textView1, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(textView1);
                addAnimation(attribute, textView1);
                break;
            //底部 礼物滚动栏整体view
            case NODE_TYPE_BUBBLE_OPTION:
                RadiisFrameLayout frameLayout1 = LocationTypeUtil.createView(mContext, attribute);
                if (frameLayout1 == null) {
                    break;
                }
                mFrameLayout.addView(frameLayout1);
                //设置点击
                LocationTypeUtil.setClick(mContext, frameLayout1, mTimeNode, mJson, onVideoOsTagClickListener);
                for (int i = 0; i < mCount; i++) {
                    TreeStruct layerOneNodeJson = mNodeJsons.get(i);
                    onJsonWindowView(layerOneNodeJson, frameLayout1, onVideoOsTagClickListener);
                }
                addAnimation(attribute, frameLayout1);
                break;
            //点击发送礼物按钮
            case "button":
                // Buttons get text and click handling but, unlike the other node types here, no
                // addAnimation call.
                TextView btnView = LocationTypeUtil.createTextView(mContext, attribute, true);
                LocationTypeUtil.setText(mContext, btnView, mTimeNode, attribute);
                LocationTypeUtil.setClick(mContext, btnView, mTimeNode, mJson, onVideoOsTagClickListener);
                mFrameLayout.addView(btnView);
                break;
        }

    }


    /**
     * 根据不同type判断返回布局计算
     *
     * @param mTimeNode
     * @param mJson
     * @return
     */
    private JSONObject onItemSize(TimeNode mTimeNode, JSONObject mJson) {
        // Runs the size pass over the node's full layout tree. Any exception is swallowed and the
        // message is returned as it stands. It may already carry fields added before the failure,
        // since onJsonSize writes into the same object.
        try {
            //得到layout布局树
            TreeStruct mOnJsonTreeStruct = mTimeNode.getNode().getTree().getTreeStruct();
            return onJsonSize(mOnJsonTreeStruct, mJson);
        } catch (Exception e) {
        }
        return mJson;
    }

    /**
     * 通过data解析属性，获得宽高改变值  用于动画适配
     *
     * @param mtTreeStruct
     * @param mJson
     * @return
     */
    private JSONObject onJsonSize(TreeStruct mtTreeStruct, JSONObject mJson) throws Exception {
        // Walks the layout tree alongside one message, writing results into that message and
        // returning it. The message's "type" picks the path. "option" messages descend only
        // through bubbleOptionView and get type 2. Other messages descend through bubbleSystemView
        // with type 0 when BubbleUtil.isSystem holds, or through bubbleUserView with type 1
        // otherwise. The imageview and label leaves then compute the size deltas.
        String mType = mtTreeStruct.getConstructor();
        Attribute attribute = mtTreeStruct.getAttribute();
        final List<TreeStruct> mNodeJsons = mtTreeStruct.getChildren();
        int count = 0;
        if (mNodeJsons != null) {
            count = mNodeJsons.size();
        }
        // optString gives "" when the message has no type, which matches none of "option", "image"
        // or "string".
        String jsonType = mJson.optString("type");
        switch (mType) {
            case "dialogueboxview":
                for (int i = 0; i < count; i++) {
                    TreeStruct mTreeStruct = mNodeJsons.get(i);
                    onJsonSize(mTreeStruct, mJson);
                }
                break;
            case "bubbleSystemView":
                if (jsonType.equals("option")) {
                    //在布局是父级即可
                } else {
                    if (BubbleUtil.isSystem(mTimeNode, mJson)) {
                        BubbleUtil.addFieldWithJson(mJson, ADD_JSON_TYPE, 0);
                        for (int i = 0; i < count; i++) {
                            TreeStruct mTreeStruct = mNodeJsons.get(i);
                            onJsonSize(mTreeStruct, mJson);
                        }
                    }
                }
                break;
            case "bubbleUserView":
                if (jsonType.equals("option")) {
                    //在布局是父级即可
                } else {
                    if (BubbleUtil.isSystem(mTimeNode, mJson)) {
                    } else {
                        BubbleUtil.addFieldWithJson(mJson, ADD_JSON_TYPE, 1);
                        for (int i = 0; i < count; i++) {
                            TreeStruct mTreeStruct = mNodeJsons.get(i);
                            onJsonSize(mTreeStruct, mJson);
                        }
                    }
                }
                break;
            case "bubbleOptionView":
                if (jsonType.equals("option")) {
                    for (int i = 0; i < count; i++) {
                        TreeStruct mTreeStruct = mNodeJsons.get(i);
                        // The type is written once per child, so an option view with no children
                        // never sets it.
                        BubbleUtil.addFieldWithJson(mJson, ADD_JSON_TYPE, 2);
                        onJsonSize(mTreeStruct, mJson);
                    }
                }
                break;
            case "view":
                for (int i = 0; i < count; i++) {
                    TreeStruct mTreeStruct = mNodeJsons.get(i);
                    onJsonSize(mTreeStruct, mJson);
                }
                break;

            // Only the lower-case "imageview" is sized here; "imageView" falls to default and only
            // recurses into its children.
            case "imageview":
                //需要的时get当前json内部得图片适配
                if (jsonType.equals("image")) {
                    if (attribute.get_id().equals("bubbleImageView")) {
                        JSONObject contentJson = mJson.optJSONObject("content");
                        String mRatio = contentJson.optString("ratio");
                        if (!TextUtils.isEmpty(mRatio)) {
                            // The new height follows the content's aspect ratio, less the layout
                            // height. Width 300, ratio "1.5" and height 100 give 300 / 1.5 - 100 =
                            // 100, stored as both height changes, while both width changes are 0.
                            int mHeight = (int) ((int) Float.parseFloat(attribute.getRealWidth()) / Float.valueOf(mRatio) - (int) Float.parseFloat(attribute.getRealHight()));
                            mJson.put(ADD_JSON_CHANGE_HIGHT, mHeight);
                            mJson.put(ADD_JSON_CHANGE_WIDTH, 0);
                            mJson.put(ADD_JSON_CHANGE_DIALOG_WIDTH, 0);
                            mJson.put(ADD_JSON_CHANGE_DIALOG_HIGHT, mHeight);
                        }
                    }
                }
                break;
            case "label":
                //气泡提示语（大 小个人 骚动）
                if (jsonType.equals("string")) {
                    if (attribute.get_id().equals("bubbleLabel")) {
                        int mWidth = (int) Float.parseFloat(attribute.getRealWidth());
                        int mHeight = (int) Float.parseFloat(attribute.getRealHight());
                        //得到一份重新布局的宽高
                        TextView textView = new TextView(mContext);
                        float mFloat = Integer.valueOf(attribute.getTextFontSize());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFloat);
                        String content = mJson.optString("content");
                        if (!TextUtils.isEmpty(content)) {
                            textView.setText(content);
                        }
                        int SpecW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int SpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        textView.measure(SpecW, SpecH);
                        int mMeasuredWidth = textView.getMeasuredWidth();
                        int mMeasuredHeight = textView.getMeasuredHeight()
                                + NorvarexUIUtil.dip2px(mContext, 1);
                        //重新计算
                        float textP = textView.getPaint().measureText(content);
                        float TextP = textView.getPaint().measureText(content);
                        // The line count is the text width divided by the label width, rounded up.
                        // Text 150 wide in a label 200 wide gives 1 line and a width change of
                        // -50. Text 450 wide gives 3 lines, width change 0 and height change
                        // (measured - layout height) + 2 * measured. Empty content measures 0,
                        // giving 0 lines and the second branch.
                        double i = Math.ceil(TextP / mWidth);
                        //只有1行时 只用加宽度
                        if (i == 1) {
                            mJson.put(ADD_JSON_CHANGE_DIALOG_WIDTH, textP - mWidth);
                            mJson.put(ADD_JSON_CHANGE_DIALOG_HIGHT, mMeasuredHeight - mHeight);
                        } else {
                            mJson.put(ADD_JSON_CHANGE_DIALOG_WIDTH, 0);
                            mJson.put(ADD_JSON_CHANGE_DIALOG_HIGHT, mMeasuredHeight - mHeight + (i - 1) * mMeasuredHeight);
                        }
                    }
                }
                break;
            default:
                // Any other constructor, "imageView" included, passes through: its children are
                // sized against the same message.
                for (int i = 0; i < count; i++) {
                    TreeStruct mTreeStruct = mNodeJsons.get(i);
                    try {
                        onJsonSize(mTreeStruct, mJson);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
        }
        return mJson;
    }

    /**
     * 单条展示
     *
     * @param bubbleItem
     */
    private void loadItem(JSONObject bubbleItem) {
        // Null entries are dropped. Otherwise the message gets its size pass and the root size,
        // then is appended to the adapter as one row.
        if (bubbleItem == null) {
            return;
        }
        JSONObject jsonObject = onItemSize(mTimeNode, bubbleItem);
        //写入根布局宽高
        try {
            jsonObject.put(ADD_JSON_ROOT_WIDTH, mRootWidth);
            jsonObject.put(ADD_JSON_ROOT_HIGHT, mRootHight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject.remove(ADD_JSON_BUTTON_TAG);
        jsonObject.remove(ADD_JSON_MONITOR_TAG);
        mAdapter.addItem(jsonObject);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void FinishView(IVideoOslistener mIVideoOslistener, View view) {
        //需移除view，否则如果时下拉式，在竖屏取消监听时无法移除view
        mIVideoOslistener.getLandscapeHideLayout().removeView(view);
    }


}
