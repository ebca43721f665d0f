/*
 * Lists geofences in a ListView and wraps each row in a SlideView that slides aside to expose a
 * delete area. Tapping that area sends Api.DeleteGeography with the fence id through ApiExecutor
 * on a new thread. On success the fence leaves Utils.fenceList and the adapter's list, and the
 * list redraws. Slide events arrive in onSlide, which shrinks the last opened row when another row
 * slides. onSlide also relays the status through a Handler 100 ms later into curStatus, which
 * isEnabled reads to block item clicks while the status is 1.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.Api;
import cc.velleza.zhongxing.oldmanwatch.config.ApiAction;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaConfig;
import cc.velleza.zhongxing.oldmanwatch.entity.Device_Geography;
import cc.velleza.zhongxing.oldmanwatch.entity.ReturnValue;
import cc.velleza.zhongxing.oldmanwatch.utils.ApiExecutor;
import cc.velleza.zhongxing.oldmanwatch.utils.NetHelper;
import cc.velleza.zhongxing.oldmanwatch.utils.ToastUtil;
import cc.velleza.zhongxing.oldmanwatch.utils.Utils;
import cc.velleza.zhongxing.oldmanwatch.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElectronicfenceCheckAdapter extends BaseAdapter implements SlideView.OnSlideListener {

    private List<Device_Geography> list = null;
    private Context context = null;
    /**
     * Holds every SlideView created here. getItem returns an entry of this list rather than a
     * fence.
     */
    private List<SlideView> viewStore = new ArrayList<>();
    /**
     * The row last reported with status 2. It is shrunk when a different row slides.
     */
    private SlideView mLastSlideViewWithStatusOn;


    public ElectronicfenceCheckAdapter(List<Device_Geography> list, Context context) {
        this.list = list;
        this.context = context;

    }

    public void setList(List<Device_Geography> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size() == 0 ? 0 : list.size();
    }


    public Object getItem(int position) {
        return viewStore.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts at -1, is written only by the handler, and is reset to -1 by areAllItemsEnabled.
     */
    private int curStatus = -1;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = (int) msg.obj;
            curStatus = status;
        }

    };

    /**
     * Only a last status of exactly 1 returns false. A status of -1, 0, 2 or any other value
     * leaves rows clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        // items are disabled while a slide is in progress
        return curStatus != 1 ? true : false;
    }

    /**
     * Besides answering, this resets curStatus to -1, so after any call every row counts as
     * enabled until the next delayed status arrives.
     */
    @Override
    public boolean areAllItemsEnabled() {
        curStatus = -1;
        return true;
    }

    public class ViewHolder {
        private TextView textView_electronicfence_name;
        private TextView textView_electronicfence_type;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Every view this method returns is a SlideView, so a recycled convertView can be cast.
        // Null means a new row must be built.
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_listview_electronicfence, null);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            slideView.setOnSlideListener(this);
            holder = new ViewHolder();
            holder.textView_electronicfence_name = (TextView) slideView.findViewById(R.id.textview_electronicfence_name);
            holder.textView_electronicfence_type = (TextView) slideView.findViewById(R.id.textview_electronicfence_type);
            slideView.setTag(holder);
            viewStore.add(slideView);
        } else {
            // A recycled view is stored at this position only when viewStore already has that
            // index.
            if (position >= 0 && position < viewStore.size()) {
                viewStore.set(position, slideView);
            }
            holder = (ViewHolder) convertView.getTag();
        }


        // The delete area is re-tagged on every bind because a recycled row may now show another
        // position, and the click listener reads this tag to pick the fence.
        RelativeLayout holder_layout = (RelativeLayout) slideView.findViewById(R.id.holder);
        holder_layout.setTag(position);
        holder_layout.setOnClickListener(mItemOnDeleteClickListener);

        // Closes the slide so that a recycled row that was open does not show its delete area on a
        // new fence.
        slideView.shrink();

        String electronicfence_name = list.get(position).getName();
        int electronicfence_type = list.get(position).getType();

        holder.textView_electronicfence_name.setText(electronicfence_name);

        // Type 0 means an enter alert, 1 a leave alert, and any other value both.
        if (electronicfence_type == 0) {
            holder.textView_electronicfence_type.setText(context.getResources().getString(R.string.enter_warn));
        } else if (electronicfence_type == 1) {
            holder.textView_electronicfence_type.setText(context.getResources().getString(R.string.leave_warn));
        } else {
            holder.textView_electronicfence_type.setText(context.getResources().getString(R.string.enter_leave_warn));
        }

        return slideView;

    }

    /**
     * Status 2 marks a row as the open one. For example, row A slides open with status 2 and then
     * row B slides: A is shrunk here, and curStatus takes B's status 100 ms later.
     */
    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        Message msg = new Message();
        msg.obj = status;
        msg.what = 0;
        handler.sendMessageDelayed(msg, 100);
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }


    private View.OnClickListener mItemOnDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in getView.
            int p = (Integer) view.getTag();
            delete(p);
        }
    };


    private void delete(final int position) {
        ApiExecutor apiExcute = ApiExecutor.newInstance(context);
        HashMap<String, Object> maps = new HashMap<>();

        // The fence being deleted is also published as the current fence in VellezaConfig.
        VellezaConfig.CurGeography = list.get(position);
        // Final so that the request and the response both see the same id after the list changes.
        final String geographyId = VellezaConfig.CurGeography.get_id();
        maps.put("Id", geographyId);
        apiExcute.executeOnNewThread(Api.DeleteGeography, new ApiAction<String>() {
            @Override
            public boolean isSuccessed(String returnValue) {
                return super.isSuccessed(returnValue);
            }

            @Override
            public String request(int apiCode) {
                return NetHelper.getInstance().invoke(apiCode, maps, String.class, context);
            }

            @Override
            public void response(ReturnValue value) {
                if (value.isSuccess) {
                    ToastUtil.show(context, R.string.tips_delete_success);
                    // Removes the first fence with this id. The break is needed because continuing
                    // a for-each after remove would throw ConcurrentModificationException.
                    if (Utils.fenceList != null) {
                        for (Device_Geography g : Utils.fenceList) {
                            if (g._id.equals(geographyId)) {
                                Utils.fenceList.remove(g);
                                break;
                            }
                        }
                    }
                    // Removes by the position captured at click time, then redraws the rows.
                    list.remove(position);
                    setList(list);
                    notifyDataSetChanged();

                } else {
                    // On failure only a toast appears, and both lists stay as they were.
                    ToastUtil.show(context, R.string.tips_delete_fail);
                }
            }
        }, null);
    }
}
