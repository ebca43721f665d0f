/*
 * A text-only product bubble drawn at a stored screen position, with a rounded background. It
 * shows up to two lines of title at the top, a price along the bottom start and a round button
 * image at the bottom end. setRootParams fixes the size at 140 by 63 dp and pulls the stored
 * margins back so the bubble stays on screen. fillData takes the title and price from the
 * description list and loads the button picture.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.DescBean;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

import java.util.List;

/**
 * 纯文本的商品小气泡
 */
public class DotNoPicGood extends DotBaseView {


    private TextView titleView;
    private TextView priceView;
    private RadiisImageView btnView;
    private FrameLayout.LayoutParams priceParams;

    public DotNoPicGood(Context context) {
        super(context);
    }


    @Override
    protected void setRootParams() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8F);
        gradientDrawable.setColor(Color.parseColor("#37000000"));
        setBackgroundDrawable(gradientDrawable);
        width = NorvarexUIUtil.dip2px(context, 140);
        height = NorvarexUIUtil.dip2px(context, 63);


        // The clamp writes back into the shared stored margins. Example: screen width 1080, bubble
        // width 420 and a stored left margin of 800 give 1220, which is over 1080, so the margin
        // becomes 1080 - 420 = 660. The top margin is clamped the same way.
        if (lastLeftMargin + width > screenWidth) {
            lastLeftMargin = screenWidth - width;
        }

        if (lastTopMargin + height > screenHeight) {
            lastTopMargin = screenHeight - height;
        }

        rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);
    }

    @Override
    protected void initView() {
        initTitleView();
        initPriceView();
        initBtnView();
        addView(titleView);
        addView(priceView);
        addView(btnView);
    }


    private void initPriceView() {
        priceView = new TextView(context);
        priceView.setSingleLine();
        priceView.setTextColor(Color.parseColor("#FF9933"));
        priceView.setTextSize(12f);

        // With wrap-content size and bottom-start gravity, the price sits 5dp above the bubble's
        // bottom edge.
        priceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        priceParams.gravity = Gravity.START | Gravity.BOTTOM;
        priceParams.bottomMargin = NorvarexUIUtil.dip2px(context, 5);
        priceView.setLayoutParams(priceParams);
        // A 30dp start padding lines the price up with the title, which uses the same padding.
        priceView.setPadding(NorvarexUIUtil.dip2px(context, 30), 0, 0, 0);
    }

    private void initBtnView() {
        btnView = new RadiisImageView(context);
        int wh = NorvarexUIUtil.dip2px(context, 20);
        // Half the 20dp side is used as the corner radius, so the image is drawn as a circle.
        btnView.setCircle(wh / 2);

        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(wh, wh);
        btnParams.gravity = Gravity.END | Gravity.BOTTOM;
        btnParams.rightMargin = NorvarexUIUtil.dip2px(context, 15);
        btnParams.bottomMargin = NorvarexUIUtil.dip2px(context, 5);
        btnView.setLayoutParams(btnParams);


    }

    private void initTitleView() {
        titleView = new TextView(context);
        // The title is capped at two lines of about ten ems, and longer text is cut with an
        // ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setMaxEms(10);
        titleView.setLineSpacing(NorvarexUIUtil.dip2px(context, 2), 1.2F);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11F);
        titleView.setPadding(NorvarexUIUtil.dip2px(context, 30), NorvarexUIUtil.dip2px(context, 3), NorvarexUIUtil.dip2px(context, 15), 0);
    }

    @Override
    public void fillData() {
        showTitleAndPrice();
        showBtn();
    }

    private void showBtn() {
        // The first button's picture is used when it is non-empty; otherwise a fixed default cart
        // image URL is loaded. An empty list also falls back to a default.
        List<BtnBean> btnBeanList = anchorResultBean.getBtnBeanList();
        String url;
        if (btnBeanList.size() > 0) {
            BtnBean btnBean = btnBeanList.get(0);
            if (!TextUtils.isEmpty(btnBean.getPic())) {
                url = btnBean.getPic();
            } else {
                url = "http://cdn.example/images/android/live_cart";
            }
        } else {
            url = "http://cdn.example/images/android/live_cart.png";
        }
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl(url)
                .build();
        btnView.showImg(norvarexImageInfo);
    }

    private void showTitleAndPrice() {
        // The first description entry is the title and the last is the price; middle entries are
        // ignored. With three entries the title comes from index 0 and the price from index 2.
        // With a single entry only the title is set.
        int size = anchorResultBean.getDescList().size();
        if (size <= 0) {
            return;
        }
        DescBean descBean = anchorResultBean.getDescList().get(0);
        String title = descBean.getContent();
        // An empty title leaves any text already in the view unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (size != 1) {
            String price = anchorResultBean.getDescList().get(size - 1).getContent();
            priceView.setText(price);
        }
    }
}
