/*
 * Walks the Wi-Fi QR flow of WifiConnectFragment with no backend. The shadow WifiManager is given
 * two scan results and fine location permission is granted. The search button then shows a dialog
 * listing the results, and picking the second fills the name field. Generating the code adds a
 * dialog fragment whose arguments carry the name and password. findListView locates the list
 * inside the latest dialog's window by type.
 */
package cc.velleza.zhongxing.oldmanwatch.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.fragment.WifiConnectFragment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Pick one of the phone's Wi-Fi networks and show it to the watch as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {

    /**
     * Only SSID and BSSID are set; every other ScanResult field keeps its default.
     */
    private static ScanResult network(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    @Test
    public void pickedNetworkGoesIntoTheQrCode() {
        Application app = RuntimeEnvironment.getApplication();
        // Android returns Wi-Fi scan results only to apps holding location permission, so it is
        // granted before the search.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("Home", "00:11:22:33:44:55"), network("Office", "00:11:22:33:44:66")));
        WifiConnectFragment page = new WifiConnectFragment();
        HealthTestHost host = HealthTestHost.show(page);

        host.findViewById(R.id.btn_search).performClick();
        // Moves the looper clock 4 s so that delayed work posted by the search click runs and the
        // list dialog is showing.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ListView networks = findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, networks.getCount());
        // Position 1 is the second result, "Office"; a row view is built from the adapter because
        // performItemClick needs one.
        networks.performItemClick(networks.getAdapter().getView(1, null, networks), 1, 0);
        assertEquals("Office", ((EditText) host.findViewById(R.id.et_wifi_name)).getText().toString());

        ((EditText) host.findViewById(R.id.et_wifi_password)).setText("secret");
        host.findViewById(R.id.btn_generateWifiQr).performClick();
        // Runs the pending fragment transaction so that the QR dialog is attached before the
        // lookup.
        ShadowLooper.idleMainLooper();
        // The QR dialog is added to the page's child fragment manager, so it is looked up there
        // under its tag.
        DialogFragment qr = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("GenerateWifiQrDialogFragment");
        assertNotNull(qr);
        assertEquals("Office", qr.requireArguments().getString("WifiName"));
        assertEquals("secret", qr.requireArguments().getString("WifiPassword"));
        HealthTestHost.close(host);
    }

    /**
     * Depth-first: the view itself, then each child in order. The first ListView found wins, and
     * null means the tree holds none.
     */
    private static ListView findListView(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
