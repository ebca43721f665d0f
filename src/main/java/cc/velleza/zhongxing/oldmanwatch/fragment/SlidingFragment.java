package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.AddWatchActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.DeviceActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.FragmentEntity;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import cn.yc.base.bean.message.MainMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 滑动菜单页面
 */
public class SlidingFragment extends BaseFragment implements View.OnClickListener
{
    public static final int NOTIFICATION_INIT_DEVICE = 1;
    public static final int NOTIFICATION_DEVICE_HAS_LOADED = 2;
    public static final int NOTIFICATION_GET_UNREAD_MESSAGE = 3;
    public static final int NOTIFICATION_RETURN_MAP = 4;
    public static final int NOTIFICATION_ON_MENUITEM_SELECTED = 5;
    public static final int NOTIFICATION_WHEN_SHOW_MENU = 6;
    private ImageButton imageButton_setting, button_person_pic;
    private Button imageButton_addwatch, imageButton_modesetting;
    private LinearLayout backHomeLl;
    private LinearLayout layout_popwindow;
    private PopupWindow mPopupWindow;
    private RadioGroup radioGroup;
    private ListView listView = null;
    LayoutInflater inflater;
    private View contentView;
    private TextView fragment_sliding_device_name, fragment_sliding_device_imei, warm;
    private Device device;
    int[] picId = { R.drawable.function_manager_device, R.drawable.function_video_call, R.drawable.function_phone_book,
            R.drawable.function_message_center, R.drawable.function_health_monitoring, R.drawable.function_remote_photo,
            R.drawable.function_security_fence };
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private List<Map<String, Object>> list;
    public int model = 2;
    private List<FragmentEntity> mFragmentData = new ArrayList<>();
    private FragmentEntity mHomeFragmentData;

    private int mCurrent = -1;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 关闭相对应的fragment
            try {
                if (mCurrent > 0) {
                    manager.beginTransaction().remove(mFragmentData.get(mCurrent).fragment).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SlidingFragment() {
        setOEMBaseFragment(new OEMSlidingFragment(SlidingFragment.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOnNotificationListener.configNotification(NOTIFICATION_WHEN_SHOW_MENU, SlidingFragment.this,
                new BaseFragment.ActionCallBack() {

                    @Override
                    public boolean call() {
                        if (isHidden()) {
                            return true;
                        } else {
                            return onScrollToMenu();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void getUnreadMessage() {
        Map<String, Object> map = new HashMap<>();
        VellezaUser user = VellezaConfig.getCurUser();
        map.put("to", user.LoginName);
        map.put("from", VellezaConfig.getCurDeviceSerialnumber());
        map.put("UserId", user.LoginName);
        mApiExecutor.executeOnNewThread(Api.getUnReadMessage, new ApiAction<List<MG_UserMsgM>>() {

            @Override
            public void response(ReturnValue value) {
                if (value.isSuccess) {
                    List<MG_UserMsgM> list = (List<MG_UserMsgM>) value.result;
                    if (warm != null) {
                        int len = list.size();
                        if (0 == len) {
                            warm.setVisibility(View.GONE);
                            warm.setText("");
                        } else {
                            warm.setText(len > 99 ? "99+" : String.valueOf(len));
                            warm.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, map);
    }

    private void findView() {
        if (contentView != null) {
            backHomeLl = (LinearLayout) contentView.findViewById(R.id.layout_back_home);
            button_person_pic = (ImageButton) contentView.findViewById(R.id.button_person_pic);
            listView = (ListView) contentView.findViewById(R.id.listView_son);
            imageButton_addwatch = (Button) contentView.findViewById(R.id.button_addwatch);
            imageButton_modesetting = (Button) contentView.findViewById(R.id.button_modesetting);
            imageButton_setting = (ImageButton) contentView.findViewById(R.id.button_setting);
            fragment_sliding_device_name = (TextView) contentView.findViewById(R.id.fragment_sliding_device_name);
            fragment_sliding_device_imei = (TextView) contentView.findViewById(R.id.fragment_sliding_device_imei);
        }

        layout_popwindow = (LinearLayout) inflater.inflate(R.layout.popwindow_modesetting, null);
        mPopupWindow = new PopupWindow(layout_popwindow);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        radioGroup = (RadioGroup) layout_popwindow.findViewById(R.id.radiogroup);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oemBaseFragment.oem();
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.w("onCreateView", hashCode());
        this.inflater = inflater;
        initPreviousPage();
        manager = context.getSupportFragmentManager();
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_sliding_person1, null);
            findView();
            imageButton_addwatch.setOnClickListener(SlidingFragment.this);
            imageButton_modesetting.setOnClickListener(SlidingFragment.this);
            imageButton_setting.setOnClickListener(SlidingFragment.this);
            backHomeLl.setOnClickListener(SlidingFragment.this);

            mOnNotificationListener.configNotification(NOTIFICATION_DEVICE_HAS_LOADED, SlidingFragment.this,
                    new BaseFragment.ActionCallBack() {

                        @Override
                        public boolean call() {
                            if (isHidden()) {
                                return true;
                            }
                            if (VellezaConfig.getCurDevice() != null) {
                                fragment_sliding_device_name.setText(context.getResources().getString(R.string.person_name) + ":" + VellezaConfig.getCurDevice().DeviceName);
                                fragment_sliding_device_imei.setText(context.getResources().getString(R.string.device_imei) + ":" + VellezaConfig.getCurDeviceSerialnumber());
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
            mOnNotificationListener.configNotification(NOTIFICATION_GET_UNREAD_MESSAGE, SlidingFragment.this, new BaseFragment.ActionCallBack() {

                @Override
                public boolean call() {
                    if (SlidingFragment.this.isVisible()) {
                        logger.e("lym", "NOTIFICATION_GET_UNREAD_MESSAGE 获取（更新）未读消息数量，====执行到了！");
                        getUnreadMessage();
                    }
                    return true;
                }
            });
            if (null == VellezaConfig.getCurDevice()) {
                // 发送初始化设备通知
                mOnNotificationListener.notifyToActivity(NOTIFICATION_INIT_DEVICE, null);
            } else {
                fragment_sliding_device_name.setText(context.getResources().getString(R.string.person_name) + ":" + VellezaConfig.getCurDevice().DeviceName);
                fragment_sliding_device_imei.setText(context.getResources().getString(R.string.device_imei) + ":" + VellezaConfig.getCurDeviceSerialnumber());
            }
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mBroadcastReceiver, new IntentFilter("cc.velleza.zhongxing.s520watch.Action_Reset_Factory"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, new IntentFilter("cc.velleza.zhongxing.s520watch.Action_Reset_Factory"));
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean onScrollToMenu() {
        loadDeviceDetail();
        return true;
    }

    private void switchFragment(int position) {
        transaction = manager.beginTransaction();// 将manager赋予transaction，保证transaction不为空
        if (mFragmentData.size() > 0) {

            Fragment maFragment = context.getMainFragment();
            Log.e(TAG, "switchFragment:" + maFragment);
            if (maFragment != null) {
                Log.e(TAG, "switchFragment1:" + maFragment.isAdded() + ";" + maFragment.isHidden());
            }

            // 这里的判断很重要，如果如果主页是以add方式加载的需要把remove页面
            if (maFragment != null && maFragment.isAdded()) {
                transaction.remove(maFragment);
            }

            BaseFragment fragment = null;
            if (mFragmentData.size() > position && mFragmentData.get(position) != null) {
                fragment = mFragmentData.get(position).fragment;
                VellezaApplication.saveTitle(mFragmentData.get(position).title);
            }

            for (int i = 0; i < mFragmentData.size(); i++) {
                Fragment f1 = mFragmentData.get(i).fragment;
                boolean isaddFragment = f1.isAdded() && fragment != null && fragment.isAdded() && f1.equals(fragment);
                if (isaddFragment) {
                    context.addFragment(f1);
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).selectedTab(f1);
                    } else {
                        context.selectedTab();
                    }
                    transaction.commit();
                    return;
                } else {
                    if (f1.isAdded()) {
                        transaction.remove(f1);
                    }
                }
            }

            logger.e(TAG, "switchFragment position=" + position + ";" + fragment + ";" + fragment
                    .isAdded() + ";" + fragment
                    .isHidden());

            this.mCurrent = position;

            logger.e(TAG, "switchFragment 是否已经添加" + fragment.isAdded());

            context.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_listitem);
            fragment.setPreviousPage(SlidingFragment.class);

            VellezaApplication.saveTitle(mFragmentData.get(position).title);
            showFragment1(fragment, transaction, R.id.layout_fragment_listitem, false);
            context.addFragment(fragment);
            EventBus.getDefault().post(new MainMessage(2000, ""));

        }
    }

    public void initView() {
        list = new ArrayList<>();
        String[] arr = context.getResources().getStringArray(R.array.picName);
        Device device = VellezaConfig.getCurDevice();
        VellezaConfig.SupportDeviceType mSupportDeviceType = null;
        if (device != null) {
            mSupportDeviceType = device.getSupportDeviceType();
        }

        if (mSupportDeviceType != null) {
            mFragmentData.clear();
            logger.e(TAG, "initView " + mSupportDeviceType.getType());
            int[] picId = this.picId;
            mHomeFragmentData = new FragmentEntity(BaseMapFragment.chooseMapType(new MapFragment(), new GoogleMapFragment()), null);
            mFragmentData.add(new FragmentEntity(new DeviceManageFragment(), null));
            mFragmentData.add(new FragmentEntity(new VideoCallFragment(), null));
            mFragmentData.add(new FragmentEntity(new PhoneBookFragment(), null));
            mFragmentData.add(new FragmentEntity(new MessageCenterFragment(), null));
            mFragmentData.add(new FragmentEntity(new HealthMonitoringFragment(), null));
            mFragmentData.add(new FragmentEntity(new RemotePhotoGraphFragment(), null));
            mFragmentData.add(new FragmentEntity(new SecurityfenceFragment(), null));
            for (int i = 0; i < picId.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("picId", picId[i]);
                map.put("picName", arr[i]);
                list.add(map);
                mFragmentData.get(i).title = arr[i];
            }
        } else {
            mHomeFragmentData = new FragmentEntity(BaseMapFragment.chooseMapType(new MapFragment(), new GoogleMapFragment()), null);
            mFragmentData.add(new FragmentEntity(new DeviceManageFragment(), null));
            mFragmentData.add(new FragmentEntity(new VideoCallFragment(), null));
            mFragmentData.add(new FragmentEntity(new PhoneBookFragment(), null));
            mFragmentData.add(new FragmentEntity(new MessageCenterFragment(), null));
            mFragmentData.add(new FragmentEntity(new HealthMonitoringFragment(), null));
            mFragmentData.add(new FragmentEntity(new RemotePhotoGraphFragment(), null));
            mFragmentData.add(new FragmentEntity(new SecurityfenceFragment(), null));
            for (int i = 0; i < picId.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("picId", picId[i]);
                map.put("picName", arr[i]);
                list.add(map);
                mFragmentData.get(i).title = arr[i];
            }
        }

        oemBaseFragment.oemTarget(0, list);

        oemBaseFragment.oemTarget(1, mFragmentData);

        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.item_listview_person, new String[]
                {"picId", "picName"}, new int[]{R.id.imageView_person, R.id.textView_person}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (list.get(position).get("picId").equals(R.drawable.function_message_center)) {
                    warm = (TextView) view.findViewById(R.id.tips);
                    getUnreadMessage();
                } else if (warm != null && view.findViewById(R.id.tips) == warm) {
                    warm.setVisibility(View.GONE);
                    warm = null;
                }
                return view;
            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logger.e(TAG, "onItemClick" + mFragmentData.size());
                for (int i = 0; i < mFragmentData.size(); i++) {
                    logger.e(TAG, "onItemClick " + mFragmentData.get(i).toString());
                }
                transaction = manager.beginTransaction();
                ((MainActivity) context).closeMenu();
                mCurrent = position;
                switchFragment(position);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_addwatch:
                mApiExecutor.executeOnNewThread(Api.WeiXin_RemoveAllUser, new ApiAction<String>() {

                    @Override
                    public String request(int token) {
                        return mNetHelper.invoke(token, "", String.class, context);
                    }

                    @Override
                    public void response(ReturnValue value) {
                        Intent intent = new Intent(context, AddWatchActivity.class);
                        startActivity(intent);
                    }
                }, null);
                break;
            case R.id.button_modesetting:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    switch (model) {
                        case 1:
                        case -1:
                            radioGroup.check(R.id.mode_defaut);
                            break;
                        case 2:
                            radioGroup.check(R.id.mode_trajectory);
                            break;

                        default:
                            break;
                    }
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            int mode = 1;
                            switch (checkedId) {
                                case R.id.mode_defaut:
                                    mode = 1;
                                    break;
                                case R.id.mode_trajectory:
                                    mode = 2;
                                    break;
                                default:
                                    break;
                            }
                            final Map<String, Object> map = new HashMap<>();
                            map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                            map.put("Mode", mode);
                            mApiExecutor.executeOnNewThread(Api.SHX4G_profile, new ApiAction<String>() {

                                @Override
                                public String request(int token) {
                                    return mNetHelper.invoke(token, map, String.class, context);
                                }

                                @Override
                                public void response(ReturnValue value) {
                                    if (value.isSuccess) {
                                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                                        loadDeviceDetail();
                                    }
                                }
                            }, map);
                            mPopupWindow.dismiss();
                        }
                    });
                }
                break;
            case R.id.button_setting:
                Intent intent = new Intent(context, DeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_back_home:
                transaction = manager.beginTransaction();
                ((MainActivity) context).closeMenu();
                BaseFragment fragment = mHomeFragmentData.fragment;
                String title = mHomeFragmentData.title;
                if (null == fragment.getArguments()) {
                    fragment.setArguments(new Bundle());
                }
                showFragment1(fragment, transaction, R.id.layout_fragment_listitem, false);
                context.addFragment(fragment);
                EventBus.getDefault().post(new MainMessage(2000, ""));
                break;
            default:
                break;
        }

    }

    /**
     * function:加载设备信息
     */
    private void loadDeviceDetail() {
        mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {

            @Override
            public Device request(int token) {
                logger.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
                Map<String, Object> map = new HashMap<>();
                map.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
                device = NetHelper.getInstance().invoke(token, map, Device.class, context);
                return device;
            }

            @Override
            public void response(ReturnValue value) {
                Device result = (Device) value.result;
                logger.i("loadDeviceDetail()", "获取完毕！result: " + result);
                if (value.isSuccess) {
                    SHX520Device_Config newConfig = device.getSHX520Device_Config();
                    int newWorkMode = -1;
                    if (newConfig != null) {
                        newWorkMode = newConfig.getWorkMode();
                    }

                    VellezaConfig.switchWorkMode(context, newWorkMode);
                    model = newWorkMode;
                }

            }
        }, null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(mBroadcastReceiver);
        if (contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
    }
}
