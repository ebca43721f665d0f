/*
 * Builds an animated percentage bar from a node tree and one JSON data object. The percentview
 * root records its attribute, lays out this frame, makes it clickable and recurses over its
 * children. A progressview child creates the bar and recurses its own children into the same
 * parent, and labels become text views. A percentlabel starts a counting label and, if a bar
 * already exists, sizes the bar from the percentage and slides it in. The root's attribute must be
 * recorded before any progressview or percentlabel child, since both read its width and height.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.SwitchNumberUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能：百分比进度条
 * 备注：带动画
 */
public class PercentView extends FrameLayout {
    protected FrameLayout mProgressView;

    protected Context mContext;
    /**
     * Attribute of the percentview root, read for the total width and the bar height.
     */
    protected Attribute mAttributePercent;
    private Attribute mAttributeProgress;
    private LayoutParams mProgressParams;

    public PercentView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void onJsonPercentView(TimeNode timeNode, TreeStruct treeStruct, JSONObject jsonObject, FrameLayout view, OnVideoOsTagClickListener listener) {
        String constructor = treeStruct.getConstructor();
        Attribute attribute = treeStruct.getAttribute();
        List<TreeStruct> children = treeStruct.getChildren();
        int childrenSize = 0;
        if (children != null) {
            childrenSize = children.size();
        }
        switch (constructor) {
            case "progressview":
                mAttributeProgress = attribute;
                // The bar's stored width is overwritten with half the root height, which is also
                // the corner radius, e.g. height 40 gives 20; the later width calculation uses
                // this as the bar's minimum length.
                int progressHeight = Integer.valueOf(mAttributePercent.getRealHight()) / 2;
                mAttributeProgress.setRealWidth(String.valueOf(progressHeight));
                // Only the middle four values carry the radius; the first and last pairs stay at
                // zero.
                float[] radius = new float[]{0, 0, progressHeight, progressHeight, progressHeight, progressHeight, 0, 0};
                mProgressView = new FrameLayout(mContext);
                mProgressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mProgressView.setLayoutParams(mProgressParams);
                LocationTypeUtil.setBackground(mContext, mProgressView, radius, attribute,false);
                view.addView(mProgressView);
                for (int i = 0; i < childrenSize; i++) {
                    TreeStruct childLoopView = children.get(i);
                    // Children are added to the same parent view, not inside the bar.
                    onJsonPercentView(timeNode, childLoopView, jsonObject, view, listener);
                }
                break;
            case "label":
                TextView textView = LocationTypeUtil.createTextView(mContext, attribute, false);
                if (TextUtils.equals("voteTitle", attribute.get_id())) {
                    textView.setTag("voteTitle");
                }
                LocationTypeUtil.setTextWithJson(mContext, textView, treeStruct, jsonObject);
                LocationTypeUtil.setClick(mContext, textView, timeNode, treeStruct, listener);
                view.addView(textView);
                break;
            case "percentlabel":
                PercentTextView percentTextView = LocationTypeUtil.createPercentTextView(mContext,
                        attribute, jsonObject,false);
                if (TextUtils.equals("percentLabel", attribute.get_id())) {
                    percentTextView.setTag("percentLabel");
                }
                LocationTypeUtil.setClick(mContext, percentTextView, timeNode, treeStruct, listener);
                view.addView(percentTextView);
                // The label counts for 1000 ms, matching the bar's slide-in below.
                percentTextView.setDuration(1000);
                percentTextView.start();
                String decimalDigits = attribute.getDecimalDigits();
                String accuracy = SwitchNumberUtil.accuracy(jsonObject.optDouble("count"), jsonObject.optDouble("lgfCount"), Integer.valueOf(decimalDigits));
                float percent = Float.valueOf(accuracy);
                // Sizing the bar needs the progressview sibling to come before this label; if it
                // has not, the bar step is skipped.
                if (mProgressView != null) {
                    TextView textViewTest = new TextView(mContext);
                    textViewTest.setText(percent + attribute.getAdditionalBackward());
                    // An off-screen text view holding the final percent and suffix is measured
                    // unconstrained to reserve room for the label's width.
                    textViewTest.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int measuredWidth = textViewTest.getMeasuredWidth();
                    String percentWidth = mAttributePercent.getRealWidth();
                    int widthInt = Integer.valueOf(percentWidth);
                    String progressWidth = mAttributeProgress.getRealWidth();
                    int progressWidthInt = Integer.valueOf(progressWidth);
                    // Integer division gives pixels per percent, e.g. width 300, label 60 and bar
                    // 10 give (300 - 60 - 10) / 100 = 2.
                    int all = (widthInt - measuredWidth - progressWidthInt) / 100;
                    updateProgressView(percent, all, measuredWidth);
                    // Slides the bar in from the left by its full new width over 1000 ms.
                    Animation animation = new TranslateAnimation(-mProgressParams.width, 0, 0, 0);
                    animation.setDuration(1000);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(animation);
                    animationSet.setFillEnabled(true);
                    mProgressView.setAnimation(animationSet);
                    animationSet.startNow();
                }
                break;
            case "percentview":
                mAttributePercent = attribute;
                LocationTypeUtil.createParams(mContext, this, attribute);
                LocationTypeUtil.setClick(mContext, this, timeNode, treeStruct, listener);
                for (int i = 0; i < childrenSize; i++) {
                    TreeStruct childLoopView = children.get(i);
                    onJsonPercentView(timeNode, childLoopView, jsonObject, this, listener);
                }
                break;
        }
    }

    protected void updateProgressView(float percent, int all, int measuredWidth) {
        // The params object is replaced, and the field keeps the one applied to the bar, which the
        // slide animation then reads.
        mProgressParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The cast binds to percent before multiplying, so 42.5 counts as 42; with the numbers
        // above the width is 42 * 2 + 60 + 10 = 154.
        mProgressParams.width = (int) percent * all + measuredWidth + Integer.valueOf(mAttributeProgress.getRealWidth());
        // Height and margins come from the root height and the bar's own x and y.
        mProgressParams.height = Integer.valueOf(mAttributePercent.getRealHight());
        mProgressParams.leftMargin = Integer.valueOf(mAttributeProgress.getX());
        mProgressParams.topMargin = Integer.valueOf(mAttributeProgress.getY());
        mProgressView.setLayoutParams(mProgressParams);
    }
}
