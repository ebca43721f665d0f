/*
 * Serves prebuilt GridItemView instances to a grid. getView returns the stored view for each
 * position and ignores convertView, getItem returns null, and item ids equal positions.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AnchorGridAdapter extends BaseAdapter {
    private List<GridItemView> lists;

    protected AnchorGridAdapter() {
    }

    protected void setData(List<GridItemView> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items, so the grid shows nothing before setData is
        // called.
        return lists != null && !lists.isEmpty() ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return lists.get(position);
    }
}
