/*
 * Turns each HealthHistoryItemBean into one list row of formatted health readings, built on
 * BaseViewHolder. The constructor reads the unit suffixes from string resources once. set() takes
 * the bean at the row position, and one helper per reading builds that cell's text, treating a
 * reading of zero as absent. An absent time, heart rate, blood pressure, blood oxygen or blood
 * glucose shows an empty string, while an absent body temperature or step count shows "--".
 * update() passes the new list to the base class and then redraws every row.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.HealthHistoryItemBean;
import cc.velleza.zhongxing.oldmanwatch.view_holder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HealthHistoryListAdapter extends BaseViewHolder<HealthHistoryItemBean> {

    /**
     * Unit suffixes are resolved once in the constructor, so binding a row only appends them and
     * does no resource lookup for them.
     */
    private String HEART_RATE_UNIT;
    private String BLOOD_PRESSURE_UNIT;
    private String BLOOD_OXYGEN_UNIT;
    private String BODY_HEAT_UNIT;
    private String COUNT_STEP_UNIT;

    /**
     * Kept because the blood pressure helper looks up its two label strings on every bind.
     */
    private Context context;

    /**
     * One formatter is reused for all rows; SimpleDateFormat is not thread-safe, so it must only
     * be used from the thread that binds rows.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public HealthHistoryListAdapter(List<HealthHistoryItemBean> list, Context context) {
        super(list, context);
        this.context = context;
        HEART_RATE_UNIT = context.getResources().getString(R.string.time_per_minute);
        BLOOD_PRESSURE_UNIT = context.getResources().getString(R.string.blood_pressure_unit);
        BLOOD_OXYGEN_UNIT = context.getResources().getString(R.string.blood_oxygen_unit);
        BODY_HEAT_UNIT = context.getResources().getString(R.string.body_heat_unit);
        COUNT_STEP_UNIT = context.getResources().getString(R.string.step);
    }

    @Override
    protected RecyclerView.ViewHolder setViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void set(RecyclerView.ViewHolder holder, int position) {
        HealthHistoryItemBean bean = list.get(position);
        // The cast holds only because setViewHolder builds the nested ViewHolder for every row.
        ViewHolder tempHolder = (ViewHolder) holder;
        //时间
        tempHolder.timeT.setText(getCreateTimeValueText(bean));
        //心率
        tempHolder.heartRateValueT.setText(getHeartRateValueText(bean));
        //血压
        tempHolder.bloodPressureValueT.setText(getBloodPressureValueText(bean));
        //血氧
        tempHolder.bloodOxygenValueT.setText(getBloodOxygenValueText(bean));
        //血糖
        tempHolder.bloodGlucoseValueT.setText(getBloodGlucoseValueText(bean));
        //体温
        tempHolder.bodyHeatValueT.setText(getBodyHeatValueText(bean));
        //计步
        tempHolder.countStepValueT.setText(getCountStepValueText(bean));
    }

    /**
     * 【创建时间】
     */
    private String getCreateTimeValueText(HealthHistoryItemBean bean) {
        String vleue = "";
        // Zero means no timestamp, so the cell stays empty; otherwise format(Object) treats the
        // numeric value as epoch milliseconds.
        if (bean.getCreateDate() != 0) {
            vleue = simpleDateFormat.format(bean.getCreateDate());
        }
        return vleue;
    }

    /**
     * 【心率值】
     */
    private String getHeartRateValueText(HealthHistoryItemBean bean) {
        String value = "";
        // A reading of 72 becomes "72" followed by the time_per_minute text; 0 leaves the cell
        // blank.
        if (bean.getHeartRate() != 0) {
            value = bean.getHeartRate() + HEART_RATE_UNIT;
        }
        return value;
    }

    /**
     * 【血压值】
     */
    private String getBloodPressureValueText(HealthHistoryItemBean bean) {
        String value = "";
        // Both pressures must be non-zero, so if only one is recorded the whole cell is blank; the
        // text is systolic label, high value and unit, then two spaces, then diastolic label, low
        // value and unit.
        if (bean.getHigherPressure() != 0 && bean.getLowerPressure() != 0) {
            value = context.getResources().getString(R.string.systolic_pressure) + bean.getHigherPressure() + BLOOD_PRESSURE_UNIT
                    + "  " + context.getResources().getString(R.string.diastolic_blood_pressure)
                    + bean.getLowerPressure() + BLOOD_PRESSURE_UNIT;
        }

        return value;
    }

    /**
     * 【血氧】
     */
    private String getBloodOxygenValueText(HealthHistoryItemBean bean) {
        String value = "";
        // getODI_PI supplies the value shown in the blood oxygen cell, with its unit appended.
        if (bean.getODI_PI() != 0) {
            value = bean.getODI_PI() + BLOOD_OXYGEN_UNIT;
        }
        return value;
    }


    /**
     * 【血糖】
     */
    private String getBloodGlucoseValueText(HealthHistoryItemBean bean) {
        String value = "";
        // Shown as the raw double with no unit, so 5.6 prints "5.6" and 6 prints "6.0".
        if (bean.getODI_PCT() != 0.0d) {
            value = "" + bean.getODI_PCT();
        }
        return value;
    }

    /**
     * 【体温】
     */
    private String getBodyHeatValueText(HealthHistoryItemBean bean) {
        // Unlike the helpers above, the absent placeholder here is "--" rather than an empty
        // string.
        String value = "--";
        if (bean.getTEMP() != 0.0) {
            value = bean.getTEMP() + BODY_HEAT_UNIT;
        }
        return value;
    }

    /**
     * 【计步】
     */
    private String getCountStepValueText(HealthHistoryItemBean bean) {

        String value = "--";
        // A step count of 0 shows "--", so zero steps looks the same as no reading.
        if (bean.getPEDO() != 0) {
            value = bean.getPEDO() + COUNT_STEP_UNIT;
        }
        return value;
    }

    @Override
    public void update(List<HealthHistoryItemBean> list) {
        // No finer-grained change is reported, so every visible row is rebound after the base
        // class receives the list.
        super.update(list);
        notifyDataSetChanged();
    }

    @Override
    protected int setLayout() {
        return R.layout.health_history_list_item_layout;
    }

    /**
     * Caches the seven TextViews of one row so that binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        //时间
        private TextView timeT;
        //心率
        private TextView heartRateValueT;
        //血压
        private TextView bloodPressureValueT;
        //血氧
        private TextView bloodOxygenValueT;
        //血糖
        private TextView bloodGlucoseValueT;
        //体温
        private TextView bodyHeatValueT;
        //计步
        private TextView countStepValueT;

        ViewHolder(View itemView) {
            super(itemView);
            // Each ID must exist in health_history_list_item_layout; a missing one leaves its
            // field null and the matching setText in set() throws.
            timeT = itemView.findViewById(R.id.time_t);
            heartRateValueT = itemView.findViewById(R.id.heart_rate_value_t);
            bloodPressureValueT = itemView.findViewById(R.id.blood_pressure_value_t);
            bloodOxygenValueT = itemView.findViewById(R.id.blood_oxygen_value_t);
            bloodGlucoseValueT = itemView.findViewById(R.id.blood_glucose_value_t);
            bodyHeatValueT = itemView.findViewById(R.id.body_heat_value_t);
            countStepValueT = itemView.findViewById(R.id.count_step_value_t);
        }
    }
}
