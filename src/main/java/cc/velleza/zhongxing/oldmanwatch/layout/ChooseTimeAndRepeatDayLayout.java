/*
 * A compound view that inflates its own layout with hour and minute wheel pickers, a remark field
 * and a vertical weekday checklist, then packs the user's picks into a RemindEventBean. The
 * constructor inflates the children into this view. onFinishInflate then finds them, fills the
 * wheels with zero-padded numbers and loads seven weekday rows into the adapter. getSettingData
 * reads the wheel positions directly as the hour and minute, which works because each wheel's
 * labels start at 00 and step by one.
 */
package cc.velleza.zhongxing.oldmanwatch.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.ChooseWeekDayListAdapter;
import cc.velleza.zhongxing.oldmanwatch.bean.DayTimeBean;
import cc.velleza.zhongxing.oldmanwatch.bean.RemindEventBean;
import cc.velleza.zhongxing.oldmanwatch.bean.WeekDayBean;
import cc.velleza.zhongxing.oldmanwatch.decoration.SpaceItemDecoration;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ChooseTimeAndRepeatDayLayout extends LinearLayout {
    private Context context;

    private WheelPicker hourWP;

    private WheelPicker minuteWP;

    private EditText remarkEt;

    private RelativeLayout remarkRl;

    private ChooseWeekDayListAdapter weekDayListAdapter;

    private List<WeekDayBean> weekDayList = new ArrayList<>();

    private RecyclerView weekDayListV;

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout, so findViewById on this view can reach them.
     */
    public ChooseTimeAndRepeatDayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.choose_time_and_repeat_day_layout, this);
    }

    /**
     * The view lookups and data setup run here, not in the constructor, so the pickers and list
     * are only set up when this view is declared in a layout file and inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        findView();
        initData();
    }

    private void findView() {
        hourWP = findViewById(R.id.hour_wp);
        minuteWP = findViewById(R.id.minute_wp);
        remarkEt = findViewById(R.id.remark_et);
        weekDayListV = findViewById(R.id.week_day_list_v);
        remarkRl = findViewById(R.id.remark_rl);
        // The adapter starts with an empty list; initWeekListData then feeds it weekDayList, filled
        // with the seven days.
        if(weekDayListAdapter == null){
            weekDayListAdapter = new ChooseWeekDayListAdapter(new ArrayList<>(),context);
        }
        weekDayListV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        weekDayListV.addItemDecoration(new SpaceItemDecoration(1, 16));
        weekDayListV.setAdapter(weekDayListAdapter);
    }

    private void initData() {
        // The hour wheel gets 24 labels, "00" to "23", and the minute wheel gets 60 labels, "00"
        // to "59", so a position equals the value it shows.
        hourWP.setData(getNumberStringArray(0, 23));
        minuteWP.setData(getNumberStringArray(0, 59));
        // Positions 6 and 29 make the default time 06:29.
        hourWP.setSelectedItemPosition(6);
        minuteWP.setSelectedItemPosition(29);
        initWeekListData();
    }

    /**
     * Clearing first keeps the list at exactly seven rows if this runs again. Each row gets the
     * indexes 0 to 6 in order.
     */
    private void initWeekListData() {
        weekDayList.clear();
        for (int i = 0; i < 7; i++) {
            weekDayList.add(new WeekDayBean(i, 0));
        }
        if (weekDayListAdapter != null) {
            weekDayListAdapter.update(weekDayList);
        }
    }

    /**
     * Maps 0 to Sunday through 6 to Saturday using string resources. Any other index returns the
     * empty string.
     */
    private String getWeekNameByIndex(int index) {
        String weekName = "";
        switch (index) {
            case 0:
                weekName = context.getResources().getString(R.string.sunday);
                break;
            case 1:
                weekName = context.getResources().getString(R.string.monday);
                break;
            case 2:
                weekName = context.getResources().getString(R.string.tuesday);
                break;
            case 3:
                weekName = context.getResources().getString(R.string.wednesday);
                break;
            case 4:
                weekName = context.getResources().getString(R.string.thursday);
                break;
            case 5:
                weekName = context.getResources().getString(R.string.friday);
                break;
            case 6:
                weekName = context.getResources().getString(R.string.saturday);
                break;
        }
        return weekName;
    }

    /**
     * The labels always count up from 00. start only affects how many there are, which is end -
     * start + 1, formatted as two digits.
     */
    private List<String> getNumberStringArray(int start, int end) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < end - start + 1; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    /**
     * GONE, unlike INVISIBLE, also frees the remark row's space in the layout.
     */
    public void setShowRemark(boolean isShowRemark){
        if(isShowRemark){
            remarkRl.setVisibility(View.VISIBLE);
        }else {
            remarkRl.setVisibility(View.GONE);
        }
    }

    /**
     * Hour and minute are the wheels' current positions. The remark is taken as typed, without
     * trimming. The checked weekdays come from the adapter and are appended to the bean's own
     * list.
     */
    public RemindEventBean getSettingData(){
        RemindEventBean data = new RemindEventBean();
        DayTimeBean dayTimeBean = new DayTimeBean();
        dayTimeBean.setHour(hourWP.getCurrentItemPosition());
        dayTimeBean.setMinute(minuteWP.getCurrentItemPosition());
        data.setDayTime(dayTimeBean);
        data.setRemark(remarkEt.getText().toString());
        data.getSelectWeekList().addAll(weekDayListAdapter.getCheckData());
        return data;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
