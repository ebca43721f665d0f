/*
 * A foreground service that keeps a receiver registered for the system minute-tick broadcast, and
 * that starts PopMessageService when it is destroyed without being asked to stop. onStartCommand
 * promotes the service to the foreground and reads an intent flag. If the flag is set, the service
 * stops itself, and onDestroy then skips the restart. The static isServiceRunning flag is shared
 * with other code, which reads it to see whether this service is up.
 */
package cc.velleza.zhongxing.oldmanwatch.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;

public class DaemonService extends Service {
    /**
     * Set true on every start command and cleared when the service stops itself or is destroyed.
     */
    public static boolean isServiceRunning = false;
    private String TAG = "DaemonThread";
    private boolean isKillSelfByUser;
    private XSKSystemBroadcastReceiver broadcastReceiver = new XSKSystemBroadcastReceiver();
    IntentFilter filter = new IntentFilter();

    @Override
    public void onCreate() {
        super.onCreate();
        //设置接收广播的类型
        filter.addAction(Intent.ACTION_TIME_TICK);//系统时间改变广播不能在AndroidManifest中注册
        registerReceiver(broadcastReceiver, filter);
        Log.d(TAG, TAG + "is onCreate!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isServiceRunning = true;
        // 设置service为前台服务，提高优先级
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1001, new Notification());
        } else {
            NotificationCompat.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(this, "chatMessage");
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            startForeground(1001, builder.build());
        }

        // A null intent, as on a sticky restart, is treated as not stopped by the user, so the
        // receiver stays registered.
        if (null == intent) {
            isKillSelfByUser = false;
        } else {
            isKillSelfByUser = intent.getBooleanExtra("OPTION_Kill_SELF_PUSH_BY_USER", false);
        }
        if (!isKillSelfByUser) {
            if (broadcastReceiver == null) {
                broadcastReceiver = new XSKSystemBroadcastReceiver();
            }
            if (null == filter) {
                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_TICK);//系统时间改变广播不能在AndroidManifest中注册
                registerReceiver(broadcastReceiver, filter);
            } else {
                filter.addAction(Intent.ACTION_TIME_TICK);//系统时间改变广播不能在AndroidManifest中注册
                registerReceiver(broadcastReceiver, filter);
            }
        } else {
            // isKillSelfByUser stays true here, so the onDestroy that follows stopSelf will not
            // start PopMessageService.
            stopSelf();
            isServiceRunning = false;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        //如果不是自己杀死的服务
        if (!isKillSelfByUser && !PopMessageService.isServiceRunning) {
            Intent intent = new Intent(DaemonService.this, PopMessageService.class);
            intent.setAction(VellezaConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE");
            intent.addCategory("android.intent.category.default");
            ContextCompat.startForegroundService(DaemonService.this, intent);
        }
        super.onDestroy();

        // Unregistering once and nulling the field keeps a later pass from unregistering the same
        // receiver again.
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
