/*
 * Builds a small fixed-size overlay, 30 dp wide and 70 dp tall, holding a close icon at the top
 * and a drag handle at the bottom. Both icons are squares as wide as the overlay, load their
 * images through the image view's GIF-capable loader and report through the live platform's
 * reporter. Only package code can create it; it supplies the drag listener, the close listener
 * and, through updateParams, new layout params. A tap on the close icon goes to the close listener
 * when one is set.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.OnCloseListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class LanscapeCotrolView extends FrameLayout {
    private FrameLayout.LayoutParams rootParams;
    private DragImageView dragView;
    private FrameLayout.LayoutParams dragViewParams;

    private NorvarexImageView closeView;
    private FrameLayout.LayoutParams closeViewParams;
    private OnCloseListener onCloseListener;

    private Context context;
    private int width = 0;
    private int height = 0;

    protected LanscapeCotrolView(Context context) {
        super(context);
        this.context = context;
        // setParams has to run before the two init methods because they size the icons from width,
        // which stays 0 until here and would give 0 by 0 icons.
        setParams();

        initCloseView();
        initDragView();

        // The close view keeps the default top-left gravity and the drag view sits at the bottom,
        // so in the 70 dp box there is roughly a 10 dp gap between them (30 + 10 + 30).
        addView(closeView);
        addView(dragView);

    }

    protected void setDragListener(DragImageView.DragListener listener) {
        dragView.setDragListener(listener);
    }

    /**
     * Replaces the stored root params and applies them; the icons keep the 30 dp size computed at
     * construction.
     */
    protected void updateParams(FrameLayout.LayoutParams params) {
        this.rootParams = params;
        setLayoutParams(params);
    }

    private void setParams() {
        width = NorvarexUIUtil.dip2px(context, 30);
        height =NorvarexUIUtil.dip2px(context, 70);
        rootParams = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(rootParams);
    }


    private void initDragView() {
        dragView = new DragImageView(context);
        // LiveOsManager.sLivePlatform is dereferenced here, so it must be initialized before this
        // view is constructed.
        dragView.setReport(LiveOsManager.sLivePlatform.getReport());

        dragViewParams = new FrameLayout.LayoutParams(width, width);
        dragViewParams.gravity = Gravity.BOTTOM;
        dragView.setLayoutParams(dragViewParams);


        NorvarexImageInfo bitmapContent = new NorvarexImageInfo.Builder()
                .setUrl("http://sdkcdn.vendor.example/images/android/norvarex_live_anchor_drag.png").build();
        dragView.loadImageWithGif(bitmapContent);

    }


    private void initCloseView() {
        closeView = new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        closeView.setClickable(true);
        // The listener field is read at tap time, so a listener set after construction still takes
        // effect, and while it is null taps do nothing.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });


        closeViewParams = new FrameLayout.LayoutParams(width, width);
        closeView.setLayoutParams(closeViewParams);


        NorvarexImageInfo bitmapContent = new NorvarexImageInfo.Builder()
                .setUrl("http://sdkcdn.vendor.example/images/android/norvarex_live_anchor_close.png").build();
        closeView.loadImageWithGif(bitmapContent);

    }

    protected void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
