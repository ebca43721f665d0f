/*
 * Shows one choice before voting, for focus-driven TV navigation. The "ottItemClick" node becomes
 * focusable and clickable, and a click reports its item id to mListener when one is set. On focus
 * the row gets a filled rounded background, the title text grows, and an 800 ms animation scales
 * the image by 1.2 and slides it left. Losing focus reverses each step. The two animator fields
 * let a new run cancel a running one of the same kind and let onDetachedFromWindow stop both.
 */
package cn.com.zalrivik.norvarex.ott.ottview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import cn.com.zalrivik.norvarex.widgets.VoteContentItemView;

public class OTTBeforeVoteItemView extends VoteContentItemView {
    private AnimatorSet foucsAnimatorSet;
    private AnimatorSet unfoucsAnimatorSet;
    private int focusColor = 0;
    private float scale = 0;

    public OTTBeforeVoteItemView(Context context) {
        super(context);
        // The image offset is scale*22/440, one twentieth of this value, so with scale 417 the
        // image slides -20 px after truncation.
        scale = NorvarexUIUtil.getScreenWidth(context) * 5 / 23;
        focusColor = Color.parseColor("#4990e2");
    }


    private void startFocusAnimation() {
        // Cancels only a running focus set before replacing it. The animators carry explicit start
        // values, so each run begins at scale 1.0 and offset 0.
        if (foucsAnimatorSet != null && foucsAnimatorSet.isRunning()) {
            foucsAnimatorSet.cancel();
        }
        foucsAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mImageView, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mImageView, "scaleY", 1.0f, 1.2f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mImageView, "translationX", 0, -(int) (scale * 22 / 440));
        foucsAnimatorSet.setDuration(800);
        foucsAnimatorSet.setInterpolator(new DecelerateInterpolator());
        foucsAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator);
        foucsAnimatorSet.start();

    }

    private void startUnfocusAnimation() {
        if (unfoucsAnimatorSet != null && unfoucsAnimatorSet.isRunning()) {
            unfoucsAnimatorSet.cancel();
        }
        unfoucsAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mImageView, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mImageView, "scaleY", 1.2f, 1.0f);
        // Starts from the focused end values and returns to scale 1.0 and offset 0, mirroring
        // startFocusAnimation.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mImageView, "translationX", -(int) (scale * 22 / 440), 0);
        unfoucsAnimatorSet.setDuration(800);
        unfoucsAnimatorSet.setInterpolator(new DecelerateInterpolator());
        unfoucsAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator);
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

    @Override
    protected void onDetachedFromWindow() {
        // Stops both animation sets before detaching, so no animator keeps updating a view that
        // has left the window.
        cancelFoucusAnimation();
        cancelUnFocusAnimation();
        super.onDetachedFromWindow();
    }

    private void setRoundConer(boolean ishasFocus) {
        GradientDrawable backGradientDrawable = new GradientDrawable();
        // When focused, the background uses focusColor with 7dp corners. When unfocused, it gets a
        // transparent fill with no corner radius.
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
    protected void setOttItemClick(View itemView, String nodeClassName, String itemId) {
        // Nodes of any other class get no tag, focus or click handling here.
        if ("ottItemClick".equals(nodeClassName)) {
            itemView.setTag("ottItemClick");
            itemView.setClickable(true);
            itemView.setFocusable(true);
            NorvarexLog.i("======ottItemClick======" + itemView.toString());
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setRoundConer(hasFocus);
                    if (hasFocus) {
                        // These dp-to-pixel values go to setTextSize as pixels. The
                        // text therefore grows on focus and shrinks back when focus leaves.
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NorvarexUIUtil.dip2px(getContext(), 12));
                        startFocusAnimation();
                    } else {
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NorvarexUIUtil.dip2px(getContext(), 10));
                        startUnfocusAnimation();

                    }
                }
            });

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // itemId is the value passed in for this node, so each item reports its
                        // own id. With no listener set, the click does nothing.
                        mListener.onVoteItem(itemId);
                    }

                }
            });
        }

    }

}
