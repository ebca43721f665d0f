// Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library): not served on Maven Central.
// Replaces com.daimajia.swipe.adapters.RecyclerSwipeAdapter: a RecyclerView adapter with a swipe row manager (mItemManger).
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }
}
