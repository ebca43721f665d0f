/*
 * Shows contacts in a RecyclerView whose rows swipe open through the swipe library's
 * RecyclerSwipeAdapter. Each row shows the contact name with any trailing '@' tag cut off, the
 * number, and an avatar chosen by that tag from iconsMap, or a gray head when no tag matches.
 * Clicks go to the listener as a TypeBean of a code and the bound position: 10 from the delete
 * button and item_parent1, 20 from item_parent. mItemManger from the base class tracks open rows.
 * Every bind registers with it, and remove and clear close all open rows.
 */
package cc.velleza.zhongxing.oldmanwatch.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.entity.ContactsEntity;
import cc.velleza.zhongxing.oldmanwatch.entity.TypeBean;
import cc.velleza.zhongxing.oldmanwatch.view.RoundedImageView;

import cn.yc.base.listener.BaseOnItemListener;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashMap;
import java.util.List;

public class FamilyprotectAdapter extends RecyclerSwipeAdapter<FamilyprotectAdapter.SimpleViewHolder> {

    private List<ContactsEntity> mData;
    private BaseOnItemListener<TypeBean> mListener;
    String path = "";
    private String headPic = "_head.jpg";
    private Bitmap photo = null;

    /**
     * The adapter keeps the given list itself, so remove and clear also change the caller's list.
     */
    public FamilyprotectAdapter(List<ContactsEntity> data, String path, BaseOnItemListener<TypeBean> listener) {
        mData = data;
        mListener = listener;
        this.path = path;
        // iconsMap already exists here because field initializers run before the constructor body,
        // even though it is declared further down. Keys include the leading '@' because the lookup
        // takes the name's substring from the '@' on.
        iconsMap.put("@father", R.drawable.type_58_index01);//父亲
        iconsMap.put("@mother", R.drawable.type_58_index02);//母亲
        iconsMap.put("@grandpa", R.drawable.type_58_index03);//外公
        iconsMap.put("@grandma", R.drawable.type_58_index04);//外婆
        iconsMap.put("@grandpa1", R.drawable.type_58_index05);//爷爷
        iconsMap.put("@grandma1", R.drawable.type_58_index06);//奶奶
        iconsMap.put("@uncle", R.drawable.type_58_index07);//舅舅
        iconsMap.put("@auntie", R.drawable.type_58_index08);//舅妈
        iconsMap.put("@other", R.drawable.type_58_index09);//其他
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take its layout params from
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_listview_layout, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * An index at or past the end, or an empty or null list, is ignored.
     */
    public void remove(int position) {
        if (mData == null || mData.size() <= 0 || mData.size() <= position) {
            return;
        } else {
            mData.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound because their click listeners hold positions
            // captured at bind time, which are now off by one.
            notifyItemRangeChanged(position, mData.size());
            mItemManger.closeAllItems();
        }
    }

    private HashMap<String, Integer> iconsMap = new HashMap<String, Integer>(9);

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        Log.e("Activity", "onBindViewHolder");
        // With no data there is nothing to bind.
        if (mData == null || mData.size() <= 0) {
            return;
        }


        final ContactsEntity bean = mData.get(position);

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // When a row swipes open, the trash icon plays the Tada animation for 500 ms after a 100
        // ms delay.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada)
                        .duration(500)
                        .delay(100)
                        .playOn(layout.findViewById(R.id.trash));
            }
        });


        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {

            }
        });
        // This position is the one bound here. remove rebinds later rows, so these values follow
        // the shift.
        viewHolder.delete.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.itemClick(new TypeBean(10, position));
            }

        });
        viewHolder.parent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.itemClick(new TypeBean(20, position));
                }
            }
        });
        viewHolder.parent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.itemClick(new TypeBean(10, position));
                }
            }
        });

        // Uses the last '@'. "abc@father" gives the title "abc" and the key "@father", which
        // selects type_58_index01. "abc" alone keeps the full name and gets the gray head, and so
        // does an unknown tag such as "@cousin".
        String contactNameStr = bean.getContactName();
        int position2 = contactNameStr.lastIndexOf('@');
        if (position2 != -1) {
            contactNameStr = contactNameStr.substring(0, position2);
        }
        viewHolder.title.setText(contactNameStr);
        Integer id;

        if (position2 != -1) {
            id = iconsMap.get(bean.getContactName().substring(position2));
        } else {
            id = null;
        }
        // A null lookup falls back to the gray head.
        viewHolder.id_civHead.setImageResource(id == null ? R.drawable.gray_head : id);

        viewHolder.message.setText(bean.getContactNumber());

        // 注意：这里的int position参数 代表列表的position，此方法必须执行
        mItemManger.bind(viewHolder.itemView, position);

    }


    /**
     * Replaces the data only when a list is already held. The new list is kept by reference, not
     * copied.
     */
    public void setData(List<ContactsEntity> data) {
        Log.e("Activity", "setData size=" + data.size());
        if (mData != null) {
            mData = data;
            Log.e("Activity", "setData1 size=" + mData.size());
            for (int i = 0; i < mData.size(); i++) {
                notifyItemInserted(i);
            }
            notifyItemRangeInserted(0, mData.size());
            notifyDatasetChanged();
        }
    }

    /**
     * Empties the held list in place and closes any open swipe rows.
     */
    public void clear() {
        Log.e("Activity", "clear mData.size()=" + mData.size());
        if (mData != null && mData.size() > 0) {
            mData.clear();
            notifyDatasetChanged();
            mItemManger.closeAllItems();
        }
        Log.e("Activity", "clear1 mData.size()=" + mData.size());

    }



    @Override
    public int getItemCount() {
        // Counts the held list, which clear may have emptied.
        return mData.size();
    }




    /**
     * Looks up each row's views once, by id, when the holder is created.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView title;
        TextView message;
        RelativeLayout delete;
        LinearLayout parent1;
        LinearLayout parent2;
        RoundedImageView id_civHead;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            title = (TextView) itemView.findViewById(R.id.id_rvContactName);
            message = (TextView) itemView.findViewById(R.id.id_tvContactNumber);
            delete = (RelativeLayout) itemView.findViewById(R.id.delete);
            parent1 = (LinearLayout) itemView.findViewById(R.id.item_parent);
            parent2 = (LinearLayout) itemView.findViewById(R.id.item_parent1);
            id_civHead = (RoundedImageView) itemView.findViewById(R.id.id_civHead);

        }
    }


}
