/*
 * Loads three praise drawables through BitmapUtil once at construction and returns one of them at
 * random on each request. The same Drawable object can be handed to several views, since
 * getLoveDrawable never creates new ones.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;

import java.util.Random;

public class LoveDrawableFactory {

	private Random random = new Random();
	private Drawable[] loveDrawables = new Drawable[3];

	public LoveDrawableFactory(Context context) {
		Drawable drawable = BitmapUtil.getDrawable(context, "norvarex_live_praise_one");
		Drawable drawable1 = BitmapUtil.getDrawable(context, "norvarex_live_praise_two");
		Drawable drawable2 = BitmapUtil.getDrawable(context, "norvarex_live_praise_three");

		loveDrawables[0] = drawable;
		loveDrawables[1] = drawable1;
		loveDrawables[2] = drawable2;
	}

	public Drawable getLoveDrawable() {
		return loveDrawables[random.nextInt(3)];
	}
}
