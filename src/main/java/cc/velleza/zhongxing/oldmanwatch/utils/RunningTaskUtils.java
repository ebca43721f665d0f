/*
 * Tracks the app's live activities and the one most recently resumed, and wraps ActivityManager
 * and AlarmManager queries. A single AppCompat instance, chosen by SDK level, owns the shared
 * activity list and a weak reference to the current activity. On API 14 and later, init must be
 * called once so that lifecycle callbacks fill this state; below 14, each activity must call
 * onActivityCreated, onActivityResumed and onActivityDestroyed itself. The list is kept in
 * creation order, oldest first.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RunningTaskUtils {
	private static final AppCompat appCompat
		= (Build.VERSION.SDK_INT < 14) ? new AppCompatBeforeV14() : new AppCompatAfterV14();

	/**
	 * On API 14 and later the registered callbacks already add the activity, so the version check
	 * prevents a second entry.
	 */
	public static void onActivityCreated(Activity activity) {
        if (Build.VERSION.SDK_INT < 14) {
             appCompat.ActivityList.add(activity);
        }
    }

    /**
     * Finishes only the oldest tracked instance of cls or of a subclass. It does not remove that
     * instance from the list; removal happens when its destroy is tracked.
     */
    public static void finishActivity(Class<? extends Activity> cls){
		if(cls != null){
			for (Activity activity : appCompat.ActivityList) {
				if(cls.isInstance(activity)) {
					activity.finish();
					break;
				}
			}
		}
    }

	public static void onActivityResumed(Activity activity) {
		if (Build.VERSION.SDK_INT < 14) {
			appCompat.mCurrentActivity = new WeakReference<>(activity);
		}
	}
	/**
     * 清空activity堆栈：在用户退出该系统情况下调用
     */
    public static void clearActivityList() {
        appCompat.ActivityList.clear();
    }
    
    /**
     * <p>Title: exit</p>
     * <p>Description: 结束所有Activity并清空Activity列表（退出）</p>
     */
    public static void exitApp() {
        // finish() does not remove entries, because destroy callbacks run later, so the list is
        // cleared explicitly afterwards.
        for (Activity activity : appCompat.ActivityList) {
            if (null != activity) {
                activity.finish();
            }
        }
        appCompat.ActivityList.clear();
    }

	/**
	 * <p>Title: exit</p>
	 * <p>Description: 结束当前Activity及其余所有Activity（退出）</p>
	 */
	public static void exitAppOnThisActivity(Activity activity) {
		// Removed first so that exitApp does not finish it a second time.
		appCompat.ActivityList.remove(activity);
		activity.finish();
		exitApp();
	}

    public static void onActivityDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT < 14) {
            appCompat.ActivityList.remove(activity);
        }
    }

	public static void init(Context context) {
		appCompat.init((Application) context.getApplicationContext());
	}

	//判断应用是否在前台运行
	public static boolean isAppRunningForeground(Context app) {
		return appCompat.isAppRunningForeground(app);
	}

	// 获取当前Activity
	public static Activity getCurrentRunningActivity() {
		// The weak reference set on resume is preferred; the task query below runs only if it was
		// never set or its activity has been collected.
		if (null != appCompat.mCurrentActivity) {
			Activity activity = appCompat.mCurrentActivity.get();
			if (null != activity) {
				return activity;
			}
		}
		List<Activity> activityList = appCompat.ActivityList;
		Log.d("RunningTaskUtils", "getCurrentRunningActivity():activityList=" + activityList.toString());
		if (activityList == null || activityList.size() == 0) {
			return null;
		}
		// The oldest tracked activity serves only as a Context. The top task's class name is then
		// matched from newest to oldest, so the latest instance of that class wins.
		Activity activity = activityList.get(0);
		if (!isAppRunningForeground(activity)) {
			return null;
		}
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		String ActivityName = info.topActivity.getClassName();
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (ActivityName.equals(activityList.get(i).getClass().getName())) {
				return activityList.get(i);
			}
	    }
		return null;
	}
	/**
	 * Tests only whether an activity whose fully qualified class name equals activityName is
	 * tracked; it does not check which activity is on top.
	 */
	public static boolean getCurrentRunningActivity(String activityName){
		List<Activity> activityList = appCompat.ActivityList;
		Log.d("RunningTaskUtils", "getCurrentRunningActivity():activityList=" + activityList.toString());
		if (activityList == null || activityList.size() == 0) {
			return false;
		}
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityName.equals(activityList.get(i).getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	// 获取当前Activity的类名
	public static String getCurrentRunningActivityName(Context context) {
		if (null != appCompat.mCurrentActivity) {
			Activity activity = appCompat.mCurrentActivity.get();
			if (null != activity) {
				return activity.getClass().getName();
			}
		}
		// Falls back to the top activity of the front task and returns its class name only when it
		// belongs to this app's package, otherwise an empty string.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks.isEmpty()) return "";
		ActivityManager.RunningTaskInfo info = tasks.get(0);
		// 取得最新打开的activity
		ComponentName cn = info.topActivity;
		if (cn.getPackageName().equals(context.getPackageName())) {
			return cn.getClassName();
		}
		return "";
	}
	
	// 获取当前服务是否运行
	public static boolean isServiceRun(Context context,
			Class<? extends Service> clazz) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isServiceRunning = false;
		// Examines at most 1000 running services and compares class names only, without the
		// package.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(1000);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
			if (runningServiceInfo.service.getClassName().equals(clazz.getName())) {
				isServiceRunning = true;
				break;
			}
		}
		return isServiceRunning;
	}

	//执行一个定时任务
	public static void runTimerAlarmTask(Context context, Intent intentTo, long triggerTime) {
		// Request code 0 and no flags mean that a later call with an Intent that compares equal
		// gets this same PendingIntent, which is what lets cancelTimerAlarmTask cancel it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentTo, 0);
		// 设置一个闹钟，从现在开始每隔一段时间执行pendingIntent对象中的操作
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Fires immediately, then every triggerTime milliseconds, waking the device; for example,
		// 60000 gives once a minute.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				triggerTime, // 毫秒为单位
				pendingIntent);
	}

	//取消一个定时任务
	public static void cancelTimerAlarmTask(Context context, Intent intentTo) {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentTo, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	//获取当前手机可用内存大小单位：byte
	public static long getCurrentFreeMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	private static class AppCompatAfterV14 extends AppCompat {
		/**
		 * True from an activity's resume until its pause, so it is briefly false while switching
		 * between activities; the Context argument is ignored in this variant.
		 */
		boolean isForeground = false;

		@Override
		void init(Application app) {
			app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
		}

		private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
				= new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				ActivityList.add(activity);
				Log.i("ActivityLifecycle", "onActivityCreated: " + activity.getClass().getName());
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Log.i("ActivityLifecycle", "onActivityStarted: " + activity.getClass().getName());
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Log.i("ActivityLifecycle", "onActivityResumed: " + activity.getClass().getName());
				isForeground = true;
				mCurrentActivity = new WeakReference<>(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Log.i("ActivityLifecycle", "onActivityPaused: " + activity.getClass().getName());
				isForeground = false;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				Log.i("ActivityLifecycle", "onActivityStopped: " + activity.getClass().getName());
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
				Log.i("ActivityLifecycle", "onActivitySaveInstanceState: " + activity.getClass().getName());
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.i("ActivityLifecycle", "onActivityDestroyed: " + activity.getClass().getName());
				ActivityList.remove(activity);
			}
		};

		@Override
		boolean isAppRunningForeground(Context app) {
			return isForeground;
		}
	}

	private static class AppCompatBeforeV14 extends AppCompat {
		@Override
		void init(Application app) {
		}

		@Override
		boolean isAppRunningForeground(Context app) {
			if (app == null) {
				return false;
			}
			// Below API 14, the app counts as foreground when the top task's package equals this
			// app's package.
			ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
			String topActPackageName = info.topActivity.getPackageName();

			return !TextUtils.isEmpty(topActPackageName) && topActPackageName.equals(app.getPackageName());
		}
	}

	private abstract static class AppCompat {
		/**
		 * Holds strong references, in creation order, until an entry is removed on destroy or the
		 * list is cleared.
		 */
		final List<Activity> ActivityList = new ArrayList<>();
		WeakReference<Activity> mCurrentActivity;

		//初始化Activity生命周期跟踪
		abstract void init(Application app);

		abstract boolean isAppRunningForeground(Context app);
	}

}
