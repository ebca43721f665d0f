package cc.velleza.zhongxing.oldmanwatch.health;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.fragment.BaseFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.WatchBackend;

/** A bare app screen (BaseActivity) with the page container MainActivity gives its drawer pages. */
public class HealthTestHost extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.layout_fragment_listitem);
        setContentView(pages);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void registerListeners() {
    }

    static HealthTestHost start() {
        return Robolectric.buildActivity(HealthTestHost.class).setup().get();
    }

    /** Shows the page as MainActivity does: in the container and on the page stack. */
    static HealthTestHost show(BaseFragment page) {
        HealthTestHost host = start();
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_listitem, page).commitNow();
        host.addFragment(page);
        return host;
    }

    /** Makes the stand-in's watch the current one, as the login leaves it. */
    static void selectStandInWatch(WatchBackend backend) throws Exception {
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        Device_Bind bind = new Device_Bind(new JSONObject().put("Serialnumber", WatchBackend.WATCH_SERIAL));
        bind.Dev = NetHelper.getInstance().invoke(cc.velleza.zhongxing.oldmanwatch.config.Api.GetDeviceDetial,
                Collections.singletonMap("SerialNumber", WatchBackend.WATCH_SERIAL), Device.class,
                RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, bind);
    }

    /** Lets the worker threads answer and the main looper run until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Removes the pages, last shown first, which stops their polling timers. */
    static void close(HealthTestHost host) {
        List<Fragment> pages = new ArrayList<>(host.getSupportFragmentManager().getFragments());
        Collections.reverse(pages);
        for (Fragment page : pages) {
            host.getSupportFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
        }
    }

    /** The text of the view, "" while there is none. */
    static String text(HealthTestHost host, int id) {
        TextView view = host.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
