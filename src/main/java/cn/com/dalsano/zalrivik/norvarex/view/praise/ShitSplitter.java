/*
 * Cuts a vertical sprite sheet into 38 square frames once per process and builds one-shot frame
 * animations from them for any view.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 切割便便图片，加载到一个drawable容器里
 */
public class ShitSplitter {
    private static ShitSplitter instance;
    private List<ShitPiece> shits = new ArrayList<ShitPiece>(38);

    private ShitSplitter(Context context) {
        split(context);
    }

    /**
     * @return 单例，保证一个进程中只有一个ShitSplitter实例，降低内存开销
     */
    public static ShitSplitter getShits(Context context) {
        // Only the first caller's context is used to load the sheet; contexts passed in later are
        // ignored.
        if (instance == null) {
            synchronized (ShitSplitter.class) {
                if (instance == null) {
                    instance = new ShitSplitter(context);
                }
            }
        }
        return instance;
    }

    /**
     * 切割sprit图
     */
    private void split(Context context) {
        //切割sprit图
        Bitmap bitmap = BitmapUtil.getBitmap(context, "norvarex_live_praise_shit");
        int bitmapWidth = bitmap.getWidth();

        // Frame i is the square of side bitmapWidth starting at y = i × bitmapWidth. With a 100 px
        // wide sheet, frame 3 spans y 300 to 399, so the sheet must be at least 38 widths tall.
        for (int i = 0; i <  38; i++) {
            ShitPiece shitPiece = new ShitPiece();
            shitPiece.setBitmap(Bitmap.createBitmap(bitmap, 0, i * bitmapWidth, bitmapWidth, bitmapWidth));
            shits.add(shitPiece);
        }
    }

    @SuppressWarnings("deprecation")
    public int setShits(View view, int frameTime) {
        AnimationDrawable shitAnimation = new AnimationDrawable();
        int totalDuration = 0;

        for (int i = 0; i < shits.size(); i++) {
            shitAnimation.addFrame(shits.get(i).getDrawable(), frameTime);
            totalDuration += frameTime;
        }
        shitAnimation.setOneShot(true);
        view.setBackgroundDrawable(shitAnimation);
        return totalDuration;
    }
}
