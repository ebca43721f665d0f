/*
 * Shows one translucent, single-line text chip that slides in from the left or the right. initView
 * styles the base layout's mTextView. setDirectionLeft or setDirectionRight resize the chip and
 * post the matching slide through a HandlerRunnableController, so the slide starts after a delay
 * rather than at once. clearAnimation stops a running slide and removes both pending posts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.txt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveChainLayout;
import cn.com.dalsano.zalrivik.norvarex.controller.HandlerRunnableController;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class ChainView extends NorvarexLiveChainLayout {
    /**
     * Created in initView with a 500 delay. The direction setters schedule leftAnim and rightAnim
     * through it.
     */
    private HandlerRunnableController handerRunnableController;

    /**
     * Kept as fields so that clearAnimation can cancel these same instances later.
     */
    private Runnable leftAnim = new Runnable() {
        @Override
        public void run() {
            startLeftAnim();
        }
    };

    private Runnable rightAnim = new Runnable() {
        @Override
        public void run() {
            startRightAnim();
        }
    };

    @Override
    public void initView(Context context) {
        super.initView(context);
        setClickable(true);
        handerRunnableController = new HandlerRunnableController();
        handerRunnableController.setDelayMililis(500);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(13);
        mTextView.setTextScaleX(1.0f);//默认正常
        mTextView.setSingleLine();//是否单行
        mTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mTextView.setBackgroundColor(LiveTheme.getTheme(0));
        int padding = NorvarexUIUtil.dip2px(mContext, 15);
        mTextView.setPadding(padding, 0, padding, 0);
        // An alpha of 100 out of 255 leaves the theme colour about 39% opaque.
        mTextView.getBackground().setAlpha(100);

        setTextSize(ViewGroup.LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(mContext, 35));
    }

    public ChainView(Context context) {
        super(context);
    }

    public ChainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures mTextView through NorvarexUIUtil. MoreChainLayout calls this right after setTitle,
     * before the chip is attached, to size its list width.
     */
    public int getTextWidth() {
        return NorvarexUIUtil.getViewWidth(mTextView);
    }

    /**
     * Returns the fixed 35 dp height set in initView instead of measuring. This lets
     * MoreChainLayout sum chip heights before any chip is laid out.
     */
    public int getTextHight() {
        return NorvarexUIUtil.dip2px(mContext, 35);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        mTextView.setText(title);
    }

    @Override
    public void startLeftAnim() {
        mTextView.startAnimation(AnimUtils.inFromLeftAnimation());
        mTextView.setVisibility(VISIBLE);
    }

    @Override
    public void startRightAnim() {
        mTextView.startAnimation(AnimUtils.inFromRightAnimation());
    }

    @Override
    public void setRightTextSize(int width, int hight) {
        // Replaces mTextParams with a fresh instance on each call rather than editing the existing
        // one.
        mTextParams = new FrameLayout.LayoutParams(width, hight);
        mTextView.setLayoutParams(mTextParams);
    }

    @Override
    public void setDirectionLeft() {
        super.setDirectionLeft();
        // Choosing a direction makes the chip 45 dp high with 10 dp padding, overriding the 35 dp
        // height and 15 dp padding from initView.
        setRightTextSize(ViewGroup.LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(mContext, 45));
        mTextView.setPadding(NorvarexUIUtil.dip2px(mContext, 10), 0, NorvarexUIUtil.dip2px(mContext, 10), 0);
        setLeftRootLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        handerRunnableController.postDelayed(leftAnim);

    }

    @Override
    public void setDirectionRight() {
        super.setDirectionRight();
        setRightTextSize(ViewGroup.LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(mContext, 45));
        mTextView.setPadding(NorvarexUIUtil.dip2px(mContext, 10), 0, NorvarexUIUtil.dip2px(mContext, 10), 0);
        setRightRootLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        handerRunnableController.postDelayed(rightAnim);
    }

    @Override
    public void clearAnimation() {
        // Cancelling both runnables stops a delayed slide from starting after the clear. Any
        // exception is passed to the platform report instead of propagating.
        try {
            super.clearAnimation();
            mTextView.clearAnimation();
            handerRunnableController.cancelRunnable(leftAnim);
            handerRunnableController.cancelRunnable(rightAnim);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

}
