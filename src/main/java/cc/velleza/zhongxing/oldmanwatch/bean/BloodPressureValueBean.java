package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

/**
 * One blood-pressure reading: the lower (diastolic) and higher (systolic) values, plus the bounds of
 * its selection line on the chart.
 */
public class BloodPressureValueBean implements Serializable {
	/**
	 * Both are created with the bean and have no setters, so callers fill them in place.
	 */
	private PressureValueBean lowerPressure = new PressureValueBean();
	private PressureValueBean higherPressure = new PressureValueBean();

	/**
	 * These are the bounds of this reading's selection line on the chart, in the chart's drawing
	 * units.
	 */
	private int left;
	private int top;
	private int right;
	private int bottom;

	public PressureValueBean getLowerPressure() {
		return lowerPressure;
	}

	public PressureValueBean getHigherPressure() {
		return higherPressure;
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
}
