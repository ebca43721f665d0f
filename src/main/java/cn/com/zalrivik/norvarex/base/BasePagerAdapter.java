/*
 * Base for ViewPager adapters backed by a list of T, where subclasses supply only onCreateView for
 * a position. instantiateItem creates each page view and adds it to the container, and destroyItem
 * removes it. The view is itself the page key, so isViewFromObject is an identity check.
 */
package cn.com.zalrivik.norvarex.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * func:基于PagerAdapter的基类
 */

public abstract class BasePagerAdapter<T extends Object> extends PagerAdapter {

    public Context mContext;
    public List<T> list;
    public int size;
    public ViewPager mViewPager;

    public BasePagerAdapter(Context context, List<T> list, ViewPager viewPager) {
        this.mContext = context;
        this.mViewPager = viewPager;
        setList(list);
    }

    public void setList(List<T> list) {
        // A null list becomes an empty one, and notifyDataSetChanged lets the pager read the new
        // count.
        this.list = list == null ? new ArrayList<T>() : list;
        this.notifyDataSetChanged();
    }


    /**
     * 创建item View
     */
    public abstract View onCreateView(int position);

    @Override
    public int getCount() {
        // size is refreshed every time the count is queried.
        size = list.size();
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = onCreateView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
