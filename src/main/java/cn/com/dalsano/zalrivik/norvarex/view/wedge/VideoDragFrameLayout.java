/*
 * Hosts an inline video player (WedgeMediaPlayer) in a black frame, with a countdown label at the
 * top left, a close label at the top right and a mute toggle at the bottom right. The frame stays
 * invisible until the player reports its first frame; that moment starts the close countdown and
 * calls WedgeListener.onStart. isPip(...) and onConfigurationChanged compute
 * mDisplayWidth/mDisplayHeight and the layout, and those sizes are passed to the player when it
 * prepares and after each rotation. In picture-in-picture mode, touches drag the frame within the
 * screen, and the position is kept as lastLeftMargin/lastTopMargin through setRootSize. The
 * frame's click handler reads liveHotDataMsg, so setLiveHotDataMsg must run before the first
 * click.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.WedgeCloseableController;
import cn.com.dalsano.zalrivik.norvarex.controller.WedgeListDurationController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class VideoDragFrameLayout extends FrameLayout {
    /**
     * WedgeCloseableController  倒计时
     * LocationHelper 控制中插画中的大小的帮助者
     * XyAndSizeHelper 中插X,Y,大小等控制类
     *
     * mMediaWidth 视频的宽
     * mMediaHeight 视频的高
     * mDisplayWidth 中插显示的宽
     * mDisplayHeight 中插显示的高
     * lastLeftMargin,lastTopMargin 最后X,Y
     * <p>
     * isPip 点前的中画插
     * allowClose 是否允许关闭
     */
    private final int mScreenWidth;
    /**
     * Screen size is read once in the constructor and is not refreshed on rotation, so later code
     * uses min/max of the two values instead of trusting which side is the width.
     */
    private final int mScreenHeight;
    private final boolean isVerticalFullScreen;

    private WedgeCloseableController wedgeCloseableController;
    private LocationHelper locationModel;
    private XyAndSizeHelper locationController;

    /**
     * lastX/lastY hold the raw pointer position of the previous touch event, used to get per-move
     * deltas; dragBeforeX/dragBeforeY keep the ACTION_DOWN position to tell a tap from a drag.
     */
    private int mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight,lastX = 0,lastY = 0,dragBeforeX,dragBeforeY;
    private int lastLeftMargin = 0, lastTopMargin = 0;
    /**
     * isPrepare makes the first-frame work in onStart run only on the first call; allowClose
     * defaults to false, so no close countdown starts unless setAllowClose(true) is called before
     * the first frame.
     */
    private boolean isPip = false, isPrepare = false, allowClose;
    /**
     * The icon name also serves as the mute state: the toggle compares against the "on" name to
     * decide which way to switch.
     */
    private String voiceIcon = "norvarex_live_wedge_voice_on";
    private Context mContext;
    private WedgeMediaPlayer mediaPlayerView;
    private TextView countDownTxt, closetTxt;
    private ImageView voiceImg;
    private WedgeListener mWedgeListener;
    /**
     * Set to false when a pip drag moved 5 px or more, so the click that the framework sends on
     * ACTION_UP is ignored.
     */
    private boolean clickAble = true;

    private MsgBean liveHotDataMsg;
    private MediaPlayer.OnCompletionListener mOnCompleteListener;

    public VideoDragFrameLayout(Context context, LocationHelper locationModel) {
        super(context);
        mScreenWidth = NorvarexUIUtil.getScreenWidth(context);
        mScreenHeight = NorvarexUIUtil.getScreenHeight(context);
        this.locationModel = locationModel;
        isVerticalFullScreen = locationModel.isVerticalFullScreen();
        this.mContext = context;
        init();
    }

    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
        mediaPlayerView.setWedgeListener(wedgeListener);
    }


    private void init() {
        // Kept invisible until onStart sees the first video frame, so an empty black frame is
        // never shown.
        setVisibility(INVISIBLE);
        setClickable(true);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAble) {
                    // Dereferences liveHotDataMsg and its ball, so a click before
                    // setLiveHotDataMsg would throw.
                    LiveOsManager.getStatUtil().cat47(liveHotDataMsg.getId(), liveHotDataMsg.getBall().getId(), "", "");
                    mediaPlayerView.handleClick();
                }
            }
        });
        initMediaPlayer();
        initLoadDetialTxtView();
        initCloseTxtView();
        initTextView();
        initVoiceImag();
        // The close label was already added inside initCloseTxtView, so it sits beneath the player
        // in the child order; startCloseCountDown later brings it to the front. The player starts
        // at 1x1 px.
        addView(mediaPlayerView, new LayoutParams(1, 1));

        addView(countDownTxt);
        addView(voiceImg);
        // Created last; initPip, setPipSize, onConfigurationPipChanged and setLiveHotDataMsg all
        // use it.
        locationController = new XyAndSizeHelper(locationModel);

    }

    /**
     * 将视频控件置于顶层
     */
    public void setZorder() {
        // Places the player's surface above the window and makes its holder transparent, so the
        // surface is drawn over other content.
        mediaPlayerView.setZOrderOnTop(true);
        mediaPlayerView.setZOrderMediaOverlay(true);
        mediaPlayerView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void initMediaPlayer() {
        mediaPlayerView = new WedgeMediaPlayer(mContext);
        mediaPlayerView.setMediaSizeListener(new WedgePrepareListener() {
            @Override
            public void onPrepare(MediaPlayer mp) {
                NorvarexLog.i("- 视频准备好--");
                // mDisplayWidth/mDisplayHeight are still 0 here unless isPip(...) ran before the
                // player prepared, because only isPip and the rotation handlers set them.
                mMediaWidth = mp.getVideoWidth();
                mMediaHeight = mp.getVideoHeight();
                if (!isPip) {
                    if (!isVerticalFullScreen) {
                        // When not in vertical full screen, the fixed vertical-video size from
                        // locationModel is passed instead of the clip's own size.
                        mediaPlayerView.setNotPipMediaSize(locationModel.getVerticalVideoWidth(), locationModel.getVerticalVideoHeight(), mDisplayWidth, mDisplayHeight, isVertical(), isVerticalFullScreen);
                    } else {
                        mediaPlayerView.setNotPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVertical(), isVerticalFullScreen);
                    }
                } else {  //手机中插画中的横竖屏控制(不包括拖拽)
                    if (!isVerticalFullScreen) {
                        mediaPlayerView.setPipMediaSize(locationModel.getVerticalVideoWidth(), locationModel.getVerticalVideoHeight(), mDisplayWidth, mDisplayHeight, isVertical(), isVerticalFullScreen);
                    } else {
                        mediaPlayerView.setPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVertical(), isVerticalFullScreen);
                    }
                }
            }

            @Override
            public void onStart(MediaPlayer mp) {
                NorvarexLog.i("- 视频播放第一帧--");
                // Only the first call shows the frame, starts the close countdown and notifies the
                // listener; later calls do nothing.
                if (!isPrepare) {
                    isPrepare = true;
                    setVisibility(VISIBLE);
                    startCloseCountDown();
                    if (mWedgeListener != null) {
                        mWedgeListener.onStart();
                    }
                }
            }
        });

        mediaPlayerView.setWedgePlayListener(new WedgeListDurationController.WedgePlayListener() {
            @Override
            public void onPlaying(int time) {
                // Each playing tick rewrites the countdown label through setText.
                setText(time);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initCloseableController() {
        wedgeCloseableController = new WedgeCloseableController();
        wedgeCloseableController.setCloseableListener(new WedgeCloseableController.CloseableListener() {
            @Override
            public void handleClose() {
                // Called when the close countdown ends: the label turns enabled and reads "关闭", so
                // taps now reach its listener.
                closetTxt.setClickable(true);
                closetTxt.setEnabled(true);
                closetTxt.setText("关闭");
            }

            @Override
            public void countDown(int count) {
                // During the countdown, the label shows the remaining seconds, for example
                // "5秒后可关闭".
                closetTxt.setText(String.format("%d秒后可关闭", count));
            }
        });
    }

    private void initCloseTxt() {
        closetTxt = new TextView(mContext);
        closetTxt.setTextColor(Color.WHITE);
        closetTxt.setBackgroundColor(Color.parseColor("#a0000000"));
        int padding = NorvarexUIUtil.dip2px(mContext, 3);
        int verticalPadding = NorvarexUIUtil.dip2px(mContext, 1);
        closetTxt.setPadding(padding, verticalPadding, padding, verticalPadding);
        closetTxt.setTextSize(13);
        closetTxt.setClickable(true);
        // Clickable but disabled, so taps do nothing until handleClose enables it.
        closetTxt.setEnabled(false);
        closetTxt.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        closetTxt.setLayoutParams(layoutParams);
        closetTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCompleteListener != null) {
                    // Closing reuses the completion listener and passes a null MediaPlayer, so
                    // that listener must cope with null.
                    mOnCompleteListener.onCompletion(null);
                }
            }
        });
        addView(closetTxt);
    }

    private void initVoiceImag() {
        voiceImg = new ImageView(mContext);
        int padding = NorvarexUIUtil.dip2px(mContext, 2);
        voiceImg.setPadding(0, 0, padding, padding);
        voiceImg.setClickable(true);
        int widthSize = NorvarexUIUtil.dip2px(mContext, 15);
        LayoutParams layoutParams = new LayoutParams(widthSize, widthSize);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        voiceImg.setLayoutParams(layoutParams);
        // The icon starts as "voice on", matching the initial value of voiceIcon.
        voiceImg.setImageDrawable(BitmapUtil.getImg(mContext, voiceIcon));
        voiceImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips both the icon name and the player's sound, then reloads the drawable for
                // the new name.
                if (voiceIcon.equals("norvarex_live_wedge_voice_on")) {
                    voiceIcon = "norvarex_live_wedge_voice_off";
                    mediaPlayerView.voiceOff();
                } else {
                    voiceIcon = "norvarex_live_wedge_voice_on";
                    mediaPlayerView.voiceOn();
                }
                voiceImg.setImageDrawable(BitmapUtil.getImg(mContext, voiceIcon));
            }
        });
    }

    private void initTextView() {
        countDownTxt = new TextView(mContext);
        countDownTxt.setTextColor(Color.WHITE);
        int paddingHorizontal = NorvarexUIUtil.dip2px(mContext, 5);
        int paddingVertical = NorvarexUIUtil.dip2px(mContext, 2);
        countDownTxt.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        countDownTxt.setBackgroundColor(Color.parseColor("#a0000000"));
        countDownTxt.setTextSize(11);
        countDownTxt.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        countDownTxt.setLayoutParams(layoutParams);
    }

    private void initLoadDetialTxtView() {
    }

    /**
     * 倒计时文字
     *
     * @param time
     */
    public void setText(int time) {
        // Shows the remaining time, for example time 15 gives "广告15秒".
        countDownTxt.setText(String.format("广告%d秒", time));
    }

    public void cancel() {
        // Stops the close countdown.
        wedgeCloseableController.cancel();
    }


    /**
     * 中插画中控件
     */
    private void initPip() {
        // Starts the pip position from the helper's computed x/y; setRootSize later turns these
        // margins into the layout position.
        lastLeftMargin = locationController.getX();
        lastTopMargin = locationController.getY();
        // Portrait without vertical full screen fills the screen width, takes its height from the
        // vertical-video height and is not draggable.
        if (isVertical() && !isVerticalFullScreen) {
            mDisplayWidth = mScreenWidth;
            mDisplayHeight = mScreenHeight;
            setLayoutParams(new LayoutParams(mDisplayWidth, locationModel.getVerticalVideoHeight()));
        } else {
            setPipSize();
        }
    }

    /**
     * Chooses the sizing path; it must run before the player prepares so that onPrepare sees the
     * display size.
     */
    public void isPip(boolean isPip) {
        this.isPip = isPip;
        if (isPip) {
            NorvarexLog.i("----中插画中画----");
            initPip();
        } else {
            NorvarexLog.i("----中插全屏-----");
            setFullScreenSize();
        }
    }

    private void setFullScreenSize() {
        if (isVertical()) {
            // Width and height come from min/max because the saved screen size may be from the
            // other orientation; for example, a saved 1920x1080 gives 1080x1920 in portrait and
            // 1920x1080 in landscape.
            mDisplayWidth = Math.min(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.max(mScreenHeight, mScreenWidth);
        } else {
            mDisplayWidth = Math.max(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.min(mScreenHeight, mScreenWidth);
        }

        // -1 is MATCH_PARENT: landscape or vertical full screen fills the parent, otherwise the
        // fixed vertical-video size is used.
        setLayoutParams(isVerticalFullScreen || !isVertical() ? new LayoutParams(-1, -1) : new LayoutParams(locationModel.getVerticalVideoWidth(), locationModel.getVerticalVideoHeight()));
    }

    private void setPipSize() {
        // The helper's size is used, but in portrait the width is capped at the screen width; for
        // example, a width of 1200 on a 1080 screen becomes 1080.
        mDisplayWidth = locationController.getWidth();
        mDisplayHeight = locationController.getHeight();
        if (isVertical()) {
            mDisplayWidth = Math.min(mDisplayWidth, mScreenWidth);
        }
        NorvarexLog.i("中插的宽和高===" + mDisplayWidth + "*" + mDisplayHeight);
        setRootSize();
    }

    /**
     * Moves the frame with the finger and keeps it inside the bounds from locationModel for the
     * current orientation; on release it also decides whether the gesture counts as a tap.
     */
    private void startDrag(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                dragBeforeX = (int) event.getRawX();
                dragBeforeY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // For example, left 50 with dx -80 gives l = -30, which the check below clamps to
                // 0 and sets r = width, so the size stays the same.
                int l = getLeft() + dx;
                int b = getBottom() + dy; //底
                int t = getTop() + dy; //顶
                int r = getRight() + dx; //右
                if (l < 0) {  //左越界
                    l = 0;
                    r = l + getWidth();
                }
                // 1 表示横屏, 0 表示竖屏
                int isHorizontal = isVertical() ? 0 : 1;
                if (r > locationModel.getScreenWidth(isHorizontal)) {  //右越界
                    r = locationModel.getScreenWidth(isHorizontal);
                    l = r - getWidth();
                }
                if (t < 0) {  //上越界
                    t = 0;
                    b = t + getHeight();
                }
                if (b > locationModel.getScreenHeight(isHorizontal)) {  //下越界
                    b = locationModel.getScreenHeight(isHorizontal);
                    t = b - getHeight();
                }
                // layout() moves the frame at once; storing the margins and calling setRootSize
                // keeps that position on the next layout pass.
                layout(l, t, r, b);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                setRootSize();
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                setRootSize();
                int moveXDistance = (int) event.getRawX();
                int moveYDistance = (int) event.getRawY();
                // A movement below 5 px on both axes counts as a tap: a down at (100,200) and an
                // up at (103,204) allows the click, while an up at (110,200) blocks it. This runs
                // before super.onTouchEvent delivers the click.
                if (Math.abs(moveXDistance - dragBeforeX) < 5 && Math.abs(moveYDistance - dragBeforeY) < 5) {
                    clickAble = true;
                } else {
                    clickAble = false;
                }
                break;
        }
    }

    private void pipTouchEvent(MotionEvent event) {
        // The vertical non-full-screen pip layout is pinned at 0,0, so touches there never drag
        // and always allow the click.
        if (isVertical() && locationModel.isVerticalNonFullScreen()) {
            clickAble = true;
        } else {
            startDrag(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPip) {
            pipTouchEvent(event);
        } else {
            clickAble = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Handles rotation outside pip: landscape fills the full long-by-short size, and portrait
     * without vertical full screen wraps content and goes back to the fixed vertical-video size.
     */
    private void onConfigurationNotPipChanged(boolean isVerticalScreen) {
        NorvarexLog.i("-----不是画中画(全屏播放)---");
        if (!isVerticalScreen) {  //切全屏
            mDisplayWidth = Math.max(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.min(mScreenHeight, mScreenWidth);
        } else {  //切成竖全
            mDisplayWidth = Math.min(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.max(mScreenHeight, mScreenWidth);
        }
        LayoutParams layoutParams;
        if (isVerticalFullScreen || !isVerticalScreen) {
            layoutParams = new LayoutParams(mDisplayWidth, mDisplayHeight);
        } else { //切成竖全
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Overwrites the clip's own size, so later calls work with the vertical-video size.
            mMediaWidth = locationModel.getVerticalVideoWidth();
            mMediaHeight = locationModel.getVerticalVideoHeight();
        }
        //如果在全屏切到竖屏了,就用原始尺寸展示
        setLayoutParams(layoutParams);
        mediaPlayerView.setNotPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVerticalScreen, isVerticalFullScreen);
    }
    private void onConfigurationPipChanged(boolean isVerticalScreen) {
        // Portrait in vertical non-full-screen mode: wrap content, and the player gets the screen
        // width with the vertical-video height.
        if (isVerticalScreen && locationModel.isVerticalNonFullScreen()) { //切成竖全
            NorvarexLog.e("-----------videoDragFrameLayout-------mScreenHeight="+mScreenHeight+"---mScreenWidth="+mScreenWidth);
            mDisplayWidth = Math.max(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.min(mScreenHeight, mScreenWidth);
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mMediaWidth = mScreenWidth;
            mMediaHeight = locationModel.getVerticalVideoHeight();
            mediaPlayerView.setPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVerticalScreen, isVerticalFullScreen);
        } else {
            NorvarexLog.i("-scale-切换成横屏或者竖屏全ing-");
            // The pip box is reoriented wide: a helper size of 300x500 gives 500x300. In portrait
            // the width is then capped at the screen width.
            mDisplayWidth = Math.max(locationController.getWidth(), locationController.getHeight());
            mDisplayHeight = Math.min(locationController.getWidth(), locationController.getHeight());
            if (isVerticalScreen) {   //竖全
                mDisplayWidth = Math.min(mDisplayWidth, mScreenWidth);
            }
            NorvarexLog.i("--before--lastX,lastY=" + lastLeftMargin + "," + lastTopMargin);
            setRootSize();
            mediaPlayerView.setPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVerticalScreen, isVerticalFullScreen);
            // After resizing, the saved position may push the box off screen, so overEdge pulls it
            // back using the new orientation's bounds.
            overEdge(!isVerticalScreen);
            NorvarexLog.i("----lastX,lastY=" + lastLeftMargin + "," + lastTopMargin);
        }
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isVerticalScreen;
        // Any orientation other than portrait, including undefined, is treated as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isVerticalScreen = true;
        } else {
            isVerticalScreen = false;
        }
        if (!isPip) {
            onConfigurationNotPipChanged(isVerticalScreen);
        } else {
            onConfigurationPipChanged(isVerticalScreen);
        }
        // The player's web view is shown only in landscape.
        mediaPlayerView.showWebView(!isVerticalScreen);
    }
    /**
     * Clamps the saved pip position to the screen using mDisplayWidth/mDisplayHeight; for example,
     * a screen width of 1920, left 1700 and width 400 give left 1520. It does nothing outside pip
     * or in the pinned vertical non-full-screen mode.
     */
    private void overEdge(boolean isLandscape) {
        if (isPip && !locationModel.isVerticalNonFullScreen()) {
            int l = getLeft();
            int t = getTop();
            if (l < 0) { //左越界
                l = 0;
            } else if (l + mDisplayWidth >= locationModel.getScreenWidth(isLandscape ? 1 : 0)) { //右越界
                l = locationModel.getScreenWidth(isLandscape ? 1 : 0) - mDisplayWidth;
            }
            if (t < 0) { //上越界
                t = 0;
            } else if (t + mDisplayHeight >= locationModel.getScreenHeight(isLandscape ? 1 : 0)) { //下越界
                t = locationModel.getScreenHeight(isLandscape ? 1 : 0) - mDisplayHeight;
            }
            lastLeftMargin = l;
            lastTopMargin = t;
            setRootSize();
        }
    }

    /**
     * The size is always WRAP_CONTENT, and only the margins carry the position; the vertical
     * non-full-screen portrait case is pinned at 0,0.
     */
    private void setRootSize() {
        NorvarexLog.i("======大小问题========" + "宽=" + mDisplayWidth + "====高===" + mDisplayHeight);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isVertical() && locationModel.isVerticalNonFullScreen()) {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.leftMargin = lastLeftMargin;
            layoutParams.topMargin = lastTopMargin;
        }
        setLayoutParams(layoutParams);
    }

    public void setLiveHotDataMsg(MsgBean liveHotDataMsg) {
        this.liveHotDataMsg = liveHotDataMsg;

        // The helper is always set up with vertical full screen on, direction 1 and origin 0,0,
        // whatever the message contains.
        locationController.setData(this.liveHotDataMsg);
        locationController.setVerticalFullScreen(true);
        locationController.setDirection(1);
        locationController.computeWedgeLocationInWindow(0, 0);

        // Volume settings come from the message's ball, which must therefore be non-null.
        mediaPlayerView.setUsePlayerVolume(this.liveHotDataMsg.getBall().isUsePlayerVolume());
        mediaPlayerView.setVolume(this.liveHotDataMsg.getBall().getVolume());
    }

    public void play() {
        mediaPlayerView.play();
    }

    private boolean isVertical() {
        // Reads the current orientation on every call, unlike the screen size, which is fixed at
        // construction.
        return NorvarexUIUtil.isScreenOriatationPortrait(mContext);
    }

    public void setTotalDuration(int time) {
        mediaPlayerView.setTotalDuration(time);
    }

    public void setCloseTime(int time) {
        wedgeCloseableController.setCloseTime(time);
    }

    public void startCloseCountDown() {
        // Runs from onStart on the first frame. Without allowClose the close label stays disabled,
        // so closing is impossible.
        if (allowClose) {
            closetTxt.bringToFront();
            wedgeCloseableController.startCountDown();
        }
    }

    private void initCloseTxtView() {
        initCloseTxt();
        initCloseableController();
    }

    public void setVideoSource(List<Wedge> wedgeList) {
        mediaPlayerView.setVideoSource(wedgeList);
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setParentView(View parentView) {
        mediaPlayerView.setParentView(parentView);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.mOnCompleteListener = onCompletionListener;
        // The same listener also receives the close label's tap, with a null player.
        mediaPlayerView.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void clearAnimation() {
        // Also stops the close countdown and clears the player's animation.
        super.clearAnimation();
        if (wedgeCloseableController != null) {
            wedgeCloseableController.cancel();
        }
        mediaPlayerView.clearAnimation();
    }

    public void setOnViewClickListener(IWidgetClickListener listener) {
        // Link clicks are forwarded to the player's out-link listener.
        mediaPlayerView.setOutLinkListener(listener);
    }
}
