/*
 * Shows the seven week days as rows of a label and a checkbox, and keeps each WeekDayBean's state
 * equal to its checkbox: 1 for checked, 0 for unchecked. The overrides give the base class the row
 * layout, the holder and the binding, and update redraws the whole list. Callers read the choice
 * back either as the checked beans from getCheckData or as a string of state digits from
 * getResultStr.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.WeekDayBean;
import cc.velleza.zhongxing.oldmanwatch.view_holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseWeekDayListAdapter extends BaseViewHolder<WeekDayBean> {

    private Context context;

    public ChooseWeekDayListAdapter(List<WeekDayBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder setViewHolder(View view) {
        return new ChooseWeekDayListAdapter.ViewHolder(view);
    }

    @Override
    protected void set(RecyclerView.ViewHolder viewHolder, int position) {
        // Final so that the checkbox listener below writes to the bean of this bind.
        final WeekDayBean bean = list.get(position);
        ChooseWeekDayListAdapter.ViewHolder holder = (ChooseWeekDayListAdapter.ViewHolder) viewHolder;
        holder.nameT.setText(getNameByIndex(bean.getDayIndex()));
        // The listener is cleared first because a recycled holder still carries the listener of
        // the bean it showed before, and setChecked would fire it and overwrite that bean's state.
        holder.selectCb.setOnCheckedChangeListener(null);
        // Only state 1 shows as checked. Any other value shows unchecked until the box is toggled,
        // which then stores 0 or 1.
        if (bean.getState() == 1) {
            holder.selectCb.setChecked(true);

        } else {
            holder.selectCb.setChecked(false);

        }
        holder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bean.setState(1);
                } else {
                    bean.setState(0);
                }
            }
        });
    }

    /**
     * Maps 0 to Sunday through 6 to Saturday. Any other index matches no case, and the label keeps
     * the initial value.
     */
    private String getNameByIndex(int index) {
        String nameStr = "";
        switch (index) {
            case 0:
                nameStr = context.getResources().getString(R.string.sunday);
                break;
            case 1:
                nameStr = context.getResources().getString(R.string.monday);
                break;
            case 2:
                nameStr = context.getResources().getString(R.string.tuesday);
                break;
            case 3:
                nameStr = context.getResources().getString(R.string.wednesday);
                break;
            case 4:
                nameStr = context.getResources().getString(R.string.thursday);
                break;
            case 5:
                nameStr = context.getResources().getString(R.string.friday);
                break;
            case 6:
                nameStr = context.getResources().getString(R.string.saturday);
                break;
        }
        return nameStr;
    }


    /**
     * Returns the beans themselves in list order, so changing one also changes the adapter's row
     * data.
     */
    public List<WeekDayBean> getCheckData() {
        List<WeekDayBean> selectList = new ArrayList<>();
        for (WeekDayBean bean : list) {
            if (bean.getState() == 1) {
                selectList.add(bean);
            }
        }
        return selectList;
    }


    /**
     * Appends each state in list order, so seven days with Monday and Wednesday checked give
     * "0101000".
     */
    public String getResultStr() {
        String result = "";
        for (WeekDayBean bean : list) {
            result += bean.getState();
        }
        return result;
    }


    @Override
    public void update(List<WeekDayBean> list) {
        super.update(list);
        // Redraws every row so the checkboxes follow the new beans.
        notifyDataSetChanged();
    }

    @Override
    protected int setLayout() {
        return R.layout.choose_week_day_list_item_layout;
    }


    /**
     * Looks up the label and the checkbox once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameT;
        private CheckBox selectCb;

        ViewHolder(View view) {
            super(view);
            nameT = (TextView) view.findViewById(R.id.name_t);
            selectCb = (CheckBox) view.findViewById(R.id.select_cb);
        }
    }
}
