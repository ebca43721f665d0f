/*
 * Lists the current device's health records for the last 30 days. onCreate sets the layout, builds
 * an empty RecyclerView adapter, wires the back control, shows a progress dialog and calls
 * loadData. loadData runs a request on a new thread with the device serial number and a day count.
 * On success, the response turns each JSON element into a HealthHistoryItemBean and replaces the
 * adapter's data; otherwise it shows a load-failure toast.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.HealthHistoryListAdapter;
import cc.velleza.zhongxing.oldmanwatch.bean.HealthHistoryItemBean;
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
import org.json.JSONObject;

/**
 * 健康历史
 *
 */
public class HealthHistoryActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLl;
    private RecyclerView listV;
    private HealthHistoryListAdapter listAdapter;
    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.back_ll);
        listV = (RecyclerView) findViewById(R.id.list_v);
        // The adapter is created only once, so calling initViews again keeps the existing adapter
        // and its data.
        if(listAdapter==null){
            listAdapter=new HealthHistoryListAdapter(new ArrayList<HealthHistoryItemBean>(),context);
        }
        // Vertical, not reversed: records appear in the order the server returns them.
        LinearLayoutManager layoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        listV.setLayoutManager(layoutManager);
        listV.setAdapter(listAdapter);
    }

    @Override
    protected void registerListeners() {
        backLl.setOnClickListener(this);
    }


    private void loadData(){
        mApiExecutor.executeOnNewThread(Api.SHX4G_GetHealthData, new ApiAction<JSONArray>() {
            @Override
            public JSONArray request(int id) {
                Map<String, String> params = new HashMap<String, String>();
                // The serial number is read when the request runs on the worker thread, not when
                // loadData is called.
                params.put("Serialnumber", VellezaConfig.getCurDeviceSerialnumber());
                // The day count is sent as the string "30", since every parameter in this map is a
                // String.
                params.put("days","30");
                return (JSONArray) mNetHelper.invoke(id, params, JSONArray.class, HealthHistoryActivity.this.context);
            }

            @Override
            public boolean isSuccessed(JSONArray jsonArray) {
                // Adds nothing to the inherited ApiAction check.
                return super.isSuccessed(jsonArray);
            }

            @Override
            public void response(ReturnValue returnValue) {
                // Stops the dialog shown in onCreate on both the success and the failure path.
                context.stopProgressDialog();
                if(returnValue.isSuccess){
                    JSONArray jsonArray= (JSONArray) returnValue.result;
                    List<HealthHistoryItemBean> data=new ArrayList<>();
                    // A null array on success leaves data empty, so the update clears the list.
                    if(jsonArray!=null){
                        for (int i = 0; i<jsonArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object, and
                            // that null goes straight into the bean constructor.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            HealthHistoryItemBean healthHistoryItemBean=new HealthHistoryItemBean(jsonObject);
                            data.add(healthHistoryItemBean);
                        }
                    }
                    //更新数据
                    if(listAdapter!=null){
                        // Replaces, rather than appends to, whatever the adapter held before.
                        listAdapter.update(data);
                    }
                }else{
                    ToastUtil.show(context,context.getResources().getString(R.string.tips_data_load_fail));
                }
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_history);
        initViews();
        registerListeners();
        // Must be shown before loadData, because the response callback is what stops it.
        context.showProgressDialog(R.string.on_load_data_wait);
        loadData();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_ll){
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false instead of passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HealthHistoryActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
