/*
 * Shows one pedometer report at a time for the current device, covering a day, week or month
 * window: step count, calories, duration, distance and date. doLoadData queries the server on a
 * new thread using the stored start date and HourCount, then resets paging to the first record.
 * The left and right arrows move PageIndex through DataResult, and showData writes the selected
 * record into the text views. The day, week and month buttons restyle the group through
 * doUpdateView, set HourCount and reload. The back key removes this fragment and reveals
 * PedometerFragment.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.entity.SHX009PedometerReport;
import cc.velleza.zhongxing.oldmanwatch.entity.SearchBox_SHX009PedometerReport;
import cc.velleza.zhongxing.oldmanwatch.utils.DateUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.StringUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PedometerTwoFragment extends BaseFragment {
    /**
     * Text views that showData fills from the selected report.
     */
    private TextView tv_datetime,// 日期
            tv_passomerter_count,// 步数
            tv_reliang_value,//卡路里
            tv_time_value,//时长
            tv_mil_count;//运动公里数

    private Button btn_day, btn_week, btn_month;
    private ImageView iv_left, iv_right;

    public double base_cal = 0.05;
    /**
     * Start time sent with each query. It is set to the current date when the view is first
     * inflated, and neither paging nor the range buttons change it.
     */
    private Date date;
    public ProgressDialog pd;
    /**
     * Length of the query window in hours: 24 for day, 168 (7 × 24) for week and 720 (30 × 24) for
     * month. The default matches the day button.
     */
    private int HourCount = 24;

    /**
     * Reports from the last load. The list is replaced on every response, including one that did
     * not succeed.
     */
    public List<SHX009PedometerReport> DataResult;
    /**
     * PageIndex is the position of the shown record in DataResult. PageSize is the list size after
     * the last successful load and stays 0 until then.
     */
    private int PageIndex = 0;
    private int PageSize = 0;

    private TextView title_name;
    private ImageView title_imgview;
    private ImageView left_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated. Lookups,
        // listeners and the initial date therefore run once, while doLoadData below runs on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pedometer_two, null);
            tv_datetime = ((TextView) rootView.findViewById(R.id.tv_datetime));
            tv_passomerter_count = ((TextView) rootView.findViewById(R.id.tv_passomerter_count));
            tv_reliang_value = ((TextView) rootView.findViewById(R.id.tv_reliang_value));
            tv_time_value = ((TextView) rootView.findViewById(R.id.tv_time_value));
            tv_mil_count = ((TextView) rootView.findViewById(R.id.tv_mil_count));
            btn_day = ((Button) rootView.findViewById(R.id.btn_day));
            btn_week = ((Button) rootView.findViewById(R.id.btn_week));
            btn_month = ((Button) rootView.findViewById(R.id.btn_month));

            iv_left = ((ImageView) rootView.findViewById(R.id.iv_left));
            iv_right = ((ImageView) rootView.findViewById(R.id.iv_right));
            btn_day.setOnClickListener(mOnClickListener);
            btn_week.setOnClickListener(mOnClickListener);
            btn_month.setOnClickListener(mOnClickListener);
            iv_left.setOnClickListener(mOnClickListener);
            iv_right.setOnClickListener(mOnClickListener);
            date = DateUtil.getCurrentDate();
            tv_datetime.setText(DateUtil.getCurrentDateString());
        }
        doLoadData();
        return rootView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    doBefore(v);
                    break;
                case R.id.iv_right:
                    doGetNext(v);
                    break;
                case R.id.btn_day:
                case R.id.btn_week:
                case R.id.btn_month:
                    doClick(v);
                    break;
            }
        }
    };

    private void doBefore(View v) {
        // At the first record only a toast is shown, but that record is still redrawn below.
        if (PageIndex == 0) {
            ToastUtil.show(context, R.string.first_page);
        } else {
            PageIndex--;
        }
        if (DataResult != null) {
            // Guards against an index outside the loaded list, for example after a reload that
            // returned fewer records.
            if (PageIndex >= 0 && PageIndex < DataResult.size()) {
                SHX009PedometerReport shx009PedometerReport = DataResult.get(PageIndex);
                showData(shx009PedometerReport);
            }
        }
    }

    private void doGetNext(View v) {
        // Before any successful load PageSize is 0, so this test cannot match and PageIndex still
        // advances; the bounds check below then keeps showData from running. With 3 records
        // PageIndex stops at 2.
        if (PageIndex == PageSize - 1) {
            ToastUtil.show(context, R.string.last_page);
        } else {
            PageIndex++;
        }
        if (DataResult != null) {
            if (PageIndex >= 0 && PageIndex < DataResult.size()) {
                SHX009PedometerReport shx009PedometerReport = DataResult.get(PageIndex);
                showData(shx009PedometerReport);
            }
        }
    }

    private void showData(SHX009PedometerReport shx009PedometerReport) {
        if (shx009PedometerReport != null) {
            tv_passomerter_count.setText(String.valueOf(shx009PedometerReport.getCount()));
            tv_reliang_value.setText(shx009PedometerReport.getK());
            tv_mil_count.setText(StringUtil.subStr(shx009PedometerReport.getMi(), 5));
            tv_time_value.setText(shx009PedometerReport.getStrLength());
            tv_datetime.setText(DateUtil.getDateString(shx009PedometerReport.getDt()));
        }
    }

    /**
     * 更新按钮状态
     */
    private void doUpdateView(View v) {
        // All three buttons are first reset to the unselected style, then only the clicked one
        // gets the pressed style, so exactly one range appears selected.
        btn_day.setBackgroundResource(R.drawable.pressure_group_button_shape_left_normal);
        btn_day.setTextColor(context.getResources().getColor(R.color.group_button_press));
        btn_week.setBackgroundResource(R.drawable.pressure_group_button_shape_normal);
        btn_week.setTextColor(context.getResources().getColor(R.color.group_button_press));
        btn_month.setBackgroundResource(R.drawable.pressure_group_button_shape_right_normal);
        btn_month.setTextColor(context.getResources().getColor(R.color.group_button_press));
        switch (v.getId()) {
            case R.id.btn_day:
                btn_day.setBackgroundResource(R.drawable.pressure_group_button_shape_press);
                btn_day.setTextColor(context.getResources().getColor(R.color.group_button_normal));
                break;
            case R.id.btn_week:
                btn_week.setBackgroundResource(R.drawable.pressure_group_button_shape_press);
                btn_week.setTextColor(context.getResources().getColor(R.color.group_button_normal));
                break;
            case R.id.btn_month:
                btn_month.setBackgroundResource(R.drawable.pressure_group_button_shape_press);
                btn_month.setTextColor(context.getResources().getColor(R.color.group_button_normal));
                break;
        }

    }

    private void doClick(View v) {
        // Each range button restyles the group and reloads with its own HourCount. The reload
        // keeps the stored date and, on success, returns to the first record.
        doUpdateView(v);

        switch (v.getId()) {
            case R.id.btn_day:
                HourCount = 24;
                doLoadData();
                break;
            case R.id.btn_week:
                HourCount = 168;
                doLoadData();
                break;
            case R.id.btn_month:
                HourCount = 720;
                doLoadData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key removes this fragment and shows the main pedometer fragment in one
        // transaction, consuming the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
            // 移除当前，显示计步主页
            PedometerFragment fragment = (PedometerFragment) context.getFragment(fragmentManager, PedometerFragment.class);
            // If PedometerFragment is not found, the key falls through to the base handler.
            if (fragment != null) {
                transaction.remove(PedometerTwoFragment.this);
                transaction.show(fragment);
                transaction.commit();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // 加载数据
    private void doLoadData() {
        // With no current device nothing is requested and no dialog is shown.
        if (VellezaConfig.getCurDevice() != null) {
            String text = context.getResources().getString(R.string.on_load_data);
            String text2 = context.getResources().getString(R.string.on_load_data_wait);
            // The indeterminate dialog stays up until response dismisses it.
            pd = ProgressDialog.show(context, text, text2, true);
            mApiExecutor.executeOnNewThread(Api.GetSHX009PedometerReport, new ApiAction<List<SHX009PedometerReport>>() {

                @Override
                public List<SHX009PedometerReport> request(int requestId) {
                    List<SHX009PedometerReport> result;
                    // The search box carries the serial number, start date and window length, read
                    // on the worker thread at request time. It is sent under the key "entity".
                    SearchBox_SHX009PedometerReport SearchBox = new SearchBox_SHX009PedometerReport();
                    SearchBox.setSerialnumber(VellezaConfig.getCurDeviceSerialnumber());
                    SearchBox.setStartTime(date);
                    SearchBox.setHourCount(HourCount);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("entity", SearchBox);
                    result = mNetHelper.invokeReturnCollection(requestId, params, SHX009PedometerReport.class, context);
                    return result;
                }

                @Override
                public boolean isSuccessed(List<SHX009PedometerReport> result) {
                    // Adds an emptiness check to the base success test, so an empty list does not
                    // count as success.
                    return super.isSuccessed(result) && !result.isEmpty();
                }

                @Override
                public void response(ReturnValue returnValue) {
                    // The dialog is dismissed on every response, successful or not.
                    pd.dismiss();
                    DataResult = (List<SHX009PedometerReport>) returnValue.result;
                    if (returnValue.isSuccess) {
                        // A successful load resets paging: PageSize takes the list size and the
                        // first record is shown. For example, 5 records give indexes 0 to 4.
                        PageSize = DataResult.size();
                        PageIndex = 0;
                        SHX009PedometerReport shx009PedometerReport = DataResult.get(0);
                        showData(shx009PedometerReport);
                    }

                }
            }, null);
        }
    }

}
