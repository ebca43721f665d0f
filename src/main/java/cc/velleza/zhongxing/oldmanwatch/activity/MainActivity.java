/*
 * Runs the app's main screen: a DrawerLayout whose side pane holds a SlidingFragment and whose
 * content container (layout_fragment_listitem) shows a map page and the pages opened over it.
 * onCreate commits the first transaction with both fragments, sets up message push and its timer,
 * starts DaemonService, registers the ACTION_ADD_DEVICE receiver and logs in to JuphoonManager;
 * onDestroy unregisters the receiver and EventBus and logs out. mFragmentList is used as a back
 * stack with the sliding fragment at index 0, which back() pops and uses to decide when to exit
 * the app. Fragments reach the activity through notifyToActivity codes and EventBus MainMessage
 * events, and selectedTab picks the top bar to match the fragment in the content container.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.FragmentBeanData;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.fragment.BaseFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.BaseMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.DeviceManageFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.GoogleHistoryRouteFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.GoogleMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.HealthMonitoringFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.HistoryRouteFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.MapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.MessageCenterFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.PhoneBookFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.RemotePhotoGraphFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.SecurityfenceFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.SlidingFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.StepCountFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.TumbleAlarmFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.VideoCallFragment;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;
import cc.velleza.zhongxing.oldmanwatch.service.DaemonService;
import cc.velleza.zhongxing.oldmanwatch.utils.HttpCallback;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import cn.yc.base.bean.message.MainMessage;
import cn.yc.base.utils.EventBusUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Entries in mFragmentList are expected in push order: sliding fragment first, then the map, then
 * each page opened over it.
 */
public class MainActivity extends BaseActivity {

    /**
     * Broadcast action that makes this activity reload the user's bound devices; the
     * "WillToAddDevice" extra carries the serial number that should become the current device.
     */
    public static final String ACTION_ADD_DEVICE = VellezaConfig.APP_PACKAGE_NAME + ".ACTION_ADD_DEVICE";

    /**
     * Content fragments over which the drawer may be swiped open. dispatchTouchEvent looks up the
     * exact runtime class, so a subclass of a listed fragment is not matched and locks the drawer.
     */
    private static final Set<Class<? extends BaseFragment>> canScrollToMenuStore = new HashSet<Class<? extends BaseFragment>>();

    static {
        canScrollToMenuStore.add(MapFragment.class);
        canScrollToMenuStore.add(GoogleMapFragment.class);
        canScrollToMenuStore.add(VideoCallFragment.class);
        canScrollToMenuStore.add(PhoneBookFragment.class);
        canScrollToMenuStore.add(TumbleAlarmFragment.class);
        canScrollToMenuStore.add(DeviceManageFragment.class);
        canScrollToMenuStore.add(SecurityfenceFragment.class);
        canScrollToMenuStore.add(HealthMonitoringFragment.class);
        canScrollToMenuStore.add(MessageCenterFragment.class);
        canScrollToMenuStore.add(HistoryRouteFragment.class);
        canScrollToMenuStore.add(GoogleHistoryRouteFragment.class);
        canScrollToMenuStore.add(StepCountFragment.class);
        canScrollToMenuStore.add(RemotePhotoGraphFragment.class);

    }

    private DrawerLayout mDrawerLayout;// 主体布局
    private ImageButton imageButtonHome;
    private FragmentManager manager = null;
    private RelativeLayout mapTabRl;
    private LinearLayout switchTabLl;
    private LinearLayout baseTabLl;
    private View rightTab;
    private FragmentTransaction transaction = null;
    /**
     * Set in onDrawerOpened and cleared in onDrawerClosed; isMenuShowing requires both this flag
     * and DrawerLayout's own state to agree.
     */
    private boolean IsDrawerOpen;
    /**
     * Registered in onCreate and unregistered in onDestroy. On ACTION_ADD_DEVICE it fetches the
     * bound devices and, on success, stores the new binding and recreates the activity.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_ADD_DEVICE.equals(action)) {
                final String WillToAddDevice = intent.getStringExtra("WillToAddDevice");
                final VellezaUser curUser = VellezaConfig.getCurUser();
                showProgressDialog(R.string.tips_deivces_loading);
                // The progress dialog shown just above is closed in both response and onError.
                mApiExecutor.executeWithRetrofit(Api.R_GetBindDevicesByLoginName_V3, new ApiAction(context) {

                    @Override
                    public Call request(String api, Class resultClass, HttpCallback callback) {
                        // The result is parsed with Device_Bind as its type, which is why
                        // response() can cast value.result to List<Device_Bind>.
                        callback.setResultParseSetting(true, Device_Bind.class);
                        // The body is JSON-like text with single quotes built by String.format;
                        // the login name is passed through escapeQuoted before it goes between the
                        // quotes, while the supported type ids are inserted as they are inside the
                        // brackets.
                        return MainActivity.this.mNetHelper.invoke(api, false, String.format("{'LoginName':'%s','deviceTypeids':[%s]}", JSONHelper.escapeQuoted(curUser.LoginName),
                                VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()), resultClass, callback);
                    }

                    @Override
                    public void response(ReturnValue value) {
                        MainActivity.this.stopProgressDialog();
                        List<Device_Bind> tempDeviceBinds = (List<Device_Bind>) value.result;
                        Device_Bind willAddBindDevice = null;
                        if (tempDeviceBinds != null) {
                            // Only a main binding (IsMain) whose Serialnumber equals the requested
                            // serial is taken, and the first such match wins; a null list leaves
                            // willAddBindDevice null.
                            for (Device_Bind item : tempDeviceBinds) {
                                if (item.IsMain && WillToAddDevice.equals(item.Serialnumber)) {
                                    willAddBindDevice = item;
                                    break;
                                }
                            }
                        }

                        // canAllowUserControlDevice decides whether the fetched list can be used;
                        // when it returns null nothing is stored and the activity is not
                        // recreated.
                        Device_Bind bd = VellezaConfig.canAllowUserControlDevice(MainActivity.this, tempDeviceBinds);
                        if (bd != null) {
                            // The requested device becomes current when it was found; otherwise
                            // the binding returned by canAllowUserControlDevice is used, e.g.
                            // serial "A" missing from the list leaves bd as the current binding.
                            VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, willAddBindDevice == null ? bd : willAddBindDevice);
                            VellezaConfig.put(VellezaConfig.Config.DeviceBinds, tempDeviceBinds);
                            // recreate runs onCreate again, so the map, push settings and timer
                            // are rebuilt for the new current device.
                            MainActivity.this.recreate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the stored bindings are left unchanged and only a long
                        // centered toast is shown.
                        MainActivity.this.stopProgressDialog();
                        ToastUtil.showToastCenter(MainActivity.this, R.string.tips_devices_load_failed, Toast.LENGTH_LONG);
                    }
                });
            }
        }
    };

    /**
     * 添加侧滑
     */
    public void addSlideFragment() {

        // Swaps the drawer's sliding page for a new SlidingFragment and keeps mFragmentList index
        // 0 pointing at it.
        Log.e(TAG, "addSlideFragment");
        transaction = getSupportFragmentManager().beginTransaction();
        // 删除之前的侧滑
        if (mFragmentList != null && mFragmentList.size() > 0) {
            // Only an entry at index 0 that is a SlidingFragment is removed; other entries stay
            // where they are.
            FragmentBeanData fragmentBeanData = mFragmentList.get(0);
            if (fragmentBeanData.getMFragment() instanceof SlidingFragment) {
                transaction.remove(fragmentBeanData.getMFragment());
                context.mFragmentList.remove(0);
            }
        }
        SlidingFragment sf = new SlidingFragment();
        sf.setPreviousPage(SlidingFragment.class);
        if (!sf.isAdded()) {
            // replace detaches every fragment already in layout_fragment_sliding, so the old
            // sliding page leaves the container even when it was not tracked at index 0.
            transaction.replace(R.id.layout_fragment_sliding, sf);
        }
        transaction.show(sf);

        transaction.commit();
        // 添加侧滑
        if (mFragmentList != null) {
            if (mFragmentList.size() > 0 && mFragmentList.get(0).getMFragment() instanceof SlidingFragment) {
                FragmentBeanData fragmentBeanData = mFragmentList.get(0);
                fragmentBeanData.setMFragment(sf);
                mFragmentList.set(0, fragmentBeanData);
            } else {
                mFragmentList.add(0, new FragmentBeanData(sf));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Paired with unregisterEventBus in onDestroy; onMessageEvent receives MainMessage events
        // while registered.
        EventBusUtils.Companion.registerEventBus(this);
        // findView inside initViews sets mDrawerLayout and the tab views, which dispatchTouchEvent
        // and selectedTab use later, so it has to run before any fragment is shown.
        initViews();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // chooseMapType returns one of the two new map fragments and the other is dropped; when it
        // returns null no map is added to the content container.
        BaseFragment mapFragment = BaseMapFragment.chooseMapType(new MapFragment(), new GoogleMapFragment());
        if (mapFragment != null) {
            mapFragment.setPreviousPage(mapFragment.getClass());

            if (!mapFragment.isAdded()) {
                transaction.add(R.id.layout_fragment_listitem, mapFragment);
            }

            transaction.show(mapFragment);
        }

        // 侧滑
        SlidingFragment sf = new SlidingFragment();
        sf.setPreviousPage(sf.getClass());

        if (!sf.isAdded()) {
            transaction.add(R.id.layout_fragment_sliding, sf);

        }
        transaction.show(sf);
        // Order matters: sf is added first so it sits at index 0 of mFragmentList and the map at
        // index 1, the two-entry layout from which back() exits the app.
        addFragment(sf);

        // mapFragment
        addFragment(mapFragment);

        // A single commit adds both the map and the sliding fragment.
        transaction.commit();

        isMessagePush = VellezaConfig.getFromConfig(context, "isMessagePush", Boolean.class);
        if (isMessagePush == null) {
            isMessagePush = true;
        }

        Device device = VellezaConfig.getCurDevice();
        // With no current device or a device of type 41, push is turned off and no timer is
        // started, but the saved preference itself is kept unchanged.
        if (device == null || device.getDeviceTypeID() == 41) {
            enablePushMessage(false);
        } else {
            enablePushMessage(isMessagePush);

            // 开启定时任务
            if (isMessagePush) {
                Intent intent = new Intent(XSKSystemBroadcastReceiver.ACTION);
                intent.putExtra("OPTION", 1);
                // The timer sends XSKSystemBroadcastReceiver.ACTION with OPTION 1, using a 12000
                // ms (12 s) value.
                RunningTaskUtils.runTimerAlarmTask(context, intent, 12000L);
                Log.w("onCreate()", "定时服务开启");
            }
        }

        VellezaConfig.putInConfig(context, "isMessagePush", isMessagePush);

        // From Android O (API 26) a service started this way must be started with
        // startForegroundService, and it then has to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, DaemonService.class));
        } else {
            startService(new Intent(this, DaemonService.class));
        }
        // 注册广播
        IntentFilter intentFilter = new IntentFilter(ACTION_ADD_DEVICE);
        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions instead
        // require senders to hold the named permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Logs in with the current user's phone number; the matching loginOut runs in onDestroy.
        JuphoonManager.getInstance().login(VellezaConfig.getCurUser().getPhone(), "PASSWORD_PLACEHOLDER");


    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void setStatusBar() {
        // On Lollipop and later the status bar is tinted directly; on older versions the color is
        // applied through the DrawerLayout, together with mAlpha.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.jaeger.library.StatusBarUtil.setColor(this, mStatusBarColor, 0);
        } else {
            com.jaeger.library.StatusBarUtil.setColorForDrawerLayout(this, (DrawerLayout) findViewById(R.id.layout_activity_main), mStatusBarColor,
                    mAlpha);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down the fragment in the content container decides the drawer lock:
        // listed classes unlock it, any other class locks it closed. The ACTION_DOWN case falls
        // through to default, which only breaks, and the event is always passed on to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Fragment bf = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_listitem);
                // With no fragment in the container the lock mode keeps whatever value was set
                // last.
                if (bf != null) {
                    if (!canScrollToMenuStore.contains(bf.getClass())) {
                        // drawerlayout的滑动
                        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } else {
                        this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                    }
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isMenuShowing() {
        // The home button and back() use this to choose between closing the menu, opening it or
        // exiting.
        return IsDrawerOpen && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * 获取状态栏的高度
     *
     * @return 状态栏的高度，失败时为0
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height resource id by reflection on
        // com.android.internal.R$dimen and converts it to pixels; any failure is printed and
        // leaves the result 0.
        Class<?> c;
        Object obj;
        java.lang.reflect.Field field;
        int x;
        int sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }

    private void findView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_activity_main);

        imageButtonHome = (ImageButton) findViewById(R.id.button_home_slidingmap);
        mapTabRl = (RelativeLayout) findViewById(R.id.map_tab);
        baseTabLl = (LinearLayout) findViewById(R.id.base_tab);
        switchTabLl = (LinearLayout) findViewById(R.id.switch_tab);

    }

    @Override
    protected void initViews() {
        findView();

        // The home button toggles the drawer: it closes it when isMenuShowing is true and opens it
        // from the start edge otherwise.
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.this.isMenuShowing()) {
                    MainActivity.this.closeMenu();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Sets DrawerLayout's private mMinDrawerMargin to 0 by reflection so the drawer may span
        // the full width; if the field can't be found or set, the exception is printed and the
        // default margin stays.
        try {
            Field mChildrenCanceledTouchField = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            mChildrenCanceledTouchField.setAccessible(true);
            mChildrenCanceledTouchField.setInt(mDrawerLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the opened and closed callbacks do anything; state changes and slide progress are
        // ignored.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                dealWithOnDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                dealWithOnDrawerClosed(drawerView);
            }
        });
    }

    private void dealWithOnDrawerOpened(View drawerView) {
        // The flag is set before fragments are notified, so a fragment that calls isMenuShowing
        // while handling code 3 sees true.
        IsDrawerOpen = true;
        notifyToFragment(3, null);
        // isChinese picks which map class is looked up: MapFragment for Chinese, GoogleMapFragment
        // otherwise. When that map is found, code 181335654 is sent twice; otherwise it is sent
        // once.
        if (VellezaApplication.isChinese()) {
            MapFragment mf = (MapFragment) getFragment(manager, MapFragment.class);
            if (mf != null) {
                notifyToFragment(181335654, null);
            }
            notifyToFragment(181335654, null);

        } else {

            GoogleMapFragment gf = (GoogleMapFragment) getFragment(manager, GoogleMapFragment.class);
            if (gf != null) {
                notifyToFragment(181335654, null);
            }
            notifyToFragment(181335654, null);
        }
    }

    private void dealWithOnDrawerClosed(View drawerView) {
        // The flag is cleared first so isMenuShowing reports false; then the Utils action is
        // broadcast for any receiver listening for it.
        IsDrawerOpen = false;
        Intent it = new Intent(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW);
        sendBroadcast(it);
    }

    @Override
    public void selectedTab() {
        super.selectedTab();
        Log.e(TAG, "selectedTab ");
        // Casts whatever is in the content container to BaseFragment, so every page shown there is
        // expected to extend it.
        BaseFragment bf = (BaseFragment) manager.findFragmentById(R.id.layout_fragment_listitem);
        // Either map shows the map tab; every other fragment shows the base tab, since the
        // history-route branch does the same as the default branch.
        if (bf instanceof MapFragment || bf instanceof GoogleMapFragment) {
            switchTabLl.setVisibility(View.GONE);
            mapTabRl.setVisibility(View.VISIBLE);
            baseTabLl.setVisibility(View.GONE);
            rightTab = mapTabRl;
        } else if (bf instanceof HistoryRouteFragment || bf instanceof GoogleHistoryRouteFragment) {
            baseTabLl.setVisibility(View.VISIBLE);
            switchTabLl.setVisibility(View.GONE);
            rightTab = baseTabLl;
        } else {
            baseTabLl.setVisibility(View.VISIBLE);
            switchTabLl.setVisibility(View.GONE);
            rightTab = baseTabLl;
        }

        rightTab.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        Log.e(TAG, "selectedTab1 initNavbar" + bf);
        // The chosen bar is handed to the fragment so it can set up its own controls on it.
        bf.initNavBar(rightTab);

        ImageButton imageButton = null;
        if (rightTab == baseTabLl) {
            imageButton = (ImageButton) baseTabLl.findViewById(R.id.imagebutton_base_tab);
        } else if (rightTab == switchTabLl) {
            imageButton = (ImageButton) switchTabLl.findViewById(R.id.imageButton_switch_return);
        }
        if (imageButton != null) {
            // The return button on the base tab runs onBackPressed, which pops mFragmentList
            // through back().
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });
        }

    }

    /**
     * Same tab choice as selectedTab() but for the fragment passed in rather than the one found in
     * the content container; initNavBar is called only when it is a BaseFragment.
     */
    public void selectedTab(Fragment fragment) {
        if (fragment instanceof MapFragment || fragment instanceof GoogleMapFragment) {
            switchTabLl.setVisibility(View.GONE);
            mapTabRl.setVisibility(View.VISIBLE);
            baseTabLl.setVisibility(View.GONE);
            rightTab = mapTabRl;
        } else if (fragment instanceof HistoryRouteFragment || fragment instanceof GoogleHistoryRouteFragment) {
            baseTabLl.setVisibility(View.VISIBLE);
            switchTabLl.setVisibility(View.GONE);
            rightTab = baseTabLl;
        } else {
            baseTabLl.setVisibility(View.VISIBLE);
            switchTabLl.setVisibility(View.GONE);
            rightTab = baseTabLl;
        }

        rightTab.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        Log.e(TAG, "selectedTab1 initNavbar" + fragment);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).initNavBar(rightTab);
        }

        ImageButton imageButton = null;
        if (rightTab == baseTabLl) {
            imageButton = (ImageButton) baseTabLl.findViewById(R.id.imagebutton_base_tab);
        } else if (rightTab == switchTabLl) {
            imageButton = (ImageButton) switchTabLl.findViewById(R.id.imageButton_switch_return);
        }
        if (imageButton != null) {
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void closeMenu() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean notifyToActivity(int what, Map<String, Object> params) {
        Log.e(TAG, "notifyToActivity code=" + what + ";4");
        switch (what) {
            // Opens the drawer from the start edge.
            case 181336473:// 打开菜单
                Log.e(TAG, "notifyToActivity 3");
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case 4:// 关闭菜单并切换到地图
                Log.e(TAG, "notifyToActivity 2");
                mDrawerLayout.closeDrawer(Gravity.START);
                switchMap();
                break;
            // Only shows the fragment under the "content" key; show changes visibility, so that
            // fragment must already be added to the manager.
            case 181336200:
                Log.e(TAG, "notifyToActivity 4");
                // 切换fragment
                BaseFragment nextFragment = (BaseFragment) params.get("content");
                transaction = manager.beginTransaction();
                transaction.show(nextFragment);
                transaction.commit();

                break;
            // These codes, and code 1 below, are only logged.
            case 16777217:
            case android.R.bool.config_showDefaultAssistant:
                Log.e(TAG, "notifyToActivity 1");
                break;
            case 1:
                Log.e(TAG, "notifyToActivity 1");
                break;
            default:
                break;
        }
        return super.notifyToActivity(what, params);
    }

    /**
     * 修改Map
     */
    private void switchMap() {
        transaction = manager.beginTransaction();
        // The map kept in the fragment list is shown again; a new one only when none is kept.
        BaseFragment mapFragment = (BaseFragment) getMainFragment();
        if (mapFragment == null) {
            mapFragment = BaseMapFragment.chooseMapType(new MapFragment(), new GoogleMapFragment());
        }
        if (mapFragment != null) {
            mapFragment.setPreviousPage(mapFragment.getClass());
            if (!mapFragment.isAdded()) {
                // Added without a tag, as in onCreate, so a kept map can be added again.
                transaction.add(R.id.layout_fragment_listitem, mapFragment);
            }
            transaction.show(mapFragment);
            transaction.commit();
            // addFragment runs after the commit with the map that was just shown, whether it was
            // reused or newly created.
            addFragment(mapFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        intent.getBooleanExtra("NeedReCreate", false);
        // The TargetFragment extra carries a Class object, which can be read back with
        // getSerializableExtra because Class is Serializable.
        Class targetFragment = (Class) intent.getSerializableExtra("TargetFragment");

        // Codes 3 and 33554433 go to fragments on every new intent, before any target-specific
        // handling.
        notifyToFragment(3, null);
        notifyToFragment(33554433, null);
        // For a MapFragment target, the pop message is put in a map under
        // "realTimeUpdatePopMessage" and sent with a code chosen by isChinese().
        if (targetFragment == MapFragment.class) {
            MG_UserMsgM realTimeUpdatePopMessage = (MG_UserMsgM) intent.getSerializableExtra("RealTimeUpdatePopMessage");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("realTimeUpdatePopMessage", realTimeUpdatePopMessage);
            notifyToFragment(
                    VellezaApplication.isChinese() ? 16777219 : android.R.bool.config_showDefaultHome,
                    params);

        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and EventBus are removed before super.onDestroy; the saved title is cleared
        // and Juphoon is logged out afterwards.
        unregisterReceiver(mBroadcastReceiver);
        EventBusUtils.Companion.unregisterEventBus(this);
        super.onDestroy();
        VellezaApplication.saveTitle(null);
        JuphoonManager.getInstance().loginOut();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A cn.yc.base.BaseFragment page gets the key first; when its onKey returns true,
            // nothing else runs.
            if (mFragment instanceof cn.yc.base.BaseFragment && ((cn.yc.base.BaseFragment) mFragment).onKey(keyCode, event)) {
                return true;
            }
            isKey = true;
            Log.e(TAG, "onKeyDown" + mFragmentList.size());

            // Back is consumed here only when a cn.yc.base page or back() handled it; otherwise the default handling,
            // which finishes the activity, runs.
            if (back()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean back() {
        // Pops mFragmentList. A null or empty list returns false, so the caller falls through to
        // its default handling.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            // 取最后一个fragment
            Log.e(TAG, "back()" + mFragmentList.size() + ";");

            // With one entry left, the app exits only when that entry is the sliding fragment; any
            // other single entry returns false.
            if (mFragmentList.size() == 1) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                if (mFragmentList.get(0).getMFragment() != null && mFragmentList.get(0).getMFragment() instanceof SlidingFragment) {
                    RunningTaskUtils.exitAppOnThisActivity(this);
                    return true;
                }
            } else if (mFragmentList.size() == 2) {
                FragmentBeanData lastFragmentBeanData = mFragmentList.get(mFragmentList.size() - 1);
                FragmentBeanData frontFragmentBeanData = mFragmentList.get(mFragmentList.size() - 2);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                Log.e(TAG, "back()" + "2_0 " + lastFragmentBeanData.getMFragment() + ";" + lastFragmentBeanData.getMFragment().isAdded());
                // With two entries, an added map as the newest entry means only the sliding page
                // lies below it, so back exits the app.
                if (lastFragmentBeanData != null && lastFragmentBeanData.getMFragment() != null && lastFragmentBeanData.getMFragment().isAdded()
                        && (lastFragmentBeanData.getMFragment() instanceof MapFragment || lastFragmentBeanData.getMFragment() instanceof GoogleMapFragment)) {
                    Log.e(TAG, "back()" + "2_1");
                    RunningTaskUtils.exitAppOnThisActivity(this);
                    return true;
                }
                // Map pages returned above, so this handles any other added newest page: it opens
                // the drawer, or exits the app when the drawer is already open.
                if (lastFragmentBeanData != null && lastFragmentBeanData.getMFragment() != null && lastFragmentBeanData.getMFragment().isAdded()
                        && (!(lastFragmentBeanData.getMFragment() instanceof MapFragment) || !(lastFragmentBeanData.getMFragment() instanceof GoogleMapFragment))) {
                    Log.e(TAG, "back()" + "2_2 is=" + isMenuShowing());
                    if (isMenuShowing()) {
                        RunningTaskUtils.exitAppOnThisActivity(this);
                    } else {
                        lastFragmentBeanData.getMFragment();
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }

                // Two entries always consume the key, even when the newest fragment is null or not
                // added.
                return true;
            } else if (mFragmentList.size() > 2) {
                // With more than two entries the newest page is removed and the one below is added
                // again if needed and shown. Example: [sliding, map, fence] becomes [sliding,
                // map], and the next back then exits through the two-entry map branch.
                FragmentBeanData lastFragmentBeanData = mFragmentList.get(mFragmentList.size() - 1);
                FragmentBeanData frontFragmentBeanData = mFragmentList.get(mFragmentList.size() - 2);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (lastFragmentBeanData != null && lastFragmentBeanData.getMFragment() != null && lastFragmentBeanData.getMFragment().isAdded()) {
                    transaction.remove(lastFragmentBeanData.getMFragment());
                }
                if (frontFragmentBeanData != null && frontFragmentBeanData.getMFragment() != null) {
                    Log.e(TAG, "back 删除fragment" + frontFragmentBeanData.getMFragment());
                    if (!frontFragmentBeanData.getMFragment().isAdded()) {
                        transaction.add(R.id.layout_fragment_listitem, frontFragmentBeanData.getMFragment());
                    }
                    transaction.show(frontFragmentBeanData.getMFragment());
                    // onHiddenChanged(false) is called directly so the page below reacts as if it
                    // had just been shown.
                    frontFragmentBeanData.getMFragment().onHiddenChanged(false);

                }

                transaction.commit();

                // The popped entry leaves mFragmentList only after the transaction is committed.
                removeFragment(lastFragmentBeanData.getMFragment());


                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed()");
        // Used by the top-bar return buttons; super is not called, so the base Activity's own back
        // handling is never run from here.
        back();
    }

    public void Download_Img(View v) {
        // A photo is requested only when the device is reported online; the offline case shows
        // a toast and returns.
        if (!VellezaConfig.isCurDeviceOnLine()) {
            ToastUtil.showToastCenter(context, R.string.device_isonline);
            return;
        }
        context.showProgressDialog(R.string.on_load_data_wait);
        // The request runs on a new thread and sends only the current device's Serialnumber.
        mApiExecutor.executeOnNewThread(Api.SHX520StartTakePhoto, new ApiAction<String>() {

            @Override
            public String request(int api) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return MainActivity.this.mNetHelper.invoke(api, param, String.class, MainActivity.this.context);
            }

            @Override
            public void response(ReturnValue value) {
                if (value != null) {
                    value.result.toString();
                }
                // The progress dialog is closed here even when value is null.
                MainActivity.this.context.stopProgressDialog();

            }
        }, null);
    }

    /**
     * Delivered on the main thread, so closeMenu can touch the DrawerLayout directly; only type
     * 10001 closes the drawer, and other types are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainMessage event) {
        Log.e(TAG, "onMessageEvent " + event.toString());
        if (event.getType() == 10001) {
            Log.e(TAG, "onKeyMessageEvent");
            closeMenu();
        }
    }

}
