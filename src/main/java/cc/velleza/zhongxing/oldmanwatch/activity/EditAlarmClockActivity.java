/*
 * Edits one alarm picked from a list passed in the intent, then uploads the whole list to the
 * server. initViews reads the list and position and fills the hour/minute picker, the switch and
 * the repeat text from the chosen alarm. The repeat dialog updates repeatValue and model. Modify
 * copies the picker, switch, model and repeat flags into the selected bean, and delete removes
 * that bean from the list. Both then call submit, which serializes every remaining alarm and
 * finishes the activity on success.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.AlarmClockBean;
import cc.velleza.zhongxing.oldmanwatch.bean.TotalAlarmClockBean;
import cc.velleza.zhongxing.oldmanwatch.bean.WeekDayBean;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.dialog.ChooseWeekDialog;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.WeekUtils;
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePicker;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 功能概要：编辑闹钟信息
 */
@ContentView(R.layout.activity_edit_alarm_clock)
public class EditAlarmClockActivity extends BaseActivity {

    /**
     * Model codes sent to the server as "Model"; the default is MODEL_CUSTOM until the edited alarm
     * or the repeat dialog sets another.
     */
    private final static int MODEL_ONCE = 1;    // 模式：只一次
    private final static int MODEL_EVERY_DAY = 2;    // 模式：每天
    private final static int MODEL_CUSTOM = 3;    // 模式：自定义重复周

    /**
     * Container that DateTimePicker.init wraps into timeDtp.
     */
    @ViewInject(R.id.wv_time)
    private ViewGroup timeV;
    private DateTimePicker timeDtp;

    @ViewInject(R.id.show_repeat_t)
    private TextView showRepeatT;//重复文本

    @ViewInject(R.id.switch_sv)
    private SwitchView switchSv;

    /**
     * Seven-character weekday flag string such as "0111110"; initViews loads it and the model from
     * the alarm being edited, and the repeat dialog replaces both.
     */
    private String repeatValue = "";
    /**
     * Written into the bean on modify; taken from the edited alarm in initViews, or set by the
     * repeat dialog.
     */
    private int model = MODEL_CUSTOM;

    private TotalAlarmClockBean totalAlarmClockBean;//上一级传来的闹钟日程信息
    private AlarmClockBean alarmClockBean;//选中的单个闹钟
    /**
     * Index into getTotalList; it is 0 when the intent has no "position" extra.
     */
    private int position;//选中的闹钟位置

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        totalAlarmClockBean = (TotalAlarmClockBean) intent.getSerializableExtra("totalAlarmClock");
        position = intent.getIntExtra("position", 0);
        alarmClockBean = totalAlarmClockBean.getTotalList().get(position);
        if (totalAlarmClockBean == null) {
            totalAlarmClockBean = new TotalAlarmClockBean();
        }

        timeV.setId(R.id.layout_date_time_picker);
        // init must run before initDateTimePicker and setTime, since both use the hour and min
        // wheels it provides.
        timeDtp = DateTimePicker.init(timeV);
        initDateTimePicker(timeDtp);

        if (alarmClockBean != null) {
            // Hours and minutes are stored as strings, e.g. "07" and "05", and parsed to 7 and 5;
            // a non-numeric value throws NumberFormatException.
            setTime(timeDtp, Integer.parseInt(alarmClockBean.getStart_H()), Integer.parseInt(alarmClockBean.getStart_M()));
            switchSv.setSwitchStatus(alarmClockBean.isState());//开关状态
            repeatValue = alarmClockBean.getWorkWeek();
            model = alarmClockBean.getModel();
            String repeat= WeekUtils.getRepeatWeek(alarmClockBean.getWorkWeek(), context);//重复周文本
            Log.e("EditAlarmClock","重复文本 = "+repeat);
            showRepeatT.setText(repeat);
        } else {

            // Defaults when no alarm is selected: 06:30, switch off, no repeat.
            setTime(timeDtp, 6, 30);
            switchSv.setSwitchStatus(false);//开关状态
            showRepeatT.setText(context.getResources().getString(R.string.no_repeat));
        }
    }

    private void initDateTimePicker(DateTimePicker dateTimePicker){
        dateTimePicker.setShowDate(false);
        dateTimePicker.hour.setSelectedItemTextColor(0xFF56708C);
        dateTimePicker.hour.setItemTextColor(0xFFB9B9E0);
        dateTimePicker.hour.setCyclic(true);
        dateTimePicker.hour.setVisibleItemCount(5);
        dateTimePicker.min.setSelectedItemTextColor(0xFF56708C);
        dateTimePicker.min.setItemTextColor(0xFFB9B9E0);
        dateTimePicker.min.setCyclic(true);
        dateTimePicker.min.setVisibleItemCount(5);
    }



    /**
     * Passing -1 for hour or min means the current clock value. The first call creates the picker.
     * Later calls pass hour and min straight to the wheels as selected positions. The year, month
     * and day read here do not reach the picker.
     */
    private void setTime(DateTimePicker dateTimePicker, int hour, int min){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);// 获得当前的年
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (hour == -1) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        if (min == -1) {
            min = calendar.get(Calendar.MINUTE);
        }

        // Narrowed to byte; hours 0-23 and minutes 0-59 fit without change.
        dateTimePicker.setHour((byte) hour).setMin((byte) min);

        if (!dateTimePicker.isCreated()) {
            dateTimePicker.create();
        } else {
            dateTimePicker.hour.setSelectedItemPosition(hour);
            dateTimePicker.min.setSelectedItemPosition(min);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void registerListeners() {
    }

    @Event({R.id.back_ibt,
            R.id.repeat_ll,
            R.id.modify_bt,
            R.id.delete_bt})
    private void onDealWithClick(View v) {
        switch (v.getId()) {
            case R.id.back_ibt:
                finish();
                break;
            case R.id.repeat_ll:
                onChooseRepeat();
                break;
            case R.id.modify_bt:
                onModify();
                break;
            case R.id.delete_bt:
                onDelete();
                break;
        }
    }

    /**
     * 选择重复周对话框
     */
    private void onChooseRepeat() {
        ChooseWeekDialog.Builder weekDialog = new ChooseWeekDialog.Builder(this);
        weekDialog.setCallback(new ChooseWeekDialog.Callback() {
            @Override
            public void onChoose(List<WeekDayBean> weekBeanList, String week, String value) {
                // The first test looks at the display text week; the others test the flag string
                // value. An empty or all-zero selection makes a one-time alarm (MODEL_ONCE, 1),
                // "1111111" every day (2), and "0111110" the workday text with model 3. Any other
                // pattern stays custom (3), and the dialog's own week text is shown.
                if (TextUtils.equals(week, "") || TextUtils.equals(week, "0000000")) {
                    week = context.getResources().getString(R.string.no_repeat);
                    model = MODEL_ONCE;
                } else if (TextUtils.equals(value, "1111111")) {
                    week = context.getResources().getString(R.string.every_day);
                    model = MODEL_EVERY_DAY;
                } else if (TextUtils.equals(value, "0111110")) {
                    week = context.getResources().getString(R.string.workday);
                    model = MODEL_CUSTOM;    // 工作日，也是相当于自定义。
                } else {
                    WeekUtils.getRepeatWeek(value, context);
                    model = MODEL_CUSTOM;
                }

                // Stored for every choice, including an empty one, so onModify saves exactly what
                // the dialog returned.
                repeatValue = value;
                showRepeatT.setText(week);
            }
        }).create().show();
    }


    /**
     * 更改闹钟
     */
    private void onModify() {

        // alarmClockBean is the same object held in totalAlarmClockBean's list, so these edits
        // reach the list that submit uploads.
        alarmClockBean.setState(switchSv.getSwitchStatus());
        // Zero-padded to two digits, e.g. hour 7 becomes "07", matching the form initViews parses.
        alarmClockBean.setStart_H(String.format("%02d", timeDtp.getCurHour(), Locale.getDefault()));
        alarmClockBean.setStart_M(String.format("%02d", timeDtp.getCurMin(), Locale.getDefault()));
        alarmClockBean.setModel(model);
        alarmClockBean.setWorkWeek(repeatValue);

        submit();
    }

    /**
     * 删除闹钟
     */
    private void onDelete() {

        // remove(Object) drops the first element equal to the selected bean. submit then uploads
        // the shortened list, so a delete is sent as the full remaining schedule.
        totalAlarmClockBean.getTotalList().remove(alarmClockBean);

        submit();
    }

    /**
     * 提交数据
     */
    private void submit() {
        // request builds the body and returns the mNetHelper.invoke result; response then receives
        // a ReturnValue and reacts to isSuccess.
        mApiExecutor.executeOnNewThread(Api.SHX4G_REMIND, new ApiAction<String>() {
            @Override
            public String request(int requestCode) {
                List<AlarmClockBean> alarmClockBeans = totalAlarmClockBean.getTotalList();

                JSONObject jsonObject = new JSONObject();
                JSONArray jsObjData = new JSONArray();

                try {
                    //====================== 一、准备数据
                    jsonObject.put("_id", VellezaConfig.getCurDeviceSerialnumber());

                    // Every alarm in the list is sent, not only the edited one, so the server gets
                    // the whole schedule each time.
                    for (int i = 0; i < alarmClockBeans.size(); i++) {
                        AlarmClockBean bean = alarmClockBeans.get(i);

                        JSONObject objData = new JSONObject();
                        objData.accumulate("Start_H", bean.getStart_H());
                        objData.accumulate("Start_M", bean.getStart_M());
                        objData.accumulate("Model", bean.getModel());
                        objData.accumulate("State", bean.isState());

                        JSONArray jsObjWorkWeek = new JSONArray();
                        // The flag string is split into one-character strings, e.g. "0111110"
                        // becomes ["0","1","1","1","1","1","0"]. A null or empty value gives an
                        // empty array.
                        if (!TextUtils.isEmpty(bean.getWorkWeek())) {
                            int len = bean.getWorkWeek().length();
                            for (int j = 0; j < len; j++)
                                jsObjWorkWeek.put(String.valueOf(bean.getWorkWeek().charAt(j)));
                        }
                        objData.accumulate("WorkWeek", jsObjWorkWeek);

                        jsObjData.put(objData);
                    }
                    jsonObject.put("Data", jsObjData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //====================== 二、生成参数。
                String params = "{\"data\":" + jsonObject.toString() + "}";
                return mNetHelper.invoke(requestCode, params, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                // On success a toast is shown and the screen closes; on failure it stays open with
                // the edits intact, so the user can retry.
                if (value.isSuccess) {
                    ToastUtil.show(EditAlarmClockActivity.this.context, EditAlarmClockActivity.this.context.getResources().getString(R.string.tips_data_operation_success));
                    finish();
                } else
                    ToastUtil.show(EditAlarmClockActivity.this.context, EditAlarmClockActivity.this.context.getResources().getString(R.string.tips_data_operation_fail));
            }
        }, null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and the key event is not handed to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
