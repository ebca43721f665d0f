package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;

/**
 * The flip of RotateAnimation with its depth given in dp.
 */
public class Rotate3dAnimation extends RotateAnimation {

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        // Converts dp to px: depthZ 100 on a density-2 screen pushes the view back 200 pixels.
        super(fromDegrees, toDegrees, centerX, centerY, depthZ * context.getResources().getDisplayMetrics().density, reverse);
    }
}
