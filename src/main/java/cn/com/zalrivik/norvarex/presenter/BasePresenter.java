/*
 * Connects a presenter to the shared playback-time observable. One observer instance forwards each
 * position update to the subclass's updatePosition. The same instance is added and removed under
 * the "get_current_time" key, so removal matches registration, and onDestroy unregisters it.
 */
package cn.com.zalrivik.norvarex.presenter;

import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.zalrivik.norvarex.listener.VideoPositionObserver;

public abstract class BasePresenter {

    private VideoPositionObserver observer = new VideoPositionObserver() {

        @Override
        public void updatePosition(long mVideoPosition, boolean renderVideRenderFirstFrame, boolean isSeek) {
            BasePresenter.this.updatePosition(mVideoPosition, renderVideRenderFirstFrame, isSeek);
        }
    };

    protected void registerTimeObserver() {
        ObservableManager.getDefaultObserable().addObserver("get_current_time", observer);
    }

    protected void unRegisterTimeObserver() {
        ObservableManager.getDefaultObserable().removeObserver("get_current_time", observer);
    }

    public void onDestroy() {
        unRegisterTimeObserver();
    }

    /**
     * Does nothing by default; subclasses override it to react to orientation changes.
     */
    public void onConfigurationChanged(boolean isLandscape) {
    }

    public abstract void updatePosition(long mVideoPosition, boolean renderVideRenderFirstFrame, boolean isSeek);

}
