/*
 * Heart-rate screen built with xUtils annotations: @ContentView names the layout and @ViewInject
 * fields name its views. onCreate calls initViews. That runs the empty registerListeners, gives
 * the two containers rounded drawable backgrounds, configures the ShowHeartRateView chart, and
 * fills it with 24 generated values. Clicks on four views are routed to dealWithOnClick, but only
 * back_ll does anything.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.HeartRateBean;
import cc.velleza.zhongxing.oldmanwatch.utils.DrawableStyleUtils;
import cc.velleza.zhongxing.oldmanwatch.view.health.ShowHeartRateView;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 心率
 *
 */
@ContentView(R.layout.activity_heart_rate)
public class HeartRateActivity extends BaseActivity {
    private static final int POINT_SIZE = 20;//坐标点大小
    private static final int MAX_COUNT_OF_SHOW_POINT_ONE_PAGE = 6;//显示在一页中的点的最大个数
    private static final int TIME_TEXT_MARGIN_HEIGHT = 40;//时间文本距离底部的高度
    @ViewInject(R.id.current_value_t)
    private TextView currentValueT;//当前心率值
    @ViewInject(R.id.select_value_t)
    private TextView selectValueT;//当前选择的心率值
    @ViewInject(R.id.current_value_status_t)
    private TextView currentValueStatusT;//当前值的正常或异常
    @ViewInject(R.id.select_value_status_t)
    private TextView selectValueStatusT;//选择值的正常或异常
    @ViewInject(R.id.date_t)
    private TextView dateT;//日期
    @ViewInject(R.id.select_date_img)
    private ImageView selectDateImg;//选择日期图片
    @ViewInject(R.id.measure_t)
    private TextView measureT;//测量
    @ViewInject(R.id.measure_freq_ll)
    private LinearLayout measureFreqLl;//测量频率容器
    @ViewInject(R.id.doctor_suggest_ll)
    private LinearLayout doctorSuggestLl;//医生建议容器
    @ViewInject(R.id.show_heart_rate_view)
    private ShowHeartRateView showHeartRateView;
    /**
     * Reused across loads: loadHeartRateData clears it before refilling, so values do not pile up.
     */
    private List<HeartRateBean> beanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views must already be bound here, because initViews dereferences them.
        initViews();
    }

    private void initShowHeartRateView() {
        // The chart is configured only when its view was bound. loadHeartRateData still uses it
        // without this check.
        if(showHeartRateView!=null){
            showHeartRateView.setPointSize(POINT_SIZE);
            showHeartRateView.setSelectTimeIndex(3);
            showHeartRateView.setTimeTextBgColor("#1079e8");
            showHeartRateView.setPointColor("#ff0000");
            showHeartRateView.setLineColor("#ff0000");
            showHeartRateView.setValueColor("#ff0000");
            showHeartRateView.setTimeTextBgColor("#1079e8");
            showHeartRateView.setScaleLabelColor("#00ccff");
            // Six points per page, so the 24 generated samples span 24 / 6 = 4 pages.
            showHeartRateView.setCountOfVisiblePoint(MAX_COUNT_OF_SHOW_POINT_ONE_PAGE);
            showHeartRateView.setTimeTextMarginHeight(TIME_TEXT_MARGIN_HEIGHT);
        }
    }

    @Override
    protected void initViews() {
        registerListeners();
        initViewStyle();
        initShowHeartRateView();
        loadHeartRateData();
    }

    @Override
    protected void registerListeners() {

    }

    private void loadHeartRateData() {
        //for test
        beanList.clear();
        // Index 0 gets 80, index 1 gets 60, and so on through index 23, which gets 60.
        for(int i = 0;i<24;i++){
            HeartRateBean bean = new HeartRateBean();
            if(i%2 == 0){
                bean.setCount(80);
            }else{
                bean.setCount(60);
            }
            beanList.add(bean);
        }
        // Hands the whole list to the chart, replacing whatever it showed before.
        showHeartRateView.updateData(beanList);
    }

    /**
     * Four ids are routed here, but only back_ll acts; clicks on the other three do nothing.
     */
    @Event(value={R.id.back_ll,R.id.current_value_t,R.id.current_value_status_t,R.id.measure_t})
    private void dealWithOnClick(View view){
        if(view.getId() == R.id.back_ll){
            finish();
        }
    }

    private void initViewStyle() {
        // Builds a background through DrawableStyleUtils: corner angle 20, fill colour #338ff6 for
        // both the Last and Front states, and a stroke of width 1 using R.color.transparent.
        measureFreqLl.setBackground(DrawableStyleUtils.crean().activated(new DrawableStyleUtils.Bundle()
                .setAngle(20)
                .setLastFillStringColor("#338ff6")
                .setLastStoreIntColor(R.color.transparent)
                .setStoreWidth(1)
                .setFrontFillStringColor("#338ff6")

                .setFronStoreIntColor(R.color.transparent)
        ));

        // Same construction as above, with fill colour #0f75ff for the doctor-suggestion
        // container.
        doctorSuggestLl.setBackground(DrawableStyleUtils.crean().activated(new DrawableStyleUtils.Bundle()
                .setAngle(20)
                .setLastFillStringColor("#0f75ff")
                .setLastStoreIntColor(R.color.transparent)
                .setStoreWidth(1)
                .setFrontFillStringColor("#0f75ff")

                .setFronStoreIntColor(R.color.transparent)
        ));
    }


    /**
     * 状态栏
     */
    @Override
    protected void setStatusBar() {
        // Status bar uses the tab_bg colour with BaseActivity's mAlpha.
        mStatusBarColor = getResources().getColor(R.color.tab_bg);
        StatusBarUtil.setColor(this, mStatusBarColor, mAlpha);
    }



}
