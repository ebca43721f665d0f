/*
 * Lists Bluetooth devices in a ListView, and wraps each row in a SlideView that can slide open to
 * reveal a delete holder. setDataSource copies the map's devices into two parallel SparseArrays
 * keyed by position: one holds the device and one holds a SlideView created up front. getView
 * fills that position's SlideView and tags it with the device. The shared slide listener shrinks
 * the previously opened row when another row slides. Taps on the delete holder go to the listener
 * from setOnItemDeleteListener, and the tapped view carries the device as its tag.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.view.SlideView;

import java.util.LinkedHashMap;

public class BluetoothDeviceListAdapter extends BaseAdapter {
    private SparseArray<BluetoothDevice> data = new SparseArray<>();
    private SparseArray<SlideView> items = new SparseArray<>();
    /**
     * This is the row last reported with status 2, so it can be shrunk when a different row
     * slides.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private SlideView.OnSlideListener mOnSlideListener = new SlideView.OnSlideListener() {
        @Override
        public void onSlide(View view, int status) {
            // The row that is sliding now is not shrunk, only the one opened before it.
            if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                mLastSlideViewWithStatusOn.shrink();
            }

            // status 2: the item has been slid open
            if (status == 2) {
                mLastSlideViewWithStatusOn = (SlideView) view;
            }
        }
    };
    private View.OnClickListener mOnItemDeleteListener;

    public BluetoothDeviceListAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the previous entries and fills from index 0. Order follows the map's insertion
     * order.
     */
    public void setDataSource(LinkedHashMap<String, BluetoothDevice> map) {
        // A null map leaves the current entries unchanged. This method does not notify the list,
        // so the caller has to refresh it afterwards.
        if (map != null) {
            data.clear();
            items.clear();
            int i = 0;
            for (BluetoothDevice device : map.values()) {
                data.append(i, device);
                // Each device gets its own SlideView here, and getView looks it up by the same
                // index.
                SlideView view = new SlideView(context);
                items.append(i, view);
                i++;
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the row's SlideView, not the device; use getItemData to get the device.
        return items.get(position);
    }

    public BluetoothDevice getItemData(int position) {
        return data.get(position);
    }

    /**
     * The listener is attached only when a row is first built in getView, so it must be set before
     * the list first draws its rows.
     */
    public void setOnItemDeleteListener(View.OnClickListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 初始化数据为数据源的第position个元素
        BluetoothDevice itemData = getItemData(position);
        // Setup runs only when no view is recycled, while the delete tag, view tag and name below
        // are refreshed on every call.
        if (convertView == null) {
            // 通过LayoutInflater实例化布局
            View itemView = mLayoutInflater.inflate(
                    R.layout.item_popupwindow_bluetooth_device, null);
            // The SlideView was created in setDataSource for this index, and the inflated row
            // becomes its content.
            SlideView slideView = items.get(position);
            slideView.setContentView(itemView);
            slideView.setOnSlideListener(mOnSlideListener);
            RelativeLayout deleteHolder = (RelativeLayout) slideView.findViewById(R.id.holder);
            deleteHolder.setOnClickListener(mOnItemDeleteListener);
            // The delete listener can read the device from the tag of the clicked view.
            deleteHolder.setTag(itemData);
            slideView.setBackgroundResource(R.drawable.bluetooth_device_item_selector);
            slideView.shrink();
            convertView = slideView;
        }
        // The tag is refreshed here as well, so a reused row hands the delete listener the device
        // now shown, not the one it was built for.
        ViewHolder.get(convertView, R.id.holder).setTag(itemData);
        TextView textView = ViewHolder.get(convertView, R.id.bluetooth_device_name);
        textView.setText(itemData.getName());
        // 设置slideView所绑定的数据
        convertView.setTag(itemData);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views are cached in a SparseArray stored on the row under the layout id as tag key.
     * This way findViewById runs only once for each id in each row.
     */
    private static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(R.layout.item_popupwindow_bluetooth_device);
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(R.layout.item_popupwindow_bluetooth_device, viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
