/*
 * Describes one interval step of a mission: a completion count, and whether an ads tag is bound
 * along with the tag text. MissionDgBean holds these steps in a list.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class MissionIntervalCompleteBean {
	private int completeNum;
	private boolean isBindAdsTag;
	private String adsTag;

	public int getCompleteNum() {
		return completeNum;
	}

	public void setCompleteNum(int completeNum) {
		this.completeNum = completeNum;
	}

	public boolean isBindAdsTag() {
		return isBindAdsTag;
	}

	public void setBindAdsTag(boolean bindAdsTag) {
		isBindAdsTag = bindAdsTag;
	}

	public String getAdsTag() {
		return adsTag;
	}

	public void setAdsTag(String adsTag) {
		this.adsTag = adsTag;
	}

	@Override
	public String toString() {

		// Prints completeNum with an extra leading space. A null adsTag prints as "null".
		StringBuilder toString = new StringBuilder();
		toString.append(" intervalComplete ");
		toString.append("{");
		toString.append("  completeNum : ").append(" ").append(completeNum);
		toString.append(", isBindAdsTag : ").append(isBindAdsTag);
		toString.append(", adsTag : ").append(adsTag);
		toString.append("}");
		return toString.toString();
	}
}
