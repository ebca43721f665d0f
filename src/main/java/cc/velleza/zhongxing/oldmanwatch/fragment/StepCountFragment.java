/*
 * Shows a step-count chart. onCreateView inflates the layout once and keeps it in rootView, then
 * looks up the views, sets up the chart and fills it with seven generated entries. The nav bar
 * gets the pedometer title, and the right-hand toolbar area is hidden.
 */
package cc.velleza.zhongxing.oldmanwatch.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.StepCountBean;
import cc.velleza.zhongxing.oldmanwatch.view.health.ShowStepCountView;

import java.util.ArrayList;
import java.util.List;

public class StepCountFragment extends BaseFragment {

    private TextView todayStepCountT;
    private ShowStepCountView showStepCountView;
    private List<StepCountBean> beanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPreviousPage();
        // The inflated view is kept across calls, so a recreated view reuses it. findView and
        // initDataView still run each time to rebind the fields to that same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_step_count, null);
        }

        findView();
        initDataView();
        loadData();

        return rootView;
    }

    private void findView() {
        if (rootView != null) {
            todayStepCountT = (TextView) rootView.findViewById(R.id.today_step_count_t);
            showStepCountView = (ShowStepCountView) rootView.findViewById(R.id.data_view);
        }
    }

    private void initDataView() {
        if (showStepCountView != null) {
            showStepCountView.setPointSize(20);
            // Seven points are visible at once, which matches the seven entries loadData builds,
            // so the whole week fits on screen.
            showStepCountView.setCountOfVisiblePoint(7);
            showStepCountView.setDateTextMarginHeight(40);
        }
    }

    private void loadData() {
        // Clearing first keeps repeated calls at seven entries. Even indices get 15000 steps and
        // odd ones 25000, so i = 0..6 gives 15000, 25000, 15000, 25000, 15000, 25000, 15000. Each
        // timestamp is the calling thread's CPU time in milliseconds.
        beanList.clear();
        for (int i = 0; i < 7; i++) {
            StepCountBean stepCountBean;
            if (i % 2 == 0) {
                stepCountBean = new StepCountBean(15000, SystemClock.currentThreadTimeMillis());
            } else {
                stepCountBean = new StepCountBean(25000, SystemClock.currentThreadTimeMillis());
            }
            beanList.add(stepCountBean);
        }
        showStepCountView.updateData(beanList);
    }

    @Override
    public void initNavBar(View view) {
        super.initNavBar(view);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title_t);
        title.setText(R.string.function_pedometer);
        view.findViewById(R.id.rl_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
