/*
 * Shows a floating wallet overlay on live video: a spinning image, a slide-in description bubble
 * with a swinging icon and a per-second countdown badge, and a close button that appears after a
 * delay. setData stores the message, hands the countdown either to the bubble or to a separate
 * WalletTimerView, starts the image load and spin, and schedules the close button. updateLocation
 * needs that data; it then sizes the image, close button, bubble, badge and icon for the left or
 * right half and clamps the whole view inside the video area. Unless a timer view has taken over,
 * the end of the spin is where the bubble is revealed and the countdown begins. Countdown ticks
 * and the close-button reveal are both messages served by the listener set in
 * initHandlerMsgController.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveHandlerRelativeLayout;
import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class WalletView extends NorvarexLiveHandlerRelativeLayout {

    /**
     * Message stored by setData. updateLocation reads its position bean and setClose its close
     * time, so both need setData to have run first.
     */
    private MsgBean data;
    private AdsOrBallBean ball;

    private FrameLayout contentView;
    private TextView walletDescView;
    private TextView countDownView;
    private NorvarexImageView closeImgView;
    private NorvarexImageView walletImgView;

    private ImageView catIconView;
    /**
     * Created only by addTimerView when the countdown text is empty. handleCountDownTxt cancels
     * and removes it when later data carries text.
     */
    private WalletTimerView timerView;

    private FrameLayout.LayoutParams mLayoutParams;
    private OnTimeCountDownListener onTimeCountDownListener;
    private OnItemClickListener mItemClickListener;

    private int walletImgViewWidth;
    private int walletImgViewHeight;
    /**
     * Copy of the ball's display-countdown flag, taken in setData. The spin's end handler uses it
     * to decide whether to reveal the bubble.
     */
    private boolean mDisPlayCountDown;

    /**
     * Outer size of the whole view, recomputed in updateLocation. Height is image height plus the
     * close offset; width is image width plus bubble width. addTimerView adds the timer's height
     * to the height.
     */
    private int walletRootViewHeight = 0;
    private int walletRootViewWidth = 0;
    /**
     * Filled in updateLocation and read by resetTextSize to choose the text scale. In landscape it
     * holds the screen height reading instead.
     */
    private int mScreenWidth;
    // 钱包view和closeView的偏移量
    private int mCloseViewOffSet;
    // wallet描述宽度
    private int mWalletDescWidht;

    /**
     * Countdown length in seconds, taken from the message. The badge ticks once per 1000 ms, and
     * zero or less means no countdown, no swing and no timer view.
     */
    private int totalDuration;

    private Context mContext;

    /**
     * Seconds before the close button shows, taken from data. The value -1 means the reveal is
     * never scheduled.
     */
    private int closeTime;


    /**
     * Needs ball and a picture URL. When either is missing it returns before the spin, so the
     * end-of-spin step that reveals the bubble and starts the countdown never runs.
     */
    private void setImageData() {
        if (ball == null) {
            return;
        }
        String imgUrl = ball.getPic();
        if (TextUtils.isEmpty(imgUrl)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w
                    , getClass().getName()
                    , "load image error, because ball getPic url is null");
            return;
        }
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo
                .Builder()
                .setUrl(imgUrl)
                .setRadius(5)
                .build();
        // The download result is tagged with the message and ball ids, and the spin is started
        // right after the load call.
        walletImgView.loadImageWithGif(norvarexImageInfo, new LiveImageDownloadResultImpl(data.getId(), ball.getId()));
        startWalletImgViewAnimation();
    }

    /**
     * Spins the wallet image once about its vertical axis over 800 ms. Its end is the one place
     * where the bubble slide-in and the countdown chain are started.
     */
    private void startWalletImgViewAnimation() {
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(walletImgView, "rotationY", 0f, 360f);
        moveIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs only while contentView is still GONE and no separate timer view was
                // started, so repeated spins do not restart the bubble animation or start a second
                // countdown chain.
                if (contentView.getVisibility() == GONE && !(isCountDownTxtEmpty && mDisPlayCountDown && totalDuration > 0)) {
                    if (mDisPlayCountDown) {
                        contentView.setVisibility(VISIBLE);
                        walletDescView.startAnimation(inFromLeftAnimation());
                    }
                    // This runs even when the bubble stays hidden, so a positive duration still
                    // drives the ticks and the finish callback. With zero or less it only clears
                    // the badge.
                    initCountDownTimer(totalDuration);
                }
            }
        });
        moveIn.setDuration(800);
        moveIn.start();
    }

    /**
     * Slides the bubble horizontally into place over 500 ms, then starts the icon swing. With
     * showLeft set it enters from half its own width to the right; otherwise it enters from one
     * full width to the left. Its vertical position never changes.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft;
        if (showLeft)
            inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        else
            inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startSwingAnimation();
            }
        });
        return inFromLeft;
    }

    /**
     * Swings the cat icon from -50 to 50 degrees about its bottom centre, 230 ms per sweep,
     * reversing forever, and shows the badge next to it. Without a positive duration, or with
     * countdown display off, both become INVISIBLE, which keeps their layout space.
     */
    private void startSwingAnimation() {
        if (totalDuration > 0 && ball.isDisplayCountDown()) {
            RotateAnimation rotateAnimation = new RotateAnimation(-50f, 50f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(230);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            catIconView.setVisibility(VISIBLE);
            countDownView.setVisibility(VISIBLE);
            catIconView.startAnimation(rotateAnimation);
        } else {
            catIconView.setVisibility(INVISIBLE);
            countDownView.setVisibility(INVISIBLE);
        }

    }


    /**
     * Message code for one countdown tick, with arg1 holding the seconds still to show. It differs
     * from code 0, which reveals the close button.
     */
    public static final int UPDATE_WALLET_DURATION = 110;
    /**
     * True when the ball's countdown text is empty. handleCountDownTxt sets it, and the spin's end
     * handler checks it to tell whether a timer view took over the countdown.
     */
    private boolean isCountDownTxtEmpty = false;

    public WalletView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Builds the children in a fixed order: contentView and its three children, then the close
     * button, then the wallet image, and last the handler that serves the close-button and
     * countdown messages.
     */
    private void initView() {
        setParams();
        initContentView();
        initCloseImageView();
        initWalletImgView();
        initHandlerMsgController();
    }

    private void initHandlerMsgController() {
        setMessageController(new HandlerMessageController());
        // The what value 0 set here matches the handler's case 0, which shows the close button.
        setWhat(0);
        setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:// 延迟显示关闭按钮
                        closeImgView.setVisibility(VISIBLE);
                        break;
                    case UPDATE_WALLET_DURATION:
                        // Trace for totalDuration 3: the badge shows 3 at once, 2 after one second
                        // and 1 after two. At three seconds arg1 is 0, so 0 is never drawn and the
                        // chain ends.
                        int arg1 = msg.arg1;
                        // The chain stops at arg1 == 0, and a countdown listener, when set, is
                        // told that the countdown finished.
                        if (arg1 == 0) {
                            if (onTimeCountDownListener != null) {
                                onTimeCountDownListener.onFinish();
                            }
                            cancelMsg(UPDATE_WALLET_DURATION);
                            break;
                        }
                        setCountDownViewTxt(arg1);
                        break;
                }
            }
        });
    }


    /**
     * Root params start as WRAP_CONTENT FrameLayout params. updateLocation later casts
     * getLayoutParams() back to this type and writes the size and margins into it.
     */
    private void setParams() {
        mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLayoutParams);

    }

    private void initWalletImgView() {
        walletImgView = new NorvarexImageView(mContext);
        walletImgView.setReport(LiveOsManager.sLivePlatform.getReport());
        walletImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when ball is unset, the URL is empty or no listener is
                // registered.
                String jumpUrl = ball == null ? null : ball.getMobileUrl();
                if (mItemClickListener != null && !TextUtils.isEmpty(jumpUrl)) {
                    mItemClickListener.onClick(jumpUrl);
                }
            }
        });
        addView(walletImgView);
    }

    /**
     * 信息 1.描述 2.cat图标 3.倒计时
     */
    private void initContentView() {
        contentView = new FrameLayout(mContext);
        // MATCH_PARENT lets the bubble, icon and badge be placed by gravity and margins against
        // the whole wallet area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        // The description is added first, so the icon and badge, added after it, draw above it in
        // this FrameLayout.
        initWalletDescView();
        initCatIconView();
        initCountDownView();
        // Stays hidden until the first spin ends with countdown display on and no timer view in
        // use.
        contentView.setVisibility(GONE);
        contentView.setClickable(false);
        addView(contentView, params);
    }

    private void initCloseImageView() {
        closeImgView = new NorvarexImageView(mContext);
        // Stays GONE until the delayed message 0 arrives. setClose schedules that message unless
        // the close time is -1.
        closeImgView.setVisibility(GONE);
        closeImgView.setClickable(true);
        closeImgView.loadImage("http://cdn.example/images/android/close.png");
        closeImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener the tap is ignored, and the view never removes
                // itself.
                if (onWalletCloseListener != null) {
                    onWalletCloseListener.close();
                }
            }
        });
        addView(closeImgView);
    }

    public void setOnWalletCloseListener(OnWalletCloseListener onWalletCloseListener) {
        this.onWalletCloseListener = onWalletCloseListener;
    }

    private OnWalletCloseListener onWalletCloseListener;

    /**
     * 添加一个cat图标
     */
    private void initCatIconView() {
        catIconView = new ImageView(mContext);
        // Becomes visible only when startSwingAnimation runs with a positive duration and
        // countdown display on.
        catIconView.setVisibility(GONE);
        catIconView.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_cat"));
        contentView.addView(catIconView);
    }

    /**
     * 添加了一个倒计时view
     */
    private void initCountDownView() {
        countDownView = new TextView(mContext);
        countDownView.setVisibility(GONE);
        countDownView.setTextSize(12);
        countDownView.setTextColor(Color.WHITE);
        contentView.addView(countDownView);

    }

    /**
     * The number is drawn into a round TextDrawable set as the badge background; the TextView's
     * own text is never set. Each call draws one value and posts the next tick, seconds - 1, one
     * second later, so the chain keeps itself going until the handler sees 0.
     */
    private void setCountDownViewTxt(int seconds) {
        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(seconds), Color.parseColor("#FC13B6"));
        countDownView.setBackgroundDrawable(drawable);
        Message message = Message.obtain();
        message.what = UPDATE_WALLET_DURATION;
        message.arg1 = seconds - 1;
        sendMsgDelayed(message, 1000);
    }


    public void setOnItemListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void initWalletDescView() {
        walletDescView = new TextView(mContext);
        walletDescView.setLines(2);
        walletDescView.setEllipsize(TextUtils.TruncateAt.END);
        walletDescView.setTextSize(12);
        walletDescView.setTextColor(Color.WHITE);
        walletDescView.setGravity(Gravity.CENTER);
        // This default text and the 100 by 50 dp size last only until handleCountDownTxt replaces
        // the text or loadInLeft/loadInRight resize the view.
        walletDescView.setText("双11剁手党\n点击抢现金");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 100), NorvarexUIUtil.dip2px(mContext, 50));

        contentView.addView(walletDescView, params);
    }

    /**
     * Builds the bubble background. Radii are x,y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, each 45 dp. For leftGravity the two right corners are round, so
     * the flat side meets the image on the left; otherwise the two left corners are round. Alpha
     * 175 of 255 lets the video show through.
     */
    public GradientDrawable getDescDrawable(boolean leftGravity) {
        GradientDrawable buttonDrawable = new GradientDrawable();
        int cornerRadius = NorvarexUIUtil.dip2px(mContext, 45);
        float fillets[] = null;
        if (leftGravity) {
            fillets = new float[]{
                    0, 0, // 左上角 left_TOP
                    cornerRadius, cornerRadius, // 右上角 right_TOP
                    cornerRadius, cornerRadius, // 右下角 right_BOTTOM
                    0, 0
            };// 左下角 left_BOTTOM
        } else {
            fillets = new float[]{
                    cornerRadius, cornerRadius,
                    0, 0,
                    0, 0,
                    cornerRadius, cornerRadius
            };
        }
        buttonDrawable.setColor(Color.parseColor("#626060"));
        buttonDrawable.setCornerRadii(fillets);
        buttonDrawable.setAlpha(175);
        return buttonDrawable;
    }

    /**
     * A positive duration starts the tick chain at that value. Otherwise the badge is cleared to
     * an empty round drawable and no tick is scheduled.
     */
    private void initCountDownTimer(int totalDuration) {
        if (totalDuration <= 0) {
            TextDrawable drawable = TextDrawable.builder().buildRound("", Color.parseColor("#FC13B6"));
            countDownView.setBackgroundDrawable(drawable);
            return;
        }
        setCountDownViewTxt(totalDuration);
    }

    public void setOnTimeCountDownListener(OnTimeCountDownListener onTimeCountDownListener) {
        this.onTimeCountDownListener = onTimeCountDownListener;
    }

    /**
     * Needs setData first, because it reads the message's position bean.
     */
    public void updateLocation(int direction, boolean isVerticalFullScreen,
                               LocationHelper locationHelper) {
        XyAndSizeHelper xyAndSizeHelper = new XyAndSizeHelper(locationHelper);
        xyAndSizeHelper.setDirection(direction);
        xyAndSizeHelper.setXyAndSizeBean(data.getXyAndSizeBean());
        xyAndSizeHelper.setVerticalFullScreen(isVerticalFullScreen);
        xyAndSizeHelper.computeLocationInWindow(0, 0);
        // In landscape the screen height reading replaces the width, and resetTextSize picks its
        // scale from this value.
        mScreenWidth = NorvarexUIUtil.getScreenWidth(mContext);
        int screenHeight = NorvarexUIUtil.getScreenHeight(mContext);
        if (!NorvarexUIUtil.isScreenOriatationPortrait(mContext)) {
            mScreenWidth = screenHeight;
        }
        int viewGroupWidth = xyAndSizeHelper.getVideoWidth();
        int viewGroupHeight = xyAndSizeHelper.getVideoHeight();
        int x = xyAndSizeHelper.getX();
        int y = xyAndSizeHelper.getY();
        walletImgViewWidth = xyAndSizeHelper.getWidth();
        walletImgViewHeight = xyAndSizeHelper.getHeight();
        FrameLayout.LayoutParams walletParams = new FrameLayout.LayoutParams(walletImgViewWidth, walletImgViewHeight);
        walletImgView.setLayoutParams(walletParams);
        // The side is chosen by comparing x with half the video width. With width 1080, half is
        // 540, so x 600 gives the right layout and x 540 the left.
        if (x > viewGroupWidth >> 1) {
            loadInRight();
        } else {
            loadInLeft();
        }
        // loadInLeft and loadInRight set mCloseViewOffSet and mWalletDescWidht, so they must run
        // before these sums. This height replaces any timer height that addTimerView added
        // earlier.
        walletRootViewHeight = walletImgViewHeight + mCloseViewOffSet;
        walletRootViewWidth = walletImgViewWidth + mWalletDescWidht;
        int lastY;
        // Vertical clamp: with close offset 36, y -50 gives -14. With video height 1920 and root
        // height 236, y 1800 gives 1684. Any other y is kept as it is.
        if (y + mCloseViewOffSet <= 0) {
            lastY = y + mCloseViewOffSet;
        } else if (y + walletRootViewHeight >= viewGroupHeight) {
            lastY = viewGroupHeight - walletRootViewHeight;
        } else {
            lastY = y;
        }
        int lastX = 0;
        // Horizontal clamp: x at or below 0 becomes 0, and a view reaching the right edge is
        // pulled left. For example, width 1080, root width 244 and x 900 give 836.
        if (x <= 0) {
            lastX = 0;
        } else if (x + walletRootViewWidth >= viewGroupWidth) {
            lastX = viewGroupWidth - walletRootViewWidth;
        } else {
            lastX = x;
        }

        mLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // The width equals walletRootViewWidth, and the margins put the view at the clamped
        // position inside its parent.
        mLayoutParams.width = mWalletDescWidht + walletImgViewWidth;
        mLayoutParams.height = walletRootViewHeight;
        mLayoutParams.leftMargin = lastX;
        mLayoutParams.topMargin = lastY;
        setLayoutParams(mLayoutParams);
    }

    /**
     * inFromLeftAnimation reads this flag to pick the side the bubble enters from. It is false by
     * default.
     */
    boolean showLeft = false;

    /**
     * 设置靠右时候 wallet View的样式
     */
    private void loadInRight() {
        // descBaseWidth is the image width, or its height when the image is wider than tall, and
        // the bubble, icon and text size all scale from it. Example with a 100 by 80 image:
        // padding 8 and 28, base 80, and a bubble 144 wide and 52 tall with bottom margin 10.
        int descBaseWidth = walletImgViewWidth;
        if (walletImgViewWidth > walletImgViewHeight) {// 图片宽度太大 取高度为宽度
            walletDescView.setPadding((int) (walletImgViewWidth * 0.08f), 0, (int) (walletImgViewWidth * 0.28f), 0);
            descBaseWidth = walletImgViewHeight;
        }
        FrameLayout.LayoutParams walletImgParams = (FrameLayout.LayoutParams) walletImgView.getLayoutParams();
        walletImgParams.gravity = Gravity.BOTTOM | Gravity.END;
        walletImgView.setLayoutParams(walletImgParams);

        FrameLayout.LayoutParams closeImgParams = (FrameLayout.LayoutParams) closeImgView.getLayoutParams();
        int closeViewWidth = NorvarexUIUtil.dip2px(mContext, 20);
        closeImgParams.width = closeViewWidth;
        closeImgParams.height = closeViewWidth;
        closeImgParams.gravity = Gravity.END;
        // Measured from the right edge, 1.1 image widths puts the close button just past the
        // image's left side.
        closeImgParams.rightMargin = (int) (walletImgViewWidth * 1.1f);
        closeImgView.setLayoutParams(closeImgParams);
        // The offset is 90% of the 20 dp button, for example 36 px for 40 px, and updateLocation
        // adds it to the root height.
        mCloseViewOffSet = (int) (closeViewWidth * 0.9f);

        FrameLayout.LayoutParams walletDescParams = (FrameLayout.LayoutParams) walletDescView.getLayoutParams();
        walletDescParams.height = (int) (walletImgViewHeight * 0.65f);
        mWalletDescWidht = (int) (descBaseWidth * 1.8f);
        walletDescParams.width = mWalletDescWidht;
        walletDescParams.gravity = Gravity.BOTTOM | Gravity.END;
        // A right margin of 0.7 image widths makes the bubble overlap the left 30% of the image.
        walletDescParams.rightMargin = (int) (walletImgViewWidth * 0.7f);
        walletDescParams.bottomMargin = descBaseWidth / 8;
        resetTextSize(descBaseWidth);
        walletDescView.setLayoutParams(walletDescParams);
        walletDescView.setBackgroundDrawable(getDescDrawable(false));


        // With bubble height 52, the badge sits 46 px up from the bottom and 20 px in from the
        // start side.
        FrameLayout.LayoutParams countDownParams = (FrameLayout.LayoutParams) countDownView.getLayoutParams();
        countDownParams.width = closeViewWidth;
        countDownParams.height = closeViewWidth;
        countDownParams.gravity = Gravity.BOTTOM | Gravity.START;
        countDownParams.bottomMargin = (int) (walletDescParams.height * 0.9f);
        countDownParams.leftMargin = (int) (walletDescParams.height * 0.4f);
        countDownView.setLayoutParams(countDownParams);


        // The icon is half the base tall and 1.4 times that wide and sits above the bubble. With
        // base 80 and bubble height 52 it is 56 by 40, with margins 13 at the start side and 62 at
        // the bottom.
        FrameLayout.LayoutParams catIconParams = (FrameLayout.LayoutParams) catIconView.getLayoutParams();
        catIconParams.height = (int) (descBaseWidth * 0.5);
        catIconParams.width = (int) (1.4 * catIconParams.height);
        catIconParams.gravity = Gravity.BOTTOM | Gravity.START;
        catIconParams.leftMargin = (int) (walletDescParams.height * 0.25f);
        catIconParams.bottomMargin = (int) (walletDescParams.height * 1.2f);
        catIconView.setLayoutParams(catIconParams);
    }


    /**
     * Mirror of loadInRight for a wallet on the left half. The image is at bottom start, the close
     * button is 1.1 image widths from the left, and the bubble is 70% of the image height and
     * twice the base wide, starting 0.7 image widths in, with its right corners round. The badge
     * and icon sit at the bubble's far end.
     */
    private void loadInLeft() {
        int descBaseWidth = walletImgViewWidth;
        if (walletImgViewWidth > walletImgViewHeight) {// 图片宽度太大 取高度为宽度
            walletDescView.setPadding((int) (walletImgViewWidth * 0.28f), 0, (int) (walletImgViewWidth * 0.08f), 0);
            descBaseWidth = walletImgViewHeight;
        }
        FrameLayout.LayoutParams walletImgParams = (FrameLayout.LayoutParams) walletImgView.getLayoutParams();
        walletImgParams.gravity = Gravity.BOTTOM | Gravity.START;
        walletImgView.setLayoutParams(walletImgParams);

        FrameLayout.LayoutParams closeImgParams = (FrameLayout.LayoutParams) closeImgView.getLayoutParams();
        int closeViewWidth = NorvarexUIUtil.dip2px(mContext, 20);
        closeImgParams.width = closeViewWidth;
        closeImgParams.height = closeViewWidth;
        closeImgParams.leftMargin = (int) (walletImgViewWidth * 1.1f);
        closeImgView.setLayoutParams(closeImgParams);
        mCloseViewOffSet = (int) (closeViewWidth * 0.9f);

        FrameLayout.LayoutParams walletDescParams = (FrameLayout.LayoutParams) walletDescView.getLayoutParams();
        walletDescParams.height = (int) (walletImgViewHeight * 0.7f);
        resetTextSize(descBaseWidth);
        mWalletDescWidht = (int) (descBaseWidth * 2f);
        walletDescParams.bottomMargin = descBaseWidth / 8;
        walletDescParams.width = mWalletDescWidht;
        walletDescParams.gravity = Gravity.BOTTOM;
        walletDescParams.leftMargin = (int) (walletImgViewWidth * 0.7f);
        walletDescView.setLayoutParams(walletDescParams);
        walletDescView.setBackgroundDrawable(getDescDrawable(true));


        FrameLayout.LayoutParams countDownParams = (FrameLayout.LayoutParams) countDownView.getLayoutParams();
        countDownParams.width = closeViewWidth;
        countDownParams.height = closeViewWidth;
        countDownParams.gravity = Gravity.BOTTOM | Gravity.END;
        countDownParams.bottomMargin = (int) (walletDescParams.height * 0.9f);
        countDownParams.rightMargin = (int) (walletDescParams.height * 0.4f);
        countDownView.setLayoutParams(countDownParams);


        FrameLayout.LayoutParams catIconParams = (FrameLayout.LayoutParams) catIconView.getLayoutParams();
        catIconParams.height = (int) (descBaseWidth * 0.5);
        catIconParams.width = (int) (1.4 * catIconParams.height);
        catIconParams.gravity = Gravity.BOTTOM | Gravity.END;
        catIconParams.rightMargin = (int) (walletDescParams.height * 0.25f);
        catIconParams.bottomMargin = (int) (walletDescParams.height * 1.2f);
        catIconView.setLayoutParams(catIconParams);
    }

    /**
     * The parameter receives descBaseWidth. Text size in sp is that base times a factor chosen by
     * mScreenWidth: 0.17 up to 480, 0.14 from 720 to below 1080, 0.06 from 1440, and 0.085 for 481
     * to 719 and 1080 to 1439. The cast truncates, so base 80 at 1080 gives 6.
     */
    private void resetTextSize(int walletImgHeight) {
        if (mScreenWidth <= 480) {
            walletDescView.setTextSize((int) (walletImgHeight * 0.17f));
        } else if (mScreenWidth >= 1440) {
            walletDescView.setTextSize((int) (walletImgHeight * 0.06f));
        } else if (mScreenWidth >= 720 && mScreenWidth < 1080) {
            walletDescView.setTextSize((int) (walletImgHeight * 0.14f));
        } else {
            walletDescView.setTextSize((int) (walletImgHeight * 0.085f));
        }
    }

    /**
     * Hides the bubble. Only with countdown display on and a positive duration does it add a
     * WalletTimerView, half an image width from the left and one image height up, so it sits above
     * the image. The timer runs its own countdown and gets the countdown listener that is set at
     * that moment.
     */
    private void addTimerView() {
        contentView.setVisibility(GONE);
        if (ball.isDisplayCountDown() && totalDuration > 0) {
            timerView = new WalletTimerView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = walletImgViewWidth * 1 / 2;
            params.bottomMargin = walletImgViewHeight;
            timerView.setOnTimeCountDownListener(onTimeCountDownListener);
            timerView.startTimmer(totalDuration);
            walletRootViewHeight += timerView.getTimerViewHeight();
            addView(timerView, params);
            timerView.bringToFront();
        }
    }


    public void setData(MsgBean bean) {
        // A missing ball or another runtime failure is reported here. The view then keeps
        // whatever state was set before the exception.
        try {
            this.data = bean;
            ball = bean.getBall();
            mDisPlayCountDown = ball.isDisplayCountDown();
            totalDuration = bean.getDuration();
            // Countdown text is handled before the spin starts, so isCountDownTxtEmpty and any
            // timer view are already in place when the spin's end handler checks them.
            handleCountDownTxt();
            setImageData();
            setClose();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w
                    , getClass().getName()
                    , "setData error: " + e);
        }
    }

    /**
     * Seconds become milliseconds for the delayed reveal, so 5 gives 5000, while -1 skips the
     * reveal.
     */
    private void setClose() {
        closeTime = data.getCloseTime();
        if (closeTime == -1) {
            return;
        } else {
            setDelayMillis(closeTime * 1000);
            sendEmptyMsgDelayed();
        }
    }

    /**
     * Empty text hands the countdown to a timer view. Non-empty text goes into the bubble, and any
     * earlier timer view is stopped and removed; when none was created, the empty catch absorbs
     * the failed call.
     */
    private void handleCountDownTxt() {
        String countDownText = ball.getCountDownText();
        isCountDownTxtEmpty = TextUtils.isEmpty(countDownText);
        if (isCountDownTxtEmpty) {
            addTimerView();
        } else {
            walletDescView.setText(countDownText);
            try {
                timerView.cancelTimer();
                removeView(timerView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Besides the view's own animation, clears the children's view animations, which stops the
     * endless icon swing, and calls the base class's cancelMsg.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        catIconView.clearAnimation();
        walletDescView.clearAnimation();
        walletImgView.clearAnimation();
        cancelMsg();
    }

    /**
     * Told when the close button is tapped. The view itself does nothing else on that tap.
     */
    public interface OnWalletCloseListener {
        void close();
    }
}
