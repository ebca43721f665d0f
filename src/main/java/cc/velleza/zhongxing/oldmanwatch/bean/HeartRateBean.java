package cc.velleza.zhongxing.oldmanwatch.bean;

/**
 * One heart-rate reading (beats per minute) with the positions the chart draws it at.
 */
public class HeartRateBean extends HealthPointBean {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		// Re-measures the text so getNeedWidth follows the new count.
		calculateValueTextSize();
	}

	@Override
	protected String getValueText() {
		return count + "";
	}
}
