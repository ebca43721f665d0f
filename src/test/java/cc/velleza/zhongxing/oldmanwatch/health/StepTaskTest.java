/*
 * Opens the task row of device management and checks the step-task pages. The progress page shows
 * the target and the percentage done, and the complete page appears once the target is reached.
 * Back and the right toolbar button both return to device management. Each test starts a fresh
 * WatchBackend and logs out in teardown. The complete-page test pauses Robolectric's Choreographer
 * and moves the main looper's clock in 50 ms steps through whileRewardsFall. The falling rewards
 * keep posting work, so idling until empty might not return. The Choreographer is unpaused at the
 * end.
 */
package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.fragment.DeviceManageFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.PedometerTaskCompleteFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.PedometterTaskProgressFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** Device management's task page shows the watch's step target and how much of it is done. */
@RunWith(RobolectricTestRunner.class)
public class StepTaskTest {
    private WatchBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = WatchBackend.startNew();
    }

    @After
    public void stopBackend() {
        HealthTestHost.logOut();
        backend.stop();
    }

    @Test
    public void taskRowShowsTargetAndPercentDoneThenBackReturns() throws Exception {
        final MainActivity main = HealthTestHost.openDeviceManagementRow(backend, R.string.task_reward);
        assertTrue(HealthTestHost.page(main) instanceof PedometterTaskProgressFragment);
        // The target arrives from the backend after the page opens, so the check waits for it.
        HealthTestHost.waitFor(() -> "6000".equals(HealthTestHost.text(main, R.id.tv_task_step)));
        assertEquals("6000", HealthTestHost.text(main, R.id.tv_task_step));
        // 3256 of 6000 steps
        List<String> texts = HealthTestHost.drawnTexts(main.findViewById(R.id.pb_task_progress));
        // 3256 / 6000 = 0.5426…, which the progress view draws as 54%; the percentage is only
        // drawn, so it is read from the view's drawn texts.
        assertTrue(texts.toString(), texts.contains("54%"));

        // back: the task page closes (reporting to device management) and device management shows again
        main.onBackPressed();
        // The back press only posts the fragment change; idling the looper applies it before the
        // page is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(HealthTestHost.page(main) instanceof DeviceManageFragment);
        // Being visible shows device management is on screen again and not just present in the
        // fragment manager.
        assertTrue(HealthTestHost.page(main).isVisible());
    }

    @Test
    public void reachedTaskShowsCompletePageWithFallingRewards() throws Exception {
        // Both step values for the seeded watch are set to 8000, so the steps done equal the
        // target.
        backend.setStepTask(WatchBackend.WATCH_SERIAL, 8000, 8000);
        final MainActivity main = HealthTestHost.openDeviceManagementRow(backend, R.string.task_reward);
        // frames are drawn only as the looper's clock is moved on (see whileRewardsFall)
        ShadowChoreographer.setPaused(true);
        // the page's first poll finds the target reached
        whileRewardsFall(() -> HealthTestHost.page(main) instanceof PedometerTaskCompleteFragment);
        assertTrue(HealthTestHost.page(main) instanceof PedometerTaskCompleteFragment);
        // then a reward falls every 250 ms: added to the page, removed when it has fallen
        final List<View> fallen = new ArrayList<>();
        ((ViewGroup) HealthTestHost.page(main).getView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                fallen.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        whileRewardsFall(() -> !fallen.isEmpty());
        // The first added child must be an ImageView, the falling reward; the list's text goes
        // into the failure message.
        assertTrue(fallen.toString(), !fallen.isEmpty() && fallen.get(0) instanceof ImageView);
        main.onBackPressed(); // closing the page stops its rewards' timer
        // Stepping continues because rewards already posted may still run while the page change is
        // applied.
        whileRewardsFall(() -> HealthTestHost.page(main) instanceof DeviceManageFragment);
        assertTrue(HealthTestHost.page(main) instanceof DeviceManageFragment);
        // Unpauses frames so later tests draw normally.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * HealthTestHost.waitFor with the main looper run 50 ms at a time, its frames with it: the rewards keep falling
     * in real time, so running it until idle, frame after frame, may never end.
     */
    private static void whileRewardsFall(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of 50 ms, about 20 s of both looper time and wall time. The condition
        // is checked before each step, so no time passes when it already holds. Running out of
        // rounds returns quietly, leaving the caller's assertion to report it.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep gives worker-thread replies time to arrive; moving the looper's clock
            // does not advance other threads.
            Thread.sleep(50);
        }
    }

    @Test
    public void cancellingTheTaskReturnsToManageWatch() throws Exception {
        final MainActivity main = HealthTestHost.openDeviceManagementRow(backend, R.string.task_reward);
        // The page change after the click is not immediate, so the wait checks both the page type
        // and its visibility together.
        main.findViewById(R.id.btn_right).performClick();
        HealthTestHost.waitFor(() -> HealthTestHost.page(main) instanceof DeviceManageFragment
                && HealthTestHost.page(main).isVisible());
        assertTrue(HealthTestHost.page(main) instanceof DeviceManageFragment);
        assertTrue(HealthTestHost.page(main).isVisible());
    }
}
