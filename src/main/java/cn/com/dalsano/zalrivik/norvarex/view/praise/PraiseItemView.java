/*
 * Shows one praise option as a round head image that, when tapped, grows into an expanded card
 * with praise and blame buttons and a counter, and shrinks back on a second tap. The constructor
 * builds the children in code and records the small and big sizes. It then creates two
 * ObjectAnimators on the "big" and "small" properties, so that each frame resizes the root, head,
 * background and buttons through setBig or setSmall. A button tap plays a pulse and a flying
 * effect, adds one to a local count and posts a praise or blame mission with the option's index.
 * setPraiseNumBean and update overwrite the counts from outside, and three listeners report head
 * taps, expansion and shrinking to the owner.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.SelectorUtils;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class PraiseItemView extends FrameLayout {
    private Context context;
    private RadiisImageView headImg;
    private ImageView praiseBtn;
    private ImageView unpraiseBtn;
    private View bgView;
    private TextView numView;
    /**
     * Supplies the head picture, the doBlame flag and the index sent with every mission post and
     * listener call. It must be set before the head or the buttons are tapped, because their
     * handlers read its index.
     */
    private MissionPraiseOptionBean missionPraiseOptionBean;
    private FrameLayout.LayoutParams headImgParams, bgViewParams, praiseBtnParams, unpraiseBtnParams, numViewParams;
    /**
     * Drive the "small" and "big" float properties, which the animator maps to setSmall and
     * setBig, and to getSmall and getBig for the start value.
     */
    private ObjectAnimator smallAnimator;
    private ObjectAnimator bigAnimator;
    /**
     * Set in mementoSize. Their product is about 1 (0.35643566 × 2.8055556 ≈ 1.0000), so shrinking
     * by smallScale brings a size grown by bigScale back to where it began.
     */
    private float smallScale = 0f;
    private float bigScale = 0f;

    /**
     * True while collapsed. The head tap reads it to choose between expanding and shrinking, and
     * setPraiseNumBean shows the counter only when it is false.
     */
    private boolean isSmall = true;
    private int smallRootSize = 0;//缩小时的root的大小
    private int smallHeadSize = 0;//缩小时的头像的大小
    private int smallBgWidth = 0, smallBgheight = 0;//缩小时背景宽高
    private int smallBtnSize = 0;//缩小时按钮点击的大小

    private int bigRootSize = 0;//放大时root的大小
    private int bigHeadSize = 0;//放大时的头像大小
    private int bigBgWidth = 0, bigBgheight = 0;//放大时背景宽高
    private int bigBtnSize = 0;//放大时按钮点击的大小
    private ToBigListener toBigListener;
    private ToSmallListener toSmallListener;
    private ClickHeadImgListener clickHeadImgListener;
    /**
     * Passed unchanged to every mission post.
     */
    private int multiple;
    private String missionId;
    /**
     * Counter text colour after a blame tap; a praise tap sets white instead.
     */
    private int shitColor = Color.parseColor("#EA9A63");
    /**
     * Holds the head shake that shakeAnimation creates on the first hit and that every later hit
     * reuses.
     */
    private TranslateAnimation rotateAnimation;
    /**
     * The same object as this view's layout params; it is changed on each animation frame and
     * applied again.
     */
    private LinearLayout.LayoutParams rootParams;
    /**
     * Copied from the option in setMissionPraiseOptionBean. When true, the expanded card shows
     * both buttons; otherwise it shows only praise, with a different background.
     */
    private boolean doBlame;
    private ScaleAnimation scaleAnimation;
    /**
     * Decides which count the counter shows and which selector state the background gets; a praise
     * tap sets it and a blame tap clears it.
     */
    private boolean isClickPraise = true;
    /**
     * Local counts: each tap adds one before any server reply, and setPraiseNumBean or update
     * later replaces them.
     */
    private int currentPraiseNum = 0;
    private int currentBlameNum = 0;

    public PraiseItemView(Context context) {
        super(context);
        this.context = context;
        // Lets the love and shit effects and the shaking head draw outside this view's bounds.
        setClipChildren(false);
        setParams();
        initView();
        // mementoSize reads the widths of rootParams and headImgParams, so it must follow
        // setParams and initView. The two animators below take smallScale and bigScale as end
        // values, so they must follow mementoSize.
        mementoSize();
        initSmallAimator();
        initBigAnimator();
    }

    /**
     * Stores both counts. While collapsed it leaves the counter hidden so that toBigAnim can show
     * it later; while expanded it shows the praise count whatever the last tap was.
     */
    protected void setPraiseNumBean(PraiseNumBean praiseNumBean) {
        currentPraiseNum = praiseNumBean.getPraise();
        currentBlameNum = praiseNumBean.getBlame();
        if (!isSmall) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(currentPraiseNum));
        }
    }

    /**
     * Refreshes both counts but shows only the one matching the last tap, and leaves the counter's
     * visibility as it is.
     */
    protected void update(PraiseNumBean praiseNumBean) {
        currentBlameNum = praiseNumBean.getBlame();
        currentPraiseNum = praiseNumBean.getPraise();
        if (isClickPraise) {
            numView.setText(String.valueOf(currentPraiseNum));
        } else {
            numView.setText(String.valueOf(currentBlameNum));
        }

    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setMissionPraiseOptionBean(MissionPraiseOptionBean missionPraiseOptionBean) {
        this.missionPraiseOptionBean = missionPraiseOptionBean;
        doBlame = missionPraiseOptionBean.isDoBlame();
        showImg();
    }

    /**
     * Loads the option's picture URL into the round head, stretched with FIT_XY to fill the
     * square.
     */
    private void showImg() {
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl(missionPraiseOptionBean.getPic())
                .build();
        headImg.setScaleType(ImageView.ScaleType.FIT_XY);
        headImg.showImg(norvarexImageInfo);
    }


    /**
     * Worked at density 1: root 46 and head 36 give bigRootSize (int)(46 × 2.8055556) = 129 and
     * bigHeadSize 101. The 103 × 36 background gives a small size of 36 × 12, and the 33px button
     * gives 11. Each cast truncates.
     */
    private void mementoSize() {
        this.smallScale = 0.35643566f;
        this.bigScale = 2.8055556f;
        this.smallRootSize = rootParams.width;
        this.smallHeadSize = headImgParams.width;

        this.bigRootSize = (int) (this.smallRootSize * bigScale);
        this.bigHeadSize = (int) (this.smallHeadSize * bigScale);


        this.bigBgheight = NorvarexUIUtil.dip2px(context, 36);
        this.bigBgWidth = NorvarexUIUtil.dip2px(context, 103);

        this.smallBgheight = (int) (bigBgheight * smallScale);
        this.smallBgWidth = (int) (bigBgWidth * smallScale);

        this.bigBtnSize = NorvarexUIUtil.dip2px(context, 33);
        smallBtnSize = (int) (bigBtnSize * smallScale);
    }

    /**
     * FrameLayout draws children in the order they are added, so the buttons draw above the
     * counter, which draws above the background and the head.
     */
    protected void initView() {
        initHeadImg();
        initBgView();
        initNumView();
        initPraiseBtn();
        initUnPraiseBtn();
    }

    /**
     * Starts the root as a 46dp square centred in its parent; this width becomes smallRootSize.
     */
    private void setParams() {
        int praiseViewSize = NorvarexUIUtil.dip2px(context, 46);
        rootParams = new LinearLayout.LayoutParams(praiseViewSize, praiseViewSize);
        rootParams.gravity = Gravity.CENTER;
        setLayoutParams(rootParams);
    }

    /**
     * A 14sp single-line counter, 65dp wide, placed 90dp from the top so it sits under the
     * expanded head. It stays hidden until expansion.
     */
    private void initNumView() {
        numView = new TextView(context);
        numView.setTextSize(14);
        numView.setSingleLine(true);
        numView.setGravity(Gravity.CENTER);
        numView.setVisibility(INVISIBLE);
        int width = NorvarexUIUtil.dip2px(context,65);
        numViewParams = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        numViewParams.topMargin = NorvarexUIUtil.dip2px(context, 90);
        numViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        numView.setLayoutParams(numViewParams);
        addView(numView);
    }

    protected void setText(String text) {
        numView.setText(text);
    }

    /**
     * Background strip anchored at bottom centre, behind the buttons. toSmallBgParams and
     * toBigBgParams resize it on each frame.
     */
    private void initBgView() {
        bgView = new View(context);
        bgView.setVisibility(INVISIBLE);
        this.bgViewParams = new FrameLayout.LayoutParams(smallBgWidth, smallBgheight);
        int marginLeft = NorvarexUIUtil.dip2px(context, 1);
        int marginTop = NorvarexUIUtil.dip2px(context, 1);
        int marginRight = NorvarexUIUtil.dip2px(context, 1);
        bgViewParams.leftMargin = marginLeft;
        bgViewParams.rightMargin = marginRight;
        bgViewParams.topMargin = marginTop;
        bgViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bgView.setLayoutParams(bgViewParams);
        bgView.setEnabled(true);
        bgView.setBackgroundDrawable(getSelector());
        addView(bgView);
    }

    /**
     * Builds a state list from two drawables looked up by name. handlePraise, handleBlame and
     * toBigAnim switch between its states with setSelected.
     */
    private StateListDrawable getSelector() {
        int oneInt = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_praise_one_bg");
        int twoInt = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_praise_two_bg");
        return SelectorUtils.newSelectorNotPressed(context, oneInt, twoInt);
    }

    /**
     * Bottom-end button, hidden until the expand animation ends; a tap runs handlePraise.
     */
    private void initPraiseBtn() {
        int praiseDrawId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_praise_icon");
        praiseBtn = new ImageView(context);
        praiseBtn.setClickable(true);
        praiseBtn.setImageResource(praiseDrawId);
        praiseBtnParams = new FrameLayout.LayoutParams(smallBtnSize, smallBtnSize);
        praiseBtnParams.gravity = Gravity.END | Gravity.BOTTOM;
        praiseBtnParams.bottomMargin = NorvarexUIUtil.dip2px(context, 2);
        praiseBtn.setLayoutParams(praiseBtnParams);
        praiseBtn.setVisibility(INVISIBLE);
        praiseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePraise();
            }
        });
        addView(praiseBtn);
    }

    /**
     * Pulses the button, launches a love effect and marks praise as the last action. It then adds
     * one to the local count, shows it in white and posts a "praise" mission with the option
     * index. Any exception, including a missing option bean, goes to the platform report instead
     * of escaping the click.
     */
    private void handlePraise() {
        try {
            // Shared with handleBlame and built on first use.
            if (null == scaleAnimation) {
                initScaleAnimation();
            }
            praiseBtn.startAnimation(scaleAnimation);
            showLove();
            isClickPraise = true;
            bgView.setSelected(true);
            numView.setVisibility(View.VISIBLE);
            numView.setTextColor(Color.WHITE);
            currentPraiseNum += 1;
            numView.setText(String.valueOf(currentPraiseNum));
            MissionController.postMission(missionId, "Praise", multiple, "praise", missionPraiseOptionBean.getIndex());
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Adds a one-off love view at the praise button's corner. It goes on the end side when blame
     * is enabled and on the start side otherwise, which matches where bigAnimator places the
     * praise button. The head stays unclickable until that view's animation ends and the view is
     * removed.
     */
    private void showLove() {
        LoveImageView loveImageView = new LoveImageView(context);
        loveImageView.setDirection(doBlame ? 0 : 1);
        headImg.setClickable(false);
        int size = NorvarexUIUtil.dip2px(context, 26);
        int heigt = NorvarexUIUtil.dip2px(context, 23);
        FrameLayout.LayoutParams praiseParams = new FrameLayout.LayoutParams(size, heigt);
        if (doBlame) {
            praiseParams.gravity = Gravity.END | Gravity.BOTTOM;
        } else {
            praiseParams.gravity = Gravity.START | Gravity.BOTTOM;
        }
        // Lifts the effect by 6dp scaled by bigScale, which is 16px at density 1 ((int)(6 ×
        // 2.8055556) = 16).
        praiseParams.bottomMargin = (int) (NorvarexUIUtil.dip2px(context, 6) * bigScale);
        loveImageView.buildParams(praiseParams).bindParentSize(getWidth(), getHeight())
                .buildLoveAnimationListener(new LoveImageView.LoveAnimationListener() {
                    @Override
                    public void onAnimationEnd(View loveView) {
                        headImg.setClickable(true);
                        removeView(loveView);
                    }
                });
        addView(loveImageView);
        loveImageView.showLove();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            clearLoves();
            clearShits();
            if (null != rotateAnimation) {
                rotateAnimation.cancel();
            }
            if (null != smallAnimator) {
                smallAnimator.cancel();
            }
            if (null != bigAnimator) {
                bigAnimator.cancel();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Mirror of the praise button at bottom-start that runs handleBlame. bigAnimator shows it only
     * when blame is enabled.
     */
    private void initUnPraiseBtn() {
        int drawId = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_unpraise_icon");
        unpraiseBtn = new ImageView(context);
        unpraiseBtn.setClickable(true);
        unpraiseBtn.setImageResource(drawId);
        unpraiseBtnParams = new FrameLayout.LayoutParams(smallBtnSize, smallBtnSize);
        unpraiseBtnParams.gravity = Gravity.START | Gravity.BOTTOM;
        unpraiseBtnParams.bottomMargin = NorvarexUIUtil.dip2px(context, 2);
        unpraiseBtn.setLayoutParams(unpraiseBtnParams);
        unpraiseBtn.setVisibility(INVISIBLE);
        unpraiseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBlame();
            }
        });
        addView(unpraiseBtn);
    }

    /**
     * Stops head taps from expanding or shrinking the card, but toBigAnim and toSmallAnim can
     * still be called directly.
     */
    protected void setHeadUnableClick() {
        headImg.setClickable(false);
        headImg.setOnClickListener(null);
    }

    /**
     * Grows the tapped button to 114% around its centre for 100ms. With fillAfter false, it snaps
     * back to normal size.
     */
    private void initScaleAnimation() {
        scaleAnimation = new ScaleAnimation(1f, 1.14f, 1f, 1.14f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(false);
    }

    /**
     * Same steps as handlePraise for the blame side: the ShitImageView effect, shitColor text,
     * blame count plus one, the selector deselected and a "blame" mission post.
     */
    private void handleBlame() {
        try {
            if (null == scaleAnimation) {
                initScaleAnimation();
            }
            unpraiseBtn.startAnimation(scaleAnimation);
            eatShit();
            numView.setVisibility(View.VISIBLE);
            numView.setTextColor(shitColor);
            isClickPraise = false;
            currentBlameNum += 1;
            numView.setText(String.valueOf(currentBlameNum));
            bgView.setSelected(false);
            MissionController.postMission(missionId, "Praise", multiple, "blame", missionPraiseOptionBean.getIndex());
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Adds a ShitImageView. Each time it reports a hit, the head's current animation is cleared so
     * the shake restarts from the beginning. When it ends, the view is removed and head taps
     * return.
     */
    private void eatShit() {
        headImg.setClickable(false);
        final ShitImageView shitImageView = new ShitImageView(context);
        shitImageView.setShitAnimationListener(new ShitImageView.ShitAnimationListener() {
            @Override
            public void onShitEnd(View shitView) {
                headImg.setClickable(true);
                removeView(shitView);
            }
        });
        shitImageView.setHitFaceListener(new ShitImageView.HitFaceListener() {
            @Override
            public void onHitFace() {
                if (rotateAnimation == null) {
                    shakeAnimation();
                }
                headImg.clearAnimation();
                headImg.startAnimation(rotateAnimation);
            }
        });
        addView(shitImageView);
        shitImageView.eatShit();
    }

    /**
     * Scales from the big size, so as the scale runs from 1 to smallScale the root goes from 129px
     * to round(129 × 0.35643566) = 46px at density 1. Math.round lands on 46 here, where
     * truncating would give 45.
     */
    private void toSmallRootParams(float currentScale) {
        int currentRootSize = Math.round(bigRootSize * currentScale);
        rootParams.width = currentRootSize;
        rootParams.height = currentRootSize;
        setLayoutParams(rootParams);
    }

    /**
     * Keeps the head a circle with radius half its side and drops the 3dp top margin that the
     * expanded layout adds. At density 1 the last frame gives (int)(101 × 0.35643566) = 36.
     */
    private void toSmallHeadParams(float currentScale) {
        int currentHeadSize = (int) (bigHeadSize * currentScale);
        headImgParams.width = currentHeadSize;
        headImgParams.height = currentHeadSize;
        headImgParams.topMargin = 0;
        int radius = currentHeadSize / 2;
        headImg.setCircle(radius);
        headImg.setLayoutParams(headImgParams);
    }

    /**
     * Shrinks both buttons from the big button size and scales a 5dp bottom margin down with them.
     * toSmallParams keeps the buttons hidden for the whole shrink.
     */
    private void toSmallBtnParams(float smallScale) {
        int bgSize = (int) (bigBtnSize * smallScale);
        unpraiseBtnParams.width = bgSize;
        unpraiseBtnParams.height = bgSize;
        unpraiseBtnParams.bottomMargin = (int) (NorvarexUIUtil.dip2px(context, 5) * smallScale);

        unpraiseBtn.setLayoutParams(unpraiseBtnParams);
        praiseBtnParams.width = bgSize;
        praiseBtnParams.height = bgSize;
        praiseBtnParams.bottomMargin = (int) (NorvarexUIUtil.dip2px(context, 5) * smallScale);
        praiseBtn.setLayoutParams(praiseBtnParams);
    }

    /**
     * Width and height shrink from the 103 × 36dp big strip, and the side and top margins become
     * 5dp times the scale.
     */
    private void toSmallBgParams(float smallScale) {
        int currentBgWidth = (int) (bigBgWidth * smallScale);
        int currentBgHeight = (int) (bigBgheight * smallScale);
        bgViewParams.width = currentBgWidth;
        bgViewParams.height = currentBgHeight;
        int marginLeft = (int) (NorvarexUIUtil.dip2px(context, 5) * smallScale);
        int marginTop = (int) (NorvarexUIUtil.dip2px(context, 5) * smallScale);
        int marginRight = (int) (NorvarexUIUtil.dip2px(context, 5) * smallScale);
        bgViewParams.leftMargin = marginLeft;
        bgViewParams.rightMargin = marginRight;
        bgViewParams.topMargin = marginTop;
        bgView.setLayoutParams(bgViewParams);
    }

    /**
     * Stops the animation of each LoveImageView child.
     */
    private void clearLoves() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof LoveImageView) {
                LoveImageView loveImageView = (LoveImageView) view;
                loveImageView.clearAnimation();
                i--;
            }
        }
    }

    /**
     * Removing a child shifts the next one into index i, so i is stepped back to read it again.
     * count is taken only once, and for indexes past the shortened list getChildAt returns null,
     * which fails the instanceof test.
     */
    private void clearShits() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ShitImageView) {
                ShitImageView shitImageView = (ShitImageView) view;
                shitImageView.clearAnimation();
                removeView(shitImageView);
                i--;
            }
        }
    }

    /**
     * Moves the head by up to 5% of its width sideways and 3% of its height upward over 60ms.
     * CycleInterpolator(1) runs one sine cycle, so the head swings out, across to the opposite
     * side and back to rest.
     */
    private void shakeAnimation() {
        rotateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.05f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.03f);
        rotateAnimation.setDuration(60);
        rotateAnimation.setInterpolator(new CycleInterpolator(1));
    }

    /**
     * Runs on each frame of smallAnimator through setSmall. It applies the four resizes, then
     * stops any effects and hides the background and both buttons until bigAnimator's end callback
     * shows them again.
     */
    public void toSmallParams(float currentScale) {
        toSmallRootParams(currentScale);
        toSmallHeadParams(currentScale);
        toSmallBtnParams(currentScale);
        toSmallBgParams(currentScale);

        clearLoves();
        clearShits();
        if (null != rotateAnimation) {
            rotateAnimation.cancel();
        }
        bgView.setVisibility(View.GONE);
        praiseBtn.setVisibility(View.GONE);
        unpraiseBtn.setVisibility(View.GONE);
    }

    /**
     * Per-frame handler of bigAnimator through setBig. Each part scales from its small size, so
     * scale 1 gives the collapsed layout and bigScale the expanded one.
     */
    private void toBigParams(float currentScale) {
        toBigRootParams(currentScale);
        toBigHeadImgParams(currentScale);
        toBigBtnParams(currentScale);
        toBigBgParams(currentScale);
    }

    /**
     * At density 1 the last frame gives round(46 × 2.8055556) = 129px.
     */
    private void toBigRootParams(float currentScale) {
        int currentRootSize = Math.round(smallRootSize * currentScale);
        rootParams.width = currentRootSize;
        rootParams.height = currentRootSize;
        setLayoutParams(rootParams);
    }

    /**
     * From the 36 × 12px small strip at density 1, the last frame gives 101 × 33px, with margins
     * of 1dp on the sides and 4dp at the bottom times the scale. bigAnimator's end callback can
     * then override the height and bottom margin for the praise-only layout.
     */
    private void toBigBgParams(float currentScale) {
        int currentBgWidth = (int) (smallBgWidth * currentScale);
        int currentBgHeight = (int) (smallBgheight * currentScale);
        bgViewParams.width = currentBgWidth;
        bgViewParams.height = currentBgHeight;
        int marginLeft = (int) (NorvarexUIUtil.dip2px(context, 1) * currentScale);
        int marginBottom = (int) (NorvarexUIUtil.dip2px(context, 4) * currentScale);
        int marginRight = (int) (NorvarexUIUtil.dip2px(context, 1) * currentScale);
        bgViewParams.leftMargin = marginLeft;
        bgViewParams.rightMargin = marginRight;
        bgViewParams.bottomMargin = marginBottom;
        bgView.setLayoutParams(bgViewParams);
    }

    /**
     * Grows the head from its small side and adds a 3dp top gap; at density 1, 36 × 2.8055556
     * gives 101px.
     */
    private void toBigHeadImgParams(float currentScale) {
        int currentHeadSize = (int) (smallHeadSize * currentScale);
        headImgParams.width = currentHeadSize;
        headImgParams.height = currentHeadSize;
        headImgParams.topMargin = NorvarexUIUtil.dip2px(context, 3);

        int radius = currentHeadSize / 2;
        headImg.setCircle(radius);
        headImg.setLayoutParams(headImgParams);
    }


    /**
     * Buttons grow from the small button size, 11px at density 1, to (int)(11 × 2.8055556) = 30px,
     * with a 6dp bottom margin times the scale.
     */
    private void toBigBtnParams(float currentScale) {
        int btnSize = (int) (smallBtnSize * currentScale);

        int bottomMargin = (int) (NorvarexUIUtil.dip2px(context, 6) * currentScale);
        unpraiseBtnParams.width = btnSize;
        unpraiseBtnParams.height = btnSize;
        praiseBtnParams.bottomMargin = bottomMargin;
        unpraiseBtn.setLayoutParams(unpraiseBtnParams);

        unpraiseBtnParams.bottomMargin = bottomMargin;
        praiseBtnParams.width = btnSize;
        praiseBtnParams.height = btnSize;
        praiseBtn.setLayoutParams(praiseBtnParams);
    }


    /**
     * The head is the toggle. While collapsed, a tap notifies the head listener, then the expand
     * listener with the option index, and then starts expanding. While expanded, a tap notifies
     * the shrink listener and shrinks the card. The animators and effects set the head unclickable
     * while they run, so taps in that time are ignored.
     */
    private void initHeadImg() {
        headImg = new RadiisImageView(context);
        headImg.setClickable(true);
        headImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSmall) {
                    if (null != clickHeadImgListener) {
                        clickHeadImgListener.clickHead(PraiseItemView.this);
                    }
                    if (null != toBigListener) {
                        toBigListener.toBig(missionPraiseOptionBean.getIndex());
                    }
                    toBigAnim();
                } else {
                    if (null != toSmallListener) {
                        toSmallListener.toSmall(missionPraiseOptionBean.getIndex());
                    }
                    toSmallAnim();
                }
            }
        });
        // A 36dp round head centred at the top; this width becomes smallHeadSize.
        int headSize = NorvarexUIUtil.dip2px(context, 36);
        headImgParams = new FrameLayout.LayoutParams(headSize, headSize);
        headImgParams.gravity = Gravity.CENTER_HORIZONTAL;
        headImgParams.topMargin = 0;
        headImg.setLayoutParams(headImgParams);
        headImg.setCircle(headSize / 2);
        addView(headImg);
    }

    protected boolean isSmall() {
        return isSmall;
    }

    /**
     * The big animator calls this getter for its start value, because it was given only an end
     * value. Returning 1 makes each expansion start from the collapsed layout.
     */
    public float getBig() {
        return 1f;
    }

    /**
     * Start value for the small animator. At scale 1, toSmallParams reproduces the big sizes, so
     * each shrink starts from the expanded layout.
     */
    public float getSmall() {
        return 1f;
    }

    /**
     * The big animator calls this with each interpolated scale between 1 and bigScale.
     */
    public void setBig(float scale) {
        toBigParams(scale);
    }

    public void setSmall(float scale) {
        toSmallParams(scale);
    }

    /**
     * isSmall is cleared before the animator starts, so counts that arrive during the animation
     * are shown. The counter and the selector then follow whichever action was tapped last.
     */
    protected void toBigAnim() {
        isSmall = false;
        bigAnimator.start();
        numView.setVisibility(View.VISIBLE);
        bgView.setSelected(isClickPraise);
        if (isClickPraise) {
            numView.setText(String.valueOf(currentPraiseNum));
        } else {
            numView.setText(String.valueOf(currentBlameNum));
        }

    }

    /**
     * Animates "small" from getSmall's 1 down to smallScale over 250ms and blocks head taps until
     * it ends.
     */
    private void initSmallAimator() {
        smallAnimator = ObjectAnimator.ofFloat(this, "small", new float[]{smallScale});
        smallAnimator.setDuration(250);
        smallAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                headImg.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headImg.setClickable(true);
            }
        });
    }

    /**
     * Animates "big" from 1 to bigScale over 250ms. When it ends, it restores head taps and
     * reveals the background and praise button. Without blame, it also hides the blame button,
     * swaps the background for a single drawable 26dp high, moves the counter up to 86dp and puts
     * the praise button on the start side, which is why showLove uses start gravity in that case.
     */
    private void initBigAnimator() {
        bigAnimator = ObjectAnimator.ofFloat(this, "big", new float[]{bigScale});
        bigAnimator.setDuration(250);
        bigAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                headImg.setClickable(false);
                numView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headImg.setClickable(true);
                if (doBlame) {
                    unpraiseBtn.setVisibility(View.VISIBLE);
                } else {
                    unpraiseBtn.setVisibility(View.GONE);
                    int praiseBgRes = NorvarexResourceUtil.getDrawableOrmipmapId(context, "norvarex_live_praise_three_bg");
                    bgViewParams.height = NorvarexUIUtil.dip2px(context, 26);
                    // 7dp times bigScale, which is 19px at density 1.
                    bgViewParams.bottomMargin = (int) (NorvarexUIUtil.dip2px(context, 7) * bigScale);
                    bgView.setBackgroundDrawable(context.getResources().getDrawable(praiseBgRes));
                    bgView.setLayoutParams(bgViewParams);
                    numViewParams.topMargin = NorvarexUIUtil.dip2px(context, 86);
                    numView.setLayoutParams(numViewParams);
                    praiseBtnParams.gravity = Gravity.START | Gravity.BOTTOM;
                    praiseBtn.setLayoutParams(praiseBtnParams);
                }
                bgView.setVisibility(View.VISIBLE);
                praiseBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startBtnAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.2f, Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                translateAnimation.setDuration(1000);
                bgView.startAnimation(translateAnimation);
                bgView.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimation.setDuration(50);
        praiseBtn.startAnimation(alphaAnimation);
        praiseBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Sets isSmall first, so the head tap and setPraiseNumBean see the collapsed state at once.
     * The counter hides immediately, and toSmallParams hides the background and buttons on the
     * first frame.
     */
    protected void toSmallAnim() {
        isSmall = true;
        numView.setVisibility(View.INVISIBLE);
        smallAnimator.start();
    }

    protected void setToBigListener(ToBigListener toBigListener) {
        this.toBigListener = toBigListener;
    }

    public void setClickHeadImgListener(ClickHeadImgListener clickHeadImgListener) {
        this.clickHeadImgListener = clickHeadImgListener;
    }

    protected void setToSmallListener(ToSmallListener toSmallListener) {
        this.toSmallListener = toSmallListener;
    }


    /**
     * Receives the option index when the head starts expanding.
     */
    public interface ToBigListener {
        void toBig(int index);
    }

    /**
     * Receives the option index when the head starts shrinking.
     */
    public interface ToSmallListener {
        void toSmall(int index);
    }

    /**
     * Receives the tapped item before it expands; it is not called on shrink.
     */
    public interface ClickHeadImgListener {
        void clickHead(PraiseItemView item);
    }

}
