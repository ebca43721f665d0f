/*
 * Polls the playback position on a Handler loop and publishes it, with positive and playing flags,
 * to observers under "get_current_time". Ads in mData are kept sorted by startPosition through
 * addTackAdInfo, and fetchMatchAdData searches them on each tick to choose the next delay: short
 * frame-aligned steps near an ad, 800 ms otherwise. start() launches the loop, which only runs
 * once a current-position listener is set. TimePositionListener, registered in the constructor,
 * clears pending ticks on pause, seek and stop, and resumes with the last delay on restart.
 * cancel() halts the loop, and destroy() unregisters the observer and drops the handler.
 */
package cn.com.zalrivik.norvarex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.zalrivik.norvarex.listener.MediaPlayerStatusChangedObserver;
import cn.com.zalrivik.norvarex.listener.OnCurrentListener;
import cn.com.zalrivik.norvarex.listener.OnMediaPlayingListener;
import cn.com.zalrivik.norvarex.listener.OnPositiveListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoPositionHelper {

    /**
     * Poll interval in ms, used when no ad is near or when a computed delay is zero or less;
     * doubled, it also sets the margin around each ad in which ticks speed up.
     */
    public static final int DEFAULT_SLEEP_TIME = 800;//默认刷新事件

    /**
     * Observer topic the constructor subscribes TimePositionListener to for player status changes.
     */
    public static final String ACTION_VIDEO_STATUS = "ACTION_MEDIA_STATUS";
    /**
     * Bundle keys for the position, positive flag and playing flag published on each tick.
     */
    public static final String KEY_TIME = "time";
    public static final String KEY_POSITIVE = "positive";
    public static final String KEY_PLAYING = "playing";

    /**
     * Loop state. Once cancel() sets END, start(long) schedules nothing more, so ticks stop
     * rescheduling themselves until the public start() is called again.
     */
    private static final int STATUS_IDLE = 0;//未启动
    private static final int STATUS_START = 1;//已启动
    private static final int STATUS_END = 2;//已结束

    private OnCurrentListener mCurrentListener;
    private OnPositiveListener mPositiveListener;
    private OnMediaPlayingListener mMediaPlayingListener;

    /**
     * The same instance is kept so destroy() can remove exactly the observer the constructor
     * added.
     */
    private TimePositionListener listener = new TimePositionListener();
    /**
     * Ads ordered by startPosition; the binary search in fetchMatchAdData relies on that order, so
     * ads must be added through addTackAdInfo.
     */
    private List<TackAdInfo> mData = new ArrayList<>();

    private Handler mHandler = new MyHandler(this);
    /**
     * Delay chosen by the last tick, reused by reStart so a resumed loop keeps its pace.
     */
    private long mDelayTime = 0;
    private int mLooperStatus = STATUS_IDLE;

    public void setCurrentListener(OnCurrentListener currentListener) {
        this.mCurrentListener = currentListener;
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        this.mPositiveListener = positiveListener;
    }

    public void setMediaPlayingListener(OnMediaPlayingListener mediaPlayingListener) {
        this.mMediaPlayingListener = mediaPlayingListener;
    }

    public VideoPositionHelper() {
        ObservableManager.getDefaultObserable().addObserver(ACTION_VIDEO_STATUS, listener);
    }

    /**
     * A second call while running only logs a warning. A loop ended by cancel() is revived here,
     * because only START is rejected.
     */
    public void start() {
        if (mLooperStatus == STATUS_START) {
            NorvarexLog.w("looper has started");
            return;
        }
        mLooperStatus = STATUS_START;
        start(0);
    }

    /**
     * Posts a runnable that sends an empty message after the delay, and MyHandler does the work.
     * Without mCurrentListener nothing is scheduled, which guarantees handleMessage has a listener
     * to read. A handler dropped by destroy() is recreated here.
     */
    private void start(long delayTime) {
        if (mLooperStatus == STATUS_END) {
            return;
        }
        mLooperStatus = STATUS_START;
        if (mCurrentListener == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage().sendToTarget();
            }
        }, delayTime <= 0 ? DEFAULT_SLEEP_TIME : delayTime);
    }


    /**
     * Marking END makes later start(long) calls, whether from a tick or from reStart, return
     * without scheduling.
     */
    public void cancel() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mLooperStatus = STATUS_END;
    }

    /**
     * Leaves mLooperStatus unchanged; only the observer and any pending ticks are dropped.
     */
    public void destroy() {
        ObservableManager.getDefaultObserable().removeObserver(ACTION_VIDEO_STATUS, listener);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }


    private class TimePositionListener extends MediaPlayerStatusChangedObserver {
        @Override
        public void reStart() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            start(mDelayTime);
        }

        /**
         * Seek, stop and pause only clear pending ticks; polling stays stopped until reStart or
         * start() schedules again.
         */
        @Override
        public void seekTo(int pos) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void stop() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void pause() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }


    /**
     * Binary search returning the ad that spans currentTime, or else the next one to start; null
     * once the last ad has ended. Example with ads A 1000-2000, B 5000-6000, C 9000-10000 and
     * currentTime 3000: the middle is (0+3)/2 = 1, which is B; B starts after 3000 and A ended at
     * 2000, so B is returned.
     */
    private TackAdInfo fetchMatchAdData(List<TackAdInfo> list, int start, int end, long currentTime) {
        int length = list.size();
        if (length <= 0) {
            return null;
        }
        if (start <= list.size() && end <= list.size()) {
            if (length == 1) {// 适用于list只有一个值
                TackAdInfo adInfo = list.get(0);
                // With one ad, it is returned while ahead or running, and null after it ends.
                if (currentTime < adInfo.startPosition || (currentTime >= adInfo.startPosition && currentTime <= adInfo.endPosition)) {
                    return adInfo;
                }
            } else {
                TackAdInfo first = list.get(0);
                if (currentTime < first.startPosition) {// 时间在首个tack之前
                    return first;
                }
                TackAdInfo last = list.get(length - 1);
                if (currentTime > last.endPosition) {// 时间在末尾tack结束之后
                    return null;
                }
                int middle = (start + end) / 2;
                TackAdInfo middleInfo = list.get(middle);
                if (middleInfo.startPosition <= currentTime && middleInfo.endPosition >= currentTime) {
                    return middleInfo;
                } else if (middleInfo.endPosition < currentTime) {// 取中间Tack，比当前时间靠前tack
                    if (length <= middle + 1) {
                        return null;
                    }
                    TackAdInfo adInfo = list.get(middle + 1);
                    if (currentTime <= adInfo.startPosition) {
                        return adInfo;
                    }
                    return fetchMatchAdData(list, middle + 1, end, currentTime);
                } else if (middleInfo.startPosition > currentTime) {// 中间tack靠于当前时间之后
                    if (middle - 1 < 0) {
                        return middleInfo;
                    }
                    TackAdInfo adInfo = list.get(middle - 1);
                    if (currentTime > adInfo.endPosition) {
                        return middleInfo;
                    }
                    return fetchMatchAdData(list, start, middle - 1, currentTime);
                }
            }
        }
        return null;
    }


    /**
     * Searches the whole list, with end as the last index.
     */
    public void addTackAdInfo(TackAdInfo adInfo) {
        addTackAdInfo(adInfo, mData, 0, mData.size() - 1);
    }

    private void removeTackAdInfo(TackAdInfo adInfo) {
        mData.remove(adInfo);
    }

    // Inserts the ad keeping the list sorted by startPosition
    private void addTackAdInfo(TackAdInfo adInfo, List<TackAdInfo> list, int start, int end) {
        // Empty and one-element lists are handled directly, because the midpoint step compares
        // against neighbours.
        if (list.size() == 0) {
            list.add(adInfo);
            return;
        }
        if (list.size() == 1) {
            if (list.get(0).startPosition > adInfo.startPosition) {
                list.add(0, adInfo);
            } else {
                list.add(adInfo);
            }
            return;
        }

        // Example: inserting 3000 into [1000, 5000, 9000] gives middle 1. Since 5000 > 3000 and
        // 1000 is not, the ad goes in at index 1. An equal startPosition falls to the right, after
        // the existing ad.
        int middle = (start + end) / 2;
        if (list.get(middle).startPosition > adInfo.startPosition) {
            if (middle > 0) {
                if (list.get(middle - 1).startPosition > adInfo.startPosition) {
                    addTackAdInfo(adInfo, list, 0, middle);
                } else {
                    list.add(middle, adInfo);
                }
            } else {
                list.add(0, adInfo);
            }
        } else {
            if (middle < list.size() - 1) {
                if (list.get(middle + 1).startPosition < adInfo.startPosition) {
                    addTackAdInfo(adInfo, list, middle + 1, end);
                } else {
                    list.add(middle + 1, adInfo);
                }
            } else {
                list.add(adInfo);
            }
        }
    }


    /**
     * Static, with a weak reference, so queued messages do not keep the helper reachable; once it
     * is collected, ticks stop.
     */
    public static class MyHandler extends Handler {
        private WeakReference<VideoPositionHelper> reference;

        public MyHandler(VideoPositionHelper helper) {
            reference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null) {
                return;
            }
            VideoPositionHelper looper = reference.get();
            if (looper == null) {
                return;
            }
            // Safe to call because ticks are only scheduled while mCurrentListener is set.
            long currentTime = reference.get().mCurrentListener.getCurrentPosition();
            // A missing positive or playing listener counts as true.
            boolean positive = looper.mPositiveListener == null || looper.mPositiveListener.getPositive();
            boolean isMediaPlaying = looper.mMediaPlayingListener == null || looper.mMediaPlayingListener.getMediaPlaying();
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_TIME, currentTime);
            bundle.putBoolean(KEY_POSITIVE, positive);
            bundle.putBoolean(KEY_PLAYING, isMediaPlaying);
            ObservableManager.getDefaultObserable().sendToTarget("get_current_time", bundle);

            // Here end is the list size; for a three-ad list the first midpoint is still index 1.
            TackAdInfo tackAdInfo = looper.fetchMatchAdData(looper.mData, 0, looper.mData.size(), currentTime);
            long delayTime = 0;
            if (tackAdInfo != null) {
                // Within 1600 ms of the ad, ticks align to the frame step. Example: targetTackTime
                // 40, fps 25 and currentTime 10013 give 10013 % 25 = 13, so the next tick comes in
                // 27 ms.
                if (currentTime >= tackAdInfo.startPosition - DEFAULT_SLEEP_TIME * 2 && currentTime <= tackAdInfo.endPosition + DEFAULT_SLEEP_TIME * 2) {
                    delayTime = tackAdInfo.targetTackTime - (tackAdInfo.fps > 0 ? currentTime % tackAdInfo.fps : 0);
                } else {
                    delayTime = DEFAULT_SLEEP_TIME;
                }
            }
            // With no matching ad the delay stays 0, which start(long) turns into 800 ms.
            looper.mDelayTime = delayTime;
            looper.start(delayTime);
        }
    }

}
