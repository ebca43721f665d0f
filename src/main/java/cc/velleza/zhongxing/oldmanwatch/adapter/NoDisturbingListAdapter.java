/*
 * Lists do-not-disturb periods as rows built on BaseViewHolder, one per NoDisturbingBean, each
 * showing its time span, its repeat days and an on/off switch. Rows reuse the alarm clock item
 * layout. set() fills the row and wires two listeners: toggling the switch writes the new state
 * into the bean and then calls Callback.onSwitch, and tapping the row reports its position through
 * Callback.onClickItem. The Callback is optional and is set after construction through
 * setCallback; with none set, a toggle still updates the bean but nobody is told.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.NoDisturbingBean;
import cc.velleza.zhongxing.oldmanwatch.utils.WeekUtils;
import cc.velleza.zhongxing.oldmanwatch.view.SwitchView;
import cc.velleza.zhongxing.oldmanwatch.view_holder.BaseViewHolder;

import java.util.List;

public class NoDisturbingListAdapter extends BaseViewHolder<NoDisturbingBean> {

    private Context context;
    /**
     * Null until setCallback is called; each use is null-checked.
     */
    private Callback callback;

    public interface Callback {
        void onClickItem(int position);
        void onSwitch();
    }

    public NoDisturbingListAdapter(List<NoDisturbingBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder setViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void set(RecyclerView.ViewHolder holder, final int position) {
        final NoDisturbingBean bean = list.get(position);
        ViewHolder tempHolder = (ViewHolder) holder;
        tempHolder.timeT.setText(bean.getStarttime() + "~" + bean.getStoptime());
        tempHolder.switchView.setSwitchStatus(bean.isIsopen());

        // week is a seven-character mask of '0' and '1': all zeros shows no_repeat, all ones shows
        // every_day, and any other pattern is turned into day names by WeekUtils.
        if (TextUtils.equals(bean.getWeek(), "0000000")) {
            tempHolder.repeatT.setText(context.getResources().getString(R.string.no_repeat));
        } else if (TextUtils.equals(bean.getWeek(), "1111111")) {
            tempHolder.repeatT.setText(context.getResources().getString(R.string.every_day));
        } else {
            tempHolder.repeatT.setText(WeekUtils.getRepeatWeek(bean.getWeek(), context));
        }

        tempHolder.switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOpen) {
                // The bean in the list is changed before onSwitch runs, so the callback already
                // sees the new state.
                bean.setIsopen(isOpen);
                if (callback != null) callback.onSwitch();
            }
        });

        tempHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                if (callback != null) callback.onClickItem(position);
            }
        });
    }

    @Override
    public void update(List<NoDisturbingBean> list) {
        super.update(list);
        // Every visible row is rebound, since no finer-grained change is reported.
        notifyDataSetChanged();
    }

    @Override
    protected int setLayout() {
        return R.layout.alarm_clock_list_item_layout;
    }

    /**
     * Caches the row's time text, repeat text and switch so set() does not call findViewById
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView timeT;
        private TextView repeatT;
        private SwitchView switchView;

        ViewHolder(View itemView) {
            super(itemView);
            timeT = itemView.findViewById(R.id.time_t);
            repeatT = itemView.findViewById(R.id.repeat_t);
            switchView = itemView.findViewById(R.id.switch_view);
        }
    }

}
