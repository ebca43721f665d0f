/*
 * Pages a fixed list of GridViews. It adds a position's grid to the container when the pager
 * requests it and removes it when the pager releases it. The page object is the grid itself, so
 * isViewFromObject just compares identity. setList must be called before the adapter is attached,
 * because getCount reads the list.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class VerticalViewPagerAdapter extends PagerAdapter {
    private List<GridView> listView;
    protected VerticalViewPagerAdapter(){}
    protected void setList(List<GridView> gridViews){
        this.listView=gridViews;
    }

    @Override
    public int getCount() {
        return listView.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewGroup) container).addView(listView.get(position), 0);
        return listView.get(position);
    }



    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView(listView.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
