/*
 * Draws a horizontal line image through a moving mask, so that only a band 20% of the view's width
 * is visible and that band slides across. initSize sets the drawn size and direction and turns
 * drawing on. setRotation resets progress and starts a background thread that moves progress by
 * 0.1 about every millisecond, posting a message each step whose handler requests a redraw. On
 * each onDraw the image (mirrored for RIGHT) goes into an offscreen layer and is cut with a DST_IN
 * mask rectangle built from progress. The progress and repeat fields are shared between the UI
 * thread and the sweep thread.
 */
package cn.com.zalrivik.norvarex.views.animation;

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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;

public class WaveLine extends ImageView {
    /**
     * Left edge of the visible band as a percentage of width, moving between -20 and 100; at the
     * starting 100 the band is empty, so nothing shows before a sweep.
     */
    private float progress = 100;
    private int width = 0;
    private int height = 0;
    private Bitmap mask;
    private Paint paint;
    /**
     * DST_IN keeps the already drawn line pixels only where the mask bitmap is opaque.
     */
    private static final Xfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private boolean start = false;
    /**
     * True when no sweep thread is running; setRotation clears it and MyThread sets it again when
     * done.
     */
    private boolean repeat = true;
    public enum ANIMATION_DIRECTION {
        LEFT,
        RIGHT
    }

    private ANIMATION_DIRECTION direction;
    private Context mcontext;
    /**
     * Must be called before anything is drawn, because onDraw does nothing until start is true.
     */
    public void initSize(int width, int height, ANIMATION_DIRECTION direction) {
        this.width = width;
        this.height = height;
        start = true;
        this.direction = direction;
    }

    public WaveLine(Context context) {
        super(context);
        this.mcontext = context;
    }

    public WaveLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mcontext = context;
    }

    public WaveLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mcontext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (start) {
            Drawable d;
            // RIGHT mirrors the line image horizontally with a -1 x-scale; LEFT uses it as is. The
            // bitmap is reloaded on every frame.
            if (direction == ANIMATION_DIRECTION.RIGHT) {
                Bitmap bitmap = ((BitmapDrawable) mcontext.getResources()
                        .getDrawable(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext,"norvarex_os_waveline"))).getBitmap();
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                d = new BitmapDrawable(bitmap2);
            } else if (direction == ANIMATION_DIRECTION.LEFT) {
                Bitmap bitmap = ((BitmapDrawable) mcontext.getResources()
                        .getDrawable(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext,"norvarex_os_waveline"))).getBitmap();
                d = new BitmapDrawable(bitmap);
            } else {
                // A direction other than the two enum values gives a drawable with no bitmap.
                d = new BitmapDrawable((Bitmap) null);
            }

            if (d instanceof NinePatchDrawable)
                return;

            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(false);
                paint.setAntiAlias(true);
                paint.setXfermode(MASK_XFERMODE);

            }
            // An offscreen layer of width by height keeps the DST_IN mask from cutting into
            // anything drawn beneath this view; restoreToCount(sc) composites it back.
            int sc = canvas.saveLayer(0, 0,
                    width, height, null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            d.setBounds(0, 0, width, height);
            d.draw(canvas);
            // A new mask is built on every frame because progress changes between frames, and the
            // previous one is recycled first.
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

    /**
     * Returns a bitmap that is transparent except for one rectangle drawn with the default opaque
     * paint. At width 300: progress 50 gives x 150 to 210; progress -10 gives 0 to 30, clipped at
     * the left; progress 90 gives 270 to 300, clipped at the right.
     */
    public Bitmap createRectBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        RectF rectf;
        if (progress < 0) {
            float left = 0;
            float right = ((progress + 20) / 100) * width;
            float top = 0;
            float bottom = height;
            rectf = new RectF(left, top, right, bottom);
        } else if (progress > 80) {
            float left = (progress / 100) * width;
            float right = width;
            float top = 0;
            float bottom = height;
            rectf = new RectF(left, top, right, bottom);
        } else {
            float left = (progress / 100) * width;
            float right = (((progress + 20) / 100) * width);
            float top = 0;
            float bottom = height;
            rectf = new RectF(left, top, right, bottom);

        }
        canvas.drawRect(rectf, paint);
        return bitmap;
    }

    /**
     * Starts a sweep only when none is running. RIGHT moves the band from -20 up to 100 (left to
     * right) and LEFT from 100 down to -20; calls made during a sweep are ignored.
     */
    public synchronized void setRotation() {

        if (repeat) {
            repeat = false;
            if (direction == ANIMATION_DIRECTION.RIGHT) {
                progress = -20;
            } else if (direction == ANIMATION_DIRECTION.LEFT) {
                progress = 100;
            }
            new Thread(new MyThread()).start();
        }
    }

    /**
     * Each message from the sweep thread asks for a redraw of this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postInvalidate();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Steps progress by 0.1 per iteration with a 1 ms sleep, so a full sweep of 1200 steps lasts
     * at least about 1.2 s. An interrupt is only printed and the loop continues, and afterwards
     * repeat is set again so the next setRotation can start.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            if (direction == ANIMATION_DIRECTION.RIGHT) {
                while (progress < 100) {
                    try {
                        Thread.sleep(1);
                        progress += 0.1;
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (direction == ANIMATION_DIRECTION.LEFT) {
                while (progress > -20) {
                    try {
                        Thread.sleep(1);
                        progress -= 0.1;
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            repeat = true;

        }
    }

}
