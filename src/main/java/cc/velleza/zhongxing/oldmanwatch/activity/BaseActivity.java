/*
 * Abstract base for the app's activities: it sets up the window, locale, keyboard handling and
 * status bar, and can forward lifecycle calls to an optional OEMBaseActivity delegate. Touch, key
 * and activity-result events go first to the fragment held in mFragment, which fragments set
 * through onAttach or setmFragment. Fragments register callbacks under message ids through
 * configNotification; notifyToFragment later runs them with parameters, and onFragmentDetach drops
 * them. A separate history list of opened fragments is kept by addFragment and removeFragment.
 * onResume re-logs the user in after a long idle time. Two EventBus handlers share the
 * isLoggingInCall flag: one starts a video-call login when a push message names the current user,
 * and the other opens the call screen when that login reports state 3.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.JuphoonLoginStateBean;
import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.FragmentBeanData;
import cc.velleza.zhongxing.oldmanwatch.fragment.BaseFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.DeviceManageFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.GoogleMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.HealthMonitoringFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.MapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.MessageCenterFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.PhoneBookFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.RemotePhotoGraphFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.SecurityfenceFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.SlidingFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.StepCountFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.TumbleAlarmFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.VideoCallFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.WifiConnectFragment;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;
import cc.velleza.zhongxing.oldmanwatch.listener.OnNotificationListener;
import cc.velleza.zhongxing.oldmanwatch.service.PopMessageService;
import cc.velleza.zhongxing.oldmanwatch.service.PopSocket;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.LogUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity implements OnNotificationListener {

    /**
     * Simple name of the runtime subclass, so each screen logs under its own tag.
     */
    public String TAG = this.getClass().getSimpleName();
    /**
     * Self-reference that the anonymous thread in onResume uses to call VellezaConfig.Logout.
     */
    protected BaseActivity context = this;
    /**
     * One metrics buffer that every getScreen* call refills before it reads a value.
     */
    private DisplayMetrics metric = new DisplayMetrics();
    protected LogUtil.AndroidLogger Log = LogUtil.getLogger(this);
    protected NetHelper mNetHelper = NetHelper.getInstance();
    protected InputMethodManager mInputMethodManager;
    /**
     * Keyed by the same message id as FragmentStore; configNotification fills both maps,
     * onFragmentDetach empties both, and notifyToFragment reads both.
     */
    protected SparseArray<BaseFragment.ActionCallBack> ActionStore = new SparseArray<>();
    protected SparseArray<BaseFragment> FragmentStore = new SparseArray<>();
    protected int mAlpha = 0;//初始化透明度;
    protected int mStatusBarColor;
    /**
     * Fragment that receives forwarded touch, key and activity-result events; onAttach or
     * setmFragment replaces it.
     */
    protected Fragment mFragment;
    /**
     * History of opened fragments, kept by addFragment and removeFragment and read by
     * getAtLastFragment and getMainFragment.
     */
    public ArrayList<FragmentBeanData> mFragmentList = new ArrayList<>();//<BaseFragment>
    /**
     * Set in onEvent just before a login starts, and read and cleared in onMsgEvent when a login
     * state arrives.
     */
    private boolean isLoggingInCall = false;  //标记现在是否正在登录呼中sdk
    //点击菜单
    protected Button menu_logout, menu_exit;
    protected LinearLayout menuView;
    /**
     * True by default, so onResume runs the idle re-login check; subclasses turn it off for good
     * with cancelCheckLoginTimeOut.
     */
    private boolean isCheckLoginTimeout = true;

    public String getImageDiskCacheDir() {
        return imageDiskCacheDir;
    }

    /**
     * Returns null when there is no current fragment or when it is not an app BaseFragment.
     */
    public BaseFragment getMFragment() {
        return mFragment instanceof BaseFragment ? (BaseFragment) mFragment : null;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    protected void cancelCheckLoginTimeOut() {
        isCheckLoginTimeout = false;
    }


    /**
     * 隐藏软键盘
     */
    public void hideInputMethod(View v) {
        // Uses mInputMethodManager, which onCreate assigns, so it only works once onCreate has
        // run; a null view does nothing.
        if (v != null)
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From Android N on, the context is rebuilt with the configuration from
        // VellezaConfig.switchLanguage for the first system locale. Older versions use the base
        // context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getLocales exists only from Android N, which is why this branch is version-gated.
            Locale locale = newBase.getResources().getConfiguration()
                    .getLocales().get(0);
            Configuration config = VellezaConfig.switchLanguage(locale, newBase);
            Context context = newBase.createConfigurationContext(config);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public void setOEMBaseActivity(OEMBaseActivity oemBaseActivity) {
        this.oemBaseActivity = oemBaseActivity;
    }

    /**
     * When set, this delegate gets the lifecycle calls and startActivityForResult. It must be set
     * before onCreate runs for its onCreate to be called.
     */
    protected OEMBaseActivity oemBaseActivity;

    /**
     * 点击edietview以外的地方，收起键盘
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        // True only when the focused view is an EditText and the touch lies outside its on-screen
        // box. The bounds are strict: with left 100 and width 200, right is 300, so a touch at
        // x=300 counts as outside and hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    public boolean is4GWatch() {

        // No current device means false; otherwise only the S4GWatch type returns true.
        Device curDevice = VellezaConfig.getCurDevice();
        if (curDevice != null) {
            VellezaConfig.SupportDeviceType deviceType = curDevice.getSupportDeviceType();
            Log.d("TTT", "SupportDeviceType:" + deviceType);
            if (deviceType == VellezaConfig.SupportDeviceType.S4GWatch) {
                return true;
            }

        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard test runs once per gesture and not for
        // every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                hideInputMethod(v);
            }
        }
        BaseFragment fragment = mFragment instanceof BaseFragment ? (BaseFragment) mFragment : null;
        // If the fragment consumes the event, super is skipped and the activity's views never see
        // it.
        if (null != fragment && fragment.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 记录打开的Fragment；列表只有两项时，两个功能页面之间切换会替换第二项
     */
    public void addFragment(Fragment fragment) {
        // Rules: an empty list gets the fragment appended. A list whose size is not 2 appends it
        // unless the same instance is already present. With exactly two entries, the second entry
        // is replaced only when both it and the new fragment are among the listed function pages.
        // For example, [Sliding, PhoneBook] plus StepCount gives [Sliding, StepCount].
        Log.e(TAG, "addFragment size=" + mFragmentList.size() + ";" + fragment);
        if (mFragmentList != null && mFragmentList.size() > 0) {
            boolean isNew = true;
            if (mFragmentList.size() == 2) {
                FragmentBeanData data = mFragmentList.get(1);
                android.util.Log.e(TAG, "addFragment size2开始");
                Fragment old = data.getMFragment();
                // Java gives && higher precedence than ||, so this reads as (old is none of the
                // pages) || (new is none of the pages); the else branch runs only when both are
                // function pages.
                if (!(old instanceof MapFragment) && !(old instanceof GoogleMapFragment)
                        && !(old instanceof DeviceManageFragment) && !(old instanceof VideoCallFragment)
                        && !(old instanceof PhoneBookFragment) && !(old instanceof MessageCenterFragment)
                        && !(old instanceof HealthMonitoringFragment)
                        && !(old instanceof TumbleAlarmFragment) && !(old instanceof StepCountFragment)
                        && !(old instanceof SecurityfenceFragment) && !(old instanceof WifiConnectFragment)
                        && !(old instanceof RemotePhotoGraphFragment) || !(fragment instanceof MapFragment)
                        && !(fragment instanceof GoogleMapFragment) && !(fragment instanceof DeviceManageFragment)
                        && !(fragment instanceof VideoCallFragment) && !(fragment instanceof PhoneBookFragment)
                        && !(fragment instanceof MessageCenterFragment)
                        && !(fragment instanceof HealthMonitoringFragment) && !(fragment instanceof TumbleAlarmFragment)
                        && !(fragment instanceof StepCountFragment) && !(fragment instanceof SecurityfenceFragment)
                        && !(fragment instanceof WifiConnectFragment) && !(fragment instanceof RemotePhotoGraphFragment)) {
                    for (int i = 0; i < mFragmentList.size(); i++) {
                        FragmentBeanData item = mFragmentList.get(i);
                        // Matching is by instance identity. A match leaves the entry where it is
                        // and clears isNew, so the same fragment is never added twice.
                        if (item != null && item.getMFragment() != null && item.getMFragment() == fragment) {
                            item.setMFragment(fragment);
                            mFragmentList.set(i, item);
                            isNew = false;
                        }
                    }
                    Log.e(TAG, "addFragment size2 ：添加");
                    if (isNew) {
                        mFragmentList.add(new FragmentBeanData(fragment));
                    }
                } else {
                    Log.e(TAG, "addFragment size2 ：设置");
                    data.setMFragment(fragment);
                    mFragmentList.set(1, data);
                }
            } else {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    FragmentBeanData item = mFragmentList.get(i);
                    if (item != null && item.getMFragment() != null && item.getMFragment() == fragment) {
                        item.setMFragment(fragment);
                        mFragmentList.set(i, item);
                        isNew = false;
                    }
                }
                if (isNew) {
                    mFragmentList.add(new FragmentBeanData(fragment));
                }
            }
        } else {
            // mFragmentList is public and can be reassigned, so a null list is rebuilt before the
            // first add.
            if (mFragmentList == null) {
                mFragmentList = new ArrayList<>();
            }
            mFragmentList.add(new FragmentBeanData(fragment));
        }
        Log.e(TAG, "addFragment1 size=" + mFragmentList.size() + ";" + fragment);
    }

    /**
     * Removes entries holding this exact instance; a SlidingFragment entry is never removed.
     */
    public void removeFragment(Fragment fragment) {
        Log.e(TAG, "removeFragment:" + fragment);
        if (mFragmentList != null && mFragmentList.size() > 0) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                FragmentBeanData data = mFragmentList.get(i);
                if (data.getMFragment() != null && data.getMFragment() == fragment
                        && !(data.getMFragment() instanceof SlidingFragment)) {
                    Log.e(TAG, "removeFragment:删除");
                    mFragmentList.remove(i);
                }
            }
        }
    }

    public Fragment getAtLastFragment() {
        // Needs at least two entries; with a single entry this returns null even though the list
        // is not empty.
        if (mFragmentList != null && mFragmentList.size() >= 2) {
            return mFragmentList.get(mFragmentList.size() - 1).getMFragment();
        }
        return null;
    }

    public Fragment getMainFragment() {
        Log.e(TAG, "getMainFragment:");
        // Returns the first MapFragment or GoogleMapFragment in history order, or null when
        // neither is present.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                FragmentBeanData data = mFragmentList.get(i);
                Log.e(TAG, "getMainFragment::删除" + data.toString() + ";");
                if (data.getMFragment() != null && (data.getMFragment() instanceof GoogleMapFragment
                        || data.getMFragment() instanceof MapFragment)) {
                    return data.getMFragment();
                }
            }
        }
        return null;
    }

    protected abstract void initViews();

    // 注册启动子线程的事件
    // 监听
    protected abstract void registerListeners();

    // 刷新视图操作
    protected void updateView() {
    }

    // 子页面选择了某子标签
    public void selectedTab() {
    }


    // 父页面发送通知到子页面
    @Override
    public boolean notifyToActivity(int msgid, Map<String, Object> params) {
        // The base returns false; subclasses override it to handle messages sent up from
        // fragments.
        return false;
    }

    // 接收子页面发送的通知
    @Override
    public void notifyToFragment(int msgid, Map<String, Object> params) {
        // Does nothing when no fragment is registered for msgid, or when that fragment is detached
        // or not added.
        final BaseFragment fragment = this.FragmentStore.get(msgid);
        if (fragment == null || fragment.isDetached() || fragment.isAdded() == false)
            return;
        final BaseFragment.ActionCallBack action = ActionStore.get(msgid);
        final String tag = fragment.getClass().getSimpleName();
        fragment.setParms(params);
        // The parameters are stored on the fragment with setParms before the callback runs. A
        // false result schedules one retry 500 ms later on a Handler bound to the calling thread's
        // Looper, so the caller needs a Looper, as the main thread has. A second failure is only
        // logged.
        if (!action.call()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!action.call()) {
                        Log.w("notifyToFragment()", tag + "第二次处理消息失败!");
                    }

                }
            }, 500);

            Log.w("notifyToFragment()", tag + "尝试第二次处理消息...");
        } else {
            Log.w("notifyToFragment()", tag + "已经处理消息!");
        }
    }



    /**
     * implements OnNotificationListener
     */
    @Override
    public void configNotification(int msgid, BaseFragment context,
                                   BaseFragment.ActionCallBack action) {
        // SparseArray.append replaces an existing key, so registering an id again overwrites the
        // earlier fragment and callback.
        this.ActionStore.append(msgid, action);
        this.FragmentStore.append(msgid, context);
    }

    @Override
    public void onFragmentDetach(BaseFragment fmg) {
        // The loop walks backwards so deletions cannot shift entries it has not visited yet. Every
        // id this fragment registered is removed from both maps.
        for (int i = FragmentStore.size() - 1; i >= 0; i--) {
            int key = FragmentStore.keyAt(i);
            BaseFragment val = FragmentStore.get(key);
            if (fmg.equals(val)) {
                ActionStore.delete(key);
                FragmentStore.delete(key);
            }
        }
    }

    public void onAttach(BaseFragment fragment) {
        // Makes the attaching fragment the target for forwarded events.
        this.mFragment = fragment;
    }

    /**
     * end implements OnNotificationListener
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a current fragment exists, the result goes only to that fragment, and is skipped if
        // it is detached; super is called only when there is no current fragment.
        if (mFragment != null) {
            if (!mFragment.isDetached()) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The delegate is handed the request first; the activity's own super call runs in every
        // case.
        if (oemBaseActivity != null)
            oemBaseActivity.startActivityForResult(intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Created lazily by updateDataByBusiness and keyed by action id.
     */
    protected Map<Integer, Object> executeResult;
    /**
     * Static, so it is shared by all activities; enablePushMessage updates it.
     */
    protected static Boolean isMessagePush = true; //是否接收消息推送
    protected ApiExecutor mApiExecutor;

    /**
     * One-shot bypass: it sends exactly one key press to the system default and then resets
     * itself.
     */
    public boolean isKey = false;  // 为true时下一次按键直接交给系统处理

    /**
     * 按下鍵盤
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (isKey) {
            isKey = false;
            return super.onKeyDown(keyCode, event);
        }
        if (mFragment != null) {
            // For a cn.yc.base.BaseFragment, its onKey result is returned directly and super never
            // runs. The app BaseFragment consumes the key only while it is resumed and its
            // onKeyDown returns true.
            if (mFragment instanceof cn.yc.base.BaseFragment) {
                return ((cn.yc.base.BaseFragment) mFragment).onKey(keyCode, event);
            } else if (mFragment instanceof BaseFragment) {
                if (mFragment.isResumed() && ((BaseFragment) mFragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 触屏
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BaseFragment fragment = mFragment instanceof BaseFragment ? (BaseFragment) mFragment : null;
        if (null != fragment && fragment.onActivityTouchEvent(event)) {

            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取子Fragment对象
     */
    public Fragment getFragment(FragmentManager fragmentManager, Class<? extends Fragment> cls) {
        // Searches from the most recently added fragment backwards. The class must match exactly,
        // so subclasses of cls are not found; null means no match.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getClass().equals(cls)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Dismisses the dialog on any button only when built with true; subclasses override onClick to
     * act on the button index and must dismiss it themselves if they pass false.
     */
    public static class MyDialogClickEvent implements DialogInterface.OnClickListener {

        boolean defaultDismiss;

        public MyDialogClickEvent(boolean defaultDismiss) {
            this.defaultDismiss = defaultDismiss;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (defaultDismiss)
                dialog.dismiss();
        }
    }

    protected ProgressDialog dialog;

    public AlertDialog showTips(int title, int msg, int buttonCount,
                                MyDialogClickEvent listener, int... buttonTexts) {
        // Resolves the title and message resource ids to strings, then delegates.
        return showTips(getString(title), getString(msg), buttonCount,
                listener, buttonTexts);
    }

    /**
     * 显示消息提示框 最多显示三个按钮
     *
     * @param title
     *            标题
     * @param msg
     *            内容
     * @param btnCnt
     *            按钮个数 默认点击后dismiss提示框 (点击后dismiss, 自己控制 false
     *            ,有多个按钮的监听,请使用同一个,如果是不同的,请自己在监听事件里面加上 dismiss)
     * @param buttonTexts
     *            按钮显示文本
     */
    public AlertDialog showTips(CharSequence title, CharSequence msg,
                                int btnCnt, MyDialogClickEvent listener, int... buttonTexts) {
        // Button count 1 sets positive; 2 adds negative; exactly 3 adds neutral. A count above 3
        // gives positive and negative only. buttonTexts needs at least btnCnt entries or indexing
        // throws.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        // With no listener given, every button just dismisses the dialog.
        if (null == listener) {
            // new listener then dismiss dialog
            listener = new MyDialogClickEvent(true);
        }

        if (btnCnt >= 1) {
            builder.setPositiveButton(buttonTexts[0], listener);
        }

        if (btnCnt >= 2) {
            builder.setNegativeButton(buttonTexts[1], listener);
        }

        if (btnCnt == 3) {
            builder.setNeutralButton(buttonTexts[2], listener);
        }

        AlertDialog dialog = builder.create();
        // Neither an outside touch nor back closes the dialog, so only its buttons can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnShowListener(VellezaApplication.getInstance());
        // isDestroyed exists only from API 17, hence the version guard. On a finishing or
        // destroyed activity the dialog is returned but not shown, and any exception from show is
        // printed, not thrown.
        if (!isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    public String imageDiskCacheDir;

    public void returnBack(View view) {
        // Goes through onBackPressed, which in this class simply finishes the activity.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity instead of popping the fragment back stack, unless a
        // subclass overrides this.
        finish();
    }

    public View getRootView() {
        return null;
    }

    protected boolean isNeedSaveInstanceState() {
        // The flag is stored per activity class, under the fully qualified class name plus a
        // suffix; a missing value reads as false.
        Boolean issave = VellezaConfig
                .getFromConfig(this, getClass().getName() + "_isNeedSaveInstanceState", boolean.class);
        return issave == null ? false : issave;
    }

    public void setNeedSaveInstanceState(boolean issave) {
        VellezaConfig.putInConfig(this, getClass().getName() + "_isNeedSaveInstanceState", issave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate's onCreate runs after super.onCreate, unlike onStart, onPause and the other
        // callbacks below, which call the delegate first.
        super.onCreate(savedInstanceState);
        if (oemBaseActivity != null)
            oemBaseActivity.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            if (isNeedSaveInstanceState()) {
                // The flag is cleared as soon as it is used, so a saved operation time is restored
                // only once.
                setNeedSaveInstanceState(false);
                VellezaApplication.setLastOperateTime(savedInstanceState.getLong("lastOperateTime"));
            }
        }

        // 获取InputMethodManager，隐藏软键盘
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.i(getClass().getSimpleName(), getClass().getSimpleName() + "启动了");
        RunningTaskUtils.onActivityCreated(this);
        mApiExecutor = ApiExecutor.newInstance(this);


        // Window features must be requested before any content view is set, so this has to stay
        // ahead of subclass setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (oemBaseActivity != null)
            oemBaseActivity.onSaveInstanceState(outState);

        // Saves the time only while the flag is set; this method never sets the flag itself.
        if (isNeedSaveInstanceState()) {
            outState.putLong("lastOperateTime", VellezaApplication.getLastOperateTime());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Every setContentView(int) call repaints the status bar; subclasses change the colour by
        // overriding setStatusBar.
        setStatusBar();
    }

    /**
     * 设置状态栏
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_bg));
    }

    /**
     * 显示数据加载成功/失败
     *
     * @param result
     * @param msg
     */
    public void showToast(boolean result, Object msg) {
        // A null msg falls back to the load success or failure string, chosen by result; with a
        // non-null msg, result has no effect. An Integer is treated as a string resource id, and
        // anything else is shown through toString.
        if (result) {
            if (msg == null) {
                msg = getResources().getString(R.string.tips_data_load_success);
            }
        } else {
            if (msg == null) {
                msg = getResources().getString(R.string.tips_data_load_fail);
            }
        }

        if (msg instanceof Integer) {
            msg = getResources().getString((Integer) msg);
        }
        ToastUtil.showToastCenter(this, msg.toString(), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (oemBaseActivity != null)
            oemBaseActivity.onResume();
        RunningTaskUtils.onActivityResumed(this);

        if (isCheckLoginTimeout) {
            // A stored time of 0 means nothing was recorded, so the check is skipped. The limit is
            // 1,000,000 ms, about 16 min 40 s; a last operation 17 minutes ago gives 1,020,000 ms
            // and triggers re-login.
            final long lastOperateTime = VellezaApplication.getLastOperateTime();
            if (lastOperateTime != 0 && (System.currentTimeMillis() - lastOperateTime) >= 1000000L) {
                Thread rthread = new Thread() {
                    @Override
                    public void run() {
                        // 设置线程的优先级，前台线程最高，然后是可视线程，最后是服务线程
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                        // Re-login runs on a background thread, off the main thread. If it returns
                        // false, the user is logged out.
                        if (!VellezaConfig.reLogin()) {
                            VellezaConfig.Logout(context, null);
                        }
                    }
                };

                rthread.start();
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (oemBaseActivity != null)
            oemBaseActivity.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        // Here the delegate is called before super, unlike onCreate and onResume, which call super
        // first.
        if (oemBaseActivity != null)
            oemBaseActivity.onRestart();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        if (oemBaseActivity != null)
            oemBaseActivity.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        if (oemBaseActivity != null)
            oemBaseActivity.onStart();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (oemBaseActivity != null)
            oemBaseActivity.onDestroy();
        // Unregisters the activity from RunningTaskUtils and closes any open progress dialog
        // before the window goes away.
        RunningTaskUtils.onActivityDestroyed(this);
        stopProgressDialog();
        Log.i("onDestroy()", TAG + "被销毁了");
        super.onDestroy();
    }

    /**
     * 获取屏幕的DIP像素宽度（对Drawable来说就是位图拉伸时的圈定区域大小即drawable的大小）
     */
    public int getScreenDipWidth() {
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Converts the physical pixel width to dip through ScreenUtils.px2dip.
        return ScreenUtils.px2dip(this, metric.widthPixels);
    }

    /**
     * 获取屏幕的DIP像素高度（对Drawable来说就是位图拉伸时的圈定区域大小即drawable的大小）
     */
    public int getScreenDipHeight() {
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return ScreenUtils.px2dip(this, metric.heightPixels);
    }

    /**
     * 获取屏幕的像素宽度
     */
    public int getScreenPxWidth() {
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * 获取屏幕的像素高度
     */
    public int getScreenPxHeight() {
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * 检查网络状态
     */
    protected boolean CheckNetWorkState() {
        return NetHelper.checkNetWorkStatus(this, true);
    }

    public synchronized void updateDataByBusiness(int action,
                                                  Map<String, Object> result) {
        // synchronized so that concurrent callers cannot race on the lazy map creation; a later
        // result for the same action id replaces the earlier one.
        if (executeResult == null) {
            executeResult = new HashMap<>();
        }
        executeResult.put(action, result);
    }

    /**
     * 开启推送
     *
     * @param thisIsPush
     */
    public void enablePushMessage(boolean thisIsPush) {
        // Sets both static flags before broadcasting on XSKSystemBroadcastReceiver.ACTION, with
        // OPTION 1 for on and 2 for off.
        PopMessageService.isRunning = thisIsPush;
        isMessagePush=thisIsPush;
        Intent service = new Intent(XSKSystemBroadcastReceiver.ACTION);
        if (thisIsPush) {
            service.putExtra("OPTION", 1);
        } else {
            service.putExtra("OPTION", 2);
        }
        sendBroadcast(service);
    }

    /**
     * 关闭进度条
     */
    public void dismissProgressDialog() {
        // Same effect as stopProgressDialog; only the most recent dialog reference can be closed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showProgressDialog(Object message) {
        // Each call builds a new dialog and overwrites the field, so the dismiss methods reach
        // only the latest one.
        dialog = new ProgressDialog(this);
        if (message != null) {
            // An Integer is read as a string resource id, and null uses tips_data_onLoad; the
            // dialog can be cancelled with back.
            if (message instanceof Integer) {
                message = getResources().getString((Integer) message);
            }
            dialog.setMessage(message.toString());
        } else {
            dialog.setMessage(getResources().getString(R.string.tips_data_onLoad));
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    public void stopProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * startNewActivityPageToggle
     * 实现：新页面由小放大飞入，旧页面由出大变小飞出。
     */
    public void startNewActivityPageToggle(Intent intent) {
        startActivity(intent);
        // overridePendingTransition must follow startActivity immediately for the zoom animations
        // to apply to this transition.
        overridePendingTransition(R.anim.activity_page_zoomin, R.anim.activity_page_zoomout);
    }


//****************************************接收消息**********************************************************************************************************************************************************************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopSocket.MqttCustomMessage event) {
        // Delivered on the main thread. The data is parsed as JSON with a rows array; rows with
        // other titles are skipped, and malformed JSON is printed and ignored.
        if (event != null) {
            String content = event.data;

            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONArray rows = jsonObject.optJSONArray("rows");
                    if (rows != null) {
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.optJSONObject(i);
                            String title = row.optString("Title");
                            String contextData = row.optString("ContextData");

                            if (!TextUtils.isEmpty(contextData)) {
                                // Commas are stripped before comparing with the user's phone, so
                                // "12,34,56" becomes "123456".
                                contextData = contextData.replace(",", "");
                            }
                            if (TextUtils.equals(title, "UPVCALLAPP")) {
                                if (TextUtils.equals(contextData, VellezaConfig.getCurUser().getPhone())) {
                                    // The call screen opens directly when the login state is 3, or
                                    // when it is 2 and this activity allows it. Every other case
                                    // starts a login, and onMsgEvent opens the screen later.
                                    if (JuphoonManager.getInstance().getLoginState() != 3 && (JuphoonManager.getInstance().getLoginState() != 2 || !isActivityCanTurnToVideoCallingActivity())) {   //需要先登录
                                        isLoggingInCall = true;//标记现在是否正在登录呼中sdk
                                        JuphoonManager.getInstance().login(VellezaConfig.getCurUser().getPhone(), "YOUR_JUPHOON_PASSWORD");
                                    } else {  //跳转
                                        Intent intent2 = new Intent(this, VideoCallingActivity.class);
                                        intent2.putExtra("fromWatch", true);
                                        this.startActivity(intent2);

                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private boolean isActivityCanTurnToVideoCallingActivity() {
        // Matches by simple class name, so the four excluded screens never jump straight to the
        // call screen from login state 2; any class sharing one of these simple names is excluded
        // too.
        if (this.getClass().getSimpleName().equals("LoginActivity") || this.getClass().getSimpleName().equals("VideoCallingActivity") || this.getClass().getSimpleName().equals("RegisterActivity") || this.getClass().getSimpleName().equals("ForgetPasswordActivity")) {
            return false;
        } else {
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(JuphoonLoginStateBean msg) {
        if (msg != null) {
            // Opens the call screen only if this instance started the login and is not already the
            // call screen. The flag is cleared for any non-null state, so a state other than 3
            // ends the pending call.
            if (isLoggingInCall && msg.getLoginState() == 3 && !this.getClass().getSimpleName().equals("VideoCallingActivity")) {  //标记现在是否正在登录呼中sdk并且登录成功并且现在不再视频通话界面
                Intent intent1 = new Intent(this, VideoCallingActivity.class);
                this.startActivity(intent1);
            }

            isLoggingInCall = false;
        }


    }
}
