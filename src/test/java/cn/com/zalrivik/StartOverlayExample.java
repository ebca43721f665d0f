/*
 * Drives OverlayExampleActivity under Robolectric against a local OverlayServer, whose addresses
 * are set through UrlConfig and system properties before the activity is built. Each loop step
 * seeks the video, sends the push once just after the ad ends, advances the main looper one
 * second, then renders the four overlay layers as text through describe, overlays and texts. The
 * activity and the server are released in finally, even if a step throws.
 */
package cn.com.zalrivik;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.com.zalrivik.example.OverlayExampleActivity;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.pub.os.VideoOsView;
import standin.OverlayServer;

/**
 * Runs the host example (mvn -B test -Dtest=StartOverlayExample) against the ad service stand-in, in
 * landscape (the push banner shows only there; the portrait-only landscape hint is VideoOsViewTest's):
 * the video plays for 40 s (its position moved by hand, as Robolectric plays no media), a push
 * banner comes by MQTT near the end, and each second the overlays over it are printed with their texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartOverlayExample {

    @Test
    public void start() throws Exception {
        OverlayServer server = OverlayServer.startNew();
        UrlConfig.setHost(server.baseUrl());
        System.setProperty("norvarex.track.url", server.baseUrl() + "/track");
        System.setProperty("norvarex.mqtt.uri", server.startBroker());
        // mPlatFrom is static, so it is cleared here; otherwise a value set earlier in the same
        // JVM would still be there.
        LocationPresenter.mPlatFrom = null;
        System.out.println("SERVER " + server.baseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayExampleActivity.class)
                .putExtra(OverlayExampleActivity.EXTRA_VIDEO, "http://video.example/1.mp4");
        ActivityController<OverlayExampleActivity> controller = Robolectric.buildActivity(OverlayExampleActivity.class, intent);
        try {
            OverlayExampleActivity activity = controller.setup().get();
            String last = null;
            for (int second = 0; second <= 40; second++) {
                Thread.sleep(200);
                // Positions are in milliseconds: second 12 seeks to 12000.
                activity.getVideoView().seekTo(second * 1000);
                // Integer division drops any remainder, so an AD_END of 30500 ms sends the push at
                // second 31; the equality test makes it fire only once.
                if (second == OverlayServer.AD_END / 1000 + 1) {
                    server.showPush("push-1", "News over the video", 2000);
                }
                // Advances Robolectric's main-looper clock by one second and runs the tasks that
                // become due in that time, so posted UI work is done before the snapshot is taken.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                String now = describe(activity.getOverlayView());
                // Only changes are printed; the first step always prints because last starts as
                // null.
                if (!now.equals(last)) {
                    System.out.println("AT " + second + "s: " + now);
                    last = now;
                }
            }
        } finally {
            controller.destroy();
            server.stop();
        }
    }

    private static String describe(VideoOsView view) {
        return "window " + overlays(view.getWindowLayout()) + ", tags " + overlays(view.getLandscapeShowLayout())
                + ", " + overlays(view.getLandscapeHideLayout()) + ", push " + overlays(view.getPushLayout());
    }

    private static List<String> overlays(ViewGroup layer) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(layer.getChildAt(i), texts);
            // Each entry is the child's simple class name followed by its texts: a FrameLayout
            // holding one TextView reading Hi gives FrameLayout[Hi].
            out.add(layer.getChildAt(i).getClass().getSimpleName() + texts);
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        // A TextView with non-empty text is recorded and not searched further; an empty TextView
        // matches neither branch and is skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
