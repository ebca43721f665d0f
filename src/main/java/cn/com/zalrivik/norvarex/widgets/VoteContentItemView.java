/*
 * Builds one vote item's views from a TreeStruct description and a JSON object.
 * onJsonVoteContentView maps each node's constructor string to a container, image, label or
 * button. It creates that view through LocationTypeUtil, adds it to the given parent and recurses
 * into the children of container nodes. Along the way it keeps references to an image and the vote
 * title label. It wires the button with id clickAreaButton to report the item's JSON _id to the
 * listener set by setOnVoteItemListener, and mirrors that button's pressed state onto a sibling
 * background.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONObject;

public class VoteContentItemView extends FrameLayout {
    /**
     * Receives the vote callback. It is read at click time, so it may be set after the views are
     * built.
     */
    protected onVoteItemListener mListener;
    /**
     * Holds the image from the most recently built imageview node.
     */
    protected RadiisImageView mImageView;
    protected TextView mTitleView;
    private Context mContext;

    public VoteContentItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void onJsonVoteContentView(final FrameLayout parentView, final JSONObject mJsonObj, final TimeNode mTimeNode, TreeStruct treeStruct, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        String mConstruct = treeStruct.getConstructor();
        // Stays -1 for any constructor string not listed below, so that node and its children add
        // nothing.
        int type = -1;
        final Attribute attribute = treeStruct.getAttribute();
        final List<TreeStruct> children = treeStruct.getChildren();
        int count = 0;
        if (children != null) {
            count = children.size();
        }
        switch (mConstruct) {
            case "imageview":
                type = 1;
                break;
            case "label":
                type = 2;
                break;
            case "view":
                type = 0;
                break;
            case "button":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                RadiisFrameLayout mFrameLayout = LocationTypeUtil.createView(mContext, attribute);
                LocationTypeUtil.setClickWithJson(mContext, mFrameLayout, mJsonObj, mTimeNode, treeStruct, onVideoOsTagClickListener);
                LocationTypeUtil.setClick(mContext, mFrameLayout, mTimeNode, treeStruct, onVideoOsTagClickListener);
                parentView.addView(mFrameLayout);
                // Lets a subclass hook each container, using the node id and the JSON _id.
                // optString returns an empty string when _id is absent.
                setOttItemClick(mFrameLayout, attribute.get_id(), mJsonObj.optString("_id"));

                // Children are built after the container is attached, in list order, and each one
                // is added into this container.
                for (int i = 0; i < count; i++) {

                    onJsonVoteContentView(mFrameLayout, mJsonObj, mTimeNode, children.get(i), onVideoOsTagClickListener);
                }
                break;
            case 1:
                mImageView = LocationTypeUtil.createImageView(mContext, attribute);
                LocationTypeUtil.setImageWithJson(mContext, mImageView, mTimeNode, treeStruct, mJsonObj, false);
                LocationTypeUtil.setClickWithJson(mContext, mImageView, mJsonObj, mTimeNode, treeStruct, onVideoOsTagClickListener);
                parentView.addView(mImageView);
                break;
            case 2:
                TextView mTextView = LocationTypeUtil.createTextView(mContext, attribute, false);
                // Only a label with id voteTitle is kept in mTitleView; a later one replaces an
                // earlier one.
                if ("voteTitle".equals(attribute.get_id())) {
                    mTitleView = mTextView;
                }
                LocationTypeUtil.setTextWithJson(mContext, mTextView, treeStruct, mJsonObj);
                LocationTypeUtil.setClickWithJson(mContext, mTextView, mJsonObj, mTimeNode, treeStruct, onVideoOsTagClickListener);
                mTextView.setIncludeFontPadding(true);
                parentView.addView(mTextView);
                break;
            case 3:
                final TextView mTextButton = LocationTypeUtil.createTextView(mContext, attribute, true);
                mTextButton.setClickable(true);
                LocationTypeUtil.setTextWithJson(mContext, mTextButton, treeStruct, mJsonObj);
                LocationTypeUtil.setClick(mContext, mTextButton, mTimeNode, treeStruct, onVideoOsTagClickListener);
                if ("clickAreaButton".equals(attribute.get_id())) {
                    // A view keeps one click listener, so this replaces any set on the button
                    // before. The id comes from the JSON object captured for this item.
                    mTextButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onVoteItem(mJsonObj.optString("_id"));
                            }
                        }
                    });
                    // Returns false so the touch is not consumed and the click listener still
                    // fires. The related view is pressed on ACTION_DOWN and ACTION_MOVE, and
                    // released on every other action, such as UP or CANCEL.
                    mTextButton.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (getRelatedView(mTextButton) == null) {
                                return false;
                            }
                            else {
                                getRelatedView(mTextButton).setPressed(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
                                return false;
                            }
                        }
                    });

                }
                parentView.addView(mTextButton);
                break;

        }
    }
    /**
     * Finds the sibling whose background is a StateListDrawable and caches it in the view's tag.
     * On the first call the tag is empty, so it scans the parent's children for the first other
     * child with such a background, stores it and returns it. Later calls return the cached tag.
     * If no sibling matches it returns null, and the next call scans again. If the tag already
     * holds something that is not a View, no scan runs and null is returned.
     */
    private View getRelatedView(View view) {
        Object tag = view.getTag();
        if (tag == null && view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (!child.equals(view) && child.getBackground() instanceof StateListDrawable) {
                    view.setTag(child);
                    return child;
                }
            }
        }
        if (tag == null || !(tag instanceof View)) {
            return null;
        }
        return (View) tag;
    }



    public void setOnVoteItemListener(onVoteItemListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing here. It is protected so subclasses can react to each container built for a
     * view node.
     */
    protected void setOttItemClick(View mFrameLayout, String viewId, String StepId) {
    }


    public interface onVoteItemListener {
        void onVoteItem(String id);
    }

}
