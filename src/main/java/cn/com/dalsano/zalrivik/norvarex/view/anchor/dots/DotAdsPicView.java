/*
 * Shows a downloaded picture as a draggable, pinch-resizable dot overlay sized from the image's
 * pixel dimensions. bindData in the base class calls setRootParams, then initView, which adds the
 * image view, then fillData, which starts the download. When the download succeeds, the view
 * resizes itself and clamps its margins to the screen bounds. Multi-pointer touches are routed to
 * a scale detector that grows or shrinks the shared width, height and rootParams, and
 * single-pointer drags fall through to the base class.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class DotAdsPicView extends DotBaseView {

    protected NorvarexImageView imgView;

    /**
     * Created in the constructor, so the detector always exists before any touch arrives; its
     * listener edits the inherited width, height and rootParams.
     */
    private ScaleGestureDetector mScaleGestureDetector = null;
    /**
     * Time the last pinch ended; single-pointer events within 200 ms after it are ignored so
     * lifting fingers one by one is not read as a drag.
     */
    private long lastMultiTouchTime;
    /**
     * Cleared by a multi-pointer down and set again when the second pointer lifts; while it is
     * false, single-pointer events are dropped.
     */
    private boolean needToHandle = true;
    /**
     * Factor applied to the bitmap size in fillData, and added to the enlargement multiple for
     * small bitmaps.
     */
    private float scale = 0.8f;
    /**
     * Smallest allowed side in pixels, 40dp converted for this screen's density.
     */
    private int minSize = 0;

    public DotAdsPicView(Context context) {
        super(context);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        minSize = NorvarexUIUtil.dip2px(context,40);
    }

    /**
     * Any multi-pointer down or move disables the click, so a pinch never ends as a tap on the
     * status view.
     */
    private void handleMultiEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                needToHandle = false;
                isClickable = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isClickable = false;
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
                needToHandle = true;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Pinches are handled only while the base class reports status 0 (draggable); otherwise
        // multi-pointer events are dropped.
        if (event.getPointerCount() > 1) {
            if (isDragAble()) {
                handleMultiEvent(event);
                return mScaleGestureDetector.onTouchEvent(event);
            }
        } else {
            if (System.currentTimeMillis() - lastMultiTouchTime > 200) {
                if (needToHandle) {
                    return super.onTouchEvent(event);
                }
            }
        }
        return false;
    }

    class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();

            // Compound assignment truncates back to int; width and height keep the scaled value
            // even when the fit check below fails.
            width *= scaleFactor;
            height *= scaleFactor;
            // only resize while the view still fits on screen
            if (lastLeftMargin + width <= screenWidth && lastTopMargin + height <= screenHeight) {
                rootParams.width = width;
                rootParams.height = height;
                setLayoutParams(rootParams);
                // The image is set to fill the root so it follows the new size.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imgView.setLayoutParams(params);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            lastMultiTouchTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setLocation(XyAndSizeHelper xyAndSizeHelper) {
        super.setLocation(xyAndSizeHelper);
        // The saved size replaces the bitmap-derived one; setRootParams reads width and height, so
        // this must run before bindData or they stay 0.
        this.width = xyAndSizeHelper.getWidth();
        this.height = xyAndSizeHelper.getHeight();
    }

    @Override
    protected void setRootParams() {
        rootParams = new FrameLayout.LayoutParams(width, height);
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        setLayoutParams(rootParams);

    }

    @Override
    protected void initView() {

        initImageView();
    }

    private void initImageView() {

        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fixed 800x800 placeholder size until loadSuccess or a pinch sets the real size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(800,
                800);
        imgView.setLayoutParams(params);
        addView(imgView);
    }

    @Override
    public void fillData() {

        String pic = anchorResultBean.getPic();
        // With no picture URL nothing is loaded and the view keeps its placeholder size.
        if (TextUtils.isEmpty(pic)) {
            return;
        }

        LiveImageDownloadResultImpl downloadResult = new LiveImageDownloadResultImpl() {
            @Override
            public void loadSuccess(NorvarexImageView view, String url, NorvarexBitmapInfo norvarexBitmapInfo) {
                if (norvarexBitmapInfo == null) {
                    NorvarexLog.i("---主播图片信息为空---");
                    return;
                }
                // A dot that was already created keeps the size and position restored through
                // setLocation instead of taking the bitmap's size.
                if (isAlreadyCreated) {
                    return;
                }
                int bitmapHeight = norvarexBitmapInfo.getBitmapHeight();
                int bitmapWidth = norvarexBitmapInfo.getBitmapWidth();
                int min = Math.min(bitmapHeight, bitmapWidth);
                // With minSize 120px: a 60x90 bitmap gives multiple 2.0 and factor 2.8, so
                // 168x252; a 300x200 bitmap has 200*0.8=160>120, so 240x160; a 140x200 bitmap has
                // 112 not above 120, so it stays 140x200.
                if (min < minSize) {
                    float multiple = (1.0f * minSize) / min;
                    float scaleFixed = multiple + scale;
                    width = (int) (bitmapWidth * scaleFixed);
                    height = (int) (bitmapHeight * scaleFixed);

                } else if (min * scale > minSize) {
                    width = (int) (bitmapWidth * scale);
                    height = (int) (bitmapHeight * scale);
                } else {
                    width = bitmapWidth;
                    height = bitmapHeight;
                }

                // Margins are pulled back so the right and bottom edges stay inside the screen
                // size set by setDirection.
                if (lastLeftMargin + width > screenWidth) {
                    lastLeftMargin = screenWidth - width;
                }
                if (lastTopMargin + height > screenHeight) {
                    lastTopMargin = screenHeight - height;
                }
                rootParams.leftMargin = lastLeftMargin;
                rootParams.topMargin = lastTopMargin;
                rootParams.width = width;
                rootParams.height = height;
                setLayoutParams(rootParams);
                // LayoutParams here resolves to FrameLayout.LayoutParams, inherited from the
                // superclass.
                LayoutParams vl = new LayoutParams(width, height);
                imgView.setLayoutParams(vl);
            }

            @Override
            public void loadFailure(NorvarexImageView view, String url, Exception e) {
                NorvarexLog.i("---添加主播打点图片失败---");
            }

        };
        NorvarexImageInfo imageInfo = new NorvarexImageInfo.Builder().setUrl(pic).build();
        imgView.loadImageWithGif(imageInfo, downloadResult);
    }

}
