/*
 * Lists the current device's do-not-disturb periods and sends changes back to the server. onCreate
 * builds the adapter once. Each onResume calls loadData, which fetches the periods for
 * VellezaConfig's device serial number and refills both totalNoDisturbingBean and the adapter.
 * Toggling a switch in the list posts the adapter's whole list through setNoDisturbing, which
 * reloads on success. Item taps and the add button pass totalNoDisturbingBean, the shared snapshot
 * of the list, to the edit or add screen, and the resume reload refetches the list on return.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.NoDisturbingListAdapter;
import cc.velleza.zhongxing.oldmanwatch.bean.NoDisturbingBean;
import cc.velleza.zhongxing.oldmanwatch.bean.TotalNoDisturbingBean;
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

@ContentView(R.layout.activity_no_disturbing)
public class NoDisturbingActivity extends BaseActivity {
    @ViewInject(R.id.list_v)
    private RecyclerView listV;

    /**
     * Public extras key under which the list snapshot is passed to the add and edit screens.
     */
    public static final String TOTAL_NO_DISTURBING_FILED = "totalNoDisturbing";
    /**
     * Shared snapshot of the periods. Each load replaces its contents, and it is refilled from the
     * adapter before the edit screen opens.
     */
    private TotalNoDisturbingBean totalNoDisturbingBean = new TotalNoDisturbingBean();
    private NoDisturbingListAdapter listAdapter;

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void initViews() {
        // The null check stops a repeated initViews call from creating a second adapter and losing
        // its rows.
        if (listAdapter == null) {
            listAdapter = new NoDisturbingListAdapter(new ArrayList<NoDisturbingBean>(), context);
            listAdapter.setCallback(new NoDisturbingListAdapter.Callback() {
                @Override
                public void onSwitch() {
                    onSwitchNoDisturbing();
                }

                @Override
                public void onClickItem(int pos) {
                    // Copies the adapter's current list into the snapshot, so the edit screen gets
                    // the list as shown, with the tapped index under "position".
                    Intent intent = new Intent(NoDisturbingActivity.this, EditNoDisturbingActivity.class);
                    totalNoDisturbingBean.getTotalList().clear();
                    totalNoDisturbingBean.getTotalList().addAll(listAdapter.getList());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TOTAL_NO_DISTURBING_FILED, totalNoDisturbingBean);
                    bundle.putInt("position", pos);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            listV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            listV.setAdapter(listAdapter);
        }
        // The snapshot starts empty until onResume's load fills it.
        totalNoDisturbingBean.getTotalList().clear();

    }

    private void onSwitchNoDisturbing() {
        if (listAdapter != null) {
            // The whole list is sent, not only the toggled entry, so every period goes to the
            // server in one request.
            setNoDisturbing(listAdapter.getList());
        }
    }

    private void loadData() {
        mApiExecutor.executeOnNewThread(
                Api.SHX4G_Get_SILENCETIME,
                new ApiAction<JSONArray>() {
                    @Override
                    public JSONArray request(int what) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("Serianumber", VellezaConfig.getCurDeviceSerialnumber());
                        return mNetHelper.invoke(what, map, JSONArray.class, context);
                    }

                    @Override
                    public boolean isSuccessed(JSONArray jArray) {
                        // Defers to ApiAction's default success test.
                        return super.isSuccessed(jArray);
                    }

                    @Override
                    public void response(ReturnValue result) {
                        JSONArray jArray = (JSONArray) result.result;
                        // Clearing before refilling stops one load's rows from adding to the
                        // previous load's. A null reply leaves both the snapshot and the adapter
                        // empty.
                        totalNoDisturbingBean.getTotalList().clear();
                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObj = jArray.optJSONObject(i);
                                NoDisturbingBean bean = new NoDisturbingBean(jObj);
                                totalNoDisturbingBean.getTotalList().add(bean);
                            }
                        }
                        if (listAdapter != null) {
                            listAdapter.update(totalNoDisturbingBean.getTotalList());
                        }
                    }
                },
                null);
    }

    private void setNoDisturbing(final List<NoDisturbingBean> list) {
        mApiExecutor.executeOnNewThread(
                Api.SHX4G_Set_SILENCETIME,
                new ApiAction<String>() {

                    @Override
                    public String request(int what) {
                        // Builds {"_id": serial, "Data": [{Starttime, Stoptime, Isopen, Week},
                        // ...]}, later wrapped as {"data": ...}. An empty list sends an empty Data
                        // array.
                        JSONObject jsonObject = new JSONObject();
                        JSONArray dataJson = new JSONArray();
                        try {
                            jsonObject.put("_id", VellezaConfig.getCurDeviceSerialnumber());
                            for (int i = 0; i < list.size(); i++) {
                                NoDisturbingBean bean = list.get(i);
                                JSONObject json = new JSONObject();
                                json.accumulate("Starttime", bean.getStarttime());
                                json.accumulate("Stoptime", bean.getStoptime());
                                json.accumulate("Isopen", bean.isIsopen());
                                json.accumulate("Week", bean.getWeek());
                                dataJson.put(json);
                            }
                            jsonObject.put("Data", dataJson);
                        } catch (JSONException e) {
                            // The request still goes out with whatever was added before the
                            // failure. For example, if an entry fails, only _id is sent, without
                            // Data.
                            e.printStackTrace();
                        }

                        String param = "{\"data\":" + jsonObject.toString() + "}";
                        Log.e("AddAlarmClock", "param = " + param);
                        return mNetHelper.invoke(what, param, String.class, context);
                    }

                    @Override
                    public void response(ReturnValue result) {
                        // Success reloads from the server so the list shows the saved state.
                        // Failure only shows a toast.
                        if (result.isSuccess) {
                            ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_success));
                            loadData();
                        } else
                            ToastUtil.show(context, context.getResources().getString(R.string.tips_data_operation_fail));

                    }
                },
                null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after the add or edit screen closes.
        loadData();
    }

    /**
     * xUtils binds clicks on these two view ids to this method.
     */
    @Event(value = {R.id.add_img, R.id.back_ll})
    private void dealWithOnClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.add_img:
                // The add screen receives the snapshot as it was last loaded or copied.
                Intent intent = new Intent(this, AddNoDisturbingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(TOTAL_NO_DISTURBING_FILED, totalNoDisturbingBean);
                intent.putExtras(bundle);
                startNewActivityPageToggle(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        // listV must already be injected at this point, since initViews uses it.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false instead of passing the key on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
