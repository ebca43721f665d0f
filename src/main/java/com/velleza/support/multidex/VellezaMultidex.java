/*
 * Coordinates loading of secondary dex files below Android 5.0, using per-dex digests from the APK
 * manifest as the completion marker. The main process calls the three-argument installAllDexs. It
 * returns at once when the stored digests match the APK. Otherwise it starts targetActivityIntent,
 * or in same-process mode a loader thread, and polls isDexOptDone every 100 ms until the timeout,
 * killing its own process if the timeout expires. The loading side runs MultiDex.install on a
 * worker thread, then dexOptDone writes each digest into multi-process SharedPreferences. Those
 * preferences and the kill broadcast are what the processes share; the static flags are per
 * process and are read by VellezaSplashActivity.
 */
package com.velleza.support.multidex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Android5.0以下分包dex的加载与优化：
 * 可在子进程中加载并优化分包dex，主进程显示启动引导页并等待优化完成；
 * 优化完成后记录各分包dex的SHA1摘要，用于判断是否需要重新优化。
 */
public class VellezaMultidex {
    /**
     * The first context given to getInstance; the private installAllDexs uses it for the install,
     * the receiver and the digest write.
     */
    Context context;
    private static VellezaMultidex INSTANCE;

    /**
     * Appended to the package name to form the kill broadcast action, so sender and receiver must
     * build it the same way.
     */
    private static final String Action_Kill_DexHandleProcess = ".Action_Kill_DexHandleProcess";
    private static final String TAG = "VellezaMultidex";

    /**
     * Static, so each process has its own copy; the main process sets it false only after its wait
     * loop sees matching digests.
     */
    public static boolean isMainLauncherActivityNeedShowing = true; // 主进程的启动引导页Activity是否需要显示
    /**
     * When false, the main process loads and waits on its own threads instead of starting
     * targetActivityIntent.
     */
    public static boolean isHandleDexOptInOtherProcess = true; // 分包dex是否在子进程中进行优化

    private VellezaMultidex(Context context){
        this.context = context;
    }

    /**
     * 向分包dex处理子进程发送广播，杀掉自己
     * @param context
     */
    public static void killDexHandleProcess(Context context) {
        // The receiver registered in the private installAllDexs kills its own process when this
        // action arrives.
        context.sendBroadcast(new Intent((context.getApplicationContext() == null ? context : context.getApplicationContext()).getPackageName() + Action_Kill_DexHandleProcess));
    }

    /**
     * 新建子线程加载并优化分包dex，收到结束广播时杀掉当前进程
     *
     * @param runnable 优化结束后回调，可为null
     */
    private void installAllDexs(final Runnable runnable) {
        // Registered before the worker starts, so a kill broadcast during loading ends this
        // process at once.
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Process.killProcess(Process.myPid());// 子进程杀掉自己
            }
        };
        context.registerReceiver(broadcastReceiver, new IntentFilter((context.getApplicationContext() == null ? context : context.getApplicationContext()).getPackageName() + Action_Kill_DexHandleProcess));

        new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                try {
                    Log.w(TAG, "installAllDexs  开始加载分包dex");
                    MultiDex.install(context);
                    Log.w(TAG, "installAllDexs  子进程已经加载并优化所有分包dex!");
                    dexOptDone(context); // 注意在所有dex加载优化完后才记录，否则主进程会误以为优化完成
                } catch (Exception e) {
                    Log.e(TAG, "installAllDexs 分包dex加载失败", e);
                } finally {
                    // Unregistering and the callback sit in finally, so the callback also runs
                    // when MultiDex.install throws.
                    context.unregisterReceiver(broadcastReceiver);
                    if (null != runnable) {
                        runnable.run();
                    }
                }
            }
        }.start();
    }

    public static boolean isMainProcess(Context context) {
        // When the pid is not found the name is an empty string, which never equals a package
        // name, so the result is false.
        return (context.getApplicationContext() == null ? context : context.getApplicationContext()).getPackageName().equals(VellezaMultidex.getCurrentProcessName(context));
    }

    /**
     * 获取运行当前代码的进程名称，找不到时返回空字符串
     *
     * @param context
     * @return 进程名称
     */
    public static String getCurrentProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        int pid = Process.myPid();
        // Linear scan of the app's running processes for the entry whose pid is this process.
        for (final ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    private static VellezaMultidex getInstance(Context context){
        // Lazy singleton under the class lock; later calls return the first instance and ignore
        // their context.
        synchronized (VellezaMultidex.class){
            if(null == INSTANCE){
                INSTANCE = new VellezaMultidex(context);
            }
        }
        return INSTANCE;
    }

    /**
     * 针对<br>
     * 分包dex(Android5.0以下版本分包dex apk)进行处理:<br>
     * --》主进程在分包dex完成优化前等待并显示启动引导页<br>
     * --》当分包dex已经完成优化，主进程直接启动正常流程<br>
     * --》等待超时则杀掉主进程<br>
     *
     * @param context context
     * @param targetActivityIntent 在子进程中优化时要启动的Activity
     * @param waitTimeOutMillis    毫秒数,分包dex优化的等待超时时间
     */
    public static void installAllDexs(final Context context, final Intent targetActivityIntent, int waitTimeOutMillis) {
        // Only a pre-Lollipop main process waits; in any other case the call does nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && isMainProcess(context)){
            if (isDexOptDone(context)) {
                // 分包已经优化，主进程直接启动正常流程
                isMainLauncherActivityNeedShowing = true;
                // An Activity context is not installed here. It gets the -1 sentinel, which
                // VellezaSplashActivity treats as "dex handling finished".
                if(!(context instanceof Activity))
                    MultiDex.install(context);
                else
                    ((Activity)context).onTrimMemory(-1);
                return;
            }

            // 不在子进程中优化时，只有Activity能收到优化完成的回调
            if (!isHandleDexOptInOtherProcess && !(context instanceof Activity)) {
                return;
            }
            if(null == INSTANCE){
                INSTANCE = getInstance(context);
            }
            final Runnable dexOptDoneRunnable = new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // Polls in 100 ms steps: with 16000 ms the limit is 160, so there are up to
                    // 161 sleeps. Matching digests found while waitTime is still at most 160 count
                    // as success, and a match at entry succeeds with no sleep. Otherwise waitTime
                    // reaches 161 and the process kills itself.
                    int waitTime = 0, waitLimitTime = waitTimeOutMillis/100;
                    while (waitTime <= waitLimitTime && !isDexOptDone(context)) {
                        waitTime ++;
                        SystemClock.sleep(100);
                    }
                    if (waitTime <= waitLimitTime) {
                        // Loads the dexes in this process only after the digests show the loading
                        // side has finished.
                        MultiDex.install(context);
                        // With this false, the next VellezaSplashActivity in the main process tells
                        // the dex process to exit and closes itself.
                        isMainLauncherActivityNeedShowing = false;
                        Log.w(TAG, "installAllDexs  分包dex全部加载优化完成,耗时:" + (System.currentTimeMillis() - startTime) + "ms");
                        Log.w(TAG, "主进程开始继续启动");
                    } else {
                        Log.e(TAG, "installAllDexs 分包dex加载失败");
                        Process.killProcess(Process.myPid());
                    }
                }
            };
            if (isHandleDexOptInOtherProcess) {
                // Needed because context may not be an Activity.
                targetActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(targetActivityIntent);
                // Runs on the caller's thread, so this call blocks until success or the kill at
                // timeout.
                dexOptDoneRunnable.run();
            } else {
                // The cast holds because non-Activity contexts returned earlier when not in
                // other-process mode; onTrimMemory(-1) is the completion signal.
                INSTANCE.installAllDexs(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity)context).onTrimMemory(-1);
                    }
                });
                // A second thread does the polling, so the calling thread is not blocked in
                // same-process mode.
                final Thread dexOptDoneThread = new Thread(dexOptDoneRunnable) {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                        super.run();
                    }
                };
                dexOptDoneThread.start();
            }
            Log.w(TAG, "主进程休眠，等待加载dex...");
        }
    }

    /**
     * 记录所有分包dex的SHA1摘要，标记优化完成
     * @param context
     */
    private static void dexOptDone(Context context) {
        // Uses the per-entry sections of the installed APK's JAR manifest, each holding a
        // SHA1-Digest attribute, stored under keys such as classes2.dex_SHA1-Digest.
        String ss = context.getApplicationInfo().sourceDir;
        JarFile jarFile = null;
        try {
            // MODE_MULTI_PROCESS lets the main process's repeated getSharedPreferences calls
            // reload what is written here.
            SharedPreferences.Editor editor = context.getSharedPreferences(TAG, Context.MODE_MULTI_PROCESS).edit();
            jarFile = new JarFile(ss);

            Manifest mf = jarFile.getManifest();
            Map<String, Attributes> settings = mf.getEntries();
            // Names run classes.dex, classes2.dex and so on up to classes30.dex, stopping at the
            // first name with no section. With two dex files, two keys are stored and i ends at 3,
            // which is logged as 2.
            int i = 1;
            while (i <= 30) {
                String key = String.format("classes%s.dex", i == 1 ? "":i);
                if (!settings.containsKey(key))
                    break;
                Attributes array = settings.get(key);
                editor.putString(key + "_" + SHA1_Digest, array.getValue(SHA1_Digest));
                i ++;
            }
            // commit writes synchronously, so the digests are stored before installAllDexs runs
            // its callback.
            editor.commit();
            Log.e( TAG, "dexOptDone() 已加载优化完"+(i-1) +"个分包dex");
        } catch (final Exception e) {
            // A failure before commit stores nothing, so the waiting main process times out.
            Log.e( TAG, "dexOptDone", e);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测所有分包dex的优化是否全部完成
     * @param context
     * @return true 已优化完成，false 分包dex未优化完
     */
    private static boolean isDexOptDone(Context context) {
        String ss = context.getApplicationInfo().sourceDir;
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        // Starts false, so a manifest with no classes.dex section reports not done.
        boolean isSameEachDexs = false;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(ss);

            Manifest mf = jarFile.getManifest();
            Map<String, Attributes> settings = mf.getEntries();
            int i = 1;
            while (i <= 30) {
                String key = String.format("classes%s.dex", i == 1 ? "":i);
                if (!settings.containsKey(key))
                    break;
                Attributes array = settings.get(key);

                // A digest stored for a different build no longer matches, so any changed dex
                // makes the result false and the work is redone.
                String SHA1_Value = prefs.getString(key + "_" + SHA1_Digest, "");
                isSameEachDexs = SHA1_Value.equals(array.getValue(SHA1_Digest));
                if (!isSameEachDexs)
                    break;
                i ++;
            }
            if (i > 1) {
                Log.e( TAG, "isDexOptDone() 总共有"+(i-1)+"个分包dex,isDexOptDone = " + isSameEachDexs);
            } else {
                Log.i( TAG, "isDexOptDone() isDexOptDone = " + isSameEachDexs);
            }
        } catch (final Exception e) {
            Log.e( TAG, "dexOptDone", e);
            // Any read error counts as not done.
            isSameEachDexs = false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSameEachDexs;
    }

    /**
     * 自定义每执行dex分包优化完后的回调
     *
     * @param context
     * @param dexOptDoneCallback
     */
    public static void installAllDexs(Context context, final Runnable dexOptDoneCallback) {
        // Acts only below Lollipop; on newer versions the callback is never run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (null == INSTANCE) {
                INSTANCE = getInstance(context);
            }
            INSTANCE.installAllDexs(dexOptDoneCallback);
        }
    }

    /**
     * Attribute name of the per-entry digest in a signed JAR manifest; it is also part of each
     * preference key.
     */
    final private static String SHA1_Digest = "SHA1-Digest";
}
