/*
 * Builds a video overlay from a layout tree (TreeStruct) and animates it in and out. initView
 * first chooses an animation set from the node data's "animation" value, or "default" if that
 * value is empty. onJsonHotSize then walks the tree and turns fractional attributes into pixel
 * sizes and positions. onJsonWindowView walks it again, creates views from the stored attributes
 * and records the views that have appear or disappear animations. startAnimations plays the appear
 * animations, and FinishView plays the disappear animations before removing the overlay. The
 * sizing pass must run before the view pass, because the views read the attributes it writes.
 */
package cn.com.zalrivik.norvarex.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.httpconnect.HttpStringConnectUtil;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.ParseUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.views.AnimStructData;
import cn.com.zalrivik.norvarex.views.AnimStructGroup;
import cn.com.zalrivik.norvarex.views.AnimStructType;
import cn.com.zalrivik.norvarex.views.AnimStructView;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.views.animation.AnimationUtils;
import cn.com.zalrivik.norvarex.widgets.LoopView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 适配ott视频所继承的类
 */

public class FitWindowView extends TagView {


    /**
     * Node type names matched exactly against each tree node's constructor string in both tree
     * walks.
     */
    protected static final String NODE_TYPE_VIEW = "view";
    protected static final String NODE_TYPE_LABEL = "label";
    protected static final String NODE_TYPE_FAVORITE_LABEL = "favoriteLabel";

    /**
     * The switch is case-sensitive, so "imageview" and "imageView" are separate cases with
     * separate code paths.
     */
    protected static final String NODE_TYPE_IMAGEVIEW = "imageview";
    protected static final String NODE_TYPE_IMAGEVIEW2 = "imageView";
    protected static final String NODE_TYPE_CARD_LISTVIEW = "cardlistview";
    protected static final String NODE_TYPE_BTN = "button";
    protected static final String NODE_TYPE_PERCENT_LABEL = "percentlabel";
    protected static final String NODE_TYPE_UP_VOTE_BTN = "upvotebutton";
    /**
     * Node types that only change font size in the sizing pass, or are never built by the view
     * pass, still pass their own size to their children in the default branch.
     */
    protected static final String NODE_TYPE_UP_VOTE_CONTENT = "upvoteContent";
    public static final String NODE_TYPE_SIDE_VIEW = "sideview";
    protected static final String OPTION_KEY = "option";
    protected static final String LINK_KEY = "link";
    protected static final String URL_KEY = "url";
    protected static final String OPTION_ID = "_id";
    /**
     * Set as the tag of the favorite label TextView so that view can be told apart from other
     * views.
     */
    public static final int TAG_KEY_FAVORITE_LABEL = 100;
    public static final int TAG_LABEL_CODE = 200;
    public static final int TAG_SIDEVIEW_CODE = 300;
    public static final int TAG_COPY_CODE = 400;
    public static final int TAG_SCROLL_UP = 500;
    public static final int TAG_SCROLL_DOWN = 600;
    public static final int TAG_VOTE_VIEW = 700;
    public static final int OTT_GET_VOTE_STATUS = 800;
    public static final int OTT_POST_VOTE_STATUS = 801;
    public static final int OTT_GET_CARD_STATUS = 900;
    public static final int OTT_POST_CARD_STATUS = 901;

    /**
     * Codes in a separate range from the tag codes above; 100 appears in both groups, so values
     * from one group cannot be told apart from the other by number alone.
     */
    protected static final int NET_SUCCESS_GET_VOTE = 100;
    protected static final int NET_ERROR_GET_VOTE = 101;
    protected static final int NET_SUCCESS_VOTE = 102;
    protected static final int NET_ERROR_VOTE = 103;
    protected static final int NET_SUCCESS_COUPON = 104;
    protected static final int NET_ERROR_COUPON = 105;
    protected static final int NET_NO_COUPON = 106;

    /**
     * Created only once, in setHttpParams, and shared with mConnectUtil so that request results
     * come back to getMessage.
     */
    protected WindowHander mHander;
    protected HttpStringConnectUtil mConnectUtil;
    protected ILocationModel mLocationModel;
    /**
     * Holds the node passed to initView; both tree walks read its flow node data and styles.
     */
    protected TimeNode mTimeNode;
    /**
     * Number of items found in the first non-empty loopview array; pageControl children get
     * realwidth divided by this value, and it stays 1 until such an array is seen.
     */
    protected int mLoopCount = 1;
    /**
     * Stays null when the flow node data is null, and then no view is queued for any animation.
     */
    private AnimStructType animStructType;

    public FitWindowView(Context context) {
        super(context);
    }

    /*
    * 初始化
    * */
    @Override
    public void initView(TimeNode node, OnVideoOsTagClickListener listener) {
        // The maps are cleared after the superclass set-up, so views from an earlier initView are
        // neither animated again nor kept for the exit animation.
        super.initView(node, listener);
        animationStartMap.clear();
        animationEndMap.clear();
        mTimeNode = node;
        // The "animation" value names an entry in the tree's animation map; an empty value falls
        // back to the entry named "default".
        JSONObject  tempJson= mTimeNode.getNode().getFlowNode().getNodeData();
        if(tempJson!=null){
            String animateValus=tempJson.optString("animation");
            if(!TextUtils.isEmpty(animateValus)){
                // If the name is not a key of the map, get returns null, and animations are then
                // skipped just as when no data is present.
                animStructType=mTimeNode.getNode().getTree().getAnimStruct().getAnimStructType().get(animateValus);
            }else {//没有设置动画，使用默认动画
                animStructType=mTimeNode.getNode().getTree().getAnimStruct().getAnimStructType().get("default");
            }
        }



        // Root container for the generated views. Its non-null tag also makes SetAnimation turn
        // off child clipping on it when a rotation is set up.
        FrameLayout mShowLayout = new FrameLayout(mContext);
        mShowLayout.setTag("showLayout");
        // Sizing must finish before onJsonWindowView runs, because the view pass reads the real
        // width, height and position that the sizing pass stores on each attribute.
        FrameLayout.LayoutParams tempParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        /**
         * 评估hot区大小
         */
        onJsonHotSize(mTimeNode,
                node.getNode().getTree().getTreeStruct(),
                parent_width,
                parent_height
        );
        /**
         * 生成view组件
         */
        onJsonWindowView(node.getNode().getTree().getTreeStruct(), mShowLayout, listener);

        // The container is attached before startAnimations, so every queued view already sits in
        // the view hierarchy when its animator starts.
        addView(mShowLayout, tempParams);
        startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no context the preference store cannot be reached, so the reset is skipped.
        if (mContext == null) {
            return;
        }
        // Vote and loop preference state is reset whenever this view leaves the window, so the
        // next overlay starts from the reset state.
        PreferenceUtils.resetVoteNetState(mContext);
        PreferenceUtils.resetLoopState(mContext);
    }


    /*
    * 计算hotsize  ，并将对应的属性添加、修改
    * */
    protected void onJsonHotSize(TimeNode node, TreeStruct nTree, int parentRealWidth, int parentRealHeight) {
        // Depth-first pass. For this node it derives pixel width, height, x and y from fractions
        // of the parent's pixel size, applies overrides from the inited style and the node data,
        // writes the results back onto the node's attribute, then recurses into the children with
        // this node's pixel size, which may be divided for card lists and page controls.
        String constructorString = nTree.getConstructor() == null ? "" : nTree.getConstructor();
        Attribute nTreeAbr = ParseUtil.onJsonTipAttribute(nTree.getAttribute_str());
        List<TreeStruct> children = nTree.getChildren();
        int childrenNumber;
        if (children != null) {
            childrenNumber = children.size();
        } else {
            childrenNumber = 0;
        }
        // Read before any change to the attribute; it is passed to LocationTypeUtil.locationType
        // only after the final sizes have been set.
        String locationType = nTreeAbr.getLocationType();
        // 获得必要的属性值

        int realwidth = (int) (parentRealWidth * Float.parseFloat(nTreeAbr.getWidth()));
        // Width and height are fractions of the parent, for example 1920 × 0.25 = 480 px. The
        // fraction used is also stored, so an override found below can replace it.
        nTreeAbr.setRealWidthKey(nTreeAbr.getWidth());
        String widthKey = nTreeAbr.getWidthKey();
        int realheight = (int) (parentRealHeight * Float.parseFloat(nTreeAbr.getHeight()));
        nTreeAbr.setRealHightKey(nTreeAbr.getHeight());
        String heightKey = nTreeAbr.getHeightKey();
        String ratio = nTreeAbr.getRatio();
        String ratioKey = nTreeAbr.getRatioKey();
        // A null "which" becomes an empty string, which skips the aspect-ratio step unless the
        // inited style supplies a value.
        String which = nTreeAbr.getWhich() == null ? "" : nTreeAbr.getWhich();
        String whichKey = nTreeAbr.getWhichKey();
        // Position is also fractional. The cast truncates, so 1920 × 0.333 gives 639, not 640.
        int x = (int) (parentRealWidth * Float.parseFloat(nTreeAbr.getX()));
        String xKey = nTreeAbr.getxKey();
        int y = (int) (parentRealHeight * Float.parseFloat(nTreeAbr.getY()));
        String yKey = nTreeAbr.getyKey();
        String backgroundColor = nTreeAbr.getBackgroundColor();
        String backgroundKey = nTreeAbr.getBackgroundKey();
        String textFontSize = nTreeAbr.getTextFontSize();

        // Either a hidden value of "1" or a node data value of "false" under the hidden key marks
        // the node hidden. Neither check ever clears a hidden flag that is already set.
        String hidden = nTreeAbr.getHidden();
        if (!TextUtils.isEmpty(hidden)) {
            if (TextUtils.equals(hidden, "1")) {
                nTreeAbr.setHidden(true);
            }
        }

        String tempHiddenKey = nTreeAbr.getHiddenKey();
        if (!TextUtils.isEmpty(tempHiddenKey)) {
            String tempHidden = mTimeNode.getNode().getFlowNode().getNodeData().optString(tempHiddenKey);
            if (TextUtils.equals(tempHidden, "false")) {//不显示
                nTreeAbr.setHidden(true);
            }
        }


        // Overrides come from two sources. Size, position, which and ratio come from the inited
        // style. The background colour comes from the node data.
        JSONObject initedStyle = node.getNode().getFlowNode().getInitedStyle();
        JSONObject data = node.getNode().getFlowNode().getNodeData();
        if (initedStyle != null) {
            // 宽度计算 key
            if (!TextUtils.isEmpty(widthKey)) {
                // A key may be a pipe-separated path, and only its last segment is looked up. For
                // example, "style|box|w" reads initedStyle["w"].
                String[] widthkeyList = widthKey.split("\\|");
                if (widthkeyList != null) {
                    String tempWidth = initedStyle.optString(widthkeyList[widthkeyList.length - 1]);
                    if (!TextUtils.isEmpty(tempWidth)) {
                        // An override replaces the computed width and is stored as the real width
                        // fraction, so later code sees the value that was actually used.
                        realwidth = (int) (parentRealWidth * Float.parseFloat(tempWidth));
                        nTreeAbr.setRealWidthKey(tempWidth);
                    }
                }
            }
            // 高度计算 key
            if (!TextUtils.isEmpty(heightKey)) {
                String[] heightkeyList = heightKey.split("\\|");
                if (heightkeyList != null) {
                    String tempHeight = initedStyle.optString(heightkeyList[heightkeyList.length - 1]);
                    if (!TextUtils.isEmpty(tempHeight)) {
                        realheight = (int) (parentRealHeight * Float.parseFloat(tempHeight));
                        nTreeAbr.setRealHightKey(tempHeight);
                    }
                }
            }
            // which 计算 key
            if (!TextUtils.isEmpty(whichKey)) {
                String[] whichkeyList = whichKey.split("\\|");
                if (whichkeyList != null) {
                    String tempWhich = initedStyle.optString(whichkeyList[whichkeyList.length - 1]);
                    if (!TextUtils.isEmpty(tempWhich)) {
                        which = tempWhich;
                    }
                }
            }
            // ratio 计算 key
            if (!TextUtils.isEmpty(ratioKey)) {
                String[] ratioKeyList = ratioKey.split("\\|");
                if (ratioKeyList != null) {
                    String tempRatio = initedStyle.optString(ratioKeyList[ratioKeyList.length - 1]);
                    if (!TextUtils.isEmpty(tempRatio)) {
                        ratio = tempRatio;
                    }
                }
            }
            // x 位置计算 key
            if (!TextUtils.isEmpty(xKey)) {
                String[] xkeyList = xKey.split("\\|");
                if (xkeyList != null) {
                    String tempx = initedStyle.optString(xkeyList[xkeyList.length - 1]);
                    if (!TextUtils.isEmpty(tempx)) {
                        x = (int) (parentRealWidth * Float.parseFloat(tempx));
                    }
                }
            }
            // y 位置计算 key
            if (!TextUtils.isEmpty(yKey)) {
                String[] ykeyList = yKey.split("\\|");
                if (ykeyList != null) {
                    String tempY = initedStyle.optString(ykeyList[ykeyList.length - 1]);
                    if (!TextUtils.isEmpty(tempY)) {
                        y = (int) (parentRealHeight * Float.parseFloat(tempY));
                    }
                }
            }
        }
        // 背景颜色计算值
        if (data != null) {
            // A colour string found in the node data under backgroundKey takes the place of the
            // attribute's own colour. It is parsed further down.
            if (!TextUtils.isEmpty(backgroundKey)) {
                String tempBackgroundColor = data.optString(backgroundKey);
                if (!TextUtils.isEmpty(tempBackgroundColor)) {
                    backgroundColor = tempBackgroundColor;
                }
            }
        }
        //设置hot view属性
        //判断which
        if(!TextUtils.isEmpty(which)) {
            // Locks the aspect ratio, where ratio is width divided by height. "0" keeps the width
            // and "1" keeps the height. "2" keeps the smaller side and "3" keeps the larger side.
            // Any other value leaves both sides as they are.
            switch (which) {
                case "0"://width
                    // Example: a width of 480 with ratio "1.5" gives a height of 480 / 1.5 = 320.
                    realheight = (int) (realwidth / Float.parseFloat(ratio));
                    break;
                case "1"://height
                    realwidth = (int) (realheight * Float.parseFloat(ratio));
                    break;
                // Example: with width 480, height 600 and ratio 1.5, width ≤ height holds, so the
                // height becomes 320. With width 600 and height 300, the width becomes 300 × 1.5 =
                // 450.
                case "2"://宽不大于高时以宽为准
                    if (realwidth <= realheight) {
                        realheight = (int) (realwidth / Float.parseFloat(ratio));
                    } else {
                        realwidth = (int) (realheight * Float.parseFloat(ratio));
                    }
                    break;
                case "3"://宽不小于高时以宽为准
                    // This is the mirror of case "2". With width 480, height 600 and ratio 1.5,
                    // the height stays 600 and the width becomes 900.
                    if (realwidth >= realheight) {
                        realheight = (int) (realwidth / Float.parseFloat(ratio));
                    } else {
                        realwidth = (int) (realheight * Float.parseFloat(ratio));
                    }
                    break;
                default:
                    break;
            }
        }
        //判断whichXY
        if ("0".equals(nTreeAbr.getWhichXY())) {
            // whichXY locks the position the same way. "0" derives y from x: x 300 with ratioXY 2
            // gives y 150. "1" derives x from y.
            y = (int) (x / Float.parseFloat(nTreeAbr.getRatioXY()));
        } else if ("1".equals(nTreeAbr.getWhichXY())) {
            x = (int) (y * Float.parseFloat(nTreeAbr.getRatioXY()));
        }
        // A pixel width or height, given in dp, overrides every earlier result, including the
        // aspect-ratio step. dip2px converts it using the screen density.
        String tempPixelWidth = nTreeAbr.getPixelWidth();
        if (!TextUtils.isEmpty(tempPixelWidth)) {
            realwidth = NorvarexUIUtil.dip2px(mContext, Float.valueOf((tempPixelWidth)));
        }
        String tempPixelHeight = nTreeAbr.getPixelHeight();
        if (!TextUtils.isEmpty(tempPixelHeight)) {
            realheight = NorvarexUIUtil.dip2px(mContext, Float.valueOf((tempPixelHeight)));
        }

        //设置居中位置
        nTreeAbr.setX(String.valueOf(x));
        // x, y, real width and real height are stored as strings. Later steps parse them back, for
        // example when an animation uses "width" or "height" as its base value.
        nTreeAbr.setY(String.valueOf(y));
        //设置动画大小
        nTreeAbr.setRealWidth(String.valueOf(realwidth));
        nTreeAbr.setRealHight(String.valueOf(realheight));
        nTree.setAttribute(nTreeAbr);
        if (!TextUtils.isEmpty(backgroundColor)) {
            nTreeAbr.setBackgroundColor(NorvarexColorUtil.parseColor(backgroundColor));
        }

        // Runs after the pixel values are stored, so the location type works on the final geometry
        // of this node.
        LocationTypeUtil.locationType(locationType, nTreeAbr);

        nTree.setAttribute(nTreeAbr);

        // A node with no constructor stops here, and its children are never sized.
        if (TextUtils.isEmpty(constructorString)) {
            return;
        }
        switch (constructorString) {
            case NODE_TYPE_CARD_LISTVIEW:
                // Each card child gets an equal share of the list width, for example 600 / 3 = 200
                // px. The count must parse as an integer.
                int cardNum = Integer.valueOf(nTreeAbr.getCount());
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonHotSize(node, children.get(i), realwidth / cardNum, realheight);
                }
                break;
            case NODE_TYPE_PERCENT_LABEL:
                if (!TextUtils.isEmpty(textFontSize)) {
                    // Text sizes for percent labels and buttons are reduced by 2, and favorite
                    // labels by 3. For example, "16" becomes "14" and "13".
                    nTreeAbr.setTextFontSize(String.valueOf(Integer.valueOf(textFontSize) - 2));
                    nTree.setAttribute(nTreeAbr);
                }
                break;
            case NODE_TYPE_BTN:
                if (!TextUtils.isEmpty(textFontSize)) {
                    nTreeAbr.setTextFontSize(String.valueOf(Integer.valueOf(textFontSize) - 2));
                    nTree.setAttribute(nTreeAbr);
                }
                break;
            case NODE_TYPE_FAVORITE_LABEL:
                if (!TextUtils.isEmpty(textFontSize)) {
                    nTreeAbr.setTextFontSize(String.valueOf(Integer.valueOf(textFontSize) - 3));
                    nTree.setAttribute(nTreeAbr);
                }
                break;
            case "pageControl":
                // Uses mLoopCount as it stands when this node is reached. That is the first
                // non-empty loopview array length seen earlier in this walk or in an earlier call,
                // or 1 otherwise.
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonHotSize(node, children.get(i), realwidth / mLoopCount, realheight);
                }
                break;
            case NODE_TYPE_LABEL:
                if (!TextUtils.isEmpty(textFontSize)) {
                    // A label's height is raised to at least its font size in px. The font size is
                    // then scaled to 80 percent and truncated, so "20" becomes "16".
                    int defFontSizePx = NorvarexUIUtil.dip2px(mContext, Integer.valueOf(textFontSize));
                    if (realheight < defFontSizePx) {
                        nTreeAbr.setRealHight(String.valueOf(defFontSizePx));
                    }
                    nTreeAbr.setTextFontSize(String.valueOf((int) (Integer.valueOf(textFontSize) * 0.8f)));
                    nTree.setAttribute(nTreeAbr);
                }
                break;
            case "loopview":
                String loopViewKey = nTreeAbr.getLoopViewKey();
                // The item count is read from the node data array named by loopViewKey. If that
                // array is absent or empty, the previous mLoopCount stays in effect.
                JSONArray jsonArray = mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray(loopViewKey);
                if (jsonArray != null && jsonArray.length() > 0) {
                    mLoopCount = jsonArray.length();
                }
                // Loopview children keep the full loopview size. Only pageControl children are
                // divided by the item count.
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonHotSize(node, children.get(i), realwidth, realheight);
                }
                break;
            default:
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonHotSize(node, children.get(i), realwidth, realheight);
                }
                break;
        }
    }

    /*
    * 生成view的方法
    * */
    public void onJsonWindowView(TreeStruct nTree, FrameLayout parent, OnVideoOsTagClickListener listener) {
        // Second depth-first pass. It creates a view for each known constructor from the attribute
        // stored by onJsonHotSize, adds it to the given parent and recurses for the container
        // types. It also queues animated views in the start and end maps.
        String constructorString = nTree.getConstructor() == null ? "" : nTree.getConstructor();
        Attribute mAbr = nTree.getAttribute();
        List<TreeStruct> children = nTree.getChildren();
        int childrenNumber = 0;
        if (children != null) {
            childrenNumber = children.size();
        }

        // An empty or unknown constructor creates nothing, and that node's children are never
        // visited.
        if (TextUtils.isEmpty(constructorString)) {
            return;
        }
        switch (constructorString) {
            case NODE_TYPE_VIEW:
                // When createView returns null, the whole subtree under this node is skipped.
                RadiisFrameLayout mLayout = LocationTypeUtil.createView(mContext, mAbr);
                if (mLayout == null) return;
                parent.addView(mLayout);
                LocationTypeUtil.setClick(mContext, mLayout, mTimeNode, nTree, listener);
                // Children are built before the tipImage hook and before the animation is
                // registered. The hook and the animation set-up therefore see a layout that is
                // already filled.
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonWindowView(children.get(i), mLayout, listener);
                }
                // Only a container whose id is exactly "tipImage" calls the createViewByNode hook.
                // That hook does nothing in this class.
                if(("tipImage").equals(mAbr.get_id())){
                    createViewByNode(mLayout);
                }
               addAnimation(mAbr,mLayout);
                break;
            case NODE_TYPE_IMAGEVIEW:
                NorvarexLog.i("=======添加未收集的viewfit======"+mAbr.get_id());
                // Lowercase "imageview" goes through the overridable createImageViewByNode.
                // Camel-case "imageView" repeats the same steps inline, so a subclass override
                // changes only the lowercase form.
                createImageViewByNode(mAbr,nTree,parent,listener);
                break;
            case NODE_TYPE_IMAGEVIEW2:
                RadiisImageView mImageView = LocationTypeUtil.createImageView(mContext, mAbr);
                LocationTypeUtil.setImage(mContext, mImageView, mTimeNode, nTree);
                LocationTypeUtil.setClick(mContext, mImageView, mTimeNode, nTree, listener);
                parent.addView(mImageView);
                addAnimation(mAbr,mImageView);

                break;
            case NODE_TYPE_LABEL:
                TextView mTextView = LocationTypeUtil.createTextView(mContext, mAbr, false);
                LocationTypeUtil.setText(mContext, mTextView, mTimeNode, mAbr);
                LocationTypeUtil.setClick(mContext, mTextView, mTimeNode, nTree, listener);
                parent.addView(mTextView);
                // A label whose id is "tipText" is passed to the overridable createLabelByNode
                // hook before its animation is registered.
                if(TextUtils.equals(("tipText"),mAbr.get_id())){
                    createLabelByNode(mTextView);
                }

                addAnimation(mAbr,mTextView);

                break;
            case NODE_TYPE_BTN:

                // Buttons, favorite labels, loop views and vote views never call addAnimation.
                // They take no part in the appear or disappear animations and stay until the
                // parent is removed.
                TextView btnView = LocationTypeUtil.createTextView(mContext, mAbr, true);
                LocationTypeUtil.setText(mContext, btnView, mTimeNode, mAbr);
                LocationTypeUtil.setClick(mContext, btnView, mTimeNode, nTree, listener);
                parent.addView(btnView);


                break;
            case NODE_TYPE_FAVORITE_LABEL:
                // The favorite label is clickable unless the tree's node name equals "BasicWiki".
                boolean isClick = !mTimeNode.getNode().getTree().getNode().equals("BasicWiki");
                TextView favoriteView = LocationTypeUtil.createTextView(mContext, mAbr, isClick);
                favoriteView.setTag(TAG_KEY_FAVORITE_LABEL);
                LocationTypeUtil.setFavoriteLabel(mLocationModel, mContext, favoriteView, null, mTimeNode, mAbr, 0);
                parent.addView(favoriteView);

                break;
            case "loopview":
                // LoopView builds its own contents from the tree, and it receives this view and
                // the listener.
                LoopView mLoopImageView = new LoopView(mContext);
                mLoopImageView.onJsonTreeLoopView(mTimeNode, nTree, this, mLoopImageView, listener);
                parent.addView(mLoopImageView);

                break;
            case NODE_TYPE_UP_VOTE_BTN:

                // A vote button is a clickable container whose children are built inside it by the
                // same recursion.
                RadiisFrameLayout mLayoutUp = LocationTypeUtil.createView(mContext, mAbr);
                LocationTypeUtil.setClick(mContext, mLayoutUp, mTimeNode, nTree, listener);
                parent.addView(mLayoutUp);
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonWindowView(children.get(i), mLayoutUp, listener);
                }


                break;
            case NODE_TYPE_UP_VOTE_CONTENT:

                // The vote content layout is made by LocationTypeUtil, which receives this view
                // and the location model. Its children are then built into it.
                FrameLayout mContentLayout = LocationTypeUtil.setUpvoteContent(mContext, mLocationModel, this, null, mTimeNode, mAbr, 0);
                parent.addView(mContentLayout);
                for (int i = 0; i < childrenNumber; i++) {
                    onJsonWindowView(children.get(i), mContentLayout, listener);
                }

                break;
        }
    }


    @Override
    public void setHttpParams(ILocationModel locationModel) {
        super.setHttpParams(locationModel);
        mLocationModel = locationModel;
        // The handler and the connection utility are created only on the first call. Later calls
        // replace mLocationModel but keep both objects.
        if (mHander == null) {
            mHander = new WindowHander(this);
        }
        if (mConnectUtil == null) {
            mConnectUtil = new HttpStringConnectUtil(mContext, mHander);
        }
    }

    protected static class WindowHander extends Handler {

        /**
         * A weak reference lets the view be garbage collected while messages are still queued. A
         * message that arrives after that is dropped.
         */
        private final WeakReference<FitWindowView> ref;

        public WindowHander(FitWindowView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                FitWindowView liveTagView = ref.get();
                if (liveTagView != null) {
                    // Messages are also dropped when the view's context is null.
                    if (liveTagView.mContext != null) {
                        liveTagView.getMessage(msg);
                    }

                }
            } catch (Exception e) {
                // Any exception thrown by getMessage is caught and printed here, so a failure
                // while handling a result does not stop the handler.
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives each message from the handler. It does nothing here, and subclasses override it to
     * handle request results.
     */
    public void getMessage(Message msg) throws Exception {
    }
    /**
     * 结束视图的入口，执行消失动画
     * @param iVideoOslistener
     * @param mparentview
     */
    @Override
    public void FinishView(IVideoOslistener iVideoOslistener,View mparentview) {
        // Removal is not immediate when exit animations exist. It happens in the animator listener
        // inside EndAnimation.
        EndAnimations(iVideoOslistener,mparentview);
    }

    /**
     * 弹出消失动画
     *
     * @param iVideoOslistener
     * @param mparentview
     */
    private void EndAnimations(IVideoOslistener iVideoOslistener,View mparentview) {

        // With no views queued for an exit animation, the overlay is removed from the landscape
        // layout at once.
        if(animationEndMap.size()>0){
            for(final View myView:animationEndMap.keySet()){
                Attribute mAbr=animationEndMap.get(myView);
               EndAnimation(mAbr,myView,iVideoOslistener,mparentview);
            }

        }else {
             mparentview.clearAnimation();
             iVideoOslistener.getLandscapeShowLayout().removeView(mparentview);
        }


    }

    /**
     * 设置动画
     * @param mAbr
     * @param myView
     */
    private void EndAnimation(Attribute mAbr, View myView, final IVideoOslistener mIVideoOslistener, final View mparentview) {
        if (animStructType != null) {
            AnimStructView myGroup;
            // Exit animations are looked up by view id in the disappear set. A view that has no
            // entry plays nothing.
            myGroup = animStructType.getDisappear().getData().getAnimStructView().get(mAbr.get_id());
            if (myGroup != null) {
                // A "Group" entry scales each child animation of the group, while any other type
                // scales the entry itself. Either way the animator is then built from the whole
                // entry.
                if (myGroup.getType().equals("Group")) {

                    if (myGroup.getAnimates() != null) {
                        int myViewItemSize = myGroup.getAnimates().size();
                        if (myViewItemSize > 0) {

                            for (int j = 0; j < myViewItemSize; j++) {
                                SetAnimation(mAbr, myView, myGroup.getAnimates().get(j));
                            }

                        }
                    }
                } else {
                    SetAnimation(mAbr, myView, myGroup);
                }
                AnimatorSet animatorSet = AnimationUtils.getAnimator(myView, myGroup);
                // Only the entry whose name equals the disappear set's finish name gets the
                // listener, so the overlay is removed when that one animation ends. If no entry
                // has that name, the parent view is never removed here.
                if (myGroup.getName().equals(animStructType.getDisappear().getFinish())) {
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mparentview.clearAnimation();
                            mIVideoOslistener.getLandscapeShowLayout().removeView(mparentview);

                        }
                    });
                }
                // Animators for different views are started one after another in this loop, so
                // they run at the same time.
                animatorSet.start();
            }
        }


    }

    /**
     *
     * @param mAbr
     * @param mLayout 添加
     */
    protected void addAnimation(Attribute mAbr, View mLayout) {
        // A view is queued for appear or disappear when its id has an entry in that set. One view
        // may be in both maps.
        if(animStructType!=null){

            AnimStructGroup animate= animStructType.getAppear();
            if(animate!=null){
               AnimStructData animStructData= animate.getData();
               if(animStructData!=null){
                   AnimStructView aniStruct=animStructData.getAnimStructView().get(mAbr.get_id());
                   if(aniStruct!=null){
                       animationStartMap.put(mLayout,mAbr);//需要开始动画的文件集合
                   }
               }

            }
            AnimStructGroup exit=animStructType.getDisappear();
            if(exit!=null){
                AnimStructData animStructData= exit.getData();
                if(animStructData!=null){
                    AnimStructView aniStruct=animStructData.getAnimStructView().get(mAbr.get_id());
                    if(aniStruct!=null){
                        animationEndMap.put(mLayout,mAbr);//需要结束动画的文件集合
                    }
                }

            }

        }
        NorvarexLog.i("=======addanim======");

    }

    /**
     * 给视频添加动画
     */
    private void startAnimations() {

        // The map's key set decides the order in which the appear animators start. All of them are
        // started in this same call.
        for(final View myView:animationStartMap.keySet()){
            Attribute mAbr=animationStartMap.get(myView);
            StartAnimation(mAbr , myView);

        }
    }

    private void StartAnimation(Attribute mAbr, View myView) {
        if (animStructType != null) {
            AnimStructView myaimateStruct;
            // Uses the same lookup as EndAnimation, but on the appear set and without a finish
            // listener.
            myaimateStruct = animStructType.getAppear().getData().getAnimStructView().get(mAbr.get_id());
            if (myaimateStruct != null) {
                if (myaimateStruct.getType().equals("Group")) {

                    if (myaimateStruct.getAnimates() != null) {
                        int mySize = myaimateStruct.getAnimates().size();
                        if (mySize > 0) {
                            for (int i = 0; i < mySize; i++) {
                                SetAnimation(mAbr, myView, myaimateStruct.getAnimates().get(i));
                            }

                        }
                    }
                } else {
                    SetAnimation(mAbr, myView, myaimateStruct);
                }
                AnimatorSet animatorSet = AnimationUtils.getAnimator(myView, myaimateStruct);
                animatorSet.start();
            }
        }


    }

    /**
     * 设置动画内容
     * 主要是设置缩放比例等
     *
     * @param mAbr
     * @param mLayout
     */
    private void SetAnimation(Attribute mAbr, View mLayout, AnimStructView aniStruct) {
        // The base value "width" or "height" is replaced in place with the view's real size
        // string, so the shared animation entry keeps the pixel value afterward.
        if (aniStruct.getBasicValue().equals("width")) {
            aniStruct.setBasicValue(mAbr.getRealWidth());
        } else if (aniStruct.getBasicValue().equals("height")) {
            aniStruct.setBasicValue(mAbr.getRealHight());
        }
        if (aniStruct.getKeyPath().equals("rotation")) {
            int myFloatSize = aniStruct.getValues().length;
            if (myFloatSize > 0) {

                for (int i = 0; i < myFloatSize; i++) {

                    // Each rotation value is multiplied by the base, then converted from radians
                    // to degrees. A value of π with base "1" becomes 180.
                    aniStruct.getValues()[i] *= Float.parseFloat(aniStruct.getBasicValue())/Math.PI *180;

                }
            }
            // The pivot is the anchor point scaled to the view's real size. With an anchor x of
            // 0.5 and a width of 480, the pivot x is 240.
            float x =aniStruct.getAnchorPoint().getX()*Float.parseFloat(mAbr.getRealWidth());
            float y=aniStruct.getAnchorPoint().getY()*Float.parseFloat(mAbr.getRealHight());
            ViewHelper.setPivotX(mLayout , x);
            ViewHelper.setPivotY(mLayout , y);
            // Clipping is turned off on every tagged FrameLayout ancestor, so a rotated view can
            // draw outside its parents' bounds.
            ViewParent parent=mLayout.getParent();
            while(parent!=null){
                if(parent instanceof FrameLayout){
                    FrameLayout frameLayout = (FrameLayout) parent;
                    if(frameLayout.getTag()!=null){
                        frameLayout.setClipChildren(false);
                        frameLayout.setClipToPadding(false);
                    }
                }
                parent=parent.getParent();
            }//旋转隐藏
        } else {
            int myFloatSize = aniStruct.getValues().length;
            if (myFloatSize > 0) {

                for (int i = 0; i < myFloatSize; i++) {

                    // Other key paths scale each value by the base. With base "width", a real
                    // width of 480 and values [0, 1], the values become [0, 480]. The array is
                    // changed in place.
                    aniStruct.getValues()[i] *= Float.parseFloat(aniStruct.getBasicValue());
                }
            }
        }
    }

    protected void createImageViewByNode(Attribute mAbr, TreeStruct nTree, FrameLayout parent, OnVideoOsTagClickListener listener){
        // Builds an image view, loads its image, wires the click, adds the view to the parent and
        // registers its animations. Subclasses may override this to change the lowercase
        // "imageview" path.
        RadiisImageView mImageView = LocationTypeUtil.createImageView(mContext, mAbr);
        LocationTypeUtil.setImage(mContext, mImageView, mTimeNode, nTree);
        LocationTypeUtil.setClick(mContext, mImageView, mTimeNode, nTree, listener);
        parent.addView(mImageView);

        addAnimation(mAbr,mImageView);
    };

    /**
     * Called for a container whose id is "tipImage" after its children are built. It does nothing
     * here, and subclasses may override it.
     */
    protected void createViewByNode(RadiisFrameLayout mLayout){};

    /**
     * Called for a label whose id is "tipText" after its text and click are set. It does nothing
     * here, and subclasses may override it.
     */
    protected void createLabelByNode(TextView mTextView){};
}
