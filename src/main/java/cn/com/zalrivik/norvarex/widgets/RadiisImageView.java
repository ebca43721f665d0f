/*
 * Rounded-corner frame that holds one full-size NorvarexImageView, created in the constructor and
 * given the report object from LocationPresenter.mPlatFrom.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

public class RadiisImageView extends RadiisFrameLayout {
    private Context mContext;
    private NorvarexImageView imageView;

    public RadiisImageView(Context context) {
        super(context);
        mContext = context;
        imageView = new NorvarexImageView(mContext);
        imageView.setReport(LocationPresenter.mPlatFrom.getReport());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the view built in the constructor. The view made in the fallback branch is neither
     * stored nor added to the layout.
     */
    public NorvarexImageView getImageView() {
        if (imageView != null) {
            return imageView;
        } else {
            NorvarexImageView view = new NorvarexImageView(mContext);
            view.setReport(LocationPresenter.mPlatFrom.getReport());
            return view;
        }
    }
}
