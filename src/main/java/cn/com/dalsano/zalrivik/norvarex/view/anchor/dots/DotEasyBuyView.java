/*
 * Builds, entirely in code, a product card: a 155dp-wide vertical column with a rounded, white,
 * bordered background holding a picture, a description line, a price row and a gradient footer.
 * The card sits inside this 173dp-wide view next to a separate 40dp icon. setRootParams sizes and
 * positions the view from inherited margins, and initView assembles the card and adds it. The
 * child views are created empty, and fillData sets no content, so the picture, description and
 * prices are not filled here.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallHotView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class DotEasyBuyView extends DotBaseView {

    /**
     * Vertical column holding the card's four rows. It is the only child added in initView; the
     * bottom icon is added beside it, not inside it.
     */
    private LinearLayout rootLayout;

    private NorvarexImageView mGoodPic;

    private TextView mGoodDes;

    private LinearLayout mPriceLayout;

    /**
     * The only price-row view kept in a field. The label before it and the struck-through text
     * after it are local to initPriceDetail.
     */
    private TextView mCurrentPrice;

    private FrameLayout mBottomLayout;

    /**
     * Child of this view rather than of rootLayout, so it is placed over the card area instead of
     * taking a row in the column.
     */
    private NorvarexImageView mBottomIcon;

    public DotEasyBuyView(Context context) {
        super(context);
    }

    @Override
    protected void setRootParams() {
        // The outer width is 173dp against the card's 155dp, which leaves 18dp beside the card.
        // The position comes from the inherited lastLeftMargin and lastTopMargin rather than being
        // computed here.
        width = NorvarexUIUtil.dip2px(context, 173);
        rootParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);
    }

    @Override
    protected void initView() {
        // initBottomIcon, run inside initRootLayout, has already added the icon, so the finished
        // card is added after the icon in child order.
        initRootLayout();
        addView(rootLayout);
    }

    @Override
    public void fillData() {

    }

    private void initRootLayout() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The 19dp top and 4dp bottom margins add vertical space around the card inside the outer
        // view. Gravity.START keeps the card at the leading edge of the wider parent.
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 155), LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(context, 19);
        layoutParams.bottomMargin = NorvarexUIUtil.dip2px(context, 4);
        layoutParams.gravity = Gravity.START;
        rootLayout.setLayoutParams(layoutParams);
        GradientDrawable goodBackground = setGoodBackground();
        rootLayout.setBackgroundDrawable(goodBackground);
        // These init calls only create and configure views. The addView calls below set the
        // top-to-bottom order: picture, description, price row, footer.
        initGoodPic();
        initDes();
        initPriceLyaout();
        initBottomLayout();
        initBottomIcon();
        rootLayout.addView(mGoodPic);
        rootLayout.addView(mGoodDes);
        rootLayout.addView(mPriceLayout);
        rootLayout.addView(mBottomLayout);
    }

    private void initBottomIcon() {
        mBottomIcon = new NorvarexImageView(context);
        mBottomIcon.setReport(LiveOsManager.sLivePlatform.getReport());
        SmallMallHotView smallMallHotView = new SmallMallHotView(context);
        LayoutParams layoutParams = new LayoutParams(NorvarexUIUtil.dip2px(context, 40), NorvarexUIUtil.dip2px(context, 40));
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 135);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(context, 151);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // The icon image comes from a fixed remote address, not from bound data.
        mBottomIcon.setImageURI("http://sdkcdn.cdn.example/images/android/norvarex_live_goods_car.png");
        mBottomIcon.setLayoutParams(layoutParams);
        smallMallHotView.setLayoutParams(layoutParams);
        addView(mBottomIcon);
    }

    private void initPriceLyaout() {
        mPriceLayout = new LinearLayout(context);
        mPriceLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Full card width and wrap-content height, so the row grows to fit its tallest text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPriceLayout.setLayoutParams(layoutParams);
        initPriceDetail();

    }

    private void initBottomLayout() {
        mBottomLayout = new FrameLayout(context);
        // The footer is a fixed 30dp tall. Its 2-unit margins are raw pixels, not dip2px values,
        // so the inset looks smaller on denser screens.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 30));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = 2;
        layoutParams.rightMargin = 2;
        layoutParams.bottomMargin = 2;
        mBottomLayout.setLayoutParams(layoutParams);
        GradientDrawable gradientDrawable = setBottomLayoutBackground();
        mBottomLayout.setBackgroundDrawable(gradientDrawable);

    }

    private GradientDrawable setBottomLayoutBackground() {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFCC21C, 0xFFFCD71C});
        int radii = NorvarexUIUtil.dip2px(context, 6);
        // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left. The four
        // zeros keep the top corners square, and the 6dp values round only the bottom to match the
        // card's 6dp corners.
        gd.setCornerRadii(new float[]{0, 0, 0, 0, radii, radii, radii, radii});
        return gd;
    }

    private void initGoodPic() {
        mGoodPic = new NorvarexImageView(context);
        mGoodPic.setReport(LiveOsManager.sLivePlatform.getReport());

        // Fixed 116dp tall. With 23dp top and 10dp bottom padding the image gets 83dp of height,
        // and on the 155dp card the 16dp left and 15dp right padding leave 124dp of width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, NorvarexUIUtil.dip2px(context, 116));
        mGoodPic.setLayoutParams(layoutParams);
        mGoodPic.setPadding(NorvarexUIUtil.dip2px(context, 16), NorvarexUIUtil.dip2px(context, 23), NorvarexUIUtil.dip2px(context, 15), NorvarexUIUtil.dip2px(context, 10));
    }

    private void initDes() {
        mGoodDes = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 5);
        mGoodDes.setLayoutParams(layoutParams);
        // setTextSize(float) is in sp, so this is 10sp text.
        mGoodDes.setTextColor(Color.parseColor("#FF4A4A4A"));
        mGoodDes.setTextSize(10f);
    }

    private void initPriceDetail() {
        // One 5dp start margin is shared by all three texts in the row so they are evenly spaced.
        int leftMargin = NorvarexUIUtil.dip2px(context, 5);
        TextView startTime = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = leftMargin;
        startTime.setLayoutParams(layoutParams);
        startTime.setTextColor(Color.parseColor("#FF9B9B9B"));
        startTime.setTextSize(8f);
        // Fixed label shown before the price.
        startTime.setText("秒杀价");
        mPriceLayout.addView(startTime);

        mCurrentPrice = new TextView(context);
        // The 12sp price gets no vertical gravity, while the two smaller 8sp texts around it are
        // centered against it.
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceParams.leftMargin = leftMargin;
        mCurrentPrice.setLayoutParams(priceParams);
        mCurrentPrice.setTextColor(Color.parseColor("#FFFFA401"));
        mCurrentPrice.setTextSize(12f);
        mPriceLayout.addView(mCurrentPrice);

        TextView endTime = new TextView(context);
        LinearLayout.LayoutParams endPriceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endPriceParams.leftMargin = leftMargin;
        endPriceParams.gravity = Gravity.CENTER_VERTICAL;
        endTime.setLayoutParams(endPriceParams);
        // Sets the paint flags so this text renders struck through.
        endTime.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        endTime.setTextColor(Color.parseColor("#FF9B9B9B"));
        endTime.setTextSize(8f);
        mPriceLayout.addView(endTime);
    }


    private GradientDrawable setGoodBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // Gives the card 6dp rounded corners and a 1dp border over a white fill. The footer's
        // bottom radii reuse the same 6dp value.
        drawable.setCornerRadius(NorvarexUIUtil.dip2px(context, 6));
        drawable.setStroke(NorvarexUIUtil.dip2px(context, 1), 0xFFFCC11C);
        drawable.setColor(Color.WHITE);
        return drawable;
    }
}
