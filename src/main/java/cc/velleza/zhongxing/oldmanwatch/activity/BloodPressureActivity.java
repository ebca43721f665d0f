/*
 * Plots a series of BloodPressureValueBean entries, each holding a lower and a higher
 * PressureValueBean, in a ShowBloodPressureView chart, and gives two panels styled backgrounds.
 * onCreate calls initViews, which configures the chart, loads 24 pairs into it, calls the empty
 * registerListeners and then sets the panel backgrounds. Unlike the oxygen and heat screens, this
 * one fills the chart before styling the panels. View fields come from xUtils annotation
 * injection, and the @Event handler closes the screen on back_ll.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.BloodPressureValueBean;
import cc.velleza.zhongxing.oldmanwatch.bean.PressureValueBean;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableStyleUtils;
import cc.velleza.zhongxing.oldmanwatch.view.health.ShowBloodPressureView;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_blood_pressure)
public class BloodPressureActivity extends BaseActivity {

    private static final int BLOOD_PRESSURE_POINT_SIZE = 20;
    private static final int MAX_COUNT_OF_SHOW_POINT_ONE_PAGE = 6;
    private static final int TIME_TEXT_MARGIN_HEIGHT = 40;

    @ViewInject(R.id.show_blood_pressure_view)
    private ShowBloodPressureView showBloodPressureView;

    @ViewInject(R.id.measure_freq_ll)
    private LinearLayout measureFreqLl;
    @ViewInject(R.id.doctor_suggest_ll)
    private LinearLayout doctorSuggestLl;

    @ViewInject(R.id.measure_t)
    private TextView measureT;

    @ViewInject(R.id.date_t)
    private TextView dateT;

    @ViewInject(R.id.current_pressure_status_t)
    private TextView currentPressureStatusT;
    @ViewInject(R.id.select_pressure_status_t)
    private TextView selectPressureStatusT;

    @ViewInject(R.id.current_diastolic_pressure_value_t)
    private TextView currentDiastolicPressureValueT; // 当前舒张压

    @ViewInject(R.id.current_systolic_pressure_value_t)
    private TextView currentSystolicPressureValueT; // 当前收缩压

    @ViewInject(R.id.select_diastolic_pressure_value_t)
    private TextView selectDiastolicPressureValueT;
    @ViewInject(R.id.select_systolic_pressure_value_t)
    private TextView selectSystolicPressureValueT;


    @ViewInject(R.id.select_date_img)
    private ImageView selectDateImg;

    /**
     * Cleared at the start of loadBloodPressureData, so each call leaves exactly 24 entries.
     */
    private List<BloodPressureValueBean> beanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs through initViews, once per creation; savedInstanceState is not read.
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initShowBloodPressureView() {
        // If the chart view is missing, configuration is skipped instead of throwing.
        if (showBloodPressureView != null) {
            showBloodPressureView.setPointSize(BLOOD_PRESSURE_POINT_SIZE);
            // Index 3 is the fourth of the 24 pairs loaded next.
            showBloodPressureView.setSelectTimeIndex(3);
            showBloodPressureView.setTimeTextBgColor("#1079e8");
            // Each series uses one color for its point, line and value text: #ff5555 for the
            // higher series and #55ffe9 for the lower one.
            showBloodPressureView.setHigherPressurePointColor("#ff5555");
            showBloodPressureView.setHigherPressureLineColor("#ff5555");
            showBloodPressureView.setHigherPressureValueColor("#ff5555");
            showBloodPressureView.setLowerPressurePointColor("#55ffe9");
            showBloodPressureView.setLowerPressureLineColor("#55ffe9");
            showBloodPressureView.setLowerPressureValueColor("#55ffe9");
            // Six visible points against the 24 pairs supplied.
            showBloodPressureView.setCountOfVisiblePoint(MAX_COUNT_OF_SHOW_POINT_ONE_PAGE);
            showBloodPressureView.setTimeTextMarginHeight(TIME_TEXT_MARGIN_HEIGHT);
        }
    }

    private void loadBloodPressureData() {
        beanList.clear();
        for (int i = 0; i < 24; i++) {
            BloodPressureValueBean bloodPressureValueBean = new BloodPressureValueBean();
            // The nested beans come from the new outer bean and are changed in place; nothing is
            // set back on bloodPressureValueBean.
            PressureValueBean lowerPressureValueBean = bloodPressureValueBean.getLowerPressure();
            PressureValueBean higherPressureValueBean = bloodPressureValueBean.getHigherPressure();

            // Precedence makes this 80 + (i % 2) * 20, so the offset is 0 for even i and 20 for
            // odd i. For example, i = 3 gives lower 100 and higher 140, while i = 4 gives 80 and
            // 120.
            lowerPressureValueBean.setValue(80 + i % 2 * 20);
            higherPressureValueBean.setValue(120 + i % 2 * 20);

            beanList.add(bloodPressureValueBean);
        }
        // The whole list of 24 pairs is handed over in one call.
        showBloodPressureView.updateData(beanList);
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        // The chart is configured and filled before registerListeners and the panel styling run.
        initShowBloodPressureView();
        loadBloodPressureData();
        registerListeners();
        initViewStyle();
    }

    @Event(value = {2131296416, 2131297090, 2131297091, 2131296647})
    private void dealWithOnClick(View v) {
        // Only back_ll finishes the activity; any other bound id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            default:
                break;
        }
    }

    private void initViewStyle() {
        // Both panels get angle 20 and store width 1, with matching front and last fill hex colors
        // and both store colors set to the transparent color resource.
        measureFreqLl.setBackground(DrawableStyleUtils.crean().activated(
                new DrawableStyleUtils.Bundle().setAngle(20)
                        .setLastFillStringColor("#338ff6")
                        .setLastStoreIntColor(R.color.transparent)
                        .setStoreWidth(1)
                        .setFrontFillStringColor("#338ff6")
                        .setFronStoreIntColor(R.color.transparent)));
        doctorSuggestLl.setBackground(DrawableStyleUtils.crean().activated(
                new DrawableStyleUtils.Bundle().setAngle(20)
                        .setLastFillStringColor("#0f75ff")
                        .setLastStoreIntColor(R.color.transparent)
                        .setStoreWidth(1)
                        .setFrontFillStringColor("#0f75ff")
                        .setFronStoreIntColor(R.color.transparent)));
    }

    @Override
    protected void setStatusBar() {
        // Uses health_child_page_status_bg instead of the tab_bg used by the other health screens,
        // applied with the inherited mAlpha.
        mStatusBarColor = getResources().getColor(R.color.health_child_page_status_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }
}
