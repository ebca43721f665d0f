/*
 * Lists bound devices in a ListView and keeps only bindings that are enabled or marked main. Each
 * row shows the prefixed name and serial number, is tinted when its serial matches the current
 * device in VellezaConfig, and shows icon and text colors for online or offline. The filtering
 * lives in setList, which the constructor also calls. setList does not notify the view, so callers
 * must call notifyDataSetChanged after it.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Bind;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private List<Device_Bind> list = null;
    private Context context = null;


    public DeviceAdapter(List<Device_Bind> AlmmerberEntitys, Context context) {
        setList(AlmmerberEntitys);
        this.context = context;

    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Builds a fresh list, so a null argument yields no rows, and later removals from the caller's
     * list do not change the rows. A binding that is neither enabled nor main is dropped.
     */
    public void setList(List<Device_Bind> AlmmerberEntitys) {
        List<Device_Bind> destList = new ArrayList<>();
        if (AlmmerberEntitys != null) {
            for (Device_Bind db : AlmmerberEntitys) {
                if (db.IsEnable || db.IsMain) {
                    destList.add(db);
                }
            }
        }
        list = destList;
    }

    public Object getItem(int position) {
        // Positions index the filtered list, not the list that was passed in.
        return (Device_Bind) list.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated once and its views are kept in a
        // ViewHolder in the tag, which later binds read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_device, null);
            holder.textview_deviceName = (TextView) convertView.findViewById(R.id.textView_device_name);
            holder.textView_deviceNumber = (TextView) convertView.findViewById(R.id.textView_device_number);
            holder.iv_device_state = (ImageView) convertView.findViewById(R.id.iv_device_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Resources bundle = context.getResources();
        String deviceName = bundle.getString(R.string.device_name1);
        String deviceNumber = bundle.getString(R.string.device);
        // The name, serial number and online flag all come from this Device of the binding.
        Device device = list.get(position).Dev;
        holder.textview_deviceName.setText(deviceName + device.DeviceName);
        holder.textView_deviceNumber.setText(deviceNumber + device.SerialNumber);

        // Both branches set a background, because a recycled row would otherwise keep the
        // highlight of the row it showed before.
        if (device.SerialNumber.equals(VellezaConfig.getCurDeviceSerialnumber()))
            convertView.setBackgroundColor(0x4cc5d3fa);
        else
            convertView.setBackgroundResource(R.color.white);

        // For the same reason, each branch sets the icon and both text colors, so an online row
        // reused for an offline device turns gray.
        if (device.LastLocation.IsOnline) {
            holder.iv_device_state.setBackgroundResource(R.drawable.device_state_on);
            holder.textview_deviceName.setTextColor(context.getResources().getColor(R.color.green));
            holder.textView_deviceNumber.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.iv_device_state.setBackgroundResource(R.drawable.device_state_off);
            holder.textview_deviceName.setTextColor(context.getResources().getColor(R.color.gray));
            holder.textView_deviceNumber.setTextColor(context.getResources().getColor(R.color.gray));
        }

        return convertView;
    }


    class ViewHolder {
        private TextView textview_deviceName = null;
        private TextView textView_deviceNumber = null;
        private ImageView iv_device_state;
    }

}
