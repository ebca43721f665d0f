package cc.velleza.zhongxing.oldmanwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cc.velleza.zhongxing.oldmanwatch.utils.StoppableThread;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What a test leaves running in the process when it ends: the screens it opened and the app's request threads. */
public final class Leftovers {
    private Leftovers() {
    }

    /** Screens opened by tests, ended by close() (the main screen's map polls every 30 s while it is not stopped). */
    public static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        // setup takes the screen through create, start and resume.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    /**
     * Ends the screens opened and the loopers the app's request threads (StoppableThread) wait in after their
     * request. The push service interrupts those threads when it restarts; under Robolectric an interrupted looper
     * thread spins holding its queue's lock, which the main thread takes at each tick of the clock, so each frame
     * of a later test waited for all of them (minutes in the calls tests).
     */
    public static void close() {
        // The list is cleared before any screen is ended, so a screen opened during the loop
        // cannot disturb it, and a throwing destroy leaves no old entries behind.
        List<ActivityController<?>> screens = new ArrayList<>(opened);
        opened.clear();
        for (ActivityController<?> screen : screens) {
            // Ended in the order a real screen goes through: pause, stop, destroy.
            screen.pause().stop().destroy();
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // quitSafely lets messages that are already due run first. All other loopers, the main
            // one included, are left running.
            if (looper.getThread() instanceof StoppableThread) looper.quitSafely();
        }
    }
}
