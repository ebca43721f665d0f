package cc.velleza.zhongxing.oldmanwatch.bean;

import java.io.Serializable;

/**
 * A "min-max" alarm range of a health value.
 */
public class RangeBean implements Serializable {
	/**
	 * Both bounds start at 0; the setters store any values they are given.
	 */
	private int min;
	private int max;

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
