/*
 * Builds a landscape news card that starts as a 40dp image and unfolds into a dark panel with
 * title, source line, summary and a red bottom bar. The constructor fixes the root width and
 * creates every child, but attaches only the image and the content frame. bindData in the base
 * fills the texts and loads the image through showInfo. startAnimation then runs a chain: the
 * image spins, the content frame slides in, and the image moves along a path through
 * setTranslation. Only after that are the remaining views attached, the height applied, and the
 * close button and auto-close scheduled.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.anim.AnimatorPath;
import cn.com.norvarex.common.anim.PathEvaluator;
import cn.com.norvarex.common.anim.PathPoint;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 横屏头条 view
 */

public class LandscapeTouTiaoView extends TouTiaoBaseView {

    private TextView titleView, descView, originAndDateView, tipView;
    /**
     * Params are kept as fields because some change after creation; imgParams margins are
     * rewritten on every setTranslation frame.
     */
    private FrameLayout.LayoutParams titleParams, descParams, originParams, closeParams, imgParams, contentParams, bottomParams, tipParams;
    private FrameLayout contentView, bottomView;
    /**
     * Pixel size of the expanded card, computed from 179dp by 167dp in setRootParams. width sets
     * the summary width and the slide-in distance. height is applied to the root only when the
     * last animation step ends; until then the root wraps its content.
     */
    private int width, height;
    private NorvarexImageView imgView, closeView, arrowView;

    /**
     * Kept so clearAnimation can stop the sequence; null until startAnimation runs.
     */
    private AnimatorSet animatorSet = null;

    public LandscapeTouTiaoView(Context context) {
        super(context);
        // Must run first, because it sets width, which initDescView reads. With width still 0, the
        // summary width would come out negative.
        setRootParams();
        initImgView();
        initContentView();
        initBottomView();
        // Only the image and the content frame are attached now. The bottom bar, source line and
        // summary are added at the end of startAnimation, so the collapsed card shows just the
        // image.
        addView(imgView);
        addView(contentView);
    }

    private void initBottomView() {
        bottomView = new FrameLayout(context);
        bottomView.setBackgroundDrawable(getBottomDrawable());
        bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                NorvarexUIUtil.dip2px(context, 30));
        // Pins the 30dp bar to the card's bottom edge; the tip text, close button and arrow are
        // placed inside it by their own gravity and margins.
        bottomParams.gravity = Gravity.BOTTOM;
        bottomView.setLayoutParams(bottomParams);

        initTipView();
        initCloseView();
        initArrowView();

        bottomView.addView(tipView);
        bottomView.addView(closeView);
        bottomView.addView(arrowView);
    }

    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        closeView.setClickable(true);
        // Hidden until showClose or the delayed close-show message reveals it; INVISIBLE rather
        // than GONE keeps its 30dp slot in the bar.
        closeView.setVisibility(View.INVISIBLE);
        int widthAndHeight = NorvarexUIUtil.dip2px(context, 30);
        closeParams = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight);
        closeParams.gravity = Gravity.END;
        closeView.setLayoutParams(closeParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/news_close.png")
                .build();
        closeView.loadImageWithGif(info);
    }

    private void initArrowView() {
        arrowView = new NorvarexImageView(context);
        arrowView.setReport(LiveOsManager.sLivePlatform.getReport());
        int width = NorvarexUIUtil.dip2px(context, 3);
        int height = NorvarexUIUtil.dip2px(context, 6);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(context, 115);
        arrowView.setLayoutParams(layoutParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/news_arrow.png")
                .build();
        arrowView.loadImageWithGif(info);
    }

    private void initTipView() {
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(11);
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_VERTICAL;
        tipParams.leftMargin = NorvarexUIUtil.dip2px(context, 42);
        tipView.setLayoutParams(tipParams);
        tipView.setText("阅读全部新闻");
    }

    /**
     * Only wires the click; the caller decides what closing does. It can be called right after
     * construction, since the constructor already ran initCloseView.
     */
    public void setCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    private GradientDrawable getBottomDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = NorvarexUIUtil.dip2px(context, 5);
        // GradientDrawable takes corner pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the bottom corners get the 5dp rounding and the bar's top edge
        // stays square.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        gradientDrawable.setColor(Color.parseColor("#DF032E"));
        return gradientDrawable;
    }

    private void initContentView() {
        contentView = new FrameLayout(context);
        // The 52dp left padding keeps text clear of the 40dp image at the top-left. The same 52dp
        // plus 19dp is subtracted from the card width for the summary.
        contentView.setPadding(NorvarexUIUtil.dip2px(context, 52),
                0,
                NorvarexUIUtil.dip2px(context, 19),
                0);
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);

        initTitleView();
        initOriginDateView();
        initDescView();

        // Only the title is attached here, and it starts GONE; the source line and summary are
        // attached once the card reaches full height.
        contentView.addView(titleView);
    }

    private void initOriginDateView() {
        originAndDateView = new TextView(context);
        originAndDateView.setTextSize(8);
        originAndDateView.setTextColor(Color.parseColor("#ababab"));
        originAndDateView.setSingleLine(true);
        originParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The source line sits 42dp down, below a title of up to two lines that starts 6dp from
        // the top; the summary follows at 59dp.
        originParams.topMargin = NorvarexUIUtil.dip2px(context, 42);
        originAndDateView.setLayoutParams(originParams);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextSize(12);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(View.GONE);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = NorvarexUIUtil.dip2px(context, 6);
        titleView.setLayoutParams(titleParams);

    }

    private void initDescView() {
        descView = new TextView(context);
        descView.setTextSize(9);
        descView.setMaxLines(5);
        descView.setLineSpacing(0, 1.3f);
        descView.setTextColor(Color.parseColor("#D5D5D5"));
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Summary width is the card width minus the content frame's horizontal padding: 179dp -
        // 52dp - 19dp = 108dp, so the five lines wrap inside the panel.
        int width = this.width - NorvarexUIUtil.dip2px(context, 52)
                - NorvarexUIUtil.dip2px(context, 19);
        descParams = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = NorvarexUIUtil.dip2px(context, 59);
        descView.setLayoutParams(descParams);
    }

    private void initImgView() {
        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        int widthAndHeight = NorvarexUIUtil.dip2px(context, 40);
        imgParams = new FrameLayout.LayoutParams(widthAndHeight,
                widthAndHeight);
        imgView.setLayoutParams(imgParams);
    }

    private void setRootParams() {
        // The width is fixed from the start, but the root height stays WRAP_CONTENT here; height
        // is stored and applied after the last animation step.
        width = NorvarexUIUtil.dip2px(context, 179);
        height = NorvarexUIUtil.dip2px(context, 167);
        rootParams = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.END;
        int margin = NorvarexUIUtil.dip2px(context, 16);
        rootParams.topMargin = margin;
        rootParams.rightMargin = margin;
        setLayoutParams(rootParams);
        // Transparent at first, so nothing shows behind the image until the animation paints the
        // card black.
        setBackgroundDrawable(getContentDrawable(Color.TRANSPARENT));
    }

    private GradientDrawable getContentDrawable(int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = NorvarexUIUtil.dip2px(context, 7);
        // Uses the same 7dp radius on all corners, and alpha 230 of 255 leaves the fill slightly
        // see-through. Called again with black at the end of the spin and at the end of the slide,
        // creating a new drawable each time.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradientDrawable.setAlpha(230);
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    @Override
    protected void showInfo() {
        // When the bound message has no ball, nothing is filled: the texts stay empty and the
        // image stays unloaded.
        if (ads == null) return;
        titleView.setText(ads.getTitle());
        descView.setText(ads.getBriefContent());
        showOrigin();
        showImg();
    }

    private void showOrigin() {
        String origin = ads.getOrigin();
        String newsDate = ads.getNewsDate();
        originAndDateView.setText(origin + "  " + newsDate);
    }

    private void showImg() {
        String imgUrl = ads.getNewsPic();
        // An empty or null picture URL is reported as a warning and the image is left unloaded;
        // the card can still animate.
        if (TextUtils.isEmpty(imgUrl)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, this.getClass().getName(), "load image error,because ads.getNewsPic url is null");
            return;
        }
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setRadius(7)
                .setUrl(imgUrl)
                .build();
        // The download result is tagged with the message id and the ad id. msgBean is set by
        // bindData before showInfo runs.
        imgView.loadImageWithGif(info, new LiveImageDownloadResultImpl(msgBean.getId(), ads.getId()));
    }

    @Override
    public void startAnimation() {
        // Step one turns the image twice around its vertical axis in 800ms.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imgView, "rotationY", 0, 720);
        rotationAnimator.setDuration(800L);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the spin, the image is raised above the content frame, which gets its
                // black rounded background and a visible title just before it slides in.
                imgView.bringToFront();
                contentView.setBackgroundDrawable(getContentDrawable(Color.parseColor("#000000")));
                titleView.setVisibility(View.VISIBLE);
            }
        });
        // Step two slides the content frame in from one card width to the left, over 500ms;
        // playSequentially starts it only after the spin ends.
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "translationX", -width, 0);
        contentAnimator.setDuration(500L);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotationAnimator, contentAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setBackgroundDrawable(getContentDrawable(Color.parseColor("#000000")));
                int padding = NorvarexUIUtil.dip2px(context, 5);
                AnimatorPath path = new AnimatorPath();
                // The path runs from the image's current margins, 0,0 after construction, to a
                // point 5dp in from the top-left.
                path.moveTo(imgParams.leftMargin, imgParams.topMargin);
                path.lineTo(padding, padding);
                // The property name translation makes ObjectAnimator call setTranslation with each
                // PathPoint that PathEvaluator produces, so that method's name must stay in step
                // with this string.
                ObjectAnimator translationAnim = ObjectAnimator.ofObject(LandscapeTouTiaoView.this,
                        "translation",
                        new PathEvaluator(),
                        path.getPoints().toArray());
                translationAnim.setDuration(500L);
                translationAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only now does the card take its 167dp height; then the deferred views
                        // are attached. bringToFront keeps the image above the just-added bar,
                        // since addView places new children on top.
                        rootParams.height = height;
                        setLayoutParams(rootParams);
                        contentView.addView(originAndDateView);
                        contentView.addView(descView);
                        addView(bottomView);
                        imgView.bringToFront();
                        showClose();
                        // A positive duration in seconds schedules the auto-close message, so 8
                        // gives 8000ms; zero or a negative value schedules nothing.
                        int duration = msgBean.getDuration();
                        if (duration > 0) {
                            handler.sendEmptyMsgDelayed(sVIEW_CLOSE, duration * 1000);
                        }
                    }
                });
                translationAnim.start();
            }
        });
        animatorSet.start();
    }

    /**
     * A close time of 0 shows the button at once. A positive value delays it by that many seconds
     * through the handler, so 3 posts sCLOSEVIEW_SHOW after 3000ms. A negative value schedules
     * nothing.
     */
    private void showClose() {
        int closeTime = msgBean.getCloseTime();
        if (closeTime == 0) {
            closeView.setVisibility(View.VISIBLE);
        } else if (closeTime > 0) {
            handler.sendEmptyMsgDelayed(sCLOSEVIEW_SHOW, closeTime * 1000);
        }
    }

    /**
     * Setter reached by name from the path animator. The coordinates are cut to whole pixels and
     * written as the image's margins, so each frame moves the image by relayout rather than by
     * view translation.
     */
    public void setTranslation(PathPoint pathPoint) {
        int x = (int) pathPoint.mX;
        int y = (int) pathPoint.mY;

        imgParams.leftMargin = x;
        imgParams.topMargin = y;
        imgView.setLayoutParams(imgParams);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Listeners are removed before cancel, because cancelling still fires onAnimationEnd,
        // which would start the path move and attach the remaining views.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    protected void showCloseView() {
        // Runs when the delayed close-show message arrives.
        closeView.setVisibility(VISIBLE);
    }
}
