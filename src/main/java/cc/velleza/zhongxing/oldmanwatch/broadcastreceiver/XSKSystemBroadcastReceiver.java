package cc.velleza.zhongxing.oldmanwatch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;

/**
 * Keeps the push service alive. ACTION with OPTION 1 (sent every 12 s by the alarm) starts
 * PopMessageService when it is not running; OPTION 2 stops it as asked by the user. The time tick
 * that DaemonService registers this receiver for restarts the service while push is on.
 */
public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = VellezaConfig.APP_PACKAGE_NAME + ".XSKSystemBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int option;
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // The time tick carries no OPTION. Push on maps to 1 (start); off maps to 0, which
            // does nothing.
            option = PopMessageService.isRunning ? 1 : 0;
        } else {
            option = intent.getIntExtra("OPTION", 0);
        }
        // The running checks keep a running service from being started again and a stopped one
        // from being asked to stop.
        if (option == 1 && !PopMessageService.isServiceRunning) {
            startPopMessageService(context, false);
        } else if (option == 2 && PopMessageService.isServiceRunning) {
            // Stopping also goes through a start, with OPTION_Kill_SELF_PUSH_BY_USER set to true.
            startPopMessageService(context, true);
        }
    }

    private void startPopMessageService(Context context, boolean killSelfByUser) {
        Intent service = new Intent(context, PopMessageService.class);
        service.setAction(VellezaConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE");
        service.addCategory("android.intent.category.default");
        service.putExtra("OPTION_Kill_SELF_PUSH_BY_USER", killSelfByUser);
        // From Android O on, a background app must use startForegroundService, and the service
        // must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
