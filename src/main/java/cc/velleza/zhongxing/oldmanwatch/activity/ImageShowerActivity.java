/*
 * Shows a local image file in a ZoomImageView. onCreate reads coordinates, scale factors, the file
 * path and image size from Intent extras. It decodes the file through loadNativeImage, which
 * scales it to the screen and sets isRotate, and then shows the bitmap. configAnimation stores
 * those coordinates and scales and builds a matching zoom-in and zoom-out pair. When zoom-in ends,
 * its visual result is written into the view's real LayoutParams.
 */
package cc.velleza.zhongxing.oldmanwatch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.utils.ImageUtil;
import cc.velleza.zhongxing.oldmanwatch.view.ZoomImageView;

/**
 * 显示图片
 */
@SuppressWarnings("ALL")
public class ImageShowerActivity extends BaseActivity {
    // startX startY是原始大小图像的起始点坐标
    private float startX, startY, endX, endY;
    // scaleX，scaleY是放大缩小的比例因子
    private float scaleX = 1, scaleY = 1;
    // 外容器View
    private LinearLayout gallery;
    // 图像view
    private ZoomImageView imageView;
    private AnimationSet zoom_bigger;
    private AnimationSet zoom_smaller;
    // imgUrl是图片的路径
    private String imgUrl;

    private int imageHeight;
    private int imageWidth;

    private boolean isRotate = false;// 本地图片是否翻转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show_dialog);
        Intent intent = getIntent();
        // 获取传入的view在屏幕上的坐标
        startX = intent.getFloatExtra("startX", 0);
        startY = intent.getFloatExtra("startY", 0);
        endX = intent.getFloatExtra("endX", 0);
        endY = intent.getFloatExtra("endY", 0);
        // A missing extra gives 0, not the field's initial value of 1.
        scaleX = intent.getFloatExtra("scaleX", 0);
        scaleY = intent.getFloatExtra("scaleY", 0);
        // The CharSequence extra is cast to String. If the extra is absent, imgUrl is null.
        imgUrl = (String) intent.getCharSequenceExtra("imgPath");

        // Decoded before the size extras are read; loadNativeImage measures the file itself and
        // does not use them.
        Bitmap bitmap = loadNativeImage(imgUrl);
        imageWidth = intent.getIntExtra("imagewidth", 0);
        imageHeight = intent.getIntExtra("imageheight", 0);

        imageView = (ZoomImageView) findViewById(R.id.image_show_zoomImage);
        imageView.setImageBitmap(bitmap);
    }


    /**
     * 按屏幕尺寸读取本地图片，超出屏幕时缩小到屏幕的0.8倍。
     */
    private Bitmap loadNativeImage(String imgPath) {
        Bitmap b = null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmapOptions.inJustDecodeBounds = true;// 设置只获取图片的大小的真实大小.
        // Reads bounds only: no pixels are decoded, and outWidth and outHeight are filled. It uses
        // the imgUrl field, which onCreate passes in as the parameter anyway. On a decode error
        // both values are -1, which falls into the else branches below.
        BitmapFactory.decodeFile(imgUrl, bitmapOptions);
        int imageWidth = bitmapOptions.outWidth;
        int imageHeight = bitmapOptions.outHeight;
        int screenWidth = getScreenPxWidth();
        int screenHeight = getScreenPxHeight();
        int width;
        int height;
        // Width shrinks only when strictly wider than the screen, while height also shrinks when
        // exactly equal. Example on a 1080×1920 screen: a 2000×1500 image gives width 864 and
        // height 1500, and isRotate becomes true.
        if (imageWidth > screenWidth) {
            width = (int) (screenWidth * 0.8);
        } else {
            width = (int) imageWidth;
        }
        if (imageHeight >= screenHeight) {
            height = (int) (screenHeight * 0.8);
        } else {
            height = imageHeight;
        }
        // 宽于屏幕的横图标记为需要翻转
        if (imageWidth > screenWidth && imageWidth > imageHeight) {
            this.isRotate = true;
        }
        // The computed width and height are passed as the target size; ImageUtil decides how the
        // bitmap is fitted to them.
        b = ImageUtil.readBitmapAutoSize(imgPath, width, height);
        return b;
    }

    private void configAnimation(float startX, float startY, float endX, float endY, final float scaleX, final float scaleY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Both sets share one interpolator setting (true), so the interpolator set later applies
        // to all of their children.
        zoom_bigger = new AnimationSet(true);
        zoom_smaller = new AnimationSet(true);
        // ScaleAnimation without pivot arguments scales about the view's top-left corner, so the
        // translation below carries the move.
        zoom_bigger.addAnimation(new ScaleAnimation(1f, scaleX, 1f, scaleY));// 缩放
        zoom_bigger.addAnimation(new TranslateAnimation(0f, endX, 0f,
                endY));// 位置移动
        zoom_smaller.addAnimation(new ScaleAnimation(scaleX, 1f, scaleY, 1f));// 缩放
        zoom_smaller.addAnimation(new TranslateAnimation(endX, 0f, endY,
                0f));// 位置移动

        // Without fillAfter, the view would jump back to its start transform when each animation
        // ends.
        zoom_bigger.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        zoom_smaller.setFillAfter(true);
        // Zoom-in runs for 600 ms.
        zoom_bigger.setDuration(600);// 设置时间
        zoom_bigger.setDuration(600);

        zoom_bigger.setInterpolator(new LinearInterpolator());// 运动过程为线性插值，无加速度
        zoom_smaller.setInterpolator(new LinearInterpolator());

        // 此个监听器是监听动画在执行当中的状态，
        zoom_bigger.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The cast assumes the image's parent is a LinearLayout. Example: width 200 with
                // scaleX 1.5 becomes 300, and the margins become start plus end offsets, so the
                // view stays where the animation left it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
                        .getLayoutParams();
                layoutParams.width = (int) (scaleX * layoutParams.width);
                layoutParams.height = (int) (scaleY * layoutParams.height);
                layoutParams.leftMargin = (int) (endX + startX);
                layoutParams.topMargin = (int) (startY + endY);
                imageView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 后退
     */
    @Override
    public void onBackPressed() {
        // Back simply closes the viewer.
        this.finish();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void registerListeners() {

    }


    @Override
    protected void onPause() {
        // Only calls through to BaseActivity; nothing is released here.
        super.onPause();
    }
}
