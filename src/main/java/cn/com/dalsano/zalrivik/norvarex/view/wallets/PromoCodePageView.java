/*
 * Builds, entirely in code, a side window that first shows a spinning loading screen and then
 * either a promo code with a copy button or a failure message, with a clickable ad banner below.
 * The constructor calls initView, which creates every child view and stacks a loading layer and a
 * content layer inside one outer FrameLayout handed to addSecondView. setWindowData derives the
 * scale from the window height and shows the loading layer. setCloudWindow then fills the texts
 * from a LiveHotPromoCodePage, decides success from whether the promo code is non-empty, swaps
 * loading for content, sizes everything through initSecondView and calls openRightLayout. Tapping
 * the copy button puts the displayed code on the clipboard and flashes an overlay for one second.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;
import cn.com.dalsano.zalrivik.norvarex.listener.MultipleClickListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.APIUtil;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.CloudWindow;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

public class PromoCodePageView extends CloudWindow{
    private String tagId;
    private Context mcontext;
    /**
     * Multiplier applied to every design-unit size and margin in initSecondView; it stays 1.0
     * until setWindowData runs.
     */
    private float scale =1.0f;
    private float height = 0;
    /**
     * Chooses which branch initSecondView lays out. setPromoCode overwrites it inside
     * setCloudWindow, so a value given to setSuccess beforehand does not survive that call.
     */
    private boolean isSuccess = false;
    private String dgId;
    private LiveHotPromoCodePage promoCodePageBean;
    /**
     * Created lazily on the first banner click that passes the link and listener checks, then
     * reused for later clicks.
     */
    private MultipleClickListener multipleClickListener =null;

    /**布局容器**/
    private FrameLayout.LayoutParams loading_rlp;
    private FrameLayout.LayoutParams loading_img_lp;
    private FrameLayout.LayoutParams popup_rlp;
    /**
     * Layout params for the outer container passed to addSecondView; its width is replaced with a
     * scaled value in initSecondView.
     */
    private RelativeLayout.LayoutParams second_rlp;
    private FrameLayout.LayoutParams seconde_rlp;

    /**加载页面**/
    private FrameLayout loading_layout;
    private ImageView loading_img;

    /**颜色块层**/
    private ImageView content_bg;
    private FrameLayout.LayoutParams content_bg_lp;
    /**标题条颜色块(包含上面那条红色)**/
    private ImageView contentline_bg;
    private FrameLayout.LayoutParams contentline_bg_lp;

    /**标题banner背景**/
    private FrameLayout.LayoutParams titleBgImg_lp;
    private NorvarexImageView titleBgImg;

    /**红包logo背景**/
    private FrameLayout.LayoutParams logobg_lp;
    private ImageView logobg;

    /**红包logo**/
    private FrameLayout.LayoutParams logo_lp;
    private RadiisImageView logo;

    /**红包标题**/
    private FrameLayout.LayoutParams title_lp;
    private TextView title;

    /**红包code平行视图**/
    private FrameLayout.LayoutParams promoCodeParentView_lp;
    private FrameLayout promoCodeParentView;

    /**红包code文本**/
    private FrameLayout.LayoutParams promoCodeTxtView_lp;
    private TextView promoCodeTxtView;

    /**提示图标**/
    private FrameLayout.LayoutParams contentbg_lp;
    private NorvarexImageView contentbg;

    /**红包页面要显示的消息**/
    private FrameLayout.LayoutParams content_lp;
    private TextView content;

    /**失败时显示的消息**/
    private FrameLayout.LayoutParams failContent_lp;
    private TextView failContent;

    /**price文本**/
    private FrameLayout.LayoutParams price_lp;
    private TextView price;

    /**广告banner**/
    private FrameLayout second_layout;
    /**
     * Holds every piece of the loaded page. The loading layer sits beside it in second_layout, and
     * the two are toggled by visibility rather than added or removed.
     */
    private FrameLayout seconde_layout;
    private NorvarexImageView bannerPic;
    private FrameLayout.LayoutParams banner_lp;

    /**按钮文本**/
    private FrameLayout.LayoutParams btn_lp;
    private TextView btn;

    /**成功描述**/
    private FrameLayout.LayoutParams successDesc_lp;
    private TextView successDesc;

    /**失败描述**/
    private FrameLayout.LayoutParams failDesc_lp;
    private TextView failDesc;

    /**复制成功提示**/
    private FrameLayout popup;
    private TextView btn_end;
    private FrameLayout.LayoutParams btn_end_lp;

    /**
     * Receives the banner link on click; while it is null, banner taps do nothing at all,
     * including the click monitor.
     */
    private OnItemClickListener adsClickListener;

    /**
     * Has no lasting effect if called before setCloudWindow, because setPromoCode recomputes the
     * flag there.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setAdsClickListener(OnItemClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    /**
     * 主布局容器
     */
    private void initSecondLayout(){
        // Outer container holding the loading layer and the content layer on top of each other.
        second_layout = new FrameLayout(mcontext);
        second_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示内容布局容器
     */
    private void initSecondeLayout(){
        seconde_layout = new FrameLayout(mcontext);
        seconde_rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * 加载页面布局容器
     */
    private void initLoadingLayout(){
        loading_layout = new FrameLayout(mcontext);
        // Dark background so the loading layer fully hides whatever lies under it while data is
        // pending.
        loading_layout.setBackgroundColor(Color.parseColor("#1A1A1A"));
        loading_rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        initLoadingImg();
    }

    /**
     * 加载图标
     */
    private void initLoadingImg(){
        loading_img = new ImageView(mcontext);
        loading_img.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext,"norvarex_live_loading_rotate_anim_img"));
        loading_img_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_img_lp.gravity = Gravity.CENTER;
        loading_layout.addView(loading_img,loading_img_lp);
        // Built with Animation.INFINITE, so the spinner keeps turning from construction on; once
        // data arrives the loading layer is only made invisible.
        RotateAnimation rotateAnimation = AnimUtils.initRotateAnimation(true, 1500, true, Animation.INFINITE);
        loading_img.startAnimation(rotateAnimation);
    }

    /**
     * Red base that fills the whole content container. A FrameLayout draws children in the order
     * they are added, so the call order in initView decides what lies above this.
     */
    private void initContent_Bg(){
        content_bg = new ImageView(mcontext);
        content_bg.setBackgroundColor(Color.parseColor("#D84E43"));
        content_bg_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        content_bg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(content_bg,content_bg_lp);
    }

    /**
     * Light panel over the red base. initSecondView sizes it to 212 by 368 design units with a 4
     * unit top margin, so a red edge shows around it.
     */
    private void initContentlineBg(){
        contentline_bg = new ImageView(mcontext);
        contentline_bg.setBackgroundColor(Color.parseColor("#F9F9F9"));
        contentline_bg_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentline_bg_lp.gravity= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(contentline_bg,contentline_bg_lp);
    }

    /**
     * Remote title image stretched with FIT_XY into the 212 by 75 unit box set in initSecondView.
     */
    private void titleBgImg(){
        titleBgImg = new NorvarexImageView(mcontext);
        titleBgImg.setScaleType(ImageView.ScaleType.FIT_XY);
        NorvarexImageInfo bean = new NorvarexImageInfo
                .Builder()
                .setUrl("http://cdn.example/images/android/norvarex_iva_sdk_icon_coupon_ad.png")
                .build();
        titleBgImg.loadImageWithGif(bean);
        titleBgImg_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBgImg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(titleBgImg,titleBgImg_lp);
    }

    /**
     * Frame behind the logo, 44 units square at top 49, one unit larger than the logo on every
     * side.
     */
    private void initLogoBg(){
        logobg = new ImageView(mcontext);
        logobg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext,"norvarex_live_icon_redpackets_icon"));
        logobg_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        logobg_lp.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(logobg,logobg_lp);
    }

    /**
     * Advertiser logo; initSecondView makes it 42 units square with corner radii of 21, half its
     * side, so it renders as a circle.
     */
    private void initLogo(){
        logo = new RadiisImageView(mcontext);
        logo_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        logo_lp.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(logo,logo_lp);
    }

    private void initTitle(){
        title = new TextView(mcontext);
        title.setTextColor(Color.parseColor("#FFFFFF"));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        title_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        title_lp.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(title,title_lp);
    }

    /**
     * Must be created before initPromoCodeParentView, which adds this view into its parent; the
     * reverse order would add a null child.
     */
    private void initPromoCodeTxtView(){
        promoCodeTxtView = new TextView(mcontext);
        promoCodeTxtView.setBackgroundColor(Color.parseColor("#E8E8E8"));
        promoCodeTxtView.setGravity(Gravity.CENTER);
        promoCodeTxtView.setTextColor(Color.parseColor("#7f7472"));
        promoCodeTxtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        promoCodeTxtView_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Wraps the code text; the text sits 2 units in from the left, top and right, so this parent's
     * gradient shows as a thin border on those three sides.
     */
    private void initPromoCodeParentView(){
        promoCodeParentView = new FrameLayout(mcontext);
        promoCodeParentView_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        promoCodeParentView_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        promoCodeParentView.setBackgroundDrawable(GradientType(Color.parseColor("#E8E8E8")));
        seconde_layout.addView(promoCodeParentView,promoCodeParentView_lp);
        promoCodeParentView.addView(promoCodeTxtView,promoCodeTxtView_lp);
    }

    /**
     * Tip icon, shown only in the failure branch of initSecondView.
     */
    private void initContentBg(){
        contentbg = new NorvarexImageView(mcontext);
        contentbg.loadImage("http://cdn.example/images/android/norvarex_iva_sdk_icon_coupon_tip.png");
        contentbg.setVisibility(INVISIBLE);
        contentbg_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentbg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(contentbg,contentbg_lp);


    }

    /**
     * Single line that ellipsizes at the end, so a long message is cut to one row rather than
     * pushing the views below.
     */
    private void initContent(){
        content = new TextView(mcontext);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.parseColor("#888888"));
        content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        content.setLines(1);
        content.setVisibility(INVISIBLE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        content_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        content_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(content,content_lp);
    }


    /**
     * Bold red failure headline; it stays invisible unless initSecondView takes the failure
     * branch.
     */
    private void initFailContent(){
        failContent = new TextView(mcontext);
        failContent.getPaint().setFakeBoldText(true);
        failContent.setVisibility(INVISIBLE);
        failContent.setGravity(Gravity.CENTER);
        failContent.setTextColor(Color.parseColor("#D84E43"));
        failContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        failContent_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        failContent_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(failContent,failContent_lp);
    }

    /**
     * Amount text, one line with end ellipsis; shown only on success.
     */
    private void initPrice(){
        price = new TextView(mcontext);
        price.getPaint().setFakeBoldText(true);
        price.setGravity(Gravity.CENTER);
        price.setTextColor(Color.parseColor("#e24c44"));
        price.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        price.setLines(1);
        price.setVisibility(INVISIBLE);
        price.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        price_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        price_lp.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(price,price_lp);
    }

    /**
     * Ad banner at the bottom of the panel (top margin 306 units). Its click reads the link from
     * the current bean at tap time, not at creation.
     */
    private void initBannerPic(){
        bannerPic = new NorvarexImageView(mcontext);
        bannerPic.setReport(LiveOsManager.sLivePlatform.getReport());
        bannerPic.setClickable(true);
        bannerPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null link ends the click here, before the click monitor is reported.
                final String bannerPicLink = promoCodePageBean.getBannerLink();
                if (TextUtils.isEmpty(bannerPicLink)) {
                    return;
                }
                if (adsClickListener==null){
                    return;
                }
                if (multipleClickListener == null) {
                    multipleClickListener = new MultipleClickListener(new Handler(), 600);
                }
                // The callback is replaced on every tap with one that captures the current link;
                // MultipleClickListener, built with a Handler and 600, decides when doClick runs.
                multipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                    @Override
                    public void doClick() {
                        adsClickListener.onClick(bannerPicLink);

                    }
                });
                multipleClickListener.onClick(v);
                // Reported on every tap that passes the two checks above, whether or not
                // MultipleClickListener runs doClick for it.
                CommonMonitorUtil.clickMonitor(getContext(), promoCodePageBean.getMonitors());
            }
        });
        banner_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        banner_lp.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(bannerPic,banner_lp);
    }

    /**
     * Copy button; its click listener is attached only in the success branch of initSecondView.
     */
    private void initBtn(){
        btn = new TextView(mcontext);
        btn.setLines(1);
        btn.setGravity(Gravity.CENTER);
        btn.setVisibility(INVISIBLE);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        btn.setBackgroundColor(Color.parseColor("#D84E43"));
        btn_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(btn,btn_lp);
    }

    /**
     * Two-line hint shown under the copy button on success.
     */
    private void initSeccessDesc(){
        successDesc = new TextView(mcontext);
        successDesc.setGravity(Gravity.CENTER);
        successDesc.setTextColor(Color.parseColor("#7e7e7e"));
        successDesc.setVisibility(INVISIBLE);
        successDesc.setLines(2);
        successDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        successDesc_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        successDesc_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(successDesc,successDesc_lp);
    }

    /**
     * Two-line hint shown under the failure headline.
     */
    private void initFailDesc(){
        failDesc = new TextView(mcontext);
        failDesc.setGravity(Gravity.CENTER);
        failDesc.setTextColor(Color.parseColor("#7e7e7e"));
        failDesc.setLines(2);
        failDesc.setVisibility(INVISIBLE);
        failDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        failDesc_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        failDesc_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(failDesc,failDesc_lp);
    }

    /**
     * Translucent overlay as wide as the panel and as tall as its parent. Added after every other
     * content view, so it draws above all of them when visible.
     */
    private void initPopup(){
        popup = new FrameLayout(mcontext);
        popup.setBackgroundColor(Color.parseColor("#A6888888"));
        popup.setVisibility(INVISIBLE);
        popup_rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        seconde_layout.addView(popup,popup_rlp);
    }

    /**
     * Label inside the overlay. initSecondView gives it the same width, height and top margin as
     * btn, so while the overlay shows it covers the copy button.
     */
    private void initBtnEnd(){
        btn_end = new TextView(mcontext);
        btn_end.setLines(1);
        btn_end.setGravity(Gravity.CENTER);
        btn_end.setText("复制成功");
        btn_end.setTextColor(Color.parseColor("#FFFFFF"));
        btn_end.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        btn_end.setBackgroundColor(Color.parseColor("#888888"));
        btn_end_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_end_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        popup.addView(btn_end,btn_end_lp);
    }

    /**
     * The order matters: both containers must exist before any child init adds to them, the code
     * text before its parent, and the overlay before its label. Later additions draw above earlier
     * ones.
     */
    public void initView(){
        initSecondLayout();
        initSecondeLayout();
        initLoadingLayout();
        initContent_Bg();
        initContentlineBg();
        titleBgImg();
        initLogoBg();
        initLogo();
        initTitle();
        initPromoCodeTxtView();
        initPromoCodeParentView();
        initContentBg();
        initContent();
        initFailContent();
        initPrice();
        initBannerPic();
        initBtn();
        initSeccessDesc();
        initFailDesc();
        initPopup();
        initBtnEnd();
        // Loading is added before content, so when both are visible the content layer draws over
        // it; the visibility swap in setCloudWindow is what reveals one or the other.
        second_layout.addView(loading_layout,loading_rlp);
        second_layout.addView(seconde_layout,seconde_rlp);
        addSecondView(second_layout,second_rlp);

    }

    /**
     * Only the height drives the scale; fullWidth is not read. For example fullHeight 750 gives
     * scale 2.0, so the 220 unit panel becomes 440 px; fullHeight 375 gives 1.0.
     */
    @Override
    public void setWindowData(float fullWidth,float fullHeight) {

        this.height = fullHeight;
        scale = fullHeight / 375.0f;
        // Puts the window back into its loading state, so calling this after data has been shown
        // shows the spinner again until the next setCloudWindow.
        seconde_layout.setVisibility(View.INVISIBLE);
        loading_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化显示部分
     */
    private void initSecondView(){
        // Each size is design units times scale, truncated to int. With scale 2.0 the panel is 440
        // px wide and the logo 84 px square at top 100 px.
        second_rlp.width = (int) (220 * scale);
        second_layout.setLayoutParams(second_rlp);
        seconde_rlp.width = (int)(220*scale);
        seconde_layout.setLayoutParams(seconde_rlp);
        loading_rlp.width = (int)(220 * scale);
        loading_layout.setLayoutParams(loading_rlp);
        popup_rlp.width = (int)(220*scale);
        popup.setLayoutParams(popup_rlp);
        contentline_bg_lp.width = (int)(212 * scale);
        contentline_bg_lp.height = (int)(368 * scale);
        contentline_bg_lp.topMargin = (int)(4 * scale);
        contentline_bg.setLayoutParams(contentline_bg_lp);
        titleBgImg_lp.width = (int)(212 * scale);
        titleBgImg_lp.height = (int)(75 * scale);
        titleBgImg.setLayoutParams(titleBgImg_lp);
        logo_lp.width = (int)(42 * scale);
        logo_lp.height = (int)(42 * scale);
        logo_lp.topMargin = (int)(50 * scale);
        // Eight values, an x and y radius for each of the four corners, all equal to half the 42
        // unit logo side.
        logo.setRadii(new float[]{21 * scale, 21 * scale,
                21 * scale, 21 * scale,
                21 * scale, 21 * scale,
                21 * scale, 21 * scale});
        logo.setLayoutParams(logo_lp);
        logobg_lp.width = (int)(44*scale);
        logobg_lp.height = (int)(44*scale);
        logobg_lp.topMargin = (int)(49*scale);
        logobg.setLayoutParams(logobg_lp);
        banner_lp.width = (int) (208 * scale);
        banner_lp.height = (int) (64 * scale);
        banner_lp.topMargin = (int) (306 * scale);
        bannerPic.setLayoutParams(banner_lp);
        title_lp.height = (int)(50*scale);
        title_lp.topMargin = (int)(5*scale);
        title_lp.width = (int)(160*scale);
        title.setLayoutParams(title_lp);

        // Each branch also hides the other branch's views, so a window reused with a different
        // result shows no leftovers.
        if (isSuccess){
            contentbg.setVisibility(View.INVISIBLE);
            failContent.setVisibility(View.INVISIBLE);
            failDesc.setVisibility(View.INVISIBLE);

            promoCodeParentView_lp.topMargin = (int)(160*scale);
            promoCodeParentView_lp.width = (int)(160*scale);
            promoCodeParentView_lp.height = (int)(40*scale);
            promoCodeParentView.setLayoutParams(promoCodeParentView_lp);
            promoCodeParentView.setVisibility(View.VISIBLE);
            // Bottom margin 0 leaves the gray parent visible only on the left, top and right of
            // the text.
            promoCodeTxtView_lp.setMargins((int)(2*scale),(int)(2*scale),(int)(2*scale),0);
            promoCodeTxtView.setLayoutParams(promoCodeTxtView_lp);

            content_lp.width =(int)(180*scale);
            content_lp.height = (int)(30*scale);
            content_lp.topMargin = (int)(95*scale);
            content.setLayoutParams(content_lp);
            content.setVisibility(View.VISIBLE);

            price_lp.width = (int)(160*scale);
            price_lp.height = (int)(30*scale);
            price_lp.topMargin = (int)(122*scale);
            price.setLayoutParams(price_lp);
            price.setVisibility(View.VISIBLE);

            // A new listener is set on every success layout, replacing any earlier one.
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCopy(v);
                }
            });
            btn_lp.width = (int)(160*scale);
            btn_lp.height = (int)(40*scale);
            btn_lp.topMargin = (int) (210*scale);
            btn.setLayoutParams(btn_lp);
            btn.setVisibility(View.VISIBLE);

            // Geometry matches btn exactly (160 by 40 units at top 210), so the overlay label
            // lines up over the button.
            btn_end_lp.width = (int)(160*scale);
            btn_end_lp.height = (int)(40*scale);
            btn_end_lp.topMargin = (int)(210*scale);
            btn_end.setLayoutParams(btn_end_lp);

            successDesc_lp.width = (int)(150*scale);
            successDesc_lp.height = (int)(40*scale);
            successDesc_lp.topMargin = (int)(250*scale);
            successDesc.setLayoutParams(successDesc_lp);
            successDesc.setVisibility(View.VISIBLE);

        } else {
            // Failure branch: the code box, amount, copy button and success hint are hidden, and
            // the tip icon, headline and failure hint are laid out in their place.
            promoCodeParentView.setVisibility(View.INVISIBLE);
            content.setVisibility(View.INVISIBLE);
            price.setVisibility(View.INVISIBLE);
            btn.setVisibility(View.INVISIBLE);
            successDesc.setVisibility(View.INVISIBLE);

            contentbg_lp.width =(int)(56*scale);
            contentbg_lp.height =(int)(56*scale);
            contentbg_lp.topMargin = (int)(115*scale);
            contentbg.setLayoutParams(contentbg_lp);
            contentbg.setVisibility(View.VISIBLE);

            failContent_lp.width = (int)(170*scale);
            failContent_lp.height = (int)(50*scale);
            failContent_lp.topMargin = (int)(180*scale);
            failContent.setLayoutParams(failContent_lp);
            failContent.setVisibility(View.VISIBLE);

            failDesc_lp.width = (int)(150*scale);
            failDesc_lp.height = (int)(40*scale);
            failDesc_lp.topMargin = (int)(230*scale);
            failDesc.setLayoutParams(failDesc_lp);
            failDesc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the text currently shown in promoCodeTxtView, not a stored code, so it copies
     * whatever setPromoCode last set. Any exception, from the clipboard service or a cast, is
     * reported and the overlay is not shown.
     */
    public void onClickCopy(View v) {
        try {
            String promoCodeTxt = promoCodeTxtView.getText().toString();
            // Picks the content clipboard API when APIUtil.isSupport reports HONEYCOMB support,
            // otherwise the older text clipboard, which takes plain text directly.
            if (APIUtil.isSupport(Build.VERSION_CODES.HONEYCOMB)) {
                android.content.ClipboardManager c = (android.content.ClipboardManager) mcontext.getSystemService(Context
                    .CLIPBOARD_SERVICE);
                c.setPrimaryClip(ClipData.newPlainText("text", promoCodeTxt));
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(promoCodeTxt);
            }
            // Shows the overlay and hides it again 1000 ms later through the overlay's own message
            // queue.
            popup.setVisibility(View.VISIBLE);
            popup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.setVisibility(View.INVISIBLE);
                }
            }, 1000);


        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }

    }

    /**
     * Only delegates to the parent window's close.
     */
    @Override
    public void closeLayout() {
        super.closeLayout();
    }

    /**
     * Returns silently with no bean; otherwise loads the mini logo URL into the circular logo,
     * with a local drawable given as placeholder.
     */
    private void setIcon() {
        if (promoCodePageBean == null) {
            return;
        }
        NorvarexImageInfo bean = new NorvarexImageInfo
                .Builder()
                .setUrl(promoCodePageBean.getMiniLogo())
                .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mcontext, "norvarex_live_icon_ad"))
                .build();
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logo.showImg(bean);
    }

    /**
     * With an empty banner URL this reports a warning and returns, so the exposure monitor fires
     * only when an image load is started.
     */
    private void setBannerPic() {
        if (promoCodePageBean==null){
            return;
        }
        String bannerPic = promoCodePageBean.getBannerPic();
        if (TextUtils.isEmpty(bannerPic)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error, because promoCodePageBean.getBannerPic url is null");
            return;
        }
        NorvarexImageInfo bean = new NorvarexImageInfo.Builder().setUrl(bannerPic).build();
        this.bannerPic.loadImageWithGif(bean);
        CommonMonitorUtil.exposureMonitor(mcontext,promoCodePageBean.getMonitors());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either gives the failure layout. On failure
     * the text view keeps whatever code it held before.
     */
    private void setPromoCode(String promoCode) {
        if (!TextUtils.isEmpty(promoCode)) {
            isSuccess = true;
            promoCodeTxtView.setText(promoCode);
        } else {
            isSuccess = false;
        }
    }

    /**
     * Like the other text setters below, this changes the view only when the bean supplies a
     * non-empty value, so otherwise the earlier text stays. It reads promoCodePageBean without a
     * null check; a null bean throws here, and setCloudWindow catches it before the loading layer
     * is hidden.
     */
    private void setTitle(){
        String slogan = promoCodePageBean.getSlogan();
        if (!TextUtils.isEmpty(slogan)) {
            title.setText(slogan);
        }

    }

    /**
     * Amount shown in the price line on success.
     */
    private void setPrice(){
        String amount = promoCodePageBean.getAmount();
        if (!TextUtils.isEmpty(amount)){
            price.setText(amount);
        }
    }

    /**
     * Label for the copy button.
     */
    private void setBtnTxt(){
        String btnText = promoCodePageBean.getBtnText();
        if (!TextUtils.isEmpty(btnText)){
            btn.setText(btnText);
        }
    }
    /**
     * Headline text for the failure layout.
     */
    private void setFailContent(){
        String failContentTxt = promoCodePageBean.getFailContent();
        if(!TextUtils.isEmpty(failContentTxt)){
            failContent.setText(failContentTxt);
        }
    }
    /**
     * Hint text under the failure headline.
     */
    private void setFailDesc(){
        String FailDesc = promoCodePageBean.getFailDesc();
        if(!TextUtils.isEmpty(FailDesc)){
            failDesc.setText(FailDesc);
        }
    }

    /**
     * Hint text under the copy button, taken from the bean's exchange text.
     */
    private void setSuccessDesc(){
        String exchangeText = promoCodePageBean.getExchangeText();
        if(!TextUtils.isEmpty(exchangeText)){
            successDesc.setText(exchangeText);
        }
    }

    /**
     * Single-line message shown above the price on success.
     */
    private void setContent(){
        String Content = promoCodePageBean.getContent();
        if(!TextUtils.isEmpty(Content)){
            content.setText(Content);
        }
    }


    /**
     * setPromoCode must run first because initSecondView reads the isSuccess flag it sets. The
     * texts are filled before the layout pass, and openRightLayout comes last so the window opens
     * fully populated. Any exception is reported, and the window then stays in whatever state it
     * had reached.
     */
    public void setCloudWindow(LiveHotPromoCodePage promoCodePageBean,
                               String promoCode,String tagId,String dgId) {
        try{
            this.tagId = tagId;
            this.dgId = dgId;
            this.promoCodePageBean = promoCodePageBean;
            setPromoCode(promoCode);
            setTitle();
            setPrice();
            setBtnTxt();
            setFailContent();
            setFailDesc();
            setSuccessDesc();
            setContent();
            setBannerPic();
            setIcon();
            // Swapping visibility here, not in initSecondView, means content replaces the spinner
            // only once every setter has succeeded.
            seconde_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.INVISIBLE);
            initSecondView();
            openRightLayout();


        }catch(Exception e){
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Builds a top-to-bottom gradient from three fixed gray stops, darker at both ends than in the
     * middle.
     */
    public GradientDrawable GradientType(int color){
        GradientDrawable myGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#DDDDDD"), Color.parseColor("#E0E0E0"),Color.parseColor("#DDDDDD")});
        return myGrad;
    }

    /**
     * All views are built at once, but sizes stay at their initial params until setCloudWindow
     * runs initSecondView; setWindowData must follow construction so the scale is set first.
     */
    public PromoCodePageView(Context context) {
        super(context);
        mcontext = context;
        initView();
    }



}
