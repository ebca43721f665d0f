/*
 * Builds a floating goods bubble: a fixed-size column at the top end of its parent, made of three
 * stacked FrameLayout layers. These are a balloon image, a goods layer with a product picture and
 * a price label, and a hot-dot layer with a bag icon at the bottom. bindData takes the first goods
 * entry for the picture and price, then after one second startAnim lifts the balloon away and
 * fades the goods layer up into place. updateGoodsShow later swaps only the picture by id, and
 * showDrawAnim replays the animation at once.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * 商品球
 *
 */

public class PromptShopViewNew extends FrameLayout implements IBindData<LiveGoodsBall> {
    private Context mContext;
    private FrameLayout mHotDotLayout;
    private FrameLayout mGoodsLayout;
    private NorvarexImageView mBalloonView;
    private NorvarexImageView mGoodsPic;
    private TextView mPriceView;
    /**
     * Kept from bindData so updateGoodsShow can look entries up by id; it stays null until
     * bindData stores a non-null list.
     */
    private List<AdsOrBallBean> mGoodsBall;

    public PromptShopViewNew(Context context) {
        super(context);
        mContext = context;
        setRootParams();

        // Order matters: FrameLayout draws later children above earlier ones, so the hot-dot layer
        // covers the goods layer, which covers the balloon.
        addBalloonView();
        addGoodslayout();
        addHotDotLayout();

    }

    private void addHotDotLayout() {
        mHotDotLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 47),
                NorvarexUIUtil.dip2px(mContext, 47));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(mHotDotLayout, lp);
        // The dot image is added with default params, which in a FrameLayout fill the whole 47 by
        // 47 layer; the bag is added after it and centered, so it sits on top of the dot.
        addHotDotView();
        addHotBagView();


    }

    private void addHotBagView() {

        NorvarexImageView imageView = new NorvarexImageView(mContext);
        LayoutParams lp = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 22),
                NorvarexUIUtil.dip2px(mContext, 26), Gravity.CENTER);
        mHotDotLayout.addView(imageView, lp);
        imageView.loadImage("http://cdn.example/images/android/norvarex_live_goods_bag.png");

    }

    private void addHotDotView() {
        NorvarexImageView imageView = new NorvarexImageView(mContext);
        mHotDotLayout.addView(imageView);
        imageView.loadImage("http://cdn.example/images/android/norvarex_live_goods_hot_dot.png");
    }

    /**
     * 用来显示商品图片和价格的地方
     */
    private void addGoodslayout() {
        mGoodsLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(mContext, 67), Gravity.CENTER_HORIZONTAL);
        // In the 175-tall root, a top margin of 55 and a height of 67 place this layer from 55 to
        // 122. That leaves 53 below it, where the 47-tall hot-dot layer sits at the bottom.
        lp.topMargin = NorvarexUIUtil.dip2px(mContext, 55);
        addView(mGoodsLayout, lp);
        addGoodsPic();
        addPirceView();
        mGoodsLayout.setVisibility(INVISIBLE);
    }

    private Drawable getGoodsLayotuBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A one-unit border in an opaque color with a 3 px corner radius frames the 62-unit
        // picture square.
        gradientDrawable.setStroke(NorvarexUIUtil.dip2px(mContext, 1), 0xFFFBDA61);
        gradientDrawable.setCornerRadius(3);

        return gradientDrawable;
    }

    private void addPirceView() {
        mPriceView = new TextView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mPriceView.setTextSize(12);
        mPriceView.setTextColor(Color.WHITE);
        mPriceView.setPadding(NorvarexUIUtil.dip2px(mContext, 3), 0,
                NorvarexUIUtil.dip2px(mContext, 3), 0);
        // The price pill is a vertical two-color gradient with 20 px corners, behind text padded 3
        // units on each side.
        mPriceView.setBackgroundDrawable(getPriceBg());
        mGoodsLayout.addView(mPriceView, lp);
    }

    private Drawable getPriceBg() {
        int[] colorValues = {0xFFFBDA61, 0xFFF76B1C};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colorValues);
        gradientDrawable.setCornerRadius(20);
        return gradientDrawable;
    }

    private void addGoodsPic() {
        FrameLayout layout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 62),
                NorvarexUIUtil.dip2px(mContext, 62), Gravity.CENTER_HORIZONTAL);
        mGoodsLayout.addView(layout, lp);
        mGoodsLayout.setVisibility(INVISIBLE);
        layout.setBackgroundDrawable(getGoodsLayotuBg());


        mGoodsPic = new NorvarexImageView(mContext);
        mGoodsPic.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams picLp = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 60),
                NorvarexUIUtil.dip2px(mContext, 60), Gravity.CENTER_HORIZONTAL);
        // A 60-unit picture centered in the 62-unit frame, with a top margin of 1, leaves a
        // one-unit gap on the left, right and top, so the frame's border shows around it. The
        // picture is a sibling laid over the frame, not its child.
        picLp.topMargin = NorvarexUIUtil.dip2px(mContext, 1);
        mGoodsLayout.addView(mGoodsPic, picLp);

    }

    private void addBalloonView() {
        mBalloonView = new NorvarexImageView(mContext);
        FrameLayout.LayoutParams lp = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 58),
                NorvarexUIUtil.dip2px(mContext, 60), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The balloon is 60 tall and its bottom margin is 30, so it spans from 30 to 90 above the
        // root's bottom and overlaps the upper 17 of the 47-tall hot-dot layer.
        lp.bottomMargin = NorvarexUIUtil.dip2px(mContext, 30);
        addView(mBalloonView, lp);
        mBalloonView.loadImage("http://cdn.example/images/android/norvarex_live_goods_balloon.png");


    }

    private void setRootParams() {
        FrameLayout.LayoutParams lp = new LayoutParams(NorvarexUIUtil.dip2px(mContext, 83),
                NorvarexUIUtil.dip2px(mContext, 175), Gravity.END);
        lp.topMargin = NorvarexUIUtil.dip2px(mContext, 169);
        lp.rightMargin = NorvarexUIUtil.dip2px(mContext, 12);

        this.setLayoutParams(lp);
    }

    /**
     * Returns the hot-dot layer, the top-most layer, which holds the bag icon.
     */
    public View getIconView() {
        return mHotDotLayout;
    }

    @Override
    public void bindData(LiveGoodsBall liveGoodsBall) {
        // A null ball is ignored entirely and nothing animates. A ball with a null or empty goods
        // list still animates but leaves the picture and price empty.
        if (liveGoodsBall == null) {
            return;
        }
        mGoodsBall = liveGoodsBall.getGoodsBall();
        if (mGoodsBall != null && mGoodsBall.size() > 0) {
            AdsOrBallBean ballBean = mGoodsBall.get(0);
            //设置商品图片
            showGoodsPic(ballBean);

            //设置商品价格
            showGoodsPrice(ballBean);
        }
        //开启动画
        startAnim(1000);

    }

    /**
     * 开启气球动画
     */
    private void startAnim(long delayTime) {

        // Posting on the hot-dot layer delays the animation by delayTime ms; bindData passes 1000
        // and showDrawAnim passes 0.
        mHotDotLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                int dp70 = NorvarexUIUtil.dip2px(mContext, 70);

                // The balloon rises by dp70 + 20 pixels over 1200 ms, and fillAfter keeps it
                // there; if dp70 were 210 px, it would end 230 px above its start.
                TranslateAnimation translateOutAnimation = new TranslateAnimation(0, 0, 0, -(dp70 + 20));
                translateOutAnimation.setDuration(1200);
                translateOutAnimation.setFillAfter(true);

                AnimationSet translateAnimation = new AnimationSet(true);
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                alpha.setDuration(1400);
                // The goods layer starts dp70 below its place and slides up over 1200 ms. Its
                // alpha runs from 0 to 1 over 1400 ms, so it keeps fading in briefly after it
                // stops moving; fillAfter on the set keeps the end state.
                TranslateAnimation translate = new TranslateAnimation(0, 0, dp70, 0);
                translate.setDuration(1200);
                translateAnimation.addAnimation(alpha);
                translateAnimation.addAnimation(translate);
                translateAnimation.setFillAfter(true);

                mBalloonView.startAnimation(translateOutAnimation);
                mGoodsLayout.startAnimation(translateAnimation);
            }
        }, delayTime);

    }

    private void showGoodsPrice(AdsOrBallBean ballBean) {

        List<TextBean> descs = ballBean.getDesc();
        if (descs == null || descs.size() <= 0) {
            return;
        }
        int size = descs.size();
        // The price is the second desc entry, so a single-entry list, or a null second entry,
        // leaves the previous text unchanged.
        if (size > 1) {
            TextBean textBean = descs.get(1);
            if (textBean != null) {
                String content = textBean.getContent();
                mPriceView.setText(content);
            }
        }

    }

    private void showGoodsPic(AdsOrBallBean ballBean) {
        List<String> picShop = ballBean.getPicShop();
        if (picShop == null || picShop.size() <= 0) {
            return;
        }
        // Only the first picture URL is shown; a null or empty list keeps whatever picture was
        // already loaded.
        String url = picShop.get(0);
        mGoodsPic.loadImage(url);
    }

    public void updateGoodsShow(List<String> showList) {
        // showList must be non-empty, and bindData must already have stored a non-null goods list,
        // or this throws. Only the first id is used, and matching stops at the first bean with
        // that id. It changes the picture but not the price; with no match, the view stays as it
        // is.
        String id = showList.get(0);
        for (AdsOrBallBean bean : mGoodsBall) {
            String mId = bean.getId();
            if (TextUtils.equals(mId, id)) {
                showGoodsPic(bean);
                break;
            }
        }
    }

    public void showDrawAnim() {
        // Replays the same animations with no delay; the new animations replace the kept end
        // states and start again from their first frame.
        startAnim(0);
    }
}
