/*
 * Carries one blood pressure value for drawing on a chart. It also holds the paint that renders
 * it, the point and label coordinates, and the measured pixel size of the label. Setting either
 * the value or the paint remeasures the label, so needWidth and needHeight follow the latest of
 * the two.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.Serializable;

public class PressureValueBean implements Serializable {
	private Paint mPaint;
	private float value;

	private int pointX;
	private int pointY;

	private int valueX;
	private int valueY;

	private int needWidth;
	private int needHeight;


	public static final String UNIT = "mmHg";
	private static final String DEFAULT_VALUE_COLOR = "#03DAC5";

	/**
	 * The default paint is filled and anti-aliased, with text size 10. The label is not measured
	 * here, so the needed size stays 0 until setValue or setPaint runs.
	 */
	public PressureValueBean() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor(DEFAULT_VALUE_COLOR));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(10);
	}

	/**
	 * A null paint skips the measuring and keeps the previous size.
	 */
	public void setPaint(Paint mPaint) {
		this.mPaint = mPaint;
		calculateValueTextSize();
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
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

	public int getNeedHeight() {
		return needHeight;
	}

	private void calculateValueTextSize(){
		if (null != mPaint){
			// The value is truncated, not rounded, before the unit is appended: 120.9 gives the
			// label "120mmHg".
			String text = (int)value  + UNIT;
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			this.needWidth = bounds.width();
			this.needHeight = bounds.height();
		}
	}
}
