package cc.velleza.zhongxing.oldmanwatch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cc.velleza.zhongxing.oldmanwatch.activity.PopMessageActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

/**
 * Alarm for a watch whose Bluetooth link to the phone dropped. IsNeedAlarm true sounds the alarm;
 * false (the tap on its notification, which carries the message extras) stops it and opens the
 * message.
 */
public class BluetoothConnectionAlarmBroadcastReceiver extends BroadcastReceiver {
    public static final String Action = VellezaConfig.APP_PACKAGE_NAME + ".BluetoothConnectionAlarm";

    /**
     * Static so that the stop intent, a separate onReceive call in the same process, reaches the
     * ringtone started earlier.
     */
    private static Ringtone ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("IsNeedAlarm", false)) {
            // A second alarm while one is ringing does not start another ringtone.
            if (ringtone == null || !ringtone.isPlaying()) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
                // getRingtone can return null, for example when there is no alarm sound.
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } else {
            if (ringtone != null) {
                ringtone.stop();
                ringtone = null;
            }
            Intent open = new Intent(context, PopMessageActivity.class);
            if (intent.getExtras() != null) {
                open.putExtras(intent.getExtras());
            }
            // Removed so the opened screen receives only the message extras.
            open.removeExtra("IsNeedAlarm");
            // Needed because a receiver's context is not an activity.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}
