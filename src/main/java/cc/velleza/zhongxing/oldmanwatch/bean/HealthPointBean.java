/*
 * Holds one chart point of a health reading: the dot position, the value label position, the
 * label's measured width and a bounding rectangle. Subclasses keep the value and give its text.
 * They call calculateValueTextSize from their value setters, just as setPaint does here. Whichever
 * of paint or value is set last therefore decides needWidth.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import android.graphics.Paint;
import android.graphics.Rect;

import java.io.Serializable;

/**
 * One reading of a health chart with the positions the chart draws it at; the subclasses hold the
 * value and give the text that is drawn (and measured) for it.
 */
public abstract class HealthPointBean implements Serializable {
	private Paint paint;

	private int pointX;
	private int pointY;

	private int valueX;
	private int valueY;

	/**
	 * Pixel width of the value text. It stays 0 until a paint is set, and it is only recomputed by
	 * calculateValueTextSize.
	 */
	private int needWidth;

	private int left;
	private int top;
	private int right;
	private int bottom;

	protected abstract String getValueText();

	public void setPaint(Paint paint) {
		this.paint = paint;
		calculateValueTextSize();
	}

	public int getPointX() {
		return pointX;
	}

	public void setPointX(int pointX) {
		this.pointX = pointX;
	}

	public int getPointY() {
		return pointY;
	}

	public void setPointY(int pointY) {
		this.pointY = pointY;
	}

	public int getValueX() {
		return valueX;
	}

	public void setValueX(int valueX) {
		this.valueX = valueX;
	}

	public int getValueY() {
		return valueY;
	}

	public void setValueY(int valueY) {
		this.valueY = valueY;
	}

	public int getNeedWidth() {
		return needWidth;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/**
	 * Does nothing without a paint. Otherwise it measures getValueText, e.g. "98", and keeps the
	 * width of its bounds, so the chart can centre the label.
	 */
	protected void calculateValueTextSize() {
		if (null != paint) {
			String text = getValueText();
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			this.needWidth = bounds.width();
		}
	}
}
