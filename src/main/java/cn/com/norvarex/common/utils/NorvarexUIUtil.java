/*
 * Runs work on the main thread through one Handler bound to the main Looper. Also provides pixel,
 * screen and view size helpers that read the context's resources or window.
 */
package cn.com.norvarex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * UI thread and screen-size helpers.
 */
public class NorvarexUIUtil {

    /**
     * Bound to the main Looper, so posted work runs on the UI thread whichever thread loads the
     * class.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * Runs at once when called on the UI thread, else posts to it.
     */
    public static void runOnUIThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; there the runnable
        // runs before this call returns, and elsewhere it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics cover the whole display, system bars included; without a WindowManager,
            // the resources' metrics are used instead.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The shorter side of the screen, i.e. its width when held upright.
     */
    public static int getVerticalScreenWidth(Context context) {
        // For example, a 1920×1080 screen gives 1080 in landscape, the same as in portrait.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the status bar above the given view's window (0 when the window hides it).
     */
    public static int getStatusBarHeight(View view) {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge sits just below the status bar, so its y value is that
        // bar's height.
        return frame.top;
    }

    /**
     * True unless the activity's window is full screen.
     */
    public static boolean isShowStatus(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return true;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    private static Activity getActivity(Context context) {
        // Walks the base contexts, since an Activity may be wrapped; a chain that reaches a
        // non-wrapper without finding an Activity gives null, and isShowStatus then returns true.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Width the view wants for its content, measured without limits.
     */
    public static int getViewWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the view take any size; this call overwrites its measured size until
        // the next layout pass measures it again.
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    public static int getViewHight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
