/*
 * Shows one choice after voting, for focus-driven TV navigation: a progress bar sized to the
 * choice's share, a title and percentage label, an image, and a background view that stays hidden
 * until the item is marked as voted. The base class passes views in through
 * createAndAddOttProgrogressView, handleOttItemView and handleOttPercentView, which store them in
 * fields. The focus listener and markVotedItem then use those fields, so those callbacks must run
 * first. On focus the text grows, the row gets a filled rounded background, and an 800 ms
 * animation scales the image and background view and slides them and the progress bar left. Losing
 * focus reverses each step.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.utils.SwitchNumberUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.PercentTextView;
import cn.com.zalrivik.norvarex.widgets.PercentView;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;
import cn.com.zalrivik.norvarex.widgets.VotedContentItemView;

import org.json.JSONObject;

public class OTTAfterVoteItemView extends VotedContentItemView {
    private PercentTextView mPercentageLabel;
    private View mBgView;
    private TextView mTextView;
    private AnimatorSet foucsAnimatorSet;
    private AnimatorSet unfoucsAnimatorSet;
    private int focusColor = 0;
    private int unfocusColor = 0;
    private int markColor = 0;
    private int mTextSizeSmall;
    private int mTextSize;
    /**
     * Horizontal offsets are fractions of this value: scale*22/440 (one twentieth) for the image
     * and background, and scale*42/440 for the progress bar. With scale 417 these come to -20 px
     * and -39 px after truncation.
     */
    private float scale = 0;
    private FrameLayout mOttProgressView;
    private FrameLayout.LayoutParams mOttProgressParams;

    public OTTAfterVoteItemView(Context context) {
        super(context);
        scale = NorvarexUIUtil.getScreenWidth(context) * 5 / 23;
        focusColor = Color.parseColor("#474b51");
        unfocusColor = Color.parseColor("#7b7b7b");
        markColor = Color.parseColor("#4a90e2");
        // These pixel values are passed to setTextSize as pixels.
        mTextSize = NorvarexUIUtil.dip2px(mContext, 12);
        mTextSizeSmall = NorvarexUIUtil.dip2px(mContext, 10);
    }

    @Override
    protected PercentView createPercentView() {
        return new PercentView(mContext);
    }

    @Override
    protected void createAndAddOttProgrogressView(FrameLayout parent, Attribute feedBackAttribute, JSONObject feedBackAttributeChild) {
        mOttProgressView = LocationTypeUtil.createView(mContext, feedBackAttribute);
        mOttProgressView.setBackgroundDrawable(createProgressBarVotedRoundCorner(false));
        parent.addView(mOttProgressView);
        // The string from accuracy is parsed as a float and used as a percentage of the full
        // width. It must be numeric, or Float.valueOf throws.
        float percent = Float.valueOf(SwitchNumberUtil.accuracy(feedBackAttributeChild.optDouble("count"), feedBackAttributeChild.optDouble("lgfCount"), 0));
        int width = Integer.valueOf(feedBackAttribute.getRealWidth());
        mOttProgressParams = (FrameLayout.LayoutParams) mOttProgressView.getLayoutParams();
        // For example, a full width of 300 at 25 percent gives a 75px bar. The cast above requires
        // the view to carry FrameLayout.LayoutParams.
        mOttProgressParams.width = (int) (width * percent / 100);
        mOttProgressView.setLayoutParams(mOttProgressParams);
    }

    //圆角进度条
    private GradientDrawable createProgressBarVotedRoundCorner(boolean ishasFocus) {
        //设置你的圆角的半径
        float r = 10;
        // Radii run as x/y pairs clockwise from top-left, so only the right-hand corners are
        // rounded and the bar's left end stays square.
        float[] radius = new float[]{0, 0, r, r, r, r, 0, 0};
        GradientDrawable localGradientDrawable = new GradientDrawable();
        localGradientDrawable.setColor(ishasFocus ? focusColor : unfocusColor);
        localGradientDrawable.setCornerRadii(radius);
        return localGradientDrawable;

    }

    @Override
    protected void handleOttItemView(View itemView, String nodeClassName, String itemId) {
        // Only the "ottItemClick" node becomes focusable and gets the focus listener, and its tag
        // lets it be found by tag lookup.
        if ("ottItemClick".equals(nodeClassName)) {
            itemView.setFocusable(true);
            itemView.setTag("ottItemClick");
            NorvarexLog.i("======为投票后的页面设置tag======" + itemView.toString());
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setRoundConer(hasFocus);
                    if (hasFocus) {
                        // mTextView and mPercentageLabel come from handleOttPercentView. Both grow
                        // to the 12dp pixel size on focus and return to the 10dp pixel size on
                        // blur.
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                        mPercentageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                        startFocusAnimation();
                    } else {
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSmall);
                        mPercentageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSmall);
                        startUnfocusAnimation();
                    }
                }
            });

        } else if ("bgView".equals(nodeClassName)) {
            mBgView = itemView;
            // The view stays hidden until markVotedItem shows it as the voted outline.
            mBgView.setVisibility(INVISIBLE);
            NorvarexLog.i("=======背景view=======");
        }

    }

    private void startFocusAnimation() {
       // Only a running focus set is cancelled here; a running unfocus set keeps going. Each
       // ObjectAnimator carries explicit start values, so the new run always begins at scale 1.0
       // and offset 0.
       cancelFoucusAnimation();
        foucsAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mImageView, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mImageView, "scaleY", 1.0f, 1.2f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mImageView, "translationX", 0, -(int) (scale * 22 / 440));
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(mBgView, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(mBgView, "scaleY", 1.0f, 1.2f);
        ObjectAnimator translationXAnimator2 = ObjectAnimator.ofFloat(mBgView, "translationX", 0, -(int) (scale * 22 / 440));
        // The progress bar is only shifted, not scaled, and it moves by about twice the image's
        // offset.
        ObjectAnimator translationXAnimator3 = ObjectAnimator.ofFloat(mOttProgressView, "translationX", 0, -(int) (scale * 42 / 440));

        foucsAnimatorSet.setDuration(800);
        foucsAnimatorSet.setInterpolator(new DecelerateInterpolator());
        foucsAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationXAnimator3, scaleXAnimator2, scaleYAnimator2, translationXAnimator2);
        foucsAnimatorSet.start();

    }

    private void startUnfocusAnimation() {
        cancelUnFocusAnimation();
        unfoucsAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mImageView, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mImageView, "scaleY", 1.2f, 1.0f);
        // Mirrors the focus animation: it starts from the enlarged, shifted values and returns to
        // scale 1.0 and offset 0.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mImageView, "translationX", -(int) (scale * 22 / 440), 0);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(mBgView, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(mBgView, "scaleY", 1.2f, 1.0f);
        ObjectAnimator translationXAnimator2 = ObjectAnimator.ofFloat(mBgView, "translationX", -(int) (scale * 22 / 440), 0);
        ObjectAnimator translationXAnimator3 = ObjectAnimator.ofFloat(mOttProgressView, "translationX", -(int) (scale * 42 / 440), 0);

        unfoucsAnimatorSet.setDuration(800);
        unfoucsAnimatorSet.setInterpolator(new DecelerateInterpolator());
        unfoucsAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationXAnimator3, scaleXAnimator2, scaleYAnimator2, translationXAnimator2);
        unfoucsAnimatorSet.start();


    }

    private void cancelFoucusAnimation() {
        if (foucsAnimatorSet != null && foucsAnimatorSet.isRunning()) {
            foucsAnimatorSet.cancel();
        }
    }

    private void cancelUnFocusAnimation() {
        if (unfoucsAnimatorSet != null && unfoucsAnimatorSet.isRunning()) {
            unfoucsAnimatorSet.cancel();
        }
    }

    /**
     * When focused, the background is filled with focusColor at a 7dp radius. When unfocused, the
     * fill is transparent, so no background shows.
     */
    private void setRoundConer(boolean ishasFocus) {
        GradientDrawable backGradientDrawable = new GradientDrawable();
        if (ishasFocus) {

            int radii = NorvarexUIUtil.dip2px(getContext(), 7);
            backGradientDrawable.setColor(focusColor);
            backGradientDrawable.setCornerRadius(radii);
        } else {
            backGradientDrawable.setColor(Color.TRANSPARENT);

        }
        setBackgroundDrawable(backGradientDrawable);
    }

    @Override
    protected void setCrownImage(RadiisImageView crownImageview, JSONObject jsonObject, TimeNode mTimeNode, TreeStruct treeStruct) {
        // Ignores the JSON and node arguments and always uses the same drawable resource.
        crownImageview.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_os_icon_dim"));

    }

    protected void markVotedItem() {
        NorvarexLog.i("=======设置进度条的颜色=====");
        // Needs mBgView and mOttProgressView from earlier callbacks. The progress bar loses its
        // square left end and gets the mark color with every corner rounded.
        mBgView.setVisibility(View.VISIBLE);
        mBgView.setBackgroundDrawable(createMarkColorForImage());
        mOttProgressView.setBackgroundDrawable(createMarkColor());


    }

    private GradientDrawable createMarkColor() {
        //设置你的圆角的半径
        int r = 5;
        float[] radius = new float[]{r, r, r, r, r, r, r, r};
        GradientDrawable localGradientDrawable = new GradientDrawable();
        localGradientDrawable.setColor(markColor);
        localGradientDrawable.setCornerRadii(radius);

        return localGradientDrawable;
    }

    private GradientDrawable createMarkColorForImage() {
        GradientDrawable backGradientDrawable = new GradientDrawable();
        // A stroke with no fill, so the background view shows only a 2px mark-colored outline with
        // 2dp corners.
        int radii = NorvarexUIUtil.dip2px(getContext(), 2);
        backGradientDrawable.setCornerRadius(radii);
        backGradientDrawable.setStroke(2, markColor);
        return backGradientDrawable;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels both animation sets before detaching, so no animator keeps updating views that
        // have left the window.
        cancelFoucusAnimation();
        cancelUnFocusAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void handleOttPercentView(PercentView mPercentView) {
        // Lookup by tag. The focus listener uses both fields, so the percent view must contain
        // both tags.
        mTextView = (TextView) mPercentView.findViewWithTag("voteTitle");
        mPercentageLabel = (PercentTextView) mPercentView.findViewWithTag("percentLabel");
    }


}
