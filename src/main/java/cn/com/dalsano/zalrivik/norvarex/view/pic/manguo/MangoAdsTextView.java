/*
 * Builds a small label that marks a tag as an ad: fixed grey text, centred, with 7dp side padding,
 * on a rounded semi-transparent black background. PicBaseTagView sizes it to 34x14dp and places it
 * at the bottom centre of a tag.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class MangoAdsTextView extends TextView {

    private final Context mContext;
    private Paint mPaint = new Paint();

    public MangoAdsTextView(Context context) {
        super(context);
        mContext = context;

        setBackgroundDrawable(getAdsBg());
        addText();
        setGravity(Gravity.CENTER);
        setPadding(NorvarexUIUtil.dip2px(context, 7), 0, NorvarexUIUtil.dip2px(context, 7), 0);
    }

    private void addText() {
        // Narrow screens get 8sp text and wider ones 10sp, so the label fits its fixed 14dp
        // height; a vertical width of exactly 480 still takes the smaller size.
        if (NorvarexUIUtil.getVerticalScreenWidth(mContext) <= 480) {
            setTextSize(8);
        } else {
            setTextSize(10);
        }
        setTextColor(0xff9b9b9b);
        setText("广告");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The corner radius is 4 pixels, not dp; alpha 0x7d is 125 of 255, about 49% opacity.
     */
    private Drawable getAdsBg() {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(4f);
        backgroundDrawable.setColor(0x7d000000);
        return backgroundDrawable;
    }
}
