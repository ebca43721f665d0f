/*
 * Time label of a health chart. Its text size is measured once from the given paint in the
 * constructor; the chart sets x and y later.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import android.graphics.Paint;
import android.graphics.Rect;

import java.io.Serializable;

/**
 * One time label under a health chart, measured with the paint it is drawn with.
 */
public class HealthViewTimeFlagBean implements Serializable {
	private String text;
	private int width;
	private int height;
	private int x;
	private int y;

	/**
	 * The paint must not be null. Width and height come from the text's tight bounds and are not
	 * updated if the paint changes afterwards.
	 */
	public HealthViewTimeFlagBean(String text, Paint paint) {
		this.text = text;
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		this.width = bounds.width();
		this.height = bounds.height();
	}

	public String getText() {
		return text;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
