/*
 * Supplies an Android list with one bubble row per JSONObject, held in a list that only grows
 * through addItem. Each row is a BubbleItemView filled from its JSON, the TimeNode, the TreeStruct
 * and the tag-click listener given at construction. Option clicks inside any row go to the one
 * listener set by setOnBubbleOptionClick.
 */
package cn.com.zalrivik.norvarex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnBubbleOptionClickListener;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.BubbleItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BubbleAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order and the list starts empty in the constructor, so getCount
     * is 0 until addItem runs.
     */
    private List<JSONObject> mBubbleItems;
    private TimeNode mTimeNode;
    private Context mContext;
    private TreeStruct mTreeStruct;
    private OnVideoOsTagClickListener mTagClickListener;
    private OnBubbleOptionClickListener mBubbleOptionClickListener;

    public BubbleAdapter(Context context, TimeNode timeNode, TreeStruct treeStruct, OnVideoOsTagClickListener onVideoOsTagClickListener) {
        this.mContext = context;
        this.mTimeNode = timeNode;
        this.mTreeStruct = treeStruct;
        this.mTagClickListener = onVideoOsTagClickListener;
        if (mBubbleItems == null) {
            mBubbleItems = new ArrayList<>();
        }
    }

    public void addItem(JSONObject item) {
        if (mBubbleItems == null) {
            mBubbleItems = new ArrayList<>();
        }
        // A duplicate object is stored again as a separate row, and notifyDataSetChanged makes the
        // list view ask for getCount and getView again.
        mBubbleItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBubbleItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mBubbleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call builds a new BubbleItemView, and the passed-in view is not used, so a row's
        // content comes only from mBubbleItems.get(i).
        ViewHolder viewHolder = new ViewHolder();
        BubbleItemView itemView = new BubbleItemView(viewGroup.getContext());
        viewHolder.itemView = itemView;
        viewHolder.itemView.setTag(viewHolder);
        JSONObject jsonObject = mBubbleItems.get(i);
        BubbleItemView bubbleItemView = viewHolder.itemView;
        viewHolder.itemView.onJsonTreeBubbleView(null, jsonObject, mTimeNode, mTreeStruct, mTagClickListener);
        // The field is read when the click happens, so a listener set after rows exist still
        // receives it, and a null listener drops the click.
        viewHolder.itemView.setOnBubbleOptionClick(new OnBubbleOptionClickListener() {
            @Override
            public void onBubbleOptionClick(JSONArray jsonAry) {
                if (mBubbleOptionClickListener != null) {
                    mBubbleOptionClickListener.onBubbleOptionClick(jsonAry);
                }
            }
        });
        return itemView;
    }

    public void setOnBubbleOptionClick(OnBubbleOptionClickListener listener) {
        mBubbleOptionClickListener = listener;
    }

    static class ViewHolder {
        public BubbleItemView itemView;
    }

}
