package cc.velleza.zhongxing.oldmanwatch;

import android.app.Activity;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): Robolectric creates the application, launches the
 * launcher activity, lets time pass and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String LAUNCHER = "cc.velleza.zhongxing.oldmanwatch.activity.LauncherActivity";

    @Test
    public void start() throws Exception {
        // the watch backend stand-in on this machine; the app's domain setting points at it
        WatchBackend backend = WatchBackend.startNew();
        System.out.println("BACKEND " + backend.getBaseUrl() + " (account guardian / watch123)");
        Class.forName("cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig").getField("S520WATCH_DOMAIN").set(null, backend.getBaseUrl());
        try {
            run();
        } catch (Throwable stop) {
            System.out.println("STOPPED: " + stop);
            throw stop;
        } finally {
            backend.stop();
        }
    }

    void run() throws Exception {
        Activity current = Robolectric.buildActivity(Class.forName(LAUNCHER).asSubclass(Activity.class)).setup().get();
        print(current);
        for (int second = 0; second < 20; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            print(current);
        }
    }

    static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts);
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
