/*
 * Lists the current watch's alarms, reloads them each time the screen resumes, and saves an on/off
 * toggle by sending the whole list back. loadData fetches a JSON array with SHX4G_Get_Clock and
 * joins each WorkWeek array into a flag string before building AlarmClockBean objects.
 * setAlarmClock does the reverse for SHX4G_REMIND, splitting each flag string into one-character
 * strings. It then reloads whether or not the save worked. The add and edit screens get a copy of
 * the list in an extra, and the edit screen also gets the tapped position.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.AlarmClockListAdapter;
import cc.velleza.zhongxing.oldmanwatch.bean.AlarmClockBean;
import cc.velleza.zhongxing.oldmanwatch.bean.TotalAlarmClockBean;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 闹钟列表（与免打扰列表同一布局）：读取设备的闹钟，开关某个闹钟（整表重发），进入添加、编辑界面。
 */
@ContentView(R.layout.activity_no_disturbing)
public class AlarmClockActivity extends BaseActivity {

    @ViewInject(R.id.list_v)
    private RecyclerView listV;

    /**
     * Key under which the list copy is put in the intents for the add and edit screens.
     */
    public static final String TOTAL_ALARM_CLOCK_FILED = "totalAlarmClock";
    /**
     * The last loaded list; each loadData response clears and refills it before it reaches the
     * adapter.
     */
    private TotalAlarmClockBean totalAlarmClockBean = new TotalAlarmClockBean();
    private AlarmClockListAdapter listAdapter;

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title_t)).setText(R.string.label_alarm_clock);
        listAdapter = new AlarmClockListAdapter(new ArrayList<AlarmClockBean>(), context);
        listAdapter.setCallback(new AlarmClockListAdapter.Callback() {
            @Override
            public void onSwitch() {
                // The adapter's current list is sent as it stands.
                setAlarmClock(listAdapter.getList());
            }

            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(AlarmClockActivity.this, EditAlarmClockActivity.class);
                // The edit screen gets a new list holding the current beans, plus the tapped index
                // under "position".
                intent.putExtra(TOTAL_ALARM_CLOCK_FILED, copyOfList());
                intent.putExtra("position", position);
                startNewActivityPageToggle(intent);
            }
        });
        listV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listV.setAdapter(listAdapter);
    }

    /**
     * Only the list is new; the beans in it are the same objects the adapter holds.
     */
    private TotalAlarmClockBean copyOfList() {
        TotalAlarmClockBean total = new TotalAlarmClockBean();
        total.getTotalList().addAll(listAdapter.getList());
        return total;
    }

    /** Called from onResume, so the list is read again on return from the add or edit screen. */
    private void loadData() {
        mApiExecutor.executeOnNewThread(Api.SHX4G_Get_Clock, new ApiAction<JSONArray>() {
            @Override
            public JSONArray request(int what) {
                Map<String, Object> map = new HashMap<>();
                map.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                // The read request carries only the serial number, as a map.
                return mNetHelper.invoke(what, map, JSONArray.class, context);
            }

            @Override
            public void response(ReturnValue result) {
                JSONArray jArray = (JSONArray) result.result;
                // Cleared first, so a null or empty answer leaves an empty list on screen rather
                // than old rows.
                totalAlarmClockBean.getTotalList().clear();
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.optJSONObject(i);
                        // WorkWeek comes back as the array of one-character strings it was sent as.
                        JSONArray week = jObj == null ? null : jObj.optJSONArray("WorkWeek");
                        if (week != null) {
                            // For example, the array "0","1","1","1","1","1","0" becomes the
                            // string 0111110.
                            StringBuilder flags = new StringBuilder();
                            for (int j = 0; j < week.length(); j++)
                                flags.append(week.optString(j));
                            try {
                                jObj.put("WorkWeek", flags.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        totalAlarmClockBean.getTotalList().add(new AlarmClockBean(jObj));
                    }
                }
                listAdapter.update(totalAlarmClockBean.getTotalList());
            }
        }, null);
    }

    /** The whole list is sent on every change, as the add and edit screens do. */
    private void setAlarmClock(final List<AlarmClockBean> list) {
        mApiExecutor.executeOnNewThread(Api.SHX4G_REMIND, new ApiAction<String>() {
            @Override
            public String request(int what) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonObject.put("_id", VellezaConfig.getCurDeviceSerialnumber());
                    for (AlarmClockBean bean : list) {
                        JSONObject object = new JSONObject();
                        object.accumulate("Start_H", bean.getStart_H());
                        object.accumulate("Start_M", bean.getStart_M());
                        object.accumulate("Model", bean.getModel());
                        object.accumulate("State", bean.isState());
                        JSONArray workWeek = new JSONArray();
                        // A null or empty WorkWeek goes out as an empty array. Otherwise each
                        // character becomes its own string, so 1000001 becomes seven one-character
                        // entries.
                        if (!TextUtils.isEmpty(bean.getWorkWeek())) {
                            for (int j = 0; j < bean.getWorkWeek().length(); j++)
                                workWeek.put(String.valueOf(bean.getWorkWeek().charAt(j)));
                        }
                        object.accumulate("WorkWeek", workWeek);
                        jsonArray.put(object);
                    }
                    jsonObject.put("Data", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same {"data": {"_id": ..., "Data": [...]}} wrapping as the do-not-disturb list.
                return mNetHelper.invoke(what, "{\"data\":" + jsonObject.toString() + "}", String.class, context);
            }

            @Override
            public void response(ReturnValue result) {
                if (result.isSuccess) {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                } else {
                    ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));
                }
                // Reloads on both outcomes, so after a failed save the list shows what the server
                // holds again.
                loadData();
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate.
        loadData();
    }

    @Event(value = {R.id.add_img, R.id.back_ll})
    private void dealWithOnClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.add_img:
                // The add screen gets the same list copy but no position.
                Intent intent = new Intent(this, AddAlarmClockActivity.class);
                intent.putExtra(TOTAL_ALARM_CLOCK_FILED, copyOfList());
                startNewActivityPageToggle(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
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
