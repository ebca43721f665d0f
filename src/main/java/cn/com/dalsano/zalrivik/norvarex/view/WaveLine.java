/*
 * Draws a moving light band across a wave image. A worker thread changes a float progress in 0.1
 * steps about once per millisecond and calls postInvalidate. onDraw draws the wave bitmap into an
 * offscreen layer and then keeps only the pixels under a rectangle at the progress position, using
 * a DST_IN mask. initSize must be called first to give the drawing size and direction, because
 * onDraw draws nothing until then. setRotation starts one sweep and ignores calls while a sweep is
 * running. RIGHT mirrors the image and sweeps left to right, and LEFT sweeps right to left.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Message;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.zalrivik.norvarex.views.animation.WaveLine.ANIMATION_DIRECTION;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;

public class WaveLine extends ImageView {

    private Bitmap mask;
    private Paint paint;
    /*起始进度*/
    private float progress = 100;
    private int width = 0;
    private int height = 0;
    private boolean start = false;
    /**
     * DST_IN keeps the already drawn pixels only where the mask is opaque, scaled by the mask's
     * alpha.
     */
    private static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private HandlerMessageController handler;
    private Thread mThread;
    private ANIMATION_DIRECTION direction;
    private Context mcontext;
    int imgId = 0;
    /**
     * True while no sweep thread is running; setRotation clears it and the thread sets it back
     * when it finishes.
     */
    private boolean repeat = true;

    public WaveLine(Context context) {
        super(context);
        this.mcontext = context;
        imgId = NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_live_wave");
        initMessageController();
        // A fully transparent background, so only the masked part of the image is visible.
        setBackgroundColor(0x00000000);
    }

    /**
     * 初始化尺寸
     *
     * @param w 宽度
     * @param h 高度
     */
    public void initSize(int w, int h, ANIMATION_DIRECTION urlDirection) {
        width = w;
        height = h;
        // Setting start lets onDraw run; before this, width and height are 0 and there would be
        // nothing to draw.
        start = true;
        direction = urlDirection;
    }

    private void initMessageController() {
        handler = new HandlerMessageController();
        handler.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only message 555 is handled, and it triggers a redraw on the handler's
                    // thread.
                    case 555:
                        invalidate();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (start) {
            // The drawable is looked up on every frame, and the cast requires the resource to be a
            // bitmap.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mcontext.getResources().getDrawable(imgId);
            Bitmap bitmap = null;
            if (direction == ANIMATION_DIRECTION.RIGHT) {
                bitmap = bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();
                // preScale(-1, 1) flips the bitmap horizontally, so for RIGHT the wave faces the
                // other way.
                matrix.preScale(-1, 1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
            } else if (direction == ANIMATION_DIRECTION.LEFT) {
                bitmap = bitmapDrawable.getBitmap();
            }
            Drawable drable = new BitmapDrawable(bitmap);
            if (drable instanceof NinePatchDrawable) {
                return;
            }
            initPaint();

            // An offscreen layer limits the DST_IN mask to the wave drawn here, so content already
            // on the canvas is not erased; restoreToCount composites the result back.
            int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            drable.setBounds(0, 0, width, height);

            drable.draw(canvas);

            // A new mask sized width by height is built on every frame because progress has moved,
            // and the previous one is recycled first.
            if (mask != null && !mask.isRecycled()) {
                mask.recycle();
                mask = createRectBitmap(width, height);
            } else {
                mask = createRectBitmap(width, height);
            }

            canvas.drawBitmap(mask, 0, 0, paint);
            canvas.restoreToCount(sc);
        }

    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setAntiAlias(true);
            paint.setXfermode(MASK_XFERMODE);
        }
    }

    /**
     * Returns a transparent bitmap with one opaque rectangle (default black paint) covering the
     * band. With w = 200: progress 30 gives x 60 to 100; progress -10 gives 0 to 20, clipped at
     * the left; progress 90 gives 180 to 200, clipped at the right.
     */
    public Bitmap createRectBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF oval = null;
        if (progress < 0) {
            oval = new RectF(0, 0, (((float) progress + 20) / 100) * w, h);
        } else if (progress > 80) {
            oval = new RectF(((float) progress / 100) * w, 0, w, h);
        } else {
            oval = new RectF(((float) progress / 100) * w, 0, (((float) progress + 20) / 100) * w, h);
        }
        canvas.drawRect(oval, paint);
        return bitmap;
    }

    /**
     * Synchronized with the repeat flag so two callers cannot both start a thread. RIGHT starts
     * with the band off the left edge (-20) and climbs to 100; LEFT starts at 100 and falls to
     * -20.
     */
    public synchronized void setRotation() {
        if (repeat) {
            repeat = false;
            if (direction == ANIMATION_DIRECTION.RIGHT) {
                progress = -20;
            } else if (direction == ANIMATION_DIRECTION.LEFT) {
                progress = 100;
            }
            mThread = new Thread(new MyThread());
            mThread.start();
        }
    }

    /**
     * Each sweep covers 120 percentage points in 0.1 steps, so it takes about 1200 iterations of
     * at least 1 ms each, roughly 1.2 s or more.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            if (direction == ANIMATION_DIRECTION.RIGHT) {
                while (progress < 100) {
                    try {
                        Thread.sleep(1);
                        progress += 0.1;
                        postInvalidate();
                    } catch (InterruptedException e) {
                        // An interrupt is reported and the loop keeps going; it does not end the
                        // sweep.
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            } else if (direction == ANIMATION_DIRECTION.LEFT) {
                while (progress > -20) {
                    try {
                        Thread.sleep(1);
                        progress -= 0.1;
                        postInvalidate();
                    } catch (InterruptedException e) {
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            }
            // Re-arms setRotation so that the next call can start a new sweep.
            repeat = true;
        }

    }
}
