/*
 * Carries one day's step count for a chart: the count, its timestamp, paints for the value and
 * date labels, a check flag, drawing coordinates and a bounding box. Changing the count, the date
 * or either paint remeasures the affected label, so needWidth, dateNeedWidth and dateNeedHeight
 * track the latest values. These sizes stay 0 until a paint is set. The constructor and the count
 * and coordinate setters clamp negative inputs to 0, while setDate and the left, top, right and
 * bottom setters store what they are given.
 */
package cc.velleza.zhongxing.oldmanwatch.bean;

import android.graphics.Paint;
import android.graphics.Rect;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StepCountBean implements Serializable {
	private int count;
	private long date;
	private Paint paint;
	private Paint datePaint;
	private boolean isCheck;
	/**
	 * All instances share this format, which prints only the day of month followed by 日 in the
	 * default time zone: the 5th gives "05日".
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd日", Locale.getDefault());

	private int pointX;
	private int pointY;

	private int valueX;
	private int valueY;

	private int dateX;
	private int dateY;

	private int needWidth;

	private int dateNeedHeight;
	private int dateNeedWidth;

	private int left;
	private int top;
	private int right;
	private int bottom;

	public StepCountBean() {
	}

	/**
	 * Negative counts and dates become 0. Both measurements run here but do nothing, because no
	 * paint exists yet, so setPaint or setDatePaint must follow before the sizes are meaningful.
	 */
	public StepCountBean(int count, long date) {
		if (0 > date) {
			date = 0;
		}
		if (0 > count) {
			count = 0;
		}
		this.count = count;
		this.date = date;
		calculateValueTextSize();
		calculateDateTextSize();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		if (0 > count) {
			count = 0;
		}
		this.count = count;
		calculateValueTextSize();
	}

	public long getDate() {
		return date;
	}

	/**
	 * Unlike the constructor, this setter stores a negative date as given.
	 */
	public void setDate(long date) {
		this.date = date;
		calculateDateTextSize();
	}

	/**
	 * calculateDateTextSize measures with datePaint, falling back to paint when no date paint is
	 * set, so this setter remeasures the date label.
	 */
	public void setDatePaint(Paint paint) {
		this.datePaint = paint;
		calculateDateTextSize();
	}

	public int getPointX() {
		return pointX;
	}

	public void setPointX(int pointX) {
		if (0 > pointX) {
			pointX = 0;
		}
		this.pointX = pointX;
	}

	public int getPointY() {
		return pointY;
	}

	public void setPointY(int pointY) {
		if (0 > pointY) {
			pointY = 0;
		}
		this.pointY = pointY;
	}

	public int getValueX() {
		return valueX;
	}

	public void setValueX(int valueX) {
		if (0 > valueX) {
			valueX = 0;
		}
		this.valueX = valueX;
	}

	public int getValueY() {
		return valueY;
	}

	public void setValueY(int valueY) {
		if (0 > valueY) {
			valueY = 0;
		}
		this.valueY = valueY;
	}

	public int getDateX() {
		return dateX;
	}

	public void setDateX(int dateX) {
		if (0 > dateX) {
			dateX = 0;
		}
		this.dateX = dateX;
	}

	public int getDateY() {
		return dateY;
	}

	public void setDateY(int dateY) {
		if (0 > dateY) {
			dateY = 0;
		}
		this.dateY = dateY;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * Only the value label is remeasured. The date size is not updated here, even when no date
	 * paint is set and this paint is the one the date measurement falls back to.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
		calculateValueTextSize();
	}

	public int getNeedWidth() {
		return needWidth;
	}

	public int getDateNeedWidth() {
		return dateNeedWidth;
	}

	public int getDateNeedHeight() {
		return dateNeedHeight;
	}

	/**
	 * This uses the same shared format, so the text matches what calculateDateTextSize measured.
	 */
	public String getDateText(){
		return simpleDateFormat.format(new Date(date));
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

	private void calculateValueTextSize() {
		if (null != paint) {
			// Only the width is kept; no height is stored for the value label.
			String text = count + "";
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			this.needWidth = bounds.width();
		}
	}

	private void calculateDateTextSize() {
		// Measures with the date paint, or the value paint if none; stays 0 while both are null.
		Paint measurePaint = null != datePaint ? datePaint : paint;
		if (null != measurePaint) {
			String text = simpleDateFormat.format(new Date(date));
			Rect bounds = new Rect();
			measurePaint.getTextBounds(text, 0, text.length(), bounds);
			this.dateNeedWidth = bounds.width();
			this.dateNeedHeight = bounds.height();
		}
	}
}
