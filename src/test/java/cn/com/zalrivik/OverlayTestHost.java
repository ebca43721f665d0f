package cn.com.zalrivik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.LongSupplier;

import cn.com.zalrivik.norvarex.listener.IMediaControlListener;
import cn.com.zalrivik.norvarex.listener.OnOutsideLinkClickListener;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoPlusAdapter;
import standin.OverlayServer;

/** What the overlay views' tests share: the ad service stand-in, a host's adapter, waits and view lookups. */
final class OverlayTestHost {
    private OverlayTestHost() {
    }

    /** The ad service stand-in, with the SDK pointed at it. */
    static OverlayServer startServer() throws Exception {
        OverlayServer server = OverlayServer.startNew();
        UrlConfig.setHost(server.baseUrl());
        // the SDK keeps its platform (with the application it caches to) in a static: a fresh one per test
        LocationPresenter.mPlatFrom = null;
        System.setProperty("norvarex.track.url", server.baseUrl() + "/track");
        // no broker unless a test starts one: the MQTT client gets a refused loopback port
        System.setProperty("norvarex.mqtt.uri", "tcp://127.0.0.1:1");
        return server;
    }

    /** A host's adapter: the provider, and the player's position as the media controller reports it. */
    static VideoPlusAdapter adapter(final Provider provider, final LongSupplier position) {
        // A null link listener means the host handles no links itself.
        return adapter(provider, position, null);
    }

    /** The same, with the host's listener for the links it opens itself. */
    static VideoPlusAdapter adapter(final Provider provider, final LongSupplier position, final OnOutsideLinkClickListener links) {
        return new VideoPlusAdapter() {
            @Override
            public OnOutsideLinkClickListener buildOutsideLinkClickListener() {
                return links;
            }

            @Override
            public Provider createProvider() {
                return provider;
            }

            // pause and restart do nothing. Only the supplier moves playback, so tests set the
            // position to jump in time.
            @Override
            public IMediaControlListener buildMediaController() {
                return new IMediaControlListener() {
                    @Override
                    public long getCurrentPosition() {
                        return position.getAsLong();
                    }

                    @Override
                    public void pause() {
                    }

                    @Override
                    public void restart() {
                    }
                };
            }
        };
    }

    /** Runs the main looper (and the SDK's requests) until the condition holds or 20 s pass. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up silently after 20 s, so callers assert the condition again to get a readable
        // failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper by 100 ms and runs its due tasks. The real
            // sleep lets the SDK's background requests progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Simple class names of the layer's direct children, in child order, e.g. [AdInfoWindow,
     * VoteWindow].
     */
    static List<String> shown(ViewGroup layer) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            names.add(layer.getChildAt(i).getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Depth-first, this view before its children. Returns the first TextView whose whole text
     * equals the string, or null. contentEquals also matches styled text.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type in the tree, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
