/*
 * Draws an animated wallet badge: a money icon at the bottom right, a cat image above it, and four
 * small launch icons that fly off once both have entered. Sizes are computed first and stored in
 * fields, then each child is created with margins derived from them, so setFullParams must run
 * before the init methods. The entrance is chained through animation listeners. The money icon
 * animates in, its end starts the cat's entrance, and the cat's end starts four endless translate,
 * fade and rotate loops. destory and clearAnimation stop the animations on all six children.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * Extends RelativeLayout so the children are placed with parent-alignment rules and margins. The
 * view is clickable and consumes touches over its whole area.
 */
@Deprecated
public class WalletIconView extends RelativeLayout {

    private Context mContext;


    /**
     * Two big and two small launch icons. Those with suffix 0 are positioned from the left using
     * the cat and money sizes; those with suffix 1 are anchored to the right edge. All start GONE
     * until their animation starts.
     */
    private ImageView launchBigIconImgView0;
    private ImageView launchSmallIconImgView0;
    private ImageView launchBigIconImgView1;
    private ImageView launchSmallIconImgView1;
    private ImageView catImgView;
    private ImageView walletIconView;

    //猫的宽度
    private int catWidth = 0;
    //猫的高度
    private int catHeight = 0;
    //钱的宽度
    private int moneyWidth = 0;
    //钱的高度
    private int moneyHeight = 0;


    private int walletIconViewId = 1;

    private int scale = 2;



    public void setVerticalSizeType(int landscapeSizeTyle, int verticalSizeType){

    }

    public WalletIconView(Context context) {
        super(context);
        initView();
    }

    public WalletIconView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public WalletIconView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView();
    }

    /**
     * Order matters here. setFullParams computes the sizes that the child params read. The cat is
     * added before the money icon and the launch icons, and startAnimation is requested straight
     * from the constructor.
     */
    private void initView() {
        setClickable(true);
        mContext = getContext();
        setFullParams();
        initCatImgView();
        initWalletIconView();
        initLaunchBigImgView0();
        initLaunchSmallImgView0();
        initLaunchBigImgView1();
        initLaunchSmallImgView1();
        startAnimation();
    }

    private void initLaunchBigImgView0() {
        launchBigIconImgView0 = new ImageView(mContext);
        launchBigIconImgView0.setVisibility(GONE);
        launchBigIconImgView0.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_big_launch_icon"));

        int w = NorvarexUIUtil.dip2px(mContext, 9);
        int h = NorvarexUIUtil.dip2px(mContext, 12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // Measured in dp before conversion and rounding, the top margin is 38 + 10 = 48, just
        // below the cat. The left margin is 44 + 10 - 37 = 17 from the badge's left edge.
        params.topMargin =catHeight+ NorvarexUIUtil.dip2px(mContext,10);
        params.leftMargin = catWidth + NorvarexUIUtil.dip2px(mContext,10) - moneyWidth;

        addView(launchBigIconImgView0, params);
    }

    private void initLaunchBigImgView1() {
        launchBigIconImgView1 = new ImageView(mContext);
        launchBigIconImgView1.setVisibility(GONE);
        launchBigIconImgView1.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_big_launch_icon"));

        int w = NorvarexUIUtil.dip2px(mContext, 9);
        int h = NorvarexUIUtil.dip2px(mContext, 12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
        // Anchored to the right edge at the cat's height, so its position does not depend on the
        // overall badge width.
        params.topMargin = catHeight;
        params.rightMargin = NorvarexUIUtil.dip2px(mContext,20);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(launchBigIconImgView1,params);
    }

    private void initLaunchSmallImgView0() {
        launchSmallIconImgView0 = new ImageView(mContext);
        launchSmallIconImgView0.setVisibility(GONE);
        launchSmallIconImgView0.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_small_launch_icon"));

        int w = NorvarexUIUtil.dip2px(mContext,6);
        int h = NorvarexUIUtil.dip2px(mContext,8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.topMargin = catHeight+NorvarexUIUtil.dip2px(mContext,10);
        // 8 dp further right than big icon 0: 44 + 18 - 37 = 25 dp from the left.
        params.leftMargin = catWidth + NorvarexUIUtil.dip2px(mContext,18) - moneyWidth;

        addView(launchSmallIconImgView0,params);
    }

    private void initLaunchSmallImgView1() {
        launchSmallIconImgView1 = new ImageView(mContext);
        launchSmallIconImgView1.setVisibility(GONE);
        launchSmallIconImgView1.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_small_launch_icon"));

        int w = NorvarexUIUtil.dip2px(mContext, 6);
        int h = NorvarexUIUtil.dip2px(mContext, 8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
        params.topMargin = catHeight;
        // Sits 5 dp further in from the right edge than big icon 1 (25 dp versus 20 dp).
        params.rightMargin = NorvarexUIUtil.dip2px(mContext,25);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(launchSmallIconImgView1,params);
    }

    /**
     * Rotates about the view's centre from 0 to toDegrees over 1 ms and repeats without end;
     * fillAfter keeps the last transform applied once the animation stops.
     */
    public Animation createRotateAnimation(float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    /**
     * Inside the set, the icon is tilted toward -45 degrees and moves from its start to two of its
     * own widths left and two heights up. It fades from opaque to clear over duration ms and
     * repeats forever. AnimationSet(true) makes the children share one interpolator.
     */
    public void startLaunchBigIconImgAnimation0(long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -2f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -2f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(createRotateAnimation(-45));
        animationSet.addAnimation(createAlphaAnimation(duration));
        animationSet.addAnimation(translateAnimation);
        launchBigIconImgView0.setVisibility(VISIBLE);
        launchBigIconImgView0.startAnimation(animationSet);
    }

    /**
     * Mirror of big icon 0: it drifts right instead of left and is tilted toward 30 degrees rather
     * than -45.
     */
    public void startLaunchBigIconImgAnimation1(long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -2f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(createRotateAnimation(30));
        animationSet.addAnimation(createAlphaAnimation(duration));
        animationSet.addAnimation(translateAnimation);
        launchBigIconImgView1.setVisibility(VISIBLE);
        launchBigIconImgView1.startAnimation(animationSet);
    }

    /**
     * Fades from full to zero opacity over duration and restarts at full opacity on each repeat.
     */
    private AlphaAnimation createAlphaAnimation(long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        return alphaAnimation;
    }

    /**
     * Same pattern as big icon 0, but the icon travels three of its own widths left and three
     * heights up.
     */
    public void startLaunchSmallIconImgAnimation0(long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -3f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -3f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(createRotateAnimation(-45));
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(createAlphaAnimation(duration));
        launchSmallIconImgView0.setVisibility(VISIBLE);
        launchSmallIconImgView0.startAnimation(animationSet);
    }

    /**
     * The right-hand small icon travels three widths right and three heights up and is tilted
     * toward 10 degrees.
     */
    public void startLaunchSmallIconImgAnimation1(long duration) {
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 3f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -3f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(createRotateAnimation(10));
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(createAlphaAnimation(duration));
        launchSmallIconImgView1.setVisibility(VISIBLE);
        launchSmallIconImgView1.startAnimation(animationSet);
    }



    /**
     * Both entrances use AnimUtils.inRightBottomZoomRightAnimation. The cat stays GONE until the
     * money icon's entrance ends. The four loops then start with different durations (1300, 1500,
     * 1700 and 1400 ms), so they fall out of step with each other.
     */
    public void startAnimation() {
        Animation animation = AnimUtils.inRightBottomZoomRightAnimation();
        animation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Animation inRightBottomCatAnimation = AnimUtils.inRightBottomZoomRightAnimation();
                inRightBottomCatAnimation.setAnimationListener(new NorvarexAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startLaunchBigIconImgAnimation0(1300);
                        startLaunchBigIconImgAnimation1(1500);
                        startLaunchSmallIconImgAnimation0(1700);
                        startLaunchSmallIconImgAnimation1(1400);
                    }
                });
                catImgView.setVisibility(VISIBLE);
                catImgView.startAnimation(inRightBottomCatAnimation);
            }
        });
        // Moves the money icon to the end of the child order, so it draws above every other child,
        // including the launch icons added after it.
        walletIconView.bringToFront();
        walletIconView.startAnimation(animation);
    }

    /**
     * For example, if dip2px doubled its argument, the cat would be 88 by 76 px and the money icon
     * 74 by 92 px. The badge would then be 88 + 28 = 116 px wide and 76 + 92 = 168 px tall. These
     * are FrameLayout params, and the negative right margin pushes the badge 7 dp past its
     * parent's right edge.
     */
    private void setFullParams() {
        catWidth = NorvarexUIUtil.dip2px(mContext, 44);
        catHeight = NorvarexUIUtil.dip2px(mContext, 38);
        moneyWidth = NorvarexUIUtil.dip2px(mContext, 37);
        moneyHeight = NorvarexUIUtil.dip2px(mContext, 46);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                catWidth + NorvarexUIUtil.dip2px(mContext, 14),
                catHeight + moneyHeight);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = NorvarexUIUtil.dip2px(mContext, -7);
        setLayoutParams(params);
    }

    private void setNonFullParams() {
        catWidth /= scale;
        catHeight /= scale;
        moneyWidth /= scale;
        moneyHeight /= scale;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                catWidth + NorvarexUIUtil.dip2px(mContext, 14)/scale,
                catHeight + moneyHeight);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = NorvarexUIUtil.dip2px(mContext, -7)/scale;
        setLayoutParams(params);
    }


    private void initCatImgView() {
        catImgView = new ImageView(mContext);
        catImgView.setVisibility(GONE);
        RelativeLayout.LayoutParams catParams = new RelativeLayout.LayoutParams(catWidth, catHeight);
        catParams.addRule(ALIGN_PARENT_TOP);
        catParams.addRule(ALIGN_PARENT_RIGHT);
        // Offset 10 dp down and 14 dp in from the right inside a badge that is catWidth + 14 dp
        // wide, so the cat's left edge lines up with the badge's left edge.
        catParams.topMargin = NorvarexUIUtil.dip2px(mContext, 10);
        catParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 14);
        catImgView.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_icon_cat"));
        addView(catImgView, catParams);
    }

    private void setNonFullCatImagView() {
        RelativeLayout.LayoutParams catParams = new RelativeLayout.LayoutParams(catWidth, catHeight);
        catParams.addRule(ALIGN_PARENT_TOP);
        catParams.addRule(ALIGN_PARENT_RIGHT);
        catParams.topMargin = NorvarexUIUtil.dip2px(mContext, 10)/scale;
        catParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 14)/scale;
        catImgView.setLayoutParams(catParams);
    }

    private void initWalletIconView() {
        walletIconView = new ImageView(mContext);
        walletIconView.setId(walletIconViewId);
        walletIconView.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_icon_money"));

        // Sits at the bottom right; with a badge height of catHeight + moneyHeight its top lies at
        // catHeight, and the cat's 10 dp top margin makes the two overlap by 10 dp.
        RelativeLayout.LayoutParams walletIconParams = new RelativeLayout.LayoutParams(moneyWidth,moneyHeight);
        walletIconParams.addRule(ALIGN_PARENT_BOTTOM);
        walletIconParams.addRule(ALIGN_PARENT_RIGHT);
        addView(walletIconView,walletIconParams);
    }


    /**
     * Stops the loops on all six children but not this view's own animation; unlike
     * clearAnimation, a child that is still null here throws.
     */
    public void destory() {
        launchBigIconImgView0.clearAnimation();
        launchSmallIconImgView0.clearAnimation();
        launchBigIconImgView1.clearAnimation();
        launchSmallIconImgView1.clearAnimation();
        catImgView.clearAnimation();
        walletIconView.clearAnimation();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            launchBigIconImgView0.clearAnimation();
            launchSmallIconImgView0.clearAnimation();
            launchBigIconImgView1.clearAnimation();
            launchSmallIconImgView1.clearAnimation();
            catImgView.clearAnimation();
            walletIconView.clearAnimation();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
}
