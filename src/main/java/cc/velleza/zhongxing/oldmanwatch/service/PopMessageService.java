/*
 * Runs a foreground service that polls for pop-up messages through an ApiExecutor task, and offers
 * helpers to build, post and clear message notifications. onStartCommand first makes the service
 * foreground. If the intent carries the user-kill flag, it hands off to DaemonService and stops
 * itself. Otherwise it recreates the executor and enables the getPopMessage task. onDestroy stops
 * the executor and clears static state; unless that flag was set, it starts DaemonService when
 * ActivityManager does not list it as running. The notification helpers rely on
 * messageNotificatioManager, which is only set on the polling path.
 */
package cc.velleza.zhongxing.oldmanwatch.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.BluetoothConnectionAlarmBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;

import java.util.Map;

/**
 * 前台服务：轮询弹出消息，并在被系统销毁时重新拉起守护服务。
 */
public class PopMessageService extends Service {
    /**
     * isRunning becomes true only on the polling path, while isServiceRunning is set true at the
     * start of every start command; onDestroy sets both to false.
     */
    public static boolean isRunning = false;
    public static boolean isServiceRunning = false;

    /**
     * onStartCommand points this at the live service and onDestroy sets it back to null.
     */
    public static PopMessageService mInstance = null;

    public static PopMessageService getInstance() {
        if (mInstance == null) {
            mInstance = new PopMessageService();
        }
        return mInstance;
    }

    /**
     * Kept from the last start command and read again in onDestroy to decide whether DaemonService
     * must be restarted.
     */
    private boolean isKillSelfByUser;

    private ApiExecutor mApiExecutor;

    public static final int GRAY_SERVICE_ID = 1001;

    LogUtil.AndroidLogger Log = LogUtil.getLogger(this);
    /**
     * Defaults to 354440 until a caller changes it through the setter.
     */
    private int messageNotificationId = 354440;
    private NotificationManager messageNotificatioManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(PopMessageService.class.getSimpleName(), "服务开始创建...");
    }

    Map<String, Object> parms;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        isServiceRunning = true;
        // The notification is chosen by API level: below 18 a bare Notification, from 18 to 25 a
        // builder without a channel, and from 26 a builder on the "chatMessage" channel. Promotion
        // runs first on every start command, before either branch below.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            if (Build.VERSION.SDK_INT < 26) {
                startForeground(GRAY_SERVICE_ID, new NotificationCompat.Builder(this).build());
            }else {
                // 开始服务前台化
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "chatMessage");
                startForeground(GRAY_SERVICE_ID, builder.build());
            }
        }
        // A null intent arrives when the system recreates the service after START_STICKY; it
        // counts as not killed by the user, so polling resumes.
        if (intent == null) {
            isKillSelfByUser = false;
        } else {
            isKillSelfByUser = intent.getBooleanExtra("OPTION_Kill_SELF_PUSH_BY_USER", false);
        }

        mInstance = this;
        if (isKillSelfByUser) {
            Intent intent0 = new Intent(this, DaemonService.class);
            intent0.putExtra("OPTION_Kill_SELF_PUSH_BY_USER", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent0);
            }else {
                startService(intent0);
            }
            // Once stopped, onDestroy sees the flag as true and skips the DaemonService restart
            // check.
            stopSelf();
            isServiceRunning = false;
        } else {
            isRunning = true;
            // On a repeated start command, the old executor is destroyed and its thread stopped
            // before a new one is built, so only one polling task stays active.
            if (mApiExecutor == null) {
                mApiExecutor = ApiExecutor.newInstance(this);
            } else {
                mApiExecutor.onDestroy();
                mApiExecutor.stopThread();
                mApiExecutor = null;
                mApiExecutor = ApiExecutor.newInstance(this);
            }
            // Fetched once and reused; clearNotify and clearAllNotify call it directly.
            if (messageNotificatioManager == null) {
                messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mApiExecutor.enableServiceTask(Api.getPopMessage, null, parms, true);
            Log.e(PopMessageService.class.getSimpleName(), "服务运行onStartCommandintent=" + intent);
        }

        // START_STICKY asks the system to recreate the service after a kill, which leads to the
        // null-intent case above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        Log.e(PopMessageService.class.getSimpleName(), "PopMessageService被系统kill");
        isRunning = false;
        DBManager.close(this);
        if (mApiExecutor != null) {
            mApiExecutor.stopThread();
        }
        ApiAction.defaultAction.onDestroy(Api.getPopMessage);
        mInstance = null;

        if (!isKillSelfByUser) {
            // 守护服务未运行时重新拉起
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) VellezaApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE as the limit lists every running service; a match is made by full
            // class name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (DaemonService.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                }
            }
            if (!isServiceRunning) {
                Intent intentOther = new Intent(VellezaApplication.getContext(), DaemonService.class);
                // From API 26, a service started from the background must use
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intentOther);
                } else {
                    startService(intentOther);
                }
            }
        }
        super.onDestroy();
    }

    public PowerManager.WakeLock mWakeLock;

    public int getMessageNotificationId() {
        return messageNotificationId;
    }

    public void setMessageNotificationId(int messageNotificationId) {
        this.messageNotificationId = messageNotificationId;
    }

    public NotificationCompat.Builder mBuilder;

    /**
     * Each call makes a fresh builder and stores it in mBuilder, so earlier settings are lost;
     * callers add content and post it through getMessageNotificatioManager.
     */
    public NotificationCompat.Builder getMessageNotification() {
        mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT)).// 设置通知栏点击意图
                setWhen(System.currentTimeMillis()). // 通知时间
                setAutoCancel(true). // 设置可以清除
                setOngoing(false). // ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                setSmallIcon(R.drawable.ic_launcher); // 设置通知小ICON
        return mBuilder;
    }

    public NotificationManager getMessageNotificatioManager() {
        return messageNotificatioManager;
    }

    /**
     * @Title: clearNotify
     * @Description: 清除单个Notify
     */
    public void clearNotify(int notifyId) {
        messageNotificatioManager.cancel(notifyId);
    }

    /**
     * @Title: clearAllNotify
     * @Description: 清除所有通知
     */
    public void clearAllNotify() {
        messageNotificatioManager.cancelAll();
    }

    public PendingIntent getDefalutIntent(int flags) {
        // An empty intent with request code 1; getMessageNotification passes FLAG_UPDATE_CURRENT.
        Intent intent0 = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent0, flags);
        return pendingIntent;
    }

    public PendingIntent getBluetoothConnectionAlarmIntent(Bundle extras, int flags) {
        Intent intent = new Intent(BluetoothConnectionAlarmBroadcastReceiver.Action);
        // IsNeedAlarm is put before putExtras, so an IsNeedAlarm key in extras replaces this
        // false. All calls share request code 1 and the same action, so they resolve to one
        // PendingIntent whose extras FLAG_UPDATE_CURRENT would overwrite.
        intent.putExtra("IsNeedAlarm", false);
        intent.putExtras(extras);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, flags);
        return pendingIntent;
    }
}
