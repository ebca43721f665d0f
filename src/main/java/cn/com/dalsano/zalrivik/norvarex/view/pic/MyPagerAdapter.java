/*
 * Backs a ViewPager with one image page per URL, in the order the URLs were passed to addData.
 * instantiateItem builds a new NorvarexImageView for each position, loads its URL (GIFs included)
 * with a loading placeholder, adds it to the container and returns the view itself as the page
 * key. isViewFromObject matches that key by identity and destroyItem removes it. A tap on any page
 * goes to the one item listener. No pager state is saved or restored.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnItemClickListener;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息墙的pager
 */

public class MyPagerAdapter extends PagerAdapter {

    /**
     * getCount reads this list's size, so URLs added after the pager is bound only show once the
     * adapter is notified of a data change.
     */
    private List<String> mDatas = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = mDatas.get(position);
        Context context = container.getContext();
        NorvarexImageView img = new NorvarexImageView(context);
        img.setReport(LiveOsManager.sLivePlatform.getReport());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.loadImageWithGif(new NorvarexImageInfo.Builder()
                .setPlaceHolderImage(NorvarexResourceUtil.getDrawable(context, "norvarex_live_loading"))
                .setUrl(url)
                .build());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The listener receives an empty string, not the page's URL or position.
                    mOnItemClickListener.onClick("");
                }
            }
        });
        container.addView(img);
        return img;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    public void addData(String imgUrl) {
        mDatas.add(imgUrl);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
