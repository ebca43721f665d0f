/*
 * Turns a status Bundle broadcast by an observable into one of four abstract player commands,
 * which a subclass supplies. Only notifyChanged reads the Bundle, and it calls at most one command
 * for each broadcast.
 */
package cn.com.zalrivik.norvarex.listener;

import android.os.Bundle;

import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;

/**
 * Receives the player status broadcasts (action VideoPositionHelper.ACTION_VIDEO_STATUS): a Bundle
 * with KEY_STATUS one of STATUS_* and, for a seek, KEY_POSITION.
 */
public abstract class MediaPlayerStatusChangedObserver implements NorvarexObserver {

    public static final String KEY_STATUS = "status";
    public static final String KEY_POSITION = "position";
    public static final String STATUS_PAUSE = "pause";
    public static final String STATUS_RESTART = "restart";
    public static final String STATUS_SEEK = "seek";
    public static final String STATUS_STOP = "stop";

    @Override
    public void notifyChanged(NorvarexObservable observable, String action, Bundle data) {
        // A broadcast without a Bundle carries no status, so it is dropped rather than read.
        if (data == null) {
            return;
        }
        String status = data.getString(KEY_STATUS);
        // The constant is the receiver of equals, so a missing or unknown status matches no branch
        // and no command runs.
        if (STATUS_PAUSE.equals(status)) {
            pause();
        } else if (STATUS_RESTART.equals(status)) {
            reStart();
        } else if (STATUS_SEEK.equals(status)) {
            // Bundle.getInt gives 0 when KEY_POSITION is absent, so a seek that carries no
            // position goes to 0.
            seekTo(data.getInt(KEY_POSITION));
        } else if (STATUS_STOP.equals(status)) {
            stop();
        }
    }

    public abstract void pause();

    public abstract void reStart();

    public abstract void seekTo(int position);

    public abstract void stop();
}
