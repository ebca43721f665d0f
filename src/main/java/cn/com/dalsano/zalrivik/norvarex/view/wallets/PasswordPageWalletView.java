/*
 * Builds a side panel, shown through the CloudWindow base, that shows a loading spinner first and
 * then a card with a slogan, a copyable code, a button, a description, a small round logo and a
 * clickable banner. The constructor builds the whole view tree once. setWindowData then sizes
 * every child from the window height and opens the panel with the spinner showing. setCloudWindow
 * fills the card from a LiveHotPasswordPage and swaps the spinner for the card. Tapping the button
 * copies the code text to the clipboard and flashes a confirmation overlay, and closeLayout blanks
 * the texts shortly after closing so the next fill starts empty.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPasswordPage;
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

/**
 * A CloudWindow whose second view is one fixed-width container stacking a loading layer and a
 * content layer.
 */
public class PasswordPageWalletView extends CloudWindow {

    /**
     * Null until the first setCloudWindow call; setBannerPic and setIcon return early on null, and
     * the banner click handler reads it again at click time, so a click uses the most recently set
     * data.
     */
    private LiveHotPasswordPage passwordPageBean;

    private OnItemClickListener adsClickListener;
    private RadiisImageView icon;
    private NorvarexImageView bannerPic;
    private FrameLayout second_layout;
    private FrameLayout seconde_layout;
    private FrameLayout loading_layout;
    private ImageView loading_img;
    private ImageView content_bg;
    private NorvarexImageView avertisement;
    private ImageView iconbg;
    private ImageView contentline_bg;
    private ImageView contentbg;
    private TextView title;
    private TextView title_tip;
    private TextView btn;
    private TextView btn_end;
    private TextView describe;
    private FrameLayout popup;
    /**
     * tagId and dgId are only stored by setCloudWindow and passed to the statistics call made
     * after a successful copy.
     */
    private String tagId;
    private String dgId;

    /**
     * Multiplier for every design size, computed as window height / 375; it stays 1.0 until
     * setWindowData runs.
     */
    private float scale = 1.0f;
    private float height = 0;
    private Context mcontext;

    /**
     * Created lazily on the first banner click that has both a link and a listener, then reused
     * for later clicks.
     */
    private MultipleClickListener multipleClickListener = null;
    /**
     * Layout params are kept as fields so initSecondView can change the existing objects and
     * reapply them each time setWindowData is called.
     */
    private FrameLayout.LayoutParams contentline_bg_lp;
    private FrameLayout.LayoutParams avertisement_lp;
    private FrameLayout.LayoutParams loading_img_lp;
    private FrameLayout.LayoutParams content_bg_lp;
    private FrameLayout.LayoutParams iconbg_lp;
    private FrameLayout.LayoutParams icon_lp;
    private FrameLayout.LayoutParams bannerPic_lp;
    private FrameLayout.LayoutParams title_lp;
    private FrameLayout.LayoutParams contentbg_lp;
    private FrameLayout.LayoutParams title_tip_lp;
    private FrameLayout.LayoutParams btn_lp;
    private RelativeLayout.LayoutParams second_rlp;
    private FrameLayout.LayoutParams btn_end_lp;
    private FrameLayout.LayoutParams describe_lp;
    private FrameLayout.LayoutParams seconde_rlp;
    private FrameLayout.LayoutParams loading_rlp;
    private FrameLayout.LayoutParams popup_rlp;

    public PasswordPageWalletView(Context context) {
        super(context);
        mcontext = context;
        // The view tree must exist before setWindowData or setCloudWindow run, since both touch
        // these children directly.
        initView1();
    }

    public void setAdsClickListener(OnItemClickListener itemClickListener) {
        this.adsClickListener = itemClickListener;
    }

    /**
     * Children are added in order, so each later one draws above the earlier ones. Most start with
     * wrap sizes and no margins; initSecondView gives them their real scaled sizes.
     */
    public void initView1() {
        second_layout = new FrameLayout(mcontext);
        second_rlp = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        seconde_layout = new FrameLayout(mcontext);
        seconde_rlp = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        loading_layout = new FrameLayout(mcontext);
        loading_layout.setBackgroundColor(Color.parseColor("#1A1A1A"));
        loading_rlp = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        loading_img = new ImageView(mcontext);
        loading_img.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_live_loading_rotate_anim_img"));
        loading_img_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        loading_img_lp.gravity = Gravity.CENTER;
        loading_layout.addView(loading_img, loading_img_lp);
        // The rotation is started once here and is not restarted by setWindowData or
        // setCloudWindow.
        RotateAnimation rotateAnimation = AnimUtils.initRotateAnimation(true, 1500, true, -1);
        loading_img.startAnimation(rotateAnimation);

        content_bg = new ImageView(mcontext);
        content_bg.setBackgroundColor(Color.parseColor("#D84E43"));
        content_bg_lp = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        content_bg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(content_bg, content_bg_lp);

        // Drawn over content_bg at 212 wide inside a 220-wide layer with a 4 top margin. At scale
        // 1 this leaves a 4-unit band of the content_bg color on each side and at the top.
        contentline_bg = new ImageView(mcontext);
        contentline_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        contentline_bg_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        contentline_bg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(contentline_bg, contentline_bg_lp);

        // Loads one fixed image from a constant address at construction, independent of any page
        // data.
        avertisement = new NorvarexImageView(mcontext);
        avertisement.setScaleType(ImageView.ScaleType.FIT_XY);

        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl("http://sdkcdn.example/images/android/norvarex_iva_sdk_icon_coupon_ad.png").build();
        avertisement.loadImageWithGif(norvarexImageInfo);
        avertisement_lp = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        avertisement_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(avertisement, avertisement_lp);

        // Added before the icon so it sits underneath. It is 44 square at top margin 49, against
        // the icon's 42 at 50, so a 1-unit ring of it shows around the icon.
        iconbg = new ImageView(mcontext);
        iconbg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_live_icon_redpackets_icon"));
        iconbg_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        iconbg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(iconbg, iconbg_lp);

        contentbg = new ImageView(mcontext);
        contentbg.setScaleType(ImageView.ScaleType.FIT_XY);
        contentbg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_live_icon_redpackets_contant"));
        contentbg_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        contentbg_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(contentbg, contentbg_lp);


        // Called at this point so the icon stacks above iconbg and contentbg but below the title
        // texts.
        initIcon();

        title = new TextView(mcontext);
        title.setTextColor(Color.parseColor("#FFFFFF"));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        title_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(title, title_lp);

        // Holds the code text. onClickCopy copies whatever this view shows, so the clipboard
        // content comes from here and not from the page bean. It stays invisible until
        // initSecondView.
        title_tip = new TextView(mcontext);
        title_tip.setGravity(Gravity.CENTER);
        title_tip.setLines(2);
        title_tip.setVisibility(INVISIBLE);
        title_tip.setTextColor(Color.parseColor("#D84E43"));
        title_tip.setTextSize(12);
        title_tip_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        title_tip_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(title_tip, title_tip_lp);

        initBannerPic();

        // The built-in label is only a default. setCloudWindow replaces it when the data has a
        // button text, and closeLayout blanks it. The click listener is attached in
        // initSecondView.
        btn = new TextView(mcontext);
        btn.setLines(1);
        btn.setText("领取红包");
        btn.setGravity(Gravity.CENTER);
        btn.setVisibility(INVISIBLE);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        btn.setBackgroundColor(Color.parseColor("#D84E43"));
        btn_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        btn_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(btn, btn_lp);

        describe = new TextView(mcontext);
        describe.setGravity(Gravity.CENTER);
        describe.setTextColor(Color.parseColor("#7e7e7e"));
        describe.setVisibility(INVISIBLE);
        describe.setLines(2);
        describe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        describe_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        describe_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(describe, describe_lp);

        // Added last so that, when visible, its translucent background covers every other child of
        // the content layer.
        popup = new FrameLayout(mcontext);
        popup.setBackgroundColor(Color.parseColor("#A6888888"));
        popup.setVisibility(INVISIBLE);
        popup_rlp = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        seconde_layout.addView(popup, popup_rlp);
        // Lives inside popup with the same size and top margin that initSecondView gives btn, so
        // during the flash it appears exactly over the button.
        btn_end = new TextView(mcontext);
        btn_end.setLines(1);
        btn_end.setGravity(Gravity.CENTER);
        btn_end.setText("复制成功");
        btn_end.setTextColor(Color.parseColor("#FFFFFF"));
        btn_end.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        btn_end.setBackgroundColor(Color.parseColor("#888888"));
        btn_end_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        btn_end_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        popup.addView(btn_end, btn_end_lp);
        // Both layers get the same width and share the container. setWindowData and setCloudWindow
        // toggle their visibility to choose which one is seen.
        second_layout.addView(loading_layout, loading_rlp);
        second_layout.addView(seconde_layout, seconde_rlp);
        // The container starts with wrap width and full height; initSecondView later sets its
        // width to 220 * scale.
        addSecondView(second_layout, second_rlp);
    }

    private void initIcon() {
        icon = new RadiisImageView(mcontext);
        icon_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        icon_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        seconde_layout.addView(icon, icon_lp);
    }

    /**
     * The banner's click flow goes: check link and listener, reuse the click helper, swap in a
     * fresh response, then forward the click to the helper.
     */
    private void initBannerPic() {
        bannerPic = new NorvarexImageView(mcontext);
        bannerPic.setReport(LiveOsManager.sLivePlatform.getReport());
        bannerPic_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        bannerPic_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bannerPic.setClickable(true);
        bannerPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String bannerPicLink = passwordPageBean.getBannerLink();
                // Clicks are ignored entirely when the banner link is empty or no ads listener has
                // been set.
                if (!TextUtils.isEmpty(bannerPicLink) && adsClickListener != null) {
                    if (multipleClickListener == null) {
                        // The Handler is bound to the thread running this click, normally the UI
                        // thread; the helper is then kept for every later click.
                        multipleClickListener = new MultipleClickListener(new Handler(), 600);
                    }
                    // The response is replaced on every click so it captures the link read for
                    // that click, not the one from an earlier click.
                    multipleClickListener.setClickResonpse(new MultipleClickListener.IClickResonpse() {
                        @Override
                        public void doClick() {
                            adsClickListener.onClick(bannerPicLink);
                            // Click monitors run after the listener and only when the page reports
                            // having monitors.
                            if (passwordPageBean.hasMonitors()) {
                                CommonMonitorUtil.clickMonitor(getContext(), passwordPageBean.getMonitors());
                            }
                        }
                    });
                    multipleClickListener.onClick(v);
                }

            }
        });
        seconde_layout.addView(bannerPic, bannerPic_lp);
    }

    @Override
    public void openRightLayout() {
        super.openRightLayout();
    }

    /**
     * Only the height is used; scalewid is ignored. For example, scaleheight 750 gives scale 2.0,
     * so the panel becomes 440 wide.
     */
    @Override
    public void setWindowData(float scalewid, float scaleheight) {
        height = scaleheight;
        this.scale = (float) scaleheight / 375;
        // Shows the spinner and hides the card until setCloudWindow swaps them back.
        seconde_layout.setVisibility(INVISIBLE);
        loading_layout.setVisibility(VISIBLE);
        // Sizing happens before openRightLayout so the panel opens already laid out at the new
        // scale.
        initSecondView();
        openRightLayout();
    }

    /**
     * All numbers are design units for a 375-high window, multiplied by scale and truncated by the
     * int cast. At scale 1.6, 220 becomes 352 and 42 becomes 67.
     */
    private void initSecondView() {
        second_rlp.width = (int) (220 * scale);
        second_layout.setLayoutParams(second_rlp);
        seconde_rlp.width = (int) (220 * scale);
        seconde_layout.setLayoutParams(seconde_rlp);
        loading_rlp.width = (int) (220 * scale);
        loading_layout.setLayoutParams(loading_rlp);
        popup_rlp.width = (int) (220 * scale);
        popup.setLayoutParams(popup_rlp);
        contentline_bg_lp.width = (int) (212 * scale);
        contentline_bg_lp.height = (int) (368 * scale);
        contentline_bg_lp.topMargin = (int) (4 * scale);
        contentline_bg.setLayoutParams(contentline_bg_lp);
        avertisement_lp.width = (int) (212 * scale);
        avertisement_lp.height = (int) (75 * scale);
        avertisement.setLayoutParams(avertisement_lp);

        icon_lp.width = (int) (42 * scale);
        icon_lp.height = (int) (42 * scale);
        icon_lp.topMargin = (int) (50 * scale);
        // Every corner radius is half the 42-unit icon size, so the icon is drawn as a circle.
        icon.setRadii(new float[]{21 * scale, 21 * scale, 21 * scale, 21 * scale, 21 * scale, 21 * scale, 21 * scale, 21 * scale});
        icon.setLayoutParams(icon_lp);

        iconbg_lp.width = (int) (44 * scale);
        iconbg_lp.height = (int) (44 * scale);
        iconbg_lp.topMargin = (int) (49 * scale);
        iconbg.setLayoutParams(iconbg_lp);
        bannerPic_lp.width = (int) (208 * scale);
        bannerPic_lp.height = (int) (64 * scale);
        bannerPic_lp.topMargin = (int) (306 * scale);
        bannerPic.setLayoutParams(bannerPic_lp);

        // The title gets no width, so it keeps its wrap width and is centered horizontally by its
        // gravity.
        title_lp.height = (int) (50 * scale);
        title_lp.topMargin = (int) (5 * scale);
        title.setLayoutParams(title_lp);

        contentbg_lp.width = (int) (200 * scale);
        contentbg_lp.height = (int) (70 * scale);
        contentbg_lp.topMargin = (int) (110 * scale);
        contentbg.setLayoutParams(contentbg_lp);

        // The top margin of 120 places the code text inside the contentbg band, which runs from
        // 110 to 180, so the text sits on that image.
        title_tip_lp.topMargin = (int) (120 * scale);
        title_tip_lp.width = (int) (150 * scale);
        title_tip_lp.height = (int) (40 * scale);
        title_tip.setLayoutParams(title_tip_lp);
        title_tip.setVisibility(VISIBLE);
        // A new listener is attached on every setWindowData call, replacing the previous one.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopy(v);
            }
        });
        btn_lp.width = (int) (150 * scale);
        btn_lp.height = (int) (40 * scale);
        // Vertical stack inside the 4–372 white panel: button 190–230, description 230–270, banner
        // 306–370.
        btn_lp.topMargin = (int) (190 * scale);
        btn.setLayoutParams(btn_lp);
        btn.setVisibility(VISIBLE);

        btn_end_lp.width = (int) (150 * scale);
        btn_end_lp.height = (int) (40 * scale);
        btn_end_lp.topMargin = (int) (190 * scale);
        btn_end.setLayoutParams(btn_end_lp);

        describe_lp.width = (int) (150 * scale);
        describe_lp.height = (int) (40 * scale);
        describe_lp.topMargin = (int) (230 * scale);
        describe.setLayoutParams(describe_lp);
        describe.setVisibility(VISIBLE);
    }

    /**
     * Copies the code shown in title_tip, then shows the confirmation overlay for one second and
     * records a statistic.
     */
    public void onClickCopy(View v) {
        try {
            String textCopy = title_tip.getText().toString();
            // Uses the framework ClipData clipboard when APIUtil reports API level 11 support, and
            // the legacy text clipboard otherwise.
            if (APIUtil.isSupport(11)) {
                ClipboardManager cmb = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", textCopy);
                cmb.setPrimaryClip(clip);
            } else {
                // Pre-Honeycomb devices only offer the legacy text clipboard
                android.text.ClipboardManager copy = (android.text.ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(textCopy);
            }
            // Reached only when the copy did not throw; an exception skips both the overlay and
            // the statistic.
            popup.setVisibility(VISIBLE);
            // tagId and dgId are still null here if setCloudWindow has never run.
            LiveOsManager.getStatUtil().cat11(tagId, dgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
            // Each copy queues its own hide after 1000 ms, so quick repeated taps let the earliest
            // pending hide end the overlay early.
            popup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.setVisibility(INVISIBLE);
                }
            }, 1000);
        } catch (Exception e) {
            // Failures are printed and sent to the platform report rather than passed to the
            // caller.
            e.printStackTrace();
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * The base close runs at once. The texts stay for 500 ms and are then blanked, and the overlay
     * is hidden.
     */
    @Override
    public void closeLayout() {
        super.closeLayout();
        popup.postDelayed(new Runnable() {
            @Override
            public void run() {
                title.setText("");
                title_tip.setText("");
                // After this runs, the button's default label is gone. A later setCloudWindow with
                // an empty button text therefore leaves the button blank.
                btn.setText("");
                describe.setText("");
                describe.setText("");
                popup.setVisibility(INVISIBLE);
            }
        }, 500);
    }

    /**
     * Loads the banner image and fires exposure monitors. It returns early on a null page or an
     * empty URL.
     */
    private void setBannerPic() {
        if (passwordPageBean == null) {
            return;
        }
        String url = passwordPageBean.getBannerPic();
        if (TextUtils.isEmpty(url)) {
            // An empty URL is reported at warning level and returns before the exposure monitor,
            // so exposure is recorded only when a load was started.
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, this.getClass().getName(), "load image error, because passwordPageBean.getBannerPic url is null");
            return;
        }
        bannerPic.setScaleType(ImageView.ScaleType.FIT_XY);
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(url).setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mcontext, "norvarex_live_small_loading")).build();
        bannerPic.loadImageWithGif(norvarexImageInfo);
        CommonMonitorUtil.exposureMonitor(mContext, passwordPageBean.getMonitors());
    }

    /**
     * Loads the small logo with a placeholder image. Unlike the banner, the URL is not checked for
     * emptiness first.
     */
    private void setIcon() {
        if (passwordPageBean == null) {
            return;
        }
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(passwordPageBean.getMiniLogo()).setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mcontext, "norvarex_live_icon_ad")).build();
        icon.showImg(norvarexImageInfo);
    }

    /**
     * Each text is set only when its value is non-empty. Otherwise the view keeps its previous
     * text, which is blank after a closeLayout.
     */
    public void setCloudWindow(LiveHotPasswordPage passwordPageBean, String tagId, String dgId) {

        try {
            this.tagId = tagId;
            this.dgId = dgId;
            this.passwordPageBean = passwordPageBean;
            if (!TextUtils.isEmpty(passwordPageBean.getSlogan())) {
                title.setText(passwordPageBean.getSlogan());
            }

            if (!TextUtils.isEmpty(passwordPageBean.getPassword())) {
                passwordPageBean.getPassword().length();
                title_tip.setText(passwordPageBean.getPassword());
            }
            if (!TextUtils.isEmpty(passwordPageBean.getBtnText())) {
                btn.setText(passwordPageBean.getBtnText());
            }
            if (!TextUtils.isEmpty(passwordPageBean.getExchangeText())) {
                describe.setText(passwordPageBean.getExchangeText());
            }

            // Images are requested after the texts. Only then is the card shown and the spinner
            // hidden.
            setBannerPic();
            setIcon();
            // If any earlier step throws, the catch reports the exception and skips this swap, so
            // the loading layer stays visible.
            seconde_layout.setVisibility(VISIBLE);
            loading_layout.setVisibility(INVISIBLE);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }
}
