/*
 * Shows one anchor item as a fixed-size rounded panel: an icon, a single-line title and a lower
 * area that holds a shortcut view. The constructor builds the root size and background first, then
 * the three children, and adds them in stacking order. bindData loads the icon from an address
 * built from the item's type, sets the title, and replaces the lower area's content with a
 * shortcut view chosen by ShotcutFactory. showLeft, showTop and showRight place the panel in its
 * parent by changing gravity on one shared rootParams object.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.ShotcutFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.BaseShotcut;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class ItemDetailView extends FrameLayout implements IBindData<AnchorResultBean> {

    private Context context;
    private FrameLayout.LayoutParams iconViewParams;
    private FrameLayout.LayoutParams txtViewParams;
    private FrameLayout.LayoutParams detailBgViewParams;
    /**
     * The show methods change this one object and apply it again, so a topMargin set by showTop
     * stays when showLeft or showRight is called later.
     */
    private FrameLayout.LayoutParams rootParams;
    private NorvarexImageView iconView;
    private FrameLayout detailBgView;
    private TextView txtView;
    private AnchorResultBean anchorResultBean;

    public ItemDetailView(Context context) {
        super(context);
        this.context = context;
        // Must run first, because it creates rootParams, which the show methods change, and it
        // sets width, which getDetailWidth reports.
        setParams();
        setRoundCorner();
        initIconView();
        initTxtView();
        initDetailBgView();
        // The order of adding sets the drawing order, so detailBgView is drawn on top of the icon
        // and the text.
        addView(iconView);
        addView(txtView);
        addView(detailBgView);
    }

    protected void showLeft() {
        rootParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        setLayoutParams(rootParams);
    }

    protected void showTop() {
        rootParams.gravity = Gravity.CENTER_HORIZONTAL;
        rootParams.topMargin = NorvarexUIUtil.dip2px(context, 28);
        setLayoutParams(rootParams);
    }

    protected void showRight() {
        rootParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        setLayoutParams(rootParams);
    }

    private void initDetailBgView() {
        detailBgView = new FrameLayout(context);
        int w = NorvarexUIUtil.dip2px(context, 160);
        int h = NorvarexUIUtil.dip2px(context, 85);
        detailBgViewParams = new FrameLayout.LayoutParams(w, h);
        // The 160x85dp area is centred horizontally at 47dp from the top of the 175x137dp root, so
        // 47 + 85 = 132dp leaves 5dp below it.
        detailBgViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        detailBgViewParams.topMargin = NorvarexUIUtil.dip2px(context, 47);
        detailBgView.setLayoutParams(detailBgViewParams);
        detailBgView.setBackgroundColor(Color.parseColor("#37000000"));
    }

    private void initTxtView() {
        txtView = new TextView(context);
        txtView.setTextColor(Color.WHITE);
        txtView.setTextSize(12f);
        txtView.setSingleLine(true);
        txtView.setEllipsize(TextUtils.TruncateAt.END);
        txtViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 52dp left margin puts the text to the right of the icon, which ends at 9 + 35 =
        // 44dp, leaving an 8dp gap.
        txtViewParams.leftMargin = NorvarexUIUtil.dip2px(context, 52);
        txtViewParams.rightMargin = NorvarexUIUtil.dip2px(context, 10);
        txtViewParams.topMargin = NorvarexUIUtil.dip2px(context, 16);
        txtView.setLayoutParams(txtViewParams);
    }

    protected void setText(String text) {
        txtView.setText(text);
    }

    private void initIconView() {
        iconView = new NorvarexImageView(context);
        // Reads the static LiveOsManager.sLivePlatform, so that field must be set before any panel
        // is built.
        iconView.setReport(LiveOsManager.sLivePlatform.getReport());

        int width = NorvarexUIUtil.dip2px(context, 35);
        int height = NorvarexUIUtil.dip2px(context, 35);
        iconViewParams = new FrameLayout.LayoutParams(width, height);
        iconViewParams.leftMargin = NorvarexUIUtil.dip2px(context, 9);
        iconViewParams.topMargin = NorvarexUIUtil.dip2px(context, 6);
        iconView.setLayoutParams(iconViewParams);
        // The drawable is looked up by name and set as the first image, before bindData asks for a
        // remote icon.
        int resId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_anchor_txt");
        iconView.setImageResource(resId);
    }

    private void setRoundCorner() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#162433"));
        // The alpha is on a 0 to 255 scale, so 178 leaves the background partly transparent.
        gradientDrawable.setAlpha(178);
        gradientDrawable.setCornerRadius(NorvarexUIUtil.dip2px(context, 5));
        this.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Kept in pixels so that getDetailWidth can report the panel width before the view has been
     * measured.
     */
    private int width;
    private int height;

    private void setParams() {
        width = NorvarexUIUtil.dip2px(context, 175);
        height = NorvarexUIUtil.dip2px(context, 137);
        rootParams = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(rootParams);
    }

    /**
     * LandscapeAnchorView uses this to choose which side panel to show and to limit dragging.
     */
    protected int getDetailWidth() {
        return width;
    }

    @Override
    public void bindData(AnchorResultBean data) {
        // Stored before showIcon, because showIcon reads the type from this field and not from the
        // parameter.
        this.anchorResultBean = data;
        showIcon();
        txtView.setText(data.getTitle());
        // A new factory is made on each bind and given the data, so the kind of shortcut view it
        // creates can depend on this item.
        ShotcutFactory factory = new ShotcutFactory(context);
        factory.bindData(data);
        BaseShotcut shotCutView = factory.createShotCutView();
        shotCutView.bindData(data);

        // Removing the old view first keeps exactly one shortcut view in the area across repeated
        // binds.
        detailBgView.removeAllViews();
        detailBgView.addView(shotCutView);
    }

    private void showIcon() {
        // The address is a fixed prefix, then the item's type, then "icon.png", so each type maps
        // to its own icon file.
        StringBuilder stringBuilder = new StringBuilder("http://static.example/images/android/norvarex_live_anchor");
        stringBuilder.append(anchorResultBean.getType());
        stringBuilder.append("icon.png");
        NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder().setUrl(stringBuilder.toString()).build();
        iconView.loadImageWithGif(imageInfo);
    }

}
