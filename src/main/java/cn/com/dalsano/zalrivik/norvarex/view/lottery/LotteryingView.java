/*
 * Builds a centred lottery dialog in code: a transparent full-screen frame holding a fixed-size
 * content box with a ribbon background, close icon, animation image, title image or countdown
 * text, and a join button. bindData takes a LotteryMsgBean, restores the joined state from
 * preferences by its id, then picks the title mode from its action code and may start a one-second
 * countdown. Clicking the button either shows a login alert through AlertPresenter or marks the
 * lottery joined, stores that, and forwards the click. Close clicks, countdown end and button
 * clicks go out through listeners set by the caller, and clearAnimation stops the timer and the
 * alert.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.AlertPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Function: 开奖组件view
 */

@SuppressLint("ViewConstructor")
public class LotteryingView extends FrameLayout implements IBindData<LotteryMsgBean> {

    /**
     * Kept here and also handed to the alert presenter by setNorvarexLiveListener.
     */
    protected INorvarexLiveListener norvarexLiveListener;
    public static final String LOTTERYING_ID_PREFIX = "lotteryingId";

    private NorvarexImageView bgView;
    private NorvarexImageView gifView;
    private NorvarexImageView btnImgView;
    private NorvarexImageView closeView;
    private NorvarexImageView titleImgView;
    private TextView titleView;
    private FrameLayout contentView;
    /**
     * Replaced by each startTimer call; it stays null until a bean with action 1 is bound, which
     * cancelTimer allows for.
     */
    private TimeCountUtil timeCountUtil;
    private AlertPresenter alertPresenter;
    private LotteryMsgBean lotteryMsgBean;
    private String title;
    /**
     * Id of the bound bean; it keys the stored joined flag and the gif download result, and is
     * null before bindData.
     */
    private String tagId;

    private OnCloseListener closeListener;
    private View.OnClickListener btnClickListener;
    private OnTimeCountDownListener timeFinishListener;
    private Context context;

    /**
     * Order matters: setParams sets this frame's own layout, initContentView creates every child
     * before they are added, and the alert presenter exists before the button can be clicked.
     */
    public LotteryingView(Context context) {
        super(context);
        this.context = context;
        setParams();
        initContentView();
        this.addView(contentView);
        initAlertPresenter();
    }

    /**
     * Call after construction; the presenter built in the constructor receives the same listener.
     */
    public void setNorvarexLiveListener(INorvarexLiveListener norvarexLiveListener) {
        this.norvarexLiveListener = norvarexLiveListener;
        alertPresenter.setNorvarexLivelistener(norvarexLiveListener);
    }

    @Override
    public void bindData(LotteryMsgBean data) {
        this.lotteryMsgBean = data;
        this.tagId = lotteryMsgBean.getId();
        hasLottery(tagId);
        setText();
    }

    private void initAlertPresenter() {
        alertPresenter = new AlertPresenter();
        alertPresenter.setContext(context);
        alertPresenter.setTagId(tagId);
    }


    private void setText() {
        title = lotteryMsgBean.getDg().getTitle();
        // Action 0 shows the title image. Action 1 shows the text title seeded with the bean's
        // release value and starts the countdown. Any other value leaves visibility as it was.
        switch (lotteryMsgBean.getAction()) {
            case 0:
                titleView.setVisibility(GONE);
                titleImgView.setVisibility(VISIBLE);
                break;
            case 1:
                titleView.setVisibility(VISIBLE);
                titleImgView.setVisibility(GONE);
                titleView.setText(String.format("倒计时 %s", lotteryMsgBean.getRelease()));
                startTimer();
                break;
            default:
                break;
        }
    }


    /**
     * 停止计时
     */
    public void cancelTimer() {
        if (timeCountUtil != null)
            timeCountUtil.cancel();
    }

    /**
     * 停止动画
     */
    @Override
    public void clearAnimation() {
        // Besides the base call, this stops the countdown and dismisses the alert; any exception
        // goes to the platform report instead of propagating.
        try {
            super.clearAnimation();
            cancelTimer();
            alertPresenter.cancelAlert();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * 设置计时结束监听器
     */
    public void setOnTimeFinishListener(OnTimeCountDownListener timeFinishListener) {
        this.timeFinishListener = timeFinishListener;
    }

    /**
     * 开启计时
     */
    private void startTimer() {
        // Runs for the bean's remaining time to release and ticks once a second, so onTick
        // rewrites the text each second until onFinish.
        timeCountUtil = new TimeCountUtil(lotteryMsgBean.getReleaseMillisByNow(), 1000);
        timeCountUtil.start();
    }

    /**
     * 设置按钮点击事件
     */
    public void setOnBtnClickListener(View.OnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * 初始化内容view容器
     */
    private void initContentView() {
        contentView = new FrameLayout(context);
        // Width is a 209dp core plus 65dp on each side, and height scales the core by 242/209 plus
        // 5dp. At density 2 that gives 418 + 2*130 = 678 px wide and 418*242/209 + 10 = 494 px
        // tall, multiplying before dividing to keep integer precision.
        int width = NorvarexUIUtil.dip2px(context, 209.0F) + NorvarexUIUtil.dip2px(context, 65.0F) * 2;
        int height = NorvarexUIUtil.dip2px(context, 209.0F) * 242 / 209 + NorvarexUIUtil.dip2px(context, 5.0F);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        contentView.setLayoutParams(params);
        initCloseView();
        initBgView();
        initGifView();
        initTitleImgView();
        initBtnImgView();
        initTitleView();
        // Children are added in drawing order, so later ones draw over earlier ones: the
        // background is at the bottom and the button on top.
        contentView.addView(bgView);
        contentView.addView(closeView);
        contentView.addView(gifView);
        contentView.addView(titleImgView);
        contentView.addView(titleView);
        contentView.addView(btnImgView);
    }


    /**
     * 已参与过该抽奖时，按钮置为不可点击并显示动画
     */
    public void hasLottery(String tagId) {
        // Acts only when the preference store already holds this id; otherwise the button keeps
        // its clickable image.
        if (PreferenceLotteryUtil.hasLottery(context, tagId)) {
            unClickable();
            showGif();
        }
    }

    /**
     * 初始化按钮view
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initBtnImgView() {
        btnImgView = new NorvarexImageView(context);
        btnImgView.loadImage("http://cdn.example/images/android/lotterying_clickable_btn.png");
        btnImgView.setClickable(true);
        btnImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {                                //用户未登录时
                // A user who is not logged in only gets the alert; the button stays active so they
                // can try again.
                if (!PreferenceUserUtil.isLogin(context, "NorvarexLiveUerId")) {
                    alertPresenter.showAlert();
                } else {
                    //已登录时
                    unClickable();
                    showGif();
                    PreferenceLotteryUtil.putLottery(context, tagId);
                    if (btnClickListener != null) {
                        btnClickListener.onClick(v);
                    }
                }
            }
        });
        int width = NorvarexUIUtil.dip2px(context, 90.0F);
        int height = NorvarexUIUtil.dip2px(context, 36.0F);
        LayoutParams params = new LayoutParams(width, height);
        // Bottom-centred 90x36dp button; the 9dp left margin nudges it right and it sits 3dp above
        // the bottom edge.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = NorvarexUIUtil.dip2px(context, 9.0F);
        params.bottomMargin = NorvarexUIUtil.dip2px(context, 3.0F);
        btnImgView.setLayoutParams(params);
    }

    /**
     * 使btnview不可点击
     */
    public void unClickable() {
        // Turns clickability off and swaps in the disabled artwork; hasLottery and the button
        // click both rely on this.
        btnImgView.setClickable(false);
        btnImgView.loadImage("http://cdn.example/images/android/lotterying_unclickable_btn.png");
    }

    /**
     * 显示开始动画 gif
     */
    public void showGif() {


        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder()
                .setUrl("https://cdn.example/images/ios/lottery/startAni.gif")
                .build();
        // Plays the start animation in gifView, replacing the first-frame image loaded in
        // initGifView; the download result handler gets tagId for both of its arguments.
        gifView.loadImageWithGif(norvarexImageInfo, new LiveImageDownloadResultImpl(tagId, tagId));
    }

    /**
     * 初始化中间标题view
     */
    private void initTitleView() {
        titleView = new TextView(context);
        // Shares titleImgView's 111x22dp size and 18dp top offset, since setText makes only one of
        // the two visible.
        titleView.setTextColor(Color.parseColor("#FFDA47"));
        titleView.setTextSize(13);
        titleView.setGravity(Gravity.CENTER);
        int width = NorvarexUIUtil.dip2px(context, 111.0F);
        int height = NorvarexUIUtil.dip2px(context, 22.0F);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = NorvarexUIUtil.dip2px(context, 18.0F);
        titleView.setLayoutParams(params);
    }

    /**
     * 初始化中间标题图片view
     */
    private void initTitleImgView() {
        titleImgView = new NorvarexImageView(context);
        titleImgView.loadImage("http://cdn.example/images/android/lotterying_title.png");
        int width = NorvarexUIUtil.dip2px(context, 111.0F);
        int height = NorvarexUIUtil.dip2px(context, 22.0F);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.leftMargin = NorvarexUIUtil.dip2px(context, 9.0F);
        params.topMargin = NorvarexUIUtil.dip2px(context, 18.0F);
        titleImgView.setLayoutParams(params);
    }

    /**
     * 关闭view
     */
    private void close() {
        // Does nothing when no close listener is set; removing the view is up to that listener.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 初始化关闭view
     */
    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setClickable(true);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        closeView.loadImage("http://cdn.example/images/android/lottery_close.png");
        // A 28dp square pinned to the top end corner, 31dp in from the right.
        int size = NorvarexUIUtil.dip2px(context, 28.0F);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.END | Gravity.TOP;
        params.rightMargin = NorvarexUIUtil.dip2px(context, 31.0F);
        closeView.setLayoutParams(params);
    }

    /**
     * 初始化开始动画view
     */
    private void initGifView() {

        gifView = new NorvarexImageView(context);
        gifView.setReport(LiveOsManager.sLivePlatform.getReport());
        //预加载首帧
        gifView.loadImage("http://cdn.example/images/android/lottery_begin_bg.png");
        // Keeps the 209:242 ratio of the content box by deriving width from height: at density 2,
        // 484 px tall gives 484*209/242 = 418 px wide.
        int height = NorvarexUIUtil.dip2px(context, 242.0F);
        int width = height * 209 / 242;
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = NorvarexUIUtil.dip2px(context, 36.0F);
        int leftMargin = NorvarexUIUtil.dip2px(context, 75.0F);
        params.topMargin = NorvarexUIUtil.dip2px(context, 15.0F);
        params.leftMargin = leftMargin;
        gifView.setLayoutParams(params);

    }

    /**
     * 初始化背景view
     */
    private void initBgView() {
        bgView = new NorvarexImageView(context);
        bgView.loadImage("http://cdn.example/images/android/lottery_caidai_bg.png");
        // A 334x123dp ribbon strip at the top start corner with 18dp side margins.
        int height = NorvarexUIUtil.dip2px(context, 123.0F);
        int width = NorvarexUIUtil.dip2px(context, 334.0F);
        LayoutParams params = new LayoutParams(width, height);
        int margin = NorvarexUIUtil.dip2px(context, 18.0F);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.START | Gravity.TOP;
        bgView.setLayoutParams(params);
    }

    /**
     * 初始化容器view 位置和背景
     */
    private void setParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A fully transparent background over a parent-filling frame, so only the centred content
        // box is visible.
        this.setBackgroundColor(Color.parseColor("#00000000"));
        this.setLayoutParams(params);
    }


    /**
     * Function: 计时器，用于动态显示状态倒计时
     */
    class TimeCountUtil extends CountDownTimer {

        /**
         * Formats the remaining milliseconds as a time of day in GMT, so they read as a duration:
         * 3,725,000 ms becomes 01:02:05.
         */
        SimpleDateFormat formatter;

        public TimeCountUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The listener is notified before the title text switches to the waiting message.
            if (timeFinishListener != null) {
                timeFinishListener.onFinish();
            }
            titleView.setText("请等待开奖");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            String time = formatter.format(millisUntilFinished);
            titleView.setText(String.format("倒计时 %s", time));
        }
    }
}
