/*
 * Builds one goods card for the horizontal goods row: a square picture on top, then a price line
 * and a one-line description, over a rounded dark background. The constructor creates and adds the
 * three child views once. bindData later fills them from an AdsOrBallBean and installs a click
 * handler that reports through the listener given to setOnItemClickListener. highLight swaps the
 * background and text colours between a selected look and a normal look; the normal look restores
 * exactly the colours the constructor sets. The description and the price both come from the
 * bean's desc list, at index 0 and index 1.
 */
package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

/**
 * The shop item in vertical goods window
 */
public class VerticalShopListItemView extends FrameLayout implements IBindData<AdsOrBallBean> {

    protected Context mContext;
    private TextView mGoodsPrice;
    private TextView mGoodsDesc;

    /**
     * Bean last passed to bindData. addPriceLabel, addImageView and addTitle read it, so it must
     * be assigned before they run.
     */
    private AdsOrBallBean mHotDataMsgBall;
    private NorvarexImageView mAdvertiseView;
    /**
     * May be null. The click handler checks it at click time, so it can be set before or after
     * bindData.
     */
    protected OnShopListItemClickListener mItemClickListener;


    public VerticalShopListItemView(Context context) {
        super(context);
        this.mContext = context;
        setBackgroundDrawable(getItemBg());
        initLiveLayout();
    }

    public void initLiveLayout() {
        initPicView();
        initPriceView();
        initGoodsDesc();
    }

    private void initGoodsDesc() {
        mGoodsDesc = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL);
        // Children are stacked by top margin inside this FrameLayout: the picture spans 5dp to
        // 85dp, the price starts at 87dp and the description at 105dp, all within the 90x123dp the
        // list gives each item.
        layoutParams.topMargin = NorvarexUIUtil.dip2px(mContext, 105);
        mGoodsDesc.setTextSize(8);
        mGoodsDesc.setTextColor(0xFF9B9B9B);
        mGoodsDesc.setMaxLines(1);
        mGoodsDesc.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(mGoodsDesc, layoutParams);
    }

    private void initPriceView() {
        mGoodsPrice = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(mContext, 87);
        mGoodsPrice.setTextSize(12);
        mGoodsPrice.setTextColor(0xFFF5A623);
        this.addView(mGoodsPrice, layoutParams);
    }

    private GradientDrawable getItemBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF444444);
        gradientDrawable.setCornerRadius(2);
        return gradientDrawable;
    }

    private void initPicView() {
        mAdvertiseView = new NorvarexImageView(mContext);
        // An 80dp square with 5dp margins on three sides takes 5 + 80 + 5 = 90dp, which is the
        // item width set by the list, so the picture fills the card's width.
        int picVHeight = NorvarexUIUtil.dip2px(mContext, 80);
        int margin = NorvarexUIUtil.dip2px(mContext, 5);
        LayoutParams layoutParams = new LayoutParams(picVHeight, picVHeight);
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        // Reads a static platform reference, so it must be set before any item is constructed;
        // otherwise this line throws a NullPointerException.
        mAdvertiseView.setReport(LiveOsManager.sLivePlatform.getReport());
        mAdvertiseView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(mAdvertiseView, layoutParams);
    }

    public void setOnItemClickListener(OnShopListItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public void bindData(final AdsOrBallBean data) {
        this.mHotDataMsgBall = data;
        // The handler captures the data argument itself. A later bindData installs a new handler
        // instead of changing what an old one reads.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<BtnBean> btnData = data.getBtn();
                // Only the first button counts. Nothing happens unless there is at least one
                // button, a listener and a non-null first button. doStat still runs when the
                // button's URL is empty; only onItemClick is skipped.
                if (btnData == null || btnData.size() <= 0) {
                    return;
                }
                if (mItemClickListener == null) {
                    return;
                }
                BtnBean btnBean = btnData.get(0);
                if (btnBean == null) {
                    return;
                }
                String link = btnBean.getUrl();
                if (!TextUtils.isEmpty(link)) {
                    String id = data.getId();
                    String user = data.getUser();
                    mItemClickListener.onItemClick(link, user, id);
                }
                mItemClickListener.doStat(data);
            }
        });
        // All three fill steps read mHotDataMsgBall, which is assigned above. Each one leaves its
        // view unchanged when its data is missing, so a rebind with less data keeps the old text
        // or image.
        addPriceLabel();
        addImageView();
        addTitle();
    }


    private void addImageView() {
        final List<String> imgs = mHotDataMsgBall.getPicShop();
        if (imgs != null && imgs.size() > 0) {
            mAdvertiseView.loadImage(imgs.get(0));
        }
    }

    private void addTitle() {
        final List<TextBean> ellipsisText = mHotDataMsgBall.getDesc();
        if (ellipsisText == null) {
            return;
        }
        if (ellipsisText.size() <= 0) {
            return;
        }
        if (ellipsisText.size() <= 0) {
            return;
        }
        // Index 0 of desc is the description line; addPriceLabel reads index 1 from the same list.
        TextBean textBean = ellipsisText.get(0);
        if (textBean == null) {
            return;
        }
        final String text = textBean.getContent();
        mGoodsDesc.setText(text);
    }

    private void addPriceLabel() {
        final List<TextBean> descTexts = mHotDataMsgBall.getDesc();
        if (descTexts == null) {
            return;
        }
        if (descTexts.size() <= 0) {
            return;
        }
        // The price needs at least two entries. With a desc list of size 1, the price text is left
        // as it was.
        if (descTexts.size() <= 1) {
            return;
        }
        TextBean textBean = descTexts.get(1);
        if (textBean == null) {
            return;
        }
        final String text = textBean.getContent();
        mGoodsPrice.setText(text);
    }

    public void highLight(boolean lighted) {
        int color;
        if (lighted) {
            // Selected look: a yellow-to-orange vertical gradient background, with one dark grey
            // colour for both text lines.
            setBackgroundDrawable(getHighLigthBg());
            color = 0xFF4A4A4A;
            mGoodsPrice.setTextColor(color);
            mGoodsDesc.setTextColor(color);
        } else {
            // Normal look: the same background and text colours the constructor applies.
            setBackgroundDrawable(getItemBg());
            color = 0xFFF5A623;
            int descColor = 0xFF9B9B9B;
            mGoodsPrice.setTextColor(color);
            mGoodsDesc.setTextColor(descColor);
        }
    }

    private Drawable getHighLigthBg() {
        int[] colors = new int[]{0xFFFBDA61, 0xFFFAB74C};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        int round = NorvarexUIUtil.dip2px(mContext, 2);
        // All four corners get the same radius, each given as an x/y pair, hence eight values.
        // This radius is converted from dp, while getItemBg passes a raw 2.
        gd.setCornerRadii(new float[]{round, round, round, round, round, round, round, round});
        return gd;
    }
}
