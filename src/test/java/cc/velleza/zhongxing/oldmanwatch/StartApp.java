package cc.velleza.zhongxing.oldmanwatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.activity.LauncherActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.LoginActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cn.yc.base.EarlyEducationTest;
import cn.yc.base.utils.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.CatalogueServer;
import standin.WatchBackend;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): Robolectric creates the application, launches the
 * launcher activity, lets time pass and prints each screen it reaches with its visible texts; then walks
 * through the early-education pages. Retrofit runs as on a phone (replies on the main thread), as in
 * EarlyEducationTest, whose sandbox this shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class StartApp {
    @Test
    public void start() throws Exception {
        // the watch backend stand-in on this machine; the app's domain setting points at it
        WatchBackend backend = WatchBackend.startNew();
        System.out.println("BACKEND " + backend.getBaseUrl() + " (account guardian / watch123)");
        // Both the stored main_host setting and the static domain point at the backend before any
        // screen is built.
        VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "main_host", backend.getBaseUrl());
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        // the early-education catalogue stand-in, likewise
        EarlyEducationTest.mainThreadCallbacks();
        CatalogueServer catalogue = CatalogueServer.start();
        System.out.println("CATALOGUE " + catalogue.baseUrl());
        // Set before run(), so every early-education screen built there requests from the
        // catalogue.
        Api.ED_API = catalogue.baseUrl();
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
            // Both servers stop whether the walk passes or fails.
            catalogue.stop();
            backend.stop();
        }
    }

    boolean loggedIn;

    void run() throws Exception {
        Activity current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(current);
        // At most 60 steps of 0.1 s real time and 0.5 s app time, so about 6 s and 30 s in total.
        for (int step = 0; step < 60; step++) {
            // real time for the network replies, app time for the app's own delays
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            // No new screen in this step, so keep waiting on the current one.
            if (next == null || next.getComponent() == null) continue;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Only the latest started activity is followed. Earlier screens stay built but are no
            // longer driven.
            current = Robolectric.buildActivity(type, next).setup().get();
            print(current);
            // loggedIn makes the login happen once, even if the login screen is reached again.
            if (current instanceof LoginActivity && !loggedIn) {
                loggedIn = true;
                // a user types the stand-in's account and taps login
                System.out.println("LOGIN " + WatchBackend.LOGIN_NAME);
                ((EditText) current.findViewById(R.id.et_user)).setText(WatchBackend.LOGIN_NAME);
                ((EditText) current.findViewById(R.id.et_password)).setText(WatchBackend.PASSWORD);
                current.findViewById(R.id.btn_login).performClick();
            }
        }
        // Throws ClassCastException unless the walk ended on the main screen.
        earlyEducation((MainActivity) current);
    }

    /** Drawer, "Manage watch", "Early education": the grid, a category, a sub-category (two pages), an item. */
    void earlyEducation(MainActivity main) throws Exception {
        ListView entries = main.findViewById(R.id.listView_son);
        // Taps drawer entry 0 through a freshly made row view.
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        ShadowLooper.idleMainLooper();
        ArrayList<View> rows = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(rows, main.getString(R.string.function_early_education), View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view showing the early-education text.
        rows.get(0).performClick();
        // Waits for the grid to show 7 rows and the category 6, and taps row 2 in each.
        Activity category = tap(main, R.id.ed_rv, 7, 2);
        Activity items = tap(category, R.id.ed_didate_rv, 6, 2);
        // the second page comes when the list stops at its end
        RecyclerView list = rowsOf(items, R.id.video_rv, 21);
        // Shows the last of the 21 rows. The idle state delivered below then asks for the next
        // page, which must bring the list to 25 rows.
        list.scrollToPosition(20);
        ShadowLooper.idleMainLooper();
        // Called directly to deliver the idle state that XRecyclerView-style lists use to start
        // load-more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        tap(items, R.id.video_rv, 25, 2);
    }

    /** Waits for the list's rows, prints the screen, taps the row and opens (and prints) what it starts. */
    static Activity tap(Activity activity, int listId, int count, int position) throws Exception {
        RecyclerView list = rowsOf(activity, listId, count);
        print(activity);
        // Scrolled first because findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Null if the tap started nothing; the next line then throws.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        print(opened);
        return opened;
    }

    /** The list once it has this many rows (10 s at most). */
    static RecyclerView rowsOf(Activity activity, int listId, int count) throws Exception {
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            RecyclerView list = activity.findViewById(listId);
            // Waits for exactly count rows; any other count keeps waiting.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) return list;
            // 100 retries with 0.1 s sleeps, about 10 s of real time.
            if (i == 100) throw new AssertionError(activity.getClass().getSimpleName() + " did not show " + count + " rows");
            Thread.sleep(100);
        }
    }

    static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts);
    }

    static void collect(View view, List<String> texts) {
        // Views that are not VISIBLE are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out of the printed list.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
