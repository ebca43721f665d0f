/*
 * Binds a list of alarm beans to RecyclerView rows that show the start time, a repeat description
 * and an on/off switch. The base class BaseViewHolder receives the list and context, and this
 * class supplies the row layout id, builds its ViewHolder and fills it in set. Switch flips are
 * written straight into the bean, and both flips and row taps are passed to one optional Callback.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.AlarmClockBean;
import cc.velleza.zhongxing.oldmanwatch.utils.WeekUtils;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;
import cc.velleza.zhongxing.oldmanwatch.view_holder.BaseViewHolder;

import java.util.List;

public class AlarmClockListAdapter extends BaseViewHolder<AlarmClockBean> {

    private Context context;

    public AlarmClockListAdapter(List<AlarmClockBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder setViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void set(RecyclerView.ViewHolder holder, int position) {
        AlarmClockBean bean = list.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The hour and minute are joined with a colon exactly as the getters return them; no
        // zero-padding is added here.
        viewHolder.timeT.setText(bean.getStart_H() + ":" + bean.getStart_M());
        viewHolder.switchView.setSwitchStatus(bean.isState());
        bean.getWorkWeek();
        // The mode is checked before the mask, so model 1 means "no repeat" even when the mask is
        // "1111111". Model 2 or an all-ones mask means "every day". Any other mask, such as
        // "1000001", goes to WeekUtils to build a day list.
        if (bean.getModel() == 1 || TextUtils.equals(bean.getWorkWeek(), "0000000")) {
            viewHolder.repeatT.setText(context.getResources().getString(R.string.no_repeat));
        } else if (bean.getModel() == 2 || TextUtils.equals(bean.getWorkWeek(), "1111111")) {
            viewHolder.repeatT.setText(context.getResources().getString(R.string.every_day));
        } else {
            viewHolder.repeatT.setText(WeekUtils.getRepeatWeek(bean.getWorkWeek(), context));
        }
        // The listener is set again on every bind because rows are reused, so it always writes to
        // the bean now shown. The new state is stored in the bean before onSwitch runs, so the
        // callback already sees the updated list.
        viewHolder.switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View v, boolean status) {
                bean.setState(status);
                if (callback != null) {
                    callback.onSwitch();
                }
            }
        });
        // The position is captured when the row is bound, and that value is what onClickItem
        // receives.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickItem(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView timeT;

        private TextView repeatT;

        private SwitchView switchView;

        ViewHolder(View view) {
            super(view);
            timeT = (TextView) view.findViewById(R.id.time_t);
            repeatT = (TextView) view.findViewById(R.id.repeat_t);
            switchView = (SwitchView) view.findViewById(R.id.switch_view);
        }
    }

    @Override
    public void update(List<AlarmClockBean> list) {
        // After the base class takes the new list, every row is redrawn.
        super.update(list);
        notifyDataSetChanged();
    }

    @Override
    protected int setLayout() {
        return R.layout.alarm_clock_list_item_layout;
    }

    /**
     * Any method is skipped while no callback is set.
     */
    public interface Callback {

        void onSwitch();

        void onClickItem(int position);
    }

}
