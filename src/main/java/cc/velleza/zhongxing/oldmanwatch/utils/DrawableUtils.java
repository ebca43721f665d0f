package cc.velleza.zhongxing.oldmanwatch.utils;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 生成按状态变色的背景。
 */
public class DrawableUtils {

	/**
	 * Each spec is {states, {fillColor[, strokeColor, strokeWidthPx]}}; specs are added in order.
	 * radii: null = square corners, one value = the same radius on every corner, eight values =
	 * GradientDrawable corner radii. defaultColor is the fill used when no spec matches.
	 */
	public static StateListDrawable generateCustomStateListDrawable(int defaultColor, float[] radii, int[][]... specs) {
		StateListDrawable drawable = new StateListDrawable();
		for (int[][] spec : specs) {
			int[] colors = spec[1];
			// A stroke is applied only when the colour array has three values. A single-value
			// array gives a fill with no stroke. The first matching state set wins, so specs are
			// matched in the order given.
			drawable.addState(spec[0], shape(colors[0], radii, colors.length > 2 ? colors[1] : 0, colors.length > 2 ? colors[2] : 0));
		}
		// The empty state set matches every state. It has to come last, or no spec after it could
		// ever be picked.
		drawable.addState(new int[0], shape(defaultColor, radii, 0, 0));
		return drawable;
	}

	private static GradientDrawable shape(int fillColor, float[] radii, int strokeColor, int strokeWidth) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(fillColor);
		// Radii of any length other than 8 use only their first value.
		if (radii != null && radii.length == 8)
			shape.setCornerRadii(radii);
		else if (radii != null && radii.length > 0)
			shape.setCornerRadius(radii[0]);
		if (strokeWidth > 0)
			shape.setStroke(strokeWidth, strokeColor);
		return shape;
	}
}
