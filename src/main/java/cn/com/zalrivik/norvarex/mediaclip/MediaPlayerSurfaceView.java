/*
 * Plays a queue of URIs in order, creating and releasing one MediaPlayer per clip and drawing into
 * this view's surface. play advances an index and starts the next source; past the end, or when
 * any clip completes, finishAll releases the player and fires the completion listener.
 * mTotalPosition adds up the time of released clips, so getTotalCurrentPosition spans the whole
 * sequence for the remaining-time helper. The surface callbacks release the player when the
 * surface goes away and, if not marked destroyed, resume at the saved position when it returns. A
 * clip requested before the surface exists starts from surfaceCreated.
 */
package cn.com.zalrivik.norvarex.mediaclip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

 class MediaPlayerSurfaceView extends SurfaceView {
    private SurfaceHolder mSurfaceHolder = null;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private Context mContext;
    private MediaPlayer mMediaPlayer = null;
    private MediaClipProgressHelper wedgeController;
    private MediaClipCurrentProgressHelper videoProgressController;
    private String mCurrentResource;
    /**
     * Starts at -1 so the first play call moves it to 0.
     */
    private int index = -1;
    private List<String> mResources = new ArrayList<String>();
    /**
     * Set when the surface is destroyed and cleared by setSize; while set, surfaceCreated does not
     * restart playback.
     */
    private boolean isDestroyed;
    private boolean isVoiceOff = false;
    private boolean mIsPrepared;
    private MediaClipStatus mNorvarexVideosPlayListener;
    /**
     * mTotalPosition is the milliseconds played in clips already released; mCurrentPosition is the
     * last released clip's position, saved for resuming.
     */
    private int mTotalPosition = 0;
    private int mCurrentPosition = 0;
    private int mDuration;

    public MediaPlayerSurfaceView(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    public void setSize() {
        isDestroyed = false;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setTotalDuration(int totalDuration) {
        wedgeController.setTotalDuration(totalDuration);
    }

    private void initVideoView() {
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Both helpers poll positions from this view.
        initVideoProgressController();
        initWedgeController();
    }

    public void setWedgePlayListener(MediaClipStatus norvarexVideosPlayListener) {
        mNorvarexVideosPlayListener = norvarexVideosPlayListener;
    }

    public void handleClick() {
    }

    public void showWebView(boolean show) {
    }

    private void initWedgeController() {
        wedgeController = new MediaClipProgressHelper();
        wedgeController.bindVideoView(this);
        wedgeController.setWedgePlayListener(new MediaClipStatus() {
            @Override
            public void onPlaying(int time) {
                if (mNorvarexVideosPlayListener != null) {
                    mNorvarexVideosPlayListener.onPlaying(time);
                }
            }

            @Override
            public void onFinish() {
                finishAll();
            }
        });
    }

    private void initVideoProgressController() {
        videoProgressController = new MediaClipCurrentProgressHelper();
        videoProgressController.bindVideoView(this);
        // When the current clip's position reaches that helper's duration, play moves on to the
        // next queued source.
        videoProgressController.setWedgePlayFinishListener(new MediaClipCurrentProgressHelper.CurrentVideoFinishListener() {
            @Override
            public void onFinish() {
                play();
            }
        });
    }

    public void setVideoSource(List<String> resource) {
        if (resource == null || resource.isEmpty()) {
            return;
        }
        // The queue is only ever appended to, so a repeated source is played again.
        mResources.addAll(resource);
    }

    public void addVideoResource(String resource) {
        mResources.add(resource);
    }

    public void play() {
        if (mResources == null || mResources.isEmpty()) {
            return;
        } else {
            index++;
            // Example: with two sources, the third call makes index 2, which is past 1, so it
            // calls finishAll; index keeps growing, so later calls finish again.
            if (index > mResources.size() - 1) {
                finishAll();
                return;
            } else {
                mCurrentResource = mResources.get(index);
                try {
                    // If the surface is not ready yet, startPlay returns after storing the URI,
                    // and surfaceCreated starts it later.
                    setVideoURI(Uri.parse(mCurrentResource));
                } catch (Exception e) {
                    if (null != mOnErrorListener) {
                        // Reports what 0 and extra 0, with a player that may be null.
                        mOnErrorListener.onError(mMediaPlayer, 0, 0);
                    }
                }
            }

        }
    }

    protected void finishAll() {
        // stop adds the released clip's position to the running total before the listener runs.
        stop();
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    private Uri mUri;

    private void setVideoURI(Uri uri) {
        mUri = uri;
        startPlay(0);
    }

    private void closeSystemVoice() {
        // A broadcast asking music players that listen for this command to pause, so their audio
        // does not mix with the clip.
        Intent localIntent = new Intent("com.android.music.musicservicecommand");
        localIntent.putExtra("command", "pause");
        mContext.sendBroadcast(localIntent);
    }

    private void startPlay(final int msec) {
        // Both a URI and a live surface are required; otherwise nothing starts.
        if (mUri == null || mSurfaceHolder == null)
            return;
        // Releases any previous player first, which also adds its position to the total.
        stop();
        closeSystemVoice();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mIsPrepared = true;
                    start();
                    // Seeks after starting: to 0 for a new clip, or to the saved position when the
                    // surface is recreated.
                    mMediaPlayer.seekTo(msec);
                }
            });
            // The flag stays false until onPrepared, so start, pause and isPlaying ignore the
            // player while it prepares.
            mIsPrepared = false;

            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; onPrepared later starts playback, and failures arrive through
            // mErrorListener.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(mMediaPlayer, 0, 0);
            }
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            if (mIsPrepared) {
                // A prepared clip, playing or paused, adds its position to the total on release.
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
                mTotalPosition += mCurrentPosition;
            }
            // stop is called only while playing, but reset and release always run, and the field
            // is nulled so later calls see no player.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void start() {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
            // Each new player starts at full volume, so the mute setting is applied again on every
            // start.
            if (isVoiceOff) {
                voiceOff();
            }
        }

    }

    public void voiceOff() {
        isVoiceOff = true;
        // Without a player the flag is applied when the next clip starts.
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
    }

    public void voiceOn() {
        isVoiceOff = false;
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mMediaPlayer != null && mIsPrepared) {
            // Example: a music stream volume of 5 out of 15 sets the left channel to about 0.33
            // and the right to 1. The player is then started even if it was paused.
            mMediaPlayer.setVolume(currentVolume / maxVolume, 1);
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Pauses only a prepared player that is playing; otherwise this does nothing.
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            return;
        }
    }

    public int getDuration() {
        if (mMediaPlayer != null) {
            // The last value is cached, so it is still returned after the player is released.
            mDuration = mMediaPlayer.getDuration();
        }
        return mDuration;
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        // Returns 0 when no player exists, so the totals then count only released clips.
        return 0;
    }

    public int getTotalCurrentPosition() {
        // Example: a released first clip at 8000 plus 3000 into the current clip gives 11000.
        return mTotalPosition + getCurrentPosition();
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // An unprepared player counts as not playing.
        if (mMediaPlayer != null && mIsPrepared) {
            isPlaying = mMediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing mCurrentPosition before stop means it ends up holding only the position of
            // the player just released, or 0 if that player was not prepared.
            isDestroyed = true;
            mSurfaceHolder = null;
            mCurrentPosition = 0;
            stop();

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!isDestroyed) {
                mSurfaceHolder = holder;
                // The resumed player reports the saved position again, so it is taken off the
                // total to avoid counting it twice. Example: a total of 8000 that includes 3000
                // saved becomes 5000, playback resumes at 3000, and the total position reads 8000
                // again.
                mTotalPosition -= mCurrentPosition;
                startPlay(mCurrentPosition);
                // Cleared so a later surface event does not resume from this position again.
                mCurrentPosition = 0;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };


    private OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The end of any single clip ends the whole sequence.
            finishAll();
        }
    };

    private OnErrorListener mErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mOnErrorListener != null) {
                // The outer listener's result is ignored.
                if (mOnErrorListener.onError(mMediaPlayer, what, extra)) {
                }
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call its
            // completion listener.
            return true;
        }
    };


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Releases the player, stops the clip poll and zeroes the remaining-time helper, ending
        // all playback and timers.
        stop();
        videoProgressController.cancelTimer();
        wedgeController.desotry();
    }

}
