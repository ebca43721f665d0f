/*
 * Shows message-center rows from a list of maps in a RecyclerView whose rows swipe open to reveal
 * a delete area, using RecyclerSwipeAdapter and its mItemManger. Each row map is read by key:
 * "message" (an MG_UserMsgM), "time", "warn" (the unread count), "name" and "type".
 * onBindViewHolder fills the row and wires its listeners: the delete area reports the row position
 * to the BaseOnItemListener, and tapping either content area opens PopMessageActivity for that
 * message. remote, setData and clear change the list and notify the adapter; remote and clear also
 * close any open swipe rows.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.activity.BaseActivity;
import cc.velleza.zhongxing.oldmanwatch.activity.PopMessageActivity;
import cc.velleza.zhongxing.oldmanwatch.entity.MG_UserMsgM;

import cn.yc.base.listener.BaseOnItemListener;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter1 extends RecyclerSwipeAdapter<MySimpleAdapter1.SimpleViewHolder> {
    private Context mContext;

    /**
     * Receives the row position when the delete area is tapped; the adapter does not remove the
     * row itself, so removal is left to the listener, for example through remote.
     */
    private BaseOnItemListener<Integer>mListener;


    /**
     * The constructor stores the caller's list itself rather than a copy, so remote and clear also
     * change the caller's list.
     */
    private List<Map<String, Object>> mData;

    public MySimpleAdapter1(Context context, List<Map<String, Object>> data,BaseOnItemListener<Integer>listener) {
        this.mContext = context;
        this.mData = data;
        this.mListener=listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.messagecenter_listview_item, parent, false);
        return new SimpleViewHolder(v);
    }

    /**
     * 移除数据
     * @param position 索引
     */
    public void remote(int position) {
        // Ignores a null list, an empty list or a position past the end; with 3 items, position 3
        // does nothing.
        if ((mData != null) && (mData.size()>0) &&(mData.size()>position)) {
            mData.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one, so the positions captured by their click
            // listeners shift down by one.
            notifyItemRangeChanged(position,mData.size());
            // Closes any swiped-open row so no row stays open at a shifted position.
            mItemManger.closeAllItems();
        }
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        Log.e("Activity", "onBindViewHolder");
        // With no data nothing is bound, and the row keeps whatever its recycled views showed.
        if((mData==null) ||(mData.size()<=0)) return;
        final Map<String, Object> map = mData.get(position);

        //set show mode.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // add swipelistener
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                // When a row is swiped open, the trash view plays a Tada animation lasting 500 ms
                // after a 100 ms delay.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(swipeLayout.findViewById(R.id.trash));
            }
        });

        holder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                // A double tap only shows a toast and does not open or change the row.
                Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, not the holder's current adapter
                // position.
                if(mListener!=null) mListener.itemClick(position);
            }
        });

        holder.parent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both content areas do the same thing: they read the "message" and "type" entries
                // at the bound position and open PopMessageActivity with the sender as
                // "fromSerialnumber" and isLocalMessage set to true. The cast requires mContext to
                // be a BaseActivity.
                Map<String, Object> map = mData.get(position);
                MG_UserMsgM msgM=(MG_UserMsgM)map.get("message");
                Intent intent=new Intent(mContext, PopMessageActivity.class);
                intent.putExtra("isLocalMessage",true);
                intent.putExtra("fromSerialnumber",msgM.getFrom());
                intent.putExtra("type",(Serializable) map.get("type"));
                ((BaseActivity)mContext).startNewActivityPageToggle(intent);
            }
        });

        holder.parent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = mData.get(position);
                MG_UserMsgM msgM=(MG_UserMsgM)map.get("message");
                Intent intent=new Intent(mContext, PopMessageActivity.class);
                intent.putExtra("isLocalMessage",true);
                intent.putExtra("fromSerialnumber",msgM.getFrom());
                intent.putExtra("type",(Serializable) map.get("type"));
                ((BaseActivity)mContext).startNewActivityPageToggle(intent);
            }
        });

        // The message text is set only when the entry is an MG_UserMsgM; otherwise the view keeps
        // its current text.
        if(map.get("message") instanceof MG_UserMsgM){
            MG_UserMsgM msgM=(MG_UserMsgM)map.get("message");
            holder.message.setText(msgM.Context);
        }

        // "time" and "name" are read through toString, so both keys must be present in every map.
        holder.time.setText(map.get("time").toString());


        // "warn" is parsed as an integer unread count: 0 hides the badge, 1 to 99 shows the
        // number, and 150 shows "99+"; a negative value leaves the badge as it was.
        Integer isRead=Integer.valueOf(map.get("warn").toString());
        if(isRead.intValue()==0){
            holder.warn.setVisibility(View.GONE);
        }else{
           if(isRead.intValue()>0) {
               String showText;
               holder.warn.setVisibility(View.VISIBLE);
               if(isRead.intValue()<=99){
                   showText=String.valueOf(isRead);
               }else{
                   showText="99+";
               }
               holder.warn.setText(showText);
           }
        }

        holder.title.setText(map.get("name").toString());

        // Registers this row with the swipe manager at this position so it can track and close its
        // open state.
        mItemManger.bind(holder.itemView, position);
    }

    /**
     * Replaces the list only when one was already set; a null mData leaves the call with no
     * effect.
     */
    public void setData(List<Map<String, Object>> data){
        Log.e("Activity", "setData size="+data.size());
        if(mData!=null){
            mData=data;
            Log.e("Activity", "setData1 size="+mData.size());
            for(int i=0;i<mData.size();i++){
                notifyItemInserted(i);
            }
            notifyItemRangeInserted(0,mData.size());
            notifyDatasetChanged();
        }
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clear(){
        Log.e("Activity", "clear mData.size()="+mData.size());
        if((mData!=null) && (mData.size()>0)) {
            mData.clear();
            notifyDatasetChanged();
            mItemManger.closeAllItems();
        }
        Log.e("Activity", "clear1 mData.size()="+mData.size());
    }

    @Override
    public int getItemCount() {
        // Expects mData to be non-null.
        return mData.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe manager which view in each row is the SwipeLayout; all rows use the same
        // ID.
        return R.id.swipe;
    }

    /**
     * The fields are package-private so onBindViewHolder can read them directly.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView warn,time,title,message;
        RelativeLayout delete;
        LinearLayout parent1,parent2;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            warn = (TextView) itemView.findViewById(R.id.messagecenter_item_warn);
            time=(TextView)itemView.findViewById(R.id.messagecenter_item_time);
            title=(TextView) itemView.findViewById(R.id.messagecenter_item_name);
            message=(TextView) itemView.findViewById(R.id.messagecenter_item_lastMessage);
            delete=(RelativeLayout)itemView.findViewById(R.id.delete);
            parent1=(LinearLayout)itemView.findViewById(R.id.item_parent);
            parent2=(LinearLayout)itemView.findViewById(R.id.item_parent1);
        }
    }
}
