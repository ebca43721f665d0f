package cc.velleza.zhongxing.oldmanwatch.health;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.entity.VellezaUser;
import cc.velleza.zhongxing.oldmanwatch.fragment.BaseFragment;
import cc.velleza.zhongxing.oldmanwatch.juphoon.JuphoonManager;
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
        bind.Dev = NetHelper.getInstance().invoke(Api.GetDeviceDetial,
                Collections.singletonMap("SerialNumber", WatchBackend.WATCH_SERIAL), Device.class,
                RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, bind);
    }

    /**
     * Logs in as LoginActivity leaves it (the user and the stand-in's bindings), starts the main
     * screen, opens its first drawer entry (device management) and taps the row with the title.
     */
    static MainActivity openDeviceManagementRow(WatchBackend backend, int title) {
        VellezaConfig.S520WATCH_DOMAIN = backend.getBaseUrl();
        VellezaUser user = new VellezaUser();
        user.LoginName = WatchBackend.LOGIN_NAME;
        user.PassWord = WatchBackend.PASSWORD;
        VellezaConfig.put(VellezaConfig.Config.CurUser, user);
        List<Device_Bind> binds = NetHelper.getInstance().invokeReturnCollection(Api.R_GetBindDevicesByLoginName_V3,
                String.format("{'LoginName':'%s','deviceTypeids':[%s]}", user.LoginName,
                        VellezaConfig.SupportDeviceType.getAllSupportDeviceTypeStr()),
                Device_Bind.class, RuntimeEnvironment.getApplication());
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, binds);
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, VellezaConfig.canAllowUserControlDevice(RuntimeEnvironment.getApplication(), binds));
        MainActivity main = Leftovers.open(MainActivity.class, null).get();
        ShadowLooper.idleMainLooper();
        ListView entries = main.findViewById(R.id.listView_son);
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        ShadowLooper.idleMainLooper();
        withText(page(main).getView(), main.getString(title)).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Leaves the app logged out again: main screen closed, no user, bindings or watch, and no calling-service session. */
    static void logOut() {
        Leftovers.close();
        VellezaConfig.put(VellezaConfig.Config.CurUser, null);
        VellezaConfig.put(VellezaConfig.Config.DeviceBinds, null);
        VellezaConfig.put(VellezaConfig.Config.CurDeviceBind, null);
        JuphoonManager.getInstance().loginOut();
        ShadowLooper.idleMainLooper();
    }

    /** The page shown in the main screen's content. */
    static Fragment page(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_listitem);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the worker threads answer and the main looper run until the condition holds (20 s at most, in real time). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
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

    /** Lays the view out in a 1080 x 600 slot and returns the texts it draws when its parent draws it, as the screen does. */
    static List<String> drawnTexts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        View parent = (View) view.getParent();
        final List<String> texts = new ArrayList<>();
        parent.draw(new Canvas(Bitmap.createBitmap(Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The text of the view, "" while there is none. */
    static String text(Activity host, int id) {
        TextView view = host.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
