/*
 * initView takes a Pushe node, sizes this view to the parent and walks its element tree
 * recursively through build. Each element's fractional x, y, width and height become pixels
 * relative to its parent. Labels and images are filled from the push data, and every other kind
 * becomes a container for its children. Close buttons and swipe-ups report the push id to the
 * listeners set beforehand, and FinishView takes the view out of the push layout.
 */
package cn.com.zalrivik.norvarex.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.Pushe;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.IVideoOslistener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.ParseUtil;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

/**
 * A push banner (MQTT showPush) in the push layer, drawn from the framework file named by its
 * pushType with the texts and images of the push data. Swiping it up or its close button removes
 * it.
 */
public class PushWindow extends TagView {

    public interface OnPullUpListener {
        void onPushUp(String pushId);
    }

    public interface OnCloseButtonClickListener {
        void onCloseButtonClick(String pushId);
    }

    /**
     * Element kinds matched case-sensitively against each element's constructor. Both spellings of
     * the image kind are accepted.
     */
    private static final String NODE_TYPE_LABEL = "label";
    private static final String NODE_TYPE_IMAGEVIEW = "imageview";
    private static final String NODE_TYPE_IMAGEVIEW2 = "imageView";
    private static final String NODE_TYPE_CLOSE = "closeButtonView";

    /**
     * Null until initView receives a Pushe; the close and swipe callbacks read its id.
     */
    private Pushe mPushe;
    /**
     * Stays false when initView returns early because the node or its tree is missing.
     */
    private boolean mDeleteStat;
    private OnPullUpListener mPullUpListener;
    private OnCloseButtonClickListener mCloseButtonClickListener;
    /**
     * The y of the last ACTION_DOWN, compared with the y at ACTION_UP to measure an upward swipe.
     */
    private float mDownY;

    public PushWindow(Context context) {
        super(context);
    }

    public void setPullUpListener(OnPullUpListener pullUpListener) {
        this.mPullUpListener = pullUpListener;
    }

    public void setCloseButtonClickListener(OnCloseButtonClickListener closeButtonClickListener) {
        this.mCloseButtonClickListener = closeButtonClickListener;
    }

    /**
     * Whether the banner may be taken away (it is, once drawn).
     */
    public boolean getDelteStat() {
        return mDeleteStat;
    }

    @Override
    public void initView(TimeNode timeNode, OnVideoOsTagClickListener listener) {
        // Any other node type is ignored: nothing is drawn and the delete state stays false.
        if (!(timeNode instanceof Pushe)) {
            return;
        }
        mPushe = (Pushe) timeNode;
        Tree tree = mPushe.getTree();
        if (tree == null || tree.getTreeStruct() == null) {
            return;
        }
        // The root takes the full inherited parent size, and those same numbers are the base the
        // top level's fractions scale against.
        setLayoutParams(new FrameLayout.LayoutParams(parent_width, parent_height));
        build(tree.getTreeStruct(), this, parent_width, parent_height, listener);
        // Set only after the whole tree has been built.
        mDeleteStat = true;
    }

    /**
     * Turns a fraction string into a float. A null, empty or unparseable value gives 0, so a bad
     * attribute makes a zero-sized element at the parent's origin instead of throwing.
     */
    private static float fraction(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Turns the element's fractions of its parent into pixels, makes its view and adds it.
     */
    private void build(TreeStruct treeStruct, FrameLayout parent, int parentWidth, int parentHeight, OnVideoOsTagClickListener listener) {
        // The parsed attribute is stored back on the element, so later helpers that get the
        // TreeStruct can read it.
        Attribute attribute = ParseUtil.onJsonTipAttribute(treeStruct.getAttribute_str());
        treeStruct.setAttribute(attribute);
        // The cast truncates. With a 1080×300 parent and width "0.5", height "0.2", the element is
        // 540×60 px; x "0.25" becomes 270. From here on x and y hold pixels, not fractions.
        int width = (int) (parentWidth * fraction(attribute.getWidth()));
        int height = (int) (parentHeight * fraction(attribute.getHeight()));
        attribute.setRealWidth(String.valueOf(width));
        attribute.setRealHight(String.valueOf(height));
        attribute.setX(String.valueOf((int) (parentWidth * fraction(attribute.getX()))));
        attribute.setY(String.valueOf((int) (parentHeight * fraction(attribute.getY()))));
        // A missing constructor is treated as an empty string, which falls through to the
        // container branch.
        String constructor = treeStruct.getConstructor() == null ? "" : treeStruct.getConstructor();
        View view;
        if (NODE_TYPE_LABEL.equals(constructor)) {
            TextView textView = LocationTypeUtil.createTextView(mContext, attribute, false);
            LocationTypeUtil.setTextWithNew(mContext, textView, mPushe, attribute);
            view = textView;
        } else if (NODE_TYPE_IMAGEVIEW.equals(constructor) || NODE_TYPE_IMAGEVIEW2.equals(constructor)) {
            RadiisImageView imageView = LocationTypeUtil.createImageView(mContext, attribute);
            LocationTypeUtil.setImageWithNew(mContext, imageView, mPushe, treeStruct);
            view = imageView;
        } else {
            FrameLayout layout = LocationTypeUtil.createView(mContext, attribute);
            List<TreeStruct> children = treeStruct.getChildren();
            if (children != null) {
                for (TreeStruct child : children) {
                    build(child, layout, width, height, listener);
                }
            }
            view = layout;
        }
        // A factory that returns null drops this element and its subtree without adding anything.
        if (view == null) {
            return;
        }
        // A close button reports the push id to the close listener instead of getting the
        // attribute's click action; nothing happens if no listener is set.
        if (NODE_TYPE_CLOSE.equals(constructor)) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloseButtonClickListener != null) {
                        mCloseButtonClickListener.onCloseButtonClick(mPushe.getId());
                    }
                }
            });
        } else if (!TextUtils.isEmpty(attribute.getClickType())) {
            LocationTypeUtil.setClickWithNew(mContext, attribute.getClick(), view, mPushe, treeStruct, listener);
        }
        // Hidden elements are still added but take no space, so they keep their place in the child
        // order.
        if (attribute.isHidden()) {
            view.setVisibility(GONE);
        }
        parent.addView(view);
    }

    /**
     * A swipe up of more than a fifth of the banner's height pulls it away.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swiping up lowers y, so down minus up is positive. For a 300 px banner the threshold is
        // 60 px: down at 200 and up at 120 gives 80, which fires onPushUp. Returning true then
        // takes the gesture from the child, which gets a cancel instead of a click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mDownY - event.getY() > getHeight() / 5f
                && mPullUpListener != null && mPushe != null) {
            mPullUpListener.onPushUp(mPushe.getId());
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void FinishView(IVideoOslistener listener, View closeView) {
        if (listener != null && listener.getPushLayout() != null) {
            listener.getPushLayout().removeView(this);
        }
    }
}
