/*
 * Base splash activity whose onCreate chooses a path from the process it runs in and the static
 * flags of VellezaMultidex. Every path closes through stopShowSplash, which by default calls
 * finish. In the loading process it starts the dex work and closes when the worker calls back. In
 * the main process it closes after a successful wait and sends the kill broadcast, or else starts
 * same-process loading. onTrimMemory(-1) is the completion signal and is posted to the UI thread
 * because it can come from a worker thread.
 */
package com.velleza.support.multidex;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 启动引导页Activity：在Android5.0以下分包dex加载优化期间显示，
 * 优化完成后关闭。App入口Activity应继承此Activity。
 */
public abstract class VellezaSplashActivity extends Activity {
    protected boolean isMainProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before preOnCreate so subclasses can read it there.
        isMainProcess = VellezaMultidex.isMainProcess(this);
        // Runs before super.onCreate because window features must be requested before any content
        // is set.
        preOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        afterSuperOnCreate(savedInstanceState);

        // installAllDexs acts only below Lollipop, so only there does this callback run, and it
        // arrives on the worker thread.
        if (!isMainProcess) {
            // 子进程中，主动优化分包dex并加载
            VellezaMultidex.installAllDexs(this, new Runnable() {
                @Override
                public void run() {
                    // 在主线程关闭引导页
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            stopShowSplash();
                        }
                    });
                }
            });
        } else if (!VellezaMultidex.isMainLauncherActivityNeedShowing) {
            // 主进程已等到分包dex加载完成，通知子进程退出并关闭引导页
            VellezaMultidex.killDexHandleProcess(this);
            stopShowSplash();
        } else if (!VellezaMultidex.isHandleDexOptInOtherProcess) {
            // 不在子进程中优化时，由当前进程优化分包dex，5.0及以上设备延时关闭引导页
            VellezaMultidex.installAllDexs(this, null, 16000);
            // installAllDexs does nothing on these versions, so only the fixed 3000 ms delay
            // closes the splash.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopShowSplash();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // -1 表示分包dex已处理完成
        if (level == -1) {
            // 在主线程关闭引导页
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    stopShowSplash();
                }
            });
        } else {
            super.onTrimMemory(level);
        }
    }

    /**
     * Subclasses can override this to open their next screen before finishing.
     */
    protected void stopShowSplash() {
        finish();
    }

    protected void preOnCreate( Bundle savedInstanceState) {
        // 去除标题栏并全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 在5.0以下且分包dex在子进程中优化时，仅主进程响应返回键；
     * 在5.0以下且不在子进程中优化时，忽略返回键。
     */
    @Override
    public void onBackPressed() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            if (VellezaMultidex.isHandleDexOptInOtherProcess) {
                if(isMainProcess)
                    super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    protected void afterSuperOnCreate(Bundle savedInstanceState) {
    }
}
