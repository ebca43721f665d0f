package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.fragment.ElectronicfenceSettingFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/** Jobs 30, 31: fences listed from the drawer's security-fence entry and deleted; a drawn fence named and saved. */
@RunWith(RobolectricTestRunner.class)
public class FenceListTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static int fencesKept() {
        JSONObject grid = NetHelper.getInstance().invoke(Api.SearchDevice_Geography_V2,
                "{\"opt\":{\"Serialnumber\":\"" + WatchBackend.WATCH_SERIAL + "\",\"PageIndex\":1,\"PageSize\":10}}",
                JSONObject.class, RuntimeEnvironment.getApplication());
        return grid.optInt("total");
    }

    @Test
    public void savedFenceIsListedAndDeleted() throws Exception {
        NetHelper.getInstance().invoke(Api.SaveOrUpdateGeography, "{\"entity\":{\"_id\":\"fence-1\",\"Serialnumber\":\""
                + WatchBackend.WATCH_SERIAL + "\",\"Name\":\"Home\",\"Type\":1,\"Shape\":2,\"Radius\":200,"
                + "\"Geography\":\"22.5431,114.0579\"},\"IsAdd\":\"true\"}", String.class, RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = main.findViewById(R.id.listView_son);
        entries.performItemClick(entries.getAdapter().getView(6, null, entries), 6, 6);

        assertTrue(Watch.waitFor(() -> {
            ListView shown = main.findViewById(R.id.listview_electronicfence);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 1;
        }));
        ListView fences = main.findViewById(R.id.listview_electronicfence);
        View row = fences.getAdapter().getView(0, null, fences);
        assertEquals("Home", ((TextView) row.findViewById(R.id.textview_electronicfence_name)).getText().toString());
        assertEquals(main.getString(R.string.leave_warn),
                ((TextView) row.findViewById(R.id.textview_electronicfence_type)).getText().toString());

        row.findViewById(R.id.holder).performClick();
        assertTrue(Watch.waitFor(() -> fences.getAdapter().getCount() == 0));
        assertEquals(0, fencesKept());
    }

    @Test
    public void fenceNamedOnTheSettingPageIsSaved() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = main.findViewById(R.id.listView_son);
        entries.performItemClick(entries.getAdapter().getView(6, null, entries), 6, 6);
        Device_Geography drawn = new Device_Geography();
        drawn.set_id("fence-2");
        drawn.setSerialnumber(WatchBackend.WATCH_SERIAL);
        drawn.setShape(2);
        drawn.setRadius(300);
        drawn.setGeography("22.5431,114.0579");
        Bundle args = new Bundle();
        args.putSerializable("geography", drawn);
        ElectronicfenceSettingFragment setting = new ElectronicfenceSettingFragment();
        setting.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_listitem, setting).commitNow();

        View namePopup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        namePopup.findViewById(R.id.button_sure).performClick();
        assertEquals(main.getString(R.string.tips_input_electronic_fence), ShadowToast.getTextOfLatestToast());
        ((EditText) namePopup.findViewById(R.id.editText_name)).setText("School");
        namePopup.findViewById(R.id.button_sure).performClick();
        main.findViewById(R.id.switch_leave).performClick();
        main.findViewById(R.id.button_electronicfence_sure).performClick();

        assertTrue(Watch.waitFor(() -> fencesKept() == 1));
        JSONObject kept = NetHelper.getInstance().invoke(Api.SearchDevice_Geography_V2,
                "{\"opt\":{\"Serialnumber\":\"" + WatchBackend.WATCH_SERIAL + "\",\"PageIndex\":1,\"PageSize\":10}}",
                JSONObject.class, RuntimeEnvironment.getApplication()).getJSONArray("rows").getJSONObject(0);
        assertEquals("School", kept.getString("Name"));
        assertEquals(1, kept.getInt("Type"));
    }
}
