/*
 * Stacks a full-size MediaPlayerSurfaceView under three overlays: a countdown label at top-start,
 * a close label at top-end and a mute icon at bottom-end, all created hidden. A tap on the frame
 * toggles pause and start and then notifies the listeners. Sources and total duration pass
 * straight to the surface view. When that view reports completion, this frame removes all its
 * children and reports onFinish. Playback errors and the close label both go through close, which
 * ends the sequence on the same completion path.
 */
package cn.com.zalrivik.norvarex.mediaclip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.List;

public class MediaClipView extends FrameLayout {
    private MediaPlayerSurfaceView mediaPlayerView;
    private TextView closetTxt;
    private TextView countDownTxt;
    /**
     * The drawable name also serves as the mute state; the icon's click handler compares against
     * it to decide which way to toggle.
     */
    private String voiceIcon = "norvarex_live_wedge_voice_on";
    private ImageView voiceImg;
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * Optional; every call site checks it for null.
     */
    private MediaPlayerListener mMediaPlayerListener;


    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mMediaPlayerListener = mediaPlayerListener;
    }

    public MediaClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Only this constructor calls setZorder, so a view inflated through the AttributeSet
     * constructor keeps the default surface z-order and format.
     */
    public MediaClipView(Context context) {
        super(context);
        mContext = context;
        init();
        setZorder();
    }


    public void setVideoClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private void init() {
        setClickable(true);
        // The order is: toggle playback, then notify MediaPlayerListener, then the external click
        // listener, so both listeners see the state after the toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is false while the clip is still preparing, so an early tap goes to
                // start, which does nothing then but still reports onStart.
                if (mediaPlayerView.isPlaying()) {
                    mediaPlayerView.pause();
                    if (mMediaPlayerListener != null) {
                        mMediaPlayerListener.onPause();
                    }
                } else {
                    mediaPlayerView.start();
                    if (mMediaPlayerListener != null) {
                        mMediaPlayerListener.onStart();
                    }
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });

        // The children must exist before addView, and the addView order sets the stacking: the
        // surface at the bottom and the mute icon on top.
        initMediaPlayer();
        initCloseTxt();
        initTextView();
        initVoiceImag();

        addView(mediaPlayerView);
        addView(countDownTxt);
        addView(closetTxt);
        addView(voiceImg);
    }

    private void initMediaPlayer() {
        mediaPlayerView = new MediaPlayerSurfaceView(mContext);
        // Fires from finishAll, which runs after the last clip, when any clip completes, and on
        // close.
        mediaPlayerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After this the frame has no children, so playing again needs new child views.
                removeAllViews();
                if (mMediaPlayerListener != null) {
                    mMediaPlayerListener.onFinish();
                }
            }
        });

        mediaPlayerView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // close leads to finishAll, so an error also ends in removeAllViews and onFinish
                // through the completion listener above.
                close();
                return false;
            }
        });
        // Gives the surface MATCH_PARENT layout params and clears its isDestroyed flag, so a later
        // surfaceCreated will start playback.
        mediaPlayerView.setSize();
    }

    private void initCloseTxt() {
        closetTxt = new TextView(mContext);
        closetTxt.setTextColor(Color.WHITE);
        closetTxt.setVisibility(GONE);
        int p3 = NorvarexUIUtil.dip2px(mContext, 3);
        int p1 = NorvarexUIUtil.dip2px(mContext, 1);
        closetTxt.setPadding(p3, p1, p3, p1);
        // Translucent black behind the white text keeps it readable over the video.
        closetTxt.setBackgroundColor(Color.parseColor("#a0000000"));
        closetTxt.setTextSize(13);
        closetTxt.setClickable(true);
        // Because the label is clickable but disabled, it takes touches so they do not reach the
        // frame's pause toggle, but close runs only once something enables it.
        closetTxt.setEnabled(false);
        closetTxt.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams closetParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closetParam.gravity = Gravity.TOP | Gravity.END;
        closetTxt.setLayoutParams(closetParam);
        closetTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void close() {
        mediaPlayerView.finishAll();
    }

    private void initVoiceImag() {
        voiceImg = new ImageView(mContext);
        voiceImg.setVisibility(GONE);
        int padding = NorvarexUIUtil.dip2px(mContext, 2);
        voiceImg.setPadding(0, 0, padding, padding);
        voiceImg.setClickable(true);
        // The icon is a 15dp square, converted to pixels for this display.
        int widh = NorvarexUIUtil.dip2px(mContext, 15);
        FrameLayout.LayoutParams voiceLayoutParam = new FrameLayout.LayoutParams(widh, widh);
        voiceLayoutParam.gravity = Gravity.END | Gravity.BOTTOM;
        voiceImg.setLayoutParams(voiceLayoutParam);
        voiceImg.setImageResource(NorvarexResourceUtil.getDrawableId(mContext, voiceIcon));
        voiceImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two icon names and applies the matching volume change, then
                // reloads the drawable for the new name.
                if (voiceIcon.equals("norvarex_live_wedge_voice_on")) {
                    voiceIcon = "norvarex_live_wedge_voice_off";
                    mediaPlayerView.voiceOff();
                } else {
                    voiceIcon = "norvarex_live_wedge_voice_on";
                    mediaPlayerView.voiceOn();
                }
                voiceImg.setImageResource(NorvarexResourceUtil.getDrawableId(mContext, voiceIcon));
            }
        });
    }

    private void initTextView() {
        countDownTxt = new TextView(mContext);
        countDownTxt.setTextColor(Color.WHITE);
        countDownTxt.setVisibility(GONE);
        int p5 = NorvarexUIUtil.dip2px(mContext, 5);
        int p2 = NorvarexUIUtil.dip2px(mContext, 2);
        countDownTxt.setPadding(p5, p2, p5, p2);
        countDownTxt.setBackgroundColor(Color.parseColor("#a0000000"));
        countDownTxt.setTextSize(11);
        countDownTxt.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams countDownParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countDownParam.gravity = Gravity.TOP | Gravity.START;
        countDownTxt.setLayoutParams(countDownParam);
    }


    public void setText(int time) {
        // Example: time 5 gives the text "广告5秒".
        countDownTxt.setText("广告" + time + "秒");
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * onStart is reported before playback is requested, even if there are no sources or the clip
     * has not yet prepared.
     */
    public void play() {
        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onStart();
        }
        // Each call moves the surface view to its next queued source; past the last one it
        // finishes the sequence.
        mediaPlayerView.play();
    }

    public void setTotalDuration(int totalDuration) {
        mediaPlayerView.setTotalDuration(totalDuration);
    }

    public void setVideoSource(List<String> resource) {
        mediaPlayerView.setVideoSource(resource);
    }

    /**
     * Appends one source to the queue rather than replacing it.
     */
    public void setVideoSource(String resource) {
        mediaPlayerView.addVideoResource(resource);
    }

    /**
     * Also stops the player and the surface view's timers, so after this the view is not playing.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mediaPlayerView.clearAnimation();
    }

    public void setZorder() {
        // Puts the video surface above the window and in media-overlay order, and the transparent
        // format lets areas the video does not cover show through.
        mediaPlayerView.setZOrderOnTop(true);
        mediaPlayerView.setZOrderMediaOverlay(true);
        mediaPlayerView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public interface MediaPlayerListener {
        void onPause();

        void onStart();

        void onFinish();
    }
}
