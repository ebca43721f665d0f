/*
 * Every public overload first turns a resource id into text if it was given one, then ends in
 * showToast. The duration is short unless the caller passes one, and only the showToastCenter
 * variants centre the toast.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts, at the default place or centred. Calls from a worker thread are posted to the
 * main thread, since a Toast can only be shown from a thread with a Looper.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        // getText keeps any styling in the string resource, which getString would drop.
        show(context, context.getResources().getText(resId));
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showToastCenter(Context context, int resId) {
        showToastCenter(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastCenter(Context context, CharSequence text) {
        showToastCenter(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastCenter(Context context, int resId, int duration) {
        showToastCenter(context, context.getResources().getText(resId), duration);
    }

    public static void showToastCenter(Context context, CharSequence text, int duration) {
        showToast(context, text, duration, true);
    }

    private static void showToast(final Context context, final CharSequence text, final int duration, final boolean center) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, duration);
                if (center) {
                    // Offsets 0, 0 put the toast exactly in the middle of the screen.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown at once. From any other thread a Handler on the
        // main Looper queues it, so the call returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
