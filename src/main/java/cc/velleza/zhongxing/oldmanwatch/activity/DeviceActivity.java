/*
 * Drives the settings screen for the currently selected watch: it binds the layout's rows and
 * switches, hides rows that do not apply to the device's type, and turns taps and toggles into
 * server requests. Each request is handed to mApiExecutor as an ApiAction whose response callback
 * shows a toast and often calls loadDeviceDetail to pull fresh state. onCreate runs its steps in a
 * fixed order: views are looked up, listeners attached, the layout adjusted, the rename popup
 * inflated, and several one-off reads started. State shared across callbacks lives in fields.
 * shx4GConfig is filled by loadDeviceDetail and is required by the device-lock, sleep, fall,
 * step-count and stranger-call handlers. AlarmMessageFilter is the set of alarm codes whose push
 * is turned off; the push switches edit it, and it is written back both to VellezaConfig and to
 * the server.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.ExpandProtocol_582;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.dialog.WatchWifiSettingDialog;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_extend;
import cc.velleza.zhongxing.oldmanwatch.entity.PushSetting;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX4GConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Device_Config;
import cc.velleza.zhongxing.oldmanwatch.service.PopSocket;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.DBManager;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.RunningTaskUtils;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import com.jaeger.library.StatusBarUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides onClick for the rows registered in setButtonOnclickListener, the public ClickButton
 * method handles the button_pull_open and layout_pull_down ids.
 */
public class DeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the family-number panel in layout is hidden; ClickButton flips it on each
     * layout_pull_down tap, so it must stay in step with the panel's visibility.
     */
    private boolean layout_flag = true;

    private LinearLayout layout = null;

    private ImageButton imageButton_setting = null;

    private ImageButton imageButton_return = null;

    private Button button_pull_open = null;

    private PopupWindow popupWindow = null;

    private EditText editText = null;

    private View popView = null;

    private Button button_sure = null;

    private Button button_cancel = null;

    private View convertView = null;

    private ImageButton imageButton_pull = null;

    private EditText editText_father = null;

    private EditText editText_mother = null;

    private EditText editText_sos = null;

    private EditText editText_listener = null;

    private Button button_save = null;

    private SwitchView switch_push = null;

    private SwitchView switch_device_lock = null;

    private RelativeLayout layout_update = null;

    private TextView tv_version;

    private RelativeLayout layout_deviceLock_switch = null;

    private RelativeLayout layout_firewall_switch = null;

    private RelativeLayout layout_sos_switch = null;

    private RelativeLayout layout_bluetooth_disconnection_switch = null;

    private RelativeLayout layout_security_area_switch = null;

    private RelativeLayout layout_record_switch = null;

    private RelativeLayout layout_reset_setting = null;

    private RelativeLayout layout_feedback = null;

    private RelativeLayout layout_our = null;

    private RelativeLayout layout_updatepassword = null;

    /**
     * Broadcast by resetFactory only after the server accepts a factory reset.
     */
    static public final String ACTION_RESET_FACTORY = "cc.velleza.zhongxing.s520watch.Action_Reset_Factory";

    private String oldpassword;

    private String newpassword;

    /**
     * Read once in onCreate from VellezaConfig and used by adjustLayout, the rename popup and
     * updateDevice; when null, adjustLayout leaves every row as inflated and the rename shows a
     * no-equipment toast instead of saving.
     */
    private Device curDevice;

    private Intent intent = null;

    private String loginName;

    /**
     * Expiry date from the latest successful getEquipment call, shown in textView_time.
     */
    private Date date;

    private TextView textView_time;
    //心率开关
    private SwitchView heartRateSV;
    //血压开关
    private SwitchView bloodPressureSV;
    //血氧开关
    private SwitchView bloodOxygenSV;
    //热键开关
    private SwitchView heatSV;
    //摔倒提醒开关
    private SwitchView tumbleReminderSV;
    //久座提醒开关
    private SwitchView sedentarinessReminderSV;

    private SwitchView countStepSv;
    private SwitchView noStrangerCallSv;
    private String nameString;
    private TextView textViewTitle;

    private int index;
    /**
     * 1 or 0, copied from switch_warn on each toggle; setFallWarning reads it both to build the
     * one-byte command and to roll the switch back on failure, so it must be set before
     * setFallWarning is called.
     */
    private byte isOpen;
    private DBManager dbHelper;

    /**
     * Holds the last Device handed to loadDeviceDetail's response, assigned even when that call
     * failed.
     */
    private Device device_result;
    /**
     * Taken from the Device returned by a successful loadDeviceDetail; while it is null, the
     * device-lock, sleep, fall, step-count and stranger-call handlers only show the failure toast
     * and send nothing.
     */
    private SHX4GConfig shx4GConfig;


    /**
     * Package-private rows whose visibility adjustLayout changes by device type.
     */
    RelativeLayout layout_user_info;
    RelativeLayout layout_remote_switch;
    RelativeLayout layout_text_push;
    RelativeLayout layout_timing_set;
    RelativeLayout layout_daily_reminders;
    RelativeLayout layout_warn_switch;
    RelativeLayout layout_push_switch;

    private SwitchView switch_bluetooth_disconnection;
    private SwitchView switch_security_area;
    private SwitchView switch_record_messge;
    private SwitchView switch_sos;
    private SwitchView switch_sleep;
    private SwitchView switch_warn;
    private SwitchView switch_fairwall;
    private RelativeLayout noDisturbingRl;
    private RelativeLayout watchWifiConnectRl;
    private RelativeLayout alarmClockRl;
    private WatchWifiSettingDialog wifiSettingDialog;

    /**
     * Installs the OEM hook that onCreate runs last through oem(), after every view and listener
     * is in place.
     */
    public DeviceActivity() {
        oemBaseActivity = new OEMDeviceActivity(this);
    }

    @Override
    protected void setStatusBar() {
        // Colors the status bar with R.color.tab_bg and the inherited mAlpha.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }

    @Override
    protected void registerListeners() {

    }

    /**
     * Must run after setContentView. The remote power buttons and switch_sleep are looked up
     * inside layout_remote_switch and layout_timing_set rather than in the whole window, so those
     * two rows have to be assigned first, as they are a few lines above.
     */
    private void findView() {
        switch_bluetooth_disconnection = (SwitchView) findViewById(R.id.switch_bluetooth_disconnection);
        switch_security_area = (SwitchView) findViewById(R.id.switch_security_area);
        switch_record_messge = (SwitchView) findViewById(R.id.switch_record_messge);
        switch_sos = (SwitchView) findViewById(R.id.switch_sos);

        layout_user_info = (RelativeLayout) findViewById(R.id.layout_user_info);
        layout_daily_reminders = (RelativeLayout) findViewById(R.id.layout_daily_reminders);
        layout_text_push = (RelativeLayout) findViewById(R.id.layout_text_push);
        layout_timing_set = (RelativeLayout) findViewById(R.id.layout_timing_set);
        layout_remote_switch = (RelativeLayout) findViewById(R.id.layout_remote_switch);
        layout_firewall_switch = (RelativeLayout) findViewById(R.id.layout_firewall_switch);
        layout_sos_switch = (RelativeLayout) findViewById(R.id.layout_sos_switch);
        layout_bluetooth_disconnection_switch = (RelativeLayout) findViewById(R.id.layout_bluetooth_disconnection_switch);
        layout_record_switch = (RelativeLayout) findViewById(R.id.layout_record_switch);
        layout_security_area_switch = (RelativeLayout) findViewById(R.id.layout_security_area_switch);

        btn_switch_on = (Button) layout_remote_switch.findViewById(R.id.btn_switch_on);
        btn_switch_off = (Button) layout_remote_switch.findViewById(R.id.btn_switch_off);
        switch_sleep = (SwitchView) layout_timing_set.findViewById(R.id.switch_sleep);
        switch_device_lock = (SwitchView) findViewById(R.id.switch_device_lock);
        layout_push_switch = (RelativeLayout) findViewById(R.id.layout_push_switch);
        layout_deviceLock_switch = (RelativeLayout) findViewById(R.id.layout_deviceLock_switch);
        layout_warn_switch = (RelativeLayout) findViewById(R.id.layout_warn_switch);
        switch_fairwall = (SwitchView) findViewById(R.id.switch_fairwall);
        btn_exit = (Button) findViewById(R.id.btn_exit);

        layout = (LinearLayout) findViewById(R.id.layout_familyprotect);

        imageButton_setting = (ImageButton) findViewById(R.id.imagebutton_setting);
        // The header's settings button stays in the layout but is hidden on this screen.
        imageButton_setting.setVisibility(View.INVISIBLE);
        imageButton_return = (ImageButton) findViewById(R.id.imgbtn_top_ib_back);

        button_pull_open = (Button) findViewById(R.id.button_pull_open);
        imageButton_pull = (ImageButton) findViewById(R.id.imageButton_pull_down);
        editText_father = (EditText) findViewById(R.id.edittext_father);
        editText_mother = (EditText) findViewById(R.id.edittext_mother);
        editText_sos = (EditText) findViewById(R.id.edit_sos);
        editText_listener = (EditText) findViewById(R.id.edit_monitor);

        button_save = (Button) findViewById(R.id.button_save);

        switch_push = (SwitchView) findViewById(R.id.switch_push);
        switch_warn = (SwitchView) findViewById(R.id.switch_warn);
        layout_update = (RelativeLayout) findViewById(R.id.layout_update);
        tv_version = (TextView) findViewById(R.id.tv_version);
        layout_feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
        layout_our = (RelativeLayout) findViewById(R.id.layout_about);
        layout_reset_setting = (RelativeLayout) findViewById(R.id.layout_reset_setting);
        layout_updatepassword = (RelativeLayout) findViewById(R.id.layout_update_password);

        textView_time = (TextView) findViewById(R.id.equipment_time);
        bloodOxygenSV = (SwitchView) findViewById(R.id.blood_oxygen_switch);
        bloodPressureSV = (SwitchView) findViewById(R.id.blood_pressure_switch);
        heartRateSV = (SwitchView) findViewById(R.id.heart_rate_switch);
        heatSV = (SwitchView) findViewById(R.id.heat_switch);
        tumbleReminderSV = (SwitchView) findViewById(R.id.tumble_switch);
        sedentarinessReminderSV = (SwitchView) findViewById(R.id.sedentariness_switch);

        watchWifiConnectRl = findViewById(R.id.watch_wifi_connect_rl);

        countStepSv = (SwitchView) findViewById(R.id.switch_count_step);
        noStrangerCallSv = (SwitchView) findViewById(R.id.switch_no_stranger_calls);
        noDisturbingRl = findViewById(R.id.no_disturbing_rl);
        alarmClockRl = findViewById(R.id.alarm_clock_rl);
    }

    /**
     * Alarm codes whose push notifications are disabled. -1 is a local marker meaning
     * voice-message push is off: it sits in the set while Push_VoiceMsg is false, and
     * onTheSwitchChanged strips it before building the array sent to the server.
     * initAlarmMessageSwitch creates the set lazily, and onCreate calls it before the user can
     * toggle anything, so onTheSwitchChanged can rely on it.
     */
    private HashSet<Integer> AlarmMessageFilter;
    private Button btn_switch_on;
    private Button btn_switch_off;
    private Button btn_exit;

    /**
     * 初始化消息到达提醒开关
     */
    private void initAlarmMessageSwitch() {

        // Starts from the setting last stored in VellezaConfig, which loadDeviceDetail refreshes
        // from the server. savedSetting is kept as read so the switch states below can tell
        // "nothing saved" apart from a default PushSetting.
        PushSetting savedSetting = VellezaConfig.get(VellezaConfig.Config.UserPushMessageSetting, PushSetting.class);
        PushSetting pushSetting = savedSetting;
        if (pushSetting == null) {
            pushSetting = new PushSetting();
        }

        // Final copy so the shared listener below can capture it; that listener keeps whichever
        // object existed when it was created.
        final PushSetting mPushSetting = pushSetting;

        if (switch_bluetooth_disconnection.getOnFocusChangeListener() == null) {
            // One listener serves the four alarm-push switches. onTheSwitchChanged first updates
            // AlarmMessageFilter and the setting locally, then changePushSetting posts the setting
            // and undoes the local change if the server does not answer "ok".
            SwitchView.OnSwitchChangeListener listener = new SwitchView.OnSwitchChangeListener() {
                @Override
                public void onSwitchChanged(View view, boolean status) {
                    onTheSwitchChanged(view.getId(), status, mPushSetting);
                    changePushSetting(mPushSetting, (SwitchView) view);
                }
            };
            switch_bluetooth_disconnection.setOnSwitchChangeListener(listener);
            switch_record_messge.setOnSwitchChangeListener(listener);
            switch_security_area.setOnSwitchChangeListener(listener);
            switch_sos.setOnSwitchChangeListener(listener);
        }

        // Created once and then kept. Apart from -1, codes are only added here, so codes put in by
        // earlier calls or by onTheSwitchChanged remain.
        if (AlarmMessageFilter == null) {//初始化过滤列表
            AlarmMessageFilter = new HashSet<>();
        }

        // Mirrors Push_VoiceMsg into the -1 marker: false adds -1, true removes it.
        if (pushSetting.Push_VoiceMsg) AlarmMessageFilter.remove(-1);
        else AlarmMessageFilter.add(-1);

        //将后台拿到的推送设置 填充到AlarmMessageFilter
        if (pushSetting.DisableAlarmPudh != null && pushSetting.DisableAlarmPudh.length > 0) {
            // Adds every code the server lists as disabled; a null or empty array adds nothing.
            for (int DisableAlarmPudh : pushSetting.DisableAlarmPudh) {
                AlarmMessageFilter.add(DisableAlarmPudh);
            }
        }

        // 没有已保存的推送设置时开关全部打开
        switch_bluetooth_disconnection.setSwitchStatus(savedSetting == null || !AlarmMessageFilter.contains(52));
        switch_record_messge.setSwitchStatus(savedSetting == null || !AlarmMessageFilter.contains(-1));
        // && binds tighter than ||, so with a saved setting the area switch is on only when
        // neither 86 nor 85 is in the set; for example, a filter of {85} turns it off.
        switch_security_area.setSwitchStatus(savedSetting == null || !AlarmMessageFilter.contains(86) && !AlarmMessageFilter.contains(85));
        switch_sos.setSwitchStatus(savedSetting == null || !AlarmMessageFilter.contains(1));
    }

    /**
     * Every row registered here reports to onClick, which picks the action by view id.
     */
    private void setButtonOnclickListener() {

        layout_deviceLock_switch.setOnClickListener(this);
        layout_text_push.setOnClickListener(this);
        layout_timing_set.setOnClickListener(this);
        btn_switch_on.setOnClickListener(this);
        btn_switch_off.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

        layout_user_info.setOnClickListener(this);
        layout_daily_reminders.setOnClickListener(this);
        layout_updatepassword.setOnClickListener(this);
        layout_feedback.setOnClickListener(this);
        layout_our.setOnClickListener(this);
        layout_reset_setting.setOnClickListener(this);

        layout_update.setOnClickListener(this);

        watchWifiConnectRl.setOnClickListener(this);

        noDisturbingRl.setOnClickListener(this);
        alarmClockRl.setOnClickListener(this);

    }

    /**
     * Turns the key lock on or off on the watch. Nothing is sent until shx4GConfig has been
     * loaded. The request carries the serial number and klock, and the response toasts the
     * server's result text and reloads device detail, so the switches are redrawn from server
     * state.
     */
    private void onDeviceLockSwitchChanged(View view, boolean status) {
        Log.w("switch_device_lock", "shx4GConfig=" + shx4GConfig);
        if (shx4GConfig == null) {
            ToastUtil.show(context, R.string.tips_data_operation_fail);
        } else{
            Map<String, Object> params = new HashMap<>();
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            // klock is sent as 1 for on and 0 for off.
            params.put("klock", status?1:0);
            Log.w("switch_device_lock", "test1");
            mApiExecutor.executeOnNewThread(Api.SHX520KeylockSet, new ApiAction<String>() {
                @Override
                public String request(int act_id) {
                    return mNetHelper.invoke(act_id,params,String.class, context);
                }

                @Override
                public void response(ReturnValue results) {
                    Log.w("SHX520KeylockSet", "test4");
                    ToastUtil.show(context, results.result.toString());
                    loadDeviceDetail();
                }
            },null);
        }
    }

    /**
     * Sets the watch's sleep period. The on and off times come from the PowerOff entry of
     * shx4GConfig, so that entry must be present. isopen is 1 or 0, and Week is sent as the fixed
     * string "1111111". The response maps isSuccess to the success or failure toast and then
     * reloads device detail.
     */
    private void onDeviceSleepSwitchChanged(View view, boolean status) {
        Log.w("switch_sleep", "shx4GConfig=" + shx4GConfig);
        if (shx4GConfig == null) {
            ToastUtil.show(context, R.string.tips_data_operation_fail);
        } else{
            // An empty stored time is replaced by " : " before it goes into the request.
            String onTime = TextUtils.isEmpty(shx4GConfig.getPowerOff().getOntime()) ? " : " : shx4GConfig.getPowerOff().getOntime();
            String offTime = TextUtils.isEmpty(shx4GConfig.getPowerOff().getOfftime()) ? " : " : shx4GConfig.getPowerOff().getOfftime();

            Map<String, Object> params = new HashMap<>();
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            params.put("isopen", status?1:0);
            try {
                 String onT = !TextUtils.isEmpty(onTime)?onTime:"06:00";
                 String offT = !TextUtils.isEmpty(offTime)?offTime:"11:30";
                params.put("ONtime", onT);
                params.put("OFFtime", offT);
                params.put("Week","1111111");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Log.w("switch_sleep", "test1");
            mApiExecutor.executeOnNewThread(Api.SHX520SetSleepTime, new ApiAction<String>() {
                @Override
                public String request(int act_id) {
                    return mNetHelper.invoke(act_id,params,String.class,context);
                }

                @Override
                public void response(ReturnValue results) {
                    Log.w("switch_sleep", "test4");
                    if (results.isSuccess) {
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                    } else {
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                    }
                    loadDeviceDetail();
                }
            },null);
        }
    }

    /**
     * 根据设备类型 隐藏 相应的布局
     */
    private void adjustLayout() {

        // With no current device, nothing is hidden or shown and the rows keep their visibility
        // from the layout file; types with no case here also change nothing. For example, an
        // S4GWatch shows the daily-reminders and device-lock rows while hiding the remote power,
        // timing, text push, firewall, fall warning and all four alarm-push rows.
        if (curDevice != null) {
            switch (curDevice.getSupportDeviceType()) {
                case S206Watch:

                    layout_text_push.setVisibility(View.GONE);
                    layout_timing_set.setVisibility(View.GONE);
                    layout_warn_switch.setVisibility(View.GONE);
                    layout_remote_switch.setVisibility(View.GONE);

                    break;
                case S520Watch:
                    layout_text_push.setVisibility(View.GONE);
                    layout_timing_set.setVisibility(View.GONE);
                    layout_warn_switch.setVisibility(View.GONE);
                    layout_remote_switch.setVisibility(View.GONE);

                    break;
                case S520WatchWithWiFi:
                    layout_warn_switch.setVisibility(View.VISIBLE);
                    break;
                case S521Watch:
                case S582Watch:
                    layout_deviceLock_switch.setVisibility(View.VISIBLE);
                    layout_warn_switch.setVisibility(View.GONE);
                    // For S521 and S582 the row stays visible, but its switch is hidden, with a
                    // centered toast, when the device is offline at the moment onCreate runs; this
                    // screen does not check again later.
                    if(!VellezaConfig.isCurDeviceOnLine()){
                        switch_device_lock.setVisibility(View.GONE);
                        ToastUtil.showToastCenter(context,R.string.tips_device_no_online);
                    }else{
                        switch_device_lock.setVisibility(View.VISIBLE);
                    }
                    break;
                // initFirewallState runs only when layout_firewall_switch is visible, so hiding it
                // here also skips the firewall read in onCreate.
                case S4GWatch:
                    layout_daily_reminders.setVisibility(View.VISIBLE);
                    layout_text_push.setVisibility(View.GONE);
                    layout_timing_set.setVisibility(View.GONE);
                    layout_remote_switch.setVisibility(View.GONE);
                    layout_firewall_switch.setVisibility(View.GONE);
                    layout_sos_switch.setVisibility(View.GONE);
                    layout_bluetooth_disconnection_switch.setVisibility(View.GONE);
                    layout_security_area_switch.setVisibility(View.GONE);
                    layout_record_switch.setVisibility(View.GONE);

                    layout_warn_switch.setVisibility(View.GONE);
                    layout_deviceLock_switch.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 设置开关监听器
     */
    private void setOnSwitchChangedListener() {
        //设备锁开关
        switch_device_lock.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                // Every switch set up in this method forwards the view and its new status to a
                // matching private handler method.
                onDeviceLockSwitchChanged(view, status);
            }
        });
        //设备睡眠时段开关
        switch_sleep.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                // switch_sleep sits inside layout_timing_set, which adjustLayout hides for S206,
                // S520 and S4G watches.
                onDeviceSleepSwitchChanged(view, status);
            }
        });
        bloodOxygenSV.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onBloodOxygenSwitchChanged(view, status);
            }
        });
        bloodPressureSV.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onBloodPressureSwitchChanged(view, status);
            }
        });
        heartRateSV.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onHeartRateSwitchChanged(view, status);
            }
        });
        heatSV.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onHeatSwitchChanged(view, status);
            }
        });
        tumbleReminderSV.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onTumbleSwitchChanged(view, status);
            }
        });
        sedentarinessReminderSV.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onSedentarinessSwitchChanged(view, status);
            }
        });
        countStepSv.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onCountStepSwitchChanged(view, status);
            }
        });
        noStrangerCallSv.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean status) {
                onNoStrangerCallsSwitchChanged(view, status);
            }
        });
    }

    private void onBloodOxygenSwitchChanged(View view, boolean status) {

    }

    private void onBloodPressureSwitchChanged(View view, boolean status) {

    }

    private void onHeartRateSwitchChanged(View view, boolean status) {

    }

    private void onHeatSwitchChanged(View view, boolean status) {

    }

    /**
     * Follows the same flow as the key lock: nothing is sent until shx4GConfig is loaded, and
     * isopen goes as 1 or 0. The reply text is toasted before device detail is reloaded, and the
     * reload redraws tumbleReminderSV from FALLDOWN.
     */
    private void onTumbleSwitchChanged(View view, boolean status) {
        if (shx4GConfig == null) {
            ToastUtil.show(context, R.string.tips_data_operation_fail);
        } else{
            Map<String, Object> params = new HashMap<>();
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            params.put("isopen", status?1:0);
            mApiExecutor.executeOnNewThread(Api.SHX4G_FALLDOWN, new ApiAction<String>() {
                @Override
                public String request(int act_id) {
                    return mNetHelper.invoke(act_id,params,String.class,context);
                }

                @Override
                public void response(ReturnValue results) {
                    ToastUtil.show(context, results.result.toString());
                    loadDeviceDetail();
                }
            },null);
        }
    }

    private void onSedentarinessSwitchChanged(View view, boolean status) {

    }

    /**
     * Unlike the fall and key-lock requests, isopen is sent as the Boolean itself rather than 1 or
     * 0. The reply is toasted, and the reload redraws countStepSv from isPED0_State.
     */
    private void onCountStepSwitchChanged(View view, boolean status) {
        if (shx4GConfig == null) {
            ToastUtil.show(context, R.string.tips_data_operation_fail);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            params.put("isopen", status);
            mApiExecutor.executeOnNewThread(Api.SHX4G_PEDO, new ApiAction<String>() {
                @Override
                public String request(int act_id) {
                    return mNetHelper.invoke(act_id,params,String.class,context);
                }

                @Override
                public void response(ReturnValue results) {
                    ToastUtil.show(context, results.result.toString());
                    loadDeviceDetail();
                }
            },null);
        }
    }

    /**
     * Same shape as the step-count handler, with isopen as a Boolean; after the reload,
     * noStrangerCallSv follows isREJECT.
     */
    private void onNoStrangerCallsSwitchChanged(View view, boolean status) {
        if (shx4GConfig == null) {
            ToastUtil.show(context, R.string.tips_data_operation_fail);
        } else{
            Map<String, Object> params = new HashMap<>();
            params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
            params.put("isopen", status);
            mApiExecutor.executeOnNewThread(Api.SHX4G_REJECT, new ApiAction<String>() {
                @Override
                public String request(int act_id) {
                    return mNetHelper.invoke(act_id,params,String.class,context);
                }

                @Override
                public void response(ReturnValue results) {
                    ToastUtil.show(context, results.result.toString());
                    loadDeviceDetail();
                }
            },null);
        }
    }

    /**
     * Works only after onCreate has inflated popView; with popView null, the four fields stay null
     * and initViewOfPopView would then dereference null views.
     */
    private void findViewOfPopView() {

        if (null != popView) {

            button_sure = (Button) popView.findViewById(R.id.id_buttonSend);
            button_cancel = (Button) popView.findViewById(R.id.id_buttonCancel);
            editText = (EditText) popView.findViewById(R.id.id_edRewardName);
            textViewTitle = (TextView) popView.findViewById(R.id.id_tvZoneTitle);

        }


    }

    /**
     * Reuses the step-rewards popup layout for renaming the device by replacing its hint and
     * title; findViewOfPopView must have run first.
     */
    private void initViewOfPopView() {
        editText.setHint(R.string.hint_input_devName);
        textViewTitle.setText(R.string.device_name);

    }

    /**
     * 显示应用名称和版本号
     */
    private void updateVersion() {
        // Writes the app name and versionName into tv_version. A missing versionName is shown as
        // the text "null", and a lookup failure is only logged, leaving the text as it was.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            String text = getResources().getString(R.string.app_name) + " " + versionName;
            tv_version.setText(text);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device);

        // curDevice must be read before adjustLayout and the rename label below use it, and
        // findView must run before any listener is attached, because every listener setup
        // dereferences the views it finds.
        curDevice = VellezaConfig.getCurDevice();
        findView();
        setButtonOnclickListener();
        setOnSwitchChangedListener();

        adjustLayout();
        initWifiSettingDialog();

        if (curDevice != null) {
            button_pull_open.setText(curDevice.getDeviceName());
        }
        // Set before the switch_warn listener is attached further down, so this starting state
        // sends no request; getFallWarningFeedBackFromService may later replace it with the value
        // stored in the cloud.
        switch_warn.setSwitchStatus(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.layout_step_rewards, null);
        convertView = inflater.inflate(R.layout.activity_device, null);
        findViewOfPopView();
        initViewOfPopView();
        updateVersion();
        // Three reads start here without waiting on each other: the expiry date, the stored
        // fall-alarm state, and, only when the row is visible, the firewall state.
        getEquipment();
        getFallWarningFeedBackFromService();
        if (layout_firewall_switch.getVisibility() == View.VISIBLE) initFirewallState();
        // A missing stored value comes back as null and is treated the same as false.
        isMessagePush = VellezaConfig.getFromConfig(context, "isMessagePush", Boolean.class);
        if (isMessagePush != null && isMessagePush) {
            switch_push.setSwitchStatus(true);
        } else {
            switch_push.setSwitchStatus(false);
        }

        // popupWindow is created only here. ClickButton uses it, and shows it anchored to
        // the tapped button in this activity's window.
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        // A focusable PopupWindow is needed for the EditText inside it to take keyboard input.
        popupWindow.setFocusable(true);
        initViews();
        // On each toggle the push preference is sent to the backend, the receiver alarm is
        // scheduled or cancelled, and the isMessagePush flag is stored last. If any earlier step
        // throws, the exception is printed and the stored flag keeps its old value. Turning push
        // off also clears PopSocket.UsrMap.
        switch_push.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(View v, boolean status) {
                try {
                    // Built the same way for both states, with XSKSystemBroadcastReceiver.ACTION
                    // and OPTION 1, so the cancel call receives the same intent that the run call
                    // was given.
                    Intent intent = new Intent(XSKSystemBroadcastReceiver.ACTION);
                    intent.putExtra("OPTION", 1);
                    enablePushMessage(status);  //配置后台消息设置
                    if (status) {
                        // 开启 轮询消息服务接口 定时任务
                        RunningTaskUtils.runTimerAlarmTask(context, intent, 12000L);
                        Log.e("onSwitchChanged()", "定时服务开启");
                    } else {
                        // 取消 轮询消息服务接口 定时任务
                        RunningTaskUtils.cancelTimerAlarmTask(context, intent);
                        Log.e("onSwitchChanged()", "定时服务关闭");
                        PopSocket.UsrMap.clear();//清除用户的设备信息
                    }
                    VellezaConfig.putInConfig(context, "isMessagePush", status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //跌倒报警
        switch_warn.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(View v, boolean status) {
                // The new state is kept in isOpen for setFallWarning. The push setting is re-read
                // from VellezaConfig on every toggle, then code 53 is added or removed and posted
                // through changePushSetting, and the device command is sent separately. The two
                // requests succeed or fail independently, and each may roll the switch back.
                if (status) {
                    isOpen = 1;
                } else {
                    isOpen = 0;
                }

                PushSetting pushSetting = VellezaConfig.get(VellezaConfig.Config.UserPushMessageSetting, PushSetting.class);
                if (pushSetting == null) {
                    pushSetting = new PushSetting();
                }
                onTheSwitchChanged(switch_warn.getId(), status, pushSetting);
                changePushSetting(pushSetting, (SwitchView) v);

                setFallWarning();
            }
        });
//防火墙
        switch_fairwall.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View v, final boolean open) {
                // Flag is sent as the chosen Boolean. Only a successful reply shows a toast; a
                // failed one leaves the switch where the user put it.
                mApiExecutor.executeOnNewThread(Api.SHX520FireWallSetting, new ApiAction<String>() {
                    @Override
                    public String request(int act_id) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                        params.put("Flag", open);
                        return mNetHelper.invoke(act_id,params,String.class,context);
                    }

                    @Override
                    public boolean isSuccessed(String result) {
                        return super.isSuccessed(result);
                    }

                    @Override
                    public void response(ReturnValue results) {
                        if (results.isSuccess) {
                            ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                    }
                }, null);

            }
        });

        // 获取设备的 后台消息推送设置
        initAlarmMessageSwitch();
        // The OEM hook runs last so it sees a fully built screen.
        if (oemBaseActivity != null) {
            oemBaseActivity.oem();
        }
    }


    @Override
    protected void onResume() {
        // Runs after onCreate and again each time the screen returns, for example from
        // TimingPowerManageActivity, so the switches are redrawn from fresh server data.
        // onCreate's getEquipment makes its own GetDeviceDetial call, used only for the expiry
        // date.
        super.onResume();
        loadDeviceDetail();
    }

    /**
     * 更新开关状态
     */
    private void updateSwitchStatus() {
        // Does nothing until shx4GConfig is set. FALLDOWN is an int, and only 1 turns
        // tumbleReminderSV on, so 0, 2 or any other value shows it off.
        if (shx4GConfig != null) {
            countStepSv.setSwitchStatus(shx4GConfig.isPED0_State());
            noStrangerCallSv.setSwitchStatus(shx4GConfig.isREJECT());
            if(shx4GConfig.getFALLDOWN()==1){
                tumbleReminderSV.setSwitchStatus(true);
            }else{
                tumbleReminderSV.setSwitchStatus(false);
            }
        }
    }

    /**
     * 远程开关
     */
    private void power_switch(final int state) {

        // state is 1 from btn_switch_on and 0 from btn_switch_off, and onClick calls this only
        // while the current device is online. The response only shows a toast and does not reload
        // device detail.
        mApiExecutor.executeOnNewThread(Api.SHX520RemotePowerSet, new ApiAction<String>() {
            @Override
            public String request(int act_id) {
                Map<String,Object> params = new HashMap<>();
                params.put("Serialnumber",VellezaConfig.getCurDeviceSerialnumber());
                params.put("power", state);
                return mNetHelper.invoke(act_id,params,String.class,context);
            }

            @Override
            public void response(ReturnValue results) {
                if (results.isSuccess) {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        },null);
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device, menu);
        return true;
    }


    @Override
    protected void initViews() {

        // The header back button calls returnBefore, which finishes the activity just as
        // onBackPressed does.
        imageButton_return.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                returnBefore();
            }
        });
    }


    public void ClickButton(View view) {
        switch (view.getId()) {
            case R.id.button_pull_open:
                // The popup is shown centered over the window, and the send and cancel listeners
                // are set again on every opening, replacing the previous ones.
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                button_sure.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // nameString must be set here before updateDevice, which reads it into the
                        // request. The label on button_pull_open changes even when there is no
                        // current device, while the name is saved only when curDevice is set.
                        nameString = editText.getText().toString();
                        nameString = (nameString == null) ? "" : nameString;
                        button_pull_open.setText(nameString);
                        if (curDevice != null) {
                            curDevice.setDeviceName(nameString);
                            updateDevice();
                            editText.setText("");
                            popupWindow.dismiss();
                        } else {
                            Toast.makeText(DeviceActivity.this, getResources().getString(R.string.currently_no_equipment), Toast.LENGTH_SHORT).show();
                        }
                        editText.setText("");
                        popupWindow.dismiss();
                    }
                });
                button_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                break;


            case R.id.layout_pull_down:
                // The save listener is attached each time the panel opens and replaces the
                // previous one, so one tap still runs saveNumber once.
                if (layout_flag) {
                    layout.setVisibility(View.VISIBLE);
                    layout_flag = false;
                    imageButton_pull.setImageResource(R.drawable.pull_open);
                    button_save.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveNumber();
                        }
                    });
                } else {
                    layout.setVisibility(View.GONE);
                    layout_flag = true;
                    imageButton_pull.setImageResource(R.drawable.pull_down);

                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    protected void returnBefore() {
        finish();
    }


    @SuppressWarnings({"deprecation", "static-access"})
    public void saveNumber() {
        // Sends all four family numbers together, exactly as typed and with no trimming or checks,
        // under the current device's serial number. Success shows a toast and reloads device
        // detail; a failure shows nothing.
        Map<String, Object> param = new HashMap<>();

        String serialNumber = VellezaConfig.getCurDeviceSerialnumber();
        String fatherNumber = editText_father.getText().toString();
        String motherNumber = editText_mother.getText().toString();
        String sosNumber = editText_sos.getText().toString();
        String listenNumber = editText_listener.getText().toString();

        param.put("Serialnumber", serialNumber);
        param.put("ButtonNo1", fatherNumber);
        param.put("ButtonNo2", motherNumber);
        param.put("SOSNo", sosNumber);
        param.put("ListenNo", listenNumber);

        ApiAction<String> action = new ApiAction<String>() {
            @Override
            public String request(int act_id) {

                return NetHelper.getInstance().invoke(act_id, param, String.class, context);
            }

            @Override
            public void response(ReturnValue resultValue) {
                if (resultValue.isSuccess) {
                    Toast.makeText(DeviceActivity.this, context.getResources().getString(R.string.tips_data_operation_success), Toast.LENGTH_SHORT).show();
                    loadDeviceDetail();
                }

            }

            @Override
            public boolean isSuccessed(String result) {
                return super.isSuccessed(result);
            }
        };
        mApiExecutor.executeOnNewThread(Api.SHX520SetManyPhoneConfig, action, null);
    }


    public void updateDevice() {
        // Uses a fresh ApiExecutor rather than mApiExecutor. When curDevice is null the request
        // carries an empty map. The reply is not shown to the user, so only the label set in
        // ClickButton shows the new name.
        ApiExecutor apiExecutor = ApiExecutor.newInstance(context);
        Map<String, Object> params = new HashMap<String, Object>();
        if (curDevice != null) {
            params.put("Serialnumber", curDevice.SerialNumber);
            params.put("DeviceName", nameString);
        }

        ApiAction<String> action = new ApiAction<String>() {


            @Override
            public String request(int act_id) {
                return NetHelper.getInstance().invoke(act_id, params, String.class, context);
            }

            @Override
            public void response(ReturnValue resultValue) {


                if (resultValue.isSuccess) {
                    String msg = (String) resultValue.result;
                }
            }

            @Override
            public boolean isSuccessed(String result) {
                return super.isSuccessed(result);
            }
        };
        apiExecutor.executeOnNewThread(Api.UpdateDeviceName, action, null);

    }

    void loadDeviceDetail() {
        // The request step makes two calls in sequence. It first fetches the user's push setting
        // and stores it in VellezaConfig, so initAlarmMessageSwitch in the response reads the
        // fresh copy. It then fetches the device detail by serial number, and that result is what
        // the response receives.
        mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {
            @Override
            public Device request(int act_id) {
                Log.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");

                PushSetting Pushresult = mNetHelper.invoke(Api.User_PushSetting_get, "", PushSetting.class, context);
                VellezaConfig.put(VellezaConfig.Config.UserPushMessageSetting, Pushresult);
                Map<String, Object> params = new HashMap<>();
                params.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
                return NetHelper.getInstance().invoke(act_id, params, Device.class, context);
            }

            @Override
            public void response(ReturnValue resultValue) {
                // device_result is assigned before the success check, and initAlarmMessageSwitch
                // runs whether or not the detail call succeeded, while shx4GConfig and the 4G
                // switches are refreshed only on success.
                device_result = null;
                device_result = (Device) resultValue.result;
                Log.i("loadDeviceDetail()", "获取完毕！result: " + String.valueOf(device_result));

                initAlarmMessageSwitch();//数据获取完毕和服务端同步消息开关

                if (resultValue.isSuccess) {
                    // If the Device carries no SHX4GConfig, shx4GConfig becomes null and
                    // updateSwitchStatus leaves the switches alone.
                    shx4GConfig = device_result.getSHX4GConfig();
                    updateSwitchStatus();
                }
            }
        },null);

    }


    /**
     * The guard checks only that a current device is selected, not that it is online, and its
     * toast text comes from R.string.device_isonline. On success the ACTION_RESET_FACTORY
     * broadcast goes out before the toast; a failure shows nothing.
     */
    public void resetFactory() {
        if (VellezaConfig.getCurDevice() == null) {
            ToastUtil.showToastCenter(context, R.string.device_isonline);
            return;
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());

        mApiExecutor.executeOnNewThread(Api.SHX4G_FACTORY, new ApiAction<String>() {
            @Override
            public String request(int act_id) {
                return NetHelper.getInstance().invoke(act_id, map, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                if (value.isSuccess) {
                    sendBroadcast(new Intent(ACTION_RESET_FACTORY));
                    Toast.makeText(DeviceActivity.this, getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean isSuccessed(String result) {
                return super.isSuccessed(result);
            }
        },null);
    }

    /**
     * Reads the device detail only for its expiry date, shown as the R.string.validity text
     * followed by the date in yyyy-MM-dd form. A failed call leaves textView_time unchanged.
     */
    public void getEquipment() {
        mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {
            @Override
            public Device request(int act_id) {
                Log.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
                Map<String, Object> params = new HashMap<>();
                params.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
                return NetHelper.getInstance().invoke(act_id, params, Device.class, context);
            }

            @Override
            public void response(ReturnValue resultValue) {
                Device result = (Device) resultValue.result;

                Log.i("loadDeviceDetail()", "获取完毕！result: " + String.valueOf(result));
                if (resultValue.isSuccess) {
                    date = result.getOutDatetime();
                    String s = DateUtil.format("yyyy-MM-dd", date);
                    textView_time.setText(getResources().getString(R.string.validity) + s);


                }
            }
        },null);
    }

    /**
     * Sends the fall-alarm state to the watch as a device command and, in the same request, caches
     * that state as JSON under the SetFallOffAlarm cloud key, the same key
     * getFallWarningFeedBackFromService queries when the screen opens.
     */
    private void setFallWarning() {

        mApiExecutor.executeOnNewThread(Api.SHX520_Send_Device_Command_V2, new ApiAction<String>() {
            @Override
            public String request(int act_id) {

                // The command data is a single byte, 1 or 0, copied from isOpen.
                byte[] pBuffer = new byte[1];
                pBuffer[0] = isOpen;

                String Serialnumber = VellezaConfig.getCurDeviceSerialnumber();
                JSONObject json = new JSONObject();
                try {
                    json.put("isOpen", isOpen == 1);//跌倒开关是否打开
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The serial number, cache key and state JSON are concatenated into the template
                // first; String.format then fills its single %s with the byte array turned into
                // text by JSONHelper.
                String cmdData = "{'Serialnumber':'" + Serialnumber + "'," +
                        "'Command':'0011'," +
                        "'Data':%s," +
                        "'Cache_Desc':'" + ExpandProtocol_582.SetFallOffAlarm.getCloudDataKey() + "'," +
                        "'Cache_DataSre':'" + json.toString() + "'" +
                        "}";

                String content = String.format(cmdData, JSONHelper.arrayToString(JSONHelper.primitiveTypeArrayToPackagedArray(pBuffer, Byte.class, true)));
                return mNetHelper.invoke(act_id, content, String.class, context);
            }

            @Override
            public void response(ReturnValue resultValue) {
                // A null result gets a plain "error..." toast. On failure the switch is flipped
                // back to its state before the tap: isOpen 1 means the user turned it on, so it is
                // set off again.
                if (resultValue == null) {
                    ToastUtil.show(context, "error...");
                    return;
                }
                if (resultValue.isSuccess) {
                    ToastUtil.show(context, R.string.tips_data_operation_success);
                } else {
                    ToastUtil.show(context, R.string.tips_data_operation_fail);
                    switch_warn.setSwitchStatus(isOpen == 1 ? false : true);
                }

            }
        },null);
    }

    /**
     * Posts the whole push setting for the logged-in user, keyed by login name, and counts only an
     * exact "ok" reply as success. On success the change is applied again for the switch's current
     * status. On failure onTheSwitchChanged is called with the opposite status to undo the filter
     * change, and then the switch itself is flipped back. Example: turning SOS off adds 1, and a
     * failed reply removes 1 again and shows SOS on.
     */
    private void changePushSetting(final PushSetting mPushSetting, final SwitchView switchView) {
        mApiExecutor.executeOnNewThread(Api.User_PushSetting_Set, new ApiAction<String>() {
            @Override
            public String request(int act_id) {
                // The template uses single-quoted keys; _id is quoted, while the other three
                // values are inserted unquoted.
                String postData = "{'Entity':{'_id':'%s','AllPush':%s,'DisableAlarmPudh':%s,'Push_VoiceMsg':%s}}";
                String content = String.format(postData,
                        VellezaConfig.getCurUser().getLoginName(),
                        mPushSetting.AllPush,
                        JSONHelper.arrayToString(JSONHelper.primitiveTypeArrayToPackagedArray(mPushSetting.DisableAlarmPudh, int.class, false)),
                        mPushSetting.Push_VoiceMsg);
                return mNetHelper.invoke(act_id, content, String.class,context);
            }

            @Override
            public boolean isSuccessed(String result) {
                return "ok".equals(result);
            }

            @Override
            public void response(ReturnValue resultValue) {
                if (resultValue.isSuccess) {
                    onTheSwitchChanged(switchView.getId(), switchView.getSwitchStatus(), mPushSetting);
                } else {
                    onTheSwitchChanged(switchView.getId(), !switchView.getSwitchStatus(), mPushSetting);//错误的情况要回调一次，恢复原值
                    switchView.setSwitchStatus(!switchView.getSwitchStatus());//设置原值
                }
            }
        },null);
    }

    /**
     * 某个开关状态变化
     *
     * @param id      开关变化的ID
     * @param status  开关状态
     * @param setting 推送设置
     */
    private void onTheSwitchChanged(int id, boolean status, PushSetting setting) {

        // Maps a switch id to its alarm codes: on removes them from AlarmMessageFilter and off
        // adds them. Ids with no case leave the set alone but still rebuild and store the setting.
        // Example: with {-1, 1, 52}, turning the recording switch on removes -1, so Push_VoiceMsg
        // becomes true and DisableAlarmPudh holds the two codes 1 and 52.
        switch (id) {
            case R.id.switch_sos:
                if (status) AlarmMessageFilter.remove(1);    //SOS报警
                else AlarmMessageFilter.add(1);
                break;
            case R.id.switch_record_messge:
                if (status) AlarmMessageFilter.remove(-1);   //录音留言
                else AlarmMessageFilter.add(-1);
                break;
            case R.id.switch_warn:
                if (status) AlarmMessageFilter.remove(53);   //跌倒报警
                else AlarmMessageFilter.add(53);
                break;
            case R.id.switch_bluetooth_disconnection:
                if (status) AlarmMessageFilter.remove(52);
                else AlarmMessageFilter.add(52);
                break;
            case R.id.switch_security_area:
                if (status) {//电子围栏
                    AlarmMessageFilter.remove(86);
                    AlarmMessageFilter.remove(85);
                } else {
                    AlarmMessageFilter.add(86);
                    AlarmMessageFilter.add(85);
                }
                break;
        }
        //首先添加相应配置
        setting.Push_VoiceMsg = !AlarmMessageFilter.contains(-1);
        AlarmMessageFilter.remove(-1);//然后去掉-1，防止发送至服务端
        setting.DisableAlarmPudh = new int[AlarmMessageFilter.size()];//注意不能用toArray方法，因为自动拆包错误
        int i = 0;
        // The array follows HashSet iteration order, which is not guaranteed to be sorted.
        for (int integer : AlarmMessageFilter) {
            setting.DisableAlarmPudh[i++] = integer;
        }
        if (!setting.Push_VoiceMsg) AlarmMessageFilter.add(-1);//还原-1

        VellezaConfig.put(VellezaConfig.Config.AlarmMessageSetting, AlarmMessageFilter);//需要重新填充Config
        VellezaConfig.put(VellezaConfig.Config.UserPushMessageSetting, setting);
    }


    /**
     * Reads the fall-alarm state cached for this device under the SetFallOffAlarm key and sets
     * switch_warn from its isOpen value. Nothing changes when there is no matching entry or no
     * content; a missing isOpen field or bad JSON is only printed. Inside the response, the local
     * String named context hides the activity's context field.
     */
    private void getFallWarningFeedBackFromService() {
        final String key = ExpandProtocol_582.SetFallOffAlarm.getCloudDataKey();

        final String serialnumber = VellezaConfig.getCurDeviceSerialnumber();

        mApiExecutor.executeOnNewThread(Api.SHX_Get_Device_CommandData, new ApiAction<List<Device_extend>>() {


            @Override
            public List<Device_extend> request(int act_id) {
                String cmdData = "{'Serialnumber':'%s','keylist':['%s']}";
                String content = String.format(cmdData, serialnumber, key);
                // The cast is unchecked, so the returned collection must hold Device_extend items.
                return (List<Device_extend>) mNetHelper.invokeReturnCollection(act_id, content, Device_extend.class, context);
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }

            @Override
            public void response(ReturnValue r) {
                if (r.isSuccess) {
                    List<Device_extend> datas = (List<Device_extend>) r.result;
                    Device_extend targetEntity = Device_extend.findDevice_extend(
                            datas.toArray(new Device_extend[datas.size()])
                            , serialnumber
                            , key);
                    if (targetEntity == null) return;
                    String context = targetEntity.getConntext();
                    if (context == null) return;
                    JSONObject fallWarningResult = null;
                    try {
                        fallWarningResult = new JSONObject(context);
                        boolean isOpen = fallWarningResult.getBoolean("isOpen");
                        switch_warn.setSwitchStatus(isOpen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        },null);
    }

    /**
     * Packs an int big-endian into four bytes, most significant first; for 258 it returns {0, 0,
     * 1, 2}. A null argument returns null.
     */
    public byte[] intTo4bytes(Integer i) {
        if (i != null) {
            int value = i;
            byte[] byteRet = new byte[4];
            byteRet[3] = (byte) (value & 0xFF);
            byteRet[2] = (byte) ((value >> 8) & 0xFF);
            byteRet[1] = (byte) ((value >> 16) & 0xFF);
            byteRet[0] = (byte) ((value >> 24) & 0xFF);
            return byteRet;
        }
        return null;

    }


    /**
     * Reads the device config and counts the call as a success only when the base check passes and
     * getFanghuoqiang() is the text "true", so switch_fairwall shows on only in that case. A
     * failed call and a firewall that is off look the same: both leave the switch off and show the
     * off toast.
     */
    private void initFirewallState() {


        mApiExecutor.executeOnNewThread(Api.GetSHX520_Config, new ApiAction<SHX520Device_Config>() {
            @Override
            public SHX520Device_Config request(int act_id) {
                Map<String, Object> params = new HashMap<>();
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                return mNetHelper.invoke(act_id,params,SHX520Device_Config.class,context);
            }

            @Override
            public boolean isSuccessed(SHX520Device_Config shx520Device_config) {
                return super.isSuccessed(shx520Device_config) && "true".equals(shx520Device_config.getFanghuoqiang());
            }

            @Override
            public void response(ReturnValue results) {
                SHX520Device_Config device_config = (SHX520Device_Config) results.result;
                switch_fairwall.setSwitchStatus(results.isSuccess);
                if (results.isSuccess)
                    ToastUtil.show(context, R.string.fire_wall_on);
                else
                    ToastUtil.show(context, R.string.fire_wall_off);
            }
        },null);
    }

    /**
     * Dispatches the rows registered in setButtonOnclickListener by id. layout_timing_set passes
     * shx4GConfig as the "config" extra, which is null until device detail has loaded. The remote
     * power buttons act only while the device is online and otherwise show a toast.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.btn_exit:
                // 退出登录
                VellezaConfig.Logout(context, null);
                break;
            case R.id.layout_update_password:
                startActivity(new Intent(context, ChangePasswordActivity.class));
                break;
            case R.id.layout_feedback:
                startNewActivityPageToggle(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.layout_about:
                startNewActivityPageToggle(new Intent(this, AboutActivity.class));
                break;
            case R.id.layout_reset_setting:
                dealWithResetSetting();
                break;
            case R.id.layout_user_info:
                startNewActivityPageToggle(new Intent(context, InfoActivity.class));
                break;
            case R.id.layout_daily_reminders:
                startNewActivityPageToggle(new Intent(context, DailyRemindersActivity.class));
                break;
            case R.id.btn_switch_on:
                if(VellezaConfig.isCurDeviceOnLine()) power_switch(1);
                else ToastUtil.showToastCenter(context,R.string.tips_device_no_online);
                break;
            case R.id.btn_switch_off:
                if(VellezaConfig.isCurDeviceOnLine()) power_switch(0);
                else {
                    Toast.makeText(context, R.string.tips_device_no_online, Toast.LENGTH_LONG).show();
                    ToastUtil.showToastCenter(context,R.string.tips_device_no_online);
                }
                break;
            case R.id.layout_update:
                Toast.makeText(this, getResources().getString(R.string.islast), Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_timing_set:
                i = new Intent(context, TimingPowerManageActivity.class);
                i.putExtra("config", shx4GConfig);
                startNewActivityPageToggle(i);
                break;
            case R.id.alarm_clock_rl:
                startNewActivityPageToggle(new Intent(this, AlarmClockActivity.class));
                break;
            case R.id.watch_wifi_connect_rl:
                onClickWatchWifiConnect();
                break;
            case R.id.no_disturbing_rl:
                startNewActivityPageToggle(new Intent(this, NoDisturbingActivity.class));
                break;
        }
    }

    private void initWifiSettingDialog() {
        if (wifiSettingDialog == null) {
            // Built once. The callback receives the entered name and password and sends them with
            // the serial number, and the reply counts as success only when the base check passes
            // and the text is exactly "0".
            wifiSettingDialog = new WatchWifiSettingDialog.Builder(this)
                    .setCallback((name, password) -> {
                        mApiExecutor.executeOnNewThread(Api.SHX4G_WIFISET, new ApiAction<String>() {
                            @Override
                            public String request(int act_id) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                                params.put("wifiname", name);
                                params.put("wifipassword", password);
                                return mNetHelper.invoke(act_id, params, String.class, context);
                            }

                            @Override
                            public boolean isSuccessed(String result) {
                                return super.isSuccessed(result) && "0".equals(result);
                            }

                            @Override
                            public void response(ReturnValue results) {
                                ToastUtil.show(context, results.isSuccess ? R.string.tips_data_operation_success : R.string.tips_data_operation_fail);
                            }
                        },null);
                    })
                    .create();
        }
    }

    private void onClickWatchWifiConnect() {
        // Shows the dialog only when it exists and is not already on screen, so repeated taps do
        // not stack it.
        if (wifiSettingDialog != null && !wifiSettingDialog.isShowing()) {
            wifiSettingDialog.show();
        }
    }

    /**
     * Asks for confirmation before a factory reset; only the positive button calls resetFactory,
     * and cancel just closes the dialog.
     */
    private void dealWithResetSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.setting));
        builder.setMessage(getResources().getString(R.string.isnot_return));
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                resetFactory();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

}
