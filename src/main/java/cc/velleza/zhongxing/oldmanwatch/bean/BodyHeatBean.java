package cc.velleza.zhongxing.oldmanwatch.bean;

import java.util.Locale;

/**
 * One body-temperature reading (°C) with the positions the chart draws it at.
 */
public class BodyHeatBean extends HealthPointBean {
	private float value;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
		calculateValueTextSize();
	}

	public String getValueString() {
		// Locale.US keeps a dot as the decimal mark whatever the device language; 36.72 gives
		// "36.7°C".
		return String.format(Locale.US, "%.1f°C", value);
	}

	@Override
	protected String getValueText() {
		return getValueString();
	}
}
