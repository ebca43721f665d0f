/*
 * Adds an alarm to a device's alarm list. The hour and minute come from a time-only picker that
 * starts at 06:30. The repeat rule comes from ChooseWeekDialog, which sets both model and a
 * seven-character WorkWeek string. On submit, the new alarm is appended to the list passed in the
 * intent, and the whole list is sent to Api.SHX4G_REMIND on a new thread. Success shows a toast
 * and closes the screen; failure takes the alarm back out of the list, so it matches what the
 * server holds.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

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

@ContentView(R.layout.activity_add_alarm_clock)
public class AddAlarmClockActivity extends BaseActivity {

    @ViewInject(R.id.show_repeat_t)
    private TextView showRepeatT;

    @ViewInject(R.id.wv_time)
    private ViewGroup timeV;

    @ViewInject(R.id.switch_sv)
    private SwitchView switchSv;

    private DateTimePicker timeDtp;
    /**
     * Seven characters of 0 and 1 from the dialog, one per weekday; it stays empty until the user
     * picks a repeat.
     */
    private String repeatValue = "";

    /**
     * The device's existing alarms taken from the "totalAlarmClock" extra; the request sends all
     * of them plus the new one, not the new alarm alone.
     */
    private TotalAlarmClockBean totalAlarmClockBean;

    private final static int MODEL_ONCE = 1;
    private final static  int MODEL_EVERY_DAY  =  2;
    private final static  int MODEL_CUSTOM  =  3;

    /**
     * Starts as one-time, so submitting without choosing a repeat sends model 1 with an empty
     * WorkWeek.
     */
    private int model = MODEL_ONCE;

    @Override
    protected void initViews() {
        // If the extra is absent, a fresh bean is used, so only the new alarm is sent.
        totalAlarmClockBean = (TotalAlarmClockBean) getIntent().getSerializableExtra("totalAlarmClock");

        if(totalAlarmClockBean == null){
            totalAlarmClockBean = new TotalAlarmClockBean();
        }

        timeV.setId(R.id.layout_date_time_picker);
        timeDtp = DateTimePicker.init(timeV);

        initDateTimePicker(timeDtp);
        // The default time is 06:30; setTime treats -1 as "use the current hour or minute".
        setTime(timeDtp, 6, 30);
    }



    /**
     * Hides the date wheels and makes the hour and minute wheels cyclic with five visible items.
     * Scrolling past 59 minutes wraps to 0.
     */
    private void initDateTimePicker(DateTimePicker picker) {

        picker.setShowDate(false);
        picker.hour.setSelectedItemTextColor(-11112308);
        picker.hour.setItemTextColor(-4605472);
        picker.hour.setCyclic(true);
        picker.hour.setVisibleItemCount(5);
        picker.min.setSelectedItemTextColor(-11112308);
        picker.min.setItemTextColor(-4605472);
        picker.min.setCyclic(true);
        picker.min.setVisibleItemCount(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * xUtils binds clicks on these three ids to this method.
     */
    @Event(value = {R.id.back_ibt, R.id.repeat_ll, R.id.submit_bt})
    private void onDealWithClick(View view) {
        switch (view.getId()) {
            case R.id.back_ibt:
                finish();
                break;
            case R.id.repeat_ll:
                onChooseRepeat();
                break;
            case R.id.submit_bt:
                onSubmit();
                break;
        }
    }

    private void onChooseRepeat() {
        new ChooseWeekDialog.Builder(this).setCallback(new ChooseWeekDialog.Callback() {
            @Override
            public void onChoose(List<WeekDayBean> weekDays, String label, String workWeek) {
                // Both an empty label and "0000000" mean one-time. "1111111" maps to every day
                // (model 2). "0111110" gets the workday label but the custom model 3. Any other
                // pattern keeps the dialog's label and also uses model 3.
                if(TextUtils.equals(label, "") || TextUtils.equals(label, "0000000")){
                    label = context.getResources().getString(R.string.no_repeat);
                    model = MODEL_ONCE;
                }else if(TextUtils.equals(workWeek,"1111111")){
                    label = context.getResources().getString(R.string.every_day);
                    model = MODEL_EVERY_DAY;
                }else if(TextUtils.equals(workWeek,"0111110")){
                    label = context.getResources().getString(R.string.workday);
                    model = MODEL_CUSTOM;
                }else {
                    WeekUtils.getRepeatWeek(workWeek,context);
                    model = MODEL_CUSTOM;
                }
                // Stored even in the one-time case, so WorkWeek is sent as whatever the dialog
                // returned.
                repeatValue = workWeek;
                showRepeatT.setText(label);
            }
        }).create().show();
    }

    /***
     * 时间选择器 显示时分
     *
     * @param dtp
     * @param defaultHour 默认小时
     * @param defaultMin  默认分钟
     */
    private void setTime(DateTimePicker dtp, int defaultHour, int defaultMin) {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int monthOfYear = instance.get(Calendar.MONTH);
        int dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);

        if (defaultHour == -1)
            defaultHour = instance.get(Calendar.HOUR_OF_DAY);
        if (defaultMin == -1)
            defaultMin = instance.get(Calendar.MINUTE);
        dtp.setHour((byte) defaultHour).setMin((byte)defaultMin);

        // On first use, create() builds the wheels from the hour and minute just set; later calls
        // move the wheels directly. Wheel position equals the value, so setTime(dtp, 6, 30)
        // selects positions 6 and 30.
        if (!dtp.isCreated())
            dtp.create();
        else {
            dtp.hour.setSelectedItemPosition(defaultHour);
            dtp.min.setSelectedItemPosition(defaultMin);
        }
    }

    private void onSubmit(){
        final AlarmClockBean bean = new AlarmClockBean();
        bean.setState(switchSv.getSwitchStatus());
        // Zero-pads to two digits, so hour 7 becomes "07".
        bean.setStart_H(String.format("%02d",timeDtp.getCurHour(),Locale.getDefault()));
        bean.setStart_M(String.format("%02d",timeDtp.getCurMin(),Locale.getDefault()));
        bean.setModel(model);
        bean.setWorkWeek(repeatValue);
        // The new alarm goes into the shared list before the request is made; a failed request
        // takes it out again.
        totalAlarmClockBean.getTotalList().add(bean);

        mApiExecutor.executeOnNewThread(Api.SHX4G_REMIND, new ApiAction<String>() {
            @Override
            public String request(int requestId) {
                // Reads the shared list inside the background request, so it includes the alarm
                // appended just before.
                List<AlarmClockBean> totalList = totalAlarmClockBean.getTotalList();
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    // The device serial number identifies which device's alarm list this replaces.
                    jsonObject.put("_id", VellezaConfig.getCurDeviceSerialnumber());
                    for(int i = 0;i<totalList.size();i++){
                        AlarmClockBean clockBean = totalList.get(i);
                        JSONObject object = new JSONObject();
                        object.accumulate("Start_H",clockBean.getStart_H());
                        object.accumulate("Start_M",clockBean.getStart_M());
                        object.accumulate("Model",clockBean.getModel());
                        object.accumulate("State",clockBean.isState());
                        JSONArray jsonArray1 = new JSONArray();
                        // WorkWeek is split into one-character strings: "0111110" becomes
                        // ["0","1","1","1","1","1","0"], and an empty value gives [].
                        if(!TextUtils.isEmpty(clockBean.getWorkWeek())){

                            for(int j = 0;j < clockBean.getWorkWeek().length();j++){
                                jsonArray1.put(String.valueOf(clockBean.getWorkWeek().charAt(j)));
                            }
                        }

                        object.accumulate("WorkWeek",jsonArray1);
                        jsonArray.put(object);
                    }

                    jsonObject.put("Data", jsonArray);
                } catch (JSONException e) {
                    // A JSON error is only printed, and the request still goes out with whatever
                    // was built.
                    e.printStackTrace();
                }

                // The final shape is {"data":{"_id":serial,"Data":[alarm objects]}}.
                String apiParam = "{\"data\":" + jsonObject.toString() + "}";
                Log.e("AddAlarmClock","param = "+apiParam);
                return mNetHelper.invoke(requestId, apiParam, String.class, context);
            }

            @Override
            public void response(ReturnValue result) {
                if (result.isSuccess) {
                    ToastUtil.show(context,context.getResources().getString(R.string.tips_data_operation_success));
                    finish();


                } else {
                    // Removes the same bean object added before the request, so a retry does not
                    // send it twice.
                    totalAlarmClockBean.getTotalList().remove(bean);
                    ToastUtil.show(context,context.getResources().getString(R.string.tips_data_operation_fail));

                }
            }
        }, null);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The Back key closes the screen straight away and returns false instead of passing the
        // event on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
