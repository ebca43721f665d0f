/*
 * Edits one do-not-disturb period picked from a list passed in the intent, then uploads the whole
 * list to the server. initViews builds a start and a stop picker preset to 22:00 and 06:00, then
 * overwrites them with the stored "HH:mm" times, switch state and weekday flags. The repeat dialog
 * changes only repeatValue and the label. Modify writes the picked times, switch and flags into
 * the selected bean, and delete removes it. Both then call submit, which posts every remaining
 * period and finishes the activity on success.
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
import cc.velleza.zhongxing.oldmanwatch.bean.NoDisturbingBean;
import cc.velleza.zhongxing.oldmanwatch.bean.TotalNoDisturbingBean;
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

@ContentView(R.layout.activity_edit_no_disturbing)
public class EditNoDisturbingActivity extends BaseActivity {

    /**
     * Two picker containers, each wrapped by DateTimePicker.init in initViews; both get the same
     * id first.
     */
    @ViewInject(R.id.wv_start_time)
    private ViewGroup startTimeWv;
    private DateTimePicker startTimeDtp;
    @ViewInject(R.id.wv_stop_time)
    private ViewGroup stopTimeWv;
    private DateTimePicker stopTimeDtp;

    @ViewInject(R.id.show_repeat_t)
    private TextView showRepeatT;

    @ViewInject(R.id.switch_sv)
    private SwitchView switchSv;

    /**
     * Seven-character weekday flag string; starts as the stored period's value and is replaced
     * when the dialog is used.
     */
    private String repeatValue = "";
    /**
     * Holds the list that submit uploads; noDisturbingBean is one of its elements.
     */
    private TotalNoDisturbingBean totalNoDisturbingBean;//上一级传来的
    private NoDisturbingBean noDisturbingBean;//选中的单个
    /**
     * Index into getTotalList; it is 0 when the intent has no "position" extra.
     */
    private int position;

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        totalNoDisturbingBean = (TotalNoDisturbingBean) intent.getSerializableExtra("totalNoDisturbing");
        position = intent.getIntExtra("position", 0);
        noDisturbingBean = totalNoDisturbingBean.getTotalList().get(position);

        startTimeWv.setId(R.id.layout_date_time_picker);
        startTimeDtp = DateTimePicker.init(startTimeWv);
        initDateTimePicker(startTimeDtp);
        // The first setTime on a picker creates it, so both pickers exist with these defaults
        // before stored values are applied.
        setTime(startTimeDtp, 22, 0);

        stopTimeWv.setId(R.id.layout_date_time_picker);
        stopTimeDtp = DateTimePicker.init(stopTimeWv);
        initDateTimePicker(stopTimeDtp);
        setTime(stopTimeDtp, 6, 0);

        if (noDisturbingBean != null) {
            String[] startsplit = noDisturbingBean.getStarttime().split(":");
            // Stored times are "HH:mm" strings, e.g. "22:30" splits into 22 and 30. The pickers
            // already exist, so this call only moves the wheels. A string without ':' throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            setTime(startTimeDtp, Integer.parseInt(startsplit[0]), Integer.parseInt(startsplit[1]));
            String[] endsplit = noDisturbingBean.getStoptime().split(":");
            setTime(stopTimeDtp, Integer.parseInt(endsplit[0]), Integer.parseInt(endsplit[1]));
            switchSv.setSwitchStatus(noDisturbingBean.isIsopen());
            repeatValue = noDisturbingBean.getWeek();
            String repeat = WeekUtils.getRepeatWeek(noDisturbingBean.getWeek(), context);
            showRepeatT.setText(repeat);

        } else {
            setTime(startTimeDtp, 22, 0);
            setTime(startTimeDtp, 6, 0);
            // No selected period: the switch is off and the no-repeat text is shown.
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
     * Works like the alarm screen's dialog but keeps no mode; only the label and repeatValue
     * change.
     */
    private void onChooseRepeat() {
        ChooseWeekDialog.Builder weekDialog = new ChooseWeekDialog.Builder(this);
        weekDialog.setCallback(new ChooseWeekDialog.Callback() {
            @Override
            public void onChoose(List<WeekDayBean> weekBeanList, String week, String value) {
                // The first test checks the display text week; the others check the flag string
                // value. For example, value "1111111" shows the every-day text and "0111110" the
                // workday text. Any other pattern keeps the dialog's own week text.
                if (TextUtils.equals(week, "") || TextUtils.equals(week, "0000000")) {
                    week = context.getResources().getString(R.string.no_repeat);
                } else if (TextUtils.equals(value, "1111111")) {
                    week = context.getResources().getString(R.string.every_day);
                } else if (TextUtils.equals(value, "0111110")) {
                    week = context.getResources().getString(R.string.workday);
                } else {
                    WeekUtils.getRepeatWeek(value, context);
                }

                // Stored for every choice, including an empty one, so onModify saves what the
                // dialog returned.
                repeatValue = value;
                showRepeatT.setText(week);
            }
        }).create().show();
    }


    /**
     * 设置日期时间
     *
     * @param hour
     * @param min
     */
    private void setTime(DateTimePicker dateTimePicker, int hour, int min){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);// 获得当前的年
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Passing -1 for hour or min means the current clock value. After the first call has
        // created the picker, the values are used directly as wheel positions.
        if (hour == -1) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        if (min == -1) {
            min = calendar.get(Calendar.MINUTE);
        }

        dateTimePicker.setHour((byte) hour).setMin((byte) min);

        if (!dateTimePicker.isCreated()) {
            dateTimePicker.create();
        } else {
            dateTimePicker.hour.setSelectedItemPosition(hour);
            dateTimePicker.min.setSelectedItemPosition(min);
        }
    }

    /**
     * 更改免打扰时段
     */
    private void onModify() {

        // Each time becomes two-digit hour and minute joined by ':', e.g. 6 and 5 give "06:05".
        // This is the same form initViews splits.
        StringBuffer startTimeStr = new StringBuffer().append(String.format("%02d", startTimeDtp.getCurHour(),  Locale.getDefault())).append(":").append(String.format("%02d", startTimeDtp.getCurMin(), Locale.getDefault()));
        StringBuffer stopTimeStr = new StringBuffer().append(String.format("%02d", stopTimeDtp.getCurHour(),  Locale.getDefault())).append(":").append(String.format("%02d", stopTimeDtp.getCurMin(), Locale.getDefault()));

        // The bean is an element of totalNoDisturbingBean's list, so these edits go out with the
        // full list in submit.
        noDisturbingBean.setIsopen(switchSv.getSwitchStatus());
        noDisturbingBean.setStarttime(startTimeStr.toString());
        noDisturbingBean.setStoptime(stopTimeStr.toString());
        noDisturbingBean.setWeek(repeatValue);

        submit();
    }

    /**
     * 删除免打扰时段
     */
    private void onDelete() {

        // remove(Object) drops the first element equal to the selected bean, and submit then
        // uploads the shortened list.
        totalNoDisturbingBean.getTotalList().remove(noDisturbingBean);

        submit();
    }

    /**
     * 提交数据
     */
    private void submit() {

        // request builds the body and returns the mNetHelper.invoke result; response then receives
        // a ReturnValue and reacts to isSuccess.
        mApiExecutor.executeOnNewThread(Api.SHX4G_Set_SILENCETIME, new ApiAction<String>() {
            @Override
            public String request(int requestCode) {
                List<NoDisturbingBean> noDisturbingBeans = totalNoDisturbingBean.getTotalList();

                JSONObject jsonObject = new JSONObject();
                JSONArray jsObjData = new JSONArray();

                try {
                    //====================== 一、准备数据
                    jsonObject.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());

                    // Every period in the list is sent, so the server receives the whole set each
                    // time.
                    for (int i = 0; i < noDisturbingBeans.size(); i++) {
                        NoDisturbingBean bean = noDisturbingBeans.get(i);

                        JSONObject objData = new JSONObject();
                        objData.accumulate("Starttime", bean.getStarttime());
                        objData.accumulate("Stoptime", bean.getStoptime());
                        objData.accumulate("Isopen", bean.isIsopen());
                        // Week is sent as the raw flag string, e.g. "0111110", not split into an
                        // array as in the alarm request.
                        objData.accumulate("Week", bean.getWeek());

                        jsObjData.put(objData);
                    }
                    jsonObject.put("Data", jsObjData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 二、生成参数。
                String params = jsonObject.toString();
                return mNetHelper.invoke(requestCode, params, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                // On success a toast is shown and the screen closes; on failure it stays open so
                // the user can retry.
                if (value.isSuccess) {
                    ToastUtil.show(EditNoDisturbingActivity.this.context, EditNoDisturbingActivity.this.context.getResources().getString(R.string.tips_data_operation_success));
                    finish();
                } else
                    ToastUtil.show(EditNoDisturbingActivity.this.context, EditNoDisturbingActivity.this.context.getResources().getString(R.string.tips_data_operation_fail));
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
