/*
 * Builds one winner badge: a rounded, outlined pill holding the name, with a round outlined frame
 * holding an image laid over the pill's left end. The constructor adds the name first and the icon
 * frame second, so the frame draws on top of the pill's wide left padding. setUserName and
 * setUserIcon later change those two parts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class LotterWinnerItem extends FrameLayout {
    /**
     * Kept for creating the child views in the helper methods, which run from the constructor.
     */
    private final Context mContext;
    private NorvarexImageView mUserIcon;
    private TextView mUserName;

    public LotterWinnerItem(Context context) {
        super(context);
        mContext = context;
        setParams();
        addUserName();
        addUserIcon();
    }

    /**
     * Wrap-content on both axes, so the badge is as tall as the 30 dp icon frame and as wide as
     * the pill plus its margin.
     */
    private void setParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    private void addUserIcon() {
        FrameLayout userIconBg = new FrameLayout(mContext);
        // The frame is 30 dp square with a 1 px orange stroke, and its default top-start gravity
        // puts it at the badge's left edge.
        final int iconSize = NorvarexUIUtil.dip2px(mContext, 30);
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
        addView(userIconBg, layoutParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xfffab54b);
        // The radius is 45 raw pixels, not dp, so how round the 30 dp frame looks depends on
        // screen density.
        drawable.setCornerRadius(45);
        userIconBg.setBackgroundDrawable(drawable);

        mUserIcon = new NorvarexImageView(mContext);
        mUserIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The 28 dp image is centred in the 30 dp frame, leaving about 1 dp of stroke visible on
        // each side.
        final int userIconSize = NorvarexUIUtil.dip2px(mContext, 28);
        LayoutParams params = new LayoutParams(userIconSize, userIconSize, Gravity.CENTER);
        userIconBg.addView(mUserIcon, params);
    }

    private void addUserName() {
        mUserName = new TextView(mContext);
        // The pill is 22 dp high and vertically centred, so it crosses the middle of the 30 dp
        // frame; the 5 dp left margin shifts it slightly right of the frame.
        LayoutParams userWinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, NorvarexUIUtil.dip2px(mContext, 22),
                Gravity.CENTER_VERTICAL);
        userWinnerParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 5);
        mUserName.setTextSize(12);
        mUserName.setTextColor(0xfffab54b);
        mUserName.setMaxLines(1);
        mUserName.setGravity(Gravity.CENTER_VERTICAL);
        // left padding leaves room for the icon drawn over the name
        int pl = NorvarexUIUtil.dip2px(mContext, 31);
        // Right padding keeps the text 10 dp clear of the pill's rounded right end.
        int pr = NorvarexUIUtil.dip2px(mContext, 10);
        mUserName.setPadding(pl, 0, pr, 0);
        addView(mUserName, userWinnerParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xfffab54b);
        // 0x80000000 is black at alpha 128, so the pill is about half transparent behind the
        // orange text.
        drawable.setColor(0x80000000);
        drawable.setCornerRadius(40);
        mUserName.setBackgroundDrawable(drawable);
    }

    public void setUserIcon(String iconUrl) {
        mUserIcon.setBackgroundColor(Color.RED);
    }

    public void setUserName(String name) {
        // setMaxLines(1) keeps a long name to a single line inside the 22 dp pill.
        mUserName.setText(name);
    }

}
