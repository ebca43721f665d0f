package cc.velleza.zhongxing.oldmanwatch.bean;

/**
 * One blood-oxygen reading (percent) with the positions the chart draws it at.
 */
public class BloodOxygenWithoutPiBean extends HealthPointBean {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		// Re-measures the text so getNeedWidth matches the new value.
		calculateValueTextSize();
	}

	@Override
	protected String getValueText() {
		return "" + value;
	}
}
