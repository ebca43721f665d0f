/*
 * Shows a floating shop widget over a video: a square ad image that, once loaded, pops in and then
 * reveals a dark panel to its right holding a title and one or two buttons. setUpData fills in the
 * title and buttons and starts the image load. The load-success callback chains the base show
 * animation, a zoom of the image and the panel's rotate-in, then starts a countdown that hides the
 * panel. Tapping the image zooms it and then toggles the panel, with two flags making a tap during
 * a running panel animation do nothing. Button taps restart the countdown and pass their path to
 * the item click listener, and updateLocation keeps the whole widget inside the video area.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveBaseAnimLayout;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class SuspensionShopStyle0 extends NorvarexLiveBaseAnimLayout {

    /**
     * Size in dp used both for the square ad image and for the panel's height; updateLocation also
     * uses it to bound the widget.
     */
    private final int HEIGHT = 60;
    private FrameLayout.LayoutParams mAdvertiseParams;
    private NorvarexImageView mAdvertiseView;
    private FrameLayout.LayoutParams mContentParams;
    private FrameLayout mContentLayout;
    private Animation contentComeOutAnimation;
    private Animation conentDismissAnimation;
    /**
     * Milliseconds the panel stays up after its rotate-in ends or after a button tap, before the
     * countdown hides it.
     */
    private final int DISMISS_TIME = 15 * 1000;
    /**
     * Current countdown; each startDownTimer call replaces it, and clearAnimation cancels it and
     * sets it to null.
     */
    private TimeCountUtil mTimeCountUtil;
    private TextView mTitleView;
    /**
     * True only when no panel animation is running and at least one rotate-in has ended; it starts
     * false, so image taps do nothing until the first rotate-in finishes.
     */
    private boolean isAnimationFinish = false;
    /**
     * Set when the rotate-in starts and cleared when the dismiss animation ends or the countdown
     * runs out; it decides which way an image tap toggles the panel.
     */
    private boolean isContentShowing = false;


    public SuspensionShopStyle0(Context context) {
        super(context);
    }

    public SuspensionShopStyle0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuspensionShopStyle0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The panel must exist before the title is added to it, hence this order. Only the image is
     * attached here; the panel is attached later, in the image's load-success callback.
     */
    @Override
    public void initLiveLayout(Context context) {
        super.initLiveLayout(context);
        initAdvertiseView();
        initContentView();
        initTitleView();
        addView(mAdvertiseView);
    }

    private void initTitleView() {
        mTitleView = new TextView(mContext);
        mTitleView.setMaxEms(10);
        mTitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleView.setMaxLines(2);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setLineSpacing(NorvarexUIUtil.dip2px(mContext, 1), 1);
        mTitleView.setTextSize(11);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 10), NorvarexUIUtil.dip2px(mContext, 3), NorvarexUIUtil.dip2px(mContext, 10), 0);
        mContentLayout.addView(mTitleView);
    }

    private void initContentView() {
        mContentLayout = new FrameLayout(mContext);
        mContentLayout.setBackgroundColor(Color.parseColor("#e0000000"));
        // The panel is 140 dp wide and HEIGHT dp tall, and it starts 5 dp past the image's right
        // edge, since the image is HEIGHT dp wide.
        mContentParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 140), NorvarexUIUtil.dip2px(mContext, HEIGHT));
        mContentParams.leftMargin = NorvarexUIUtil.dip2px(mContext, HEIGHT) + NorvarexUIUtil.dip2px(mContext, 5);
        mContentLayout.setLayoutParams(mContentParams);
    }

    private void initAdvertiseView() {
        mAdvertiseView = new NorvarexImageView(mContext);
        mAdvertiseView.setReport(LiveOsManager.sLivePlatform.getReport());
        mAdvertiseParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, HEIGHT), NorvarexUIUtil.dip2px(mContext, HEIGHT));
        mAdvertiseView.setLayoutParams(mAdvertiseParams);
        mAdvertiseView.setClickable(true);
        // A tap does not toggle the panel at once; it starts the zoom, and the toggle happens when
        // the zoom ends.
        mAdvertiseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLeftViewAinmation();
            }
        });
    }

    /**
     * 更新小球位置
     *
     * @param helper               位置计算工具
     * @param yratio               横向位置占视频宽度的比例
     * @param xratio               纵向位置占视频高度的比例
     * @param videoMode            源视频的模式
     * @param isOortationLandspace 是否横屏
     */
    public void updateLocation(LocationHelper helper, float yratio,
                               float xratio, int videoMode, boolean isOortationLandspace) {
        helper.getScreenWidth(videoMode);
        helper.getScreenHeight(videoMode);
        // Only the video size feeds the position: yratio scales the width and xratio scales the
        // height.
        int vd_w = helper.getVideoWidth(videoMode, isOortationLandspace);
        int vd_h = helper.getVideoHeight(videoMode, isOortationLandspace);

        int Og_x = (int) (vd_w * yratio);
        int OG_y = (int) (vd_h * xratio);

        // Clamps the top edge so that the HEIGHT-dp-tall widget stays inside the video vertically.
        if (OG_y < 0) {
            OG_y = 0; // 如果y值小于0 直接置为0
        } else if ((OG_y + NorvarexUIUtil.dip2px(mContext, HEIGHT)) > vd_h) {
            OG_y = vd_h - NorvarexUIUtil.dip2px(mContext, HEIGHT);// 超出视频底部时贴底显示
        }

        // Horizontally the widget needs HEIGHT + 145 dp: the image, the 5 dp gap and the 140 dp
        // panel. Example: vd_w 1080 and yratio 0.9 give 972; if dip2px(205) is 615, then 972 + 615
        // exceeds 1080, so x becomes 1080 - 615 = 465.
        if (Og_x < 0) {
            Og_x = 0; // 如果x值小于0 直接置为0
        } else if ((Og_x + NorvarexUIUtil.dip2px(mContext, HEIGHT + 145)) > vd_w) {
            Og_x = vd_w - NorvarexUIUtil.dip2px(mContext, HEIGHT + 145);// 超出视频右侧时贴右显示
        }

        // With START|TOP gravity, the margins measure the widget's position from the top-left
        // corner of its parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.leftMargin = Og_x;
        layoutParams.topMargin = OG_y;
        setLayoutParams(layoutParams);
    }

    /**
     * Only the first description entry is used, and empty text leaves the title unchanged. The
     * text is cut to 20 characters, and the view's limits of two lines and ten ems may then
     * shorten it further with an ellipsis.
     */
    private void setTitle(AdsOrBallBean content) {
        if (content.getDesc().size() <= 0) {
            return;
        }
        String s = content.getDesc().get(0).getContent();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (s.length() > 20) {
            s = s.substring(0, 20);
        }
        mTitleView.setText(s);
    }

    /**
     * Only the first shop picture is loaded. When there is none, no load starts, so the success
     * callback never runs and the panel never appears.
     */
    private void setAdvertiseView(AdsOrBallBean content) {
        List<String> picShop = content.getPicShop();
        if (picShop == null || picShop.isEmpty()) {
            return;
        }
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo
                .Builder()
                .setUrl(picShop.get(0))
                .build();
        mAdvertiseView.loadImageWithGif(norvarexImageInfo, controllerListener);
    }

    /**
     * Runs the reveal sequence once the image has arrived: show(800), then clearAnimation, which
     * also cancels any countdown, then the image zoom, then attaching the panel and starting its
     * rotate-in together with a countdown.
     */
    private LiveImageDownloadResultImpl controllerListener = new LiveImageDownloadResultImpl() {
        @Override
        public void loadSuccess(NorvarexImageView norvarexImageView, String url, NorvarexBitmapInfo extra) {
            super.loadSuccess(norvarexImageView, url, extra);
            show(800, new NorvarexAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    SuspensionShopStyle0.this.clearAnimation();
                    Animation animation2 = AnimUtils.inOnZoom(mAdvertiseView);
                    animation2.setAnimationListener(new NorvarexAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            addView(mContentLayout);
                            initContentCameOutAnimation();
                            mContentLayout.startAnimation(contentComeOutAnimation);
                            // When the rotate-in ends, its listener calls startDownTimer again,
                            // which cancels this countdown, so the DISMISS_TIME period in effect
                            // counts from the end of the rotate-in.
                            startDownTimer(DISMISS_TIME);
                        }
                    });
                }
            });
        }
    };


    /**
     * A null message or a missing ball leaves the widget unchanged. The title and buttons are set
     * before the image load starts, because that load's callback is what reveals the panel.
     */
    public void setUpData(MsgBean message) {
        if (message == null || message.getBall() == null) {
            return;
        }
        AdsOrBallBean content = message.getBall();
        setTitle(content);
        setBtns(content.getBtn());
        setAdvertiseView(content);
    }

    /**
     * Opening notifies mOnPinchListener and makes the panel VISIBLE again, since both the
     * countdown and the dismiss animation leave it GONE. It reuses contentComeOutAnimation, which
     * already exists because isAnimationFinish can only be true after that animation has run.
     */
    private void startLeftViewAinmation() {
        Animation animation = AnimUtils.inOnZoom(mAdvertiseView);
        animation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAnimationFinish) {
                    return;
                }
                if (isContentShowing) {
                    initContentDismissAnimation();
                    mContentLayout.startAnimation(conentDismissAnimation);
                } else {
                    if (mOnPinchListener != null) {
                        mOnPinchListener.onPinch();
                    }
                    mContentLayout.setVisibility(VISIBLE);
                    mContentLayout.startAnimation(contentComeOutAnimation);
                }
            }
        });

    }

    /**
     * A null list adds no buttons. At most two buttons are shown and any further entries are
     * ignored.
     */
    private void setBtns(List<BtnBean> btn) {
        if (btn == null) {
            return;
        }
        int size = btn.size();
        if (size > 2) {
            size = 2;
        }
        switch (size) {
            case 2: // 有两个按钮
                addTwoBtn(btn, size);
                break;
            case 0: // 没有配置按钮，默认为立即购买
            case 1: // 有一个按钮
                addOneBtn(btn, size);
                break;
        }
    }


    // 开启倒计时取消显示
    public void startDownTimer(final long millisInFuture) {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }

        mTimeCountUtil = new TimeCountUtil(millisInFuture, 1000); // 构造倒计时对象
        mTimeCountUtil.setTimeCountDownTimerListener(new OnTimeCountDownListener() {

            @Override
            public void onFinish() {
                // A duration of zero or less never hides the panel.
                if (millisInFuture > 0) {
                    mContentLayout.setVisibility(GONE);
                    isContentShowing = false;
                }
            }
        });

        mTimeCountUtil.start(); // 开始计时
    }

    /**
     * Created once and reused for every reveal. Its start marks the panel as shown and busy; its
     * end marks it idle and restarts the countdown, so each reveal gets the full DISMISS_TIME.
     */
    private void initContentCameOutAnimation() {
        if (contentComeOutAnimation == null) {
            contentComeOutAnimation = new Rotate3dAnimation(mContext, -90, 10, 0.5f, 0.5f, 20.0f, true);
            contentComeOutAnimation.setDuration(500);
            contentComeOutAnimation.setInterpolator(new LinearInterpolator());
            contentComeOutAnimation.setAnimationListener(new NorvarexAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationFinish = true;
                    startDownTimer(DISMISS_TIME);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationFinish = false;
                    isContentShowing = true;
                }
            });

        }
    }

    /**
     * Created once and reused. While it runs, image taps do nothing; when it ends, the panel is
     * GONE and marked hidden.
     */
    private void initContentDismissAnimation() {
        if (conentDismissAnimation == null) {
            conentDismissAnimation = AnimUtils.outToLeftAnimation2();
            conentDismissAnimation.setAnimationListener(new NorvarexAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationFinish = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationFinish = true;
                    isContentShowing = false;
                    mContentLayout.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Every tap first restarts the countdown, which keeps the panel up for another DISMISS_TIME
     * even when the button has no path. Only a non-empty path reaches mItemClickListener.
     */
    private class BtnOnClickListener implements OnClickListener {
        private String mPath = null;

        BtnOnClickListener(String path) {
            mPath = path;
        }

        @Override
        public void onClick(View v) {
            startDownTimer(DISMISS_TIME);
            if (TextUtils.isEmpty(mPath)) {
                return;
            }
            if (mItemClickListener != null) {
                mItemClickListener.onClick(mPath);
            }
        }
    }

    /**
     * Styling shared by both button layouts: no padding, 9 sp white text on one line, centred.
     */
    private FButton createButton(String btnDesc, OnClickListener onClickListener) {
        FButton btnText = new FButton(mContext);
        btnText.setPadding(0, 0, 0, 0);
        btnText.setTextSize(9);
        btnText.setText(btnDesc);
        btnText.setSingleLine();
        btnText.setTextColor(Color.WHITE);
        btnText.setGravity(Gravity.CENTER);
        btnText.setOnClickListener(onClickListener);
        return btnText;
    }

    // 添加一个按钮
    private void addOneBtn(List<BtnBean> list, int size) {
        String url;
        // With no configured buttons the url is empty, so a tap on this button only restarts the
        // countdown.
        if (size == 1) {
            BtnBean btnBean = list.get(0);
            url = btnBean.getUrl();
        } else {
            url = "";
        }
        OnClickListener btnClickListener = createClickListener(url);
        FButton btnText = createButton("", btnClickListener);
        btnText.setBackgroundColor(Color.parseColor("#EF5B30"));
        if (size == 0) {
            btnText.setText("立即购买");
        } else {
            BtnBean btnBean = list.get(0);
            String btnDesc = btnBean.getLabel();
            btnText.setText(btnDesc);
        }


        // The single button is 70 by 20 dp and sits at the panel's bottom end.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (NorvarexUIUtil.dip2px(mContext, 70), NorvarexUIUtil.dip2px(mContext, 20));
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        btnText.setLayoutParams(layoutParams);
        mContentLayout.addView(btnText);

    }

    // 添加两个按钮
    private void addTwoBtn(List<BtnBean> list, int size) {

        // The first button is orange at the bottom start and the second is grey at the bottom end;
        // both are 70 by 20 dp.
        for (int i = 0; i < size; i++) {
            String url = list.get(i).getUrl();
            OnClickListener onClickListener = createClickListener(url);
            FButton btnText = createButton(list.get(i).getLabel(), onClickListener);
            if (i == 0) {
                btnText.setBackgroundColor(Color.parseColor("#EF5B30"));
            } else {
                btnText.setBackgroundColor(Color.parseColor("#8F8F8F"));
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (NorvarexUIUtil.dip2px(mContext, 70), NorvarexUIUtil.dip2px(mContext, 20));
            if (i == 0) {
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            } else {
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            }
            btnText.setLayoutParams(layoutParams);
            mContentLayout.addView(btnText);
        }
    }


    private OnClickListener createClickListener(String url) {
        return new BtnOnClickListener(url);
    }

    /**
     * Besides this view's own animation, stops the image and panel animations and cancels the
     * countdown. Any exception is sent to the platform report instead of being thrown.
     */
    @Override
    public void clearAnimation() {
        try {
            super.clearAnimation();
            mAdvertiseView.clearAnimation();
            mContentLayout.clearAnimation();
            if (mTimeCountUtil != null) {
                mTimeCountUtil.cancel();
                mTimeCountUtil = null;
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }

    }
}
