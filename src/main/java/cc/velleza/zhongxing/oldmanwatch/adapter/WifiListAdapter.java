/*
 * Shows scanned Wi-Fi networks with their SSID and a connected or unconnected icon. setData hands
 * over the list. setWifiConnected flags the network whose BSSID matches and moves it to the top.
 * getView renders each entry from that same list.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.entity.WifiInfo;
import cc.velleza.zhongxing.oldmanwatch.activity.VoicePushActivity.ViewHolder;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private Activity mAtv;
	private List<WifiInfo> data;

	public WifiListAdapter(Activity activity) {
		this.mAtv = activity;
	}

	public void setData(List<WifiInfo> data) {
		this.data = data;
	}

	public void setWifiConnected(String mConnectedWifiBSSID) {
		// A count above zero also means data is non-null. The list is reordered in place, so it
		// must allow remove and add, and nothing here signals the change to the view.
		if (getCount() > 0 && mConnectedWifiBSSID != null) {
			int len = data.size();
			int i = 0;
			int connectPosition = -1;
			WifiInfo wifi = null;
			for (; i < len; i++) {
				wifi = data.get(i);
				wifi.isConnected = wifi.BSSID.equals(mConnectedWifiBSSID);
				// Every entry with a matching BSSID is flagged, but only the first one found is
				// moved.
				if (wifi.isConnected && connectPosition == -1) {
					connectPosition = i;
				}
			}
			// For example, with [A, B, C] and C connected, the list becomes [C, A, B]. A single
			// entry stays where it is.
			if (connectPosition != -1 && len > 1) {
				// 把已连接的设备放到最上面
				wifi = data.get(connectPosition);
				data.remove(connectPosition);
				data.add(0, wifi);
			}
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mAtv, R.layout.list_item_wifi, null);
		}
		TextView wifi_ssid = ViewHolder.get(convertView, R.id.mWifi_ssid);
		TextView wifi_status = ViewHolder.get(convertView, R.id.mWifi_status);
		ImageView wifi_icon = ViewHolder.get(convertView, R.id.mWifi_icon);
		WifiInfo wifiInfo = data.get(position);
		wifi_ssid.setText(wifiInfo.SSID);
		wifi_status.setVisibility(wifiInfo.isConnected?View.VISIBLE:View.GONE);
		wifi_icon.setImageResource(wifiInfo.isConnected?R.drawable.wifi1:R.drawable.wifi_unconnected);
		// The SSID is kept on the row under the mWifi_ssid key, since getItem returns no entry.
		convertView.setTag(R.id.mWifi_ssid, wifiInfo.SSID);
		return convertView;
	}
}
