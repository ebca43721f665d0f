/*
 * Lets the user edit a watch's timed power-on/power-off schedule with two hour/minute wheels, an
 * enable switch and a repeat-days row. The screen is first filled from the SHX4GConfig passed as
 * the "config" intent extra. Each onResume, and each server response, reloads the device detail,
 * which overwrites the config, repeat mask, switch, powerState and wheels. Toggling the switch
 * posts the stored on/off times with the new state at once. submit posts the wheel times with the
 * stored powerState. Both posts use Api.SHX4G_BOOTOFF on a worker thread.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.WeekDayBean;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.dialog.ChooseWeekDialog;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX4GConfig;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.WeekUtils;
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePicker;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import com.jaeger.library.StatusBarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimingPowerManageActivity extends BaseActivity {

    private LinearLayout repeatLl;
    private SwitchView switch_sleep;
    private TextView showRepeatT;
    private ImageButton imageButton_return;
    private DateTimePicker wm_power_on;
    private DateTimePicker wm_power_off;
    /**
     * Starts as the intent extra and is replaced by every successful loadDeviceDetail, even with
     * null; the switch handler sends the times stored here, not the wheel values.
     */
    private SHX4GConfig shx4GConfig;
    /**
     * Seven-character day mask sent as "Week", e.g. "1000001" repeats Sunday and Saturday; it
     * follows the loaded config until the user picks days in the dialog.
     */
    private String repeatValue = "";
    /**
     * Enabled flag sent by submit; it is only taken from a loaded config, so a switch toggle
     * reaches it through the reload after the switch's own request.
     */
    private boolean powerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_power_manage);
        initViews();
        registerListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so server data replaces the values shown from the intent extra once
        // the request returns.
        loadDeviceDetail();
    }

    /**
     * Hides the date wheels and makes the hour and minute wheels cyclic with five visible rows, so
     * scrolling past 23 wraps to 0.
     */
    private void initDateTimePicker(DateTimePicker dateTimePicker){
        dateTimePicker.setShowDate(false);
        dateTimePicker.hour.setSelectedItemTextColor(0xff56708c);
        dateTimePicker.hour.setItemTextColor(0xffb9b9e0);
        dateTimePicker.hour.setCyclic(true);
        dateTimePicker.hour.setVisibleItemCount(5);
        dateTimePicker.min.setSelectedItemTextColor(0xff56708c);
        dateTimePicker.min.setItemTextColor(0xffb9b9e0);
        dateTimePicker.min.setCyclic(true);
        dateTimePicker.min.setVisibleItemCount(5);
    }


    @Override
    protected void setStatusBar() {
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(TimingPowerManageActivity.this, mStatusBarColor,
                mAlpha);
    }

    @Override
    protected void initViews() {
        repeatLl = findViewById(R.id.repeat_ll);
        showRepeatT = (TextView) findViewById(R.id.show_repeat_t);
        switch_sleep = findViewById(R.id.switch_sleep);
        imageButton_return = findViewById(R.id.back_ibtn);
        ViewGroup contentView = findViewById(R.id.wv_power_on);
        // Each container gets R.id.layout_date_time_picker before DateTimePicker.init wraps it, so
        // both pickers share that id and are reached only through the two fields.
        contentView.setId(R.id.layout_date_time_picker);
        wm_power_on = DateTimePicker.init(contentView);
        ViewGroup contentView1 = findViewById(R.id.wv_power_off);
        contentView1.setId(R.id.layout_date_time_picker);
        wm_power_off = DateTimePicker.init(contentView1);

        initDateTimePicker(wm_power_on);
        initDateTimePicker(wm_power_off);
        shx4GConfig = (SHX4GConfig) getIntent().getSerializableExtra("config");
        // Sets the repeat label and, when a config exists, repeatValue before the times are
        // parsed.
        updateRepeat();
        if (shx4GConfig == null) {

            // -1 tells setTime to use the current hour or minute.
            setTime(wm_power_on,-1,-1);
            setTime(wm_power_off,-1,-1);
            showRepeatT.setText(context.getResources().getString(R.string.no_repeat));
        } else {
            // Only powerState is taken from the config here; the switch itself is set from the
            // server in loadDeviceDetail.
            powerState = shx4GConfig.getPowerOff().isIsopen();
            if (shx4GConfig.getPowerOff().getOntime() != null) {
                // Expects "HH:mm". A blank side falls back, so " :15" gives 06:15. "06:" splits to
                // one element and uses the current time. A non-numeric part makes parseInt throw
                // NumberFormatException.
                String[] power_on_time = shx4GConfig.getPowerOff().getOntime().split(":");
                if (power_on_time.length == 2) {
                    if (TextUtils.isEmpty(power_on_time[0].trim())) {
                        power_on_time[0] = "06";
                    }
                    if (TextUtils.isEmpty(power_on_time[1].trim())) {
                        power_on_time[1] = "00";
                    }
                    Log.e("开机时间", "power_on_time[0] = " + power_on_time[0] + "\npower_on_time[1] = " + power_on_time[1]);
                    setTime(wm_power_on,Integer.parseInt(power_on_time[0]),Integer.parseInt(power_on_time[1]));
                } else {
                    setTime(wm_power_on,-1,-1);
                }
            } else {
                setTime(wm_power_on,-1,-1);
            }
            if (shx4GConfig.getPowerOff().getOfftime() != null) {
                // Same parsing as the on time, with blank hour and minute falling back to 11 and
                // 30.
                String[] power_off_time = shx4GConfig.getPowerOff().getOfftime().split(":");
                if (power_off_time.length == 2) {
                    if (TextUtils.isEmpty(power_off_time[0].trim())) {
                        power_off_time[0] = "11";
                    }
                    if (TextUtils.isEmpty(power_off_time[1].trim())) {
                        power_off_time[1] = "30";
                    }
                    setTime(wm_power_off,Integer.parseInt(power_off_time[0]),Integer.parseInt(power_off_time[1]));
                } else {
                    setTime(wm_power_off,-1,-1);
                }
            } else {
                setTime(wm_power_off,-1,-1);
            }
        }
        // Sends the state change immediately, without waiting for submit, using the config's
        // stored times rather than what the wheels show.
        switch_sleep.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, final boolean state) {
                Log.w("switch_sleep", "shx4GConfig=" + shx4GConfig);
                if (shx4GConfig != null) {
                    // A null or empty stored time is sent as the placeholder " : ".
                    String startTime = TextUtils.isEmpty(shx4GConfig.getPowerOff().getOntime()) ? " : " : shx4GConfig.getPowerOff().getOntime();
                    String endTime = TextUtils.isEmpty(shx4GConfig.getPowerOff().getOfftime()) ? " : " : shx4GConfig.getPowerOff().getOfftime();

                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    // Sent as the text "true" or "false".
                    params.put("isopen", String.valueOf(state));
                    try {
                        if (TextUtils.isEmpty(startTime)) {
                            startTime = "06:00";
                        }
                        if (TextUtils.isEmpty(endTime)) {
                            endTime = "11:30";
                        }
                        params.put("ONtime", startTime);// 开机时间，如06:00
                        params.put("OFFtime", endTime);// 关机时间，如11:30
                        // Empty when the config had no week and the user has not picked days.
                        params.put("Week", repeatValue);// 重复周，0000000，表示不重复；1111111,表示每天重复；1000001，表示重复周日与周六
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Log.w("switch_sleep", "test1");
                    mApiExecutor.executeOnNewThread(Api.SHX4G_BOOTOFF, new ApiAction<String>() {
                        @Override
                        public String request(int method) {
                            return mNetHelper.invoke(method, params, String.class, context);
                        }

                        @Override
                        public void response(ReturnValue returnValue) {
                            Log.w("switch_sleep", "test4");
                            if (returnValue.isSuccess) {
                                ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                            } else {
                                ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                            }
                            // Reloading after success or failure resets the switch and wheels to
                            // what the server now holds.
                            loadDeviceDetail();
                        }
                    }, null);
                } else {
                    ToastUtil.show(TimingPowerManageActivity.this.context, R.string.tips_data_operation_fail);
                }
            }
        });
        // Opens the day picker; the dialog hands back display text (result) and the seven-digit
        // mask (numStr).
        repeatLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ChooseWeekDialog.Builder(TimingPowerManageActivity.this)
                        .setCallback(new ChooseWeekDialog.Callback() {
                            @Override
                            public void onChoose(List<WeekDayBean> selectedDayList, String result, String numStr) {
                                // The label is chosen in order: empty or "0000000" text becomes
                                // "no repeat", mask "1111111" becomes every day, and "0111110"
                                // (Monday to Friday) becomes workday. Otherwise the dialog's own
                                // text is shown. repeatValue always takes the mask.
                                if (TextUtils.equals(result, "") || TextUtils.equals(result, "0000000")) {
                                    result = context.getResources().getString(R.string.no_repeat);
                                } else if (TextUtils.equals(numStr, "1111111")) {
                                    result = context.getResources().getString(R.string.every_day);
                                } else if (TextUtils.equals(numStr, "0111110")) {
                                    result = context.getResources().getString(R.string.workday);
                                }
                                repeatValue = numStr;
                                showRepeatT.setText(result);

                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Sets the repeat label and mask from shx4GConfig. With no config only the label changes, and
     * repeatValue keeps its previous value.
     */
    private void updateRepeat() {
        if (shx4GConfig == null) {
            showRepeatT.setText(context.getResources().getString(R.string.no_repeat));
        } else {
            String originStr = shx4GConfig.getPowerOff().getWeek();
            // A null week is stored as "" so the request map never gets null for "Week".
            repeatValue = originStr == null ? "" : originStr;
            if (TextUtils.equals(originStr, "0000000")) {
                showRepeatT.setText(context.getResources().getString(R.string.no_repeat));
            } else if (TextUtils.equals(originStr, "1111111")) {
                showRepeatT.setText(context.getResources().getString(R.string.every_day));
            } else if (TextUtils.equals(originStr, "0111110")) {
                showRepeatT.setText(context.getResources().getString(R.string.workday));
            } else {
                // Masks other than the three named ones, including null, are turned into day names
                // by WeekUtils.
                showRepeatT.setText(WeekUtils.getRepeatWeek(originStr, context));
            }
        }
    }

    /**
     * Puts hour and min on the picker, with -1 meaning the current clock value. Called at 14:05
     * with (-1, 30), the picker shows 14:30.
     */
    private void setTime(DateTimePicker wv, int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = hour != -1 ? hour : calendar.get(Calendar.HOUR_OF_DAY);
        int mins = min != -1 ? min : calendar.get(Calendar.MINUTE);
        // The byte casts hold because hours stay within 0–23 and minutes within 0–59.
        wv.setHour((byte) hours).setMin((byte) mins);
        // The first call builds the wheels with the values just set. Later calls only move the
        // existing wheels to the position equal to the value.
        if (!wv.isCreated())
            wv.create();
        else {
            wv.hour.setSelectedItemPosition(hours);
            wv.min.setSelectedItemPosition(mins);
        }
    }

    /**
     * Returns {hour, minute} as currently selected on the wheels.
     */
    private int[] getTime(DateTimePicker wv) {
        return new int[]{wv.getCurHour(), wv.getCurMin()};
    }

    /**
     * Takes a View so it can act as a click handler. It sends nothing when the current device is
     * reported offline.
     */
    public void submit(View view) {
        if (VellezaConfig.isCurDeviceOnLine()) {
            mApiExecutor.executeOnNewThread(Api.SHX4G_BOOTOFF, new ApiAction<String>() {
                @Override
                public String request(int method) {
                    // Read inside request, so the wheel values are taken on the worker thread when
                    // the request runs.
                    int[] time_on = getTime(wm_power_on);
                    int[] time_off = getTime(wm_power_off);
                    // Zero-pads each part; hour 6 and minute 5 become "06:05".
                    StringBuffer startTime = new StringBuffer().append(
                            String.format("%02d", time_on[0], Locale.getDefault()))
                            .append(":")
                            .append(String.format("%02d", time_on[1], Locale.getDefault()));
                    StringBuffer endTime = new StringBuffer().append(
                            String.format("%02d", time_off[0], Locale.getDefault()))
                            .append(":")
                            .append(String.format("%02d", time_off[1], Locale.getDefault()));

                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                    // Sends the flag from the last loaded config, not the switch position.
                    params.put("isopen", String.valueOf(powerState));
                    params.put("ONtime", startTime.toString());// 开机时间，如06:00
                    params.put("OFFtime", endTime.toString());// 关机时间，如11:30
                    params.put("Week", repeatValue);// 重复周，0000000，表示不重复；1111111,表示每天重复；1000001，表示重复周日与周六
                    return mNetHelper.invoke(method, params, String.class, context);

                }

                @Override
                public void response(ReturnValue returnValue) {
                    if (returnValue.isSuccess) {
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                    } else {
                        ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                    }
                    // Reloads so the wheels show the times the server stored.
                    loadDeviceDetail();
                }
            }, null);
        } else {
            // Offline: only a centred toast is shown and nothing is posted.
            ToastUtil.showToastCenter(context, R.string.device_isonline);
        }
    }

    @Override
    protected void registerListeners() {
        imageButton_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fetches the current device's detail and, on success, refreshes config, repeat, switch,
     * powerState and both wheels. It is called from onResume and after each post.
     */
    void loadDeviceDetail() {
        mApiExecutor.executeOnNewThread(Api.GetDeviceDetial, new ApiAction<Device>() {
            @Override
            public Device request(int method) {
                Log.i("LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
                Map<String, String> params = new HashMap<>();
                params.put("SerialNumber", VellezaConfig.getCurDeviceSerialnumber());
                return NetHelper.getInstance().invoke(method, params, Device.class, context);
            }

            @Override
            public void response(ReturnValue returnValue) {
                // The cast happens before the success check, so result may be null on failure and
                // is only logged then.
                Device result = (Device) returnValue.result;
                Log.i("loadDeviceDetail()", "获取完毕！result: " + result);
                if (returnValue.isSuccess) {
                    boolean i = false;
                    // This local shadows the field. i records whether the server returned a
                    // schedule, so the controls are left as they are when it did not.
                    SHX4GConfig shx4GConfig = result.getSHX4GConfig();
                    if (shx4GConfig != null) {
                        i = true;
                    } else {
                        i = false;
                    }
                    // The field is replaced even when null, and updateRepeat then shows "no
                    // repeat".
                    TimingPowerManageActivity.this.shx4GConfig = shx4GConfig;
                    updateRepeat();
                    if (TimingPowerManageActivity.this.shx4GConfig != null) {
                        powerState = TimingPowerManageActivity.this.shx4GConfig.getPowerOff().isIsopen();
                    }
                    if (i) {
                        switch_sleep.setSwitchStatus(shx4GConfig.getPowerOff().isIsopen());
                        powerState = shx4GConfig.getPowerOff().isIsopen();
                        // Same "HH:mm" parsing and fallbacks as in initViews.
                        if (shx4GConfig.getPowerOff().getOntime() != null) {
                            String[] power_on_time = shx4GConfig.getPowerOff().getOntime().split(":");
                            if (power_on_time.length == 2) {
                                if (TextUtils.isEmpty(power_on_time[0].trim())) {
                                    power_on_time[0] = "06";
                                }
                                if (TextUtils.isEmpty(power_on_time[1].trim())) {
                                    power_on_time[1] = "00";
                                }
                                setTime(wm_power_on, Integer.parseInt(power_on_time[0]), Integer.parseInt(power_on_time[1]));
                            } else {
                                setTime(wm_power_on,-1,-1);
                            }
                        } else {
                            setTime(wm_power_on,-1,-1);
                        }
                        if (shx4GConfig.getPowerOff().getOfftime() != null) {
                            String[] power_off_time = shx4GConfig.getPowerOff().getOfftime().split(":");
                            if (power_off_time.length == 2) {
                                if (TextUtils.isEmpty(power_off_time[0].trim())) {
                                    power_off_time[0] = "11";
                                }
                                if (TextUtils.isEmpty(power_off_time[1].trim())) {
                                    power_off_time[1] = "30";
                                }
                                setTime(wm_power_off, Integer.parseInt(power_off_time[0]), Integer.parseInt(power_off_time[1]));
                            } else {
                                setTime(wm_power_off,-1,-1);
                            }
                        } else {
                            setTime(wm_power_off,-1,-1);
                        }
                    }
                }
            }
        }, null);
    }
}
