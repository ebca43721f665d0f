/*
 * Plays a list of video wedges one after another on its own surface and opens each wedge's link on
 * click. play advances an index and loads the next source; startPlay builds a MediaPlayer once
 * both a URI and a live surface exist, and start runs after prepare to begin playback, monitoring
 * and both countdown controllers. Natural completion, playback errors, setup failures and the
 * per-wedge countdown's finish each call play again, and running past the last wedge goes to the
 * completion listener. Elapsed seconds of finished wedges build up in totalPosition so
 * getTotalCurrentPosition covers the whole list, and losing the surface releases a prepared player
 * and resumes from the saved position later.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import cn.com.dalsano.zalrivik.norvarex.controller.WedgeDurationController;
import cn.com.dalsano.zalrivik.norvarex.controller.WedgeListDurationController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interf.IWidgetClickListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class WedgeMediaPlayer extends SurfaceView implements MediaController.MediaPlayerControl {
    private static final String reportTag = WedgeMediaPlayer.class.getSimpleName();
    private boolean mIsPrepared;
    private Uri mUri;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer = null;
    private Context mContext;
    /**
     * 资源的总播放时长
     */
    private int mDuration;
    private WedgePrepareListener mWedgePrepareListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * 贴片集合
     */
    private List<Wedge> wedges;
    /**
     * 当前播放的贴片
     */
    private Wedge currentWedge;
    private WedgeDurationController videoProgressController;
    private WedgeListDurationController wedgeController;
    /**
     * Position in wedges of the wedge being played; it starts at -1 so the first play() picks
     * element 0, and it only increases.
     */
    private int index = -1;
    private IWidgetClickListener mOnViewClickListener;
    /**
     * True from surface loss until the delayed start after the next prepare; while set, progress
     * ticks from wedgeController are not passed on to mWedgePlayListener.
     */
    private boolean mWedgePause;
    private WedgeListDurationController.WedgePlayListener mWedgePlayListener;
    private WedgeListener mWedgeListener;
    private VideoVerticalWebView verticalWebView = null;
    private VideoLandscapeWebView landscapeWebView = null;
    /**
     * Remembered mute state, reapplied in start() because start() runs on a newly created player
     * after each source change or resume.
     */
    private boolean isVoiceOff = false;
    /**
     * When usePlayerVolume is false, voiceOn treats volume as a percentage and divides it by 100.
     */
    private boolean usePlayerVolume;
    private float volume;

    /**
     * A media file ending on its own moves on to the next wedge.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            NorvarexLog.i("----surface 播放完成");
            play();
        }
    };
    /**
     * 播放出错
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The wedge's duration, converted from milliseconds to seconds, goes to
            // resetTotalDuration before skipping to the next wedge; returning true tells
            // MediaPlayer the error is handled, so the completion listener is not called for it as
            // well.
            if (currentWedge != null) {
                currentWedge.getSource();
                wedgeController.resetTotalDuration(currentWedge.getDuration() / 1000);
            }
            play();
            return true;
        }
    };
    /**
     * Ties playback to the surface's life: startPlay only runs while mSurfaceHolder is set.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            NorvarexLog.i("----surfaceChanged----横竖屏转换时会调用-");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            NorvarexLog.i("----surfaceCreated-----");
            mSurfaceHolder = holder;
            // Resumes from pausePosition in milliseconds; it is cleared afterwards so a later
            // recreation does not reuse an old value when pause() saved none.
            startPlay(pausePosition);
            pausePosition = 0;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            NorvarexLog.i("----surfaceDestroyed-----");
            // The holder is dropped first so startPlay refuses to run without a surface; pause()
            // then saves the position and releases the player, and mWedgePause stops progress
            // forwarding until playback restarts.
            mSurfaceHolder = null;
            pause();
            mWedgePause = true;
        }
    };

    public WedgeMediaPlayer(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    public void setMediaSizeListener(WedgePrepareListener listener) {
        this.mWedgePrepareListener = listener;
    }

    public void setUsePlayerVolume(boolean usePlayerVolume) {
        this.usePlayerVolume = usePlayerVolume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * 如果没有缩贴片，没有画中画的情况。
     *
     * @param width
     * @param height
     * @param videoWidth
     * @param videoHeigt
     * @param isPip
     * @param isVertical
     */
    public void setNotPipMediaSize(int width, int height, int videoWidth, int videoHeigt, boolean isPip, boolean isVertical) {
        int a_width = width;
        int a_height = height;
        // Three cases: picture-in-picture and vertical scales width by height to videoWidth
        // keeping its ratio, e.g. 640x360 with videoWidth 1080 gives scale 1.6875 and 1080x607;
        // not picture-in-picture takes videoWidth by videoHeigt as is; picture-in-picture but not
        // vertical keeps width by height.
        if (!isPip || isVertical) {
            if (isPip) {
                float scale = (float) videoWidth / width;
                NorvarexLog.i("scale = " + scale + "videoWidth * videoHeight==" + width + " * " + height);
                a_height = (int) (height * scale);
                NorvarexLog.i(" after scale videoHeight==" + a_height);
                a_width = videoWidth;
            } else {
                NorvarexLog.i("---屏幕旋转555555555555--" + videoWidth + "," + videoHeigt);
                a_width = videoWidth;
                a_height = videoHeigt;
            }
        }

        NorvarexLog.i("-是否是竖屏全屏-" + isVertical);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(a_width, a_height);
        // Only the scaled case is centred in its FrameLayout parent.
        if (isPip && isVertical) {
            layoutParams.gravity = Gravity.CENTER;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 在画中画的情况下设置视窗尺寸。
     *
     * @param width
     * @param height
     * @param windowWidth
     * @param windowHeight
     * @param fullScreen
     * @param isVertical
     */
    public void setPipMediaSize(int width, int height, int windowWidth, int windowHeight, boolean fullScreen, boolean isVertical) {
        int a_width = width;
        int a_height = height;
        NorvarexLog.i("scale 计算宽度= " + windowWidth);
        // Full screen and vertical scales width by height to windowWidth capped at the screen
        // width, e.g. 640x360 aimed at 1280 on a 1080-wide screen becomes 1080x607; not full
        // screen takes the window size as is; full screen but not vertical keeps width by height.
        if (!fullScreen || isVertical) {
            if (fullScreen) {
                if (windowWidth > NorvarexUIUtil.getScreenWidth(mContext)) {//如果用窗口的宽度进行缩放后大于屏幕宽度
                    NorvarexLog.i("scale 计算宽度大于屏幕宽度 ");
                    windowWidth = NorvarexUIUtil.getScreenWidth(mContext);//缩放宽度为屏幕宽度
                }
                float scale = (float) windowWidth / width;
                NorvarexLog.i("scale = " + scale + "videoWidth * videoHeight==" + width + " * " + height);
                a_height = (int) (height * scale);
                NorvarexLog.i(" after scale videoHeight==" + a_height);
                a_width = windowWidth;
            } else {
                a_width = windowWidth;
                a_height = windowHeight;
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(a_width, a_height);
        // Zero margins keep the view at its parent's top-left corner.
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        setLayoutParams(layoutParams);
    }

    /**
     * 设置总时长
     *
     * @param duration
     */
    public void setTotalDuration(int duration) {
        // Only valid before clearAnimation, which sets wedgeController to null.
        wedgeController.setTotalDuration(duration);
    }

    public void setParentView(View view) {
        // Both web views are created during construction, and they share the same anchor view for
        // their popups.
        landscapeWebView.setParentView(view);
        verticalWebView.setParentView(view);
    }

    /**
     * 初始化视频信息
     */
    private void initVideoView() {
        SurfaceHolder holder = getHolder();
        // The callback is registered before the surface exists so surfaceCreated can start
        // playback; the controllers are built next because start() and the error paths use them.
        holder.addCallback(mSHCallback);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initVideoProgressController();
        initWedgeController();
        if (mOnViewClickListener != null) {//如果设置了点击贴片事件之后，就不在需要其他点击了。
            return;
        }

        // Each web view's dismiss listener dismisses the other one, so closing the page in one
        // orientation also closes its counterpart.
        initLandscapeWebView();
        initVerticalWebView();
    }

    public void initVerticalWebView() {
        verticalWebView = new VideoVerticalWebView(mContext);
        verticalWebView.setVideoWebViewDismissListener(new VideoWebView.VideoWebViewDimissListener() {
            @Override
            public void onDismiss() {
                landscapeWebView.dismiss();
            }
        });
    }


    public void initLandscapeWebView() {
        //初始化全屏的WebView
        landscapeWebView = new VideoLandscapeWebView(mContext);
        landscapeWebView.setVideoWebViewDismissListener(new VideoWebView.VideoWebViewDimissListener() {
            @Override
            public void onDismiss() {
                verticalWebView.dismiss();
            }
        });
    }

    /**
     * 监听播放进度
     *
     * @param listener
     */
    public void setWedgePlayListener(WedgeListDurationController.WedgePlayListener listener) {
        this.mWedgePlayListener = listener;
    }

    public void handleClick() {
        if (currentWedge == null) {
            return;
        }
        String url = currentWedge.getLink();
        // With an outside click listener, the wedge is passed on as a VIDEOCLIP widget and no page
        // is opened here; otherwise the page opens in the view matching the current orientation
        // and the other view is flagged as open, so showWebView can reopen it there after
        // rotation.
        if (mOnViewClickListener != null) {
            WidgetInfo widgetInfo = new WidgetInfo.Builder()
                    .setWidgetType(WidgetInfo.WidgetType.VIDEOCLIP)
                    .setResourceId(currentWedge.getWedgeId())
                    .setUrl(url)
                    .build();
            mOnViewClickListener.onClick(widgetInfo);
        } else {
            if (currentWedge != null) {
                if (isVertical()) {//如果是竖屏全屏
                    verticalWebView.show(url);
                    landscapeWebView.setShowStated(true);
                } else {
                    landscapeWebView.show(url);
                    verticalWebView.setShowStated(true);
                }
                //统计监测
                CommonMonitorUtil.clickMonitor(mContext, currentWedge.getWedgeMonitors());
            }
        }
    }

    /**
     * @param isVertical 压屏时的播放状态
     */
    public void showWebView(boolean isVertical) {
        // Nothing to do when clicks go to an outside listener, since handleClick opened no page.
        if (mOnViewClickListener != null) {
            return;
        }
        // For false, the landscape page is hidden with close(), which keeps its open flag, and the
        // vertical page is shown again with the current link if it is flagged; for true the roles
        // swap. Keeping the flag lets a page come back on the next switch.
        if (!isVertical) {//如果不是在竖屏的情况下
            if (landscapeWebView.isReadyShow()) {
                landscapeWebView.close();
            }
            //当在竖屏状态没有关闭时，退出竖屏模式。
            if (verticalWebView.isReadyShow()) {
                //此时verticalWebView是没有关闭的。
                if (currentWedge != null) {
                    verticalWebView.show(currentWedge.getLink());
                }
            }
        } else {//如果在横屏的情况下视频由画中画切换到全屏显示，则横屏的webView停止播放
            if (verticalWebView.isReadyShow()) {
                verticalWebView.close();
            }
            if (landscapeWebView.isReadyShow()) {//当在横屏状态没有关闭时。
                if (currentWedge != null) {
                    landscapeWebView.show(currentWedge.getLink());
                }
            }
        }
    }

    private void initWedgeController() {
        wedgeController = new WedgeListDurationController();
        wedgeController.bindVideoView(this);
        wedgeController.setWedgePlayListener(new WedgeListDurationController.WedgePlayListener() {
            @Override
            public void onPlaying(int currentDuration) {
                if (mWedgePlayListener != null) {
                    if (!mWedgePause) {
                        mWedgePlayListener.onPlaying(currentDuration);
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the list-level controller finishes, the completion listener is told
                // directly, without stepping through play().
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }
            }
        });
    }

    private void initVideoProgressController() {
        videoProgressController = new WedgeDurationController();
        videoProgressController.bindVideoView(this);
        videoProgressController.setWedgePlayFinishListener(new WedgeDurationController.WedgePlayFinishListener() {
            @Override
            public void onFinish(Wedge wedge) {
                NorvarexLog.i("--video play next--");
                // When the per-wedge countdown finishes, the next wedge starts even if the media
                // file has not ended.
                play();
            }
        });
    }


    /**
     * 贴片集合
     *
     * @param wedges
     */
    public void setVideoSource(List<Wedge> wedges) {
        // The list is stored by reference, so clearAnimation empties the caller's list as well.
        this.wedges = wedges;
    }

    public void play() {
        // Past the last wedge, the completion listener gets the current player, which may be null;
        // index stays past the end, so each further call reports completion again.
        if (wedges == null || wedges.isEmpty()) {
            return;
        }
        //播放链表中的下一曲目
        index++;
        if (index > wedges.size() - 1) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
            return;
        }
        ///获取需要播放的贴片，加载资源
        currentWedge = wedges.get(index);
        setVideoURI(Uri.parse(currentWedge.getSource()));
    }

    private void setVideoURI(Uri uri) {
        mUri = uri;
        startPlay(0);
    }

    /**
     * 先将系统音乐暂停，然后再播放广告
     */
    private void closeSystemVoice() {
        // Broadcasts a pause command to a music service listening for this action before the
        // wedge's audio starts.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
    }

    private void startPlay(final int mesc) {
        // Without a URI or a live surface nothing happens; surfaceCreated calls this again once
        // the surface exists, so a play() made before then is picked up at that point.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        //开始播放
        try {
            // The previous player's elapsed seconds are added to totalPosition before it is
            // released.
            stopPreMedia();
            closeSystemVoice();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // onStart reports the first rendered frame, which comes after onPrepare.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (mWedgePrepareListener != null) {
                            mWedgePrepareListener.onStart(mp);
                        }
                    }
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    if (mWedgePrepareListener != null) {
                        mWedgePrepareListener.onPrepare(mp);
                    }
                    NorvarexLog.i("-------surface width*height=" + mp.getVideoWidth() + ", " + mp.getVideoHeight());
                    // Set before the delayed run because start() does nothing until it is true.
                    mIsPrepared = true;
                    // Playback and the seek wait 800 ms after prepare; nothing runs unless this
                    // player is still the current one.
                    NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            if (mMediaPlayer != mp) {
                                return;
                            }
                            start();
                            if (mMediaPlayer != null) {
                                // The seek comes after start; mesc is in milliseconds, 0 for a new
                                // wedge or the saved pausePosition on a resume.
                                mMediaPlayer.seekTo(mesc);
                                mWedgePause = false;
                            }
                        }
                    }, 800);
                }
            });
            // Cleared for the new player so start() and the position getters ignore it until
            // onPrepared runs.
            mIsPrepared = false;
            //设置播放完监听。
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //播放时保持屏幕常亮，防止播放过程中熄屏。
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous; playback continues from onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setup fails, the wedge length is taken off the total in seconds, as in the error
            // listener, and the next wedge is tried.
            if (currentWedge != null) {
                wedgeController.resetTotalDuration(currentWedge.getDuration() / 1000);
            }
            play();
        }
    }

    /**
     * 停止正在播放的任务.
     */
    public void stopPreMedia() {
        if (mMediaPlayer != null) {
            //在此处需要统计一下当前已经播放的时间，有可能当前剪切的视频长度发生了改变
            int currentDuration = mMediaPlayer.getCurrentPosition() / 1000;
            int mediaDuration = mMediaPlayer.getDuration() / 1000;
            int duration;
            // When called from startPlay after play(), index already points at the new wedge, so
            // index - 1 is the wedge being stopped; with no earlier wedge its length is taken as
            // 0.
            if (index >= 1) {
                duration = wedges.get(index - 1).getDuration() / 1000;
            } else {
                duration = 0;
            }
            // When the file is at least as long as the wedge, or its length is unknown, the
            // seconds played are used as is; otherwise they are scaled by the whole-number ratio,
            // e.g. a 20 s wedge with a 10 s file stopped after 5 s adds 5 * 2 = 10.
            if (mediaDuration >= duration || mediaDuration <= 0) {
                duration = currentDuration;
            } else {
                duration = currentDuration * (duration / mediaDuration);
            }
            totalPosition = totalPosition + duration;
            // A failing stop() is caught so the player is still reset and released.
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * Releases the player without adding to totalPosition, unlike stopPreMedia.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    @Override
    public void start() {
        // Only acts on a prepared player; the delayed runnable calls it after each prepare.
        if (mMediaPlayer != null && mIsPrepared) {
            try {
                mMediaPlayer.start();
                // Mute is reapplied because each source change or resume plays on a new
                // MediaPlayer.
                if (isVoiceOff) {
                    voiceOff();
                }
                if (currentWedge != null) {
                    //曝光监测
                    CommonMonitorUtil.exposureMonitor(mContext, currentWedge.getWedgeMonitors());
                    // Exposure monitoring and both countdowns run on every successful start,
                    // including a resume after the surface comes back; the media length is passed
                    // in milliseconds.
                    videoProgressController.startCountDown(currentWedge, mMediaPlayer.getDuration());
                    wedgeController.startCountDown();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void voiceOff() {
        isVoiceOff = true;
        // Needs a current player, since mMediaPlayer is used without a null check.
        mMediaPlayer.setVolume(0, 0);
    }

    public void voiceOn() {
        isVoiceOff = false;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        //系统最大音量值
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The music stream level gives a fraction, e.g. level 7 of 15 is about 0.47; with
        // usePlayerVolume false, volume 50 gives 0.5 instead. The player is then started directly,
        // not through start(), so monitors and countdowns are not started again.
        float volum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
        if (!usePlayerVolume) {//如果不使用播放器的音量，则使用用户设置的音量。
            volum = this.volume / 100.0f;
        }
        mMediaPlayer.setVolume(volum, volum);
        mMediaPlayer.start();
    }

    private boolean isVertical() {
        return NorvarexUIUtil.isScreenOriatationPortrait(mContext);
    }

    @Override
    public void pause() {
        // Pausing releases the player rather than pausing it; the position in milliseconds is kept
        // only if it was playing, for surfaceCreated to resume from.
        if (mMediaPlayer != null && mIsPrepared) {
            if (mMediaPlayer.isPlaying()) {
                pausePosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            // Seconds, kept in mDuration so the last value is still returned once the player is
            // gone.
            mDuration = mMediaPlayer.getDuration() / 1000;
        }
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        // Seconds within the current file; 0 while no prepared player exists.
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getCurrentPosition() / 1000;
        }
        return 0;
    }

    //暂停时的播放位置，surface重新创建后从此处继续播放。
    private int pausePosition = 0;

    //资源在切换之后，需要记录下切换之前的一些播放进度用于计算是否播放完毕。
    private int totalPosition = 0;


    /**
     * 获取当前的播放进度。切换资源之后，加上之前的播放进度。
     *
     * @return
     */
    public int getTotalCurrentPosition() {
        int position = getCurrentPosition();
        if (mMediaPlayer != null && mIsPrepared) {
            int mediaDuration = 0;
            mediaDuration = mMediaPlayer.getDuration() / 1000;
            int wedgeDuration = 0;
            wedgeDuration = currentWedge.getDuration() / 1000;
            // A file shorter than its wedge has its position scaled by the whole-number ratio,
            // e.g. 4 s into a 10 s file for a 30 s wedge counts as 12; totalPosition from earlier
            // wedges is then added. currentWedge must be set whenever a prepared player exists.
            if (mediaDuration < wedgeDuration && mediaDuration > 0) {
                position = position * (wedgeDuration / mediaDuration);
            }
        }
        return position + totalPosition;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Pausing and seeking are reported as unsupported to MediaController, and seekTo below ignores
     * its argument.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void setWedgeListener(WedgeListener listener) {
        this.mWedgeListener = listener;
    }

    @Override
    public void clearAnimation() {
        // Serves as teardown: the player is released, the controllers are destroyed and set to
        // null, the wedge listener is told, both pages are dismissed, and the listeners and list
        // are cleared.
        super.clearAnimation();
        stop();
        if (videoProgressController != null) {
            videoProgressController.destory();
            videoProgressController = null;
        }
        if (mWedgeListener != null) {
            mWedgeListener.onFinish();
        }
        if (verticalWebView != null) {
            verticalWebView.dismiss();
        }
        if (landscapeWebView != null) {
            landscapeWebView.dismiss();
        }
        if (wedgeController != null) {
            wedgeController.desotry();
            wedgeController = null;
        }
        mCompletionListener = null;
        mErrorListener = null;
        if (wedges != null) {
            // This is the same list passed to setVideoSource, which the caller also holds.
            wedges.clear();
        }
        mSHCallback = null;
        pausePosition = 0;
        NorvarexLog.i("----surface clearAnimation");
    }

    @Override
    public void seekTo(int i) {

    }

    public void setOutLinkListener(IWidgetClickListener listener) {
        // With this set, handleClick hands clicks to it and showWebView leaves the web views
        // alone.
        this.mOnViewClickListener = listener;
    }


}
