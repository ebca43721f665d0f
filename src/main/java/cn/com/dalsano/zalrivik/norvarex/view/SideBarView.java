/*
 * A side panel built on CloudWindow that shows a cover carousel, an icon, a title, a description,
 * a link button and a like control with a counter. The constructor builds the whole view tree in
 * code once. setData stores the params and their ManguoBean, and setLocation then derives a scale
 * from the screen's shorter side, sizes every child, opens the panel from the right and fills it,
 * so setData has to come first. Until fillData runs with a non-null bean, a grey loading layer
 * with a spinning image stays on top of the hidden content layer. Carousel and button clicks pass
 * a link to onViewClickListener and send stat and monitor calls, and the liked state is stored in
 * preferences per tagId.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Btn;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Cover;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Praise;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.global.ThemeColor;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferencePraiseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParsePraiseUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.MyPagerAdapter;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.banner.AutoScrollViewPager;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SideBarView extends CloudWindow {

    /**
     * Kept so the whole params object can be handed back with every linkClick call.
     */
    private SideBarParams mSideBarParams;
    private ManguoBean manguo;

    /**
     * Link taken from the bean's Btn in setBtn; the button click does nothing while it is null or
     * empty.
     */
    private String btnLikUrl = null;

    /**
     * Multiplier for every design size in resetParams; it stays 1 until setLocation sets it to the
     * shorter screen side divided by 375, so a 750 px short side gives 2.0.
     */
    private float scale = 1F;
    /**
     * Shorter of screen height and width, set in setLocation; it is the base for scale.
     */
    private float height = 0;

    /**
     * Count delivered by ParsePraiseUtil; a like click shows praiseNum + 1 locally without waiting
     * for a new count.
     */
    private int praiseNum = 0;

    /**
     * Recreated on each setPraiseNum call; the like click handler posts through whichever instance
     * was last created.
     */
    private ParsePraiseUtil parseUtil = null;

    /**
     * Both default to empty; they go into every stat call, and tagId also keys the praise
     * preference and the ParsePraiseUtil request.
     */
    private String tagId = "";
    private String dgId = "";

    /**
     * Outer frame given to the window; it holds loading_layout first and seconde_layout second, so
     * the content layer draws above the loading layer.
     */
    private FrameLayout second_layout;
    private RelativeLayout.LayoutParams second_rlp;
    private FrameLayout seconde_layout;
    private RadiisImageView icon;
    private TextView title;
    private TextView content;
    private TextView btn;
    private TextView like_animation;
    private CustomStyleShapeColor like;                //点赞按钮
    private TextView like_count;

    private ImageView avertisement;
    private FrameLayout.LayoutParams seconde_rlp;
    private FrameLayout.LayoutParams icon_lp;
    private FrameLayout.LayoutParams title_lp;
    private FrameLayout.LayoutParams content_lp;
    private FrameLayout.LayoutParams avertisement_lp;
    private FrameLayout.LayoutParams like_count_lp;
    private FrameLayout.LayoutParams btn_lp;
    private FrameLayout.LayoutParams like_lp;
    private FrameLayout.LayoutParams like_bg_lp;
    private FrameLayout.LayoutParams content_bg_lp;
    private FrameLayout.LayoutParams like_animation_flp;


    private FrameLayout loading_layout;
    private ImageView loading_img;
    private FrameLayout.LayoutParams loading_rlp;
    private FrameLayout.LayoutParams loading_img_lp;
    private ImageView content_bg;
    private ImageView like_bg;
    private AutoScrollViewPager mAutoScrollViewPager;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Number of covers; more than one turns on auto scrolling.
     */
    private int mBannerSize;

    /**
     * Sent for a click on any carousel page, whichever page was tapped.
     */
    private String mCoverLink;
    private MsgBean msgBean;

    /**
     * Builds every child view at once; nothing gets a real size until setLocation runs
     * resetParams.
     */
    public SideBarView(Context context) {
        super(context);
        initView();
    }

    /**
     * A null argument is ignored and earlier state is kept; a null bean leaves mCoverLink at its
     * previous value.
     */
    public void setData(SideBarParams sideBarParams) {
        if (sideBarParams == null) return;
        mSideBarParams = sideBarParams;
        manguo = mSideBarParams.getManguoBean();
        if (manguo != null) {
            mCoverLink = manguo.getCoverLink();
        }
        tagId = sideBarParams.getTagId();
        dgId = sideBarParams.getDgId();
        msgBean = mSideBarParams.getMsgBean();

    }

    public String getTagId() {
        return tagId;
    }

    public String getDgId() {
        return dgId;
    }

    @Override
    public boolean getFilterTouchesWhenObscured() {
        return super.getFilterTouchesWhenObscured();
    }

    /**
     * The order of these calls sets the stacking inside seconde_layout: background at the bottom,
     * then carousel, icon, title, text, button, like background, like, count, and the +1 label on
     * top. The loading layout must exist before its image is added to it.
     */
    private void initView() {
        initSecondLayoutView();
        initSecondeLayoutView();
        initLoadingLayoutView();
        initLoadingImgView();
        initContentBgView();
        initViewAdapter();
        initIconView();
        initTitleView();
        initContentView();
        initBtnView();
        initLikeBgView();
        initLikeView();
        initLikeCountView();
        initLikeAinmationView();

        second_layout.addView(loading_layout, loading_rlp);
        second_layout.addView(seconde_layout, seconde_rlp);
        // Hands the assembled frame to CloudWindow.
        addSecondView(second_layout, second_rlp);
    }

    /**
     * 外层容器
     */
    private void initSecondLayoutView() {
        second_layout = new FrameLayout(mContext);
        // Width is replaced by resetParams; the height fills the parent.
        second_rlp = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
    }

    /**
     * 内容的父容器
     */
    private void initSecondeLayoutView() {
        seconde_layout = new FrameLayout(mContext);
        seconde_rlp = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
    }

    /**
     * 加载FrameLayout布局
     */
    private void initLoadingLayoutView() {
        loading_layout = new FrameLayout(mContext);
        // Same grey as content_bg, so the switch from loading to content keeps the panel's colour.
        loading_layout.setBackgroundColor(Color.parseColor("#333333"));
        loading_rlp = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
    }

    private void initLoadingImgView() {
        loading_img = new ImageView(mContext);
        loading_img.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_loading_rotate_anim_img"));
        loading_img_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        loading_img_lp.gravity = Gravity.CENTER;
        loading_layout.addView(loading_img, loading_img_lp);

        // The spin starts at construction, lasts 1500 ms per turn, repeats without end and is
        // stopped only in clearAnimation.
        RotateAnimation loadRotateAnimation = AnimUtils.initRotateAnimation(true, 1500L, true, Animation.INFINITE);
        loading_img.startAnimation(loadRotateAnimation);
    }

    /**
     * 内容背景
     */
    private void initContentBgView() {
        content_bg = new ImageView(mContext);

        content_bg.setBackgroundColor(Color.parseColor("#333333"));
        content_bg_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        content_bg_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(content_bg, content_bg_lp);
    }

    /**
     * 轮播广告
     */
    private void initViewAdapter() {
        mAutoScrollViewPager = new AutoScrollViewPager(mContext);
        mPagerAdapter = new MyPagerAdapter();
        avertisement_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        avertisement_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(mAutoScrollViewPager, avertisement_lp);
        // The link argument goes unused; mCoverLink is sent instead, and the stat and monitor
        // calls run only when a listener is set.
        mPagerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String link) {
                if (onViewClickListener != null) {
                    onViewClickListener.linkClick(mSideBarParams, mCoverLink);
                    LiveOsManager.getStatUtil().cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                    CommonMonitorUtil.clickMonitor(mContext, manguo.getCoverMonitors());
                }
            }
        });
    }

    /**
     * ICON
     */
    private void initIconView() {
        icon = new RadiisImageView(mContext);
        icon_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        icon_lp.gravity = Gravity.START | Gravity.TOP;
        icon.setPadding(0, 0, 1, 1);
        seconde_layout.addView(icon, icon_lp);
    }

    /**
     * 标题
     */
    private void initTitleView() {
        title = new TextView(mContext);
        title.getPaint().setFakeBoldText(true); //字体加粗
        // At most one line and about 10 ems wide, so long titles are cut.
        title.setMaxEms(10);
        title.setLines(1);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        title_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(title, title_lp);
    }

    /**
     * 内容
     */
    private void initContentView() {
        content = new TextView(mContext);

        // Always takes two lines of height, even for short text.
        content.setLines(2);
        content.setTextColor(Color.parseColor("#CCFFFFFF"));
        content.setMaxEms(12);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        content_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        content_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(content, content_lp);
    }

    /**
     * 按钮
     */
    private void initBtnView() {
        btn = new TextView(mContext);

        btn.setClickable(true);
        btn.setText("查看更多");
        // 17 is Gravity.CENTER, the value of CENTER_VERTICAL (16) combined with CENTER_HORIZONTAL
        // (1).
        btn.setGravity(17);
        btn.setLines(1);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        btn_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        btn_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(btn, btn_lp);
    }

    /**
     * 点赞背景按钮
     */
    private void initLikeBgView() {
        like_bg = new ImageView(mContext);
        like_bg.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_like"));
        like_bg_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        like_bg_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(like_bg, like_bg_lp);
    }

    /**
     * 点赞按钮
     */
    private void initLikeView() {
        like = new CustomStyleShapeColor(mContext);
        like_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        like_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(like, like_lp);
    }

    /**
     * 已点赞的数量
     */
    private void initLikeCountView() {
        like_count = new TextView(mContext);
        like_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Hidden until setLike shows a liked state or a click happens.
        like_count.setVisibility(View.INVISIBLE);
        like_count_lp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        like_count_lp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(like_count, like_count_lp);

    }

    /**
     * +1的显示
     */
    private void initLikeAinmationView() {
        like_animation = new TextView(mContext);
        like_animation.setText("+1");
        like_animation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Shown only by a like click and hidden again when slideview's animation ends.
        like_animation.setVisibility(View.INVISIBLE);
        like_animation_flp = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        like_animation_flp.gravity = Gravity.START | Gravity.TOP;
        seconde_layout.addView(like_animation, like_animation_flp);
    }

    /**
     * Rounded rectangle filled and stroked in the theme colour, with a 5 px radius and a 1 px
     * stroke that are not scaled. It is built fresh on every call, so a theme colour change
     * applies on the next resetParams.
     */
    private GradientDrawable createBg() {
        int strokeColor = Color.parseColor(ThemeColor.getColor());
        int fillColor = Color.parseColor(ThemeColor.getColor());

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(5);
        gd.setStroke(1, strokeColor);
        return gd;
    }

    /**
     * 设置按钮与布局的大小和位置
     */
    private void resetParams() {
        // All numbers are design units for a 375-unit short side, multiplied by scale and
        // truncated to int. With scale 2.0 the panel is 430 px wide and the carousel is 400 by 420
        // px at a 30 px left margin. The 15-unit offset leaves a 200-unit column inside the
        // 215-unit panel. Colours are reapplied here because the theme colour is read at call
        // time.
        second_rlp.width = (int) (215 * scale);
        second_layout.setLayoutParams(second_rlp);

        seconde_rlp.width = (int) (215 * scale);
        seconde_layout.setLayoutParams(seconde_rlp);

        loading_rlp.width = (int) (215 * scale);
        loading_layout.setLayoutParams(loading_rlp);

        title.setTextColor(Color.parseColor(ThemeColor.getColor()));
        btn.setBackgroundDrawable(createBg());
        like_count.setTextColor(Color.parseColor("#CCFFFFFF"));
        like_animation.setTextColor(Color.parseColor(ThemeColor.getColor()));

        content_bg_lp.width = (int) (200 * scale);
        content_bg_lp.leftMargin = (int) (15 * scale);
        content_bg_lp.topMargin = (int) (0 * scale);
        content_bg.setLayoutParams(content_bg_lp);

        avertisement_lp.width = (int) (200 * scale);
        avertisement_lp.height = (int) (210 * scale);
        avertisement_lp.leftMargin = (int) (15 * scale);
        avertisement_lp.topMargin = (int) (0 * scale);
        mAutoScrollViewPager.setLayoutParams(avertisement_lp);

        icon_lp.width = (int) (30 * scale);
        icon_lp.height = (int) (30 * scale);
        icon_lp.leftMargin = (int) (0 * scale);
        // A top of 195 with a 30-unit height puts the icon across the carousel's bottom edge at
        // 210.
        icon_lp.topMargin = (int) (195 * scale);
        // Passes half of the icon's 30-unit side.
        icon.setCircle(scale * 15);
        icon.setLayoutParams(icon_lp);

        title_lp.width = (int) (180 * scale);
        title_lp.height = (int) (28 * scale);
        title_lp.leftMargin = (int) (25 * scale);
        title_lp.topMargin = (int) (220 * scale);
        title.setLayoutParams(title_lp);

        content_lp.width = (int) (180 * scale);
        content_lp.height = (int) (35 * scale);
        content_lp.leftMargin = (int) (25 * scale);
        content_lp.topMargin = (int) (250 * scale);
        content.setLayoutParams(content_lp);

        btn_lp.width = (int) (100 * scale);
        btn_lp.height = (int) (35 * scale);
        btn_lp.leftMargin = (int) (25 * scale);
        btn_lp.topMargin = (int) (320 * scale);
        btn.setLayoutParams(btn_lp);

        // The like background and the like view share the same 35-unit box at 135,320, so the like
        // view sits exactly over its background.
        like_bg_lp.width = (int) (35 * scale);
        like_bg_lp.height = (int) (35 * scale);
        like_bg_lp.leftMargin = (int) (135 * scale);
        like_bg_lp.topMargin = (int) (320 * scale);
        like_bg.setLayoutParams(like_bg_lp);

        like_lp.width = (int) (35 * scale);
        like_lp.height = (int) (35 * scale);
        like_lp.leftMargin = (int) (135 * scale);
        like_lp.topMargin = (int) (320 * scale);
        like.setLayoutParams(like_lp);

        // The count sits just right of the like box (135 + 35 = 170, plus 3), and 10 units lower
        // to line up with its centre.
        like_count_lp.width = (int) (40 * scale);
        like_count_lp.height = (int) (35 * scale);
        like_count_lp.leftMargin = (int) (173 * scale);
        like_count_lp.topMargin = (int) (330 * scale);
        like_count.setLayoutParams(like_count_lp);

        like_animation_flp.width = (int) (40 * scale);
        like_animation_flp.height = (int) (35 * scale);
        // Starts a little above and right of the like box, from where slideview lifts it.
        like_animation_flp.leftMargin = (int) (145 * scale);
        like_animation_flp.topMargin = (int) (315 * scale);
        like_animation.setLayoutParams(like_animation_flp);
    }


    /**
     * Moves the +1 label up by 40 px while fading it to 0.3 alpha over 500 ms, then hides it with
     * GONE. setAnimation only attaches the set, which runs from the next frame the label draws.
     */
    public void slideview() {

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -40.0F);
        translateAnimation.setDuration(500L);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
        alphaAnimation.setDuration(500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SideBarView.this.like_animation.setVisibility(View.GONE);
            }
        });
        this.like_animation.setAnimation(animationSet);
    }

    /**
     * The count is hidden on close; setLike makes it visible again on the next fill.
     */
    @Override
    public void closeLayout() {
        super.closeLayout();
        like_count.setVisibility(View.INVISIBLE);
    }

    /**
     * The placeholder drawable is given to the image request together with the URL from the bean.
     */
    public void setIcon() {
        String iconUrl = manguo.getIcon();
        icon.showImg(new NorvarexImageInfo.Builder()
                .setUrl(iconUrl)
                .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(mContext, "norvarex_live_icon_ad"))
                .build());

    }

    /**
     * Empty text leaves whatever title the view already shows.
     */
    private void setTitle() {
        String title_str = manguo.getTextTitle();
        if (!TextUtils.isEmpty(title_str)) {
            title.setText(title_str);
        }
    }

    private void setDesc() {
        String desc_text = manguo.getTextDesc();
        if (!TextUtils.isEmpty(desc_text)) {
            content.setText(desc_text);
        }
    }

    /**
     * An empty label keeps the default text set in initBtnView. A null Btn leaves btnLikUrl at its
     * old value. Every call replaces the click listener, and FastClickUtil drops repeat taps
     * within 500 ms.
     */
    private void setBtn() {
        Btn btn_bean = manguo.getBtn();
        if (btn_bean != null) {
            String btnTitle = btn_bean.getContent();
            if (!TextUtils.isEmpty(btnTitle)) {
                btn.setText(btnTitle);
            }
            btnLikUrl = btn_bean.getLink();
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(btnLikUrl) && !FastClickUtil.isFastClick(500L)) {
                    onViewClickListener.linkClick(mSideBarParams, btnLikUrl);
                    LiveOsManager.getStatUtil().cat47(tagId, dgId, "ffffffffffffffffffffffff", "");
                    CommonMonitorUtil.clickMonitor(mContext, manguo.getBtnMonitors());
                }
            }
        });
    }

    /**
     * The like control is set up only in loadSuccess, after the count arrives, so its state
     * depends on the count request succeeding. The refresh callback changes only the count text.
     */
    private void setPraiseNum() {
        parseUtil = new ParsePraiseUtil(tagId);
        parseUtil.getPraiseNum();
        parseUtil.setPraiseListener(new ParsePraiseUtil.GetPrasieListener() {
            @Override
            public void loadSuccess(Praise praise) {
                SideBarView.this.praiseNum = praise.getPraiseNum();
                setLike();
            }
        });

        //刷新点赞数量
        parseUtil.setRefreshParse(new ParsePraiseUtil.RefreshParise() {
            @Override
            public void newParse(Praise newPraise) {
                like_count.setText(newPraise.getPraiseNumStr());
            }
        });
    }

    /**
     * The key joins "praise" and tagId, so tagId "a1" gives "praisea1". If the flag is stored, the
     * like shows as already liked, tinted and disabled, with the count visible. Otherwise it uses
     * the plain image and is enabled only if the bean asks for praise.
     */
    private void setLike() {
        final String key = "praise" + tagId;
        boolean flag = PreferencePraiseUtil.getBoolean(mContext, key, false);
        final int imgId = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_icon_like");
        if (flag) {
            like_bg.setVisibility(View.VISIBLE);
            like_count.setVisibility(View.VISIBLE);
            like.setVisibility(View.VISIBLE);
            like_count.setText(String.valueOf(praiseNum));
            like_count.setVisibility(View.VISIBLE);
            like.setEnabled(false);
            like.setImage(imgId, ThemeColor.getColor());
        } else {
            like.setImage(imgId);
            like.setEnabled(manguo.isNeedPraised());
            like.setClickable(manguo.isNeedPraised());
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling comes first so a second tap cannot post twice. Storing the flag
                    // makes later fills show the liked state, and any exception is reported
                    // instead of thrown.
                    try {
                        like.setEnabled(false);
                        like.setClickable(false);
                        like_animation.setVisibility(View.VISIBLE);

                        parseUtil.postPraiseNum();
                        like_count.setText(String.valueOf(praiseNum + 1));
                        like_count.setVisibility(View.VISIBLE);
                        slideview();
                        like.setImage(imgId, ThemeColor.getColor());
                        PreferencePraiseUtil.putBoolean(mContext, key, true);
                        LiveOsManager.getStatUtil().cat11(tagId, dgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
                    } catch (Exception e) {
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            });
        }

    }

    /**
     * A null bean returns here and leaves the loading layer in view. Otherwise the content layer
     * is shown and the loading layer hidden in the same call.
     */
    private void fillData() {
        if (manguo == null) return;

        setTitle();
        setIcon();
        setDesc();
        setViewPager();
        setBtn();
        setPraiseNum();
        seconde_layout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置轮播图
     */
    private void setViewPager() {
        // Without covers the pager gets no adapter and shows nothing.
        if (manguo.getCovers() == null) {
            return;
        }
        mBannerSize = manguo.getCovers().size();

        for (int i = 0; i < mBannerSize; i++) {
            Cover cover = manguo.getCovers().get(i);
            mPagerAdapter.addData(cover.getSrc());
        }
        mPagerAdapter.notifyDataSetChanged();

        mAutoScrollViewPager.setAdapter(mPagerAdapter);
        // A single cover does not scroll; more than one advances every 3000 ms.
        if (mBannerSize > 1) {
            mAutoScrollViewPager.startAutoScroll(3000L);
        } else {
            mAutoScrollViewPager.cancelScroll();
        }
    }

    /**
     * Also stops the loading spin and the carousel's auto scroll, which the base call does not
     * stop.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        loading_img.clearAnimation();
        mAutoScrollViewPager.stopAutoScroll();
    }

    /**
     * On a 1080 by 1920 screen, height is 1080 and scale is 2.88, so the panel is 619 px wide (215
     * × 2.88 = 619.2). Loading is shown before sizing and opening, and fillData hides it again
     * once the bean's content is set.
     */
    public void setLocation() {

        height = Math.min(NorvarexUIUtil.getScreenHeight(mContext), NorvarexUIUtil.getScreenWidth(mContext));
        scale = height / 375F;
        seconde_layout.setVisibility(View.INVISIBLE);
        loading_layout.setVisibility(View.VISIBLE);

        resetParams();
        openRightLayout();
        fillData();
    }
}
