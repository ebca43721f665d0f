/*
 * Shows a yes/no AlertDialog that flips the debug flag in NorvarexDebug. The new value is worked
 * out when the dialog opens and applied only when OK is pressed.
 */
package cn.com.norvarex.common.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.utils.NorvarexDebug;

/**
 * Switches the SDK's debug (test) mode on or off.
 */
public class DebugDialog {

    public interface DebugStatusChangeListener {
        void onDebugChange(boolean isDebug);
    }

    /**
     * Asks whether to turn debug mode on (or off); the answer goes to NorvarexDebug, the
     * platform's error reports and the listener.
     */
    static void show(Context context, final Platform platform, final DebugStatusChangeListener listener) {
        // Captured at show time, so the dialog offers the opposite of the state at that moment: if
        // debug is off, OK turns it on.
        final boolean debug = !NorvarexDebug.getInstance().isDebug();
        // A null platform or platform info leaves only "Norvarex " as the title.
        String buId = platform != null && platform.getPlatformInfo() != null ? platform.getPlatformInfo().getBuId() : "";
        // Cancel has no listener, so it closes the dialog with nothing changed.
        new AlertDialog.Builder(context)
                .setTitle("Norvarex " + buId)
                .setMessage(debug ? "Turn debug mode on?" : "Turn debug mode off?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NorvarexDebug.getInstance().setDebug(debug);
                        // Skipped without a platform, as with DebugView's one-argument
                        // constructor.
                        if (platform != null && platform.getReport() != null) {
                            platform.getReport().setReportAble(debug);
                        }
                        if (listener != null) {
                            listener.onDebugChange(debug);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
