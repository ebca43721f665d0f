/*
 * Lets the user add one do-not-disturb period to the current watch's list and saves it by sending
 * every period back to the server. initViews takes the list from the NoDisturbingActivity extra
 * and builds two hour-minute wheel pickers preset to 22:00 and 06:00. The repeat dialog fills
 * repeatValue. onSubmit rejects a period whose times are already listed, appends the new bean and
 * posts the list with SHX4G_Set_SILENCETIME on a worker thread. Success closes the screen; failure
 * takes the bean back out of the shared list and leaves the form open.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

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
import cc.velleza.zhongxing.oldmanwatch.view.DateTimePicker;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加免打扰时段：新时段加入上一级传来的列表，整表发给服务器。
 */
@ContentView(R.layout.activity_add_no_disturbing)
public class AddNoDisturbingActivity extends BaseActivity {

    @ViewInject(R.id.wv_start_time)
    private ViewGroup startTimeWv;
    /**
     * Built from startTimeWv in initViews and null before it; onSubmit reads the chosen hour and
     * minute from it.
     */
    private DateTimePicker startTimeDtp;
    @ViewInject(R.id.wv_stop_time)
    private ViewGroup stopTimeWv;
    private DateTimePicker stopTimeDtp;

    @ViewInject(R.id.show_repeat_t)
    private TextView showRepeatT;

    @ViewInject(R.id.switch_sv)
    private SwitchView switchSv;

    /** Seven-character weekday flag string (Sunday first); empty until a repeat is chosen. */
    private String repeatValue = "";
    /**
     * Shared list of periods: onSubmit appends to it, the request loop serializes it, and a failed
     * response removes the new entry again.
     */
    private TotalNoDisturbingBean totalNoDisturbingBean;

    @Override
    protected void initViews() {
        // A missing extra starts from an empty list, so the duplicate check passes and only the
        // new period is uploaded.
        totalNoDisturbingBean = (TotalNoDisturbingBean) getIntent().getSerializableExtra(NoDisturbingActivity.TOTAL_NO_DISTURBING_FILED);
        if (totalNoDisturbingBean == null)
            totalNoDisturbingBean = new TotalNoDisturbingBean();

        // Each container is given R.id.layout_date_time_picker before DateTimePicker.init wraps
        // it, so both containers end up with the same id.
        startTimeWv.setId(R.id.layout_date_time_picker);
        startTimeDtp = DateTimePicker.init(startTimeWv);
        initDateTimePicker(startTimeDtp);
        // The defaults 22:00 to 06:00 show that a period may cross midnight; hours and minutes are
        // set as bytes.
        startTimeDtp.setHour((byte) 22).setMin((byte) 0).create();

        stopTimeWv.setId(R.id.layout_date_time_picker);
        stopTimeDtp = DateTimePicker.init(stopTimeWv);
        initDateTimePicker(stopTimeDtp);
        stopTimeDtp.setHour((byte) 6).setMin((byte) 0).create();

        // New periods start switched on; the switch state becomes Isopen on submit.
        switchSv.setSwitchStatus(true);
        // This label matches the empty repeatValue until the dialog returns a choice.
        showRepeatT.setText(context.getResources().getString(R.string.no_repeat));
    }

    /**
     * Hides the date wheels and gives the hour and minute wheels the same colours, cyclic
     * scrolling and five visible rows.
     */
    private void initDateTimePicker(DateTimePicker dateTimePicker) {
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

    /**
     * xUtils binds clicks on these three ids to this method.
     */
    @Event({R.id.back_ibt, R.id.repeat_ll, R.id.submit_bt})
    private void onDealWithClick(View v) {
        switch (v.getId()) {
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
            public void onChoose(List<WeekDayBean> weekBeanList, String week, String value) {
                // An empty week text is shown as no_repeat, flags 1111111 as every_day and 0111110
                // as workday. Any other pattern keeps the dialog's own text. repeatValue always
                // takes the raw flags.
                if (TextUtils.equals(week, "")) {
                    week = context.getResources().getString(R.string.no_repeat);
                } else if (TextUtils.equals(value, "1111111")) {
                    week = context.getResources().getString(R.string.every_day);
                } else if (TextUtils.equals(value, "0111110")) {
                    week = context.getResources().getString(R.string.workday);
                }
                repeatValue = value;
                showRepeatT.setText(week);
            }
        }).create().show();
    }

    private void onSubmit() {
        // Locale.US keeps the digits ASCII; for example hour 7 and minute 5 give 07:05, the form
        // compared against stored entries.
        String start = String.format(Locale.US, "%02d:%02d", startTimeDtp.getCurHour(), startTimeDtp.getCurMin());
        String stop = String.format(Locale.US, "%02d:%02d", stopTimeDtp.getCurHour(), stopTimeDtp.getCurMin());
        // A period the same as one already in the list is not added twice.
        for (NoDisturbingBean old : totalNoDisturbingBean.getTotalList()) {
            // Only start and stop are compared, so 22:00 to 06:00 on weekdays blocks a second
            // 22:00 to 06:00 on weekends, whatever the repeat days or switch state.
            if (TextUtils.equals(old.getStarttime(), start) && TextUtils.equals(old.getStoptime(), stop)) {
                ToastUtil.show(context, R.string.tips_no_disturbing_exists);
                return;
            }
        }
        NoDisturbingBean bean = new NoDisturbingBean();
        bean.setStarttime(start);
        bean.setStoptime(stop);
        bean.setIsopen(switchSv.getSwitchStatus());
        bean.setWeek(repeatValue);
        // Added before the request so the loop in request() includes it; the failure branch of
        // response removes this same object.
        totalNoDisturbingBean.getTotalList().add(bean);

        mApiExecutor.executeOnNewThread(Api.SHX4G_Set_SILENCETIME, new ApiAction<String>() {
            @Override
            public String request(int what) {
                JSONObject jsonObject = new JSONObject();
                JSONArray dataJson = new JSONArray();
                try {
                    // _id carries the watch's serial number, and Data holds one object per period,
                    // new one included.
                    jsonObject.put("_id", VellezaConfig.getCurDeviceSerialnumber());
                    for (NoDisturbingBean item : totalNoDisturbingBean.getTotalList()) {
                        JSONObject json = new JSONObject();
                        json.accumulate("Starttime", item.getStarttime());
                        json.accumulate("Stoptime", item.getStoptime());
                        json.accumulate("Isopen", item.isIsopen());
                        json.accumulate("Week", item.getWeek());
                        dataJson.put(json);
                    }
                    jsonObject.put("Data", dataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is the object wrapped as {"data": ...}. If a JSONException is thrown,
                // whatever was put before it is still sent.
                return mNetHelper.invoke(what, "{\"data\":" + jsonObject.toString() + "}", String.class, context);
            }

            @Override
            public void response(ReturnValue result) {
                if (result.isSuccess) {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                    finish();
                } else {
                    // The period stays off the list so a retry does not add it twice.
                    totalNoDisturbingBean.getTotalList().remove(bean);
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
            }
        }, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
