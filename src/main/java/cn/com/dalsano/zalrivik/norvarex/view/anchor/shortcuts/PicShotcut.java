/*
 * Builds a tile made of a single image from the bean's getPic URL. Once the bitmap loads, the tile
 * scales it to the tile's height, keeping the aspect ratio, and centers it. Until then the image
 * view has no explicit layout params. An empty URL is reported as a warning through the platform
 * reporter, and nothing is loaded.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.report.Report;

public class PicShotcut extends BaseShotcut {

    /**
     * Created only in loadSuccess, once the bitmap's real size is known.
     */
    private FrameLayout.LayoutParams imgParams;
    private NorvarexImageView imgView;

    public PicShotcut(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        initImageView();
    }

    private void initImageView() {
        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imgView);
    }

    /**
     * A null bean returns before any load, leaving the image view empty.
     */
    @Override
    protected void fillData() {
        if (resultBean == null) {
            return;
        }
        String imgUrl = resultBean.getPic();
        if (TextUtils.isEmpty(imgUrl)) {
            LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, getClass().getName(), "load image error," +
                    "because resultBean.getPic() url is null");
            return;
        }
        LiveImageDownloadResultImpl liveImageDownloadResult = new LiveImageDownloadResultImpl() {
            @Override
            public void loadSuccess(NorvarexImageView iNorvarexImageView, String url, NorvarexBitmapInfo resource) {
                // The super call runs before the resizing so that its own handling of the result
                // is kept. A null resource keeps the default layout.
                super.loadSuccess(iNorvarexImageView, url, resource);
                if (resource == null) {
                    return;
                }
                int height = resource.getBitmapHeight();
                int width = resource.getBitmapWidth();
                // scale the bitmap to fill the shortcut height, keeping its aspect ratio
                float sc = PicShotcut.this.height / (float) height;
                // newHeight always works out to the tile height. For a tile 170 px high and a 300
                // by 200 bitmap: sc = 0.85, newHeight = 170, newWidth = 1.5 × 170 = 255.
                int newHeight = (int) ((float) height * sc);
                int newWidth = (int) (((float) width / (float) height) * newHeight);
                imgParams = new FrameLayout.LayoutParams(newWidth, newHeight);
                imgParams.gravity = Gravity.CENTER;
                imgView.setLayoutParams(imgParams);
            }
        };
        NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder().setUrl(imgUrl).build();
        imgView.loadImageWithGif(imageInfo, liveImageDownloadResult);
    }

}
