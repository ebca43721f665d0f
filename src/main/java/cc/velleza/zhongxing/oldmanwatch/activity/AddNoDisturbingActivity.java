package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.view.View;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.NoDisturbingBean;
import cc.velleza.zhongxing.oldmanwatch.bean.TotalNoDisturbingBean;

/**
 * 添加免打扰时段：新时段（22:00-06:00，开启，不重复）加到上一级传来的列表末尾，
 * 在编辑界面上修改后整表发给服务器。
 */
public class AddNoDisturbingActivity extends EditNoDisturbingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TotalNoDisturbingBean total = (TotalNoDisturbingBean) getIntent().getSerializableExtra(NoDisturbingActivity.TOTAL_NO_DISTURBING_FILED);
        if (total == null)
            total = new TotalNoDisturbingBean();
        NoDisturbingBean period = new NoDisturbingBean();
        period.setStarttime("22:00");
        period.setStoptime("06:00");
        period.setIsopen(true);
        period.setWeek("");
        total.getTotalList().add(period);
        getIntent().putExtra(NoDisturbingActivity.TOTAL_NO_DISTURBING_FILED, total)
                .putExtra("position", total.getTotalList().size() - 1);
        super.onCreate(savedInstanceState);
        findViewById(R.id.delete_bt).setVisibility(View.GONE);
    }
}
