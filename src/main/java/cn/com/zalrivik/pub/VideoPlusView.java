/*
 * Overlay container that hands every host call to its controller. The controller is made once per
 * view by the subclass's initVideoPlusController, and the view keeps no other state of its own.
 */
package cn.com.zalrivik.pub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the views a host lays over its video player. Each subclass supplies its controller;
 * the host sets an adapter, then drives the overlays with start/stop/onDestroy.
 */
public abstract class VideoPlusView extends FrameLayout {

    protected VideoPlusController controller;

    public VideoPlusView(Context context) {
        super(context);
        controller = initVideoPlusController();
    }

    public VideoPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = initVideoPlusController();
    }

    public VideoPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = initVideoPlusController();
    }

    /**
     * Runs inside the constructor, after FrameLayout's constructor but before the subclass's own
     * field initializers, so it cannot rely on them. It must not return null, because the methods
     * below do not check.
     */
    public abstract VideoPlusController initVideoPlusController();

    public void setVideoPlusAdapter(VideoPlusAdapter adapter) {
        controller.setAdapter(adapter);
    }

    public void notifyProviderChanged(Provider provider) {
        controller.notifyProviderChanged(provider);
    }

    public void start() {
        controller.start();
    }

    public void resume() {
        controller.resume();
    }

    public void stop() {
        controller.stop();
    }

    public void onDestroy() {
        controller.onDestroy();
    }

    /**
     * This is not View.onConfigurationChanged: the host calls it itself and passes the
     * orientation.
     */
    public void notifyConfigurationChanged(boolean isPortrait) {
        controller.onConfigurationChanged(isPortrait);
    }

    public void setPositive(boolean positive) {
        controller.setPositive(positive);
    }

    public void closeVideoAdView() {
        controller.closeVideoAdView();
    }
}
