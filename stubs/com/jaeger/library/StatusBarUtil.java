// Stand-in for StatusBarUtil (com.jaeger.statusbarutil:library): not served on Maven Central.
// Replaces com.jaeger.library.StatusBarUtil: sets the window's status bar colour, darkened by statusBarAlpha (0 = the colour as given).
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Unlike the library, which branches on the Android version and on KitKat tints a translucent
 * status bar with an added view, this stub always calls Window.setStatusBarColor.
 */
public class StatusBarUtil {
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor(color, statusBarAlpha));
    }

    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int statusBarAlpha) {
        setColor(activity, color, statusBarAlpha);
        if (drawerLayout != null) drawerLayout.setStatusBarBackgroundColor(statusColor(color, statusBarAlpha));
    }

    private static int statusColor(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5));
    }
}
