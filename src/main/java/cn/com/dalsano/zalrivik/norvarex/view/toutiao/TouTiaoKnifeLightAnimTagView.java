/*
 * Plays the reveal animation for the compact vertical tag: the icon spins, the view widens to the
 * width measured in setNewTitle, the icon slides to the left edge, and then the title slides in.
 * bindData must run before startAnimation, since the width and the close timing come from the
 * bound message. When the sequence ends, it schedules auto-close and the close button.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;

import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class TouTiaoKnifeLightAnimTagView extends VerticalSmallTouTiaoView {

    private AnimatorSet animatorSet;

    public TouTiaoKnifeLightAnimTagView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mTagIcon, "rotationY", 0, 720);
        rotationAnimator.setDuration(800L);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 图片滚动结束后横向扩展view宽度
                rootParams.width = width;
                setLayoutParams(rootParams);
            }
        });
        // The icon starts offset by the widened width minus its own 30dp, at the right end, and
        // slides to the left. With a width of 150px and 30dp = 60px, it starts 90px to the right.
        ObjectAnimator imageTranslationXAnimaitor = ObjectAnimator.ofFloat(mTagIcon, "translationX", width - NorvarexUIUtil
                .dip2px(context, 30), 0);
        imageTranslationXAnimaitor.setDuration(1000L);
        imageTranslationXAnimaitor.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mNewTitle.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }
        });

        // The title enters from a full width to the left over 500ms, after the icon has settled
        // and the bar has been shown.
        ObjectAnimator contentTranslationXAnimator = ObjectAnimator.ofFloat(mNewTitle, "translationX", -width, 0);
        contentTranslationXAnimator.setDuration(500L);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotationAnimator, imageTranslationXAnimaitor, contentTranslationXAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int duration = msgBean.getDuration();
                if (duration > 0) {
                    handler.sendEmptyMsgDelayed(sVIEW_CLOSE, duration * 1000);
                }
                showClose();
            }
        });
        animatorSet.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animatorSet != null) {
            // end() rather than cancel() jumps every step to its final value and still runs the
            // end listeners, so the view finishes widened and shown.
            animatorSet.end();
        }
    }
}
