/*
 * Unpacks a position Bundle and hands its time and two flags to the subclass through
 * updatePosition.
 */
package cn.com.zalrivik.norvarex.listener;

import android.os.Bundle;

import cn.com.norvarex.common.observer.NorvarexObservable;
import cn.com.norvarex.common.observer.NorvarexObserver;
import cn.com.zalrivik.norvarex.VideoPositionHelper;

/**
 * Receives the position broadcasts of VideoPositionHelper ("get_current_time").
 */
public abstract class VideoPositionObserver implements NorvarexObserver {

    @Override
    public void notifyChanged(NorvarexObservable observable, String action, Bundle data) {
        if (data == null) {
            return;
        }
        // Missing flags default to true, so a sender that puts only the time counts as positive
        // and playing. A missing time reads as 0.
        updatePosition(data.getLong(VideoPositionHelper.KEY_TIME),
                data.getBoolean(VideoPositionHelper.KEY_POSITIVE, true),
                data.getBoolean(VideoPositionHelper.KEY_PLAYING, true));
    }

    public abstract void updatePosition(long position, boolean positive, boolean playing);
}
