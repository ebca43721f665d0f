/*
 * Sets up the app process. At attach it applies the current locale to the base context and loads
 * extra dex files. onCreate then publishes the singleton and static context, opens the private
 * "config" preferences, configures and starts Bugly upgrade checks, creates the chat notification
 * channel and starts xUtils. The static helpers getInstance, getContext, getTitle and the locale
 * checks all read state that onCreate sets, so they need it to have run. Two static maps hold
 * process-wide values, and the class also serves as a dialog show listener that recolors
 * AlertDialog buttons.
 */
package cc.velleza.zhongxing.oldmanwatch.config;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.BetaUpdateInfoHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;

import cn.yc.base.BaseApp;

import com.velleza.smartrobot.OEMApp;
import com.velleza.support.multidex.VellezaMultidex;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class VellezaApplication extends BaseApp implements DialogInterface.OnShowListener {
    /**
     * Set in onCreate and again on each configuration change; null until onCreate runs.
     */
    protected static VellezaApplication INSTANCE;
    public static final String NOTIFICATION_CHANNEL_ID = "chatMessage";
    /**
     * Process-wide values keyed by VellezaConfig.Config; the EnumMap keeps its keys in the enum's
     * declared order.
     */
    public static final EnumMap<VellezaConfig.Config, Object> staticStore = new EnumMap<>(VellezaConfig.Config.class);
    /**
     * Process-wide values by string key; lastOperateTime is stored here as an autoboxed Long.
     */
    public static final Map<String, Object> chache = new HashMap<>();

    /**
     * Static, so saveHeight called through any instance changes the one value getHeight returns;
     * it is 0 until saved.
     */
    private static int mHeight = 0;

    public void saveHeight(int height) {
        this.mHeight = height;
    }

    public int getHeight() {
        return  mHeight;
    }
    /**
     * 存储上次操作的时间
     */
    public static void setLastOperateTime(long lastOperateTime) {
        chache.put("lastOperateTime", lastOperateTime);
    }

    /**
     * When nothing is stored this returns 0 and also stores that 0, so later reads find an entry;
     * the cast relies on setLastOperateTime boxing the value as a Long.
     */
    public static long getLastOperateTime() {
        Long lastOperateTimeLong = (Long) chache.get("lastOperateTime");
        long lastOperateTime = 0;
        if (null == lastOperateTimeLong) {
            setLastOperateTime(lastOperateTime);
        } else {
            lastOperateTime = lastOperateTimeLong;
        }
        return lastOperateTime;
    }

    /**
     * log行为记录/日志
     */
    protected LogUtil.AndroidLogger Log = LogUtil.getLogger(this);


    /**
     * 监护人绑定手表的Map集合
     */
    public final HashMap<String, String> MainGuardianDevcieBindMap = new HashMap<>();


    /**
     * getProcessName returns an empty string when no entry matches this pid, and that makes this
     * false.
     */
    public boolean isMainProcess() {
        return getPackageName().equals(getProcessName(this));
    }


    /**
     * Removes the errors and logs directories under external storage named after the package, if
     * present; any exception is swallowed so startup continues.
     */
    private void clearOldVersionLogFiles() {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + VellezaConfig.APP_PACKAGE_NAME + File.separator + "errors");
            if (file.exists() && file.isDirectory()) {
                file.delete();
            }
            file = new File(Environment.getExternalStorageDirectory() + File.separator + VellezaConfig.APP_PACKAGE_NAME + File.separator + "logs");
            if (file.exists() && file.isDirectory()) {
                file.delete();
            }
        } catch (Exception ee) {
            //ignore
        }
    }

    private static String getProcessName(Context context) {
        ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : actMgr.getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so static helpers that call getInstance work for the rest of startup;
        // saveTitle likewise does nothing until mSp is assigned below.
        INSTANCE = this;
        RunningTaskUtils.init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VellezaConfig.switchLanguage(this.getResources().getConfiguration().getLocales().get(0));
        } else {
            VellezaConfig.switchLanguage(this.getResources().getConfiguration().locale);
        }
        mSp = this.getSharedPreferences("config", MODE_PRIVATE);
        VellezaApplication.context = getApplicationContext();

        // All Beta options are assigned before Bugly.init below so they are in place when it
        // starts.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.upgradeCheckPeriod = 1000 * 100;//100s
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.showInterruptedStrategy = true;
        Beta.enableNotification = true;
              /*
               * 是否显示弹窗中的apk信息
               */
        Beta.canShowApkInfo = true;
        // 关闭热更新能力
        Beta.enableHotfix = false;

        // 设置更新包的存储路径
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        //Bugly SDK初始化
        //参数1：上下文对象Context
        //参数2：APPID，平台注册时得到,注意替换成你的appId
        //参数3：是否开启调试模式，调试模式下会输出'CrashReport'tag的日志
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        // 替换本地更新包信息
        BetaUpdateInfoHelper.initLocalUpdateInfo(this);
        clearOldVersionLogFiles();

        OEMApp.Companion.onApplicationCreate(this);

        // NotificationChannel exists only from Android O, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NOTIFICATION_CHANNEL_ID, "\u804a\u5929\u6d88\u606f", NotificationManager.IMPORTANCE_HIGH);
        }
        x.Ext.init(this);  //初始化xUtils
        x.Ext.setDebug(true); //打印日志
    }

    private void createNotificationChannel(String channelID, String channelName, int level) {
        NotificationChannel channel = new NotificationChannel(channelID, channelName, level);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so on Android N and later the locale-adjusted
        // configuration goes into the base context used by every later resource lookup; older
        // versions keep the base unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(base.createConfigurationContext(VellezaConfig.switchLanguage(base.getResources().getConfiguration().getLocales().get(0), base)));
        } else super.attachBaseContext(base);
        // Extra dex files are installed here, before onCreate, so classes in them can load when
        // startup code runs.
        VellezaMultidex.isHandleDexOptInOtherProcess = false;
        VellezaMultidex.installAllDexs(this, null, 16000);
    }

    private static SharedPreferences mSp;
    private static Context context;

    public static void saveTitle(String title) {
        if (mSp == null) return;
        // A null title removes the key, so getTitle then returns its default null; commit writes
        // synchronously.
        if (title == null) mSp.edit().remove("MAIN_Title").commit();
        else mSp.edit().putString("MAIN_Title", title).commit();
    }

    public static String getTitle() {
        return mSp.getString("MAIN_Title", null);
    }

    public static VellezaApplication getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }



    /**
     * Reads the language from the singleton's configuration, so INSTANCE must already be set.
     */
    public static String getLanguage() {
        Configuration sysConfig = getInstance().getResources().getConfiguration();
        return sysConfig.locale.getLanguage();
    }

    /**
     * True only for language zh with country CN, compared without case; for example zh_TW gives
     * false.
     */
    public static boolean isChinese() {
        return "ZH".equalsIgnoreCase(getLanguage()) && isSimpleChinese();
    }

    private static boolean isSimpleChinese() {
        Configuration sysConfig = getInstance().getResources().getConfiguration();
        return "CN".equalsIgnoreCase(sysConfig.locale.getCountry());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the new locale again whenever the system configuration changes, such as on a
        // language switch.
        INSTANCE = this;  //初始化单例
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VellezaConfig.switchLanguage(newConfig.getLocales().get(0), this);
        } else VellezaConfig.switchLanguage(newConfig.locale, this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (dialog instanceof AlertDialog) {
            Button btnPositive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE); //确定
            Button btnNegative = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE); //取消
            Button btnNeutral = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL); //Neutral
            if (btnPositive != null) btnPositive.setTextColor(0xff00b62b);//确定
            if (btnNegative != null) btnNegative.setTextColor(0xffb5e61d);//取消
            if (btnNeutral != null) btnNeutral.setTextColor(0xff2a50f4);//其它
        }
    }

}
