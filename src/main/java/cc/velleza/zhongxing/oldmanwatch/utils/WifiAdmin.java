package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: switches it on, scans, and keeps the last scan results and the current
 * connection.
 */
public class WifiAdmin {
	private static WifiAdmin instance;

	private final WifiManager mWifiManager;
	private List<ScanResult> wifiList;

	private WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * @return null when the device has no Wi-Fi
	 */
	public static synchronized WifiAdmin getInstance(Context context) {
		if (instance == null && context != null
				&& context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null) {
			instance = new WifiAdmin(context);
		}
		return instance;
	}

	/**
	 * Switches Wi-Fi on when it is off.
	 *
	 * @return whether Wi-Fi is (now) on or turning on
	 */
	public boolean OpenWifi() {
		if (mWifiManager.isWifiEnabled()) {
			return true;
		}
		return mWifiManager.setWifiEnabled(true);
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * Takes the results of the last scan.
	 */
	public void setWifiList() {
		wifiList = mWifiManager.getScanResults();
	}

	public List<ScanResult> getWifiList() {
		return wifiList;
	}

	/**
	 * @return the current connection, or null when not connected to a network
	 */
	public WifiInfo getWifiInfo() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null || info.getNetworkId() == -1 ? null : info;
	}
}
