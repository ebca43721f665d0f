/*
 * Stacks an image view and a plain overlay view, both filling this frame, so the overlay's color
 * is drawn over the image.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

public class RadiisCardImageView extends RadiisFrameLayout {
    private Context mContext;
    private NorvarexImageView mImageView;
    private View mBgView;

    public RadiisCardImageView(Context context) {
        super(context);
        this.mContext = context;
        mImageView = new NorvarexImageView(mContext);
        // LocationPresenter.mPlatFrom must be set before construction, as its report is read here.
        mImageView.setReport(LocationPresenter.mPlatFrom.getReport());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        mBgView = new View(mContext);
        addView(mImageView, params);
        addView(mBgView, params);
    }

    public NorvarexImageView getImageView() {
        if (mImageView != null) {
            return mImageView;
        } else {
            // The fallback returns a new image view that is not added to this layout, a different
            // one on each call.
            NorvarexImageView imageView = new NorvarexImageView(mContext);
            imageView.setReport(LocationPresenter.mPlatFrom.getReport());
            return imageView;
        }
    }

    public void setBackgroundColor(String color) {
        if (mBgView != null) {
            // Color.parseColor reads strings such as "#80000000" and throws
            // IllegalArgumentException on unknown input; only the overlay is colored.
            mBgView.setBackgroundColor(Color.parseColor(color));
        }

    }
}
