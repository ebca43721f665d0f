/*
 * Plots a series of float BodyHeatBean values in a ShowBodyHeatView chart and gives two panels
 * styled backgrounds, following the same shape as the blood oxygen screen. onCreate calls
 * initViews, which runs the empty registerListeners, initViewStyle, initShowBodyHeatView and
 * finally loadHeartRateData, whose list goes to the chart's updateData. Views are injected through
 * xUtils annotations, and the @Event handler reacts only to back_ll.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.BodyHeatBean;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableStyleUtils;
import cc.velleza.zhongxing.oldmanwatch.view.health.ShowBodyHeatView;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_body_heat)
public class BodyHeatActivity extends BaseActivity {

    private static final int POINT_SIZE = 20;
    private static final int MAX_COUNT_OF_SHOW_POINT_ONE_PAGE = 6;
    private static final int TIME_TEXT_MARGIN_HEIGHT = 40;

    @ViewInject(R.id.show_body_heat_view)
    private ShowBodyHeatView showBodyHeatView;

    @ViewInject(R.id.measure_freq_ll)
    private LinearLayout measureFreqLl;
    @ViewInject(R.id.doctor_suggest_ll)
    private LinearLayout doctorSuggestLl;

    @ViewInject(R.id.measure_t)
    private TextView measureT;

    @ViewInject(R.id.date_t)
    private TextView dateT;

    @ViewInject(R.id.current_value_status_t)
    private TextView currentValueStatusT;
    @ViewInject(R.id.current_value_t)
    private TextView currentValueT;
    @ViewInject(R.id.select_value_status_t)
    private TextView selectValueStatusT;
    @ViewInject(R.id.select_value_t)
    private TextView selectValueT;

    @ViewInject(R.id.select_date_img)
    private ImageView selectDateImg;

    /**
     * Reused across loads; loadHeartRateData clears it first, so each call leaves exactly 24
     * entries.
     */
    private List<BodyHeatBean> beanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs through initViews, once per creation; savedInstanceState is not read.
        initViews();
    }

    private void initShowBodyHeatView() {
        // If the chart view is missing, configuration is skipped instead of throwing.
        if (showBodyHeatView != null) {
            showBodyHeatView.setPointSize(POINT_SIZE);
            // Index 3 is the fourth of the 24 entries loaded afterwards.
            showBodyHeatView.setSelectTimeIndex(3);
            showBodyHeatView.setPointColor("#ff0000");
            showBodyHeatView.setLineColor("#ff0000");
            showBodyHeatView.setValueColor("#ff0000");
            showBodyHeatView.setTimeTextBgColor("#1079e8");
            showBodyHeatView.setScaleLabelColor("#00ccff");
            // Six visible points against the 24 entries supplied.
            showBodyHeatView.setCountOfVisiblePoint(MAX_COUNT_OF_SHOW_POINT_ONE_PAGE);
            showBodyHeatView.setTimeTextMarginHeight(TIME_TEXT_MARGIN_HEIGHT);
        }
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        registerListeners();
        initViewStyle();
        // The chart is configured before loadHeartRateData passes it the series.
        initShowBodyHeatView();
        loadHeartRateData();
    }

    private void loadHeartRateData() {
        beanList.clear();
        BodyHeatBean bodyHeatBean = null;
        // Alternates by index parity: even i such as 0 or 22 gives 36.8f, and odd i such as 1 or
        // 23 gives 36.2f.
        for (int i = 0; i < 24; i++) {
            bodyHeatBean = new BodyHeatBean();
            if (i % 2 == 0) {
                bodyHeatBean.setValue(36.8f);
            } else {
                bodyHeatBean.setValue(36.2f);
            }
            beanList.add(bodyHeatBean);
        }
        showBodyHeatView.updateData(beanList);
    }

    @Event(value = {2131296416, 2131297090, 2131297091, 2131296647})
    private void dealWithOnClick(View v) {
        // Only back_ll finishes the activity; any other bound id does nothing.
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
        // Reads tab_bg into the inherited mStatusBarColor and applies it with the inherited
        // mAlpha.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }
}
