package cc.velleza.zhongxing.oldmanwatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.velleza.zhongxing.oldmanwatch.Leftovers;
import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.MainActivity;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.fragment.ElectronicfenceMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.ElectronicfenceSettingFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.GoogleElectronicfenceMapFragment;
import cc.velleza.zhongxing.oldmanwatch.fragment.SecurityfenceFragment;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;

import com.amap.api.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.WatchBackend;

/**
 * Fences listed from the drawer's security-fence entry and deleted; a polygon drawn on the AMap map,
 * named on the setting page, saved and listed (a name asked for when its popup was cancelled); a circle drawn
 * and named on the Google map, saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceListTest {
    private WatchBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Watch.signIn();
    }

    @After
    public void tearDown() {
        Leftovers.close();
        backend.stop();
    }

    /** The main screen with the drawer's security-fence entry (7th) opened. */
    private static MainActivity openFences() {
        // The shared static CurGeography is cleared before the screen opens, so each test starts
        // from the same value.
        VellezaConfig.CurGeography = null;
        MainActivity main = Leftovers.open(MainActivity.class, null).get();
        ListView entries = main.findViewById(R.id.listView_son);
        // Position 6 is the 7th entry counted from zero; the row view comes from the adapter
        // itself, so the item listener gets the same view, position and id as a real tap.
        entries.performItemClick(entries.getAdapter().getView(6, null, entries), 6, 6);
        // Runs the fragment transaction that the click posted, so the fence list is attached
        // before the caller looks for it.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The watch's fences as the backend keeps them. */
    private static JSONObject fences() {
        // Asks for page 1 with 10 rows, so "total" counts every kept fence while "rows" holds at
        // most 10; these tests keep no more than one.
        return NetHelper.getInstance().invoke(Api.SearchDevice_Geography_V2,
                "{\"opt\":{\"Serialnumber\":\"" + WatchBackend.WATCH_SERIAL + "\",\"PageIndex\":1,\"PageSize\":10}}",
                JSONObject.class, RuntimeEnvironment.getApplication());
    }

    private static int fencesKept() {
        // optInt gives 0 when "total" is missing, which the delete test reads as an empty list.
        return fences().optInt("total");
    }

    /** A new fence: a triangle drawn on the AMap map and committed, which opens the setting page with its name popup. */
    private static void drawTriangle(MainActivity main) {
        main.findViewById(R.id.common_btn_right).performClick();
        ShadowLooper.idleMainLooper();

        ElectronicfenceMapFragment map = shown(main, ElectronicfenceMapFragment.class);
        // Three taps give the triangle's three vertices; the saved Geography is later checked to
        // hold three points split by ';'.
        map.onMapClick(new LatLng(22.540, 114.050));
        map.onMapClick(new LatLng(22.540, 114.060));
        map.onMapClick(new LatLng(22.550, 114.055));
        map.getView().findViewById(R.id.button_commit).performClick();
        // Advances the looper clock by 200 ms, so tasks the commit posted with a delay up to that
        // run before the popup is looked up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Waits until the fence list shows again, with one row. */
    private static boolean listedOne(MainActivity main) throws InterruptedException {
        return Watch.waitFor(() -> {
            SecurityfenceFragment list = shown(main, SecurityfenceFragment.class);
            // The list fragment or its view can be null while a transaction is pending; the guard
            // makes the supplier answer false instead of throwing.
            ListView rows = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.listview_electronicfence);
            return rows != null && rows.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void savedFenceIsListedAndDeleted() throws Exception {
        // Seeds one fence straight through the backend before the screen opens, so the list has a
        // row on its first load.
        NetHelper.getInstance().invoke(Api.SaveOrUpdateGeography, "{\"entity\":{\"_id\":\"fence-1\",\"Serialnumber\":\""
                + WatchBackend.WATCH_SERIAL + "\",\"Name\":\"Home\",\"Type\":1,\"Shape\":2,\"Radius\":200,"
                + "\"Geography\":\"22.5431,114.0579\"},\"IsAdd\":\"true\"}", String.class, RuntimeEnvironment.getApplication());
        MainActivity main = openFences();

        // The list view appears only after the transaction and the reply, so both view and adapter
        // are checked for null on each poll.
        assertTrue(Watch.waitFor(() -> {
            ListView shown = main.findViewById(R.id.listview_electronicfence);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 1;
        }));
        ListView fences = main.findViewById(R.id.listview_electronicfence);
        View row = fences.getAdapter().getView(0, null, fences);
        assertEquals("Home", ((TextView) row.findViewById(R.id.textview_electronicfence_name)).getText().toString());
        // The seeded Type 1 is expected to read as the leave_warn text in the row.
        assertEquals(main.getString(R.string.leave_warn),
                ((TextView) row.findViewById(R.id.textview_electronicfence_type)).getText().toString());

        // Tapping the row's holder deletes the fence; both the adapter and the backend's total
        // must then drop to 0.
        row.findViewById(R.id.holder).performClick();
        assertTrue(Watch.waitFor(() -> fences.getAdapter().getCount() == 0));
        assertEquals(0, fencesKept());
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        T found = null;
        // Keeps the last visible match in the manager's list, so a hidden instance of the same
        // type is passed over; null when none matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) found = type.cast(f);
        }
        return found;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void fenceDrawnOnTheMapAndNamedIsSavedAndListed() throws Exception {
        MainActivity main = openFences();
        drawTriangle(main);

        // The newest popup window is the name popup that committing the drawing opened.
        View namePopup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping sure while the name is still empty must raise the tips_input_electronic_fence
        // toast, and the popup stays usable for the second try.
        namePopup.findViewById(R.id.button_sure).performClick();
        assertEquals(main.getString(R.string.tips_input_electronic_fence), ShadowToast.getTextOfLatestToast());
        ((EditText) namePopup.findViewById(R.id.editText_name)).setText("School");
        namePopup.findViewById(R.id.button_sure).performClick();
        View setting = shown(main, ElectronicfenceSettingFragment.class).getView();
        // Toggling the leave switch is what makes the saved Type come back as 1 below.
        setting.findViewById(R.id.switch_leave).performClick();
        setting.findViewById(R.id.button_electronicfence_sure).performClick();

        assertTrue(listedOne(main));
        JSONObject kept = fences().getJSONArray("rows").getJSONObject(0);
        assertEquals("School", kept.getString("Name"));
        assertEquals(1, kept.getInt("Type"));
        assertEquals(3, kept.getString("Geography").split(";").length);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void fenceWhoseNamePopupIsCancelledAsksForANameOnSave() throws Exception {
        MainActivity main = openFences();
        drawTriangle(main);

        // Cancelling leaves the fence without a name, so the first save is expected to be refused
        // with the name toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_cancel).performClick();
        View setting = shown(main, ElectronicfenceSettingFragment.class).getView();
        setting.findViewById(R.id.button_electronicfence_sure).performClick();
        assertEquals(main.getString(R.string.tips_input_electronic_fence), ShadowToast.getTextOfLatestToast());

        // The name row on the setting page reopens the popup, which becomes the newest popup
        // window.
        setting.findViewById(R.id.button_electronicfence_person_name).performClick();
        View namePopup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) namePopup.findViewById(R.id.editText_name)).setText("Office");
        namePopup.findViewById(R.id.button_sure).performClick();
        setting.findViewById(R.id.button_electronicfence_sure).performClick();

        assertTrue(listedOne(main));
        JSONObject kept = fences().getJSONArray("rows").getJSONObject(0);
        assertEquals("Office", kept.getString("Name"));
    }

    @Test
    public void circleDrawnOnTheGoogleMapIsSaved() throws Exception {
        MainActivity main = openFences();
        main.findViewById(R.id.common_btn_right).performClick();
        ShadowLooper.idleMainLooper();

        GoogleElectronicfenceMapFragment map = shown(main, GoogleElectronicfenceMapFragment.class);
        // A single tap sets the circle's centre; the radius is left untouched by the test.
        map.onMapClick(new com.google.android.gms.maps.model.LatLng(22.540, 114.050));
        map.getView().findViewById(R.id.id_llZoneName).performClick();
        View zone = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) zone.findViewById(R.id.id_edZoneName)).setText("Park");
        // Choosing enter is expected to save Type 0, unlike the leave fences above.
        zone.findViewById(R.id.id_rbEnter).performClick();
        zone.findViewById(R.id.id_buttonSend).performClick();
        map.getView().findViewById(R.id.id_tvSetArea).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // Only the backend is polled here, because this test checks what the Google map flow
        // saves, not the list.
        assertTrue(Watch.waitFor(() -> fencesKept() == 1));
        JSONObject kept = fences().getJSONArray("rows").getJSONObject(0);
        assertEquals("Park", kept.getString("Name"));
        assertEquals(0, kept.getInt("Type"));
        assertEquals(2, kept.getInt("Shape"));
        // The test never sets a radius, so 500 is the value the map fragment sends unchanged.
        assertEquals(500, kept.getInt("Radius"));
        // The centre 22.540, 114.050 prints as the doubles 22.54 and 114.05, so only the start of
        // Geography is compared.
        assertTrue(kept.getString("Geography").startsWith("22.54,114.05"));
    }
}
