package cc.velleza.zhongxing.oldmanwatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.activity.LauncherActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.LoginActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): Robolectric creates the application, launches the
 * launcher activity, lets time pass and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // the watch backend stand-in on this machine; the app's domain setting points at it
        WatchBackend backend = WatchBackend.startNew();
        System.out.println("BACKEND " + backend.getBaseUrl() + " (account guardian / watch123)");
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "main_host", backend.getBaseUrl());
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.GET_TASKS", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        try {
            run();
        } catch (Throwable stop) {
            System.out.println("STOPPED: " + stop);
            throw stop;
        } finally {
            backend.stop();
        }
    }

    boolean loggedIn;

    void run() throws Exception {
        Activity current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(current);
        for (int step = 0; step < 60; step++) {
            // real time for the network replies, app time for the app's own delays
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            print(current);
            if (current instanceof LoginActivity && !loggedIn) {
                loggedIn = true;
                // a user types the stand-in's account and taps login
                System.out.println("LOGIN " + WatchBackend.LOGIN_NAME);
                ((EditText) current.findViewById(R.id.et_user)).setText(WatchBackend.LOGIN_NAME);
                ((EditText) current.findViewById(R.id.et_password)).setText(WatchBackend.PASSWORD);
                current.findViewById(R.id.btn_login).performClick();
            }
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
