/*
 * Turns a parsed tree of layout nodes attached to a TimeNode into an animated tag overlay.
 * initView first picks the appear/disappear animation set and the selection effect from the node
 * data. It then runs onJsonHotSize over the tree to turn fractional sizes and positions into pixel
 * strings and to store the access, stretch, close-button and ad attributes and the hot-area size.
 * onJsonHotAreaView then walks the same tree to build views inside one full-size FrameLayout. The
 * passes must run in that order because the second reads the pixels and fields the first stores.
 * Views registered by addAnimation are animated in when the tag starts and out in FinishView, and
 * a countdown child stays hidden until startCountDown shows it.
 */
package cn.com.zalrivik.norvarex.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.AnimUtil;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.ParseUtil;
import cn.com.zalrivik.norvarex.utils.PreferenceUtils;
import cn.com.zalrivik.norvarex.utils.TimeCountUtil;
import cn.com.zalrivik.norvarex.views.AnimStructData;
import cn.com.zalrivik.norvarex.views.AnimStructType;
import cn.com.zalrivik.norvarex.views.AnimStructView;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.views.animation.AnimationUtils;
import cn.com.zalrivik.norvarex.views.animation.EffectUtils;
import cn.com.zalrivik.norvarex.views.animation.RippleEffect;
import cn.com.zalrivik.norvarex.views.animation.WaveEffect;
import cn.com.zalrivik.norvarex.views.animation.WaveLine;
import cn.com.zalrivik.norvarex.widgets.FrameLayoutWithClip;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most layout state below is reset at the top of initView, so one instance can be initialised
 * again with another TimeNode. mDuration, mCurPostion and the five mirror animators are not reset
 * there.
 */
public class FitTagView extends TagView {

    /**
     * Constructor names compared with TreeStruct.getConstructor() in both tree passes to choose
     * how a node is sized and which kind of view is built for it.
     */
    protected static final String NODE_TYPE_BUTTON = "button";
    protected static final String NODE_TYPE_COUNT_DOWN = "countdownview";
    protected static final String NODE_TYPE_LABEL = "label";
    protected static final String NODE_TYPE_IMAGEVIEW = "imageview";
    protected static final String NODE_TYPE_HOTAREA = "hotarea";
    protected static final String NODE_TYPE_ACCESSVIEW = "accessView";
    protected static final String NODE_TYPE_STRETCHVIEW = "stretchView";
    protected static final String NODE_TYPE_HOTAREA_FFECT = "hotareaeffect";
    protected static final String NODE_TYPE_CLOSE_BUTTON_VIEW = "closeButtonView";
    protected static final String NODE_TYPE_ADVIEW = "adView";
    protected static final String NODE_TYPE_VIEW = "view";

    /**
     * view
     */
    protected static final String TAG_COUNT_DOWN = "countDownView";
    /**
     * Tag of the TextView inside the countdown container. startDownTimer hands that TextView to
     * TimeCountUtil to refresh; without it the countdown never shows.
     */
    protected static final String TAG_DOWN_LABLE = "countDownLabel";
    /**
     * Both of these ids, and the two tip ids below, are replaced in onJsonHotAreaView by the
     * integer tags TAG_ACCESSVIEW or TAG_TIP. Either spelling from the config can then be found
     * with one findViewWithTag lookup.
     */
    protected static final String TAG_ID_GAT_ACCESSVIEW = "accessview";
    protected static final String TAG_ID_OTHER_ACCESSVIEW = "222";
    private static final String TAG_ID_GAT_TIP = "gattip_main";
    private static final String TAG_ID_OTHER_TIP = "111";
    protected static final String TAG_ID_STRECHVIEW_LABEL = "strechview_label";

    /**
     * Integer tags are autoboxed, and findViewWithTag compares tags with equals, so a lookup with
     * the same int value matches the tag set on the view.
     */
    protected static final int TAG_ACCESSVIEW = 300;
    protected static final int TAG_TIP = 400;

    /**
     * Given to a label that has no id but whose text equals the literal checked in the label case
     * of onJsonHotAreaView. setRotation then finds that label by this tag and mirrors it.
     */
    protected static final String TAG_ADVIEW_LABEL = "adLabel";

    /**
     * Constructor names of plain container nodes. They get a FrameLayout and a click handler but
     * no tag, so no tag lookup can find them.
     */
    protected static final String TAG_TYPE_CONTEXT = "content";
    protected static final String TAG_TYPE_FLEXI_LABEL = "flexibleview";

    /**
     * Node being displayed. Every lookup of tree, flow node, node data and inited style in this
     * class goes through it.
     */
    protected TimeNode mTimeNode;
    /**
     * Pixel size of the hot area. Only the hotarea and hotareaeffect cases of onJsonHotSize set
     * it, and only when an inited style exists. The ad view is skipped when either value is still
     * 0, and the close button and ad view are offset from it.
     */
    protected int mHotWidth;
    protected int mhotHight;
    /**
     * Total display time from setDurationTime. startCountDown compares it with mCurPostion to
     * decide when the countdown begins.
     */
    private long mDuration;
    /**
     * Countdown length in milliseconds. It defaults to 60000 (60 s) and is replaced by the node's
     * limit in seconds times 1000, so a limit of "15" gives 15000. initView does not reset it.
     */
    private long mCurPostion = 60000;
    /**
     * Appear/disappear animation set chosen in initView. While it is null, addAnimation registers
     * no view for animation and StartAnimation/EndAnimation return at once.
     */
    private AnimStructType animStructType;
    /**
     * Tree node name (for example the value compared with "ImageTip"). It is passed to
     * initIconView so ImageTip images can draw outside their parents.
     */
    private String nodeType = "";
    /**
     * Effect name from the node data, and the list of view ids from the tree's effect config that
     * should receive it. isHaveEffect searches that list.
     */
    private String effect;
    private JSONArray effectArray;
    /**
     * End X of the sound-wave or ripple line. The second pass sets it to the X of each hotarea it
     * builds, so the last one wins. It becomes parent_width when the tag is mirrored to the right.
     */
    private float end_x = 0;
    private Attribute mStretchAttribute;//弹性局的子View
    /**
     * Stored in the first pass for the accessView node. setCloseButtonOffset and the ad-view
     * positioning read its Y and real size.
     */
    private Attribute mAccessAttribute;
    private Attribute mCloseButtonAttribute;//关闭视频PLS按钮(将其子View都定位到右上角，然后整体相对于mAccessAttribute进行偏移)
    private Attribute mAdViewAttribute;//广告标签

    /**
     * Pixel size of the accessview_image, recorded while that image is built in the second pass.
     * setRotation, which runs after that pass, uses half of each as the pivot of the tip view.
     */
    private int mContentWidth = 0;
    private int mContentHight = 0;
    /**
     * LEFT unless setRotation mirrors the tag. RIGHT flips the wave/ripple end point and negates
     * rotation angles in SetAnimation.
     */
    private WaveLine.ANIMATION_DIRECTION direction = WaveLine.ANIMATION_DIRECTION.LEFT;
    private String themeName;

    /**
     * Zero-duration mirror animators started by setRotation. They are kept only so clearAnimation
     * can cancel them.
     */
    private ObjectAnimator mTipViewOa;
    private ObjectAnimator mAccessViewOa;
    private ObjectAnimator mLabelViewOa;
    private ObjectAnimator mCountDownViewOa;
    private ObjectAnimator mAdLabelOa;

    public FitTagView(Context context) {
        super(context);
    }

    /**
     * Along with the normal detach handling, asks PreferenceUtils to reset its loop state for this
     * context, unless no context is set.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mContext == null) {
            return;
        }
        PreferenceUtils.resetLoopState(mContext);
    }

    /**
     * Builds the whole overlay for a TimeNode. It clears the animation maps and per-node state,
     * resolves the animation set and effect, sizes and builds the view tree, mirrors it when it
     * sits past the critical X, adds any wave/ripple layer, then starts the appear animations.
     */
    @Override
    public void initView(final TimeNode timeNode, OnVideoOsTagClickListener onTagClickListener) {
        super.initView(timeNode, onTagClickListener);
        // These maps are keyed by views of the previous build. Without clearing them, old views
        // would be animated again and new ones mixed in.
        this.animationStartMap.clear();
        this.animationEndMap.clear();
        this.effectMap.clear();

        this.mTimeNode = timeNode;
        this.mStretchAttribute = null;
        this.mAccessAttribute = null;
        this.mCloseButtonAttribute = null;
        this.mAdViewAttribute = null;
        this.mHotWidth = 0;
        this.mhotHight = 0;
        this.direction = WaveLine.ANIMATION_DIRECTION.LEFT;
        this.animStructType = null;
        this.effect = null;
        this.effectArray = null;
        this.end_x = 0;
        this.mContentWidth = 0;
        this.mContentHight = 0;
        themeName = mTimeNode.getNode().getTree().getTheme();
        nodeType = mTimeNode.getNode().getTree().getNode();
        // Node data chooses the animation by key. When the "animation" key is empty, the "default"
        // entry is used. If the chosen key is not in the map, animStructType stays null and
        // nothing animates.
        JSONObject jsonObject = mTimeNode.getNode().getFlowNode().getNodeData();
        if (null != jsonObject) {
            String animationKey = jsonObject.optString("animation");
            if (!TextUtils.isEmpty(animationKey)) {
                // checkAnimEmpty guards the long getter chain and an empty map before the lookup.
                if (checkAnimEmpty()) {
                    animStructType = (AnimStructType) mTimeNode.getNode().getTree().getAnimStruct().getAnimStructType().get(animationKey);
                }
            } else {
                if (checkAnimEmpty()) {
                    animStructType = (AnimStructType) mTimeNode.getNode().getTree().getAnimStruct().getAnimStructType().get("default");
                }
            }
            // optString gives "" when "effect" is absent, so effectArray stays null and
            // isHaveEffect answers false for every id.
            effect = jsonObject.optString("effect");
            if (!TextUtils.isEmpty(effect)) {
                effectArray = mTimeNode.getNode().getTree().getEffect().optJSONObject(effect).optJSONArray("views");
            }
        }

        // Root container for every generated view. The "mShowLayout" tag is how startCountDown and
        // startDownTimer find the countdown later, and child clipping is off so animated children
        // can leave their bounds.
        FrameLayout mShowLayout = new FrameLayout(mContext);
        mShowLayout.setClipChildren(false);
        mShowLayout.setTag("mShowLayout");
        FrameLayout.LayoutParams shoplayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // First pass, measured against the inherited parent size. It must run before
        // onJsonHotAreaView, because that pass parses the pixel X/Y and real sizes written here
        // and reads mStretchAttribute, mCloseButtonAttribute, mAccessAttribute and mHotWidth.
        onJsonHotSize(this.mTimeNode, mTimeNode.getNode().getTree().getTreeStruct(), parent_width, parent_height);
        // Second pass. It creates the views under mShowLayout and registers them in the animation
        // and effect maps through addAnimation.
        onJsonHotAreaView(mTimeNode.getNode().getTree().getTreeStruct(), mShowLayout, onTagClickListener);
        addView(mShowLayout, shoplayoutparams);
        //定位方式
        Attribute attribute = mTimeNode.getNode().getTree().getTreeStruct().getAttribute();
        if (null != attribute) {
            int rotationType;
            String accessType = attribute.getAccessType();
            if (!TextUtils.isEmpty(accessType)) {
                // An empty access type counts as 1, the only value that triggers mirroring; any
                // other number leaves the views unrotated.
                rotationType = Integer.valueOf(accessType);
            } else {
                rotationType = 1;//FitTagView的accessType默认为1
            }

            // curWidth holds the root's pixel X, not a width. setRotation mirrors the tag when it
            // is at or past mCriticalWidth.
            int curWidth = Integer.valueOf(attribute.getX());
            int curHeight = Integer.valueOf(attribute.getY());

            if (rotationType == 1) {
                // The views are found by tag after the tree is built, and a missing one comes back
                // null. setRotation skips every null view.
                View mTips = mShowLayout.findViewWithTag(TAG_TIP);
                View mStretchLabel = mShowLayout.findViewWithTag(TAG_ID_STRECHVIEW_LABEL);
                View mAccessView = mShowLayout.findViewWithTag(TAG_ACCESSVIEW);
                View mCountDownView = mShowLayout.findViewWithTag(TAG_COUNT_DOWN);
                View accessViewBg2 = mShowLayout.findViewWithTag("accessview_bg2");
                View accessViewBg1 = mShowLayout.findViewWithTag("accessview_bg1");
                View adLabel = mShowLayout.findViewWithTag(TAG_ADVIEW_LABEL);
                setRotation(curWidth, mTips, mAccessView, mStretchLabel, mCountDownView, accessViewBg2, accessViewBg1, adLabel);
            } else {
                int x = mCriticalHeight;//>300自处理
            }
        }

        // Runs after setRotation, so direction already reflects the mirroring when the wave or
        // ripple is set up.
        if (!TextUtils.isEmpty(themeName)) {
            //led和波纹效果需后添加到FrameLayout多层中
            int startY = (int) (mTimeNode.getNode().getFlowNode().getPlacement().getTop() * parent_height);
            int startX = (int) (mTimeNode.getNode().getFlowNode().getPlacement().getLeft() * parent_width);
            //存在左上角关闭图标，广告、波纹和关闭图标同时出现时，重叠，故需求Y的偏移量
            if (null != mCloseButtonAttribute && !mCloseButtonAttribute.isHidden()) {
                startY += NorvarexUIUtil.dip2px(mContext, 10);
            }
            // Theme names other than the two below leave type at -1, so no effect layer is added
            // and the close button and ad view are not delayed.
            int type = -1;
            switch (themeName) {
                case "soundwave":
                    type = 0;
                    break;
                case "ripple":
                    type = 1;
                    break;
            }
            switch (type) {

                case 0:
                    WaveEffect waveEffect = new WaveEffect(mContext);
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // Added after the generated views so it is drawn above them. It fills the
                    // whole root so it can draw anywhere along the line.
                    mShowLayout.addView(waveEffect, frameLayoutParams);
                    waveEffect.SetDirection(direction);
                    // When mirrored, the line ends at the right edge instead of the last hotarea
                    // X.
                    if (direction == WaveLine.ANIMATION_DIRECTION.RIGHT) {
                        end_x = parent_width;
                    }
                    waveEffect.setLocation(startX, startY, end_x, startY);
                    waveEffect.showWaveAnimation();
                    // The ad view and close button overlap the effect, so they are hidden and
                    // shown again 3 s later.
                    delayAdAndCloseButton(mShowLayout);
                    break;
                case 1:
                    RippleEffect rippleEffect = new RippleEffect(mContext);
                    FrameLayout.LayoutParams frameLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mShowLayout.addView(rippleEffect, frameLayoutParams1);
                    rippleEffect.SetDirection(direction);
                    if (direction == WaveLine.ANIMATION_DIRECTION.RIGHT) {
                        end_x = parent_width;
                    }
                    rippleEffect.setLocation(startX, startY, end_x, startY);
                    rippleEffect.showWaveAnimation();
                    delayAdAndCloseButton(mShowLayout);
                    break;
            }

        }
        //添加动画
        StartAnimations();
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 子View相对父View的处理
     */
    private void onJsonHotSize(TimeNode timeNode, TreeStruct treeStruct, int parent_width, int parent_height) {
        // A fresh Attribute is parsed from the raw string on every call. Sizing a node a second
        // time therefore starts from the config values instead of compounding earlier scaling.
        Attribute attribute = ParseUtil.onJsonTipAttribute(treeStruct.getAttribute_str());
        List<TreeStruct> children = treeStruct.getChildren();
        int count = 0;
        if (children != null) {
            count = children.size();
        }
        // A missing constructor becomes "". The switch below then cannot see null, and the early
        // return at the end applies.
        String constructor = treeStruct.getConstructor() == null ? "" : treeStruct.getConstructor();

        String locationType = attribute.getLocationType();
        String accessLocationType = attribute.getAccessLocationType() == null ? "" : attribute.getAccessLocationType();
        String router = attribute.getRouter();
        // Width and height are fractions of the parent, for example "0.3" on a 1280 px parent
        // gives w = 384. The fraction strings are kept as the real width/height keys for later
        // animation.
        int w = (int) (Float.parseFloat(attribute.getWidth()) * parent_width);
        attribute.setRealWidthKey(attribute.getWidth());//初始化原始数据，用于动画改变
        String whichWidth = attribute.getWidthKey();
        int h = (int) (Float.parseFloat(attribute.getHeight()) * parent_height);
        attribute.setRealHightKey(attribute.getHeight());//初始化原始数据，用于动画改变
        String whichHeight = attribute.getHeightKey();
        String ratio = attribute.getRatio();
        String ratioKey = attribute.getRatioKey();
        String which = "";
        if (attribute.getWhich() != null) {
            which = attribute.getWhich();
        }
        String whichKey = attribute.getWhichKey();
        int x = (int) (parent_width * Float.parseFloat(attribute.getX()));
        String xYey = attribute.getxKey();
        int y = (int) (parent_height * Float.parseFloat(attribute.getY()));
        String yKey = attribute.getyKey();
        String backgroundColor = attribute.getBackgroundColor();
        String backgroundKey = attribute.getBackgroundKey();

        // Hidden when the config flag is exactly "1".
        String custom = attribute.getHidden();
        if (!TextUtils.isEmpty(custom) && TextUtils.equals(custom, "1")) {
            attribute.setHidden(true);
        }
        String customKey = attribute.getHiddenKey();
        // The node can also be hidden through node data; only the exact string "false" under the
        // hidden key hides it.
        if (!TextUtils.isEmpty(customKey)) {
            JSONObject nodeDatas = mTimeNode.getNode().getFlowNode().getNodeData();
            String hidden = nodeDatas.optString(customKey);
            if (TextUtils.equals(hidden, "false")) {
                attribute.setHidden(true);
            }
        }

        JSONObject initedStyle = timeNode.getNode().getFlowNode().getInitedStyle();
        JSONObject nodeData = timeNode.getNode().getFlowNode().getNodeData();
        if (null != initedStyle) {
            // Style keys may be paths such as "a|b|width". Only the last segment is looked up in
            // the inited style, and an empty or missing value keeps the width computed from the
            // attribute.
            if (!TextUtils.isEmpty(whichWidth)) {
                String[] split = whichWidth.split("\\|");
                if (null != split) {
                    String whichKeyWidths = split[split.length - 1];
                    String num = initedStyle.optString(whichKeyWidths);
                    if (!TextUtils.isEmpty(num)) {
                        w = (int) (Float.parseFloat(num) * parent_width);
                        attribute.setRealWidthKey(num);//初始化原始数据，用于动画改变
                    }
                }
            }
            // A pixel width in dp overrides both the fraction and the style value. It is read only
            // inside this block, so it has no effect when there is no inited style.
            String pixelWidth = attribute.getPixelWidth();
            if (!TextUtils.isEmpty(pixelWidth)) {
                w = (int) (NorvarexUIUtil.dip2px(mContext, Float.valueOf(pixelWidth)));
            }
            if (!TextUtils.isEmpty(whichHeight)) {
                String[] split = whichHeight.split("\\|");
                if (null != split) {
                    String whichKeyHeight = split[split.length - 1];
                    String num = initedStyle.optString(whichKeyHeight);
                    if (!TextUtils.isEmpty(num)) {
                        h = (int) (Float.parseFloat(num) * parent_height);
                        attribute.setRealHightKey(num);//初始化原始数据，用于动画改变
                    }
                }
            }
            String pixelHeight = attribute.getPixelHeight();
            if (!TextUtils.isEmpty(pixelHeight)) {
                h = (int) (NorvarexUIUtil.dip2px(mContext, Float.valueOf(pixelHeight)));
            }
            // The ratio mode and ratio below are overridden the same way, by the last key segment
            // with empty values ignored.
            if (!TextUtils.isEmpty(whichKey)) {
                String[] split = whichKey.split("\\|");
                if (null != split) {
                    String whichKeys = split[split.length - 1];
                    String num = initedStyle.optString(whichKeys);
                    if (!TextUtils.isEmpty(num)) {
                        which = num;
                    }
                }
            }
            if (!TextUtils.isEmpty(ratioKey)) {
                String[] split = ratioKey.split("\\|");
                if (null != split) {
                    String whichKeys = split[split.length - 1];
                    String num = initedStyle.optString(whichKeys);
                    if (!TextUtils.isEmpty(num)) {
                        ratio = num;
                    }
                }
            }
            // Overridden X/Y are still fractions and are scaled by the parent size just like the
            // attribute's own values.
            if (!TextUtils.isEmpty(xYey)) {
                String[] split = xYey.split("\\|");
                if (null != split) {
                    String whichKeys = split[split.length - 1];
                    String num = initedStyle.optString(whichKeys);
                    if (!TextUtils.isEmpty(num)) {
                        x = (int) (parent_width * Float.parseFloat(num));
                    }
                }
            }
            if (!TextUtils.isEmpty(yKey)) {
                String[] split = yKey.split("\\|");
                if (null != split) {
                    String whichKeys = split[split.length - 1];
                    String num = initedStyle.optString(whichKeys);
                    if (!TextUtils.isEmpty(num)) {
                        y = (int) (parent_height * Float.parseFloat(num));
                    }
                }
            }
        }
        // The background override comes from node data, not from the inited style. The value is a
        // colour string that is parsed further down.
        if (null != nodeData && !TextUtils.isEmpty(backgroundKey)) {
            String backgroundString = nodeData.optString(backgroundKey);//拿到的color 为16进制，故下面parseColor，将其转为int类型
            if (!TextUtils.isEmpty(backgroundString)) {
                backgroundColor = backgroundString;
            }
        }

        //自适应处理
        if (!TextUtils.isEmpty(ratio) && !"0".equals(ratio) && !TextUtils.isEmpty(which)) {
            int whichType = -1;
            switch (which) {
                case "0":
                    whichType = 0;
                    break;
                case "1":
                    whichType = 1;
                    break;
                case "2":
                    whichType = 2;
                    break;
                case "3":
                    whichType = 3;
                    break;
            }
            switch (whichType) {
                case 0:
                    h = (int) (w / Float.parseFloat(ratio));
                    break;
                case 1:
                    w = (int) (h * Float.parseFloat(ratio));
                    break;
                case 2:
                    if (w <= h) {
                        h = (int) (w / Float.parseFloat(ratio));
                    } else {
                        w = (int) (h * Float.parseFloat(ratio));
                    }
                    break;
                case 3:
                    if (w >= h) {
                        h = (int) (w / Float.parseFloat(ratio));
                    } else {
                        w = (int) (h * Float.parseFloat(ratio));
                    }
                    break;
            }
        }

        //宽比高
        if ("0".equals(attribute.getWhichXY())) {
            y = (int) (x / Float.parseFloat(attribute.getRatioXY()));
        } else if ("1".equals(attribute.getWhichXY())) {
            x = (int) (y * Float.parseFloat(attribute.getRatioXY()));
        }
        // Countdown positions are 60% of their computed value, so X 200 becomes 120. They are
        // stored as pixel strings like every other node, which the later Integer.valueOf calls
        // depend on.
        if (NODE_TYPE_COUNT_DOWN.equals(constructor)) {
            x = (int) (0.6f * x);
            y = (int) (0.6f * y);
            attribute.setX(String.valueOf(x));
            attribute.setY(String.valueOf(y));
        } else {
            attribute.setX(String.valueOf(x));
            attribute.setY(String.valueOf(y));
        }
        if (TextUtils.equals(NODE_TYPE_ACCESSVIEW, constructor)) {
            this.mAccessAttribute = attribute;
        }
        // Real width and height in pixels, stored as strings. Every later size read in this class
        // parses them back with Integer.valueOf or parseFloat.
        attribute.setRealWidth(String.valueOf(w));
        attribute.setRealHight(String.valueOf(h));

        if (!TextUtils.isEmpty(backgroundColor)) {
            attribute.setBackgroundColor(NorvarexColorUtil.parseColor(backgroundColor));
        }
        //定位
        LocationTypeUtil.locationType(locationType, attribute);
        treeStruct.setAttribute(attribute);
        // A node without a constructor is stored, but its children are never visited, so none of
        // them get pixel values.
        if (TextUtils.isEmpty(constructor)) {
            return;
        }
        int types = -1;
        switch (constructor) {
            case NODE_TYPE_HOTAREA:
                types = 0;
                break;
            case NODE_TYPE_HOTAREA_FFECT:
                types = 1;
                break;
            case NODE_TYPE_STRETCHVIEW:
                types = 2;
                break;
            case NODE_TYPE_LABEL:
                types = 3;
                break;
            case NODE_TYPE_CLOSE_BUTTON_VIEW:
                types = 4;
                break;
            case NODE_TYPE_ADVIEW:
                types = 5;
                break;
        }
        switch (types) {
            // Hotarea: children are sized against this node's w and h before
            // LocationTypeUtil.onSizeHotView receives the node. The anchor shift and the hot-area
            // fields below are applied only when an inited style exists.
            case 0:
                for (int i = 0; i < count; i++) {
                    onJsonHotSize(timeNode, children.get(i), w, h);
                }
                LocationTypeUtil.onSizeHotView(timeNode, treeStruct);
                if (null != initedStyle) {
                    if (!TextUtils.isEmpty(accessLocationType)) {
                        // Turns the anchor into a top-left corner. 0 top-left, 1 top-right, 2
                        // bottom-right, 3 bottom-left, 4 centre, 5 left-middle, 6 right-middle, 7
                        // top-middle, 8 bottom-middle. For example x=500, y=300, w=200, h=100 with
                        // "4" gives x=400, y=250.
                        switch (accessLocationType) {
                            case "0":
                                break;
                            case "1":
                                x = x - w;
                                break;
                            case "2":
                                x = x - w;
                                y = y - h;
                                break;
                            case "3":
                                y = y - h;
                                break;
                            case "4":
                                x = x - w / 2;
                                y = y - h / 2;
                                break;
                            case "5":
                                y = y - h / 2;
                                break;
                            case "6":
                                x = x - w;
                                y = y - h / 2;
                                break;
                            case "7":
                                x = x - w / 2;
                                break;
                            case "8":
                                x = x - w / 2;
                                y = y - h;
                                break;
                            default:
                                break;
                        }
                    }
                    // The inherited black-bar offsets are added only here, so a hotarea sits
                    // inside the visible video rather than the whole parent. The local x and y
                    // overwrite whatever X/Y the attribute held before.
                    attribute.setX(String.valueOf(x + mWidthBlack));
                    attribute.setY(String.valueOf(y + mHeightBlack));
                    // mHotWidth/mhotHight are read back from the stored attribute rather than
                    // taken from w and h.
                    mHotWidth = Integer.valueOf(attribute.getRealWidth());
                    mhotHight = Integer.valueOf(attribute.getRealHight());
                    treeStruct.setAttribute(attribute);
                    //倒计时以热区尺寸重新计算
                    for (int i = 0; i < count; i++) {
                        if (NODE_TYPE_COUNT_DOWN.equals(children.get(i).getConstructor())) {
                            TreeStruct countDownStruct = children.get(i);
                            int hotWidth = Integer.valueOf(treeStruct.getAttribute().getRealWidth());
                            int hotHeight = Integer.valueOf(treeStruct.getAttribute().getRealHight());
                            onJsonHotSize(timeNode, countDownStruct, hotWidth, hotHeight);
                        }
                    }
                }
                break;
            // Same anchoring as the hotarea case, except that the black-bar offsets are not added.
            // An empty anchor falls to the default branch because the value was normalised to "".
            case 1:
                for (int i = 0; i < count; i++) {
                    onJsonHotSize(timeNode, children.get(i), w, h);
                }
                LocationTypeUtil.onSizeHotView(timeNode, treeStruct);
                if (null != initedStyle) {
                    switch (accessLocationType) {
                        case "0":
                            break;
                        case "1":
                            x = x - w;
                            break;
                        case "2":
                            x = x - w;
                            y = y - h;
                            break;
                        case "3":
                            y = y - h;
                            break;
                        case "4":
                            x = x - w / 2;
                            y = y - h / 2;
                            break;
                        case "5":
                            y = y - h / 2;
                            break;
                        case "6":
                            x = x - w;
                            y = y - h / 2;
                            break;
                        case "7":
                            x = x - w / 2;
                            break;
                        case "8":
                            x = x - w / 2;
                            y = y - h;
                            break;
                        default:
                            break;
                    }
                    attribute.setX(String.valueOf(x));
                    attribute.setY(String.valueOf(y));
                    mHotWidth = Integer.valueOf(attribute.getRealWidth());
                    mhotHight = Integer.valueOf(attribute.getRealHight());
                    treeStruct.setAttribute(attribute);
                }
                break;
            case 2:
                for (int i = 0; i < count; i++) {
                    onJsonHotSize(timeNode, children.get(i), w, h);
                }
                // After the children are sized and the node is passed to
                // LocationTypeUtil.onSizeStretchView, the child with id stretchEffectView is sized
                // again against the stretch node's real size. It then follows the stretch
                // container's final size.
                LocationTypeUtil.onSizeStretchView(timeNode, treeStruct);


                for (int i = 0; i < count; i++) {
                    TreeStruct childStruct = children.get(i);
                    Attribute att = childStruct.getAttribute();
                    if (null != att && NODE_TYPE_VIEW.equals(childStruct.getConstructor()) && "stretchEffectView".equals(att.get_id())) {
                        onJsonHotSize(timeNode, childStruct, Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight()));
                    }
                }
                // A non-null stretch attribute changes the accessView location type and the
                // close-button and ad-view offsets in the second pass.
                this.mStretchAttribute = attribute;
                break;
            case 3:
                // Only the stretch label is measured here; every other label keeps its computed
                // size and its children are not visited.
                if (TextUtils.equals(TAG_ID_STRECHVIEW_LABEL, attribute.get_id())) {
                    String key = attribute.getTitleKey();
                    // The title comes from node data under the title key, with the attribute's own
                    // text as fallback. A label with neither keeps its computed size.
                    String title = null;
                    if (!TextUtils.isEmpty(key)) {
                        title = timeNode.getNode().getFlowNode().getNodeData().optString(key);
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = attribute.getText();
                    }
                    if (!TextUtils.isEmpty(title)) {
                        TextView textView = new TextView(mContext);
                        String fontsize = attribute.getTextFontSize();
                        String node = timeNode.getNode().getTree().getNode();// 分别对待ImageTip/CardTip与其他类型
                        //文字设置
                        if (!TextUtils.isEmpty(fontsize)) {
                            // Text is scaled to 60% for ImageTip and CardTip trees and kept at
                            // full size otherwise, so a font size of "20" becomes 12 dp there. The
                            // font size must be an integer string.
                            if ("ImageTip".equals(node) || "CardTip".equals(node)) {
                                attribute.setScaleTextSize(0.6F);
                            } else {
                                attribute.setScaleTextSize(1.0F);
                            }
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(fontsize) * attribute.getScaleTextSize());
                        }
                        textView.setText(title);
                        // Measured with UNSPECIFIED specs, so the real size becomes the text's
                        // natural single-pass size and the label grows or shrinks to fit the
                        // title.
                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                        textView.measure(widthMeasureSpec, heightMeasureSpec);
                        int measuredWidth = textView.getMeasuredWidth();
                        int measuredHeight = textView.getMeasuredHeight();
                        attribute.setRealWidth(String.valueOf(measuredWidth));
                        attribute.setRealHight(String.valueOf(measuredHeight));
                        treeStruct.setAttribute(attribute);
                    }
                }
                break;
            case 4:
                // Stored before the children are visited, so the second pass sees the close button
                // even when it is hidden.
                mCloseButtonAttribute = attribute;
                for (int i = 0; i < count; i++) {
                    onJsonHotSize(timeNode, children.get(i), w, h);
                }
                break;
            case 5:
                for (int i = 0; i < count; i++) {
                    onJsonHotSize(timeNode, children.get(i), w, h);
                }
                mAdViewAttribute = attribute;
                break;
            default:
                for (int i = 0; i < count; i++) {
                    onJsonHotSize(timeNode, children.get(i), w, h);
                }
                break;
        }

    }


    /**
     * Recursive second pass. It builds one view per node from the pixel attributes written by
     * onJsonHotSize, adds it to the given parent, wires the click handler and recurses into the
     * children with the new view as their parent. Most containers are registered with addAnimation
     * after their children have been built.
     */
    public void onJsonHotAreaView(final TreeStruct treeStruct, final FrameLayout shoplayout, final OnVideoOsTagClickListener onTagClickListener) {

        String constructor = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> children = treeStruct.getChildren();
        int count = 0;
        if (children != null) {
            count = children.size();
        }
        // A node with no constructor creates no view and its subtree is skipped, the same as in
        // the first pass.
        if (TextUtils.isEmpty(constructor)) {
            return;
        }
        switch (constructor) {
            case NODE_TYPE_HOTAREA_FFECT:
                FrameLayout effectLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                effectLayout.setClipChildren(false);
                String effectTag = attribute.get_id();
                effectLayout.setTag(effectTag);
                // The two tip ids are replaced by the integer TAG_TIP that initView uses to find
                // the tip for mirroring.
                if (TAG_ID_GAT_TIP.equals(effectTag) || TAG_ID_OTHER_TIP.equals(effectTag)) {
                    effectLayout.setTag(TAG_TIP);
                }
                setClick(mContext, effectLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(effectLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), effectLayout, onTagClickListener);
                }
                addAnimation(attribute, effectLayout);
                break;
            case NODE_TYPE_HOTAREA:
                FrameLayout shoplayouts = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                shoplayouts.setClipChildren(false);
                String tag = attribute.get_id();
                shoplayouts.setTag(tag);
                // Each hotarea overwrites end_x with its pixel X, so with several hotareas the
                // wave line ends at the one built last.
                end_x = Integer.parseInt(attribute.getX());
                if (TAG_ID_GAT_TIP.equals(tag) || TAG_ID_OTHER_TIP.equals(tag)) {
                    shoplayouts.setTag(TAG_TIP);
                }
                setClick(mContext, shoplayouts, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(shoplayouts);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), shoplayouts, onTagClickListener);
                }
                addAnimation(attribute, shoplayouts);
                break;

            case NODE_TYPE_VIEW:
                // accessEffectView gets a plain FrameLayout; every other "view" node gets a
                // RadiisFrameLayout. The break inside the if keeps the second block from running
                // as well.
                if (attribute.get_id().equals("accessEffectView")) {
                    FrameLayout frameLayoutWithClip = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                    frameLayoutWithClip.setTag(attribute.get_id());
                    setClick(mContext, frameLayoutWithClip, mTimeNode, treeStruct, onTagClickListener);
                    shoplayout.addView(frameLayoutWithClip);
                    for (int i = 0; i < count; i++) {
                        onJsonHotAreaView(children.get(i), frameLayoutWithClip, onTagClickListener);
                    }
                    addAnimation(attribute, frameLayoutWithClip);
                    break;
                }
                RadiisFrameLayout frameLayout = LocationTypeUtil.createView(mContext, attribute);
                frameLayout.setTag(attribute.get_id());
                setClick(mContext, frameLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(frameLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), frameLayout, onTagClickListener);
                }
                addAnimation(attribute, frameLayout);
                break;
            case NODE_TYPE_ACCESSVIEW:
                // Without a stretch view, a left-placed tag switches the access view to location
                // type 3; with one, it always uses type 5. The attribute is changed before
                // createFrameLayoutView reads it.
                if (null == mStretchAttribute) {
                    if (isLocationLeft()) {
                        attribute.setLocationType(String.valueOf(3));
                    }
                } else {
                    attribute.setLocationType(String.valueOf(5));
                }
                // For right-placed tags without a stretch view, a visible close button pushes the
                // access view. ImageTip/aside shifts it down and right by the button size,
                // ImageTip with no theme and GatTip/image shift it down, and any other pair moves
                // it up. Example for the last case: Y 300 with a 40 px button gives 260.
                if (null == mStretchAttribute && !isLocationLeft()) {
                    if (null != mCloseButtonAttribute && !mCloseButtonAttribute.isHidden()) {
                        //存在关闭标志时，g/h类型t热区y偏移量
                        String nodes = mTimeNode.getNode().getTree().getNode();
                        String theme = mTimeNode.getNode().getFlowMapNode().getThemeName();
                        if ((TextUtils.equals(nodes, "ImageTip") && TextUtils.equals(theme, "aside"))) {
                            attribute.setY(String.valueOf(Integer.valueOf(mCloseButtonAttribute.getRealHight())));
                            attribute.setX(String.valueOf(Integer.valueOf(mCloseButtonAttribute.getRealWidth())));
                        } else if ((TextUtils.equals(nodes, "ImageTip") && TextUtils.isEmpty(theme))) {
                            attribute.setY(String.valueOf(Integer.valueOf(mCloseButtonAttribute.getRealHight())));
                        } else if ((TextUtils.equals(nodes, "GatTip") && TextUtils.equals(theme, "image"))) {
                            attribute.setY(String.valueOf(Integer.valueOf(mCloseButtonAttribute.getRealHight())));
                        } else {
                            attribute.setY(String.valueOf(Integer.valueOf(attribute.getY()) - Integer.valueOf(mCloseButtonAttribute.getRealHight())));
                        }
                    }
                }
                FrameLayout accessViewLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                String viewId = attribute.get_id();
                accessViewLayout.setTag(viewId);
                // The two access ids become the integer TAG_ACCESSVIEW that initView looks up for
                // mirroring.
                if (TAG_ID_GAT_ACCESSVIEW.equals(viewId) || TAG_ID_OTHER_ACCESSVIEW.equals(viewId)) {
                    accessViewLayout.setTag(TAG_ACCESSVIEW);
                }
                setClick(mContext, accessViewLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(accessViewLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), accessViewLayout, onTagClickListener);
                }
                addAnimation(attribute, accessViewLayout);
                break;
            case NODE_TYPE_LABEL:
                TextView textViews = LocationTypeUtil.createTextView(mContext, attribute, false);
                String view_id = attribute.get_id();
                // An id always wins as the tag. Only labels without one are checked for the ad
                // text.
                if (!TextUtils.isEmpty(view_id)) {
                    textViews.setTag(view_id);
                } else {
                    String text = attribute.getText();
                    if (TextUtils.equals("广告", text)) {
                        textViews.setTag(TAG_ADVIEW_LABEL);
                    }
                }
                LocationTypeUtil.setText(mContext, textViews, mTimeNode, attribute);
                setClick(mContext, textViews, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(textViews);
                addAnimation(attribute, textViews);
                break;
            case NODE_TYPE_BUTTON:
                TextView textView = LocationTypeUtil.createTextView(mContext, attribute, true);
                String viewTag = attribute.get_id();
                if (!TextUtils.isEmpty(viewTag)) {
                    textView.setTag(viewTag);
                }
                LocationTypeUtil.setText(mContext, textView, mTimeNode, attribute);
                setClick(mContext, textView, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(textView);
                addAnimation(attribute, textView);
                break;
            case NODE_TYPE_IMAGEVIEW:
                // Images are delegated so subclasses can change how icons are placed; nodeType
                // decides whether ancestors stop clipping.
                initIconView(shoplayout, attribute, treeStruct, onTagClickListener, nodeType);
                break;
            case NODE_TYPE_COUNT_DOWN:
                // With a visible close button, the countdown moves right by half the button width
                // plus 4 dp and up by 4 dp after moving down half its height. Example: X 100,
                // button 40 px wide, 4 dp = 12 px gives X 132.
                if (null != mCloseButtonAttribute && !mCloseButtonAttribute.isHidden()) {
                    int x = Integer.valueOf(attribute.getX()) + (Integer.valueOf(mCloseButtonAttribute.getRealWidth()) / 2) + NorvarexUIUtil.dip2px(mContext, 4);
                    int y = Integer.valueOf(attribute.getY()) + (Integer.valueOf(mCloseButtonAttribute.getRealHight()) / 2) - NorvarexUIUtil.dip2px(mContext, 4);
                    attribute.setX(String.valueOf(x));
                    attribute.setY(String.valueOf(y));
                }
                RadiisFrameLayout radiisFrameLayout = LocationTypeUtil.createView(mContext, attribute);
                if (TAG_COUNT_DOWN.equals(attribute.get_id())) {
                    radiisFrameLayout.setTag(TAG_COUNT_DOWN);
                    String limit = attribute.getLimit();
                    if (!TextUtils.isEmpty(limit)) {
                        // The limit is in seconds, so "15" gives 15000 ms. A non-empty limit key
                        // in the inited style overrides it by the last key segment.
                        mCurPostion = Long.valueOf(limit) * 1000;
                    }
                    //样式更新取最新数据
                    String limitKey = attribute.getLimitKey();
                    if (!TextUtils.isEmpty(limitKey)) {
                        String[] split = limitKey.split("\\|");
                        if (null != split) {
                            int length = split.length;
                            JSONObject initedStyle = mTimeNode.getNode().getFlowNode().getInitedStyle();
                            if (initedStyle != null) {
                                String limitLength = initedStyle.optString(split[length - 1]);
                                if (!TextUtils.isEmpty(limitLength)) {
                                    mCurPostion = Long.valueOf(limitLength) * 1000;
                                }
                            }
                        }
                    }
                }
                setClick(mContext, radiisFrameLayout, mTimeNode, treeStruct, onTagClickListener);
                // Hidden until startDownTimer shows it. It is not passed to addAnimation, so
                // appear, disappear and effects never apply to it.
                radiisFrameLayout.setVisibility(GONE);
                shoplayout.addView(radiisFrameLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), radiisFrameLayout, onTagClickListener);
                }
                break;
            case NODE_TYPE_STRETCHVIEW:
                FrameLayout mStretchLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                mStretchLayout.setTag(attribute.get_id());
                setClick(mContext, mStretchLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(mStretchLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), mStretchLayout, onTagClickListener);
                }
                addAnimation(attribute, mStretchLayout);
                break;
            case TAG_TYPE_CONTEXT:
                FrameLayout flexibleLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                setClick(mContext, flexibleLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(flexibleLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), flexibleLayout, onTagClickListener);
                }
                addAnimation(attribute, flexibleLayout);
                break;
            case TAG_TYPE_FLEXI_LABEL:
                FrameLayout mflexibleLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                setClick(mContext, mflexibleLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(mflexibleLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), mflexibleLayout, onTagClickListener);
                }
                addAnimation(attribute, mflexibleLayout);
                break;
            //关闭按钮父布局
            case NODE_TYPE_CLOSE_BUTTON_VIEW:
                // A hidden close button creates nothing, children included, and returns instead of
                // breaking.
                if (attribute.isHidden()) {
                    return;
                }
                // Must run after the first pass, because the offset depends on mStretchAttribute,
                // mAccessAttribute and mHotWidth.
                setCloseButtonOffset(attribute);
                FrameLayout closeButtonLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                // delayAdAndCloseButton finds the view by this fixed tag.
                closeButtonLayout.setTag("closeButtonView");
                setClick(mContext, closeButtonLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(closeButtonLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), closeButtonLayout, onTagClickListener);
                }
                break;
            //广告父View
            case NODE_TYPE_ADVIEW:
                // Without a hot-area size there is nothing to centre under, so no ad view or
                // children are built.
                if (mHotWidth == 0 || mhotHight == 0) {
                    break;
                }

                int x;
                int y;
                // The ad view is centred under the hot area and 10 dp below it. Example: mHotWidth
                // 300, ad width 100 gives x=100; mhotHight 200 plus 30 px (10 dp at density 3)
                // gives y=230.
                if (null != mCloseButtonAttribute) {
                    if (null == mStretchAttribute) {
                        // This branch reads mAccessAttribute, so it expects an accessView node to
                        // have been sized in the first pass. For ImageTip/aside and GatTip/image
                        // with a visible close button, x is centred in the space left of the
                        // button width, and ImageTip adds the button width back.
                        x = (Integer.valueOf(mAccessAttribute.getRealWidth()) - Integer.valueOf(attribute.getRealWidth())) / 2;
                        String nodes = mTimeNode.getNode().getTree().getNode();
                        String theme = mTimeNode.getNode().getFlowMapNode().getThemeName();

                        if ((TextUtils.equals(nodes, "ImageTip") && TextUtils.equals(theme, "aside"))
                                || (TextUtils.equals(nodes, "GatTip") && TextUtils.equals(theme, "image"))) {
                            if (isLocationLeft()) {
                                y = mhotHight + NorvarexUIUtil.dip2px(mContext, 10);
                            } else if (!mCloseButtonAttribute.isHidden()) {
                                y = mhotHight + NorvarexUIUtil.dip2px(mContext, 10);
                                if (TextUtils.equals(nodes, "ImageTip")) {
                                    x = (mHotWidth - Integer.valueOf(mCloseButtonAttribute.getRealWidth()) - Integer.valueOf(attribute.getRealWidth())) / 2 + Integer.valueOf(mCloseButtonAttribute.getRealWidth());
                                } else {
                                    x = (mHotWidth - Integer.valueOf(mCloseButtonAttribute.getRealWidth()) - Integer.valueOf(attribute.getRealWidth())) / 2;
                                }
                            } else {
                                y = Integer.valueOf(mAccessAttribute.getRealHight()) + NorvarexUIUtil.dip2px(mContext, 10);
                            }
                        } else {
                            y = mhotHight + NorvarexUIUtil.dip2px(mContext, 10);
                        }
                    } else if (!mCloseButtonAttribute.isHidden()) {
                        // With a stretch view and a visible close button, half the button width is
                        // taken out of the centring and half its height moves the ad view up.
                        x = (mHotWidth - Integer.valueOf(attribute.getRealWidth()) - Integer.valueOf(mCloseButtonAttribute.getRealWidth()) / 2) / 2;
                        y = mhotHight + NorvarexUIUtil.dip2px(mContext, 10) - Integer.valueOf(mCloseButtonAttribute.getRealHight()) / 2;
                    } else {
                        x = (mHotWidth - Integer.valueOf(attribute.getRealWidth())) / 2;
                        y = mhotHight + NorvarexUIUtil.dip2px(mContext, 10);
                    }
                } else {
                    x = (mHotWidth - Integer.valueOf(attribute.getRealWidth())) / 2;
                    y = mhotHight + NorvarexUIUtil.dip2px(mContext, 10);
                }
                attribute.setX(String.valueOf(x));
                attribute.setY(String.valueOf(y));
                FrameLayout adViewLayout = LocationTypeUtil.createFrameLayoutView(mContext, attribute);
                // delayAdAndCloseButton finds the view by this fixed tag.
                adViewLayout.setTag("adview");
                setClick(mContext, adViewLayout, mTimeNode, treeStruct, onTagClickListener);
                shoplayout.addView(adViewLayout);
                for (int i = 0; i < count; i++) {
                    onJsonHotAreaView(children.get(i), adViewLayout, onTagClickListener);
                }
                break;

        }
    }

    @Override
    public void startCountDown() {
        super.startCountDown();
        try {
            if (null != findViewWithTag("mShowLayout")) {
                View view = findViewWithTag("mShowLayout").findViewWithTag(TAG_COUNT_DOWN);
                if (null == view) {
                    return;
                }
                if (mDuration <= mCurPostion) {
                    startDownTimer(mDuration);
                } else {
                    NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            startDownTimer(mCurPostion);
                        }
                    }, mDuration - mCurPostion);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void setDurationTime(long duration) {
        super.setDurationTime(duration);
        this.mDuration = duration;
    }

    /**
     * Needs both the countdown container and its label. It makes the container visible, plays the
     * scale-in animation and starts a TimeCountUtil ticking every 1000 ms that writes into the
     * label.
     */
    private void startDownTimer(long curPostion) {
        try {
            if (null != findViewWithTag("mShowLayout")) {
                View view = findViewWithTag("mShowLayout").findViewWithTag(TAG_COUNT_DOWN);
                if (null == view) {
                    return;
                }
                TextView countDownLabel = (TextView) findViewWithTag("mShowLayout").findViewWithTag(TAG_DOWN_LABLE);
                if (null == countDownLabel) {
                    return;
                }
                view.setVisibility(VISIBLE);
                view.startAnimation(AnimUtil.middleToScaleAnimation());
                TimeCountUtil timeCountUtil = new TimeCountUtil(curPostion, 1000);
                timeCountUtil.setRefreshView(countDownLabel);
                timeCountUtil.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the given node unchanged; subclasses may override this protected method.
     */
    protected TimeNode checkTimeNode(TimeNode timeNode) {
        return timeNode;
    }

    /**
     * Prepares one animation struct in place before AnimationUtils.getAnimator reads it. A base
     * value of "width" or "height" is first replaced by the view's pixel size. Because the values
     * are scaled in place, each call multiplies the results of the previous one again.
     */
    private void SetAnimation(Attribute attribute, View view, AnimStructView animStructView) {

        if (animStructView.getBasicValue().equals("width")) {
            animStructView.setBasicValue(attribute.getRealWidth());
        } else if (animStructView.getBasicValue().equals("height")) {
            animStructView.setBasicValue(attribute.getRealHight());
        }
        // Rotation values are scaled by base/π·180, so 0.5 with base "1" becomes about 28.65
        // degrees, and its negative when mirrored right so the rotation turns the other way. The
        // pivot is the anchor fraction times the real size, so (0.5, 0.5) on 200×100 gives (100,
        // 50).
        if (animStructView.getKeyPath().equals("rotation")){
            int length =  animStructView.getValues().length;
            if (length > 0){
                for (int i = 0; i < length; i++) {
                    if (direction == WaveLine.ANIMATION_DIRECTION.RIGHT){
                        animStructView.getValues()[i] *= Float.parseFloat(animStructView.getBasicValue()) / Math.PI * (-180);
                    }else {
                        animStructView.getValues()[i] *= Float.parseFloat(animStructView.getBasicValue()) / Math.PI  * 180;
                    }
                }
            }
            float px = (float) (animStructView.getAnchorPoint().getX() * Float.parseFloat(attribute.getRealWidth()));
            float py = (float) (animStructView.getAnchorPoint().getY() * Float.parseFloat(attribute.getRealHight()));
            ViewHelper.setPivotX(view,px);
            ViewHelper.setPivotY(view,py);
            // Every tagged FrameLayout ancestor stops clipping so the rotated view can draw
            // outside its parents; untagged ones are left as they are.
            ViewParent parent = view.getParent();
            while (null != parent){
                if (parent instanceof FrameLayout){
                    FrameLayout parentLayout  = (FrameLayout) parent;
                    if (parentLayout.getTag() != null){
                        parentLayout.setClipChildren(false);
                        parentLayout.setClipToPadding(false);
                    }
                }
                parent = parent.getParent();
            }
        }else {
            // Other key paths scale each value by the base, so with base "width" resolved to 384,
            // a value of 0.5 becomes 192.
            int length = animStructView.getValues().length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    animStructView.getValues()[i] *= Float.parseFloat(animStructView.getBasicValue());
                }
            }
        }

    }

    /**
     * Registers a built view for animation. It goes in the start or end map when the appear or
     * disappear data has an entry for its id, and in the effect map when its id is listed in
     * effectArray. The maps are keyed by view, so each view appears at most once per map.
     */
    protected void addAnimation(Attribute attribute, View view) {
        if (null != animStructType) {
            if (null != animStructType.getAppear()) {
                AnimStructData appearData = animStructType.getAppear().getData();
                if (null != appearData && null != appearData.getAnimStructView().get(attribute.get_id())) {
                    animationStartMap.put(view, attribute);
                }
            }

            if (null != animStructType.getDisappear()) {
                AnimStructData disappearData = animStructType.getDisappear().getData();
                if (null != disappearData && null != disappearData.getAnimStructView().get(attribute.get_id())) {
                    animationEndMap.put(view, attribute);
                }
            }
        }
        if (isHaveEffect(attribute.get_id())) {
            effectMap.put(view, attribute);
        }
    }


    /**
     * 开始动画
     */
    private void StartAnimations() {
        // Called once at the end of initView, after every view has been registered.
        Set<View> keys = animationStartMap.keySet();
        for (View view : keys) {
            Attribute attribute = animationStartMap.get(view);
            StartAnimation(attribute, view);
        }
    }

    /**
     * 触发添加滚光动画
     */
    private void StartEffects() {
        // Started by the listener on the appear animation that carries the finish name, so effects
        // run after the entrance.
        Set<View> keys = effectMap.keySet();
        for (View view : keys) {
            Attribute attribute = effectMap.get(view);
            StartEffect(view, attribute);
        }
    }

    /**
     * 配置消失动画
     */
    private void EndAnimations(final IVideoOslistener mIVideoOslistener, final View mparentview) {
        // With no disappear animations registered, the parent view is removed right away.
        // Otherwise it is removed only when an animation carrying the disappear finish name ends;
        // if none carries that name, it stays.
        Set<View> keys = animationEndMap.keySet();
        if (animationEndMap.size() > 0) {
            for (View view : keys) {
                Attribute attribute = animationEndMap.get(view);
                EndAnimation(attribute, view, mIVideoOslistener, mparentview);
            }
        } else {
            mparentview.clearAnimation();
            mIVideoOslistener.getLandscapeShowLayout().removeView(mparentview);
        }
    }

    /**
     * Plays the appear animation for one view. A Group prepares each sub-animation first, and the
     * animator set is then built from the whole struct. Views reach here only from
     * animationStartMap, which addAnimation fills only when getAppear() is non-null.
     */
    private void StartAnimation(Attribute attribute, View view) {

        if (null == animStructType) {
            return;
        }
        AnimStructView animStructView = (AnimStructView) animStructType.getAppear().getData().getAnimStructView().get(attribute.get_id());

        if (null == animStructView) {
            return;
        }
        if (animStructView.getType().equals("Group")) {
            List<AnimStructView> animates = animStructView.getAnimates();
            if (null != animates) {
                int length = animates.size();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        AnimStructView animatics = animates.get(i);
                        SetAnimation(attribute, view, animatics);
                    }
                }
            }
        } else {
            SetAnimation(attribute, view, animStructView);
        }
        //获取动画集合
        AnimatorSet animator = AnimationUtils.getAnimator(view, animStructView);
        //添加集合裁剪动画
        if ("bounds".equals(animStructView.getKeyPath()) && view instanceof FrameLayoutWithClip) {
            ((FrameLayoutWithClip) view).setClipBounds(new Rect(0, 0, Integer.valueOf(attribute.getRealWidth()), Integer.valueOf(attribute.getRealHight())));
        }
        // Only the animation named as the appear finish triggers the effects, so they start once
        // that one ends.
        if (animStructView.getName().equals(animStructType.getAppear().getFinish())) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    StartEffects();
                }
            });
        }
        //播放动画
        animator.start();
    }

    /**
     * Mirror of StartAnimation for the disappear set. The animation carrying the disappear finish
     * name clears and removes the parent view from the landscape layout when it ends.
     */
    private void EndAnimation(final Attribute attribute, final View view, final IVideoOslistener mIVideoOslistener, final View mparentview) {
        if (null == animStructType) {
            return;
        }
        AnimStructView disAnim = (AnimStructView) animStructType.getDisappear().getData().getAnimStructView().get(attribute.get_id());
        if (null == disAnim) {
            return;
        }
        if (TextUtils.equals("Group", disAnim.getType())) {
            List<AnimStructView> disDepartments = disAnim.getAnimates();
            if (null != disDepartments) {
                int length = disDepartments.size();
                for (int i = 0; i < length; i++) {
                    AnimStructView disDepartment = disDepartments.get(i);
                    SetAnimation(attribute, view, disDepartment);
                }
            }
        } else {
            SetAnimation(attribute, view, disAnim);
        }
        AnimatorSet animator = AnimationUtils.getAnimator(view, disAnim);
        if (TextUtils.equals(disAnim.getName(), animStructType.getDisappear().getFinish())) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mparentview.clearAnimation();
                    mIVideoOslistener.getLandscapeShowLayout().removeView(mparentview);
                }
            });
        }
        animator.start();
    }

    /**
     * 判断是否有需要选中效果的View
     *
     * @param id
     * @return
     */
    private boolean isHaveEffect(String id) {
        boolean isHave = false;
        if (null != effectArray) {
            int length = effectArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String views = effectArray.optString(i);
                    if (views.equals(id)) {
                        isHave = true;
                    }
                }
            }
        }

        return isHave;
    }


    /**
     * 添加动画
     *
     * @param view
     */
    private void StartEffect(final View view, Attribute attribute) {
        if (TextUtils.isEmpty(effect)) {
            return;
        }
        final String fence = effect;
        int types = -1;
        switch (fence) {
            case "breathe":
                types = 2;
                break;
            case "rollover":
                types = 1;
                break;
            case "swing":
                types = 0;
                break;
            case "blade":
                types = 3;
                break;
        }
        switch (types) {
            case 0:
                EffectUtils.getAnimatorSetSwing(view).start();
                break;
            case 1:
                EffectUtils.setAnimatorSetRollover(view).start();
                break;
            case 2:
                ImageView view1 = new ImageView(mContext);
                FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(Integer.parseInt(attribute.getRealWidth()) + NorvarexUIUtil.dip2px(mContext, 22), Integer.parseInt(attribute.getRealHight()) + NorvarexUIUtil.dip2px(mContext, 22));
                view1.setLayoutParams(childLayoutParams);
                view1.setScaleType(ImageView.ScaleType.FIT_XY);
                childLayoutParams.gravity = Gravity.CENTER;
                BitmapDrawable breathe = (BitmapDrawable) mContext.getResources().getDrawable(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_animation_breath"));
                view1.setBackgroundDrawable(breathe);
                // The glow image is attached only when the view is a FrameLayout, but its breathe
                // animation is started either way.
                if ((view instanceof FrameLayout)) {
                    ((FrameLayout) view).addView(view1);
                }
                ViewParent parents = view.getParent();
                while (null != parents) {
                    if (parents instanceof FrameLayout) {
                        FrameLayout parentLayout  = (FrameLayout) parents;
                        if (parentLayout.getTag() != null){
                            parentLayout.setClipChildren(false);
                            parentLayout.setClipToPadding(false);
                        }
                    }
                    parents = parents.getParent();
                }
                EffectUtils.getAnimatorSetBreathe(view1).start();
                break;
            case 3:
                ImageView view2 = new ImageView(mContext);
                FrameLayout.LayoutParams childLayoutParams1 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 26), Integer.parseInt(attribute.getRealHight()));
                childLayoutParams1.gravity = Gravity.START | Gravity.TOP;
                view2.setLayoutParams(childLayoutParams1);
                view2.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_animation_knifelight_left"));
                view2.clearAnimation();
                // The blade strip is added and animated only inside a RadiisFrameLayout; other
                // view types get nothing.
                if ((view instanceof RadiisFrameLayout)) {
                    ((RadiisFrameLayout) view).addView(view2);
                    EffectUtils.setAnimatorSetBlade(view2, Integer.parseInt(attribute.getRealWidth()));
                }

                break;
        }

    }

    @Override
    public void FinishView(final IVideoOslistener mIVideoOslistener, final View mparentview) {
        EndAnimations(mIVideoOslistener, mparentview);
    }


    /**
     * Delegates click wiring to LocationTypeUtil.setClick; kept protected so subclasses can change
     * it.
     */
    protected void setClick(Context mContext, View mPraise, TimeNode mTimeNode, TreeStruct treeStruct,
                            OnVideoOsTagClickListener mOsTagClickListener) {
        LocationTypeUtil.setClick(mContext, mPraise, mTimeNode, treeStruct, mOsTagClickListener);
    }

    /**
     * 添加IconView
     */
    protected void initIconView(FrameLayout shoplayout, Attribute attribute, TreeStruct treeStruct, OnVideoOsTagClickListener onTagClickListener, String mNodeType) {
        String builder = attribute.get_id();
        //closeImage向右偏移3dip
        if (TextUtils.equals("closeImage", builder)) {
            if (null != attribute && !TextUtils.isEmpty(attribute.getX())) {
                attribute.setX(String.valueOf(Integer.valueOf(attribute.getX()) + NorvarexUIUtil.dip2px(mContext, 3)));
            }
        }
        RadiisImageView image = LocationTypeUtil.createImageView(mContext, attribute);
        image.setTag(builder);
        if (TextUtils.equals("accessview_image", builder)) {
            mContentWidth = Integer.valueOf(attribute.getRealWidth());
            mContentHight = Integer.valueOf(attribute.getRealHight());
        } else if (TextUtils.equals("closeImage", builder)) {
            checkCloseView(attribute, image);
        }
        LocationTypeUtil.setImage(mContext, image, mTimeNode, treeStruct);
        setClick(mContext, image, mTimeNode, treeStruct, onTagClickListener);
        shoplayout.addView(image);
        addAnimation(attribute, image);
        setBeyondViewShow(image, mNodeType);
    }

    /**
     * ImageTip 视频上方View超出父View处理
     *
     * @param imageView
     * @param nodeType
     */
    protected void setBeyondViewShow(View imageView, String nodeType) {
        if (TextUtils.equals("ImageTip", nodeType)) {
            ViewParent parent = imageView.getParent();
            while (null != parent) {
                if (parent instanceof FrameLayout) {
                    FrameLayout parentLayout = (FrameLayout) parent;
                    if (parentLayout.getTag() != null) {
                        parentLayout.setClipChildren(false);
                        parentLayout.setClipToPadding(false);
                    }
                }
                parent = parent.getParent();
            }
        }
    }

    /**
     * 根据hiddenKey控制closeImage的显示
     *
     * @param attribute
     * @param image
     */
    private void checkCloseView(Attribute attribute, RadiisImageView image) {
        // Runs only when the close image has a hidden key.
        if (null == attribute || null == image) {
            return;
        }
        String hiddenKey = attribute.getHiddenKey();
        if (!TextUtils.isEmpty(hiddenKey)) {
            showCloseView(image, hiddenKey);
        }
    }

    /**
     * 云图选中文案是否显示图标
     *
     * @param closeImage
     * @param hiddenKey
     */
    protected void showCloseView(RadiisImageView closeImage, String hiddenKey) {

        if (null == mTimeNode) {
            return;
        }
        if (null == mTimeNode.getNode()) {
            return;
        }
        if (null == mTimeNode.getNode().getFlowNode()) {
            return;
        }
        if (null == mTimeNode.getNode().getFlowNode().getNodeData()) {
            return;
        }
        if (null == hiddenKey) {
            return;
        }
        JSONObject nodeData = mTimeNode.getNode().getFlowNode().getNodeData();
        if (null != nodeData) {
            try {
                boolean isClose = nodeData.optBoolean(hiddenKey);
                if (!isClose) {
                    closeImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                NorvarexLog.e("====创建云图FitTagView===Exception==" + e.toString());
            }
        }

    }

    /**
     * True only when the whole chain from time node to the animation map is non-null and the map
     * has at least one entry.
     */
    private boolean checkAnimEmpty() {
        return null != mTimeNode && null != mTimeNode.getNode() &&
                null != mTimeNode.getNode().getTree() && null != mTimeNode.getNode().getTree().getAnimStruct()
                && null != mTimeNode.getNode().getTree().getAnimStruct().getAnimStructType() &&
                mTimeNode.getNode().getTree().getAnimStruct().getAnimStructType().size() > 0;

    }


    /**
     * @param attribute StretchView注入之后
     */
    private void setCloseButtonOffset(Attribute attribute) {
        int y = 0;
        int x = 0;
        if (null != mStretchAttribute) {
            y = Integer.valueOf(mStretchAttribute.getY()) - Integer.valueOf(attribute.getRealHight());
            x = mHotWidth - Integer.valueOf(attribute.getRealWidth());
            attribute.setLocationType(mStretchAttribute.getLocationType());
        } else if (null != mAccessAttribute) {
            //存在关闭标志y偏移量
            String nodes = mTimeNode.getNode().getTree().getNode();
            String theme = mTimeNode.getNode().getFlowMapNode().getThemeName();
            if ((TextUtils.equals(nodes, "ImageTip") && TextUtils.equals(theme, "aside"))) {
                x = 0;
                y = 0;
            } else if(TextUtils.equals(nodes, "GatTip") && TextUtils.equals(theme, "image")){
                x = mHotWidth - Integer.valueOf(attribute.getRealWidth());
                y = 0;
            }else {
                y = Integer.valueOf(mAccessAttribute.getY());
                x = mHotWidth - Integer.valueOf(attribute.getRealWidth());
            }

        }
        attribute.setX(String.valueOf(x));
        attribute.setY(String.valueOf(y));
    }


    /**
     * Mirrors the tag when the root's pixel X is at or past mCriticalWidth. Each found view gets a
     * zero-duration rotationY animation, so the flip is applied at once, and direction becomes
     * RIGHT for the effects and later rotations. The tip rotates around the centre of the content
     * image.
     */
    protected void setRotation(int curWidth, View mTips, View mAccessView, View mStretchLabel, View mCountDownView, View accessViewBg2, View accessViewBg1, View adLabel) {

        if (curWidth >= mCriticalWidth) {

            if (null != mTips) {
                ViewHelper.setPivotX(mTips, Integer.valueOf(mContentWidth / 2));
                ViewHelper.setPivotY(mTips, Integer.valueOf(mContentHight / 2));
                mTipViewOa = ObjectAnimator.ofFloat(mTips, "rotationY", 0.0F, 180.0F).setDuration(0);
                mTipViewOa.start();
            }
            //头像旋转180度
            if (null != mAccessView) {
                mAccessViewOa = ObjectAnimator.ofFloat(mAccessView, "rotationY", 0.0F, -180.0F).setDuration(0);
                mAccessViewOa.start();
            }
//          标签旋转180度
            if (null != mStretchLabel) {
                mLabelViewOa = ObjectAnimator.ofFloat(mStretchLabel, "rotationY", 0.0F, 180.0F).setDuration(0);
                mLabelViewOa.start();
            }
            //云图倒计时
            if (null != mCountDownView) {
                mCountDownViewOa = ObjectAnimator.ofFloat(mCountDownView, "rotationY", 0.0F, 180.0F).setDuration(0);
                mCountDownViewOa.start();
            }
            if (null != adLabel) {
                mAdLabelOa = ObjectAnimator.ofFloat(adLabel, "rotationY", 0.0F, 180.0F).setDuration(0);
                mAdLabelOa.start();
            }
            direction = WaveLine.ANIMATION_DIRECTION.RIGHT;
        }
    }

    /**
     * A tag counts as left-placed when the root's pixel X is below mCriticalWidth and its location
     * type is not 1, 2 or 6. It needs the root attribute already converted by the first pass.
     */
    private boolean isLocationLeft() {
        Attribute attribute = mTimeNode.getNode().getTree().getTreeStruct().getAttribute();
        boolean isLeft = Integer.valueOf(attribute.getX()) < mCriticalWidth
                && !TextUtils.equals(attribute.getLocationType(), "1")
                && !TextUtils.equals(attribute.getLocationType(), "2")
                && !TextUtils.equals(attribute.getLocationType(), "6");
        return isLeft;
    }

    /**
     * 特效与广告、关闭按钮冲突，先隐藏，3秒后再显示
     *
     * @param shoplayout
     */
    private void delayAdAndCloseButton(FrameLayout shoplayout) {
        if (null == shoplayout) {
            return;
        }
        if (null != mCloseButtonAttribute && !mCloseButtonAttribute.isHidden()) {
            final View closeView = shoplayout.findViewWithTag("closeButtonView");
            if (null != closeView) {
                closeView.setVisibility(GONE);
                NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        closeView.setVisibility(VISIBLE);
                    }
                }, 3000);
            }
        }
        if (null != mAdViewAttribute && !mAdViewAttribute.isHidden()) {
            final View adView = shoplayout.findViewWithTag("adview");
            if (null != adView) {
                adView.setVisibility(GONE);
                NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(VISIBLE);
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (null != mTipViewOa) {
            mTipViewOa.cancel();
        }
        if (null != mAccessViewOa) {
            mAccessViewOa.cancel();
        }
        if (null != mLabelViewOa) {
            mLabelViewOa.cancel();
        }
        if (null != mCountDownViewOa) {
            mCountDownViewOa.cancel();
        }
        if (null != mAdLabelOa) {
            mAdLabelOa.cancel();
        }
    }

}
