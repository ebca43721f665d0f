/*
 * Converts between dp, sp and pixels using display metrics from a given context or from the
 * application instance. It also measures rendered text width, reads a dimension's raw number from
 * resources, and scales a size while keeping its aspect ratio.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

public class ScreenUtils {
    private static TypedValue mTmpValue = new TypedValue();

    public static int dip2px(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest integer: at density 2.75, 10 dip gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dip * scale + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 文字实际显示宽度
     */
    public static int getTextDisplayWidth(TextView textView) {
        String inputtext = textView.getText().toString();
        Paint p = textView.getPaint();
        int width = (int) p.measureText(inputtext);
        return width;
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getXmlDef(Context context, int id) {
        // The shared TypedValue is reused, so access is serialized. complexToFloat returns the
        // stored number without unit conversion, so a 16dp dimension yields 16.
        synchronized (mTmpValue) {
            TypedValue value = mTmpValue;
            context.getResources().getValue(id, value, true);
            return (int) TypedValue.complexToFloat(value.data);
        }
    }

    /**
     * 按原有宽高比例，根据基准边长度计算新的宽高
     * @param width  原宽度
     * @param height 原高度
     * @param base  基准边的新长度
     * @param constrain  基准边,0宽1高，其他值返回{0, 0}
     * @return {新宽度, 新高度}
     */
    public static int[] adjustEqualityConstrain(int width,int height,int base,int constrain) {
        // Integer arithmetic keeps the ratio: 400 x 300 with base 200 on the width (constrain 0)
        // gives 200 x 150. A zero size on the base side throws ArithmeticException.
        int newWidth = 0;
        int newHeight = 0;
        switch (constrain) {
            case 0:
                newWidth = base;
                newHeight = height * base / width;
                break;
            case 1:
                newHeight = base;
                newWidth = width * base / height;
                break;
            default:
                break;
        }
        return new int[] {newWidth, newHeight};
    }

    public static int dp2px(int space) {
        // Unlike dip2px, this truncates instead of rounding and uses the application's resources.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, VellezaApplication.getInstance().getResources()
                .getDisplayMetrics());
    }

    public static int dp2sp(int space) {
        // Treats the argument as sp, so the pixel result follows the user's font scale, again
        // truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, space, VellezaApplication.getInstance().getResources()
                .getDisplayMetrics());
    }

    //获取屏幕宽度
    public static int getScreenWidth(Context context){
       return context.getResources().getDisplayMetrics().widthPixels;
    }
}
