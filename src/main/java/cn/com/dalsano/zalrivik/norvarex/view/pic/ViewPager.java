package cn.com.dalsano.zalrivik.norvarex.view.pic;

import android.content.Context;

/**
 * The pager of the anchor's vertical tool panel (one page per tab).
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * This shares its simple name with the androidx class, so the superclass is written fully
     * qualified.
     */
    public ViewPager(Context context) {
        super(context);
    }
}
