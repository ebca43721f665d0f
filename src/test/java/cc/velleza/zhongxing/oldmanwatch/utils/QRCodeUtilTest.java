/*
 * Checks QRCodeUtil.createQRImage under Robolectric with a plain Application: a JSON Wi-Fi payload
 * drawn at 300 by 300 with a null fourth argument must return true and leave a non-empty file,
 * while empty content must return false.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Wi-Fi QR code that WifiConnectFragment shows the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeUtilTest {
    /**
     * A fresh folder for each test, deleted afterwards, so the output paths never collide between
     * runs.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheWifiCodeAndRefusesEmptyContent() throws Exception {
        File png = new File(tmp.getRoot(), "wifi.png");
        assertTrue(QRCodeUtil.createQRImage("{\"ssid\":\"home\",\"pwd\":\"secret\"}", 300, 300, null, png.getPath()));
        assertTrue(png.length() > 0);
        // Only the false return is checked here; whether anything is written at empty.png is not
        // asserted.
        assertFalse(QRCodeUtil.createQRImage("", 300, 300, null, new File(tmp.getRoot(), "empty.png").getPath()));
    }
}
