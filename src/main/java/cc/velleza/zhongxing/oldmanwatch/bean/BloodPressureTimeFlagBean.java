package cc.velleza.zhongxing.oldmanwatch.bean;

import android.graphics.Paint;

/**
 * One time label under the blood-pressure chart: the same as the other health charts' labels.
 */
public class BloodPressureTimeFlagBean extends HealthViewTimeFlagBean {

	/**
	 * paint must not be null; the label is measured here, once.
	 */
	public BloodPressureTimeFlagBean(String text, Paint paint) {
		super(text, paint);
	}
}
