/*
 * Shows the watches bound to the user where the user is neither main guardian nor enabled, and
 * finds each one's main guardian. The list comes from an intent extra, or else is filtered from
 * the stored DeviceBinds. A background thread fills the application-wide MainGuardianDevcieBindMap
 * with serial number to login name. The list's adapter is attached only after that thread finishes
 * and only if the map has entries. Tapping a row shows a tip naming the watch's main guardian when
 * one is known.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;
import cc.velleza.zhongxing.oldmanwatch.utils.StringUtil;
import cc.velleza.zhongxing.oldmanwatch.activity.VoicePushActivity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UnauthorizedDevicesActivity extends BaseActivity {

    /**
     * Intent key for a parcelable ArrayList of Device_Bind; when absent, the list is built from
     * stored binds.
     */
    public static final String Key_UnauthorizedDevices = "UnauthorizedDevices";

    private List<Device_Bind> unauthorizedDeviceList;
    private ListView lv_devices;
    /**
     * Reads unauthorizedDeviceList directly, so rows reflect the list as it is when the adapter is
     * set.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return UnauthorizedDevicesActivity.this.unauthorizedDeviceList == null ? 0 : UnauthorizedDevicesActivity.this.unauthorizedDeviceList.size();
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
            // Rows are inflated once and reused. ViewHolder.get caches the child lookups on the
            // reused view.
            if (convertView == null)
                convertView = View.inflate(context, R.layout.item_listview_unauthorized_device, null);
            TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_serialmunber = (TextView) ViewHolder.get(convertView, R.id.tv_serialmunber);
            Device_Bind item = UnauthorizedDevicesActivity.this.unauthorizedDeviceList.get(position);
            // Each item needs a non-null Dev, or filling the name fails.
            tv_name.setText(getString(R.string.device_name1) + item.Dev.DeviceName);
            tv_serialmunber.setText(getString(R.string.serialnumber) + item.Serialnumber);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unauthorized_devices);
        lv_devices = (ListView) findViewById(R.id.lv_devices);
        ImageButton btn_return = (ImageButton) findViewById(R.id.back_ibtn);
        TextView prompt_tv = (TextView) findViewById(R.id.text3_tv);
        prompt_tv.setText(R.string.unauthorized_devices);
        // The back button is hidden on this screen.
        btn_return.setVisibility(View.GONE);

        // 取得所有未授权的手表设备信息
        unauthorizedDeviceList = getIntent().getParcelableArrayListExtra(Key_UnauthorizedDevices);
        if (unauthorizedDeviceList == null) {
            unauthorizedDeviceList = new ArrayList<Device_Bind>();
            List<Device_Bind> deviceBindList = VellezaConfig
                    .getList(VellezaConfig.Config.DeviceBinds, Device_Bind.class);
            // Keeps only binds that are not main and not enabled.
            for (Device_Bind device_Bind : deviceBindList) {
                if (!device_Bind.IsMain && !device_Bind.IsEnable)
                    unauthorizedDeviceList.add(device_Bind);
            }
        }
        // 取得所有设备的管理员列表
        if (unauthorizedDeviceList.size() > 0) {
            // An empty list sends no request, so the adapter is never attached and the list stays
            // blank.
            getDeviceAdmins();
        }

        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Device_Bind bind = unauthorizedDeviceList.get(position);
                if (bind != null) {
                    // The name is present only if getDeviceAdmins found a main guardian for this
                    // serial number; otherwise the tap does nothing.
                    String name = VellezaApplication.getInstance().MainGuardianDevcieBindMap.get(bind.Serialnumber);
                    if (!TextUtils.isEmpty(name)) {
                        String msg = getString(R.string.tips_the_device_has_bound_by_other);
                        // Replaces "@" in the message with the guardian's name in green
                        // (0xff22b14c), and shows a single OK button.
                        showTips(getString(R.string.tips),
                                StringUtil.replaceStrWithColorText(msg, "@", name, 0xff22b14c), 1, null,
                                new int[]{R.string.ok});
                    }
                }
            }
        });
    }

    /**
     * 取得所有未授权设备的管理员信息
     */
    private void getDeviceAdmins() {
        showProgressDialog(R.string.loading);
        // Network calls run on a plain thread; the UI is touched only from the runOnUiThread
        // block.
        new Thread() {
            @Override
            public void run() {
                // The map lives on the application instance, so it is cleared first to drop
                // entries from an earlier run.
                VellezaApplication.getInstance().MainGuardianDevcieBindMap.clear();
                for (Device_Bind device_bind : unauthorizedDeviceList) {
                    try {
                        // Fetches every user bound to this serial number. The first one marked
                        // IsMain is stored, keyed by that bind's Serialnumber.
                        List<Device_Bind> deviceBinds = (List<Device_Bind>) (List) mNetHelper.invokeReturnCollection(Api.R_GetBindUsersBySerialnumber_V1,
                                String.format("{'Serialnumber':'%s'}", device_bind.Serialnumber), Device_Bind.class, context);
                        for (Device_Bind device : deviceBinds) {
                            if (device.IsMain) {
                                VellezaApplication.getInstance().MainGuardianDevcieBindMap.put(device.Serialnumber,device.LoginName);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressDialog();
                        // The adapter is set only when at least one main guardian was found, so if
                        // every lookup fails the list stays empty.
                        if (VellezaApplication.getInstance().MainGuardianDevcieBindMap.size() > 0)
                            lv_devices.setAdapter(adapter);
                    }
                });
            }
        }.start();
    }

    /**
     * Views and listeners are set up in onCreate, so this override is empty.
     */
    @Override
    protected void registerListeners() {

    }

    /**
     * Empty for the same reason; onCreate finds the views itself.
     */
    @Override
    protected void initViews() {

    }
}
