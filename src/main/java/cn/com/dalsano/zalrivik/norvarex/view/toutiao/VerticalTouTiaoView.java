/*
 * Builds a 120 by 180 dp card that sits at the right edge of its parent, centered vertically. It
 * shows a news picture overlapping the top of a translucent panel, which holds a description and a
 * red bottom bar with a title, an arrow and a close button. showInfo loads the picture and
 * description from ads. startAnimation spins and grows the picture, settles it, then fades the
 * panel in and schedules messages on handler from msgBean timing values. All picture motion goes
 * through the shared imgParams, which the animator setters rewrite and reapply on every frame.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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

public class VerticalTouTiaoView extends TouTiaoBaseView {

    /**
     * Shared by all animator setters, which overwrite its margins, width and height each frame, so
     * its values are the picture's live position and size rather than the initial layout.
     */
    private FrameLayout.LayoutParams imgParams;
    private FrameLayout.LayoutParams contentParams;
    private FrameLayout.LayoutParams bottomParams;
    private FrameLayout.LayoutParams descParams;
    private FrameLayout.LayoutParams closeParams;
    private FrameLayout.LayoutParams titleParams;
    private FrameLayout.LayoutParams arrowParams;


    private NorvarexImageView imgView;
    private FrameLayout contentView;
    private FrameLayout bottomView;
    private TextView descView;
    private NorvarexImageView closeView;
    private TextView titleView;
    private NorvarexImageView arrowView;

    /**
     * Root width in pixels, also reused as the width of the content panel and the bottom bar.
     */
    private int width;
    private int imgSize;
    /**
     * Kept so clearAnimation can end the running sequence; it stays null until startAnimation has
     * run.
     */
    private AnimatorSet animatorSet;
    private int imgLocationX;

    /**
     * setRootParams must run first because initContentView reads width. contentView is added
     * before imgView so the picture draws above the panel where they overlap.
     */
    public VerticalTouTiaoView(Context context) {
        super(context);
        setRootParams();
        initImgView();
        initContentView();
        addView(contentView);
        addView(imgView);
    }

    private void setRootParams() {
        width = NorvarexUIUtil.dip2px(context, 120);
        int height = NorvarexUIUtil.dip2px(context, 180);
        rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        setLayoutParams(rootParams);
    }

    private void initImgView() {
        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        // Base size for setBig, which scales from this value rather than from the current params,
        // so repeated scaling does not compound.
        imgSize = NorvarexUIUtil.dip2px(context, 71);
        imgParams = new FrameLayout.LayoutParams(imgSize, imgSize);
        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
        imgParams.topMargin = NorvarexUIUtil.dip2px(context, 12);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(imgParams);
    }


    /**
     * With a 50 dp top margin, the panel starts inside the picture's box (12 + 71 = 83 dp), so the
     * picture overlaps its top by 33 dp. The description's 38 dp top margin puts the text at 88
     * dp, just below the picture.
     */
    private void initContentView() {
        int height = NorvarexUIUtil.dip2px(context, 125);
        contentParams = new FrameLayout.LayoutParams(width, height);
        contentParams.topMargin = NorvarexUIUtil.dip2px(context, 50);
        contentView = new FrameLayout(context);
        contentView.setLayoutParams(contentParams);
        contentView.setBackgroundDrawable(getContentDrawable());
        initDescView();
        initBottomView();
        contentView.addView(descView);
        contentView.addView(bottomView);
        //默认view 是隐藏的
        contentView.setVisibility(GONE);
    }


    /**
     * A 30 dp strip pinned to the bottom of the 125 dp panel; the title, arrow and close button
     * are laid out inside it.
     */
    private void initBottomView() {
        bottomView = new FrameLayout(context);
        bottomParams = new FrameLayout.LayoutParams(width, NorvarexUIUtil.dip2px(context, 30));
        bottomParams.gravity = Gravity.BOTTOM;

        bottomView.setLayoutParams(bottomParams);
        bottomView.setBackgroundDrawable(createBottomDrawable());
        initTitleView();
        initArrowView();
        initCloseView();
        bottomView.addView(titleView);
        bottomView.addView(arrowView);
        bottomView.addView(closeView);
    }

    private void initArrowView() {
        arrowView = new NorvarexImageView(context);
        arrowView.setReport(LiveOsManager.sLivePlatform.getReport());
        int arrowWidth = NorvarexUIUtil.dip2px(context, 3);
        int arrowHeight = NorvarexUIUtil.dip2px(context, 6);
        arrowParams = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
        arrowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // The 35 dp right margin keeps the arrow clear of the 30 dp close button that also sits at
        // the END edge.
        arrowParams.rightMargin = NorvarexUIUtil.dip2px(context, 35);
        arrowView.setLayoutParams(arrowParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/live_news_arrow.png")
                .build();
        arrowView.loadImageWithGif(info);
    }

    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        // INVISIBLE rather than GONE keeps its space in the bar. It becomes visible after the
        // fade-in when closeTime is 0, or through showCloseView.
        closeView.setVisibility(INVISIBLE);
        closeView.setClickable(true);
        int size = NorvarexUIUtil.dip2px(context, 30);
        closeParams = new FrameLayout.LayoutParams(size, size);
        closeParams.gravity = Gravity.END;
        closeView.setLayoutParams(closeParams);
        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl("http://cdn.example/images/android/live_news_close.png")
                .build();
        closeView.loadImageWithGif(info);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(11);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = NorvarexUIUtil.dip2px(context, 4);
        titleView.setLayoutParams(titleParams);
        titleView.setText("阅读全部新闻");
    }

    public void setCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    private GradientDrawable createBottomDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = NorvarexUIUtil.dip2px(context, 5);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom-left corner is rounded.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
        gradientDrawable.setColor(Color.parseColor("#DF032E"));
        return gradientDrawable;
    }

    private void initDescView() {
        descView = new TextView(context);
        descView.setTextSize(10);
        descView.setLineSpacing(0, 1.3f);
        descView.setTextColor(Color.parseColor("#D5D5D5"));
        descView.setMaxLines(3);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(context, 90), ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.CENTER_HORIZONTAL;
        descParams.topMargin = NorvarexUIUtil.dip2px(context, 38);
        descView.setLayoutParams(descParams);
    }

    private GradientDrawable getContentDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int r = NorvarexUIUtil.dip2px(context, 5);
        // Only the left corners are rounded; the right side stays square where the card meets the
        // parent's END edge.
        gradientDrawable.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        gradientDrawable.setColor(Color.parseColor("#000000"));
        // 199 out of 255 makes the black background about 78% opaque.
        gradientDrawable.setAlpha(199);
        return gradientDrawable;
    }

    @Override
    protected void showInfo() {
        // showImgView makes its own ads null check, so it runs before the early return here; the
        // description is set only when ads exists.
        showImgView();
        if (ads == null) return;
        descView.setText(ads.getBriefContent());
    }

    private void showImgView() {
        // Without ads there is no picture to load; the caller also skips the description.
        if (ads == null) return;
        String pic = ads.getNewsPic();
        // An empty or null URL is reported at warning level, and the picture stays unloaded while
        // the rest of the card still works.
        if (TextUtils.isEmpty(pic)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error,because ads getNewspic url is null");
            return;
        }

        NorvarexImageInfo info = new NorvarexImageInfo.Builder()
                .setUrl(pic)
                .setRadius(7)
                .build();
        // The result callback is tagged with the message id and ad id, so msgBean must already be
        // set whenever ads is non-null.
        imgView.loadImageWithGif(info, new LiveImageDownloadResultImpl(msgBean.getId(), ads.getId()));
    }

    @Override
    public void startAnimation() {
        // Phase one lasts 1 s. The picture turns 1080 degrees (three full turns, speeding up)
        // while its size grows from 0 to 1.4 times imgSize.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(imgView, "rotationY", 0, 1080);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setDuration(1000);
        ObjectAnimator scaleBig = ObjectAnimator.ofFloat(this, "big", 0, 1.4f);
        scaleBig.setDuration(1000);

        AnimatorPath path1 = new AnimatorPath();
        // The path is built from the current margins. Phase two ends exactly at these values, so a
        // repeated run starts from the same place.
        imgLocationX = imgParams.leftMargin;
        imgLocationY = imgParams.topMargin;
        // Starts at the horizontal middle and bottom of the picture's box and moves to 20 px above
        // its original top. The 20 is raw pixels, not dp.
        path1.moveTo(imgLocationX + imgSize / 2, imgLocationY + imgSize);
        path1.lineTo(imgLocationX, imgLocationY - 20);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofObject(this, "translation", new PathEvaluator(), path1.getPoints().toArray());

        AnimatorSet scaleAndRotationAnimSet = new AnimatorSet();
        scaleAndRotationAnimSet.playTogether(rotation, scaleBig, objectAnimator1);
        scaleAndRotationAnimSet.start();
        //点位移动，变小
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(this, "big", 1.4f, 1);
        objectAnimator4.setDuration(1000);
        // Phase two lasts 1 s: the picture moves the same 20 px back down to its original margins
        // while shrinking from 1.4 to 1.
        AnimatorPath path2 = new AnimatorPath();
        path2.moveTo(imgLocationX, imgLocationY - 20);
        path2.lineTo(imgLocationX, imgLocationY);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofObject(this, "translation", new PathEvaluator(), path2.getPoints().toArray());
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(objectAnimator4, objectAnimator2);
        animatorSet = new AnimatorSet();
        // Phase two starts only after phase one completes; the listener below runs after both.
        animatorSet.playSequentially(scaleAndRotationAnimSet, animatorSet1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel must be made VISIBLE first, because it starts out GONE and the alpha
                // animation alone would not show it.
                contentView.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1.0f);
                alphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A closeTime of 0 shows the close button right away. A positive value is
                        // in seconds and sends message 1001 later, for example 3 gives 3000 ms. A
                        // negative value does neither.
                        int closeTime = msgBean.getCloseTime();
                        if (closeTime == 0) {
                            closeView.setVisibility(VISIBLE);
                        } else if (closeTime > 0) {
                            handler.sendEmptyMsgDelayed(1001, closeTime * 1000);
                        }
                        // A positive duration, in seconds, sends message 1002 after duration *
                        // 1000 ms; zero or a negative value schedules nothing.
                        int duration = msgBean.getDuration();
                        if (duration > 0) {
                            handler.sendEmptyMsgDelayed(1002, duration * 1000);
                        }
                    }
                });
                alphaAnim.setDuration(800);
                alphaAnim.start();
            }
        });
        animatorSet.start();
    }

    /**
     * ObjectAnimator reaches this setter by the property name "translation". Each PathPoint's
     * coordinates are truncated to whole pixels and written as margins, and reapplying the params
     * triggers a relayout.
     */
    public void setTranslation(PathPoint newLoc) {
        int locX = (int) newLoc.mX;
        int locY = (int) newLoc.mY;
        imgParams.leftMargin = locX;
        imgParams.topMargin = locY;
        imgView.setLayoutParams(imgParams);
    }

    /**
     * Changes only the left margin and leaves the top margin and size as they are.
     */
    public void setLocationX(int locationX) {
        imgParams.leftMargin = locationX;
        imgView.setLayoutParams(imgParams);
    }

    /**
     * Vertical counterpart of imgLocationX, captured from the top margin when startAnimation
     * begins.
     */
    private int imgLocationY;

    /**
     * Changes only the top margin and leaves the left margin and size as they are.
     */
    public void setLocationY(int locationY) {
        imgParams.topMargin = locationY;
        imgView.setLayoutParams(imgParams);
    }

    /**
     * Called by ObjectAnimator for the "big" property. The size is rounded, not truncated: with
     * imgSize 142 px, a scale of 1.4 gives 198.8, which becomes 199. At scale 0 the picture has no
     * size, which is how phase one starts.
     */
    public void setBig(float scaleSize) {
        int newSize = Math.round(imgSize * scaleSize);
        imgParams.width = newSize;
        imgParams.height = newSize;
        imgView.setLayoutParams(imgParams);
    }

    @Override
    protected void showCloseView() {
        closeView.setVisibility(VISIBLE);
    }

    /**
     * Ending the running set jumps the animators to their final values and calls their end
     * listeners, so the panel fade-in can still be triggered from here.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animatorSet == null) return;
        animatorSet.end();
    }
}
