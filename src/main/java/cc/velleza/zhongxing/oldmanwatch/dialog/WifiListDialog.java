/*
 * Builds a white, padded vertical layout in code with a title, a hidden progress spinner and a
 * 320dp-high list of networks fed by WifiListAdapter. The owner fills it in steps: setTitle,
 * startLoadingView while scanning, setAdater with the results, update to mark the connected
 * network, notifyDataSetChanged to redraw, then stopLoadingView. A tap passes that row's SSID to
 * the listener and dismisses the dialog.
 */
package cc.velleza.zhongxing.oldmanwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.adapter.WifiListAdapter;
import cc.velleza.zhongxing.oldmanwatch.entity.WifiInfo;
import cc.velleza.zhongxing.oldmanwatch.utils.ScreenUtils;

import java.util.List;

/**
 * Lists the Wi-Fi networks the phone sees; tapping one hands its SSID to the listener and closes
 * the dialog.
 */
public class WifiListDialog extends Dialog {

	public interface ItemClickListener {
		void onItem(String ssid);
	}

	private final TextView mTitle;
	private final ProgressBar mLoadingView;
	private final WifiListAdapter mAdapter;

	public WifiListDialog(Activity activity, final ItemClickListener listener) {
		super(activity, R.style.Theme_Light_NoTitle_Dialog);
		// dp2px turns 16dp into pixels for the current screen; the result pads all four sides.
		int padding = ScreenUtils.dp2px(16);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(activity.getResources().getColor(R.color.white));
		root.setPadding(padding, padding, padding, padding);

		mTitle = new TextView(activity);
		mTitle.setTextSize(18);
		root.addView(mTitle);

		mLoadingView = new ProgressBar(activity);
		// Hidden until startLoadingView, so the dialog opens without a spinner.
		mLoadingView.setVisibility(View.GONE);
		root.addView(mLoadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mAdapter = new WifiListAdapter(activity);
		ListView listView = new ListView(activity);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The SSID comes from the tag each row view carries under R.id.mWifi_ssid, not
					// from the position. With a null listener the tap only closes the dialog.
					listener.onItem((String) view.getTag(R.id.mWifi_ssid));
				}
				dismiss();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.dp2px(320)));
		setContentView(root);
	}

	@Override
	public void setTitle(int titleId) {
		// Shows the title in mTitle, the view at the top of this dialog's own layout.
		mTitle.setText(titleId);
	}

	public void startLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	public void stopLoadingView() {
		mLoadingView.setVisibility(View.GONE);
	}

	public void setAdater(List<WifiInfo> list) {
		mAdapter.setData(list);
	}

	/**
	 * Marks the network the phone is connected to and moves it to the top.
	 */
	public void update(android.net.wifi.WifiInfo wifiInfo) {
		// wifiInfo must not be null; only its BSSID reaches the adapter.
		mAdapter.setWifiConnected(wifiInfo.getBSSID());
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
}
